/*
 * Shows a list of skins in a RecyclerView and, when a skin is tapped, downloads that skin's file
 * in the background. The skin list and the cross-promo offer list come in through the two-argument
 * constructor or newInstance. onCreateView calls init, which builds the adapter with both lists;
 * the adapter then calls onClick with the tapped SkinModel. After the view is built, a main-thread
 * Handler re-notifies the adapter every 30 seconds until onDestroyView clears it. The skin list is
 * static, so every SecondFragment instance shares it, and it holds the list from the most recent
 * constructor call.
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
public class SecondFragment extends Fragment implements MainActivityFragmentAdapter.OnClickListener {

    private static List<SkinModel> allSkinList;
    /**
     * Per instance and passed to the adapter as is; the no-argument constructor leaves it null.
     */
    private List<CrossPromoOfferModel> mAppLinksList;
    private RecyclerView recyclerView;
    private MainActivityFragmentAdapter mainActivityFragmentAdapter;
    private Handler mHandler;
    /**
     * Refresh delay in milliseconds: 30000 ms is 30 seconds.
     */
    private final int mHandlerInterval = 30000;
    /**
     * Root view that init builds and onCreateView returns.
     */
    private View view;

    /**
     * When the framework recreates the fragment it uses this constructor, which sets neither list,
     * so the static skin list keeps whatever an earlier constructor stored.
     */
    public SecondFragment() {
        // Required empty public constructor
    }

    @SuppressLint("ValidFragment")
    public SecondFragment(List<SkinModel> allSkin, List<CrossPromoOfferModel> mAppLinksList) {
        allSkinList = allSkin;
        this.mAppLinksList = mAppLinksList;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public static SecondFragment newInstance(List<SkinModel> allSkin, List<CrossPromoOfferModel> mAppLinksList) {
        return new SecondFragment(allSkin, mAppLinksList);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run first because it is what assigns the view field returned here.
        init(inflater);
        return view;
    }

    private void init(LayoutInflater inflater) {

        mainActivityFragmentAdapter = new MainActivityFragmentAdapter(getActivity(), this, true, mAppLinksList);
        // Inflating with a null parent means the layout's root layout parameters are not resolved
        // against the container.
        view = inflater.inflate(R.layout.list_project_layout, null);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mainActivityFragmentAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0));
        // The adapter is given the list itself, and the explicit notify draws its rows.
        mainActivityFragmentAdapter.setLists(allSkinList);
        mainActivityFragmentAdapter.notifyDataSetChanged();

        createUpdater();

    }

    /**
     * Posts a runnable that reschedules itself: each run notifies the adapter and posts itself
     * again 30000 ms later. The first refresh therefore comes 30 s after the view is created, and
     * the refreshes repeat until onDestroyView empties the handler's queue.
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
     * Called by the adapter for a tapped skin. With a connected network it starts an
     * ImageDownloader for the skin's link and image name; without one it only shows the
     * internet-error toast.
     */
    @Override
    public void onClick(SkinModel skinModel) {
        if (CheckInternetConnection.internetEnabled(getActivity())) {
            // Replaces the main thread's StrictMode policy with one that permits everything, and
            // that policy stays in force after this method returns.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            ImageDownloader downloadFile = new ImageDownloader(getActivity(), skinModel.getLinkUrl(), skinModel.getImgName());
            // The ImageDownloader constructor has already posted the progress notification;
            // execute runs the download off the main thread.
            downloadFile.execute(skinModel.getLinkUrl());
        } else {
            Toast toastInetError = Toast.makeText(getActivity(), getActivity().getString(R.string.internet_error), Toast.LENGTH_SHORT);
            toastInetError.show();
        }
    }
}
