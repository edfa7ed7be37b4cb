/*
 * Runs the main tabbed screen. It takes four skin lists from the launching Intent, downloads a
 * cross-promotion catalog and builds the tab pager only when that request answers, and fetches a
 * second JSON kept for the "more skins" screen. It also tracks a coin balance in
 * SharedPreferencesFile, which grows through an app-wall reward listener registered in onCreate
 * and removed in onDestroy. It also shows a banner and a full-screen interstitial, and sends a
 * conversion event on launch counts divisible by three. Static fields expose the adapter, the coin
 * label, the current tab number and the analytics parameters to other classes.
 */
package brarazo.skins.mod.pe.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.inappertising.ads.ExternalAnalyticsManager;
import com.inappertising.ads.Interstitial;
import com.inappertising.ads.SDKManager;
import com.inappertising.ads.ad.AdParametersBuilder;
import com.inappertising.ads.ad.models.Ad;
import com.inappertising.ads.appwall.utils.AppwallRewardListener;
import com.inappertising.ads.tracking.ModernTracker;
import com.inappertising.ads.views.BannerView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import brarazo.skins.mod.pe.R;
import brarazo.skins.mod.pe.enumerations.HomeTypeBlock;
import brarazo.skins.mod.pe.fragments.FirstFragment;
import brarazo.skins.mod.pe.fragments.FourthFragment;
import brarazo.skins.mod.pe.fragments.SecondFragment;
import brarazo.skins.mod.pe.fragments.ThirdFragment;
import brarazo.skins.mod.pe.model.CrossPromoOfferModel;
import brarazo.skins.mod.pe.model.SkinModel;
import brarazo.skins.mod.pe.utils.BannerUtils;
import brarazo.skins.mod.pe.utils.Constants;
import brarazo.skins.mod.pe.utils.CreateLinkUtils;
import brarazo.skins.mod.pe.utils.JsonParser;
import brarazo.skins.mod.pe.utils.Native;
import brarazo.skins.mod.pe.utils.SharedPreferencesFile;
import brarazo.skins.mod.pe.utils.VideoAdsUtils;

public class MainActivity extends BaseActivity implements Constants {

    private ViewPager pager;
    private TabLayout tabLayout;
    /**
     * Written by the adapter's getItem on each call and returned from it.
     */
    private Fragment fragment = null;
    private List<SkinModel> firstSkinModelList;
    private List<SkinModel> secondSkinModelList;
    private List<SkinModel> thirdSkinModelList;
    private List<SkinModel> fourthSkinModelList;
    public static TabFragmentPagerAdapter adapter;
    private List<CrossPromoOfferModel> mAppLinksList;
    /**
     * Static and null until setParams runs in the first MainActivity onCreate, so
     * getAnalyticsParams returns null before that.
     */
    private static HashMap<String, String> analyticsParams;
    private String language;
    /**
     * Stays an empty object unless the request below returns a non-null result; the "more skins"
     * screen then shows an empty list.
     */
    private JSONObject jsonObject = new JSONObject();
    private LinearLayout bannerLayout;
    private BannerView bannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Preferences are initialised before the coin count is read further down.
        SharedPreferencesFile.initSharedReferences(this);
        VideoAdsUtils.preload(this);
        language = Locale.getDefault().getLanguage();
        tabLayout = findViewById(R.id.tabLayout);
        Native.setActivity(this);
        Native.refresh();

