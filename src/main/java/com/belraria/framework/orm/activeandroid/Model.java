/*
 * Maps subclasses to SQLite tables through reflection. open sets the shared database and must run
 * before any other call. columns builds and runs CREATE TABLE IF NOT EXISTS once per class and
 * caches the annotated fields. save and load use those fields to write a row or read one back.
 * sqlValue converts booleans so that the query classes bind the same 1/0 that save stores.
 */
package com.belraria.framework.orm.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belraria.framework.orm.activeandroid.annotation.Column;
import com.belraria.framework.orm.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of the table named by @Table (default: the class's simple name) with the @Column fields
 * of the class and its superclasses, plus the key column "Id". Tables are created on first use.
 */
public abstract class Model {
    /**
     * One database for the whole process, replaced by each call to open.
     */
    private static SQLiteDatabase db;
    /**
     * The cached fields per class also mark that the table was already created in the current
     * database.
     */
    private static final Map<Class<?>, List<Field>> created = new HashMap<Class<?>, List<Field>>();

    private Long mId;

    public static synchronized void open(Context context) {
        // Calling open again closes the previous database first.
        if (db != null && db.isOpen()) {
            db.close();
        }
        db = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
        // The cache belongs to the old database, so each table is checked again on its next use.
        created.clear();
    }

    public static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        // A class without @Table maps to its simple name, for example class Note maps to table
        // "Note".
        return table == null ? type.getSimpleName() : table.name();
    }

    /** Creates the table if needed and returns its column fields. */
    public static synchronized List<Field> columns(Class<?> type) {
        List<Field> fields = created.get(type);
        if (fields != null) {
            return fields;
        }
        fields = new ArrayList<Field>();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type))
                .append("\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        // Walks up the superclasses and stops at Model, so inherited @Column fields are also
        // stored. Subclass fields come first.
        for (Class<?> c = type; c != Model.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
                Class<?> t = f.getType();
                // Only String becomes TEXT and double becomes REAL. Every other field type,
                // booleans included, is declared INTEGER.
                sql.append(", \"").append(column.name()).append("\" ").append(t == String.class ? "TEXT"
                        : t == double.class ? "REAL" : "INTEGER");
                if (column.unique()) {
                    sql.append(" UNIQUE ON CONFLICT REPLACE");
                }
            }
        }
        db.execSQL(sql.append(")").toString());
        created.put(type, fields);
        return fields;
    }

    public static SQLiteDatabase database() {
        return db;
    }

    /** The value as stored for a field of this type: booleans (also "true"/"false") as 1/0. */
    public static Object sqlValue(Class<?> type, Object value) {
        // For example, a boolean field with the value 5 gives 1, and the text "TRUE" gives 1. With
        // a null type, as the query classes pass for where values, only Boolean values are
        // converted, and the string "true" stays a string.
        if (type == boolean.class || value instanceof Boolean) {
            if (value instanceof Number) {
                return ((Number) value).intValue() != 0 ? 1 : 0;
            }
            String s = String.valueOf(value);
            return "true".equalsIgnoreCase(s) || "1".equals(s) ? 1 : 0;
        }
        return value;
    }

    public void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(getClass())) {
                String name = f.getAnnotation(Column.class).name();
                Object v = sqlValue(f.getType(), f.get(this));
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof Number && !(v instanceof Double)) {
                    values.put(name, ((Number) v).longValue());
                } else if (v instanceof Number) {
                    values.put(name, ((Number) v).doubleValue());
                } else {
                    values.put(name, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // A saved object keeps its Id, so saving it again replaces its own row instead of adding
        // one.
        if (mId != null) {
            values.put("Id", mId);
        }
        // CONFLICT_REPLACE also removes any other row that clashes on a unique column. The
        // returned row id becomes the object's Id, or -1 if the insert failed.
        mId = db.insertWithOnConflict("\"" + tableName(getClass()) + "\"", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            // Needs a no-argument constructor, which may be private because it is made accessible.
            java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            T item = ctor.newInstance();
            ((Model) item).mId = cursor.getLong(cursor.getColumnIndex("Id"));
            for (Field f : columns(type)) {
                // Columns are looked up by name, so a query that selected all columns can be read
                // in any column order.
                int i = cursor.getColumnIndex(f.getAnnotation(Column.class).name());
                Class<?> t = f.getType();
                if (t == String.class) {
                    f.set(item, cursor.getString(i));
                } else if (t == int.class) {
                    f.setInt(item, cursor.getInt(i));
                } else if (t == long.class) {
                    f.setLong(item, cursor.getLong(i));
                } else if (t == boolean.class) {
                    f.setBoolean(item, cursor.getInt(i) != 0);
                } else if (t == double.class) {
                    // NaN is stored as NULL by SQLite
                    f.setDouble(item, cursor.isNull(i) ? Double.NaN : cursor.getDouble(i));
                }
            }
            return item;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
