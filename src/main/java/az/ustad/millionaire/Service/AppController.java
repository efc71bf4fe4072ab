package az.ustad.millionaire.Service;

import android.app.Application;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The Application: sets UtilHelper up before any screen, holds the Volley queue and logs the
 * analytics events under the tag "Analytics".
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        UtilHelper.SetContext(this);
        UtilHelper.LoadSettings();
    }

    public static AppController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }

    public void trackEvent(String category, String action, String label) {
        Log.i("Analytics", category + " | " + action + " | " + label);
    }
}
