/*
 * Shows a full-screen splash while parsing the bundled "skinjson.json" asset into four skin lists.
 * A background thread waits out the splash time or stops early on a touch, then forwards the lists
 * in an Intent to MainActivity and finishes. The volatile _isActive flag is shared between the UI
 * thread, which clears it on touch, and the waiting thread, which polls it every 100 ms.
 */
package brarazo.skins.mod.pe.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brarazo.skins.mod.pe.R;
import brarazo.skins.mod.pe.model.SkinModel;
import brarazo.skins.mod.pe.utils.Constants;
import brarazo.skins.mod.pe.utils.JsonParserSkinModel;

public class SplashActivity extends BaseActivity {

    /**
     * Volatile, so a touch handled on the UI thread is seen by the polling thread without extra
     * locking.
     */
    protected volatile boolean _isActive = true;
    /**
     * In milliseconds; polled in 100 ms steps, so an untouched splash lasts about 30 iterations.
     */
    protected int _splashTime = 3000;
    final String TAG = "SplashActivity";
    private List<SkinModel> firstSkinModelList;
    private List<SkinModel> secondSkinModelList;
    private List<SkinModel> thirdSkinModelList;
    private List<SkinModel> fourthSkinModelList;
    private List<SkinModel> firstOldSkinModelList;
    private List<SkinModel> secondOldSkinModelList;
    private List<SkinModel> thirdOldSkinModelList;
    private List<SkinModel> fourthOldSkinModelList;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features and flags are set before super.onCreate and setContentView, when the
        // window can still accept them.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        try {

            // Each of the four keys must hold an array; a JSONException from any of them leaves
            // that list and the later ones null.
            JSONObject obj = new JSONObject(loadJSONFromAsset("skinjson.json"));
            firstSkinModelList = JsonParserSkinModel.parseJSON(obj.getJSONArray("first"));
            secondSkinModelList = JsonParserSkinModel.parseJSON(obj.getJSONArray("second"));
            thirdSkinModelList = JsonParserSkinModel.parseJSON(obj.getJSONArray("third"));
            fourthSkinModelList = JsonParserSkinModel.parseJSON(obj.getJSONArray("fourth"));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // Splash screen pause time
                    while (_isActive && (_splashTime > waited)) {
                        sleep(100);
                        // After a touch the counter stops growing and the loop ends on the cleared
                        // flag rather than on time.
                        if (_isActive) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                    Log.d(TAG, e.getMessage());
                } finally {
                    // In finally, so MainActivity is started even when the sleep is interrupted.
                    Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                    // Each list is copied into an ArrayList so it can travel as a Serializable
                    // extra.
                    mainIntent.putExtra(Constants.FIRST_SKIN_MODEL_LIST, new ArrayList<>(firstSkinModelList));
                    mainIntent.putExtra(Constants.SECOND_SKIN_MODEL_LIST, new ArrayList<>(secondSkinModelList));
                    mainIntent.putExtra(Constants.THIRD_SKIN_MODEL_LIST, new ArrayList<>(thirdSkinModelList));
                    mainIntent.putExtra(Constants.FOURTH_SKIN_MODEL_LIST, new ArrayList<>(fourthSkinModelList));
                    SplashActivity.this.startActivity(mainIntent);
                    SplashActivity.this.finish();
                }
            }
        };
        splashThread.start();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the initial press ends the splash; every event is reported as handled.
            _isActive = false;
        }
        return true;
    }

}
