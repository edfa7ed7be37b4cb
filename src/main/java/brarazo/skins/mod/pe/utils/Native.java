package brarazo.skins.mod.pe.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.inappertising.ads.SDKManager;
import com.inappertising.ads.ad.AdParametersBuilder;
import com.inappertising.ads.ad.models.Ad;
import com.inappertising.ads.tracking.ModernTracker;

import org.json.JSONObject;

import brarazo.skins.mod.pe.activities.MainActivity;

/**
 * The native ad that the lists' ad rows show. refresh asks the ad SDK for one; until it arrives
 * get returns the empty object.
 */
public class Native {

    private static Activity activity;
    private static Ad currentAd;
    private static boolean loading;

    public static void setActivity(Activity activity) {
        Native.activity = activity;
    }

    public static boolean isInitialized() {
        return activity != null;
    }

    /**
     * Does nothing before setActivity or while a request is pending.
     */
    public static void refresh() {
        if (activity == null || loading) {
            return;
        }
        loading = true;
        SDKManager.loadNativeAd(activity, AdParametersBuilder.createTypicalBuilder(activity).build(),
                new SDKManager.NativeAdListener() {
                    @Override
                    public void onNativeAdLoaded(Ad ad) {
                        loading = false;
                        currentAd = ad;
                    }

                    @Override
                    public void onNativeAdFailed() {
                        loading = false;
                    }
                });
    }

    public static Ad current() {
        return currentAd;
    }

    /**
     * The current ad's title, description, image and link, or "{}" before one arrived.
     */
    public static JSONObject get() {
        return currentAd == null ? new JSONObject() : currentAd.getContent();
    }

    /**
     * Reports that the given ad was shown.
     */
    public static void itVisible(Ad ad) {
        if (ad != null) {
            ModernTracker.getInstance(activity).sendEvent("NATIVE_SHOW", MainActivity.getAnalyticsParams());
        }
    }

    /**
     * Opens the current ad's link and reports the click.
     */
    public static void click() {
        if (currentAd == null) {
            return;
        }
        ModernTracker.getInstance(activity).sendEvent("NATIVE_CLICK", MainActivity.getAnalyticsParams());
        String link = currentAd.getContent().optString("link");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
