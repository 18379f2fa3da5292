package dortavik.jindk.com.dortavik;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * Parent of the app's activities: keeps the activity's width and logs under the app's name.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The activity's width in pixels, set in onCreate.
     */
    public int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        width = getResources().getDisplayMetrics().widthPixels;
    }

    public void logError(String msg) {
        Log.e(Constants.APPNAME, msg);
    }

    public void logInfo(String msg) {
        Log.i(Constants.APPNAME, msg);
    }
}
