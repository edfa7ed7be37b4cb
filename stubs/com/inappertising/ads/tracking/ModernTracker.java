// Stand-in for the ad SDK com.inappertising.ads, which cannot be had here: logs events only.
package com.inappertising.ads.tracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class ModernTracker {

    public enum TrackEvent {
        CONVERSION
    }

    private static final ModernTracker INSTANCE = new ModernTracker();

    public static ModernTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void sendEvent(String name, Map<String, String> params) {
        Log.i("AdsStandIn", "event " + name + " " + params);
    }

    public void sendEvent(TrackEvent event, Map<String, String> params) {
        sendEvent(event.name(), params);
    }
}
