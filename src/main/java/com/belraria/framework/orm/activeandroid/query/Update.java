/*
 * Builds one UPDATE statement on a model's table. set stores the assignment and its bound value,
 * typed by the matching column field. where adds the condition and its values. execute runs the
 * statement with all the values in the order they were added.
 */
package com.belraria.framework.orm.activeandroid.query;

import com.belraria.framework.orm.activeandroid.Model;
import com.belraria.framework.orm.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** UPDATE of one column; set("is_fav = ", v) and set("is_fav = ?", v) both bind v. */
public class Update {
    private final Class<? extends Model> type;
    private String set;
    private String where = "";
    private final List<Object> args = new ArrayList<Object>();

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    public Update set(String assignment, Object value) {
        // "is_fav = " becomes "is_fav = ?", while "is_fav=?" is kept as it is.
        set = assignment.contains("?") ? assignment : assignment.trim() + " ?";
        // The column is the text before the first space or "=", so "is_fav = ?" gives "is_fav".
        String column = set.split("[\\s=]")[0];
        Class<?> fieldType = null;
        for (Field f : Model.columns(type)) {
            if (f.getAnnotation(Column.class).name().equalsIgnoreCase(column)) {
                fieldType = f.getType();
            }
        }
        // A boolean column field makes true become 1. With no matching field, only a Boolean value
        // is converted. This value is added before the where values because SET comes before WHERE
        // in the SQL.
        args.add(Model.sqlValue(fieldType, value));
        return this;
    }

    public Update where(String clause, Object... values) {
        where = " WHERE " + clause;
        for (Object v : values) {
            // The where values follow the set value, so set has to be called before where for the
            // placeholders to line up.
            args.add(Model.sqlValue(null, v));
        }
        return this;
    }

    public void execute() {
        Model.database().execSQL("UPDATE \"" + Model.tableName(type) + "\" SET " + set + where, args.toArray());
    }
}
