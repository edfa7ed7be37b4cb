/*
 * Shows the full skin list in a RecyclerView through MainActivityFragmentAdapter, built with
 * isFirstFragment true, and downloads a skin when the adapter reports a download tap. The skin
 * list sits in a static field set by the constructor, so it outlives re-creation through the
 * no-argument constructor, while the retained instance keeps the promo list across configuration
 * changes. Each created view starts a 30-second rebind loop that onDestroyView stops.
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
import android.widget.Toast;

import java.util.List;

import brarazo.skins.mod.pe.R;
import brarazo.skins.mod.pe.adapters.MainActivityFragmentAdapter;
import brarazo.skins.mod.pe.model.CrossPromoOfferModel;
import brarazo.skins.mod.pe.model.SkinModel;
import brarazo.skins.mod.pe.utils.CheckInternetConnection;
import brarazo.skins.mod.pe.utils.ImageDownloader;

@SuppressLint("ValidFragment")
public class FirstFragment extends Fragment implements MainActivityFragmentAdapter.OnClickListener {
    private MainActivityFragmentAdapter mainActivityFragmentAdapter;
    /**
     * Static, so every instance shares the last list passed to the constructor.
     */
    private static List<SkinModel> allSkinList;
    private RecyclerView recyclerView;
    private Handler mHandler;
    /**
     * 30000 ms, a rebind every 30 seconds.
     */
    private final int mHandlerInterval = 30000;
    private List<CrossPromoOfferModel> mAppLinksList;

    /**
     * Used when the framework re-creates the fragment; the static skin list still holds its last
     * value, but mAppLinksList is null, which hides the promo card.
     */
    public FirstFragment() {}

    @SuppressLint("ValidFragment")
    public FirstFragment(List<SkinModel> allSkinList, List<CrossPromoOfferModel> mAppLinksList) {
        FirstFragment.allSkinList = allSkinList;
        this.mAppLinksList = mAppLinksList;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public static FirstFragment newInstance(List<SkinModel> allSkinList, List<CrossPromoOfferModel> mAppLinksList) {
        return new FirstFragment(allSkinList, mAppLinksList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so mAppLinksList, when the activity is re-created.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view gets a new adapter, so setLists fills an empty list rather than appending to
        // the previous one.
        View view = inflater.inflate(R.layout.list_project_layout, null);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        mainActivityFragmentAdapter = new MainActivityFragmentAdapter(getActivity(), this, true, mAppLinksList);
        recyclerView.setAdapter(mainActivityFragmentAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0));
        mainActivityFragmentAdapter.setLists(allSkinList);
        mainActivityFragmentAdapter.notifyDataSetChanged();
        createUpdater();
        return view;
    }

    /**
     * Reposts itself, rebinding every row every mHandlerInterval ms on the main thread. That
     * refreshes ad rows and the promo pick. Each call starts one more loop, which onDestroyView
     * stops.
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
        // Stops the refresh loop of this view; onCreateView starts a new one.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Downloads the chosen skin image with ImageDownloader when a connection is available, after
     * relaxing the StrictMode policy of the calling thread; otherwise shows a short error toast.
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
