/*
 * Fills a language spinner and a category spinner with ImageTextItem rows and saves the user's
 * choice in LocalDataHelper. The language list is filtered to the app's enabled languages, sorted,
 * and preselected from the saved or default language. A "start" tag lets the first, programmatic
 * selection skip the change callback and the remote config reload. The category list comes from
 * UtilHelper.GetCategories, and choosing a category stores its 1-based id and reloads the data
 * files. Both methods read UtilHelper.localDataHelper and UtilHelper.settings, which must already
 * be set up.
 */
package az.ustad.millionaire.Service;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import az.ustad.millionaire.Adapter.ImageTextSpinnerAdapter;
import az.ustad.millionaire.Model.ImageTextItem;
import az.ustad.millionaire.R;
import az.ustad.millionaire.Util.ConfigHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UIHelper {

    /**
     * Used to resolve the language label strings and to build the spinner adapters.
     */
    Context context = null;

    /**
     * Optional listener; when it is null, later language changes still save and reload config but
     * notify no one.
     */
    public OnUIHelper onUIHelper = null;

    public void setOnUIHelper(OnUIHelper _onUIHelper) {
        this.onUIHelper = _onUIHelper;
    }

    public interface OnUIHelper {

        void onLanguageChanged();

    }

    public UIHelper(Context context) {
        this.context = context;
    }

    /**
     * Wires the listener before setting the adapter and selection, so the initial selection also
     * passes through onItemSelected and is caught by the tag check.
     */
    public void SetLanguageSpinner(final Spinner spinner) {

        AdapterView.OnItemSelectedListener itemSelected = new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ImageTextItem selectedItem = (ImageTextItem) parent.getItemAtPosition(position);
                if (selectedItem != null) {
                    String val = selectedItem.Text;
                    // Saves the language code, for example "AZ", not the display label, and then
                    // reloads the settings so they pick up the new language.
                    UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyLanguage, val);
                    UtilHelper.LoadSettings();
                    // The "start" tag marks the selection made by this method, so that first
                    // callback only clears the tag. Any later selection, once the tag is "",
                    // notifies the listener and fetches remote config.
                    if ((spinner.getTag() != null) && (!spinner.getTag().toString().equals("start"))) {
                        if (onUIHelper != null) {
                            onUIHelper.onLanguageChanged();
                        }
                        ConfigHelper.GetRemoteConfig();
                    } else {
                        // Clearing the tag makes the next selection by the user count as a real
                        // change.
                        spinner.setTag("");
                    }
                }
            }


            public void onNothingSelected(AdapterView<?> parent) {

            }
        };


        spinner.setOnItemSelectedListener(itemSelected);
        List<ImageTextItem> flagSet = new ArrayList<ImageTextItem>();
        flagSet.add(new ImageTextItem("EN", R.drawable.flag_en, context.getString(R.string.languageEN)));
        flagSet.add(new ImageTextItem("AZ", R.drawable.flag_az, context.getString(R.string.languageAZ)));
        flagSet.add(new ImageTextItem("TR", R.drawable.flag_tr, context.getString(R.string.languageTR)));
        flagSet.add(new ImageTextItem("RU", R.drawable.flag_ru, context.getString(R.string.languageRU)));
        flagSet.add(new ImageTextItem("DE", R.drawable.flag_de, context.getString(R.string.languageDE)));
        flagSet.add(new ImageTextItem("UK", R.drawable.flag_uk, context.getString(R.string.languageUK)));
        flagSet.add(new ImageTextItem("BN", R.drawable.flag_uk, context.getString(R.string.languageBN)));



        // Removes codes that are not in the enabled language list, using a case-sensitive match.
        // After a removal, i-- rechecks the same index, because the next item has shifted into it;
        // without it, two disabled languages in a row would let the second one stay.
        for (int i = 0; i < flagSet.size(); i++) {
            if (!UtilHelper.settings.getAppLanguages().contains(flagSet.get(i).Text)) {
                flagSet.remove(i);
                i--;
            }
        }
        // Sorting happens before the selection index is searched, so p below refers to the same
        // order the adapter shows.
        Collections.sort(flagSet, ImageTextItem.COMPARE_TEXT);

        spinner.setAdapter(new ImageTextSpinnerAdapter(
                context,
                flagSet, ImageTextSpinnerAdapter.ConvertHashMapList(flagSet),
                R.layout.item_imagetextspinner,
                new String[]{"Name", "Icon", "Language"},
                new int[]{R.id.item_imagetextspinner_tv, R.id.item_imagetextspinner_img, R.id.item_imagetextspinner_language}));

        // Codes are matched case-insensitively against the saved language. If nothing matches, the
        // first entry is selected.
        String val = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyLanguage).toLowerCase();
        // Finds the saved code in the filtered list; if it is not there, p ends equal to the size
        // and the first entry is chosen instead.
        if (!val.equals("")) {
            int p = 0;
            while (p < flagSet.size()) {
                if (flagSet.get(p).Text.toLowerCase().equals(val)) {
                    break;
                }
                p++;
            }
            spinner.setSelection(p < flagSet.size() ? p : 0);
            spinner.setTag("start");
        } else {
            int p = 0;
            while (p < flagSet.size()) {
                // Compares the lowercased code with DefaultLanguage as it is, so a default of "az"
                // matches the "AZ" entry but a default of "AZ" would not, and would fall back to
                // index 0.
                if (flagSet.get(p).Text.toLowerCase().equals(UtilHelper.settings.DefaultLanguage)) {
                    break;
                }
                p++;
            }
            spinner.setSelection(p < flagSet.size() ? p : 0);
            spinner.setTag("start");
        }
    }

    public void SetCategorySpinner(final Spinner spinner) {
        AdapterView.OnItemSelectedListener itemSelected = new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the item's Value, which is its 1-based category id, rather than the shown
                // name, and then reloads the data files for that category.
                ImageTextItem selectedItem = (ImageTextItem) parent.getItemAtPosition(position);
                if (selectedItem != null) {
                    String val = selectedItem.Value;
                    UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCategory, val);
                    UtilHelper.SetDataFiles();
                }
            }


            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        spinner.setOnItemSelectedListener(itemSelected);

        List<ImageTextItem> flagSet = new ArrayList<ImageTextItem>();
        String[] items = UtilHelper.GetCategories();
        // Each entry's Value is its index plus one, the category id, for example "2" for index 1.
        for (int i = 0; i < items.length; i++) {
            try {
                // Only the first five categories get entries, one per drawable; with seven
                // categories, indexes 5 and 6 are skipped.
                if (i == 0) {
                    flagSet.add(new ImageTextItem(items[i], String.valueOf(i+1), R.drawable.category1, items[i]));
                } else if (i == 1) {
                    flagSet.add(new ImageTextItem(items[i],String.valueOf(i+1), R.drawable.category2, items[i]));
                } else if (i == 2) {
                    flagSet.add(new ImageTextItem(items[i],String.valueOf(i+1), R.drawable.category3, items[i]));
                } else if (i == 3) {
                    flagSet.add(new ImageTextItem(items[i],String.valueOf(i+1), R.drawable.category4, items[i]));
                } else if (i == 4) {
                    flagSet.add(new ImageTextItem(items[i],String.valueOf(i+1), R.drawable.category5, items[i]));
                }
            }catch (Exception ex) {}
        }

        spinner.setAdapter(new ImageTextSpinnerAdapter(
                context,
                flagSet, ImageTextSpinnerAdapter.ConvertHashMapList(flagSet),
                R.layout.item_imagetextspinner,
                new String[]{"Name", "Icon", "Name"},
                new int[]{R.id.item_imagetextspinner_tv, R.id.item_imagetextspinner_img, R.id.item_imagetextspinner_language}));

        // Matches the saved id exactly against each entry's Value; an id whose entry is not in the
        // list, such as "6", falls back to the first entry.
        String val = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCategory);
        if (!val.equals("")) {
            int p = 0;
            while (p < flagSet.size()) {
                if (flagSet.get(p).Value.equals(val)) {
                    break;
                }
                p++;
            }
            spinner.setSelection(p < flagSet.size() ? p : 0);
        } else {
            // With no saved category, the first entry, id "1", is selected.
            spinner.setSelection(0);
        }
    }

}
