// Stand-in for the ad SDK com.inappertising.ads, which cannot be had here: builds AdParameters.
package com.inappertising.ads.ad;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AdParametersBuilder {

    private final Map<String, String> params = new HashMap<>();

    public AdParametersBuilder() {
    }

    // Filled from the app's string resources (missing ones are skipped) and its package name.
    public static AdParametersBuilder createTypicalBuilder(Context context) {
        AdParametersBuilder builder = new AdParametersBuilder();
        builder.putResource(context, "app_key", "app_key");
        builder.putResource(context, "aff_id", "aff_id");
        builder.putResource(context, "publisher_id", "user_id");
        builder.putResource(context, "market", "market");
        return builder.set("package", context.getPackageName());
    }

    private void putResource(Context context, String key, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id != 0) {
            params.put(key, context.getString(id));
        }
    }

    private AdParametersBuilder set(String key, String value) {
        params.put(key, value);
        return this;
    }

    public AdParametersBuilder setAppKey(String appKey) {
        return set("app_key", appKey);
    }

    public AdParametersBuilder setAffId(String affId) {
        return set("aff_id", affId);
    }

    public AdParametersBuilder setPlacementKey(String placement) {
        return set("placement", placement);
    }

    public AdParametersBuilder setPublisherId(String publisherId) {
        return set("publisher_id", publisherId);
    }

    public AdParametersBuilder setMarket(String market) {
        return set("market", market);
    }

    public AdParametersBuilder setScaleToFit(boolean scaleToFit) {
        return set("scale_to_fit", String.valueOf(scaleToFit));
    }

    public AdParametersBuilder setSize(AdSize size) {
        return set("size", size == null ? null : size.name());
    }

    public AdParameters build() {
        return new AdParameters(params);
    }
}
