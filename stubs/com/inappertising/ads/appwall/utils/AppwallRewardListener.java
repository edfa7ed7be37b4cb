// Stand-in for the ad SDK com.inappertising.ads, which cannot be had here: app wall reward callback.
package com.inappertising.ads.appwall.utils;

public interface AppwallRewardListener {
    void onInstallOffer(int payout);
}
