/*
 * Sends analytics events through MobclickAgent from one instance; two methods send fixed event ids
 * and one forwards an id the caller supplies.
 */
package com.lorrevel.xiaomei.model.ekv;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class EkvModel{

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static EkvModel ourInstance = new EkvModel();

    public static EkvModel getInstance() {
        return ourInstance;
    }

    private EkvModel() {
    }

    public void addSelectEvent(Context context){
        MobclickAgent.onEvent(context, "1");
    }


    public void addSelectChildEvent(Context context,String eventId){
        MobclickAgent.onEvent(context, eventId);
    }

    public void addBeautyEvent(Context context){
        MobclickAgent.onEvent(context, "2");
    }

}
