// Stand-in for the ad SDK com.inappertising.ads, which cannot be had here: a plain ad.
package com.inappertising.ads.ad.models;

import org.json.JSONObject;

public class Ad {

    private final String placement;
    private final JSONObject content;

    public Ad(String placement, JSONObject content) {
        this.placement = placement;
        this.content = content;
    }

    public String getPlacement() {
        return placement;
    }

    public JSONObject getContent() {
        return content;
    }
}
