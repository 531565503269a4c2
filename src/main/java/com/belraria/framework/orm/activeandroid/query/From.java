/*
 * Builds and runs a SELECT or DELETE on one model's table. Where values are converted by
 * Model.sqlValue. Selected rows are turned into objects one by one through Model.load.
 */
package com.belraria.framework.orm.activeandroid.query;

import android.database.Cursor;

import com.belraria.framework.orm.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/** The rows of one table, optionally narrowed by a where clause with bound values. */
public class From<T extends Model> {
    private final Class<T> type;
    private final boolean delete;
    private String where;
    /**
     * An empty array when where is never called, so the loops below run zero times.
     */
    private Object[] args = new Object[0];

    From(Class<T> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From<T> where(String clause, Object... args) {
        where = clause;
        this.args = args;
        return this;
    }

    /** Selected rows; for a Delete, the rows are removed and null is returned. */
    public List<T> execute() {
        // Creates the table if needed, so a query on a model that was never saved returns an empty
        // list instead of failing.
        Model.columns(type);
        String sql = " FROM \"" + Model.tableName(type) + "\"" + (where == null ? "" : " WHERE " + where);
        Object[] bound = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // A Boolean argument becomes 1/0, matching how save stores booleans.
            bound[i] = Model.sqlValue(null, args[i]);
        }
        if (delete) {
            Model.database().execSQL("DELETE" + sql, bound);
            return null;
        }
        // rawQuery takes only strings, so each bound value is passed as its text, for example 1
        // becomes "1".
        String[] strings = new String[bound.length];
        for (int i = 0; i < bound.length; i++) {
            strings[i] = bound[i] == null ? null : bound[i].toString();
        }
        List<T> list = new ArrayList<T>();
        Cursor cursor = Model.database().rawQuery("SELECT *" + sql, strings);
        try {
            while (cursor.moveToNext()) {
                list.add(Model.load(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public T executeSingle() {
        List<T> list = execute();
        // Loads all matching rows and returns the first one, or null when nothing matched.
        return list.isEmpty() ? null : list.get(0);
    }
}
