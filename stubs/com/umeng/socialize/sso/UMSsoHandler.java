// Stand-in for Umeng social (not served by any registry): a platform handler; adding it puts its platform on the share panel.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

import java.util.List;

public abstract class UMSsoHandler {
    protected SHARE_MEDIA platform;

    protected UMSsoHandler(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public void addToSocialSDK() {
        List<SHARE_MEDIA> platforms = SocializeConfig.getSocializeConfig().getPlatforms();
        if (!platforms.contains(platform)) {
            platforms.add(platform);
        }
    }
}
