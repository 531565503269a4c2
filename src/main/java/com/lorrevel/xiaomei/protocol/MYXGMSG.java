/*
 * Turns a pushed text message from the XG push library into a plain Serializable object, copying
 * title and content and reading the custom content as JSON to set one of three flags from its
 * trans_type.
 */
package com.lorrevel.xiaomei.protocol;

import com.tencent.android.tpush.XGPushTextMessage;

import java.io.Serializable;

import org.json.JSONObject;

public class MYXGMSG  implements Serializable{
    public long trans_id;
    public long order_id;
    public String ticker;
    public String contentTitle;
    public String content;

    public boolean isOrder;
    public boolean isMSG;
    public boolean isMe;

    public static final String ME="me";
    public static final String MSG="msg";
    public static final String ORDER="order";
    public static final String INDEX="";

    public static MYXGMSG fromXGMSG(XGPushTextMessage xgtextMessage){
        if(xgtextMessage == null){
            return null;
        }
        MYXGMSG o=new MYXGMSG();
        o.ticker=xgtextMessage.getTitle();
        o.contentTitle=xgtextMessage.getTitle();
        o.content = xgtextMessage.getContent();
        // Without custom content, or when it is not valid JSON, all flags stay false and both ids
        // stay 0; the parse error is printed and the object is still returned with its title and
        // content.
        String customContent = xgtextMessage.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject json = new JSONObject(customContent);
                String trans_type=json.optString("trans_type");
                o.trans_id=json.optLong("trans_id");
                if(trans_type.equals(ORDER)){
                    o.isOrder=true;
                    // For an order the same trans_id is copied into order_id, e.g.
                    // {"trans_type":"order","trans_id":42} gives isOrder true and trans_id and
                    // order_id both 42.
                    o.order_id=json.optLong("trans_id");
                }else if(trans_type.equals(MSG)){
                    o.isMSG=true;
                }else if(ME.equals(trans_type)){
                    o.isMe=true;
                }else if("".equals(trans_type)){
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return o;
    }
}
