package com.lorrevel.xiaomei.utils.file;

import com.lorrevel.xiaomei.xiaomeiApp;

import java.io.File;

public class FileUtils {

    /**
     * The image cache folder inside the app's cache directory; it is created when missing.
     */
    public static String getCacheDir() {
        File dir = new File(xiaomeiApp.getContext().getCacheDir(), "images");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
