package brarazo.skins.mod.pe.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brarazo.skins.mod.pe.model.SkinModel;

/**
 * Reads one category array of assets/skinjson.json.
 */
public class JsonParserSkinModel {

    /**
     * Each entry needs number, name, icon, link and price; a missing one throws.
     */
    public static List<SkinModel> parseJSON(JSONArray jsonArray) throws JSONException {
        List<SkinModel> skinModelList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject skin = jsonArray.getJSONObject(i);
            skinModelList.add(new SkinModel(skin.getString("number"), skin.getString("name"),
                    skin.getString("icon"), skin.getString("link"), skin.getInt("price")));
        }
        return skinModelList;
    }
}
