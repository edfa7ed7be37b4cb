package brarazo.skins.mod.pe.utils;

import android.app.Activity;

import com.inappertising.ads.SDKManager;

/**
 * The video ad that every second download shows.
 */
public class VideoAdsUtils {

    public static void preload(Activity activity) {
        SDKManager.preloadVideoAd(activity, BannerUtils.getVideoParams(activity));
    }

    public static void show() {
        SDKManager.showVideoAd();
    }
}
