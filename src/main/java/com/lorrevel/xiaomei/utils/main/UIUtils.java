/*
 * Static helpers that use the application-wide context from xiaomeiApp to run work on the main
 * thread, read the package name, start activities and load an animation.
 */
package com.lorrevel.xiaomei.utils.main;

import android.content.Context;
import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.xiaomeiApp;

/**
 * UI相关的工具类
 */
public class UIUtils {

    /**
     * 获取上下文
     */
    public static Context getContext() {
        return xiaomeiApp.getContext();
    }

    /**
     * 在主线程执行一个任务，当前已是主线程则直接执行
     * @param task 要执行的任务
     */
    public static void post(Runnable task){
        // The current kernel thread id is compared with xiaomeiApp.threadId. On that thread the
        // task runs before post returns; on any other thread it is queued on the main handler and
        // runs later.
        int tid = android.os.Process.myTid();
        if (tid == xiaomeiApp.threadId){
            task.run();
        }else {
            xiaomeiApp.getMainHandler().post(task);
        }
    }

    /**
     * 获取包名
     */
    public static String getPackageName(){
        return getContext().getPackageName();
    }

    public static void startActivity(Intent intent) {
        getContext().startActivity(intent);
    }

    public static Animation colectAnimation(Context context){
        return  AnimationUtils.loadAnimation(context, R.anim.alpha_scale_rotate);
    }
}
