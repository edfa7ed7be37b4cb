package brarazo.skins.mod.pe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import brarazo.skins.mod.pe.activities.MainActivity;
import brarazo.skins.mod.pe.activities.SplashActivity;

/**
 * Does the phone's part for the tests and the launcher: starts the app's screens the way Android
 * would and runs the main thread while the app's own threads work.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Runs the main thread's queue until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The next activity that the given one started, once its thread has started it. */
    public static Intent nextStartedActivity(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor("an activity to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** The splash screen, as the launcher starts it. */
    public static ActivityController<SplashActivity> startSplash() {
        return Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /** The main screen that the splash screen opens, once its tabs have appeared. */
    public static ActivityController<MainActivity> startMain() throws Exception {
        ActivityController<SplashActivity> splash = startSplash();
        splash.get().onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        return startMain(nextStartedActivity(splash.get()));
    }

    /** A main screen started with the given intent, once its tabs have appeared. */
    public static ActivityController<MainActivity> startMain(Intent intent) throws Exception {
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitFor("the tabs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.support.v4.view.ViewPager pager = main.get().findViewById(R.id.pager);
                return pager.getAdapter() != null;
            }
        });
        return main;
    }

    /** The texts of the visible text views below the given view, in drawing order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
