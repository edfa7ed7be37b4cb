/*
 * Binds a RecyclerView list that mixes skin rows with extra rows: an unlock-all button at position
 * 0, a cross-promo card at position 2, a native ad at every other multiple of five, and one more
 * native ad as the last row. getItemViewType and onCreateViewHolder pick the layout from the
 * position alone, and onBindViewHolder fills it. checkRealPosition maps a list position back to an
 * index in itemsList. Prices are checked against the coin count in SharedPreferencesFile, and
 * bought skins are recorded through CreateLinkUtils, after which every row is rebound.
 */
package brarazo.skins.mod.pe.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inappertising.ads.tracking.ModernTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import brarazo.skins.mod.pe.R;
import brarazo.skins.mod.pe.activities.LandingActivity;
import brarazo.skins.mod.pe.activities.MainActivity;
import brarazo.skins.mod.pe.model.CrossPromoOfferModel;
import brarazo.skins.mod.pe.model.SkinModel;
import brarazo.skins.mod.pe.utils.Constants;
import brarazo.skins.mod.pe.utils.CreateLinkUtils;
import brarazo.skins.mod.pe.utils.Native;
import brarazo.skins.mod.pe.utils.NoCoinsDialog;
import brarazo.skins.mod.pe.utils.SharedPreferencesFile;
import brarazo.skins.mod.pe.utils.VideoAdsUtils;

public class MainActivityFragmentAdapter extends RecyclerView.Adapter<MainActivityFragmentAdapter.ViewHolder> implements Constants {
    /**
     * Receives the skin of a row whose button is tapped while it shows the download label.
     */
    private OnClickListener onclick;
    private List<SkinModel> itemsList;
    private Context context;
    /**
     * Offers for the position-2 card; null or empty hides that card.
     */
    private List<CrossPromoOfferModel> mAppLinksList;
    /**
     * When false, a priced skin stays locked even after it was bought; see the lock test in
     * onBindViewHolder.
     */
    private boolean isFirstFragment;
    /**
     * Counts download taps in this adapter only; every second one shows a video ad.
     */
    private int countDownloads;
    /**
     * Screen width in pixels, read once in the constructor; the skin image is sized from it.
     */
    private int displayWidth;
    private int displayHeight;
    private static final int ITEM_NATIVE = 14;
    private static final int ITEM_CROSSPROMO = 20;
    /**
     * Spacing of native rows: one per five positions, so each run of four other rows gets one ad,
     * which is why the row formulas divide the item count by COUNT_NATIVE_SHOWS - 1; 8 skins give
     * 8 / 4 = 2 such rows.
     */
    private static final int COUNT_NATIVE_SHOWS = 5;
    private static final int ITEM_BUTTON_GET_ALL_SKINS = 8;
    private DisplayImageOptions options;
    /**
     * Counts binds of native and promo rows; checkRealPosition subtracts those rows only once this
     * is above zero.
     */
    private int adsCount = 0;

    public interface OnClickListener {
        void onClick(SkinModel skinsModel);
    }

    /**
     * Reads the default display size once, in pixels; a later rotation does not update
     * displayWidth.
     */
    public MainActivityFragmentAdapter(Context context, OnClickListener onclick, boolean isFirstFragment, List<CrossPromoOfferModel> mAppLinksList) {
        this.onclick = onclick;
        this.itemsList = new ArrayList<>();
        this.context = context;
        this.isFirstFragment = isFirstFragment;
        this.mAppLinksList = mAppLinksList;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();
    }

