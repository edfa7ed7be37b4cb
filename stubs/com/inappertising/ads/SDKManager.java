// Stand-in for the ad SDK com.inappertising.ads, which cannot be had here: placeholder ads, no offers.
package com.inappertising.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.inappertising.ads.ad.AdParameters;
import com.inappertising.ads.ad.models.Ad;
import com.inappertising.ads.appwall.utils.AppwallRewardListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SDKManager {

    public interface NativeAdListener {
        void onNativeAdLoaded(Ad ad);
        void onNativeAdFailed();
    }

    private static final String TAG = "AdsStandIn";

    private static Activity interstitialActivity;
    private static String interstitialPlacement;
    private static Ad interstitialAd; // set once preloaded, cleared when shown
    private static Interstitial.InterstitialListener interstitialListener;
    private static Dialog interstitialDialog;

    private static Activity videoActivity; // set once preloaded, cleared when shown
    private static Dialog videoDialog;

    private SDKManager() {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private interface InterstitialCall {
        void on(Interstitial.InterstitialListener listener);
    }

    // Calls the interstitial listener that is set when the post runs, if any.
    private static void postToInterstitialListener(final InterstitialCall call) {
        post(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener != null) {
                    call.on(interstitialListener);
                }
            }
        });
    }

    // The stand-in's app wall pays no coins, so no reward listener is ever called or kept.
    public static void addRewardListener(AppwallRewardListener listener) {
    }

    public static void removeRewardListener(AppwallRewardListener listener) {
    }

    public static void showIncentAppWall(Context context, boolean b1, String title, boolean b2,
                                         String currency, int i) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage("No offers are available.")
                .setPositiveButton("OK", null)
                .show();
        Log.i(TAG, "app wall shown " + title);
    }

    public static void createInterstitialAd(Activity activity, AdParameters params) {
        interstitialActivity = activity;
        interstitialPlacement = placement(params);
        interstitialAd = null;
    }

    public static void setInterstitialListener(Interstitial.InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void preloadInterstitialAd() {
        if (interstitialActivity == null) {
            postToInterstitialListener(listener -> listener.onOptLoadFailed(Interstitial.ErrorCode.NOT_CREATED));
            return;
        }
        final Ad ad = new Ad(interstitialPlacement, new JSONObject());
        interstitialAd = ad;
        Log.i(TAG, "interstitial ready");
        postToInterstitialListener(listener -> listener.onAdReady(ad));
    }

    public static void showInterstitialAd() {
        if (interstitialAd == null || interstitialActivity.isFinishing()) {
            postToInterstitialListener(listener -> listener.onAdReadyFailed(Interstitial.ErrorCode.NOT_CREATED));
            return;
        }
        final Ad ad = interstitialAd;
        interstitialAd = null;
        final Dialog dialog = placeholderDialog(interstitialActivity, "Ad", new Runnable() {
            @Override
            public void run() {
                if (interstitialListener != null) {
                    interstitialListener.onAdClick(ad);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Guard: a dialog closed by destroyInterstitialAd is no longer current, so no callback.
                if (dialog == interstitialDialog) {
                    interstitialDialog = null;
                    if (interstitialListener != null) {
                        interstitialListener.onDismiss(ad);
                    }
                }
            }
        });
        interstitialDialog = dialog;
        dialog.show();
        Log.i(TAG, "interstitial shown");
        postToInterstitialListener(listener -> listener.onAdShow(ad));
    }

    public static void destroyInterstitialAd() {
        Dialog dialog = interstitialDialog;
        interstitialDialog = null;
        interstitialAd = null;
        interstitialActivity = null;
        interstitialListener = null;
        dismiss(dialog);
    }

    public static void preloadVideoAd(Activity activity, AdParameters params) {
        videoActivity = activity;
        Log.i(TAG, "video preloaded");
    }

    public static boolean showVideoAd() {
        if (videoActivity == null || videoActivity.isFinishing()) {
            return false;
        }
        videoDialog = placeholderDialog(videoActivity, "Video ad", null);
        videoActivity = null; // must be preloaded again
        videoDialog.show();
        Log.i(TAG, "video shown");
        return true;
    }

    public static void destroyVideoAd() {
        Dialog dialog = videoDialog;
        videoDialog = null;
        videoActivity = null;
        dismiss(dialog);
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void loadNativeAd(Context context, AdParameters params, final NativeAdListener listener) {
        Ad ad = null;
        try {
            JSONObject content = new JSONObject();
            content.put("title", "Placeholder ad");
            content.put("description", "A sample native ad from the stand-in SDK.");
            content.put("image", Uri.fromFile(nativeImage(context)).toString());
            content.put("link", "https://ads.example/native");
            ad = new Ad(placement(params), content);
            Log.i(TAG, "native loaded");
        } catch (IOException | JSONException e) {
            Log.w(TAG, "native failed", e);
        }
        final Ad loaded = ad;
        post(new Runnable() {
            @Override
            public void run() {
                if (loaded != null) {
                    listener.onNativeAdLoaded(loaded);
                } else {
                    listener.onNativeAdFailed();
                }
            }
        });
    }

    // Counts one run per call, stored in the app's preferences; the first run gives 1.
    public static int getCountRunning(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ads_stand_in", Context.MODE_PRIVATE);
        int count = prefs.getInt("count_running", 0) + 1;
        prefs.edit().putInt("count_running", count).apply();
        return count;
    }

    private static String placement(AdParameters params) {
        return params == null ? null : params.get("placement");
    }

    // A small solid-colour PNG, written once into the cache directory.
    private static File nativeImage(Context context) throws IOException {
        File file = new File(context.getCacheDir(), "ads_stand_in_native.png");
        if (file.length() > 0) {
            return file;
        }
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3F51B5);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("could not write " + file);
            }
        }
        return file;
    }

    // Full-screen dark placeholder with the given text; a tap runs onClick, then dismisses.
    private static Dialog placeholderDialog(Activity activity, String text, final Runnable onClick) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(32);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFF212121);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.run();
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        return dialog;
    }
}
