/*
 * Decides at launch whether to ask the player for a language and a quiz category, or to go
 * straight to MainActivity. onCreate reads the shared UtilHelper.settings and the answer flags
 * stored through localDataHelper. When nothing needs asking, StartMain opens MainActivity and
 * finishes this screen. Otherwise GetUI binds the spinners through a UIHelper, which rebuilds the
 * screen when the language changes, and onOk records which questions were answered before moving
 * on.
 */
package az.ustad.millionaire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import az.ustad.millionaire.Service.AnimationHelper;
import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.UIHelper;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.Util.BaseActivity;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Fabric;

public class StartActivity extends BaseActivity {

    Spinner spinnerLanguage, spinnerCategory;
    TextView tvLanguage, tvCategory;
    UIHelper uiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());

        setContentView(R.layout.activity_start);

        // GetUI dereferences settings, so a missing settings object must skip the picker.
        if (UtilHelper.settings == null) {
            StartMain();
        } else if ((!UtilHelper.settings.IsAskLanguage()) && (!UtilHelper.settings.IsAskCategory())) {
            // Neither question is enabled, so there is nothing to show.
            StartMain();
        } else if ((!UtilHelper.settings.IsAskLanguage() || (!localDataHelper.GetData(LocalDataHelper.KeyIsAskLanguage).equals("")) &&
                ((UtilHelper.settings.SelectLanguageAtStart == null) || (UtilHelper.settings.SelectLanguageAtStart.toLowerCase().equals("ask_once")))) &&
                (!UtilHelper.settings.IsAskCategory() || (!localDataHelper.GetData(LocalDataHelper.KeyIsAskCategory).equals("")) &&
                ((UtilHelper.settings.SelectCategoryAtStart == null) || (UtilHelper.settings.SelectCategoryAtStart.toLowerCase().equals("ask_once"))))) {
            // Reached when each question is either disabled, or was answered before (its stored
            // key is non-empty) with a null or "ask_once" mode. For example, language asked in
            // "ask_once" mode with its key stored as "1", and category disabled, skips the picker.
            StartMain();
        } else {
            uiHelper = new UIHelper(this);
            // Changing the language re-inflates the layout, which replaces every view, so GetUI
            // has to look up and fill the spinners again.
            uiHelper.setOnUIHelper(new UIHelper.OnUIHelper() {
                @Override
                public void onLanguageChanged() {
                    setContentView(R.layout.activity_start);
                    GetUI();
                }
            });

            GetUI();
        }
    }

    public void GetUI() {
        spinnerLanguage = (Spinner) findViewById(R.id.start_spinnerLanguage);
        spinnerCategory = (Spinner) findViewById(R.id.start_spinnerCategory);

        tvLanguage = (TextView) findViewById(R.id.start_tvLanguage);
        tvCategory = (TextView) findViewById(R.id.start_tvCategory);

        if (UtilHelper.settings.IsAskLanguage()) {
            uiHelper.SetLanguageSpinner(spinnerLanguage);
        } else {
            spinnerLanguage.setVisibility(View.GONE);
            tvLanguage.setVisibility(View.GONE);
        }

        if (UtilHelper.settings.IsAskCategory()) {
            uiHelper.SetCategorySpinner(spinnerCategory);
        } else {
            spinnerCategory.setVisibility(View.GONE);
            tvCategory.setVisibility(View.GONE);
        }

        AnimationHelper.StartBasicAlphaAnimationInfinite((ImageView) findViewById(R.id.start_imgLogo), 0.55f, 1.0f, 1550, 0);
    }

    public void StartMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Stores "1" only for questions that were shown; a non-empty key is what lets onCreate skip
     * that question next time in "ask_once" mode.
     */
    public void onOk(View v) {
        if (spinnerLanguage.getVisibility() == View.VISIBLE) {
            localDataHelper.SetData(LocalDataHelper.KeyIsAskLanguage, "1");
        }

        if (spinnerCategory.getVisibility() == View.VISIBLE) {
            localDataHelper.SetData(LocalDataHelper.KeyIsAskCategory, "1");
        }

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
