// Stand-in for Umeng social (not served by any registry): the process-wide list of platforms the share panel offers.
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
    private static final SocializeConfig config = new SocializeConfig();
    private final List<SHARE_MEDIA> platforms = new ArrayList<>();

    public static SocializeConfig getSocializeConfig() {
        return config;
    }

    /** Fills the list with every platform. */
    public List<SHARE_MEDIA> getAllPlatforms(Context context, UMSocialService service) {
        platforms.clear();
        platforms.addAll(Arrays.asList(SHARE_MEDIA.values()));
        return platforms;
    }

    /** The live, mutable list: removing from it removes a platform from the panel. */
    public List<SHARE_MEDIA> getPlatforms() {
        return platforms;
    }

    public void setPlatforms(SHARE_MEDIA... media) {
        platforms.clear();
        platforms.addAll(Arrays.asList(media));
    }
}
