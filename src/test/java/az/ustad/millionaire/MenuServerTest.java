/*
 * Checks how the remote config, the server login and the score totals reach MainActivity when it
 * runs against StubServer. setUp starts the server, saves ConfigHelper's public static fields and
 * gives the device a new id; tearDown restores the fields. Tests control the config download by
 * swapping the AsyncTask executor: they drop it, hold it and run it by hand, or run it on a real
 * thread. TestApp.urls() shows which requests went out, and UtilHelper.localDataHelper shows what
 * the menu stored.
 */
package az.ustad.millionaire;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.Util.ConfigHelper;
import az.ustad.millionaire.webmodel.PwmReqAddScore;
import az.ustad.millionaire.webmodel.PwmReqUpdateCity;
import az.ustad.millionaire.webmodel.PwmReqUserLogin;
import az.ustad.millionaire.webmodel.PwmRespUserLogin;
import az.ustad.millionaire.webmodel.PwmStatus;
import az.ustad.millionaire.webmodel.WebServiceClientVolley;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu against the score server stand-in: remote config, server login, totals, game permission. */
@RunWith(RobolectricTestRunner.class)
public class MenuServerTest {

    /**
     * ConfigHelper's public static values from before the test, written back in tearDown.
     */
    private final Map<Field, Object> configStatics = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        for (Field f : ConfigHelper.class.getFields())
            if (Modifier.isStatic(f.getModifiers())) configStatics.put(f, f.get(null));
        // A device of its own, so the server knows this test's player only.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "menu-" + System.nanoTime());
    }

    @After
    public void tearDown() throws Exception {
        for (Map.Entry<Field, Object> e : configStatics.entrySet()) e.getKey().set(null, e.getValue());
    }

    @Test
    public void remoteConfigIsStoredAppliedAndShowsButtons() throws Exception {
        // Every optional button flag is turned off first, so any button that shows later can only
        // come from the fetched config.
        ConfigHelper.IsEnableInappBilling = ConfigHelper.IsEnableLocationButton = ConfigHelper.IsEnableDuelButton = false;
        ConfigHelper.GiftUrl = "";
        ConfigHelper.GiftApps = null;
        List<Runnable> fetch = new ArrayList<>();
        // Holds the config download task so the test can check the screen both before and after it
        // runs.
        ShadowPausedAsyncTask.overrideExecutor(fetch::add);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.main_btnStore, R.id.main_btnLocation, R.id.main_btnDuel, R.id.btnGift};
        for (int id : buttons) assertEquals(View.GONE, main.findViewById(id).getVisibility());

        // Runs the held download on its own thread rather than the main looper; the idle wait then
        // lets its result reach the screen.
        new Thread(fetch.get(0)).start();
        TestSupport.idleUntil(() -> main.findViewById(R.id.main_btnStore).getVisibility() == View.VISIBLE);
        for (int id : buttons) assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        JSONObject stored = new JSONObject(prefs(LocalDataHelper.KeyAllRemoteConfig));
        assertEquals("az.ustad.millionaire", stored.getString("PackageName"));
        // The fetched config also sets the ad frequency to 3 and a gift list of two apps.
        assertEquals(3, ConfigHelper.AdFrequency);
        assertEquals(2, ConfigHelper.GiftApps.size());
    }

    @Test
    public void withoutAServiceUrlInTheConfigTheLoginGoesOverHttps() throws Exception {
        ConfigHelper.ServiceUrl = null;
        // An executor that discards every task, so no config arrives and the null service URL
        // stays in force.
        ShadowPausedAsyncTask.overrideExecutor(r -> { });
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<String> logins = new ArrayList<>();
        // Keeps only the login requests among every URL the app requested.
        for (String url : TestApp.urls()) if (url.endsWith("userLogin")) logins.add(url);
        // At least one login must have been sent, so the https check below cannot pass on an empty
        // list.
        assertTrue(logins.size() > 0);
        for (String url : logins) assertTrue(url, url.startsWith("https://"));
    }

    @Test
    public void storedGiftListGsonCannotReadLeavesTheRestOfTheConfig() throws Exception {
        ConfigHelper.IsEnableInappBilling = false;
        ShadowPausedAsyncTask.overrideExecutor(r -> { });
        // Gson cannot read the string "{}" as the gift list, yet the store flag from the same
        // stored config is still applied.
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyAllRemoteConfig, "{\"GiftApps\":\"{}\",\"buttonStore\":1}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_btnStore).getVisibility());
    }

    @Test
    public void serverLoginCachesTheServersUser() throws Exception {
        // The server knows this device's player already, with a name and a city.
        ConfigHelper.ServiceUrl = "http://localhost:18080/scoreapi/";
        // Signs this device's player in straight through the client with a name, then sets the
        // player's city, all before the menu starts.
        PwmReqUserLogin login = new PwmReqUserLogin();
        login.setAppId(1);
        login.setDeviceId(UtilHelper.GetDeviceId());
        login.setUserName("Ayla");
        PwmRespUserLogin[] known = new PwmRespUserLogin[1];
        new WebServiceClientVolley().userLogin(login, r -> known[0] = r, null);
        TestSupport.idleUntil(() -> known[0] != null);
        PwmReqUpdateCity city = new PwmReqUpdateCity();
        city.setUserId(known[0].getUserId());
        city.setCityName("Azerbaijan, Baku");
        PwmStatus[] cityDone = new PwmStatus[1];
        new WebServiceClientVolley().updateCity(city, r -> cityDone[0] = r, null);
        TestSupport.idleUntil(() -> cityDone[0] != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the looper for half a second so the menu's login request goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestSupport.idleUntil(() -> prefs(LocalDataHelper.KeyIsUserLogin).equals("1"));
        // The menu caches the user id, city and name that the server returned for this device.
        assertEquals(known[0].getUserId().toString(), prefs(LocalDataHelper.KeyCacheUserId));
        assertEquals("Azerbaijan, Baku", prefs(LocalDataHelper.KeyCacheMyCity));
        assertEquals("Ayla", prefs(LocalDataHelper.KeyGuestName));
        // onLoginSuccess: the city button and the totals
        assertEquals("Baku", ((TextView) main.findViewById(R.id.main_btnCityScores)).getText().toString().trim());
        TestSupport.idleUntil(() -> main.findViewById(R.id.tvTotal).getVisibility() == View.VISIBLE);
    }

    @Test
    public void menuShowsTheTotalsTheServerComputed() throws Exception {
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        // Scores can be posted only once the menu has logged in, since postScore sends the cached
        // user id.
        TestSupport.idleUntil(() -> prefs(LocalDataHelper.KeyIsUserLogin).equals("1"));
        postScore(5000);
        postScore(3000);

        // Pausing and resuming makes the menu read its totals again, now including both scores.
        menu.pause().resume();
        TextView total = menu.get().findViewById(R.id.tvTotal), best = menu.get().findViewById(R.id.tvBest);
        // The total sums both games, 5000 + 3000 = 8 000, and the best shows the larger, 5 000.
        TestSupport.idleUntil(() -> total.getText().toString().equals("Total prize: 8 000"));
        assertEquals("Best game: 5 000 (1)", best.getText().toString());
        assertEquals(View.VISIBLE, best.getVisibility());
    }

    @Test
    public void gamePermissionExitStopsNewGames() throws Exception {
        // A stored config with game permission "exit" makes the menu show its notice as soon as it
        // starts.
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyAllRemoteConfig, "{\"GamePermission\":\"exit\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        WebView text = notice.findViewById(R.id.dialognews_webContent);
        assertTrue(shadowOf(text).getLastLoadData().data.contains("Game is unpublished"));

        withText(main, "New game").performClick();
        // New game starts no screen while the permission is "exit".
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialognews_btnOk).performClick();
        // OK on the notice finishes the menu.
        assertTrue(main.isFinishing());
    }

    @Test
    public void unmatchedConfigAppliesNothingAndUnreachableServerLeavesTotalsHidden() throws Exception {
        // No config entry covers this version; the stored config points at a closed port.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("az.ustad.millionaire").versionCode = 5000;
        String stored = "{\"urlService\":\"http://localhost:1/scoreapi/\",\"buttonStore\":0}";
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyAllRemoteConfig, stored);
        // A real single-thread executor runs the config download; shutdown plus awaitTermination
        // waits up to 10 seconds for it to end.
        ExecutorService fetch = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(fetch);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        fetch.shutdown();
        assertTrue(fetch.awaitTermination(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A further 1.5 seconds of real time lets late answers from the failed requests arrive
        // before the checks.
        long end = System.currentTimeMillis() + 1500;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > end);

        // The stored config is left unchanged, no login is recorded and both totals stay
        // invisible.
        assertEquals(stored, prefs(LocalDataHelper.KeyAllRemoteConfig));
        assertEquals(View.GONE, main.findViewById(R.id.main_btnStore).getVisibility());
        assertEquals("0", prefs(LocalDataHelper.KeyIsUserLogin));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tvTotal).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tvBest).getVisibility());
    }

    @Test
    public void failedServerLoginKeepsThePointsAndRecordEarnedHere() throws Exception {
        // Totals stored before launch stand for points earned on the device; the login to port 1
        // then fails.
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyTotalOdul, "8000");
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyBestOdul, "5000");
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyAllRemoteConfig, "{\"urlService\":\"http://localhost:1/scoreapi/\"}");
        ShadowPausedAsyncTask.overrideExecutor(r -> { });
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The login was tried against the service URL from the stored config.
        assertTrue(TestApp.urls().contains("http://localhost:1/scoreapi/userLogin"));
        // Waits until both stored values read as before the launch, that is, the failed login left
        // them in place.
        TestSupport.idleUntil(() -> prefs(LocalDataHelper.KeyTotalOdul).equals("8000") && prefs(LocalDataHelper.KeyBestOdul).equals("5000"));
    }

    private static View withText(MainActivity main, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case;
        // the first match is used.
        main.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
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
        // Unlike a bare completion flag, this counts the request done only when the server's
        // status code is SUCCESS.
        new WebServiceClientVolley().addScore(req, r -> done[0] = r.getStatus().getCode() == PwmStatus.SUCCESS, null);
        TestSupport.idleUntil(() -> done[0]);
    }
}
