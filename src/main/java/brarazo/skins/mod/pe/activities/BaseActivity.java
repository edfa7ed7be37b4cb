/*
 * Initializes the image loader once for every screen that extends it, and reads a whole bundled
 * asset file as UTF-8 text for screens that build their lists from JSON.
 */
package brarazo.skins.mod.pe.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shared base of the app's screens. The first screen to open sets up Universal Image Loader,
 * which shows the skin icons.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is one shared instance for the whole process, so only the first screen
        // created runs init. Later screens find isInited true and skip a second setup.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
    }

    /**
     * Sizes the buffer by available(), fills it with one read and decodes it as UTF-8. If opening
     * or reading throws, it prints the trace and returns null.
     */
    public String loadJSONFromAsset(String jsonName) {
        String json = null;
        try {
            InputStream is = getAssets().open(jsonName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}
