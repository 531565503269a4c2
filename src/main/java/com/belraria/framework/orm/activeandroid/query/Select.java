/*
 * Starts a From that reads the matching rows as model objects.
 */
package com.belraria.framework.orm.activeandroid.query;

import com.belraria.framework.orm.activeandroid.Model;

public class Select {
    public <T extends Model> From<T> from(Class<T> type) {
        return new From<T>(type, false);
    }
}
