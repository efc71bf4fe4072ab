/*
 * A base activity that creates a LocalDataHelper bound to itself and calls UtilHelper.LoadStrings
 * on resume, on post-resume and on every configuration change, so subclasses reload strings
 * whenever they come back or their configuration changes.
 */
package az.ustad.millionaire.Util;

import android.app.Activity;
import android.content.res.Configuration;

import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.UtilHelper;

public class BaseActivity extends Activity {

    public LocalDataHelper localDataHelper = new LocalDataHelper(this);

    @Override
    protected void onPostResume() {
        super.onPostResume();
        UtilHelper.LoadStrings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UtilHelper.LoadStrings();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        UtilHelper.LoadStrings();
    }

}
