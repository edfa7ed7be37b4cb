// Stand-in for the ad SDK com.inappertising.ads, which cannot be had here: only logs.
package com.inappertising.ads;

import android.content.Context;
import android.util.Log;

public final class ExternalAnalyticsManager {

    private ExternalAnalyticsManager() {
    }

    public static void stopAllMetrics(Context context) {
        Log.i("AdsStandIn", "metrics stopped");
    }
}
