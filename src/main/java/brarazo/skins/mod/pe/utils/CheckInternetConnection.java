/*
 * Returns true only when the activity's connectivity service reports an active network that is
 * both connected and available; no active network gives false.
 */
package brarazo.skins.mod.pe.utils;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConnection {
    public static boolean internetEnabled(Activity a) {
        ConnectivityManager ConMgr = (ConnectivityManager)a.getSystemService(a.CONNECTIVITY_SERVICE);
        NetworkInfo network  = ConMgr.getActiveNetworkInfo();
        if(network == null){
            return false;
        }
        if (!network.isConnected()){
            return false;
        }
        if(network.isAvailable())
            return true;
        return false;
    }
}
