/*
 * Shows a list of skins in a RecyclerView and downloads the tapped skin's file in the background.
 * The skin list and the cross-promo offer list come in through the two-argument constructor or
 * newInstance. The instance is retained, so its fields survive activity recreation while
 * onCreateView builds a new view and adapter each time. A main-thread Handler re-notifies the
 * adapter every 30 seconds until onDestroyView removes its callbacks. The skin list is static and
 * shared by all instances.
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
public class ThirdFragment extends Fragment implements MainActivityFragmentAdapter.OnClickListener {

    private static List<SkinModel> allSkinList;
    /**
     * Set only by the two-argument constructor; it stays null for an instance built with no
     * arguments.
     */
    private List<CrossPromoOfferModel> mAppLinksList;
    private RecyclerView recyclerView;
    private MainActivityFragmentAdapter mainActivityFragmentAdapter;
    private Handler mHandler;
    /**
     * Refresh delay in milliseconds, 30 seconds.
     */
    private final int mHandlerInterval = 30000;

    public ThirdFragment() {
        // Required empty public constructor
    }

    @SuppressLint("ValidFragment")
    public ThirdFragment(List<SkinModel> allSkin, List<CrossPromoOfferModel> mAppLinksList) {
        allSkinList = allSkin;
        this.mAppLinksList = mAppLinksList;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public static ThirdFragment newInstance(List<SkinModel> allSkin, List<CrossPromoOfferModel> mAppLinksList) {
        return new ThirdFragment(allSkin, mAppLinksList);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance skips onCreate on recreation but still gets onCreateView, so the
        // lists set in the constructor remain available to the new adapter.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view stays local because onCreateView returns it directly.
        View view = inflater.inflate(R.layout.list_project_layout, null);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // A fresh adapter is built for every view, each with this fragment as its click listener.
        mainActivityFragmentAdapter = new MainActivityFragmentAdapter(getActivity(), this, true, mAppLinksList);
        recyclerView.setAdapter(mainActivityFragmentAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0));
        // Hands over the static list, then notifies so the rows are drawn.
        mainActivityFragmentAdapter.setLists(allSkinList);
        mainActivityFragmentAdapter.notifyDataSetChanged();
        createUpdater();
        return view;
    }

    /**
     * Each run notifies the adapter and posts itself again after 30000 ms, so refreshes continue
     * until onDestroyView empties the handler's queue. A new Handler is created per view, and that
     * handler is the one the destroy step clears.
     */
    private void createUpdater() {
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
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
     * Starts a background download of the tapped skin when a network is connected, and otherwise
     * shows the internet-error toast.
     */
    @Override
    public void onClick(SkinModel skinModel) {
        if (CheckInternetConnection.internetEnabled(getActivity())) {
            // Sets a permit-all StrictMode policy on the calling thread, and it stays in effect
            // after this method returns.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            ImageDownloader downloadFile = new ImageDownloader(getActivity(), skinModel.getLinkUrl(), skinModel.getImgName());
            downloadFile.execute(skinModel.getLinkUrl());
        } else {
            Toast toastInetError = Toast.makeText(getActivity(), getActivity().getString(R.string.internet_error), Toast.LENGTH_SHORT);
            toastInetError.show();
        }
    }
}
