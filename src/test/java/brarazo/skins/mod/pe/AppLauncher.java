package brarazo.skins.mod.pe;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import brarazo.skins.mod.pe.activities.MainActivity;
import brarazo.skins.mod.pe.activities.SplashActivity;

/** The start (mvn -q test -Dtest=AppLauncher): the app from splash to main screen, as a phone runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        SplashActivity splash = AppDriver.startSplash().get();
        show("splash", splash);
        // The splash screen's own thread opens the main screen after its wait.
        MainActivity main = AppDriver.startMain(AppDriver.nextStartedActivity(splash)).get();
        show("main", main);
    }

    private static void show(String name, Activity activity) throws Exception {
        System.out.println("[" + name + "] " + AppDriver.screenshot(activity, name));
        for (String text : AppDriver.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
