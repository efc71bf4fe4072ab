/*
 * Tests the main menu's own controls by building MainActivity under Robolectric, clicking its
 * views and checking stored preferences, started intents and shown dialogs. setUp starts
 * StubServer, saves every public static field of ConfigHelper and gives the device a fresh
 * ANDROID_ID, so each test signs in as a new player. tearDown writes the saved ConfigHelper values
 * back, so config one test applied cannot reach the next. Tests that must see only a stored config
 * call holdConfigFetch first. awaitDialog and advanceUntil move the main looper's clock on so that
 * launch prompts posted with a delay get shown.
 */
package az.ustad.millionaire;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import az.ustad.millionaire.Model.AppItem;
import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.Util.ConfigHelper;
import az.ustad.millionaire.webmodel.PwmReqAddScore;
import az.ustad.millionaire.webmodel.WebServiceClientVolley;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main menu's own jobs: new game, category, sound, rate, news, gift apps, partner notice, layout. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * Values of ConfigHelper's public static fields as they were before the test, keyed by field;
     * filled in setUp and written back in tearDown.
     */
    private final Map<Field, Object> configStatics = new HashMap<>();
    /**
     * Receives the AsyncTask work queued while holdConfigFetch is in force; nothing here runs it,
     * so those tasks never execute.
     */
    private final List<Runnable> heldFetches = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // getFields lists public fields only; keeping just the static ones lets f.get(null) read
        // them with no instance.
        for (Field f : ConfigHelper.class.getFields())
            if (Modifier.isStatic(f.getModifiers())) configStatics.put(f, f.get(null));
        // The nanoTime suffix makes the device id differ on every run, so server-side totals and
        // login state from other tests do not show up here.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "main-" + System.nanoTime());
    }

    @After
    public void tearDown() throws Exception {
        // Writes back each saved value, including fields the activity itself overwrote from a
        // config during the test.
        for (Map.Entry<Field, Object> e : configStatics.entrySet()) e.getKey().set(null, e.getValue());
    }

    @Test
    public void newGameStartsTheModesGameOrOffersADuelFirst() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the duel button, the sign that the config allowing duels has been applied,
        // before New game is clicked.
        TestSupport.idleUntil(() -> main.findViewById(R.id.main_btnDuel).getVisibility() == View.VISIBLE);
        View newGame = withText(main, "New game");
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The offer counts days within the month: none in its first four days.
        if (today > 4) {
            newGame.performClick();
            // The first click on a day stores the day of the month, for example "10" on the 10th,
            // so the duel offer comes at most once per stored day.
            assertEquals(String.valueOf(today), prefs(LocalDataHelper.DayNumber));
            ShadowDialog.getLatestDialog().findViewById(R.id.dialogconfirm_btnNewGame).performClick();
            assertStarted(main, GameActivity.class);
            // Clearing the stored day makes the next click offer the duel again; this time the
            // duel choice is taken.
            UtilHelper.localDataHelper.SetData(LocalDataHelper.DayNumber, "");
            newGame.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialogconfirm_btnDuel).performClick();
            assertStarted(main, DuelMainActivity.class);
        }
        // On days 1 to 4 no offer is made at all; on later days today is already stored, so either
        // way the click goes straight to GameActivity.
        newGame.performClick();
        assertStarted(main, GameActivity.class);
        UtilHelper.localDataHelper.SetData(LocalDataHelper.DayNumber, "");
        // With no active network and game mode "3", the click starts GameActivity3 directly, with
        // no duel offer, even though the stored day was cleared.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UtilHelper.settings.GameMode = "3";
        newGame.performClick();
        assertStarted(main, GameActivity3.class);
    }

    @Test
    public void categoryStepsWithoutWrappingAndReloadsTotals() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView name = main.findViewById(R.id.main_tvCategory), total = main.findViewById(R.id.tvTotal);
        View prev = main.findViewById(R.id.main_imgBtnPrevCategory), next = main.findViewById(R.id.main_imgBtnNextCategory);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_lnSelectCategory).getVisibility());
        assertEquals("General knowledge", name.getText().toString());
        // An alpha of 0.3 marks the arrow that cannot move further; at the first category that is
        // the previous arrow.
        assertEquals(0.3f, prev.getAlpha(), 0);
        assertEquals(1f, next.getAlpha(), 0);
        TestSupport.idleUntil(() -> total.getVisibility() == View.VISIBLE);
        // Posts 4000 points for this device's user, so the first category's total read has
        // something to show.
        postScore(4000);

        // Previous at the first category does not wrap: the stored category stays "1", but the
        // click still reloads the totals, which then read 4 000.
        prev.performClick();
        assertEquals("1", prefs(LocalDataHelper.KeyCategory));
        // The menu shows whichever of its score reads answers last: the next category is chosen once
        // every read for this one has answered.
        TestSupport.idleUntil(() -> total.getText().toString().equals("Total prize: 4 000") && TestApp.answered());
        next.performClick();
        assertEquals("Science", name.getText().toString());
        assertEquals(1f, prev.getAlpha(), 0);
        assertEquals(0.3f, next.getAlpha(), 0);
        // Moving to the second category also switches the raw question and header resources to
        // data2 and header2.
        assertEquals(R.raw.data2, UtilHelper.DataFile);
        assertEquals(R.raw.header2, UtilHelper.HeaderFile);
        // The 4000 points posted earlier do not count for the second category, so its total reads
        // 0.
        TestSupport.idleUntil(() -> total.getText().toString().equals("Total prize: 0"));
        next.performClick();
        // Next at the last category stores "2" again instead of wrapping to the first.
        assertEquals("2", prefs(LocalDataHelper.KeyCategory));
    }

    @Test
    public void soundTogglesTheStoredFlagAndIcon() {
        View sound = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.btnSound);
        sound.performClick();
        // The toggle writes "0" for off and "1" for on under the SOUND key.
        assertEquals("0", prefs("SOUND"));
        assertEquals(R.drawable.new_soundoff, shadowOf(sound.getBackground()).getCreatedFromResId());

        // A new menu reads the stored flag when it is created, so it starts with the off icon.
        View again = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.btnSound);
        assertEquals(R.drawable.new_soundoff, shadowOf(again.getBackground()).getCreatedFromResId());
        again.performClick();
        assertEquals("1", prefs("SOUND"));
        assertEquals(R.drawable.new_soundon, shadowOf(again.getBackground()).getCreatedFromResId());
    }

    @Test
    public void rateOpensTheMarketElseTheWebPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        withText(main, "Rate").performClick();
        assertEquals("market://details?id=az.ustad.millionaire", shadowOf(main).getNextStartedActivity().getDataString());
        // Any use of Rate stores "-1" under ratebox, which is also what the rate box's own buttons
        // store.
        assertEquals("-1", prefs("ratebox"));

        String web = "https://play.google.com/store/apps/details?id=az.ustad.millionaire";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers a resolver only for the web page intent; the market intent still has none.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, starting an intent that nothing resolves throws, so the
        // market intent fails and the menu falls back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        withText(main, "Rate").performClick();
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateBoxComesEveryFrequencyTimesTwoLaunches() throws Exception {
        holdConfigFetch();
        // Stored config with frequency 3 and a stored count of 5; with the config fetch held, this
        // launch shows the rate box.
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyAllRemoteConfig, "{\"frequencyRateBox\":3}");
        UtilHelper.localDataHelper.SetData("ratebox", "5");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The box is posted with a delay, so this waits for any showing dialog, not just the
        // latest one.
        Dialog box = awaitDialog(null);
        // No closes the box and also stores "-1".
        box.findViewById(R.id.dialogRate_no).performClick();
        assertFalse(box.isShowing());
        assertEquals("-1", prefs("ratebox"));

        UtilHelper.localDataHelper.SetData("ratebox", "5");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Passing the first box makes the wait skip it and return only the dialog from this
        // launch.
        awaitDialog(box).findViewById(R.id.dialogRate_yes).performClick();
        assertEquals("market://details?id=az.ustad.millionaire", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals("-1", prefs("ratebox"));
    }

    @Test
    public void newsIsShownOncePerNewsId() throws Exception {
        holdConfigFetch();
        // Stored config carrying news id 7 and an HTML body that the news dialog loads into its
        // WebView.
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyAllRemoteConfig, "{\"NewsId\":7,\"NewsText\":\"<p>Quiz night</p>\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog news = awaitDialog(null);
        assertEquals("<p>Quiz night</p>", shadowOf((WebView) news.findViewById(R.id.dialognews_webContent)).getLastLoadData().data);
        // The shown news id is stored, so a later launch with the same id skips the news.
        assertEquals("7", prefs(LocalDataHelper.KeyLastShowNewsId));
        news.findViewById(R.id.dialognews_btnOk).performClick();
        assertFalse(news.isShowing());

        Robolectric.buildActivity(MainActivity.class).setup();
        // The launch prompts went on past the news to the other counters; no dialog follows.
        advanceUntil(() -> prefs("guestlogin").equals("1"));
        // Runs one more second of looper time so that any dialog posted with a delay would have
        // appeared; the latest is still the first news dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(news, ShadowDialog.getLatestDialog());
    }

    @Test
    public void giftAppsAreListedAndOpened() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View gift = main.findViewById(R.id.btnGift);
        // The gift button appears once the config from StubServer has been applied; until it is
        // clicked it has the red icon and an animation.
        TestSupport.idleUntil(() -> gift.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.new_appsred, shadowOf(gift.getBackground()).getCreatedFromResId());
        assertNotNull(gift.getAnimation());

        // The click stores the gift URL as the last one clicked, which is what gives later
        // launches the plain icon.
        gift.performClick();
        assertEquals(R.drawable.new_apps, shadowOf(gift.getBackground()).getCreatedFromResId());
        assertNull(gift.getAnimation());
        assertEquals("https://example.com/apps", prefs(LocalDataHelper.KeyLastClickGiftUrl));
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialogapps_lvApps);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Flag Quiz", ((AppItem) list.getAdapter().getItem(1)).Name);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Word Quiz", ((TextView) row.findViewById(R.id.rowapp_tvName)).getText().toString());
        assertEquals("Guess the word", ((TextView) row.findViewById(R.id.rowapp_tvDescription)).getText().toString());
        // The first item opens a web address, while the second opens the market details page for
        // its package.
        shadowOf(list).performItemClick(0);
        assertEquals("https://example.com/apps/words", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(list).performItemClick(1);
        assertEquals("market://details?id=com.example.flagquiz", shadowOf(main).getNextStartedActivity().getDataString());

        // With no gift list, a click opens the gift URL itself instead of the list dialog.
        ConfigHelper.GiftApps = null;
        gift.performClick();
        assertEquals("https://example.com/apps", shadowOf(main).getNextStartedActivity().getDataString());
        // Once clicked, the next launch shows the plain icon.
        View again = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.btnGift);
        assertEquals(R.drawable.new_apps, shadowOf(again.getBackground()).getCreatedFromResId());
    }

    @Test
    public void partnerPackageGetsTheInternalUseNotice() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Under the app's normal package name no partner notice is shown.
        assertFalse(ShadowToast.showedToast("Only for Partner Internal Use"));

        Context app = RuntimeEnvironment.getApplication();
        // The same app built under the partner's package name.
        UtilHelper.context = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public String getPackageName() {
                return app.getString(R.string.package_azercell);
            }
        };
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowToast.showedToast("Only for Partner Internal Use"));
    }

    @Test
    public void layoutFollowsTheConfigsOptionalButtons() {
        holdConfigFetch();
        // From the first config to the second, the shown duel button adds 1 to the weight sum and
        // moves 1 from lnLogo to lnButtons (4,5,5 to 5,6,4); the location button then adds 1 to
        // the sum only (6,6,4).
        String[] configs = {
                "{\"buttonLocation\":0,\"buttonDuel\":0,\"GiftUrl\":\"\",\"GiftApps\":[]}",
                "{\"buttonLocation\":0,\"buttonDuel\":1}",
                "{\"buttonLocation\":1,\"buttonDuel\":1}"};
        // Per config: weight sum of lnButtons, weight of lnButtons, weight of lnLogo.
        float[][] weights = {{4, 5, 5}, {5, 6, 4}, {6, 6, 4}};
        for (int i = 0; i < configs.length; i++) {
            // holdConfigFetch was called once before the loop and stays in force, so every menu
            // built here sees only the config stored here.
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyAllRemoteConfig, configs[i]);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            LinearLayout buttons = main.findViewById(R.id.lnButtons);
            assertEquals(weights[i][0], buttons.getWeightSum(), 0);
            assertEquals(weights[i][1], ((LinearLayout.LayoutParams) buttons.getLayoutParams()).weight, 0);
            assertEquals(weights[i][2], ((LinearLayout.LayoutParams) main.findViewById(R.id.lnLogo).getLayoutParams()).weight, 0);
            assertEquals(i == 2, main.findViewById(R.id.main_btnLocation).getVisibility() == View.VISIBLE);
            assertEquals(i > 0, main.findViewById(R.id.main_btnDuel).getVisibility() == View.VISIBLE);
            // An empty gift list with no gift URL hides the gift button.
            if (i == 0) assertEquals(View.GONE, main.findViewById(R.id.btnGift).getVisibility());
        }
    }

    // Keeps the config download of this test from answering, so only the stored config applies.
    private void holdConfigFetch() {
        // Replaces the AsyncTask executor with a list append, so any task queued after this call
        // sits in heldFetches and never runs.
        ShadowPausedAsyncTask.overrideExecutor(heldFetches::add);
    }

    private static Dialog awaitDialog(Dialog previous) throws Exception {
        // Compares by reference, so a null previous accepts any dialog; the dialog must also be
        // showing, not just created.
        advanceUntil(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    // Like TestSupport.idleUntil, but lets the main looper's clock run on for delayed posts.
    private static void advanceUntil(Callable<Boolean> done) throws Exception {
        // Polls every 20 ms of real time for up to 10 seconds; each round advances the main
        // looper's clock by 100 ms so that delayed posts come due.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static View withText(MainActivity main, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case.
        main.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match; if nothing matches, get(0) throws.
        return found.get(0);
    }

    private static String prefs(String key) {
        return UtilHelper.localDataHelper.GetData(key);
    }

    private static void postScore(int points) throws Exception {
        PwmReqAddScore req = new PwmReqAddScore();
        req.setUserId(UtilHelper.GetUserId());
        req.setAppId(UtilHelper.GetWebServiceAppId());
        req.setPoints(points);
        boolean[] done = new boolean[1];
        // The error listener is null, and done is set on any response, so this waits only for the
        // request to come back.
        new WebServiceClientVolley().addScore(req, r -> done[0] = true, null);
        TestSupport.idleUntil(() -> done[0]);
    }

    private static void assertStarted(MainActivity main, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so successive calls check
        // successive starts.
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
