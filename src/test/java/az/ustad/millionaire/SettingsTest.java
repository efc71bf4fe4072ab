/*
 * Robolectric tests for three things: the settings screen opened from the menu, the start screen's
 * first-run language and category prompts, and how the stored language sets the locale on another
 * screen. Every test reads and writes the stored choices through UtilHelper.localDataHelper. The
 * menu test follows a fixed order: start the stub server, set up the menu, open settings through
 * the intent the menu button starts, change the spinners, then close settings and bring the menu
 * back through its lifecycle. The start helper swaps in prompt settings before each StartActivity
 * is built, so each call sees the prompts it is given.
 */
package az.ustad.millionaire;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;



import az.ustad.millionaire.Model.ImageTextItem;
import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.UtilHelper;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen from the menu, the first-run language and category choice, the locale. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void menuSettingsStoresLanguageAndCategoryAndMenuReloads() throws Exception {
        // The stub server is started before the menu is set up, so the menu's startup work runs
        // against it.
        StubServer.start();
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = mainController.get();
        // The visible store button marks the menu as loaded, so the label check below reads the
        // finished layout.
        TestSupport.idleUntil(() -> main.findViewById(R.id.main_btnStore).getVisibility() == View.VISIBLE);
        assertEquals("New game", newGameText(main));
        ActivityController<SettingsActivity> controller = openSettings(mainController);
        SettingsActivity settings = controller.get();
        Spinner language = (Spinner) settings.findViewById(R.id.settings_spinnerLanguage);
        // texts joins item texts with single spaces, so "AZ EN" means exactly two languages in
        // that order; position 1 (EN) starts selected.
        assertEquals("AZ EN", texts(language));
        ImageTextItem az = (ImageTextItem) language.getItemAtPosition(0);
        assertEquals(R.drawable.flag_az, az.ImgResId);
        assertEquals(settings.getString(R.string.languageAZ), az.Language);
        assertEquals(1, language.getSelectedItemPosition());

        Spinner category = (Spinner) settings.findViewById(R.id.settings_spinnerCategory);
        String[] names = settings.getResources().getStringArray(R.array.array_game_categories);
        // The category spinner shows the first two names of the string array, and the first one
        // starts selected.
        assertEquals(names[0] + " " + names[1], texts(category));
        assertEquals(R.drawable.category2, ((ImageTextItem) category.getItemAtPosition(1)).ImgResId);
        assertEquals(0, category.getSelectedItemPosition());

        category.setSelection(1);
        // The selection listener runs only once the main looper is idled, so the stored value is
        // checked after this.
        shadowOf(Looper.getMainLooper()).idle();
        // The stored category is one-based: position 1 is stored as "2" and selects data file
        // R.raw.data2.
        assertEquals("2", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCategory));
        assertEquals(R.raw.data2, UtilHelper.DataFile);

        language.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AZ", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyLanguage));
        // Choosing a language rebuilds the settings layout, so the old spinner reference is stale
        // and views must be looked up again.
        assertNotSame(language, settings.findViewById(R.id.settings_spinnerLanguage));
        assertEquals("az", settings.getResources().getConfiguration().locale.getLanguage());

        closeSettings(controller, mainController);
        // After a language change the menu comes back as a new instance, so labels are read from
        // mainController.get() and not from main.
        assertNotSame(main, mainController.get());
        assertEquals("Yeni oyun", newGameText(mainController.get()));

        // English again brings the English texts back.
        controller = openSettings(mainController);
        ((Spinner) controller.get().findViewById(R.id.settings_spinnerLanguage)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("EN", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyLanguage));
        closeSettings(controller, mainController);
        assertEquals("New game", newGameText(mainController.get()));
    }

    /**
     * Clicks the menu's settings button, checks that the intent targets SettingsActivity, and
     * stops the menu as Android does when it is covered. It then builds settings from that same
     * intent so its extras reach the screen.
     */
    private static ActivityController<SettingsActivity> openSettings(ActivityController<MainActivity> mainController) {
        MainActivity main = mainController.get();
        main.findViewById(R.id.btnSettings).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        mainController.pause().stop();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Cancel must finish settings. The menu is then brought back through restart, start, resume
     * and postResume. By then the language-refresh flag must already be empty, and the looper idle
     * lets the menu's posted work run.
     */
    private static void closeSettings(ActivityController<SettingsActivity> controller, ActivityController<MainActivity> mainController) {
        controller.get().onCancelClick(null);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        mainController.restart().start().resume().postResume();
        assertEquals("", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyRefreshLanguage));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String newGameText(MainActivity main) {
        // The "New game" label is the first child of lnButtons, so this depends on the layout's
        // button order.
        return ((TextView) ((ViewGroup) main.findViewById(R.id.lnButtons)).getChildAt(0)).getText().toString();
    }

    @Test
    public void startAsksUntilAnsweredOnceOrAlways() throws Exception {
        // With "ask_once" for language and null for category, the start screen shows only the
        // language spinner and opens nothing until OK.
        StartActivity start = start("ask_once", null);
        assertNull(shadowOf(start).getNextStartedActivity());
        assertEquals(View.VISIBLE, start.findViewById(R.id.start_spinnerLanguage).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.start_spinnerCategory).getVisibility());
        start.onOk(null);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // OK stores "1" as the language-asked flag and leaves the category flag empty.
        assertEquals("1", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyIsAskLanguage));
        assertEquals("", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyIsAskCategory));

        start = start("ask_once", null);
        // The language flag is now set, so a second "ask_once" start goes straight to the menu.
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        start = start("ask_once", "ask_always");
        // "ask_always" for category keeps the screen waiting even though the language was already
        // answered.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertEquals(View.VISIBLE, start.findViewById(R.id.start_spinnerCategory).getVisibility());
    }

    @Test
    public void savedLanguageAndCategoryNoLongerOfferedSelectTheFirstEntries() throws Exception {
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyLanguage, "TR");
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCategory, "3");
        // Neither "TR" nor "3" is among the offered entries, so both spinners fall back to
        // position 0, which writes "AZ" and "1" back to storage.
        StartActivity start = start("ask_always", "ask_always");
        assertEquals(0, ((Spinner) start.findViewById(R.id.start_spinnerLanguage)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) start.findViewById(R.id.start_spinnerCategory)).getSelectedItemPosition());
        assertEquals("AZ", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyLanguage));
        assertEquals("1", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCategory));
    }

    @Test
    public void chosenLocaleIsAppliedOnEveryScreen() {
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyLanguage, "TR");
        ActivityController<StoreActivity> store = Robolectric.buildActivity(StoreActivity.class).setup();
        // The store screen applies the stored language when it is created.
        assertEquals("tr", store.get().getResources().getConfiguration().locale.getLanguage());
        store.pause();
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyLanguage, "RU");
        // Changing the stored language while paused and then resuming switches the locale, so it
        // is applied on resume as well as on create.
        store.resume();
        assertEquals("ru", store.get().getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * The shipped settings ask nothing at start: the test's settings ask as given.
     */
    private static StartActivity start(String language, String category) throws Exception {
        // The callback edits the settings object, so each call to start replaces the two prompt
        // values.
        TestSupport.useSettings(settings -> {
            settings.SelectLanguageAtStart = language;
            settings.SelectCategoryAtStart = category;
        });
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return start;
    }

    private static String texts(Spinner spinner) {
        StringBuilder s = new StringBuilder();
        // Builds the space-joined text list; an empty spinner gives "".
        for (int i = 0; i < spinner.getCount(); i++) {
            s.append(i == 0 ? "" : " ").append(((ImageTextItem) spinner.getItemAtPosition(i)).Text);
        }
        return s.toString();
    }
}
