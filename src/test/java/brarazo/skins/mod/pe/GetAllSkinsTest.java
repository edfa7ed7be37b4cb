/*
 * Drives the main screen's two coin purchases: the third tab's first row costs 50 coins and opens
 * LandingActivity with all skins open, and the fourth tab's lock page costs 30 coins and stays
 * unlocked. Each test sets the balance before starting MainActivity and reads it back through
 * SharedPreferencesFile and the coins_count view. Each spend also shows as one logged analytics
 * event. The last test uses balances one coin short of each price (49 and 29), which open the
 * no-coins dialog and change nothing.
 */
package brarazo.skins.mod.pe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import brarazo.skins.mod.pe.activities.LandingActivity;
import brarazo.skins.mod.pe.activities.MainActivity;
import brarazo.skins.mod.pe.fragments.FourthFragment;
import brarazo.skins.mod.pe.fragments.ThirdFragment;
import brarazo.skins.mod.pe.utils.SharedPreferencesFile;

@RunWith(RobolectricTestRunner.class)
public class GetAllSkinsTest {

    @After
    public void tearDown() {
        AppDriver.leaveAll();
    }

    @Test
    public void getAllSkinsTakesFiftyCoinsAndListsEverySkinUnlocked() throws Exception {
        // 60 - 50 leaves the 10 checked below.
        AppDriver.setCoins(60);
        MainActivity main = AppDriver.startMain().get();
        AppDriver.row(AppDriver.page(main, ThirdFragment.class), 0).performClick();
        assertEquals(10, SharedPreferencesFile.getCoinsCount());
        assertEquals("10", ((TextView) main.findViewById(R.id.coins_count)).getText().toString());
        // Exactly one event per purchase, logged with the main screen's analytics parameters.
        assertEquals(1, AppDriver.logged("event SPENDING_COINS_PROMO " + MainActivity.getAnalyticsParams()));

        Intent intent = AppDriver.nextStartedActivity(main);
        LandingActivity landing = AppDriver.track(Robolectric.buildActivity(LandingActivity.class, intent).setup()).get();
        View screen = landing.findViewById(android.R.id.content);
        // 12 rows: the four lists of three skins each that the splash hands over.
        assertEquals(12, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The fourth category's dearest skin, locked in the lists, is open here.
        View row = AppDriver.row(screen, 11);
        assertEquals("Download", AppDriver.buttonText(row));
        assertEquals(View.GONE, row.findViewById(R.id.layout_lock).getVisibility());
        // With no active network the download is refused with a toast instead of starting.
        shadowOf(landing.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        row.findViewById(R.id.download_button).performClick();
        assertEquals(landing.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fourthTabUnlocksForThirtyCoinsAndStaysUnlocked() throws Exception {
        // 40 - 30 leaves 10.
        AppDriver.setCoins(40);
        ActivityController<MainActivity> controller = AppDriver.startMain();
        final MainActivity main = controller.get();
        View lock = AppDriver.page(main, FourthFragment.class);
        // While locked, the page has no list at all.
        assertNull(lock.findViewById(R.id.recyclerView));
        lock.findViewById(R.id.freeCoins).performClick();
        assertEquals(1, AppDriver.logged("app wall shown Get free coins"));
        // The free-coins wall pays nothing here, so the balance stays at 40.
        assertEquals(40, SharedPreferencesFile.getCoinsCount());

        lock.findViewById(R.id.unlock).performClick();
        assertTrue(SharedPreferencesFile.isFourthFragmentUnlocked());
        assertEquals(10, SharedPreferencesFile.getCoinsCount());
        assertEquals(1, AppDriver.logged("event SPENDING_COINS_PAGES " + MainActivity.getAnalyticsParams()));
        // The list replaces the lock page asynchronously, so the test waits for it.
        AppDriver.waitFor("the fourth list", () -> AppDriver.page(main, FourthFragment.class).findViewById(R.id.recyclerView) != null);
        // Unlocking the tab does not unlock its skins; each keeps its own price.
        assertEquals("Unlock 10", AppDriver.buttonText(AppDriver.row(AppDriver.page(main, FourthFragment.class), 3)));

        // A fresh MainActivity can only show the tab unlocked from what was saved.
        controller.pause().stop().destroy();
        View page = AppDriver.page(AppDriver.startMain().get(), FourthFragment.class);
        assertEquals("Unlock 20", AppDriver.buttonText(AppDriver.row(page, 4)));
    }

    @Test
    public void withoutEnoughCoinsBothButtonsOpenTheDialog() throws Exception {
        AppDriver.setCoins(49);
        MainActivity main = AppDriver.startMain().get();
        AppDriver.row(AppDriver.page(main, ThirdFragment.class), 0).performClick();
        AppDriver.assertNoCoinsDialog();
        // No LandingActivity is started when the balance is short.
        assertNull(shadowOf(main).getNextStartedActivity());
        AppDriver.setCoins(29);
        AppDriver.page(main, FourthFragment.class).findViewById(R.id.unlock).performClick();
        AppDriver.assertNoCoinsDialog();
        assertFalse(SharedPreferencesFile.isFourthFragmentUnlocked());
        // The failed unlock leaves the balance untouched.
        assertEquals(29, SharedPreferencesFile.getCoinsCount());
    }
}
