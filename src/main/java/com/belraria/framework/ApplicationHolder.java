package com.belraria.framework;

import android.app.Application;

/** The process's Application, set by the app in onCreate. */
public class ApplicationHolder {
    private static Application mApplication;

    public static void setmApplication(Application application) {
        mApplication = application;
    }

    public static Application getmApplication() {
        return mApplication;
    }
}
