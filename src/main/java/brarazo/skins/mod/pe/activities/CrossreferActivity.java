/*
 * Shows a list of cross-promotion campaigns. MainActivity builds one instance with the downloaded
 * JSON, which stores it in the static jsonObject, and then starts this activity by class. The
 * instance the system creates reads that shared static in onCreate. It parses the "campaings"
 * array into CrossreferModel items, records their package names in the static packageNames list,
 * and binds the items to a RecyclerView through CrossReferAdapter.
 */
package brarazo.skins.mod.pe.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brarazo.skins.mod.pe.R;
import brarazo.skins.mod.pe.adapters.CrossReferAdapter;
import brarazo.skins.mod.pe.model.CrossreferModel;

public class CrossreferActivity extends AppCompatActivity {

    /**
     * Static, so it keeps growing across every instance of this screen for the life of the
     * process; onCreate appends only names not already present.
     */
    public static List<String> packageNames = new ArrayList<>();
    /**
     * Static, so the value passed to the second constructor is the one a system-created instance
     * sees; it starts as an empty object.
     */
    public static JSONObject jsonObject = new JSONObject();
    private List<CrossreferModel> crossreferModels = new ArrayList<>();

    public CrossreferActivity() {
    }

    /**
     * Writes the shared static rather than per-instance state; the instance itself is used only to
     * get the class for an Intent.
     */
    public CrossreferActivity(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crossrefer);

        try {

            // With the initial empty object, or when an element is not an object, a JSONException
            // is thrown, the assignment is skipped and the list stays empty.
            crossreferModels = parseJSON(jsonObject.getJSONArray("campaings"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        for (CrossreferModel model : crossreferModels) {
            if (!packageNames.contains(model.getPackageName())) {
                packageNames.add(model.getPackageName());
            }
        }


        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        RecyclerView recyclerView = findViewById(R.id.recycler_view_crossrefer);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        CrossReferAdapter crossReferAdapter = new CrossReferAdapter(this, crossreferModels);
        recyclerView.setAdapter(crossReferAdapter);
    }

    /**
     * Missing fields become "" through getElementStringJson, so one absent key does not drop the
     * entry; a non-object array element still throws.
     */
    public static List<CrossreferModel> parseJSON(JSONArray jsonArray) throws JSONException {
        List<CrossreferModel> crossModelList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject responseObject = jsonArray.getJSONObject(i);
            String iconPath = getElementStringJson(responseObject, "icon");
            String title = getElementStringJson(responseObject, "title");
            String description = getElementStringJson(responseObject, "description");
            String packageName = getElementStringJson(responseObject, "packagename");
            crossModelList.add(new CrossreferModel(iconPath, title, description, packageName));
        }
        return crossModelList;
    }


    private static String getElementStringJson(JSONObject jsonObject, String tag) {
        String result = "";
        try {
            result = jsonObject.getString(tag);
        } catch (JSONException ignored) {
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns null on IOException; otherwise decodes the bytes reported by available() as UTF-8.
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