    /**
     * Appends rather than replaces, and ignores null; it does not notify, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setLists(List<SkinModel> skinsList) {
        if (skinsList != null) {
            this.itemsList.addAll(skinsList);
        }
    }

    /**
     * Holds only the root view; each bind looks its children up again with findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;

        ViewHolder(View v) {
            super(v);
            view = v;
        }
    }

    /**
     * Inflates the layout for the type chosen by getItemViewType; any other type, including the
     * default 0, gets the skin row layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == ITEM_BUTTON_GET_ALL_SKINS) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.button_get_all_skins, parent, false);
        } else if (viewType == ITEM_NATIVE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native, parent, false);
        } else if (viewType == ITEM_CROSSPROMO) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crosspromo, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.skin_item_list, parent, false);
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final View view = holder.view;

        // Row 0 is the unlock-all button: with enough coins it deducts PRICE_FOR_ALL_CONTENT,
        // refreshes the coin counter in MainActivity, sends the tracking event and opens
        // LandingActivity; otherwise it shows the no-coins dialog.
        if (position == 0) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SharedPreferencesFile.getCoinsCount() >= PRICE_FOR_ALL_CONTENT) {
                        SharedPreferencesFile.setCoinsCount(SharedPreferencesFile.getCoinsCount() - PRICE_FOR_ALL_CONTENT);
                        MainActivity.coinsCount.setText(String.valueOf(SharedPreferencesFile.getCoinsCount()));
                        ModernTracker.getInstance(view.getContext()).sendEvent(SPENDING_COINS_PROMO, MainActivity.getAnalyticsParams());
                        startActivity(v.getContext(), LandingActivity.class);
                    } else {
                        NoCoinsDialog.showDialog(view.getContext());
                    }

                }
            });
        } else if (position % COUNT_NATIVE_SHOWS == 0
                || mAppLinksList != null && mAppLinksList.size() > 0 && position == itemsList.size() + 2 + itemsList.size() / (COUNT_NATIVE_SHOWS - 1)
                || (mAppLinksList == null || mAppLinksList.size() == 0) && position == itemsList.size() + 2 + itemsList.size() / (COUNT_NATIVE_SHOWS - 1)) {
            // Native row: every multiple of five plus the last row at itemsList.size() + 2 +
            // itemsList.size() / 4; the two trailing clauses of the test together match that last
            // position whether or not mAppLinksList has entries. With 8 skins the native rows are
            // 5, 10 and 12.
            adsCount++;
            final JSONObject jsonObject = Native.get();
            // The ad is filled only when Native is initialized and its JSON has content; otherwise
            // the row collapses to GONE and Native.refresh() is called.
            if (!jsonObject.toString().isEmpty() && Native.isInitialized() && !jsonObject.toString().equals("{}")) {
                view.findViewById(R.id.native_outer_view).setVisibility(View.VISIBLE);
                TextView nativeTitle = view.findViewById(R.id.native_title);
                TextView nativeText = view.findViewById(R.id.native_text);
                ImageView nativeMainImage = view.findViewById(R.id.native_main_image);
                Native.itVisible(Native.current());
                // A missing key stops filling at that field; fields set before it keep their text,
                // and the click handler below is still attached.
                try {
                    nativeTitle.setText(jsonObject.get("title").toString());
                    nativeText.setText(jsonObject.get("description").toString());
                    Picasso.with(context).load(jsonObject.get("image").toString()).into(nativeMainImage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                view.findViewById(R.id.native_outer_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Native.click();
                    }
                });
            } else {
                view.findViewById(R.id.native_outer_view).setVisibility(View.GONE);
                Native.refresh();
            }
        } else if (position == 2) {
            adsCount++;
            if (mAppLinksList != null && mAppLinksList.size() > 0) {
                final ImageView nativeMainImage = holder.itemView.findViewById(R.id.native_main_image);
                final Button nativeCallButton = holder.itemView.findViewById(R.id.native_cta);
                // A new random offer is picked on every bind, so the fragments' periodic rebinds
                // rotate it; the click handler captures this same index, so the button opens the
                // offer whose image is shown.
                final int index = new Random().nextInt(mAppLinksList.size());

                Picasso.with(context).load(mAppLinksList.get(index).getApplicationImagePath()).into(nativeMainImage);

                nativeCallButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAppLinksList.get(index).getApplicationUrl()));
                        context.startActivity(myIntent);
                    }
                });
                view.findViewById(R.id.native_outer_view).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.native_outer_view).setVisibility(View.GONE);
            }
        } else {
            // Every other position is a skin row; checkRealPosition turns the position into an
            // itemsList index.
            final ImageView mainIcon = view.findViewById(R.id.icon_game_main);
            LinearLayout layoutMainImage = view.findViewById(R.id.layout_main_image);
            // The image area is as wide as the screen and half as tall, e.g. 1080 px wide gives
            // 540 px high.
            layoutMainImage.getLayoutParams().height = displayWidth / 2;
            layoutMainImage.getLayoutParams().width = displayWidth;
            final FrameLayout downloadButton = view.findViewById(R.id.download_button);
            final TextView textDownload = view.findViewById(R.id.text_button);

            // A skin is locked when it has a price and is not both already bought and shown by an
            // adapter built with isFirstFragment true; price 0 is never locked.
            if (itemsList.get(checkRealPosition(position)).getPrice() != 0 &&
                    !(CreateLinkUtils.getArrayCreatedLink().contains(itemsList.get(checkRealPosition(position)).getNumberSkin()) && isFirstFragment)) {

                view.findViewById(R.id.layout_lock).setVisibility(View.VISIBLE);
                mainIcon.setAlpha(0.5f);
                downloadButton.setBackground(view.getResources().getDrawable(R.drawable.get_coins_bg));
                textDownload.setText(context.getResources().getString(R.string.text_unlock) + " " + itemsList.get(checkRealPosition(position)).getPrice());
                view.findViewById(R.id.icon_coin_download).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.layout_lock).setVisibility(View.GONE);
                mainIcon.setAlpha(1f);
                textDownload.setText(R.string.download);
                downloadButton.setBackground(view.getResources().getDrawable(R.drawable.layout_bg_radius));
                view.findViewById(R.id.icon_coin_download).setVisibility(View.GONE);
            }
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button label carries the row state: any text other than the download
                    // string means the row is locked, so a purchase is tried instead.
                    if (!textDownload.getText().toString().equals(view.getResources().getString(R.string.download))) {
                        buySkin(position, view);
                    } else {
                        onclick.onClick(itemsList.get(checkRealPosition(position)));
                        // The video ad shows on the 2nd, 4th, 6th and later even-numbered
                        // downloads from this adapter.
                        countDownloads++;
                        if (countDownloads % 2 == 0) {
                            VideoAdsUtils.show();
                        }
                    }
                }
            });
            ImageLoader.getInstance().displayImage(itemsList.get(checkRealPosition(position)).getIconPath(), mainIcon, optionsCustomProgress);
        }
    }

    /**
     * Removes the non-skin rows before the position: the button at 0, the promo at 2 and one
     * native row per multiple of five. For example 11 - 11/5 - 2 = 7 and 6 - 6/5 - 2 = 3; position
     * 1 gives 0 in both branches. Before any ad row has been bound, only the button row is
     * subtracted.
     */
    private int checkRealPosition(int position) {
        if (adsCount == 0) {
            return position - 1;
        } else {
            return position == 1 ? position - position / COUNT_NATIVE_SHOWS - 1 : position - position / COUNT_NATIVE_SHOWS - 2;
        }
    }

