/*
 * Tests the score lists, the city, club and location pickers and the players map, all opened from
 * the menu against StubServer. The @Before builds MainActivity, waits until it has logged in and
 * cached a user id, and keeps that id in me. Other players are made through the app's own
 * WebServiceClientVolley with player, games and place. Each of these waits for its answer through
 * call, which runs the main looper until the response arrives. open and next click a control, pick
 * the started intent of the wanted screen and build that screen from it. rows waits for a list to
 * finish loading, and find, names and text read its PwmRatingData rows, where me marks the
 * device's own row.
 */
package az.ustad.millionaire;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.webmodel.PwmEnumDateInterval;
import az.ustad.millionaire.webmodel.PwmRatingData;
import az.ustad.millionaire.webmodel.PwmReqAddScore;
import az.ustad.millionaire.webmodel.PwmReqUpdateCity;
import az.ustad.millionaire.webmodel.PwmReqUpdateLocation;
import az.ustad.millionaire.webmodel.PwmReqUserLogin;
import az.ustad.millionaire.webmodel.PwmRespAddScore;
import az.ustad.millionaire.webmodel.PwmRespUserLogin;
import az.ustad.millionaire.webmodel.PwmStatus;
import az.ustad.millionaire.webmodel.WebServiceClientVolley;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Score lists, city/club/location pickers and the players map, from the menu against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

    private MainActivity main;
    /**
     * Server user id of this device's player, compared with getUserId() to find the device's own
     * row.
     */
    private int me;

    // The menu as the program starts it, signed in to the server as a player of this test's own device.
    @Before
    public void menu() throws Exception {
        StubServer.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "scores-" + System.nanoTime());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user id is cached only after the menu's server login has answered, so waiting for it
        // means the login is done.
        TestSupport.idleUntil(() -> !UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheUserId).isEmpty());
        me = UtilHelper.GetUserId();
        // Drops any intents the menu started during launch, so next sees only those started by a
        // test's clicks.
        shadowOf(main).clearNextStartedActivities();
    }

    @Test
    public void richListFromMenuAndRichBestSwitch() throws Exception {
        // Prefixing names with the user id keeps them apart from players that other tests put on
        // the same server.
        String tag = "R" + me;
        // The "#:" suffix of this name never comes back: rows carry and show the name without it.
        player(tag + "Ann#:Club", "Ireland, Cork", null, 700000000, 700000000); // rich 1 400 000 000, best 700 000 000 twice
        player(tag + "Bob", "", null, 1000000000);
        games(me, 5);
        FacebookScoresActivity scores = open(main, () -> main.ShowRichList(new View(main)), FacebookScoresActivity.class);
        assertEquals(PwmEnumDateInterval.WEEK, scores.dateInterval);
        Adapter list = rows(scores);
        // A null name finds the device's own row.
        int ann = find(list, tag + "Ann"), bob = find(list, tag + "Bob"), mine = find(list, null);
        assertTrue(ann < bob);
        // The rich total 1 400 000 000 is split over two score lines as "1 400" and "000 000"; the
        // location shows the city as given.
        assertEquals(tag + "Ann||1 400|000 000|Ireland, Cork", text(list, ann));
        assertEquals(tag + "Bob||1 000|000 000|", text(list, bob));
        // My single game of 5 shows only on the second score line, with no name, record counter or
        // city.
        assertEquals("|||5|", text(list, mine));
        View row = list.getView(mine, null, scores.lvScores);
        // Only the device's own row gets the highlight background.
        assertEquals(R.drawable.scores_row_highlight, shadowOf(row.findViewById(R.id.rowfacebookscores_layout).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.scores_row_normal, shadowOf(list.getView(bob, null, scores.lvScores).findViewById(R.id.rowfacebookscores_layout).getBackground()).getCreatedFromResId());
        TextView place = row.findViewById(R.id.rowfacebookscores_tvIndex);
        int digits = place.getText().length();
        assertEquals(String.valueOf(((PwmRatingData) list.getItem(mine)).getUserPlace()), place.getText().toString());
        // The place number's text size comes from a dimen chosen by its digit count, for example
        // place 12 uses row_facebook_scores_index_textsize_digit2.
        assertEquals(scores.getResources().getDimension(scores.getResources().getIdentifier("row_facebook_scores_index_textsize_digit" + digits, "dimen", scores.getPackageName())), place.getTextSize(), 0.01);
        ImageView img = row.findViewById(R.id.rowfacebookscores_img);
        TestSupport.idleUntil(() -> img.getDrawable() != null);

        // By best game the single 1 000 000 000 ranks above 700 000 000, and the counter "(2)"
        // shows that this best was reached twice.
        scores.onBest(scores.btnBest);
        list = rows(scores);
        ann = find(list, tag + "Ann");
        bob = find(list, tag + "Bob");
        assertTrue(bob < ann);
        assertEquals(tag + "Ann|(2)|700|000 000|Ireland, Cork", text(list, ann));
        scores.onRich(scores.btnRich);
        list = rows(scores);
        assertTrue(find(list, tag + "Ann") < find(list, tag + "Bob"));
    }

    @Test
    public void periodSwitchByTapAndFling() throws Exception {
        games(me, 7);
        FacebookScoresActivity scores = open(main, () -> main.ShowRichList(new View(main)), FacebookScoresActivity.class);
        rows(scores);
        // Each tab click reloads the list; period checks the new interval, the tab colour and that
        // my row is back.
        scores.btnTotal.performClick();
        period(scores, PwmEnumDateInterval.TOTAL, scores.btnTotal);
        // A rightward fling from TOTAL selects MONTH, and a leftward one goes back to TOTAL.
        fling(scores.lvScores, 1);
        period(scores, PwmEnumDateInterval.MONTH, scores.btnMonth);
        fling(scores.lvScores, -1);
        period(scores, PwmEnumDateInterval.TOTAL, scores.btnTotal);
        scores.btnWeek.performClick();
        period(scores, PwmEnumDateInterval.WEEK, scores.btnWeek);

        // The old-year tab (on in the config): nobody played last year, so the list stays empty.
        assertEquals(View.VISIBLE, scores.btnY2016.getVisibility());
        scores.btnY2016.performClick();
        TestSupport.idleUntil(() -> scores.progressBar.getVisibility() == View.GONE);
        assertEquals(PwmEnumDateInterval.Y2016, scores.dateInterval);
        // For a period with no rows the list has no wrapped adapter at all.
        assertNull(((HeaderViewListAdapter) scores.lvScores.getAdapter()).getWrappedAdapter());
        // A leftward fling from the old-year tab lands on MONTH.
        fling(scores.lvScores, -1);
        period(scores, PwmEnumDateInterval.MONTH, scores.btnMonth);
    }

    @Test
    public void cityPickerThenCityList() throws Exception {
        player("Hans", "Germany", null, 300);
        player("Pierre", "France, Paris", null, 500);
        games(me, 200);
        UpdateCityActivity pick = open(main, () -> main.findViewById(R.id.main_btnCityScores).performClick(), UpdateCityActivity.class);
        assertEquals("[United Kingdom, Ireland, France, Germany, Italy, Spain]", items(pick.lvList));
        // Saving with no country chosen only shows the city warning.
        pick.onSave(null);
        assertEquals(pick.getString(R.string.str_warningcity), ShadowToast.getTextOfLatestToast());
        // Picking a country swaps the list for that country's cities.
        click(pick.lvList, "Ireland");
        assertEquals("[Dublin, Cork, Galway]", items(pick.lvList));
        click(pick.lvList, "Cork");
        // Another country, one with no cities of its own: the city of the first country is dropped.
        pick.btnCountry.performClick();
        click(pick.lvList, "Germany");
        // next rather than open: the list screen may be built only after the server has the new
        // city.
        Intent list = next(pick, () -> pick.onSave(null), FacebookScoresActivity.class);
        // The city goes to the server beside the list's own request: the list opens once the server has it.
        PwmReqUserLogin mine = new PwmReqUserLogin();
        mine.setUserId(me);
        // Asks the server for this player each time round until it reports Germany as the city.
        TestSupport.idleUntil(() -> "Germany".equals(ScoresTest.<PwmRespUserLogin>call((ok, err) -> new WebServiceClientVolley().userLogin(mine, ok, err)).getUserCity()));
        FacebookScoresActivity scores = Robolectric.buildActivity(FacebookScoresActivity.class, list).setup().get();
        assertEquals("Germany", UtilHelper.GetUserCity());
        assertEquals("Germany", scores.filterValue);
        // The city filter keeps only players whose city is Germany; the France player is left out.
        assertEquals("[Hans, me]", names(rows(scores)));
        assertEquals(View.VISIBLE, scores.btnEditCity.getVisibility());
        // Edit city opens the picker with FilterType "City" and finishes the list.
        Intent edit = next(scores, () -> scores.btnEditCity.performClick(), UpdateCityActivity.class);
        assertEquals("City", edit.getStringExtra("FilterType"));
        assertTrue(scores.isFinishing());
    }

    @Test
    public void clubPickerForFootballPackage() throws Exception {
        final Context app = UtilHelper.context;
        // Reports the football package name, which makes the city picker go on to a club picker;
        // the finally block puts the real context back.
        UtilHelper.context = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public String getPackageName() {
                return app.getString(R.string.package_futbol);
            }
        };
        try {
            games(me, 400);
            UpdateCityActivity pick = open(main, () -> main.findViewById(R.id.main_btnCityScores).performClick(), UpdateCityActivity.class);
            click(pick.lvList, "Ireland");
            click(pick.lvList, "Dublin");
            // In this package, saving the city opens the club picker instead of the list.
            UpdateClubActivity club = open(pick, () -> pick.onSave(null), UpdateClubActivity.class);
            assertEquals("[Red Lions, Blue Eagles, City Stars, United Rovers]", items(club.lvList));
            club.onSave(null);
            // Saving with no club only shows the club warning.
            assertEquals(club.getString(R.string.str_warningclub), ShadowToast.getTextOfLatestToast());
            click(club.lvList, "City Stars");
            FacebookScoresActivity scores = open(club, () -> club.onSave(null), FacebookScoresActivity.class);
            assertEquals("City Stars", UtilHelper.localDataHelper.GetData(LocalDataHelper.CacheClubName));
            // The filter value is the full "country, city" text, not the club.
            assertEquals("Ireland, Dublin", scores.filterValue);
            Adapter list = rows(scores);
            View row = list.getView(find(list, null), null, null);
            // My row shows the name "user" and the club just chosen.
            assertEquals("user", ((TextView) row.findViewById(R.id.rowfacebookscores_tvName)).getText().toString());
            assertEquals("City Stars", ((TextView) row.findViewById(R.id.rowfacebookscores_tvClub)).getText().toString());
        } finally {
            UtilHelper.context = app;
        }
    }

    @Test
    public void locationPickerThenNearbyListAndRange() throws Exception {
        // Five players 0.01 degrees of latitude north, about 1.1 km away, with 1000 to 5000
        // points.
        for (int i = 1; i <= 5; i++)
            player("Near" + i, "", new double[]{10.01, 20}, 1000 * i);
        // At 0.15 degrees, about 0.15 × 111 = 16.7 km away, outside the default range.
        player("Mid", "", new double[]{10.15, 20}, 6000); // about 16 km away
        games(me, 100);
        UpdateLocationActivity pick = open(main, () -> main.findViewById(R.id.main_btnLocation).performClick(), UpdateLocationActivity.class);
        pick.onLocation(null);
        Intent picker = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertArrayEquals(new double[]{51.4574, -0.1778, 51.5574, -0.0778}, picker.getDoubleArrayExtra("bounds"), 1e-9);
        // A result with no coordinates only shows the location warning.
        shadowOf(pick).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals(pick.getString(R.string.str_warninglocation), ShadowToast.getTextOfLatestToast());
        pick.onLocation(null);
        Intent picker2 = shadowOf(pick).getNextStartedActivityForResult().intent;
        FacebookScoresActivity scores = open(pick, () -> shadowOf(pick).receiveResult(picker2, Activity.RESULT_OK,
                new Intent().putExtra("lat", 10.0).putExtra("lon", 20.0).putExtra("name", "Home")), FacebookScoresActivity.class);
        // The picked latitude is cached as text, here "10.0".
        assertEquals("10.0", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLat));
        assertEquals("999", scores.filterValue);
        // Default range: only the five near players, best first, then my row.
        assertEquals("[Near5, Near4, Near3, Near2, Near1, me]", names(rows(scores)));
        assertEquals(View.VISIBLE, scores.btnShowMap.getVisibility());

        // The range dialog: 25 km, top 5.
        scores.btnEditLocationConfig.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar distance = dialog.findViewById(R.id.seekBar_distanceRange), top = dialog.findViewById(R.id.seekBar_topLimit);
        // Default positions of the two bars: distance 3 and top 6.
        assertEquals(3, distance.getProgress());
        assertEquals(6, top.getProgress());
        distance.setProgress(5);
        // Top bar position 0 stores a limit of 5.
        top.setProgress(0);
        assertEquals("Distance: 25 km", ((TextView) dialog.findViewById(R.id.tv_locDistanceRange)).getText().toString());
        dialog.findViewById(R.id.dialogloc_btnOk).performClick();
        // At 25 km the far player joins the list; with top 5, five rows then a null gap row ("-")
        // come before my own row.
        assertEquals("[Mid, Near5, Near4, Near3, Near2, -, me]", names(rows(scores)));
        assertEquals("5", UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationConfigTopLimit));

        // Edit location opens the picker with the current filter value and finishes the list.
        Intent edit = next(scores, () -> scores.btnEditLocation.performClick(), UpdateLocationActivity.class);
        assertEquals("999", edit.getStringExtra("FilterValue"));
        assertTrue(scores.isFinishing());
    }

    @Test
    public void playersMap() throws Exception {
        player("Ann", "", new double[]{-10.001, -20}, 300);
        player("Bob", "", new double[]{-10.001, -20}, 200);
        player("Cy", "", new double[]{-10.001, -20}, 100);
        // The fourth player is 0.3 degrees, about 33 km, away and is not in the list.
        player("Di", "", new double[]{-10.3, -20}, 50);
        games(me, 400);
        // My player is placed on the server and cached locally at the same point, so the location
        // button opens the list directly.
        place(me, -10, -20);
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheMyLocationLat, "-10");
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheMyLocationLon, "-20");
        FacebookScoresActivity scores = open(main, () -> main.findViewById(R.id.main_btnLocation).performClick(), FacebookScoresActivity.class);
        // My 400 points rank me first among the three nearby players.
        assertEquals("[me, Ann, Bob, Cy]", names(rows(scores)));
        UsersMapActivity map = open(scores, () -> scores.btnShowMap.performClick(), UsersMapActivity.class);
        // Waits for the map to load at zoom 10 with the four nearby players in one cluster.
        TestSupport.idleUntil(() -> map.getMap() != null && map.getMap().getCameraPosition().zoom == 10 && cluster(map.getMap(), 4) != null);

        // Far out, a group shows its summed prize; the camera then closes in on it.
        map.getMap().clickMarker(cluster(map.getMap(), 4));
        // The cluster's prizes are summed: 300 + 200 + 100 + 400 = 1000, shown as "1.000".
        assertEquals("Total prize: 1.000", ShadowToast.getTextOfLatestToast());
        // At zoom 17 my marker stands apart, leaving a cluster of the other three.
        TestSupport.idleUntil(() -> map.getMap().getCameraPosition().zoom == 17 && cluster(map.getMap(), 3) != null);

        // Close up, a group opens the rating panel.
        map.getMap().clickMarker(cluster(map.getMap(), 3));
        View panel = map.findViewById(R.id.map_rl2);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_button).getVisibility());
        Adapter list = ((ListView) map.findViewById(R.id.map_list)).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            shown.add(((TextView) list.getView(i, null, null).findViewById(R.id.rowfacebookscores_tvName)).getText().toString());
        assertEquals("[Ann, Bob, Cy]", shown.toString());
        // Three rows fill the collapsed panel: Expand keeps it at least that high.
        shadowOf(Looper.getMainLooper()).idle();
        int collapsed = panel.getHeight();
        assertEquals((int) map.getResources().getDimension(R.dimen.map_rating_list_height_short), collapsed);
        map.findViewById(R.id.map_button).performClick();
        // Expand sets the panel's height to no less than its collapsed height.
        assertEquals(collapsed, panel.getLayoutParams().height);
        map.getMap().moveCameraByGesture(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(0, 0), 5));
        // Moving the camera by gesture hides the rating panel.
        assertEquals(View.GONE, panel.getVisibility());
    }

    // A device where the map cannot be set up: the map screen shows only its fallback toast, also once it resumes.
    @Test
    public void playersMapWithoutMapShowsFallback() throws Exception {
        games(me, 400);
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheMyLocationLat, "-10");
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheMyLocationLon, "-20");
        FacebookScoresActivity scores = open(main, () -> main.findViewById(R.id.main_btnLocation).performClick(), FacebookScoresActivity.class);
        Intent map = next(scores, () -> scores.btnShowMap.performClick(), UsersMapActivity.class);
        // Builds the subclass from the map intent; its layout lacks the map, so the map cannot be
        // set up.
        Robolectric.buildActivity(NoMapFragment.class, map).setup();
        assertEquals("Your device doesn't support Google Map or Internet connection problem", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Screen whose getLayoutId returns a list-row layout in place of the map layout.
     */
    public static class NoMapFragment extends UsersMapActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.row_city_list;
        }
    }

    @Test
    public void shareRating() throws Exception {
        games(me, 10);
        FacebookScoresActivity scores = open(main, () -> main.ShowRichList(new View(main)), FacebookScoresActivity.class);
        rows(scores);
        scores.onShareRating(null);
        // The share goes through a chooser that wraps a SEND intent.
        Intent chooser = shadowOf(scores).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The SEND intent grants read access to the shared image URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("content://az.ustad.millionaire.fileprovider/shared_images/image.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        BitmapFactory.Options png = new BitmapFactory.Options();
        png.inJustDecodeBounds = true;
        // Reads only the saved image's dimensions, without decoding its pixels.
        BitmapFactory.decodeFile(new File(scores.getCacheDir(), "images/image.png").getPath(), png);
        BitmapFactory.Options bar = new BitmapFactory.Options();
        bar.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(scores.getResources(), R.drawable.sharebar, bar);
        View rating = scores.findViewById(R.id.llRating2);
        assertEquals(rating.getWidth(), png.outWidth);
        // The image is the rating view with the share bar scaled to its width below it; for
        // instance, a 400×50 bar under an 800-wide view adds 50 × 2 = 100 to the height.
        assertEquals(rating.getHeight() + (int) (bar.outHeight * (rating.getWidth() / (float) bar.outWidth)), png.outHeight);
    }

    private static Marker cluster(GoogleMap map, int size) {
        for (Marker m : map.getMarkers())
            if (m.getTag() instanceof Cluster && ((Cluster<?>) m.getTag()).getSize() == size && m.getPosition().latitude < -9)
                return m;
        return null;
    }

    private String names(Adapter list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            PwmRatingData r = (PwmRatingData) list.getItem(i);
            // A null row shows as "-", and the device's own row as "me".
            names.add(r == null ? "-" : r.getUserId() == me ? "me" : r.getUserName());
        }
        return names.toString();
    }

    private static String items(ListView list) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            items.add(list.getAdapter().getItem(i));
        return items.toString();
    }

    private static void click(ListView list, String item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (item.equals(list.getAdapter().getItem(i)))
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
    }

    private void period(FacebookScoresActivity scores, PwmEnumDateInterval p, TextView tab) throws Exception {
        assertEquals(p, scores.dateInterval);
        assertEquals(scores.getResources().getColor(R.color.scores_selected_dateintervalbutton), tab.getCurrentTextColor());
        // A period counts as loaded only once my own row is in it.
        assertTrue(find(rows(scores), null) >= 0);
    }

    // A quick horizontal swipe over the list: dir -1 leftward, 1 rightward.
    private static void fling(View list, int dir) {
        // The three events come 20 ms apart: for dir 1, x goes 20, 160, 300; for dir -1, 300, 160,
        // 20, with y fixed at 100.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    160 + dir * (i * 140 - 140), 100, 0));
    }

    private static Adapter rows(FacebookScoresActivity scores) throws Exception {
        // The list counts as loaded once its progress bar is gone; it sits inside a
        // HeaderViewListAdapter, so the rows come from the wrapped adapter.
        TestSupport.idleUntil(() -> scores.progressBar.getVisibility() == View.GONE);
        return ((HeaderViewListAdapter) scores.lvScores.getAdapter()).getWrappedAdapter();
    }

    // The row of the player with this name (null: my own row).
    private int find(Adapter list, String name) {
        // Skips null gap rows; returns -1 when no row matches.
        for (int i = 0; i < list.getCount(); i++) {
            PwmRatingData r = (PwmRatingData) list.getItem(i);
            if (r != null && (name == null ? r.getUserId() == me : name.equals(r.getUserName())))
                return i;
        }
        return -1;
    }

    // What a row shows: name, record counter, the two score lines and the city.
    private static String text(Adapter list, int i) {
        View v = list.getView(i, null, null);
        StringBuilder s = new StringBuilder();
        // Every field but the name is prefixed with "|" and trimmed, so an empty field shows up as
        // an empty slot.
        for (int id : new int[]{R.id.rowfacebookscores_tvName, R.id.rowfacebookscores_tvScoreRow0, R.id.rowfacebookscores_tvScoreRow1,
                R.id.rowfacebookscores_tvScoreRow2, R.id.rowfacebookscores_tvLocation})
            s.append(id == R.id.rowfacebookscores_tvName ? "" : "|").append(((TextView) v.findViewById(id)).getText().toString().trim());
        return s.toString();
    }

    // Clicks through from the activity and builds the screen it starts (after a moment, so that what the click
    // posted without waiting reaches the server before the new screen asks).
    private static <T extends Activity> T open(Activity from, Runnable click, Class<T> next) throws Exception {
        // Builds the next screen from the intent that next found.
        return Robolectric.buildActivity(next, next(from, click, next)).setup().get();
    }

    private static Intent next(Activity from, Runnable click, Class<?> next) throws Exception {
        click.run();
        final Intent[] found = {null};
        TestSupport.idleUntil(() -> {
            Intent i;
            // Drains every started intent on each poll and keeps the last one for the wanted
            // screen; all other intents are discarded.
            while ((i = shadowOf(from).getNextStartedActivity()) != null)
                if (i.getComponent() != null && i.getComponent().getClassName().equals(next.getName()))
                    found[0] = i;
            return found[0] != null;
        });
        // Gives requests posted by the click 200 ms of real time to reach the server before the
        // new screen asks it.
        Thread.sleep(200);
        return found[0];
    }

    // Another player, through the app's own client: signs in from his own device, plays his games, sets his city and place.
    private static int player(String name, String city, double[] latLon, int... points) throws Exception {
        WebServiceClientVolley ws = new WebServiceClientVolley();
        PwmReqUserLogin login = new PwmReqUserLogin();
        login.setAppId(UtilHelper.GetWebServiceAppId());
        // A device id with a nanoTime suffix makes every call a new player.
        login.setDeviceId(name + System.nanoTime());
        login.setUserName(name);
        // call fails the test on any error response, so the id is always that of a login that
        // succeeded.
        int id = ScoresTest.<PwmRespUserLogin>call((ok, err) -> ws.userLogin(login, ok, err)).getUserId();
        games(id, points);
        PwmReqUpdateCity c = new PwmReqUpdateCity();
        c.setAppId(UtilHelper.GetWebServiceAppId());
        c.setUserId(id);
        c.setCityName(city);
        // The city is sent even when empty, after the games.
        ScoresTest.<PwmStatus>call((ok, err) -> ws.updateCity(c, ok, err));
        if (latLon != null)
            place(id, latLon[0], latLon[1]);
        return id;
    }

    private static void place(int id, double lat, double lon) throws Exception {
        PwmReqUpdateLocation l = new PwmReqUpdateLocation();
        l.setAppId(UtilHelper.GetWebServiceAppId());
        l.setUserId(id);
        l.setLocationLat(String.valueOf(lat));
        l.setLocationLon(String.valueOf(lon));
        // The place name is fixed; only the coordinates differ between players.
        l.setLocationName("place");
        ScoresTest.<PwmStatus>call((ok, err) -> new WebServiceClientVolley().updateLocation(l, ok, err));
    }

    private static void games(int id, int... points) throws Exception {
        // Sends the games one at a time and waits for each answer, so the server gets them in
        // order.
        for (int p : points) {
            PwmReqAddScore s = new PwmReqAddScore();
            s.setAppId(UtilHelper.GetWebServiceAppId());
            s.setUserId(id);
            s.setPoints(p);
            ScoresTest.<PwmRespAddScore>call((ok, err) -> new WebServiceClientVolley().addScore(s, ok, err));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T call(BiConsumer<Response.Listener<T>, Response.ErrorListener> request) throws Exception {
        // out[1] marks that an answer came, since the answer itself may be null.
        final Object[] out = {null, false};
        request.accept(r -> {
            out[0] = r;
            out[1] = true;
        }, e -> {
            // An error response throws from inside the listener while the main looper runs, which
            // fails the test.
            throw new AssertionError(e);
        });
        TestSupport.idleUntil(() -> (Boolean) out[1]);
        // Unchecked cast to the type of the caller's listener.
        return (T) out[0];
    }
}
