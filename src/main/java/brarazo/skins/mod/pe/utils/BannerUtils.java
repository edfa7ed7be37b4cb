/*
 * Builds ad request parameters for three placements. All three read the same string resources for
 * the app key, affiliate id, publisher id and market, and each sets its own placement key. The
 * banner method also requests smart-banner size and scale-to-fit. Every call reads the resources
 * again and builds a new parameters object.
 */
package brarazo.skins.mod.pe.utils;

import android.content.Context;

import com.inappertising.ads.ad.AdParameters;
import com.inappertising.ads.ad.AdParametersBuilder;
import com.inappertising.ads.ad.AdSize;

import brarazo.skins.mod.pe.R;

public class BannerUtils {
	/**
	 * Banner parameters with placement key r_game, SMART_BANNER size and scale-to-fit enabled.
	 */
	public static AdParameters getAdParams(Context context){
		AdParametersBuilder paramBuilder = new AdParametersBuilder()
	      .setAppKey(context.getString(R.string.app_key))
	      .setAffId(context.getString(R.string.aff_id))
	      .setPlacementKey("r_game")
	      .setPublisherId(context.getString(R.string.user_id))
	      .setMarket(context.getString(R.string.market))
	      .setScaleToFit(true)
	  .setSize(AdSize.SMART_BANNER);
		return paramBuilder.build();
	}
	
	/**
	 * Uses placement key ir_game and sets neither size nor scaling.
	 */
	public static AdParameters getFSParams(Context context){
		AdParametersBuilder paramBuilder = new AdParametersBuilder()
	      .setAppKey(context.getString(R.string.app_key))
	      .setAffId(context.getString(R.string.aff_id))
	      .setPlacementKey("ir_game")
	      .setPublisherId(context.getString(R.string.user_id))
	      .setMarket(context.getString(R.string.market));
		return paramBuilder.build();
	}
	
	/**
	 * Uses placement key vr_game; the other fields match getFSParams.
	 */
	public static AdParameters getVideoParams(Context context){
		AdParametersBuilder paramBuilder = new AdParametersBuilder()
	      .setAppKey(context.getString(R.string.app_key))
	      .setAffId(context.getString(R.string.aff_id))
	      .setPlacementKey("vr_game")
	      .setPublisherId(context.getString(R.string.user_id))
	      .setMarket(context.getString(R.string.market));
		return paramBuilder.build();
	}
}
