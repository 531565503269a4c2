/*
 * Holds the login broadcast action string and its receiver's class name.
 */
package com.lorrevel.xiaomei.broadcastreceiver;

public class BroadcastConst {
    public final static String LOGIN_BROADCAST="com.lorrevel.xiaomei.action.LOGIN";
    public final static String LOGIN_RECEIVER="com.lorrevel.xiaomei.broadcastreceiver.LoginReceiver";

}
