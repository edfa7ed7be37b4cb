/*
 * Drives the app's start: SplashActivity opening MainActivity with the four skin lists after a
 * touch, the main screen's title, balance and four tabs without a network, and the options popup
 * leading to InstructionActivity and "More skins". Each test builds its activities through
 * AppDriver, and tearDown leaves them all.
 */
package brarazo.skins.mod.pe;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import brarazo.skins.mod.pe.activities.CrossreferActivity;
import brarazo.skins.mod.pe.activities.InstructionActivity;
import brarazo.skins.mod.pe.activities.MainActivity;
import brarazo.skins.mod.pe.activities.SplashActivity;
import brarazo.skins.mod.pe.fragments.FirstFragment;
import brarazo.skins.mod.pe.fragments.SecondFragment;
import brarazo.skins.mod.pe.utils.Constants;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        AppDriver.leaveAll();
    }

    @Test
    public void splashOpensTheMainScreenWithTheFourListsSoonAfterATouch() throws Exception {
        SplashActivity splash = AppDriver.startSplash().get();
        assertTrue(AppDriver.texts(splash.getWindow().getDecorView()).contains(splash.getString(R.string.app_name)));
        long touched = System.currentTimeMillis();
        // A single ACTION_DOWN at (0, 0) is the touch that moves on from the splash.
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent main = AppDriver.nextStartedActivity(splash);
        // The main screen must be started within 2000 ms of the touch.
        assertTrue(System.currentTimeMillis() - touched < 2000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        for (String key : new String[] {Constants.FIRST_SKIN_MODEL_LIST, Constants.SECOND_SKIN_MODEL_LIST,
                Constants.THIRD_SKIN_MODEL_LIST, Constants.FOURTH_SKIN_MODEL_LIST}) {
            // Each of the four lists carries three skins.
            assertEquals(key, 3, ((List<?>) main.getSerializableExtra(key)).size());
        }
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenShowsTitleBalanceAndFourTabsOfSkinsOffline() throws Exception {
        MainActivity main = AppDriver.startMain().get();
        assertEquals(main.getString(R.string.desc_app), ((Toolbar) main.findViewById(R.id.my_awesome_toolbar)).getTitle());
        // No coins were set, so the balance starts at 0.
        assertEquals("0", ((TextView) main.findViewById(R.id.coins_count)).getText().toString());
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            // The tab titles follow Constants.HOME_BLOCK_LIST in order.
            assertEquals(Constants.HOME_BLOCK_LIST[i], tabs.getTabAt(i).getText());
        }
        // The first category's skins are always open; the second's priced ones are locked.
        View first = AppDriver.page(main, FirstFragment.class);
        View second = AppDriver.page(main, SecondFragment.class);
        assertEquals("Download", AppDriver.buttonText(AppDriver.row(first, 4)));
        assertEquals("Unlock 20", AppDriver.buttonText(AppDriver.row(second, 4)));
    }

    @Test
    public void popupOpensInstructionAndMoreSkins() throws Exception {
        MainActivity main = AppDriver.startMain().get();
        // The dots item is handled, returning true, and opens the popup picked from below.
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.action_dots)));
        // Item 0 opens the instructions; item 1 opens the "More skins" screen.
        Intent instruction = AppDriver.choose(main, 0);
        assertEquals(InstructionActivity.class.getName(), instruction.getComponent().getClassName());
        assertEquals(CrossreferActivity.class.getName(), AppDriver.choose(main, 1).getComponent().getClassName());

        // Built with the captured intent so the screen starts as the popup launched it.
        InstructionActivity screen = AppDriver.track(Robolectric.buildActivity(InstructionActivity.class, instruction).setup()).get();
        assertEquals(screen.getString(R.string.instruction_text_header), screen.getSupportActionBar().getTitle());
        assertTrue(AppDriver.texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.instruction_text)));
        // The banner is shown asynchronously, so the test waits until it is visible.
        AppDriver.waitFor("the banner", () -> screen.findViewById(R.id.banner_layout).getVisibility() == View.VISIBLE);
        // The home arrow finishes the instruction screen.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }
}
