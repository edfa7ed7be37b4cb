/*
 * Builds one flat list of skins from the bundled skinjson.json by joining four category arrays in
 * order. It shows the list in a vertical RecyclerView whose rows load each icon through the image
 * loader that BaseActivity set up. A row's download button first checks the connection. If online
 * it starts an ImageDownloader task for that skin's link and file name, and if offline it only
 * shows a toast.
 */
package brarazo.skins.mod.pe.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brarazo.skins.mod.pe.R;
import brarazo.skins.mod.pe.model.SkinModel;
import brarazo.skins.mod.pe.utils.CheckInternetConnection;
import brarazo.skins.mod.pe.utils.Constants;
import brarazo.skins.mod.pe.utils.ImageDownloader;
import brarazo.skins.mod.pe.utils.JsonParserSkinModel;

/**
 * The screen bought with "get all skins": every skin of the four categories, all unlocked, each
 * with its download.
 */
public class LandingActivity extends BaseActivity {

    /**
     * Keys of the top-level JSON object, read in this order. The list therefore shows all
     * first-category skins, then all second-category skins, and so on.
     */
    private static final String[] CATEGORIES = {"first", "second", "third", "fourth"};
    /**
     * Filled once in onCreate before the adapter is attached. The adapter reads it by position and
     * never changes it.
     */
    private final List<SkinModel> skinModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_project_layout);
        // A JSONException from any category, such as a missing key or a bad entry, stops the loop.
        // Categories added before it stay in the list and the rest are left out. If the first
        // category fails, no rows show.
        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset("skinjson.json"));
            for (String category : CATEGORIES) {
                skinModelList.addAll(JsonParserSkinModel.parseJSON(obj.getJSONArray(category)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SkinAdapter());
    }

    private void download(SkinModel skinModel) {
        if (CheckInternetConnection.internetEnabled(this)) {
            new ImageDownloader(this, skinModel.getLinkUrl(), skinModel.getImgName()).execute(skinModel.getLinkUrl());
        } else {
            Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

    private class SkinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.skin_item_list, parent, false);
            // The anonymous holder caches nothing, so each bind looks up the icon and button views
            // by id.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SkinModel skinModel = skinModelList.get(position);
            ImageLoader.getInstance().displayImage(skinModel.getIconPath(),
                    (ImageView) holder.itemView.findViewById(R.id.icon_game_main), Constants.optionsCustomProgress);
            // The listener is replaced on every bind, so a recycled row downloads the skin it
            // shows now rather than the one it showed before.
            holder.itemView.findViewById(R.id.download_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    download(skinModel);
                }
            });
        }

        @Override
        public int getItemCount() {
            return skinModelList.size();
        }
    }
}
