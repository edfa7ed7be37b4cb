/*
 * Shows the instructions screen with a toolbar whose up arrow closes it, plus a banner ad. The
 * banner loads in onCreate, its container is made visible only after an ad has loaded, and
 * onDestroy destroys the banner and hides the container again.
 */
package brarazo.skins.mod.pe.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.inappertising.ads.views.BannerView;

import brarazo.skins.mod.pe.R;
import brarazo.skins.mod.pe.utils.BannerUtils;

public class InstructionActivity extends BaseActivity {

    private LinearLayout bannerLayout;
    private BannerView bannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_istruction);

        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.instruction_text_header));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bannerLayout = findViewById(R.id.banner_layout);
        bannerView = findViewById(R.id.banner_view);
        initBanner();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home button, closes the screen
        onBackPressed();

        // Runs after onBackPressed has already started finishing the activity.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bannerDestroy();
        bannerView = null;
    }

    private void initBanner() {
        // Skips loading when the layout lacks either banner view.
        if(bannerView != null && bannerLayout != null) {
            bannerView.loadAd(BannerUtils.getAdParams(this));
            bannerView.setListener(new BannerView.Listener() {
                @Override
                public void onAdLoaded() {
                    bannerLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdLoadFailed() {
                }
            });
        }
    }

    /**
     * Both steps are null-checked, so this is harmless if initBanner never ran.
     */
    private void bannerDestroy() {
        if(bannerView != null) {
            bannerView.destroy();
        }
        if(bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
    }
}
