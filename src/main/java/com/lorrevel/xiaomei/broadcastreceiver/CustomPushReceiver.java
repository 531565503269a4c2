/*
 * Receives push SDK callbacks and turns each text message into a system notification that opens
 * MainActivity when tapped. onTextMessage converts the SDK message to MYXGMSG and passes it to
 * showNotification. showNotification asks getInent for the intent to fire. getInent chooses that
 * intent from whether the current task has MainActivity at its base and from the message's flags.
 * The other callbacks either log their name or do nothing.
 */
package com.lorrevel.xiaomei.broadcastreceiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.protocol.MYXGMSG;
import com.lorrevel.xiaomei.ui.activity.MainActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.List;

public class CustomPushReceiver extends XGPushBaseReceiver {
    public static final String ACTION_XINGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    private static String TAG = "CustomPushReceiver";
    private static String MSG = "msg";
    /**
     * isRunning compares this fully qualified name with the running task's base activity, so it
     * must match MainActivity's class name or the app always counts as not running.
     */
    public static final String myAppinitPage = "com.lorrevel.xiaomei.ui.activity.MainActivity";


    // 呈现给用户的时候触发
    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
    }

    // 通知被点击的时候触发
    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
    }

    // 反注册时打印日志
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        Log.d(TAG, "onUnregisterResult");
    }

    // 设置tag的时候触发
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        Log.d(TAG, "onSetTagResult");
    }

    // 删除tag的时候触发
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Null input is dropped without posting a notification.
        if (context == null || message == null) {
            return;
        }
        // Any exception thrown while converting or posting is printed and swallowed, so the
        // callback still returns normally.
        try {
            MYXGMSG msg = MYXGMSG.fromXGMSG(message);
            showNotification(context, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        Log.d(TAG, "onRegisterResult");
    }


    /**
     * Asks for at most one running task, the top one, and returns true only when that task's base
     * activity is MainActivity. A task started from any other activity counts as not running.
     */
    private boolean isRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1); // 得到最多1个正在运行的Task

        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.baseActivity.getClassName().trim().equals(myAppinitPage)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When the app is not running, MainActivity gets the whole message under the "xinge" extra.
     * Otherwise isMe is checked first and opens it with action "go2three". Next, isOrder opens it
     * with the tab and order id extras. A message that is not isMSG opens it plainly. An isMSG
     * message, or a null msg, yields null, so no notification is shown.
     */
    private Intent getInent(Context context, MYXGMSG msg) {
        Intent myIntent = null;
        if (!isRunning(context)) {
            myIntent = new Intent(context, MainActivity.class);
            myIntent.putExtra("xinge", msg);
        } else {
            if (msg != null) {
                if (msg.isMe) {
                    myIntent = new Intent(context, MainActivity.class);
                    myIntent.setAction("go2three");
                }  else if (msg.isOrder) {
                    myIntent = new Intent(context, MainActivity.class);
                    myIntent.putExtra("fragmentindex","tab_two");
                    myIntent.putExtra(BundleConst.KEY_ORDER_ID,msg.order_id);
                    // NEW_TASK with CLEAR_TASK discards the existing task, so MainActivity is
                    // created again with these extras instead of an existing instance being
                    // brought forward.
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);

                } else if (!msg.isMSG) {
                    myIntent = new Intent(context, MainActivity.class);
                }
            }


        }
        return myIntent;
    }

    /**
     * Posts a notification only when getInent returned an intent.
     */
    private void showNotification(Context context, MYXGMSG msg) {
        Intent mIntent = getInent(context, msg);
        if (mIntent != null) {
            // trans_id, narrowed to int, is both the PendingIntent request code and the
            // notification id. A later message with the same id therefore replaces the earlier
            // notification, and FLAG_UPDATE_CURRENT swaps in its extras.
            PendingIntent m_PendingIntent = PendingIntent.getActivity(context, (int) msg.trans_id, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager m_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification m_Notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setTicker(msg.ticker)
                    .setContentInfo("")
                    .setContentTitle(msg.contentTitle)
                    .setContentText(msg.content)
                    .setContentIntent(m_PendingIntent).build();
            // Auto-cancel removes the notification once the user taps it.
            m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;
            m_NotificationManager.notify((int) msg.trans_id, m_Notification);
        }
    }

}
