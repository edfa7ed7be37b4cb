/*
 * Drives the app's cross-promotion under Robolectric: the promo row in the first tab, the "More
 * skins" campaign list, the campaign parsing rules, and the service started at boot that counts
 * installs of promoted packages. serve() puts both JSON documents on a local HttpServer and swaps
 * the networking library's socket factory so the app's requests connect to that server.
 * CrossreferActivity.packageNames, CrossreferActivity.jsonObject and the AjaxCallback socket
 * factory are static. setUp and tearDown reset them so no test sees another's campaigns or
 * connections.
 */
package brarazo.skins.mod.pe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.androidquery.callback.AjaxCallback;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brarazo.skins.mod.pe.activities.CrossreferActivity;
import brarazo.skins.mod.pe.activities.MainActivity;
import brarazo.skins.mod.pe.fragments.FirstFragment;
import brarazo.skins.mod.pe.receivers.AutoStartService;
import brarazo.skins.mod.pe.utils.JsonParser;

/** The cross-promo row, the "More skins" screen and the tracking of promoted installs. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoTest {

    /**
     * An asset URL rather than a network address, so the served documents' images are found
     * without reaching the image host.
     */
    private static final String ICON = "file:///android_asset/skins/first/skin_0.png";
    /**
     * The one promoted package; the market link and the install counting both key on it.
     */
    private static final String P = "com.example.craft";

    @Before
    public void setUp() {
        // Emptied so the install tracking starts with no promoted packages until a test loads
        // campaigns.
        CrossreferActivity.packageNames.clear();
        // With no factory set, tests that never call serve() connect the library's default way.
        AjaxCallback.setSSF(null);
    }

    @After
    public void tearDown() {
        AppDriver.leaveAll();
        AjaxCallback.setSSF(null);
        // Reset because openMoreSkins stops waiting as soon as this object has "campaings", which
        // a previous test's data would satisfy at once.
        CrossreferActivity.jsonObject = new JSONObject();
    }

    @Test
    public void crossPromoButtonOpensTheOffer() throws Exception {
        serve();
        MainActivity main = AppDriver.startMain().get();
        View row = AppDriver.row(AppDriver.page(main, FirstFragment.class), 2);
        // The served catalog's single offer fills this row, so it is shown instead of hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.native_outer_view).getVisibility());
        // The call-to-action opens the offer's url from the catalog, not the campaign's market
        // page.
        row.findViewById(R.id.native_cta).performClick();
        assertView("https://offers.example/blocks", shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void moreSkinsListsTheCampaigns() throws Exception {
        serve();
        CrossreferActivity more = openMoreSkins(AppDriver.startMain().get());
        RecyclerView list = more.findViewById(R.id.recycler_view_crossrefer);
        // One row per campaign, showing its title and then its description from /promo/cros.json.
        assertEquals(Arrays.asList("Craft World", "Build it"), AppDriver.texts(list.getChildAt(0)));
        list.getChildAt(0).performClick();
        // The market details link is built from the campaign's packagename.
        assertView("market://details?id=" + P, shadowOf(more).getNextStartedActivity());
        more.findViewById(R.id.icon_back).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void parseRules() throws Exception {
        // A campaign without packagename parses to an empty string, not null.
        assertEquals("", CrossreferActivity.parseJSON(new JSONArray("[{'title': 'T'}]")).get(0).getPackageName());
        CrossreferActivity.jsonObject = new JSONObject("{'campaings': [{'packagename': 'com.a'}, 5]}");
        // Built without an intent, so the screen reads the static jsonObject set just above.
        CrossreferActivity more = AppDriver.track(Robolectric.buildActivity(CrossreferActivity.class).setup()).get();
        assertEquals(0, ((RecyclerView) more.findViewById(R.id.recycler_view_crossrefer)).getAdapter().getItemCount());
        assertTrue(CrossreferActivity.packageNames.isEmpty());
        assertNull(JsonParser.parseLinkModel(null, more));
    }

    @Test
    public void bootStartsTheServiceThatTracksPromotedInstalls() throws Exception {
        serve();
        // Loading the campaigns is what makes P a promoted package; setUp left the list empty.
        openMoreSkins(AppDriver.startMain().get());
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the boot broadcast to the app's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AutoStartService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records the start intent, so the service is created and started by hand
        // with that intent.
        Robolectric.buildService(AutoStartService.class, start).create().startCommand(0, 1);

        // The counts add up across calls: a system-flagged install of P counts 0, a normal install
        // 1, a PACKAGE_CHANGED for P a second, and a package outside the campaigns adds none,
        // leaving 2.
        assertEquals(0, installs(app, Intent.ACTION_PACKAGE_ADDED, P, ApplicationInfo.FLAG_SYSTEM));
        assertEquals(1, installs(app, Intent.ACTION_PACKAGE_ADDED, P, 0));
        assertEquals(2, installs(app, Intent.ACTION_PACKAGE_CHANGED, P, 0));
        assertEquals(2, installs(app, Intent.ACTION_PACKAGE_ADDED, "com.example.other", 0));
    }

    private static void assertView(String uri, Intent intent) {
        // Action and data are compared as one string, so a failure shows both.
        assertEquals(Intent.ACTION_VIEW + " " + uri, intent.getAction() + " " + intent.getDataString());
    }

    /** Installs the package, broadcasts the action for it; the crosspromo_install events so far. */
    private static long installs(Application app, String action, String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.flags = flags;
        // Registered before the broadcast so the receiver can look up the package and read its
        // flags.
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
        // A running total for the whole test, not a count for this broadcast alone.
        return AppDriver.events("crosspromo_install");
    }

    /** Picks "More skins" in the popup (again, until the campaigns have come) and opens that screen. */
    private static CrossreferActivity openMoreSkins(MainActivity main) throws Exception {
        // A one-element array, because the lambda can only capture an effectively final local; it
        // keeps the intent from the latest poll.
        Intent[] started = new Intent[1];
        // The campaigns arrive asynchronously, so "More skins" is chosen again on each poll until
        // one is chosen after jsonObject has "campaings".
        AppDriver.waitFor("the campaigns", () -> (started[0] = AppDriver.choose(main, 1)) != null
                && CrossreferActivity.jsonObject.has("campaings"));
        return AppDriver.track(Robolectric.buildActivity(CrossreferActivity.class, started[0]).setup()).get();
    }

    /** Serves both documents over plain http, where the app asks for https. */
    private static void serve() throws Exception {
        // Only the port is kept; both paths are served by the same local server.
        int port = AppDriver.serve("/promo/cros.json", "{'campaings': [{'icon': '" + ICON + "', 'title': 'Craft World',"
                + " 'description': 'Build it', 'packagename': '" + P + "'}]}",
                "/crosspromo_catalog.json", "{'offers': [{'name': 'Blocks', 'image': '" + ICON + "',"
                + " 'url': 'https://offers.example/blocks'}]}").getAddress().getPort();
        AjaxCallback.setSSF(new PlainSocketFactory() {
            @Override
            public Socket connectSocket(Socket sock, InetSocketAddress remote, InetSocketAddress local,
                    HttpParams params) throws IOException {
                // The remote address is kept but its port is replaced by the local server's, so a
                // request for any port lands on the test server.
                return super.connectSocket(sock, new InetSocketAddress(remote.getAddress(), port), local, params);
            }
        });
    }
}
