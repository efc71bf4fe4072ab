/*
 * Robolectric tests for the menu's sign-in paths and what each leaves in stored preferences:
 * Facebook from the button and from the launch prompt, Google, the guest-name dialog, the server
 * login after each, the friends list and the identity fallback order. Sign-in answers are fed back
 * with receiveResult on the intent the menu started. Server work runs against the stub server at a
 * fixed local URL and is awaited with TestSupport.idleUntil, polling either a stored flag or a
 * count of matching log lines. Counts are taken before an action so that earlier success lines
 * cannot satisfy the wait.
 */
package az.ustad.millionaire;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.AppInviteDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.Service.WebServiceBusiness;
import az.ustad.millionaire.Util.ConfigHelper;
import az.ustad.millionaire.webmodel.PwmRatingData;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in from the menu: Facebook, Google, guest name, the server login after each, the friends list. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The stub server's address. startMenu also stores it as the cached service URL.
     */
    private static final String SERVICE_URL = "http://localhost:18080/scoreapi/";
    /**
     * Seeded from the clock and incremented on each use, so Facebook ids and guest names differ
     * from run to run.
     */
    private static long nextFbId = System.currentTimeMillis() * 10;

    /**
     * Runs both before and after each test, so an access token or a changed service URL never
     * carries over to the next test.
     */
    @Before
    @After
    public void reset() {
        AccessToken.setCurrentAccessToken(null);
        ConfigHelper.ServiceUrl = SERVICE_URL;
    }

    private static LocalDataHelper prefs() {
        return UtilHelper.localDataHelper;
    }

    // The menu as the program starts it, before its first looper turn: its own server login, posted for 500 ms after
    // start, has not run yet. The remote config keeps the service URL, so the menu makes no other login.
    private static MainActivity startMenu() {
        // The server is started and its URL cached before the menu is built.
        StubServer.start();
        prefs().SetData(LocalDataHelper.CacheServiceUrl, SERVICE_URL);
        // The menu goes through create, start and resume without idling the looper, so its delayed
        // login has not run when the test gets the menu.
        return Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
    }

    private static void serverLogin() throws Exception {
        // Advancing the clock 500 ms runs the menu's posted login; the poll then waits until the
        // login flag reads "1".
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        TestSupport.idleUntil(() -> prefs().GetData(LocalDataHelper.KeyIsUserLogin).equals("1"));
    }

    /**
     * Counts this tag's log entries that contain text. Tests compare the count with an earlier
     * value to detect a new entry.
     */
    static int logs(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.contains(text))
                n++;
        return n;
    }

    private static boolean logged(String tag, String text) {
        return logs(tag, text) > 0;
    }

    /**
     * The email is derived from the id, which is the form assertFacebookUser expects.
     */
    private static Intent facebookAccount(String id, String name) {
        return new Intent().putExtra(LoginManager.EXTRA_ID, id).putExtra(LoginManager.EXTRA_NAME, name)
                .putExtra(LoginManager.EXTRA_EMAIL, id + "@fb.example");
    }

    private static void assertFacebookUser(MainActivity main, String id, String name) {
        // After a Facebook login the token carries the id, the name and email are cached, the
        // Google and guest profile buttons are hidden, and both the Answers and Analytics entries
        // are logged.
        assertEquals(id, AccessToken.getCurrentAccessToken().getUserId());
        assertEquals(name, prefs().GetData(LocalDataHelper.KeyCacheFacebookName));
        assertEquals(id + "@fb.example", prefs().GetData(LocalDataHelper.KeyCacheFacebookEmail));
        assertEquals(View.GONE, main.findViewById(R.id.main_googleLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_imgBtnProfile).getVisibility());
        assertTrue(logged("Answers", "method=Facebook Login success=true"));
        assertTrue(logged("Analytics", "sMain_buttonFacebookLogin"));
    }

    @Test
    public void facebookButtonLogsInAndOut() throws Exception {
        MainActivity main = startMenu();
        serverLogin();
        View button = main.findViewById(R.id.main_facebookLoginButton);
        button.performClick();
        Intent signIn = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginManager.ACTION_LOGIN, signIn.getAction());
        String id = String.valueOf(nextFbId++);
        // Feeding RESULT_OK with the account into the started login intent completes the sign-in.
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, facebookAccount(id, "Fb Button"));
        // GetMe, then the server login with the Facebook id, then onFacebookLoginComplete.
        TestSupport.idleUntil(() -> logged("Answers", "Facebook Login"));
        assertFacebookUser(main, id, "Fb Button");

        // A second click on the same button logs out: the token is cleared, the cached name and
        // email go empty, and the Google and profile buttons return.
        button.performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("", prefs().GetData(LocalDataHelper.KeyCacheFacebookName));
        assertEquals("", prefs().GetData(LocalDataHelper.KeyCacheFacebookEmail));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_googleLogin).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_imgBtnProfile).getVisibility());

        // A Google sign-in after the Facebook logout shows the sign-out button again.
        main.findViewById(R.id.main_googleLogin).performClick();
        // The result carries only an id, which is enough to show the Google sign-out button.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("id", "g8"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_googleLogout).getVisibility());
    }

    @Test
    public void facebookPromptAtLaunchLogsIn() throws Exception {
        // The launch prompt's counter fires on this start.
        prefs().SetData("fblogin", String.valueOf(ConfigHelper.RateBoxFrequency + 1));
        MainActivity main = startMenu();
        Intent[] signIn = new Intent[1];
        // Polls until the launch prompt starts its login intent; the one-element array lets the
        // lambda hand the intent back.
        TestSupport.idleUntil(() -> (signIn[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LoginManager.ACTION_LOGIN, signIn[0].getAction());
        String id = String.valueOf(nextFbId++);
        shadowOf(main).receiveResult(signIn[0], Activity.RESULT_OK, facebookAccount(id, "Fb Prompt"));
        TestSupport.idleUntil(() -> logged("Answers", "Facebook Login"));
        assertFacebookUser(main, id, "Fb Prompt");
        assertTrue(logged("Analytics", "sMain_functionFacebookAutoLogin"));
    }

    @Test
    public void googleSignInAndOut() throws Exception {
        MainActivity main = startMenu();
        serverLogin();
        View google = main.findViewById(R.id.main_googleLogin), profile = main.findViewById(R.id.main_imgBtnProfile);
        View logout = main.findViewById(R.id.main_googleLogout);
        assertEquals(View.GONE, logout.getVisibility());
        google.performClick();
        // A cancelled result with no data leaves the buttons as they were.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // A cancelled sign-in changes nothing.
        assertEquals(View.VISIBLE, profile.getVisibility());
        assertEquals(View.VISIBLE, google.getVisibility());

        // Count taken before sign-in, so the wait below needs a new success line.
        int logins = logs("WebServiceBusiness", "User Login Success");
        google.performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("id", "g7").putExtra("name", "G Name").putExtra("email", "g@example.com")
                .putExtra("photoUrl", "https://example.com/p.jpg?sz=50"));
        assertEquals("g7", prefs().GetData(LocalDataHelper.KeyCacheGoogleUserId));
        assertEquals("G Name", prefs().GetData(LocalDataHelper.KeyCacheGoogleName));
        assertEquals("g@example.com", prefs().GetData(LocalDataHelper.KeyCacheGoogleEmail));
        // The photo URL's size parameter is rewritten: sz=50 is stored as sz=120.
        assertEquals("https://example.com/p.jpg?sz=120", prefs().GetData(LocalDataHelper.KeyCacheGooglePictureUrl));
        assertEquals(View.GONE, google.getVisibility());
        assertEquals(View.GONE, profile.getVisibility());
        assertEquals(View.VISIBLE, logout.getVisibility());
        TestSupport.idleUntil(() -> logs("WebServiceBusiness", "User Login Success") > logins);
        assertTrue(logged("Answers", "method=Google Login success=true"));
        assertTrue(logged("Analytics", "sMain_buttonGoogleLogin"));

        logout.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("", prefs().GetData(LocalDataHelper.KeyCacheGoogleUserId));
        assertEquals("", prefs().GetData(LocalDataHelper.KeyCacheGoogleName));
        assertEquals("", prefs().GetData(LocalDataHelper.KeyCacheGooglePictureUrl));
        assertEquals(View.VISIBLE, google.getVisibility());
        assertEquals(View.VISIBLE, profile.getVisibility());
        assertEquals(View.GONE, logout.getVisibility());
    }

    @Test
    public void guestNameLogsInWithName() throws Exception {
        MainActivity main = startMenu();
        serverLogin();
        main.findViewById(R.id.main_imgBtnProfile).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialogprofile_btnOk).performClick();
        // OK with an empty name shows the warning toast and keeps the dialog open.
        assertEquals(main.getString(R.string.str_warning_insert_name), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        int logins = logs("WebServiceBusiness", "User Login Success");
        // A unique name, so the name read back below can only come from this login.
        String name = "Guest " + nextFbId++;
        ((EditText) dialog.findViewById(R.id.dialogprofile_txtUsername)).setText(name);
        ((EditText) dialog.findViewById(R.id.dialogprofile_txtEmail)).setText("guest@example.com");
        dialog.findViewById(R.id.dialogprofile_btnOk).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("guest@example.com", prefs().GetData(LocalDataHelper.KeyGuestEmail));
        TestSupport.idleUntil(() -> logs("WebServiceBusiness", "User Login Success") > logins);
        // The guest name is what the server answers: it was sent with the login.
        assertEquals(name, prefs().GetData(LocalDataHelper.KeyGuestName));
    }

    // A Facebook user with points on the server, logged in through the program's WebServiceBusiness on a device of its own.
    private static String player(String name, int points) throws Exception {
        StubServer.start();
        // The current device id is saved so it can be restored after this player logs in under its
        // own id.
        String id = String.valueOf(nextFbId++), device = UtilHelper.GetDeviceId();
        // Each player gets its own ANDROID_ID, so the server sees a separate device.
        Settings.Secure.putString(UtilHelper.context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + id);
        AccessToken.setCurrentAccessToken(new AccessToken(id, name, null, null, null));
        prefs().SetData(LocalDataHelper.KeyCacheFacebookName, name);
        prefs().SetData(LocalDataHelper.KeyTotalOdul, String.valueOf(points));
        // The cached user id is cleared and the flag set to "0", so the login below runs fresh and
        // the wait sees the flag turn to "1".
        prefs().SetData(LocalDataHelper.KeyCacheUserId, "");
        prefs().SetData(LocalDataHelper.KeyIsUserLogin, "0");
        new WebServiceBusiness().UserLogin(true, false);
        TestSupport.idleUntil(() -> prefs().GetData(LocalDataHelper.KeyIsUserLogin).equals("1"));
        Settings.Secure.putString(UtilHelper.context.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        return id;
    }

    @Test
    public void friendsListWaitsForLoginAndShowsFriendsSorted() throws Exception {
        // Two server players: Friend A with 300 points and Friend B with 700.
        String a = player("Friend A", 300), b = player("Friend B", 700);
        AccessToken.setCurrentAccessToken(null);
        MainActivity main = startMenu();
        main.ShowFriendList(null);
        // Without an access token, the list only shows the Facebook-login warning.
        assertEquals(main.getString(R.string.str_facebook_login_warning), ShadowToast.getTextOfLatestToast());

        // This token lists a and b as friends, so the list can match the server players.
        AccessToken.setCurrentAccessToken(new AccessToken(String.valueOf(nextFbId++), "Me", null,
                new String[]{a, b}, new String[]{"Friend A", "Friend B"}));
        main.ShowFriendList(null);
        View progress = main.findViewById(R.id.main_layoutProgress);
        // Before the menu's own login the list shows progress and starts nothing; it waits for the
        // login.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());

        // After the login, progress is hidden and the list is opened with FilterType "Friend".
        serverLogin();
        assertEquals(View.GONE, progress.getVisibility());
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(FacebookScoresActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Friend", list.getStringExtra("FilterType"));
        TestSupport.idleUntil(() -> logged("WebServiceBusiness", "Insert FriendOK"));

        FacebookScoresActivity scores = Robolectric.buildActivity(FacebookScoresActivity.class, list).setup().get();
        ListView lv = scores.findViewById(R.id.facebook_scores_lvScores);
        // Waits until the list holds rows beyond its footer views.
        TestSupport.idleUntil(() -> lv.getCount() > lv.getFooterViewsCount());
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = lv.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            PwmRatingData row = (PwmRatingData) adapter.getItem(i);
            // Null adapter items are skipped.
            if (row != null)
                rows.add(row.getUserPlace() + " " + row.getUserName() + " " + row.getUserRating());
        }
        // Rows are ordered by rating: B (700) is place 1 and A (300) is place 2, followed by a
        // place-3 row with an empty name and 0 points.
        assertEquals(Arrays.asList("1 Friend B 700", "2 Friend A 300", "3  0"), rows);

        scores.findViewById(R.id.facebook_scores_btnInviteFriends).performClick();
        Intent invite = shadowOf(scores).getNextStartedActivity();
        assertEquals(AppInviteDialog.ACTION_APP_INVITE, invite.getAction());
        // The invite intent carries the app link and preview image from the settings.
        assertEquals(UtilHelper.settings.FBAppLink, invite.getStringExtra(AppInviteDialog.EXTRA_APPLINK_URL));
        assertEquals(UtilHelper.settings.FBImageUrl, invite.getStringExtra(AppInviteDialog.EXTRA_PREVIEW_IMAGE_URL));
        assertTrue(UtilHelper.settings.FBAppLink.startsWith("http"));

        // A later login of the menu (as after a config change) does not open the list again.
        int before = logs("WebServiceBusiness", "User Login Success");
        // Runs one more menu login and waits for its success line; no new activity may be started.
        main.webServiceBusiness.UserLogin(false, false);
        TestSupport.idleUntil(() -> logs("WebServiceBusiness", "User Login Success") > before);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void failedServerLoginHidesProgress() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken(String.valueOf(nextFbId++), "Me", null, null, null));
        // Reset to false so the loop below can tell when the remote config has set it again.
        ConfigHelper.buttonAdChangeQ2 = false;
        MainActivity main = startMenu();
        // Once the remote config is in (it sets buttonAdChangeQ2 after the service URL), the URL is made to fail.
        for (long end = System.currentTimeMillis() + 10000; !ConfigHelper.buttonAdChangeQ2 && System.currentTimeMillis() < end; )
            Thread.sleep(20);
        // A path the stub server lacks, so the menu's login fails.
        ConfigHelper.ServiceUrl = SERVICE_URL + "missing/";
        main.ShowFriendList(null);
        View progress = main.findViewById(R.id.main_layoutProgress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // Progress must be hidden even though the login failed, and the login flag stays "0".
        TestSupport.idleUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals("0", prefs().GetData(LocalDataHelper.KeyIsUserLogin));
    }

    @Test
    public void identityFallsBackFacebookGoogleGuest() {
        // With nothing stored, the name is "user" and the email and picture are empty.
        assertEquals("user", UtilHelper.GetUsername());
        assertEquals("", UtilHelper.GetEmailAddress());
        assertEquals("", UtilHelper.GetPictureUrl());

        prefs().SetData(LocalDataHelper.KeyGuestName, "Guest");
        prefs().SetData(LocalDataHelper.KeyGuestEmail, "guest@example.com");
        // Guest values take effect when they are the only ones stored.
        assertEquals("Guest", UtilHelper.GetUsername());
        assertEquals("guest@example.com", UtilHelper.GetEmailAddress());

        prefs().SetData(LocalDataHelper.KeyCacheGoogleName, "Google");
        prefs().SetData(LocalDataHelper.KeyCacheGoogleEmail, "google@example.com");
        prefs().SetData(LocalDataHelper.KeyCacheGooglePictureUrl, "https://example.com/g.jpg?sz=120");
        // Google values take precedence over guest values, including the stored picture URL.
        assertEquals("Google", UtilHelper.GetUsername());
        assertEquals("google@example.com", UtilHelper.GetEmailAddress());
        assertEquals("https://example.com/g.jpg?sz=120", UtilHelper.GetPictureUrl());

        AccessToken.setCurrentAccessToken(new AccessToken("1234567890123", "Fb", null, null, null));
        prefs().SetData(LocalDataHelper.KeyCacheFacebookName, "Fb");
        prefs().SetData(LocalDataHelper.KeyCacheFacebookEmail, "fb@example.com");
        // Facebook values take precedence over Google ones; the picture URL is built from the
        // token's user id.
        assertEquals("Fb", UtilHelper.GetUsername());
        assertEquals("fb@example.com", UtilHelper.GetEmailAddress());
        assertEquals("https://graph.facebook.com/1234567890123/picture?type=normal", UtilHelper.GetPictureUrl());
    }
}
