// Stand-in for Umeng social (not served by any registry): keeps the content per platform; openShare records what would be offered instead of opening a panel.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
    /** The content set for each platform, the platforms of the last openShare and the activity it was opened on. */
    public final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<>(SHARE_MEDIA.class);
    public List<SHARE_MEDIA> sharedPlatforms;
    public Activity sharedFrom;

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareMedia(BaseShareContent content) {
        contents.put(content.platform, content);
    }

    public void openShare(Activity activity, boolean forceLogin) {
        sharedFrom = activity;
        sharedPlatforms = new ArrayList<>(getConfig().getPlatforms());
    }
}
