/*
 * Drives the skin rows in the main screen's tabs: buying a locked skin with coins, downloading a
 * skin into the external MinecraftSkins folder, behaviour with no network, and the row layout of a
 * four-skin category. The download test serves files from a local HttpServer and reaches it
 * through the JVM's http.proxyHost and http.proxyPort properties, which HttpURLConnection honours
 * for plain http. tearDown clears both properties so later tests connect directly.
 */
package brarazo.skins.mod.pe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import brarazo.skins.mod.pe.activities.MainActivity;
import brarazo.skins.mod.pe.fragments.FirstFragment;
import brarazo.skins.mod.pe.fragments.SecondFragment;
import brarazo.skins.mod.pe.model.SkinModel;
import brarazo.skins.mod.pe.utils.CreateLinkUtils;
import brarazo.skins.mod.pe.utils.SharedPreferencesFile;

@RunWith(RobolectricTestRunner.class)
public class SkinRowsTest {

    @After
    public void tearDown() {
        AppDriver.leaveAll();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void buyingALockedSkinUnlocksItForGood() throws Exception {
        // 25 - 10 leaves the 15 checked after the purchase.
        AppDriver.setCoins(25);
        ActivityController<MainActivity> controller = AppDriver.startMain();
        View page = AppDriver.page(controller.get(), SecondFragment.class);
        // Row 3 of the second tab is a skin priced 10, locked with a coin icon on its button.
        View row = AppDriver.row(page, 3);
        assertEquals("Unlock 10", AppDriver.buttonText(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_lock).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.icon_coin_download).getVisibility());

        row.findViewById(R.id.download_button).performClick();
        assertEquals(15, SharedPreferencesFile.getCoinsCount());
        assertEquals("15", ((TextView) controller.get().findViewById(R.id.coins_count)).getText().toString());
        // The row is read again after the click, and the same position now offers a plain
        // download.
        assertEquals("Download", AppDriver.buttonText(AppDriver.row(page, 3)));

        // A new process: only what was saved is left.
        controller.pause().stop().destroy();
        // Clears the static list of created links, which destroying the activity does not reset.
        CreateLinkUtils.clearArrayCreatedLink();
        page = AppDriver.page(AppDriver.startMain().get(), SecondFragment.class);
        assertEquals("Download", AppDriver.buttonText(AppDriver.row(page, 3)));
        // Only the bought skin was opened; the next one keeps its price of 20.
        assertEquals("Unlock 20", AppDriver.buttonText(AppDriver.row(page, 4)));
    }

    @Test
    public void buyingWithoutEnoughCoinsOpensTheDialog() throws Exception {
        // 5 is below the row's price of 10.
        AppDriver.setCoins(5);
        View page = AppDriver.page(AppDriver.startMain().get(), SecondFragment.class);
        AppDriver.row(page, 3).findViewById(R.id.download_button).performClick();
        AppDriver.assertNoCoinsDialog();
        assertEquals(5, SharedPreferencesFile.getCoinsCount());
        // Neither balance nor row changes after the refused purchase.
        assertEquals("Unlock 10", AppDriver.buttonText(AppDriver.row(page, 3)));
    }

    @Test
    public void downloadWritesTheSkinIntoMinecraftSkins() throws Exception {
        // Only skin_0.png is served; any other path gets a 404 from the server.
        HttpServer server = AppDriver.serve("/skins/skin_0.png", "skin bytes");
        // The skin's link names its placeholder host; this machine's server answers for it.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

        MainActivity main = AppDriver.startMain().get();
        // Row 1 of the first tab is skin_0.
        AppDriver.row(AppDriver.page(main, FirstFragment.class), 1).findViewById(R.id.download_button).performClick();
        final String saved = main.getString(R.string.download_toast);
        // The download finishes on another thread, so the test waits for the success toast.
        AppDriver.waitFor("the download", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(saved));
        File folder = new File(Environment.getExternalStorageDirectory(), "MinecraftSkins");
        // The toast adds the folder's absolute path after the saved message.
        assertEquals(saved + " " + folder.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertEquals("skin bytes", new String(Files.readAllBytes(new File(folder, "skin_0.png").toPath())));
        // skin_1 is not served: the toast tells the server's answer.
        AppDriver.row(AppDriver.page(main, FirstFragment.class), 3).findViewById(R.id.download_button).performClick();
        // The message matches HttpURLConnection's wording for a 404 response.
        AppDriver.waitFor("the failed download", () -> "Server returned HTTP 404 Not Found".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void offlineADownloadShowsTheErrorAndEverySecondOneAVideo() throws Exception {
        MainActivity main = AppDriver.startMain().get();
        // No active network, so each download click fails before any request.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        View button = AppDriver.row(AppDriver.page(main, FirstFragment.class), 1).findViewById(R.id.download_button);
        button.performClick();
        assertEquals(main.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        // The first failed click shows no video; the second click shows one.
        assertEquals(0, AppDriver.logged("video shown"));
        button.performClick();
        assertEquals(1, AppDriver.logged("video shown"));
    }

    @Test
    public void aCategoryOfFourSkinsListsAllFour() throws Exception {
        // Explicit intent extras replace the splash's lists, here four skins per category.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        int[] prices = {0, 15, 40, 5};
        for (String key : new String[] {"first", "second", "third", "fourth"}) {
            ArrayList<SkinModel> skins = new ArrayList<>();
            for (int price : prices) {
                skins.add(new SkinModel(key + price, "s.png", "assets://skins/first/skin_0.png", "http://skins-host.example/s.png", price));
            }
            intent.putExtra(key + "_skin_model_list", skins);
        }
        View page = AppDriver.page(AppDriver.startMain(intent).get(), FirstFragment.class);
        // With four skins the adapter holds 8 rows; rows 4 and 6 carry the third and fourth skins,
        // priced 40 and 5, each followed by a native ad row.
        assertEquals("Unlock 40", AppDriver.buttonText(AppDriver.row(page, 4)));
        assertNotNull(AppDriver.row(page, 5).findViewById(R.id.native_outer_view));
        assertEquals("Unlock 5", AppDriver.buttonText(AppDriver.row(page, 6)));
        assertNotNull(AppDriver.row(page, 7).findViewById(R.id.native_outer_view));
        assertEquals(8, ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
