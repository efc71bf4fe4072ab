/*
 * Shows a settings screen with language and category pickers; each row is shown only when the
 * loaded settings allow it and it has options. onCreate loads the settings, inflates the layout
 * and calls GetUI, which looks up the views and lets UIHelper fill the spinners. When UIHelper
 * reports a language change, the layout is inflated again and GetUI rebinds, because
 * setContentView replaces every view the fields pointed to. Pausing sets KeyRefreshLanguage for
 * whatever code reads that key.
 */
package az.ustad.millionaire;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.UIHelper;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.Util.BaseActivity;

public class SettingsActivity extends BaseActivity {

    LinearLayout linearLayoutLanguage, linearLayoutCategory;
    Spinner spinnerLanguage, spinnerCategory;
    UIHelper uiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before GetUI because GetUI reads the UtilHelper.settings flags.
        UtilHelper.LoadSettings();

        setContentView(R.layout.activity_settings);
        uiHelper = new UIHelper(this);

        uiHelper.setOnUIHelper(new UIHelper.OnUIHelper() {
            @Override
            public void onLanguageChanged() {
                setContentView(R.layout.activity_settings);
                GetUI();
            }
        });

        GetUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Set on every pause, not only after a change.
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyRefreshLanguage, "1");
        super.onPause();
    }

    public void GetUI() {

        linearLayoutLanguage = (LinearLayout) findViewById(R.id.settings_linearlayoutLanguage);
        linearLayoutCategory = (LinearLayout) findViewById(R.id.settings_linearlayoutCategory);

        spinnerLanguage = (Spinner) findViewById(R.id.settings_spinnerLanguage);
        spinnerCategory = (Spinner) findViewById(R.id.settings_spinnerCategory);


        // The language row needs both a language list and the SelectLanguageAtSettings flag.
        if (UtilHelper.settings.getAppLanguages() != null && UtilHelper.settings.SelectLanguageAtSettings) {
            linearLayoutLanguage.setVisibility(View.VISIBLE);
            uiHelper.SetLanguageSpinner(spinnerLanguage);
        } else linearLayoutLanguage.setVisibility(View.GONE);


        String[] categories = getResources().getStringArray(R.array.array_game_categories);
        // The category row needs a non-empty category array and the SelectCategoryAtSettings flag.
        if (categories != null && categories.length > 0 && UtilHelper.settings.SelectCategoryAtSettings) {
            linearLayoutCategory.setVisibility(View.VISIBLE);
            uiHelper.SetCategorySpinner(spinnerCategory);
        } else linearLayoutCategory.setVisibility(View.GONE);

    }

    /**
     * Takes a View so a layout onClick can call it; it only closes the screen.
     */
    public void onCancelClick(View v) {
        finish();
    }
}
