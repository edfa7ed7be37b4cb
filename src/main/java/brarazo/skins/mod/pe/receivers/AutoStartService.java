package brarazo.skins.mod.pe.receivers;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Started by AutoStartReceiver on boot. While it runs it keeps AppInstallingReceiver registered,
 * since a receiver in the manifest no longer gets package broadcasts.
 */
public class AutoStartService extends Service {

    private AppInstallingReceiver appInstallingReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        appInstallingReceiver = new AppInstallingReceiver();
        registerReceiver(appInstallingReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(appInstallingReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
