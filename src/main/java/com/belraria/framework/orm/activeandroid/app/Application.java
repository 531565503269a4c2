package com.belraria.framework.orm.activeandroid.app;

import com.belraria.framework.orm.activeandroid.Model;

/** Opens the app's database when the process starts. */
public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Model.open(this);
    }
}
