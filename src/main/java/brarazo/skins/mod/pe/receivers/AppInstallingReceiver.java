/*
 * Sends an analytics event when a non-system package listed in CrossreferActivity.packageNames is
 * added or changed. onReceive takes the package name from the intent data and looks up its
 * ApplicationInfo, then checks the system flag before sending crosspromo_install through
 * ModernTracker with MainActivity's analytics parameters. All other actions are ignored.
 */
package brarazo.skins.mod.pe.receivers;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.inappertising.ads.tracking.ModernTracker;

import java.util.List;

import brarazo.skins.mod.pe.activities.CrossreferActivity;
import brarazo.skins.mod.pe.activities.MainActivity;

public class AppInstallingReceiver extends BroadcastReceiver {

    private List<Integer> perms;
    private static NotificationManager mNotificationManager;
    private String shareResultText;
    /**
     * Static, so the last handled package name persists across receiver instances.
     */
    private static String packageName;
    public static final String NEW_APP_INSTALLED = "android.intent.action.NEW_APP_INSTALLED";
    public static final String APP_PERMISSIONS_NOTIFICATION = "android.intent.APP_PERMISSIONS_NOTIFICATION";

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onReceive(final Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) ||
                intent.getAction().equals(Intent.ACTION_PACKAGE_CHANGED)) {
            try {
                ApplicationInfo app;
                // The data string has the form "package:com.example.app"; element 1 after
                // splitting on ":" is "com.example.app".
                packageName = intent.getDataString().split(":", -1)[1];
                app = context.getPackageManager().getApplicationInfo(packageName, 0);

                boolean isSystem = isSystemPackage(app);

                // Both conditions must hold: a system package or a package missing from the list
                // sends nothing.
                if (isSystem == false && CrossreferActivity.packageNames.contains(packageName)) {
                    ModernTracker.getInstance(context).sendEvent("crosspromo_install", MainActivity.getAnalyticsParams());
                }

            } catch (PackageManager.NameNotFoundException e) {
                // A package the PackageManager cannot find is only logged, and no event is sent.
                e.printStackTrace();
            }
        }
    }



	/**
	 * True when the FLAG_SYSTEM bit is set; other flag bits do not affect the result.
	 */
	public static boolean isSystemPackage(ApplicationInfo applicationInfo) {
        return ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }
}