        AQuery aqCollection = new AQuery(this);
        // Asynchronous, so the popup may use the empty default if opened before the response
        // arrives.
        aqCollection.ajax("https://www.promo-host.example/promo/cros.json", JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                if (object != null) {
                    MainActivity.this.jsonObject = object;
                }
            }
        });


        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.desc_app));
        setParams();
        coinsCount = findViewById(R.id.coins_count);
        // coinsCount must be assigned before the reward listener can update it.
        coinsCount.setText(String.valueOf(SharedPreferencesFile.getCoinsCount()));
        Bundle bundle = this.getIntent().getExtras();
        if (rewardListener != null) {
            SDKManager.addRewardListener(rewardListener);
        }
        // Without extras, the four lists stay null and are passed as null to the fragments.
        if (bundle != null) {
            firstSkinModelList = (List<SkinModel>) bundle.getSerializable(FIRST_SKIN_MODEL_LIST);
            secondSkinModelList = (List<SkinModel>) bundle.getSerializable(SECOND_SKIN_MODEL_LIST);
            thirdSkinModelList = (List<SkinModel>) bundle.getSerializable(THIRD_SKIN_MODEL_LIST);
            fourthSkinModelList = (List<SkinModel>) bundle.getSerializable(FOURTH_SKIN_MODEL_LIST);
        }

        // The pager and tabs are set up only in this request's callback, so they appear once it
        // completes.
        loadCrossPromo("https://catalog-host.example/crosspromo_catalog.json", this);

        findViewById(R.id.layout_coins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKManager.showIncentAppWall(MainActivity.this, false, "Get free coins", false, "COIN", 1);
            }
        });

        CreateLinkUtils.initMapCreatedLink();

        sendConversion();

        bannerLayout = findViewById(R.id.banner_layout);
        bannerView = findViewById(R.id.banner_view);
        initBanner();
    }

    public static HashMap<String, String> getAnalyticsParams() {
        return analyticsParams;
    }

    /**
     * The values come from string resources and are sent with coin tracking events.
     */
    public void setParams() {
        analyticsParams = new HashMap<>();
        analyticsParams.put("aff", getString(R.string.aff_id));
        analyticsParams.put("pub", getString(R.string.user_id));
        analyticsParams.put("app", getString(R.string.app_key));
        analyticsParams.put("market", getString(R.string.market));
        analyticsParams.put("created_date", getString(R.string.created_date));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.action_dots:
                showPopup();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void showPopup() {
        View menuItemView = findViewById(R.id.action_dots);
        PopupMenu popupMenu = new PopupMenu(this, menuItemView);
        Menu menu = popupMenu.getMenu();
        MenuInflater inflate = popupMenu.getMenuInflater();
        inflate.inflate(R.menu.popup, menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.instruction:
                        Intent instructionIntent = new Intent(MainActivity.this, InstructionActivity.class);
                        MainActivity.this.startActivity(instructionIntent);
                        return true;
                    case R.id.more_skins:
                        // Constructing the instance only sets CrossreferActivity's static
                        // jsonObject; the Intent carries the class, and the new screen reads that
                        // static in its onCreate.
                        CrossreferActivity crossreferActivity = new CrossreferActivity(jsonObject);
                        Intent intent = new Intent(MainActivity.this, crossreferActivity.getClass());
                        MainActivity.this.startActivity(intent);
                        return true;
                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }

    /**
     * 1-based number of the current tab, updated by the pager listener in createAdapter.
     */
    public static int fragmentNumber;
    public static TextView coinsCount;

    /**
     * Maps pager positions to HomeTypeBlock constants by ordinal; the tab count comes from the
     * title arrays, so they must not be longer than HomeTypeBlock.values().
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter  {

        TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (HomeTypeBlock.values()[position]) {

                case FIRST:
                    // Every fragment gets the same cross-promo link list parsed in loadCrossPromo.
                    fragment = FirstFragment.newInstance(firstSkinModelList, mAppLinksList);
                    break;
                case SECOND:
                    fragment = SecondFragment.newInstance(secondSkinModelList, mAppLinksList);
                    break;

                case THIRD:
                    fragment = ThirdFragment.newInstance(thirdSkinModelList, mAppLinksList);
                    break;
                case FOURTH:
                    fragment = FourthFragment.newInstance(fourthSkinModelList, mAppLinksList);
                    break;
            }

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any default language code containing "ru" selects the Russian title array; e.g. "ru"
            // gives HOME_BLOCK_LIST_RU[position], "en" gives HOME_BLOCK_LIST[position].
            return language.contains("ru") ? HOME_BLOCK_LIST_RU[position] : HOME_BLOCK_LIST[position];
        }

        @Override
        public int getCount() {

            return language.contains("ru") ? HOME_BLOCK_LIST_RU.length : HOME_BLOCK_LIST.length;

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever the adapter is
            // notified.
            return POSITION_NONE;
        }
    }

    @Override
    protected void onResume() {
        // Preloads again on every resume, so a video is ready after returning from another screen.
        VideoAdsUtils.preload(MainActivity.this);
        super.onResume();
    }


    @Override
    public void onDestroy() {
        // Releases what onCreate set up: the banner, the reward listener added there, the video
        // and interstitial ads, and the metrics, before the superclass teardown.
        bannerDestroy();
        bannerView = null;
        SDKManager.removeRewardListener(rewardListener);
        SDKManager.destroyVideoAd();
        SDKManager.destroyInterstitialAd();
        ExternalAnalyticsManager.stopAllMetrics(this);
        super.onDestroy();
    }

    public AppwallRewardListener rewardListener = new AppwallRewardListener() {

        @Override
        public void onInstallOffer(final int payout) {

            runOnUiThread(new Runnable() {
                @Override
                @SuppressLint("StringFormatMatches")
                public void run() {
                    ModernTracker.getInstance(MainActivity.this).sendEvent(GETTING_COINS, getAnalyticsParams());
                    Toast.makeText(MainActivity.this, String.format(getString(R.string.added_coins), payout), Toast.LENGTH_SHORT).show();
                    // Adds the payout to the stored total and shows the new total; e.g. 10 stored
                    // plus payout 5 gives 15.
                    SharedPreferencesFile.setCoinsCount(SharedPreferencesFile.getCoinsCount() + payout);
                    coinsCount.setText(String.valueOf(SharedPreferencesFile.getCoinsCount()));
                }
            });
        }
    };

    private void initBanner() {
        if(bannerView != null && bannerLayout != null) {
            bannerView.loadAd(BannerUtils.getAdParams(this));
            bannerView.setListener(new BannerView.Listener() {
                @Override
                public void onAdLoaded() {
                    bannerLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdLoadFailed() {
                    // Unlike InstructionActivity, a failed load also hides the container.
                    bannerLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    private void bannerDestroy() {
        if(bannerView != null) {
            bannerView.destroy();
        }
        if(bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    private void sendConversion() {
        // Example: n = 6 gives 6 % 3 = 0 and the event is sent; n = 7 gives 1 and it is skipped.
        // The interstitial is requested in every case.
        int n = SDKManager.getCountRunning(this);
        Log.d("qwerty", "not " + String.valueOf(n));

        // Conversion is reported on every third launch
        if (n % 3 == 0) {
            ModernTracker
                    .getInstance(getApplicationContext())
                    .sendEvent(
                            ModernTracker.TrackEvent.CONVERSION,
                            AdParametersBuilder
                                    .createTypicalBuilder(this)
                                    .build()
                                    .toMap()
                    );
            Log.d("qwerty", String.valueOf(n) + " Conversion");
        }
        showFullScreen();
    }

    private void showFullScreen() {
        // The listener is registered before preloadInterstitialAd so callbacks from that preload
        // reach it.
        SDKManager.createInterstitialAd(this, BannerUtils.getFSParams(this));

        Interstitial.InterstitialListener interstitialListener = new Interstitial.InterstitialListener() {
            @Override
            public void onOptLoadFailed(Interstitial.ErrorCode errorCode) {
                SDKManager.destroyInterstitialAd();
            }

            @Override
            public void onAdReady(Ad ad) {
                // Shown as soon as it is ready; failures and dismissal all destroy the ad so the
                // next launch starts fresh.
                SDKManager.showInterstitialAd();
            }

            @Override
            public void onAdReadyFailed(Interstitial.ErrorCode errorCode) {
                SDKManager.destroyInterstitialAd();
            }

            @Override
            public void onAdShow(Ad ad) {
            }

            @Override
            public void onAdClick(Ad ad) {
            }

            @Override
            public void onDismiss(Ad ad) {
                SDKManager.destroyInterstitialAd();
            }
        };

        SDKManager.setInterstitialListener(interstitialListener);
        SDKManager.preloadInterstitialAd();
    }

    private void loadCrossPromo(String link, final Context context) {
        AQuery aQuery = new AQuery(this);
        aQuery.ajax(link, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                // The parsed list must be set before createAdapter, because getItem passes it to
                // each fragment.
                mAppLinksList = JsonParser.parseLinkModel(object, context);
                createAdapter();
            }
        });
    }

    private void createAdapter() {
        adapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Keeps up to three pages on each side alive, so with four tabs none is destroyed while
        // swiping.
        pager.setOffscreenPageLimit(3);
        tabLayout = findViewById(R.id.tabLayout);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Also updated while scrolling, where position is the leftmost visible page; e.g.
                // mid-swipe from the first to the second tab it stays 1 until the page settles.
                fragmentNumber = position + 1;
            }

            @Override
            public void onPageSelected(int position) {
                fragmentNumber = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after setAdapter so the tabs take their titles from getPageTitle.
        tabLayout.setupWithViewPager(pager);
    }
}
