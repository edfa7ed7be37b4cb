package brarazo.skins.mod.pe.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brarazo.skins.mod.pe.model.CrossPromoOfferModel;

/**
 * Reads the cross-promo catalog: {"offers": [{"name": …, "image": …, "url": …}, …]}.
 */
public class JsonParser {

    /**
     * Null when there is no document. A document without a readable offers array gives the
     * offers read before the fault.
     */
    public static List<CrossPromoOfferModel> parseLinkModel(JSONObject jsonObject, Context context) {
        if (jsonObject == null) {
            return null;
        }
        List<CrossPromoOfferModel> offers = new ArrayList<>();
        try {
            JSONArray offersArray = jsonObject.getJSONArray("offers");
            for (int i = 0; i < offersArray.length(); i++) {
                JSONObject offer = offersArray.getJSONObject(i);
                offers.add(new CrossPromoOfferModel(offer.getString("name"), offer.getString("image"),
                        offer.getString("url")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return offers;
    }
}
