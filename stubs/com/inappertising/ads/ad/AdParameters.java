// Stand-in for the ad SDK com.inappertising.ads, which cannot be had here: ad request parameters.
package com.inappertising.ads.ad;

import java.util.HashMap;
import java.util.Map;

public final class AdParameters {

    private final Map<String, String> params;

    AdParameters(Map<String, String> params) {
        this.params = new HashMap<>(params);
    }

    public String get(String key) {
        return params.get(key);
    }

    public Map<String, String> toMap() {
        return new HashMap<>(params);
    }
}
