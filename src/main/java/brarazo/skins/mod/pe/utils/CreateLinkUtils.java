/*
 * Keeps a process-wide list of skin ids as strings and persists it through SharedPreferencesFile
 * as a JSON array string. initMapCreatedLink must run before clearArrayCreatedLink or
 * getArrayCreatedLink, because those two use the list without creating it. addArrayCreatedLink
 * creates the list on demand, and saveCreatedLink writes the current list back.
 */
package brarazo.skins.mod.pe.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CreateLinkUtils {
    private static List<String> arrayCreatedLink;

    /**
     * Rebuilds the list from the saved JSON and then makes sure ids "0", "1" and "2" are present.
     * Example: saved ["5","1"] becomes ["5","1","0","2"], because "0" and "2" are appended and "1"
     * is already there.
     */
    public static void initMapCreatedLink() {
        if (arrayCreatedLink == null)
            arrayCreatedLink = new ArrayList<>();
        // Clearing first means repeated calls do not duplicate the saved entries.
        arrayCreatedLink.clear();

        String savedJson = SharedPreferencesFile.getSaveCreatedLinkJson();
        if (!TextUtils.isEmpty(savedJson)) {
            try {
                JSONArray jsonArray = new JSONArray(savedJson);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    String value;
                    try {
                        value = jsonArray.getString(i);
                    } catch (JSONException e) {
                        // An entry that getString rejects is stored as an empty string, so later
                        // entries keep their positions.
                        value = "";
                    }
                    arrayCreatedLink.add(value);
                }
            } catch (JSONException e) {
                // If the saved text is not a JSON array, nothing is read and the list ends up
                // holding only the three default ids.
                e.printStackTrace();
            }
        }
        // the first three ids are always available
        for (int i = 0; i < 3; i++) {
            if (!arrayCreatedLink.contains(String.valueOf(i)))
                arrayCreatedLink.add(String.valueOf(i));
        }

    }

    public static void clearArrayCreatedLink() {
        arrayCreatedLink.clear();
    }

    public static List getArrayCreatedLink() {
        return arrayCreatedLink;
    }

    public static void addArrayCreatedLink(String skinId) {
        if (arrayCreatedLink == null)
            arrayCreatedLink = new ArrayList<>();
        // No duplicate check is made, so the same id can appear twice.
        arrayCreatedLink.add(skinId);
    }

    public static void saveCreatedLink() {
        // Serialises whatever the list holds at this moment, including the default ids that
        // initMapCreatedLink added.
        JSONArray jsonArray = new JSONArray(arrayCreatedLink);
        SharedPreferencesFile.setSaveCreatedLinksJson(jsonArray.toString());
    }
}
