package brarazo.skins.mod.pe.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import brarazo.skins.mod.pe.R;
import brarazo.skins.mod.pe.model.CrossreferModel;

/**
 * Rows of the "More skins" list; a tap opens the app's store page.
 */
public class CrossReferAdapter extends RecyclerView.Adapter<CrossReferAdapter.ViewHolder> {

    /**
     * Used both to load icons and to start the store activity.
     */
    private final Context context;
    /**
     * The caller's list reference is kept as given. The adapter reads whatever that list holds at
     * bind time.
     */
    private final List<CrossreferModel> crossreferModels;

    public CrossReferAdapter(Context context, List<CrossreferModel> crossreferModels) {
        this.context = context;
        this.crossreferModels = crossreferModels;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;
        private final TextView description;

        ViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.crossrefer_icon);
            title = v.findViewById(R.id.crossrefer_title);
            description = v.findViewById(R.id.crossrefer_description);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crossrefer, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CrossreferModel model = crossreferModels.get(position);
        holder.title.setText(model.getTitle());
        holder.description.setText(model.getDescription());
        // Picasso refuses an empty path, so a campaign without an icon shows none.
        if (!TextUtils.isEmpty(model.getIconPath())) {
            Picasso.with(context).load(model.getIconPath()).into(holder.icon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + model.getPackageName())));
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per campaign. An empty list shows no rows.
        return crossreferModels.size();
    }
}
