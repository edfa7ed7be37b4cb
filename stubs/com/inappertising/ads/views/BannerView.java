// Stand-in for the ad SDK com.inappertising.ads, which cannot be had here: shows a placeholder banner.
package com.inappertising.ads.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.inappertising.ads.ad.AdParameters;

/**
 * Never fetches an ad: loadAd adds a 50dp placeholder once and reports onAdLoaded on the main
 * thread, so unlike a real ad load, which can fail, this stub never calls onAdLoadFailed.
 */
public class BannerView extends FrameLayout {

    public interface Listener {
        void onAdLoaded();
        void onAdLoadFailed();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private TextView placeholder;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParameters params) {
        if (placeholder == null) {
            placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setTextColor(Color.WHITE);
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setBackgroundColor(0xFF3F51B5);
            int height = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
        Log.i("AdsStandIn", "banner loaded " + (params == null ? null : params.get("placement")));
        // Posted: the app sets the listener only after loadAd returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        if (placeholder != null) {
            removeView(placeholder);
            placeholder = null;
        }
    }
}
