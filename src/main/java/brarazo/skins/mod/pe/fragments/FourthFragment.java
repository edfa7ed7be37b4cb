/*
 * Shows the same skin list as FirstFragment once a page unlock is stored in SharedPreferencesFile,
 * and a lock screen until then. On the lock screen one button opens the SDKManager incentive wall
 * and the other spends 30 coins to set the unlock flag. The flag is read only in onCreateView, so
 * the list replaces the lock screen only when the view is created again. The unlocked list runs
 * the same 30-second rebind loop as FirstFragment.
 */
package brarazo.skins.mod.pe.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.inappertising.ads.SDKManager;
import com.inappertising.ads.tracking.ModernTracker;

import java.util.List;

import brarazo.skins.mod.pe.R;
import brarazo.skins.mod.pe.activities.MainActivity;
import brarazo.skins.mod.pe.adapters.MainActivityFragmentAdapter;
import brarazo.skins.mod.pe.model.CrossPromoOfferModel;
import brarazo.skins.mod.pe.model.SkinModel;
import brarazo.skins.mod.pe.utils.CheckInternetConnection;
import brarazo.skins.mod.pe.utils.Constants;
import brarazo.skins.mod.pe.utils.ImageDownloader;
import brarazo.skins.mod.pe.utils.NoCoinsDialog;
import brarazo.skins.mod.pe.utils.SharedPreferencesFile;

@SuppressLint("ValidFragment")
public class FourthFragment extends Fragment implements MainActivityFragmentAdapter.OnClickListener {
    /**
     * Static and shared by all instances, as in FirstFragment.
     */
    private static List<SkinModel> allSkinList;
    private MainActivityFragmentAdapter mainActivityFragmentAdapter;
    private RecyclerView recyclerView;
    private Handler mHandler;
    private final int mHandlerInterval = 30000;
    private List<CrossPromoOfferModel> mAppLinksList;

    /**
     * Used on re-creation by the framework; mAppLinksList is then null and the promo card stays
     * hidden.
     */
    public FourthFragment() {}

    @SuppressLint("ValidFragment")
    public FourthFragment(List<SkinModel> allSkinList, List<CrossPromoOfferModel> mAppLinksList) {
        FourthFragment.allSkinList = allSkinList;
        this.mAppLinksList = mAppLinksList;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public static FourthFragment newInstance(List<SkinModel> allSkinList, List<CrossPromoOfferModel> mAppLinksList) {
        return new FourthFragment(allSkinList, mAppLinksList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View lockView;
        final View view;
        // The stored flag decides the whole view; the adapter and the refresh loop exist only when
        // unlocked, so mainActivityFragmentAdapter and mHandler stay null on the lock screen.
        if (SharedPreferencesFile.isFourthFragmentUnlocked()) {
            view = inflater.inflate(R.layout.list_project_layout, null);
            recyclerView = view.findViewById(R.id.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            mainActivityFragmentAdapter = new MainActivityFragmentAdapter(getActivity(), this, true, mAppLinksList);
            recyclerView.setAdapter(mainActivityFragmentAdapter);
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0));
            mainActivityFragmentAdapter.setLists(allSkinList);
            mainActivityFragmentAdapter.notifyDataSetChanged();
            createUpdater();
        } else {
            lockView = inflater.inflate(R.layout.lock_layout, null);
            view = lockView;
            Button buttonGetCoins = lockView.findViewById(R.id.freeCoins);
            Button buttonUnlock = lockView.findViewById(R.id.unlock);
            buttonGetCoins.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the SDKManager incentive app wall for earning coins.
                    SDKManager.showIncentAppWall(lockView.getContext(), false, "Get free coins", false, "COIN", 1);
                }
            });

            buttonUnlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlocking costs 30 coins: with 45 coins the flag is set and 15 remain; with
                    // 29 only the no-coins dialog shows.
                    if (SharedPreferencesFile.getCoinsCount() >= 30) {
                        SharedPreferencesFile.setFourthFragmentUnlocked(true);
                        SharedPreferencesFile.setCoinsCount(SharedPreferencesFile.getCoinsCount() - 30);
                        ModernTracker.getInstance(getContext()).sendEvent(Constants.SPENDING_COINS_PAGES, MainActivity.getAnalyticsParams());
                        MainActivity.coinsCount.setText(String.valueOf(SharedPreferencesFile.getCoinsCount()));
                        newInstance(allSkinList, mAppLinksList);
                        // This lock view is not swapped in place; the list appears when
                        // onCreateView runs again and reads the stored flag, and
                        // MainActivity.adapter is asked to refresh its data.
                        MainActivity.adapter.notifyDataSetChanged();
                    } else {
                        NoCoinsDialog.showDialog(lockView.getContext());
                    }
                }
            });
        }
        return view;
    }

    /**
     * Same loop as in FirstFragment: rebinds every row every mHandlerInterval ms on the main
     * thread, reposting itself until onDestroyView removes its callbacks.
     */
    private void createUpdater() {
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mainActivityFragmentAdapter.notifyDataSetChanged();
                mHandler.postDelayed(this, mHandlerInterval);
            }
        }, mHandlerInterval);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the unlocked list has a refresh loop; onCreateView starts a new one.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Same download flow as FirstFragment: ImageDownloader when connected, after relaxing
     * StrictMode on this thread; an error toast otherwise.
     */
    @Override
    public void onClick(SkinModel skinModel) {
        if (CheckInternetConnection.internetEnabled(getActivity())) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            ImageDownloader downloader = new ImageDownloader(getActivity(), skinModel.getLinkUrl(), skinModel.getImgName());
            downloader.execute(skinModel.getLinkUrl());
        } else {
            Toast toastInetError = Toast.makeText(getActivity(), getActivity().getString(R.string.internet_error), Toast.LENGTH_SHORT);
            toastInetError.show();
        }
    }
}
