// Stand-in for the ad SDK com.inappertising.ads, which cannot be had here: interstitial callback types.
package com.inappertising.ads;

import com.inappertising.ads.ad.models.Ad;

public final class Interstitial {

    private Interstitial() {
    }

    public interface InterstitialListener {
        void onOptLoadFailed(ErrorCode errorCode);
        void onAdReady(Ad ad);
        void onAdReadyFailed(ErrorCode errorCode);
        void onAdShow(Ad ad);
        void onAdClick(Ad ad);
        void onDismiss(Ad ad);
    }

    public enum ErrorCode {
        NO_FILL, NOT_CREATED, NETWORK_ERROR
    }
}
