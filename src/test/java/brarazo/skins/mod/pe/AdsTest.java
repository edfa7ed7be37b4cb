/*
 * Runs Robolectric tests that reach the main screen through the splash screen via AppDriver. They
 * check the coin balance, the banner, the interstitial, conversion tracking, the native ad row and
 * the lists' periodic refresh. Ad and tracking activity is seen only through log lines under one
 * tag, which AppDriver.logged and AppDriver.events count. Those counts therefore add up over
 * everything a test has done so far.
 */
package brarazo.skins.mod.pe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import brarazo.skins.mod.pe.activities.MainActivity;
import brarazo.skins.mod.pe.fragments.FirstFragment;
import brarazo.skins.mod.pe.fragments.FourthFragment;
import brarazo.skins.mod.pe.fragments.SecondFragment;
import brarazo.skins.mod.pe.fragments.ThirdFragment;
import brarazo.skins.mod.pe.utils.SharedPreferencesFile;

/** Coins and ads on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void tearDown() {
        AppDriver.leaveAll();
    }

    @Test
    public void coinsShowTheBalanceAndGrowOnlyByAReward() throws Exception {
        // Preferences are set before the screen starts, so the label already reads 10 when it is
        // first shown.
        AppDriver.setCoins(10);
        MainActivity main = AppDriver.startMain().get();
        TextView label = main.findViewById(R.id.coins_count);
        assertEquals("10", label.getText().toString());

        // Tapping the coins area only opens the offer wall. The stored balance stays at 10 until a
        // reward arrives.
        main.findViewById(R.id.layout_coins).performClick();
        assertEquals(1, AppDriver.logged("app wall shown Get free coins"));
        assertEquals(10, SharedPreferencesFile.getCoinsCount());

        // Calls the reward listener directly, as the ad SDK would. The toast is posted to the main
        // looper, so the queue is run before checking. Traced: 10 plus 5 gives 15 in storage and
        // in the label, with one GETTING_COINS event.
        main.rewardListener.onInstallOffer(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.format(main.getString(R.string.added_coins), 5), ShadowToast.getTextOfLatestToast());
        assertEquals(15, SharedPreferencesFile.getCoinsCount());
        assertEquals("15", label.getText().toString());
        assertEquals(1, AppDriver.events("GETTING_COINS"));
    }

    @Test
    public void bannerFullScreenAdAndConversionEveryThirdRunUntilLeaving() throws Exception {
        ActivityController<MainActivity> run = AppDriver.startMain();
        // Later runs reuse the intent the splash screen sent, so each restart gets the same
        // extras.
        Intent fromSplash = run.get().getIntent();
        assertEquals(View.VISIBLE, run.get().findViewById(R.id.banner_layout).getVisibility());
        assertEquals(1, AppDriver.logged("interstitial shown"));

        // The conversion events counted after each of three runs.
        String conversions = "" + AppDriver.events("CONVERSION");
        // Runs 2 and 3 each destroy the previous screen before starting a new one. The counts
        // after runs 1, 2 and 3 are 0, 0 and 1, so only the third start tracks a conversion.
        for (int i = 2; i <= 3; i++) {
            run.pause().stop().destroy();
            run = AppDriver.startMain(fromSplash);
            conversions += " " + AppDriver.events("CONVERSION");
        }
        assertEquals("0 0 1", conversions);

        run.pause().stop().destroy();
        // After the last destroy the banner is hidden, and each of the three runs has logged one
        // metrics stop.
        assertEquals(View.GONE, run.get().findViewById(R.id.banner_layout).getVisibility());
        assertEquals(3, AppDriver.logged("metrics stopped"));
    }

    @Test
    public void nativeRowShowsTheAdAndItsClickOpensTheLink() throws Exception {
        MainActivity main = AppDriver.startMain().get();
        // The list's updater rebinds every row after 30 s, by then with the ad loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        View page = AppDriver.page(main, FirstFragment.class);
        // Position 5 is the list's native ad row. Its visible texts, in drawing order, are the
        // ad's title, description and button label.
        View ad = AppDriver.row(page, 5);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.native_outer_view).getVisibility());
        assertEquals("[Placeholder ad, A sample native ad from the stand-in SDK., Open]", AppDriver.texts(ad).toString());
        assertTrue(AppDriver.events("NATIVE_SHOW") > 0);

        // The click starts an ACTION_VIEW for the ad's link and tracks exactly one NATIVE_CLICK.
        ad.findViewById(R.id.native_outer_view).performClick();
        assertEquals("https://ads.example/native", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(1, AppDriver.events("NATIVE_CLICK"));
    }

    @Test
    public void leavingTheScreenStopsTheListsRefresh() throws Exception {
        AppDriver.setCoins(0);
        // With the fourth tab unlocked, all four pages build their lists, so each of them gets an
        // observer.
        SharedPreferencesFile.setFourthFragmentUnlocked(true);
        ActivityController<MainActivity> run = AppDriver.startMain();
        // A one-element array lets the anonymous observer increment a counter owned by the test
        // method.
        int[] refreshes = {0};
        for (Class<? extends Fragment> page : Arrays.asList(FirstFragment.class, SecondFragment.class, ThirdFragment.class, FourthFragment.class)) {
            ((RecyclerView) AppDriver.page(run.get(), page).findViewById(R.id.recyclerView)).getAdapter()
                    .registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                        @Override
                        public void onChanged() {
                            refreshes[0]++;
                        }
                    });
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // One 31-second advance makes each of the four pages refresh once, giving 4.
        assertEquals(4, refreshes[0]);
        run.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // After destroy, the same advance leaves the count at 4, so no page's updater fired again.
        assertEquals(4, refreshes[0]);
    }
}
