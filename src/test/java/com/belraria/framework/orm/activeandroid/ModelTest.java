/*
 * Exercises the ORM's query builders against the GOODS and BEAUTICIAN tables. Selects, deletes and
 * updates must bind their ? placeholders to the values passed with them. A second save of a row
 * with the same goods_id must replace the first row instead of adding another. Each test seeds its
 * rows through the goods helper, which saves each row as soon as it is built.
 */
package com.belraria.framework.orm.activeandroid;

import com.belraria.framework.orm.activeandroid.app.Application;
import com.belraria.framework.orm.activeandroid.query.Delete;
import com.belraria.framework.orm.activeandroid.query.Select;
import com.belraria.framework.orm.activeandroid.query.Update;
import com.lorrevel.xiaomei.protocol.BEAUTICIAN;
import com.lorrevel.xiaomei.protocol.GOODS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The ORM rules the models rest on, with the ORM's own Application opening the database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelTest {

    /**
     * Saves the row at once, so the query that follows can find it, and returns the saved object.
     */
    private static GOODS goods(int goodsId, int uid, boolean fav, String name) {
        GOODS g = new GOODS();
        g.goods_id = goodsId;
        g.uid = uid;
        g.is_fav = fav;
        g.goods_name = name;
        g.save();
        return g;
    }

    @Test
    public void selectWhereBindsValue() {
        goods(1, 7, false, "a");
        goods(2, 8, false, "b");
        // Binds 7 to uid, so only the first of the two rows matches.
        List<GOODS> list = new Select().from(GOODS.class).where("uid = ?", 7).execute();
        assertEquals(1, list.size());
        assertEquals("a", list.get(0).goods_name);
        // The id is bound as a long here and still matches the row that was saved with the int 2.
        GOODS single = new Select().from(GOODS.class).where("goods_id = ?", 2L).executeSingle();
        assertEquals(8, single.uid);
        // No row has goods_id 3, so executeSingle gives null.
        assertNull(new Select().from(GOODS.class).where("goods_id = ?", 3).executeSingle());
    }

    @Test
    public void deleteWhereBindsValue() {
        goods(1, 7, true, "fav");
        goods(2, 7, false, "plain");
        // The boolean is_fav is matched with 1, so a row saved with true must compare equal to 1
        // and be deleted, while the false row stays.
        new Delete().from(GOODS.class).where("is_fav = ?", 1).execute();
        List<GOODS> left = new Select().from(GOODS.class).execute();
        assertEquals(1, left.size());
        assertEquals("plain", left.get(0).goods_name);
    }

    @Test
    public void updateSetsBoundValueAsFavoriteModelDoes() {
        BEAUTICIAN b = new BEAUTICIAN();
        b.uid = 5;
        b.save();
        // The set clause is written "is_fav = " with no ?, and the value 1 passed with it must
        // still read back as true and match 1.
        new Update(BEAUTICIAN.class).set("is_fav = ", 1).where("uid = ?", 5).execute();
        assertTrue(new Select().from(BEAUTICIAN.class).where("uid = ?", 5).executeSingle().is_fav);
        assertEquals(1, new Select().from(BEAUTICIAN.class).where("is_fav = ?", 1).execute().size());
        // The string "false", written through the same set form, must read back as false and no
        // longer match 1.
        new Update(BEAUTICIAN.class).set("is_fav = ", "false").where("uid = ?", 5).execute();
        assertFalse(new Select().from(BEAUTICIAN.class).where("uid = ?", 5).executeSingle().is_fav);
        assertEquals(0, new Select().from(BEAUTICIAN.class).where("is_fav = ?", 1).execute().size());
    }

    @Test
    public void uniqueColumnSavedTwiceKeepsOneRowWithNewValues() {
        // Both saves use goods_id 3. One row must remain, holding the second save's name, uid and
        // flag.
        goods(3, 7, false, "old");
        goods(3, 9, true, "new");
        List<GOODS> list = new Select().from(GOODS.class).execute();
        assertEquals(1, list.size());
        assertEquals("new", list.get(0).goods_name);
        assertEquals(9, list.get(0).uid);
        assertTrue(list.get(0).is_fav);
    }
}