    /**
     * Records the skin number and deducts its price, updates tracking and the counter, then
     * notifyDataSetChanged rebinds every row so this one switches to the download label; only then
     * is the bought list saved. Short of coins, only the dialog appears.
     */
    private void buySkin(int position, View view) {
        int price = itemsList.get(checkRealPosition(position)).getPrice();
        if (SharedPreferencesFile.getCoinsCount() >= price) {
            CreateLinkUtils.addArrayCreatedLink(itemsList.get(checkRealPosition(position)).getNumberSkin());
            SharedPreferencesFile.setCoinsCount(SharedPreferencesFile.getCoinsCount() - price);
            ModernTracker.getInstance(view.getContext()).sendEvent(SPENDING_COINS_LIST, MainActivity.getAnalyticsParams());
            MainActivity.coinsCount.setText(String.valueOf(SharedPreferencesFile.getCoinsCount()));
            notifyDataSetChanged();
            CreateLinkUtils.saveCreatedLink();
        } else {
            NoCoinsDialog.showDialog(view.getContext());
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start work from a Context that is not an Activity.
     */
    private static void startActivity(Context activity, Class<?> cls) {
        final Intent intent = new Intent(activity, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Ids equal positions, so they change whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // n skins plus the button, the promo card, n / 4 native rows and the last native row: 8
        // skins give 8 + 1 + 2 + 1 + 1 = 13 rows, positions 0 to 12.
        return (itemsList != null) ? itemsList.size() + 1 + itemsList.size() / (COUNT_NATIVE_SHOWS - 1) + 1 + 1 : 0;
    }

    /**
     * Uses the same position tests as onBindViewHolder, in the order button, native, promo, last
     * native; skin rows fall through to the superclass type 0.
     */
    @Override
    public int getItemViewType(int position) {
        int type = ITEM_NATIVE;
        if (position == 0) {
            type = ITEM_BUTTON_GET_ALL_SKINS;
        } else if (position % COUNT_NATIVE_SHOWS == 0) {
            type = ITEM_NATIVE;
        } else if (position == 2) {
            type = ITEM_CROSSPROMO;
        } else if (position == itemsList.size() + 2 + itemsList.size() / (COUNT_NATIVE_SHOWS - 1)) {
            type = ITEM_NATIVE;
        } else type = super.getItemViewType(position);
        return type;
    }
}
