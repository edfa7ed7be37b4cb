/*
 * Holds shared values: the cross-promo catalog URL, asset paths and list keys for four skin
 * groups, the download folder name, item and price numbers, coin event names, one image-loading
 * configuration and two block-title arrays.
 */
package brarazo.skins.mod.pe.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public interface Constants {
    String JSON_CROSS_PROMO_LINK = "http://promo-catalog.example/crosspromo_catalog.json";

    String ASSET_FIRST_SKIN = "skins/first";
    String ASSET_SECOND_SKIN = "skins/second";
    String ASSET_THIRD_SKIN = "skins/third";
    String ASSET_FOURTH_SKIN = "skins/fourth";

    String FIRST_SKIN_MODEL_LIST = "first_skin_model_list";
    String SECOND_SKIN_MODEL_LIST = "second_skin_model_list";
    String THIRD_SKIN_MODEL_LIST = "third_skin_model_list";
    String FOURTH_SKIN_MODEL_LIST = "fourth_skin_model_list";
    String DOWNLOAD_DIR_SKINS = "MinecraftSkins";
    int ITEM_NATIVE = 12;
    int ITEM_BUTTON_GET_ALL_SKINS = 8;
    int PRICE_FOR_SKINS = 10;
    int PRICE_FOR_ALL_CONTENT = 50;

    String SPENDING_COINS_PROMO = "SPENDING_COINS_PROMO";
    String SPENDING_COINS_PAGES = "SPENDING_COINS_PAGES";
    String SPENDING_COINS_LIST = "SPENDING_COINS_LIST";
    String GETTING_COINS = "GETTING_COINS";

    /**
     * Interface fields are implicitly static and final, so these options are built once and shared
     * by every user. They turn on memory and disk caching, a 1500 ms fade-in and EXIF-aware
     * decoding, and use RGB_565 bitmaps at 2 bytes per pixel instead of 4.
     */
    DisplayImageOptions optionsCustomProgress = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheInMemory()
            .displayer(new FadeInBitmapDisplayer(1500, true, true, false))
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();


    /**
     * Both arrays have four entries in matching positions.
     */
    String[] HOME_BLOCK_LIST = {"Mod Brarazo", "Best", "Uncommon", "Rare"};
    String[] HOME_BLOCK_LIST_RU = {"Мод Пиксельмон", "Лучшие", "Необычные", "Редкие"};
}
