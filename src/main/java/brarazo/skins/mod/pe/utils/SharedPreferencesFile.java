package brarazo.skins.mod.pe.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored state: the coin balance, the fourth tab's unlock and the bought skins.
 * initSharedReferences must run before any other call.
 */
public class SharedPreferencesFile {

    private static final String PREFERENCES_NAME = "skins_preferences";
    private static final String COINS_COUNT = "coins_count";
    private static final String FOURTH_FRAGMENT_UNLOCKED = "fourth_fragment_unlocked";
    private static final String CREATED_LINK_JSON = "created_link_json";
    private static SharedPreferences sharedPreferences;

    public static void initSharedReferences(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 on a new install.
     */
    public static int getCoinsCount() {
        return sharedPreferences.getInt(COINS_COUNT, 0);
    }

    public static void setCoinsCount(int coinsCount) {
        sharedPreferences.edit().putInt(COINS_COUNT, coinsCount).apply();
    }

    public static boolean isFourthFragmentUnlocked() {
        return sharedPreferences.getBoolean(FOURTH_FRAGMENT_UNLOCKED, false);
    }

    public static void setFourthFragmentUnlocked(boolean unlocked) {
        sharedPreferences.edit().putBoolean(FOURTH_FRAGMENT_UNLOCKED, unlocked).apply();
    }

    /**
     * The JSON array of bought skin numbers that CreateLinkUtils saved, or "" before the first
     * save.
     */
    public static String getSaveCreatedLinkJson() {
        return sharedPreferences.getString(CREATED_LINK_JSON, "");
    }

    public static void setSaveCreatedLinksJson(String json) {
        sharedPreferences.edit().putString(CREATED_LINK_JSON, json).apply();
    }
}
