// Stand-in for the ad SDK com.inappertising.ads, which cannot be had here: ad sizes.
package com.inappertising.ads.ad;

public enum AdSize {
    SMART_BANNER
}
