package brarazo.skins.mod.pe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import brarazo.skins.mod.pe.activities.MainActivity;
import brarazo.skins.mod.pe.activities.SplashActivity;
import brarazo.skins.mod.pe.utils.SharedPreferencesFile;

/**
 * Does the phone's part for the tests and the launcher: starts the app's screens as Android would
 * and runs the main thread while the app's own threads work.
 */
public final class AppDriver {

    private static final List<ActivityController<?>> started = new ArrayList<>();
    private static final List<HttpServer> servers = new ArrayList<>();

    private AppDriver() {
    }

    /** Leaves the screens that the test started, so that no ad dialog outlives the test. */
    public static void leaveAll() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        started.clear();
    }

    public static <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        started.add(controller);
        return controller;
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

    /** The next activity that the given one starts. */
    public static Intent nextStartedActivity(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static ActivityController<SplashActivity> startSplash() {
        return track(Robolectric.buildActivity(SplashActivity.class).setup());
    }

    /** The main screen that the splash screen opens on a touch, once its tabs have appeared. */
    public static ActivityController<MainActivity> startMain() throws Exception {
        SplashActivity splash = startSplash().get();
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return startMain(nextStartedActivity(splash));
    }

    public static ActivityController<MainActivity> startMain(Intent intent) throws Exception {
        ActivityController<MainActivity> main = track(Robolectric.buildActivity(MainActivity.class, intent).setup());
        waitFor("the tabs", () -> ((ViewPager) main.get().findViewById(R.id.pager)).getAdapter() != null);
        return main;
    }

    /** The view of the main screen's page that the given fragment class shows. */
    public static View page(MainActivity main, Class<? extends Fragment> fragmentClass) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page of " + fragmentClass.getSimpleName());
    }

    /** The row at the given position of a page's list, scrolled into view and bound. */
    public static View row(View page, int position) throws Exception {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        list.scrollToPosition(position);
        waitFor("row " + position, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the item at the given index of the toolbar's popup; the screen that it starts. */
    public static Intent choose(MainActivity main, int index) throws Exception {
        main.showPopup();
        ((ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, index, index);
        return nextStartedActivity(main);
    }

    /** Starts an HTTP server on this machine that answers each path with the body after it. */
    public static HttpServer serve(String... pathsAndBodies) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        for (int i = 0; i < pathsAndBodies.length; i += 2) {
            byte[] body = pathsAndBodies[i + 1].getBytes(StandardCharsets.UTF_8);
            server.createContext(pathsAndBodies[i], exchange -> {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        server.start();
        servers.add(server);
        return server;
    }

    public static void setCoins(int coins) {
        SharedPreferencesFile.initSharedReferences(RuntimeEnvironment.getApplication());
        SharedPreferencesFile.setCoinsCount(coins);
    }

    public static void assertNoCoinsDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(dialog.getContext().getString(R.string.no_coins_title), shadowOf(dialog).getTitle().toString());
        dialog.dismiss();
    }

    /** How often the ad SDK stand-in logged the given message. */
    public static long logged(String message) {
        return ShadowLog.getLogsForTag("AdsStandIn").stream().filter(item -> item.msg.equals(message)).count();
    }

    /** How often the app tracked the named event. */
    public static long events(String name) {
        return ShadowLog.getLogsForTag("AdsStandIn").stream().filter(item -> item.msg.startsWith("event " + name + " ")).count();
    }

    public static String buttonText(View row) {
        return ((TextView) row.findViewById(R.id.text_button)).getText().toString();
    }

    /** The texts of the visible text views below the given view, in drawing order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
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
