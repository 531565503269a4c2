/*
 * Runs once when the process starts. It stores the context, main thread, thread id and a
 * main-thread Handler in static fields for app-wide access. It then registers for push, starts
 * location and analytics, requests the supported city list, configures the image loader and
 * preloads the first stored API image into a static Bitmap. It also receives the city list
 * callbacks and offers a helper that builds a device info JSON string.
 */
package com.lorrevel.xiaomei;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.belraria.framework.ApplicationHolder;
import com.belraria.framework.orm.activeandroid.app.Application;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.city.ICityModelDelegate;
import com.lorrevel.xiaomei.protocol.APIIMG;
import com.lorrevel.xiaomei.utils.file.FileUtils;
import com.lorrevel.xiaomei.utils.map.LocationUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class xiaomeiApp extends Application implements ICityModelDelegate {
    /**
     * Set in onCreate; null before the Application has been created.
     */
    private static Context mContext;

    private static Thread mMainThread;
    /**
     * Kernel id of the thread that ran onCreate, which is the main thread.
     */
    public static int threadId;
    /**
     * Created in onCreate on the main thread, so posts run on the main looper.
     */
    private static Handler mMainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mMainThread = Thread.currentThread();
        threadId = android.os.Process.myTid();
        mMainHandler = new Handler();
        ApplicationHolder.setmApplication(this);

        initializeLibs();
        // Passes this Application as delegate, so the result arrives in onGetCityListSuccess or
        // onGetCityListFailed.
        LogicService.getCityModel().requestSupportCityList(this);
        // Must come before the loadImage call below, because the ImageLoader singleton has to be
        // initialised before it is used.
        initImageLoader();

        final List<APIIMG> apiimgs = LogicService.getApiImgModel().loadApiImgList();
        // Only the first entry is preloaded; with an empty list nothing loads and apiImgBitmap
        // stays null.
        if(!apiimgs.isEmpty()){
            ImageLoader.getInstance().loadImage(apiimgs.get(0).img, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Runs asynchronously, so readers may see null until the load finishes. A
                    // failed or cancelled load leaves the field null.
                    apiImgBitmap = bitmap;
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });



        }
    }

    public static Thread getMainThread() {
        return mMainThread;
    }

    public static Handler getMainHandler() {
        return mMainHandler;
    }
    /**
     * The preloaded first API image, or null until its load completes.
     */
    public static  Bitmap apiImgBitmap;

    /**
     * Built in initImageLoader and also installed as the loader's default display options.
     */
    public static DisplayImageOptions options;

    void initImageLoader() {

        options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(1000, true, true,false))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        File cacheDir = new File(FileUtils.getCacheDir());
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(480, 800) // default = device screen dimensions
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3) // default
                .threadPriority(Thread.NORM_PRIORITY - 2) // default
                .tasksProcessingOrder(QueueProcessingType.FIFO) // default
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13) // default
                .diskCache(new UnlimitedDiskCache(cacheDir)) // default
                .diskCacheSize(20 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator()) // default
                .imageDownloader(new BaseImageDownloader(getApplicationContext())) // default
                .imageDecoder(new BaseImageDecoder(true)) // default
                .defaultDisplayImageOptions(options) // default
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }


    void initializeLibs() {
        // Turns off the push SDK's debug mode before registering.
        XGPushConfig.enableDebug(this, false);

        // Registration completes asynchronously. On success the push token is uploaded only if a
        // user is logged in at that moment.
        XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                if (LogicService.getLoginModel().isLogined()) {
                    LogicService.getLoginModel().uploadPushToken();
                }
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("device", (Build.MODEL == null ? "" : Build.MODEL) + ":errString:" + msg);
            }
        });


        // The utility is initialised with this context before its shared instance starts locating.
        LocationUtil.initUtil(this);
        LocationUtil.shareInstance().startLocation();

        // Uses mContext, so it relies on the assignment at the top of onCreate having run first.
        MobclickAgent.updateOnlineConfig(mContext);
        MobclickAgent.setDebugMode(false);
        //错误日志收集
        MobclickAgent.setCatchUncaughtExceptions(true);


    }


    /**
     * Returns null if called before onCreate.
     */
    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onGetCityListSuccess() {
        // do nothing
    }

    /**
     * Failures of the city list request are ignored.
     */
    @Override
    public void onGetCityListFailed(String errmsg, int errcode) {
    }

    /**
     * Returns a JSON string with "mac" and "device_id". device_id is the telephony device id, or
     * the MAC address if that is empty, or ANDROID_ID if both are empty. Returns null if any step
     * throws, for example when a permission is missing or a service lookup returns null.
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
