package brarazo.skins.mod.pe.utils;

import android.app.AlertDialog;
import android.content.Context;

import brarazo.skins.mod.pe.R;

/**
 * Tells the user that the balance does not cover a purchase.
 */
public class NoCoinsDialog {

    public static void showDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.no_coins_title)
                .setMessage(R.string.no_coins_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
