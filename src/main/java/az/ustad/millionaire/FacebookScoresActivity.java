/*
 * Shows a leaderboard that a web service fills, chosen by intent extras: a list type (Rich or
 * Best), a filter type (All, City or Friend), a filter value and a duel flag. onCreate reads the
 * extras, GetUI binds views and sets up swipe detection, and RefreshUI styles the header and
 * starts the first load on the week interval. Each later tab tap, header tap, swipe or
 * location-dialog change updates the shared fields listType, dateInterval and ActiveTab and then
 * calls RefreshList again. RefreshList sends a top-rating request or a friends request; friend
 * rows are sorted and numbered here, and every successful response ends in SetList, which fills
 * the list and hides the progress bar. A separate path captures the rating panel as a bitmap,
 * stacks a banner above it and hands it to other apps through a FileProvider URI.
 */
package az.ustad.millionaire;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import az.ustad.millionaire.Adapter.FacebookScoreAdapter;
import az.ustad.millionaire.Service.AppController;
import az.ustad.millionaire.Service.BillingHelper;
import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.Util.BaseActivity;
import az.ustad.millionaire.Util.ConfigHelper;
import az.ustad.millionaire.webmodel.PwmEnumDateInterval;
import az.ustad.millionaire.webmodel.PwmFriendData;
import az.ustad.millionaire.webmodel.PwmRatingData;
import az.ustad.millionaire.webmodel.PwmReqGetFriendsData;
import az.ustad.millionaire.webmodel.PwmReqGetTopRating;
import az.ustad.millionaire.webmodel.PwmRespGetFriendsData;
import az.ustad.millionaire.webmodel.PwmRespGetTopRating;
import az.ustad.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Activity whose behaviour depends on the extras it was started with; RefreshList and trackScreen
 * read the same fields, so every handler that changes listType or dateInterval must call
 * RefreshList to keep the list in step.
 */
public class FacebookScoresActivity extends BaseActivity {
    ListView lvScores;
    ProgressBar progressBar;
    RelativeLayout relLayoutLeaderboard;

    Button btnInviteFriends;

    Button btnY2016;
    Button btnEditCity;
    Button btnEditLocation;
    Dialog dialog;

    Button btnEditLocationConfig;
    Button btnShowMap;
    /**
     * Location-mode settings; getLocationConfig loads them from local storage, the dialog's seek
     * bars change them in memory, and setLocationConfig saves them back.
     */
    private int distanceRangeKM;
    /**
     * Derived in getLocationConfig as distanceRangeKM / 1.7; this value, not the kilometre one, is
     * what the request carries.
     */
    private double distanceRangeMile;
    /**
     * Upper bound on rows sent with the request in location mode; it defaults to 35 when nothing
     * is stored.
     */
    private int topLimit;


    Button btnWeek;
    Button btnMonth;
    Button btnTotal;

    Button btnRich;
    Button btnBest;

    Typeface font_active;
    Typeface font_deactive;

    /**
     * These defaults are replaced in onCreate by getStringExtra, which returns null for a missing
     * extra; GetUI, onPostResume and RefreshList call equals on filterType and listType, so the
     * starting intent must supply ListType and FilterType.
     */
    String listType = "";
    String filterType = "";
    String filterValue = "";
    /**
     * When true, the web client methods are called in duel mode and the Best tab is relabelled as
     * a win counter.
     */
    boolean isDuel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UtilHelper.LoadSettings();

        setContentView(R.layout.activity_facebook_scores);

        listType = getIntent().getStringExtra("ListType");
        filterType = getIntent().getStringExtra("FilterType");
        filterValue = getIntent().getStringExtra("FilterValue");
        isDuel = getIntent().getBooleanExtra("IsDuel", false);

        // The bold face marks the selected date tab and the medium face the others;
        // resetDateIntervalButtons and the tab handlers swap between them.
        font_active = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        font_deactive = Typeface.createFromAsset(getAssets(), "fonts/Lato-Medium.ttf");

        // GetUI must run first because RefreshUI uses the buttons list and the views GetUI looks
        // up.
        GetUI();
        RefreshUI();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the Facebook callback manager, so a login flow started from this
        // screen receives its outcome here.
        UtilHelper.FacebookLogin.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void GetUI() {
        lvScores = (ListView) findViewById(R.id.facebook_scores_lvScores);
        progressBar = (ProgressBar) findViewById(R.id.facebook_scores_progressbar);
        relLayoutLeaderboard = (RelativeLayout) findViewById(R.id.facebook_scores_relLayoutLeaderboard);

        btnBest = (Button) findViewById(R.id.btnBest);
        btnRich = (Button) findViewById(R.id.btnRich);

        btnWeek = (Button) findViewById(R.id.btnWeek);
        btnMonth = (Button) findViewById(R.id.btnMonth);
        btnTotal = (Button) findViewById(R.id.btnTotal);

        if (isDuel) {
            btnBest.setText(getText(R.string.str_win_counter));
        } else {
            btnBest.setText(getText(R.string.str_bestlist));
        }

        btnInviteFriends = (Button) findViewById(R.id.facebook_scores_btnInviteFriends);
        // Inviting friends is offered only on the friends list.
        if (filterType.equals("Friend")) btnInviteFriends.setVisibility(View.VISIBLE);
        else btnInviteFriends.setVisibility(View.GONE);

        btnEditCity = (Button) findViewById(R.id.facebook_scores_btnEditCity);
        // The city and location buttons start hidden; onPostResume shows the ones that fit the
        // City filter.
        btnEditCity.setVisibility(View.GONE);

        btnEditLocation = (Button) findViewById(R.id.facebook_scores_btnEditLocation);
        btnEditLocationConfig = (Button) findViewById(R.id.facebook_scores_btnEditLocationConfig);
        btnShowMap = (Button) findViewById(R.id.facebook_scores_btnShowHeatMap);
        btnEditLocation.setVisibility(View.GONE);
        btnEditLocationConfig.setVisibility(View.GONE);
        btnShowMap.setVisibility(View.GONE);

        btnY2016 = (Button) findViewById(R.id.facebook_scores_btnY2016);
        btnY2016.setVisibility(View.GONE);

        // RefreshUI loops over this list to make every header and tab button visible at once.
        buttons = Arrays.asList(btnBest, btnRich, btnWeek, btnMonth, btnTotal);


        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Converts dp thresholds to pixels for this screen (px = dp * densityDpi / 160, rounded by
        // adding 0.5 before truncating). At densityDpi 320 the minimum swipe distance is 240 px,
        // the allowed vertical drift 500 px and the velocity threshold 400 px per second.
        REL_SWIPE_MIN_DISTANCE = (int) (120.0f * displayMetrics.densityDpi / 160.0f
                + 0.5);
        REL_SWIPE_MAX_OFF_PATH = (int) (250 * displayMetrics.densityDpi / 160.0f
                + 0.5);
        REL_SWIPE_THRESHOLD_VELOCITY = (int) (200 * displayMetrics.densityDpi / 160.0f
                + 0.5);


        // The touch listener hands each list event to the detector and returns its result;
        // MyGestureDetector.onFling always returns false, so a fling does not consume the touch
        // and the list can still scroll.
        final GestureDetector gestureDetector = new GestureDetector(
                new MyGestureDetector());
        View.OnTouchListener gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };

        lvScores.setOnTouchListener(gestureListener);

        // A blank footer adds 130 px of empty space below the last score row.
        TextView tv = new TextView(this);
        tv.setHeight(130);
        lvScores.addFooterView(tv);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Runs on every resume and only ever shows buttons: with filter value 999 it reveals the
        // location editor, the location config button and, if the config flag allows, the map
        // button; any other city value reveals the city editor instead.
        if (filterType.equals("City")) {
            if (filterValue.equals("999")) {
                btnEditLocationConfig.setVisibility(View.VISIBLE);
                btnEditLocation.setVisibility(View.VISIBLE);
                if (!ConfigHelper.IsEnableShowMapButton) btnShowMap.setVisibility(View.GONE);
                else btnShowMap.setVisibility(View.VISIBLE);

            } else {
                btnEditCity.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Filled in GetUI and read only by RefreshUI.
     */
    List<Button> buttons = null;

    public void RefreshUI() {
        if (!ConfigHelper.IsEnableShowY2016Button) btnY2016.setVisibility(View.GONE);
        else btnY2016.setVisibility(View.VISIBLE);
        // The leaderboard header and every tab button are shown before the selected state is
        // styled.
        relLayoutLeaderboard.setVisibility(View.VISIBLE);
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setVisibility(View.VISIBLE);
        }

        // A list type other than Rich or Best leaves both header buttons with their layout
        // styling.
        if (listType.equals("Rich")) {
            btnRich.setBackgroundResource(R.drawable.scores_button);
            btnBest.setBackgroundResource(0);

            btnRich.setTextColor(getResources().getColor(R.color.scores_header_textcolor_active));
            btnBest.setTextColor(getResources().getColor(R.color.scores_header_textcolor_deactive));
        } else if (listType.equals("Best")) {
            btnRich.setBackgroundResource(0);
            btnBest.setBackgroundResource(R.drawable.scores_button);

            btnRich.setTextColor(getResources().getColor(R.color.scores_header_textcolor_deactive));
            btnBest.setTextColor(getResources().getColor(R.color.scores_header_textcolor_active));
        }

        // RefreshUI always starts on the week interval, which matches ActiveTab's initial value of
        // 0 used by the swipe handlers.
        resetDateIntervalButtons();
        int color = getResources().getColor(R.color.scores_selected_dateintervalbutton);
        btnWeek.setTextColor(color);
        btnWeek.setTypeface(font_active);

        dateInterval = PwmEnumDateInterval.WEEK;

        RefreshList();
    }

    public void RefreshList() {
        try {
            // With no connection the method returns here, so no progress bar appears, the old
            // adapter stays, and the trackScreen call at the end is skipped.
            if (!UtilHelper.isConnected()) {
                UtilHelper.ShowMessage(getString(R.string.str_internetwarning));
                return;
            }

            WebServiceClientVolley client = new WebServiceClientVolley();

            progressBar.setVisibility(View.VISIBLE);

            // Clearing the adapter removes the previous rows while the new request is in progress.
            lvScores.setAdapter(null);

            // All and City use the ranked top-rating request; any other filter type, such as
            // Friend, takes the friends branch below.
            if (filterType.equals("All") || filterType.equals("City")) {
                PwmReqGetTopRating req = new PwmReqGetTopRating();
                req.setAppId(UtilHelper.GetWebServiceAppId());
                req.setUserId(UtilHelper.GetUserId());

                req.setType(dateInterval);

                if (filterType.equals("City")) {
                    req.setUserCity(filterValue);

                    // In location mode the stored settings are reloaded before each request, so
                    // values changed in the dialog but not confirmed with OK are replaced by the
                    // saved ones here.
                    if (filterValue.equals("999")) {
                        getLocationConfig();
                        req.setTopLimit(topLimit);
                        req.setDistanceRange(distanceRangeMile);
                    }
                }

                // Rich asks the client for scores and anything else asks for records; both
                // callbacks pass the server's rows to SetList, and both error callbacks log the
                // failure and hide the progress bar.
                if (listType.equals("Rich")) {
                    client.getTopScore(isDuel, req, new Response.Listener<PwmRespGetTopRating>() {
                        @Override
                        public void onResponse(PwmRespGetTopRating obj) {
                            SetList(obj.getRatingDatas());
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            UtilHelper.ErrorLog(error.getMessage(), getString(R.string.str_error_tryagain), true);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                } else {
                    client.getTopRecord(isDuel, req, new Response.Listener<PwmRespGetTopRating>() {
                        @Override
                        public void onResponse(PwmRespGetTopRating obj) {

                            SetList(obj.getRatingDatas());
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            UtilHelper.ErrorLog(error.getMessage(), getString(R.string.str_error_tryagain), true);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            } else {
                PwmReqGetFriendsData req = new PwmReqGetFriendsData();
                req.setAppId(UtilHelper.GetWebServiceAppId());
                req.setFbId(UtilHelper.GetFbId());
                // For the Y2016 interval the interval's string form is sent in the request's
                // user-city field; other intervals leave that field unset.
                if (dateInterval == PwmEnumDateInterval.Y2016) {
                    req.setUserCity(dateInterval.toString());
                }

                client.getFriendsData(isDuel, req, new Response.Listener<PwmRespGetFriendsData>() {
                    @Override
                    public void onResponse(PwmRespGetFriendsData obj) {
                        // Starting with an empty list means that a null response, or one without
                        // friend data, still reaches SetList, which then only hides the progress
                        // bar.
                        List<PwmRatingData> ratingDatas = new ArrayList<>();

                        if (obj != null && obj.getFriendDatas() != null) {

                            // The comparator follows the list type and interval: score comparators
                            // for Rich, record comparators otherwise, and the day comparators for
                            // Y2016.
                            if (listType.equals("Rich")) {
                                if (dateInterval.equals(PwmEnumDateInterval.WEEK)) {
                                    Collections.sort(obj.getFriendDatas(), PwmFriendData.COMPARE_BY_WEEK_SCORE);
                                } else if (dateInterval.equals(PwmEnumDateInterval.MONTH)) {
                                    Collections.sort(obj.getFriendDatas(), PwmFriendData.COMPARE_BY_MONTH_SCORE);
                                } else if (dateInterval.equals(PwmEnumDateInterval.TOTAL)) {
                                    Collections.sort(obj.getFriendDatas(), PwmFriendData.COMPARE_BY_TOTAL_SCORE);
                                } else if (dateInterval.equals(PwmEnumDateInterval.Y2016)) {
                                    Collections.sort(obj.getFriendDatas(), PwmFriendData.COMPARE_BY_DAY_SCORE);
                                }
                            } else {
                                if (dateInterval.equals(PwmEnumDateInterval.WEEK)) {
                                    Collections.sort(obj.getFriendDatas(), PwmFriendData.COMPARE_BY_WEEK_RECORD);
                                } else if (dateInterval.equals(PwmEnumDateInterval.MONTH)) {
                                    Collections.sort(obj.getFriendDatas(), PwmFriendData.COMPARE_BY_MONTH_RECORD);
                                } else if (dateInterval.equals(PwmEnumDateInterval.TOTAL)) {
                                    Collections.sort(obj.getFriendDatas(), PwmFriendData.COMPARE_BY_TOTAL_RECORD);
                                } else if (dateInterval.equals(PwmEnumDateInterval.Y2016)) {
                                    Collections.sort(obj.getFriendDatas(), PwmFriendData.COMPARE_BY_DAY_RECORD);
                                }
                            }
                            // Reverses the sorted list in place, so rows are shown in the opposite
                            // of the comparator's order; places below are numbered in this
                            // reversed order.
                            Collections.reverse(obj.getFriendDatas());

                            if (obj.getFriendDatas() != null) {

                                for (int i = 0; i < obj.getFriendDatas().size(); i++) {
                                    PwmRatingData data = new PwmRatingData();

                                    PwmFriendData friendData = obj.getFriendDatas().get(i);

                                    data.setUserCity(friendData.getUserCity());
                                    data.setUserName(friendData.getUserName());
                                    data.setFbId(friendData.getFbId());
                                    data.setUserId(friendData.getUserId());
                                    data.setGoogleId(friendData.getGoogleId());
                                    // Places are the 1-based position after sorting, so friend
                                    // rows always have consecutive places and SetList never
                                    // inserts a separator for them.
                                    data.setUserPlace(i + 1);

                                    // Rich rows carry the interval's score with a record counter
                                    // of 0; Best rows carry the interval's record together with
                                    // its record counter.
                                    if (listType.equals("Rich")) {
                                        data.setUserRecordCounter(0);

                                        if (dateInterval.equals(PwmEnumDateInterval.WEEK)) {
                                            data.setUserRating(friendData.getWeekScore());
                                        } else if (dateInterval.equals(PwmEnumDateInterval.MONTH)) {
                                            data.setUserRating(friendData.getMonthScore());
                                        } else if (dateInterval.equals(PwmEnumDateInterval.TOTAL)) {
                                            data.setUserRating(friendData.getTotalScore());
                                        } else if (dateInterval.equals(PwmEnumDateInterval.Y2016)) {
                                            data.setUserRating(friendData.getDayScore());
                                        }
                                    } else {
                                        if (dateInterval.equals(PwmEnumDateInterval.WEEK)) {
                                            data.setUserRecordCounter(friendData.getWeekRecordCounter());
                                            data.setUserRating(friendData.getWeekRecord());
                                        } else if (dateInterval.equals(PwmEnumDateInterval.MONTH)) {
                                            data.setUserRecordCounter(friendData.getMonthRecordCounter());
                                            data.setUserRating(friendData.getMonthRecord());
                                        } else if (dateInterval.equals(PwmEnumDateInterval.TOTAL)) {
                                            data.setUserRecordCounter(friendData.getTotalRecordCounter());
                                            data.setUserRating(friendData.getTotalRecord());
                                        } else if (dateInterval.equals(PwmEnumDateInterval.Y2016)) {
                                            data.setUserRecordCounter(friendData.getDayRecordCounter());
                                            data.setUserRating(friendData.getDayRecord());
                                        }
                                    }

                                    ratingDatas.add(data);
                                }
                            }
                        }
                        SetList(ratingDatas);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        UtilHelper.ErrorLog(error.getMessage(), getString(R.string.str_error_tryagain), true);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception ex) {
            // Catches failures raised while the request is being built or queued, not failures
            // from the network, which reach the error listeners.
            UtilHelper.ErrorLog(ex.toString(), getString(R.string.str_error_tryagain), true);
            progressBar.setVisibility(View.GONE);
        }

        // Runs after the request has been queued, before any response arrives; the event name
        // joins the list type and the interval's string form with an underscore, and trackScreen
        // adds the category.
        if (filterType.equals("City") && filterValue != null && filterValue.equals("999")) {
            trackScreen(listType + "_" + dateInterval.toString());
        } else {
            trackScreen(listType + "_" + dateInterval.toString());
        }
    }

    public void SetList(List<PwmRatingData> ratingDatas) {
        try {
            // A null or empty list skips the adapter entirely and only hides the progress bar.
            if (ratingDatas != null && ratingDatas.size() > 0) {
                // mark the first gap in places with a null separator row
                for (int i = 1; i < ratingDatas.size(); i++) {
                    // For places 1, 2, 3, 15 the check fires at i = 3 because 15 > 3 + 1, giving
                    // 1, 2, 3, null, 15. Only the first gap is marked, and the caller's list
                    // itself is changed.
                    if (ratingDatas.get(i).getUserPlace() > ratingDatas.get(i - 1).getUserPlace() + 1) {
                        ratingDatas.add(i, null);
                        break;
                    }
                }

                FacebookScoreAdapter adapter = new FacebookScoreAdapter(FacebookScoresActivity.this, ratingDatas);
                lvScores.setAdapter(adapter);

                // Finds the current user's row; the null separator row throws on getUserId, and
                // the empty catch skips it.
                Integer myId = UtilHelper.GetUserId();
                int mySelected = -1;
                for (int i = 0; i < ratingDatas.size(); i++) {
                    try {
                        if (ratingDatas.get(i).getUserId().equals(myId)) {
                            mySelected = i;
                            break;
                        }
                    } catch (Exception ex) {

                    }
                }

                // Scrolls only when the user's row is past index 6, and leaves two rows above it
                // visible: a row at index 10 is selected as 8.
                if (mySelected > 6) {
                    lvScores.setSelection(mySelected - 2);
                }
            }
            // The progress bar is hidden both after success and after any exception in this
            // method.
            progressBar.setVisibility(View.GONE);
        } catch (Exception ex) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Current interval sent with requests; the tab and Y2016 handlers set it before calling
     * RefreshList.
     */
    PwmEnumDateInterval dateInterval = PwmEnumDateInterval.WEEK;

    public void resetDateIntervalButtons() {
        int color = getResources().getColor(R.color.scores_deactive_dateintervalbutton);
        btnWeek.setTextColor(color);
        btnMonth.setTextColor(color);
        btnTotal.setTextColor(color);

        btnWeek.setTypeface(font_deactive);
        btnMonth.setTypeface(font_deactive);
        btnTotal.setTypeface(font_deactive);

        // Puts the Y2016 button back to its unpressed image whenever a date tab is chosen.
        btnY2016.setBackgroundResource(R.drawable.y2016);
    }

    /**
     * Tab handlers share one pattern: log, reset all tabs, highlight one, set ActiveTab (0 week, 1
     * month, 2 total) and dateInterval, then reload. ProcessTab also calls them with a null view,
     * which they never read.
     */
    public void onWeekDateInterval(View view) {
        trackScreen("buttonWeek");

        resetDateIntervalButtons();
        int color = getResources().getColor(R.color.scores_selected_dateintervalbutton);
        btnWeek.setTextColor(color);
        btnWeek.setTypeface(font_active);

        ActiveTab = 0;
        dateInterval = PwmEnumDateInterval.WEEK;
        RefreshList();
    }

    public void onMonthDateInterval(View view) {
        trackScreen("buttonMonth");

        resetDateIntervalButtons();

        int color = getResources().getColor(R.color.scores_selected_dateintervalbutton);
        btnMonth.setTextColor(color);
        btnMonth.setTypeface(font_active);

        ActiveTab = 1;
        dateInterval = PwmEnumDateInterval.MONTH;
        RefreshList();
    }

    public void onTotalDateInterval(View view) {
        trackScreen("buttonYear");

        resetDateIntervalButtons();

        int color = getResources().getColor(R.color.scores_selected_dateintervalbutton);
        btnTotal.setTextColor(color);
        btnTotal.setTypeface(font_active);

        ActiveTab = 2;
        dateInterval = PwmEnumDateInterval.TOTAL;
        RefreshList();
    }


    /**
     * Switches the header to the Best list while keeping the current interval, then reloads.
     */
    public void onBest(View view) {
        trackScreen("buttonRecord");

        btnBest.setBackgroundResource(R.drawable.scores_button);
        btnRich.setBackgroundResource(0);

        int colorDeactive = getResources().getColor(R.color.scores_header_textcolor_deactive);
        btnRich.setTextColor(colorDeactive);

        int colorActive = getResources().getColor(R.color.scores_header_textcolor_active);
        btnBest.setTextColor(colorActive);

        listType = "Best";

        RefreshList();
    }

    /**
     * Switches the header to the Rich list while keeping the current interval, then reloads.
     */
    public void onRich(View view) {
        trackScreen("buttonTopList");

        btnRich.setBackgroundResource(R.drawable.scores_button);
        btnBest.setBackgroundResource(0);

        int colorActive = getResources().getColor(R.color.scores_header_textcolor_active);
        btnRich.setTextColor(colorActive);

        int colorDeactive = getResources().getColor(R.color.scores_header_textcolor_deactive);
        btnBest.setTextColor(colorDeactive);

        listType = "Rich";

        RefreshList();
    }

    public void onInviteFriends(View view) {
        // When the invite dialog cannot be shown, the tap does nothing and no event is logged.
        if (AppInviteDialog.canShow()) {
            trackScreen("iconInviteFriends");
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(UtilHelper.settings.FBAppLink)
                    .setPreviewImageUrl(UtilHelper.settings.FBImageUrl)
                    .build();
            AppInviteDialog.show(this, content);
        }
    }

    /**
     * Captures the rating panel from its drawing cache, scales the share banner to the same width,
     * stacks the banner above the capture and shares the result. If any step in the try block
     * fails, the bitmap reached so far is shared without the banner.
     */
    public void onShareRating(View view) {
        trackScreen("iconShareRating");

        LinearLayout llRating = (LinearLayout) findViewById(R.id.llRating2);
        llRating.setDrawingCacheEnabled(true);
        Bitmap b = llRating.getDrawingCache();
        Bitmap bar = BitmapFactory.decodeResource(getResources(), R.drawable.sharebar);
        Bitmap bmapRating = b;

        try {
            Canvas comboImage = new Canvas(b);

            comboImage.drawBitmap(b, 0, 0, null);

            // Width and height are multiplied by a factor of 1, so the scaled copy keeps the
            // capture's size.
            float w = b.getWidth();
            float h = b.getHeight();
            w = w * 1;
            h = h * 1;

            //This code is used for resize the image if you want
            bmapRating = Bitmap.createScaledBitmap(b, (int) w, (int) h, false);

            int ratingWidth = bmapRating.getWidth();
            int ratingHeight = bmapRating.getHeight();

            int barWidth = bar.getWidth();
            int barHeight = bar.getHeight();

            // Scaling keeps the banner's aspect ratio: a 540x100 banner over a 1080-wide capture
            // gives a ratio of 2.0 and a 1080x200 banner.
            float ratio = ratingWidth / (float) barWidth;

            Bitmap bmapBar = Bitmap.createScaledBitmap(bar,
                    (int) (barWidth * ratio),
                    (int) (barHeight * ratio),
                    false);

            bmapRating = combineImages(bmapBar, bmapRating);

        } catch (Exception ex) {
            Log.i("excep", ex.toString());
        }

        shareImage(bmapRating);
        // The drawing cache is switched off only after the image has been handed to shareImage.
        llRating.setDrawingCacheEnabled(false);
    }

    /**
     * Writes the bitmap to images/image.png under the cache directory, replacing the file each
     * time, then offers it to other apps. The FileProvider authority is the package name plus
     * .fileprovider, and the manifest must declare a provider with that authority covering this
     * folder, or getUriForFile throws and the generic catch swallows it.
     */
    public void shareImage(Bitmap bm) {
        try {
            File file = new File(this.getCacheDir(), "images");
            file.mkdirs();
            FileOutputStream stream = new FileOutputStream(file + "/image.png");
            try {
                // PNG is lossless, so the quality argument of 70 has no effect on the output.
                bm.compress(Bitmap.CompressFormat.PNG, 70, stream);
            } finally {
                // The stream is closed in finally, so the file handle is released even when
                // compress throws.
                stream.close();
            }

            // Rebuilds the path of the file just written so it can be turned into a content URI.
            File imagePath = new File(getCacheDir(), "images");
            File newFile = new File(imagePath, "image.png");
            Uri contentURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", newFile);

            if (contentURI != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The read grant lets the receiving app open the content URI without storage
                // permission.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setDataAndType(contentURI, getContentResolver().getType(contentURI));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentURI);
                startActivity(Intent.createChooser(shareIntent, "Choose an app"));
            }

            // The share event is logged only when writing the file and building the URI did not
            // throw.
            trackScreen("Share Rating");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stacks c above s on a new ARGB_8888 bitmap that is as wide as the wider input and as tall as
     * both together: 1080x200 over 1080x1500 gives 1080x1700, with s drawn starting at y = 200. A
     * narrower input leaves the area to its right transparent.
     */
    public Bitmap combineImages(Bitmap c, Bitmap s) {
        Bitmap cs = null;

        int width, height = 0;

        if (c.getWidth() > s.getWidth()) {
            width = c.getWidth();
            height = c.getHeight() + s.getHeight();
        } else {
            width = s.getWidth();
            height = c.getHeight() + s.getHeight();
        }

        cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(cs);

        comboImage.drawBitmap(c, 0f, 0f, null);
        comboImage.drawBitmap(s, 0f, c.getHeight(), null);

        return cs;
    }


    /**
     * Swipe thresholds in pixels, computed from display density in GetUI and read by
     * MyGestureDetector.
     */
    private int REL_SWIPE_MIN_DISTANCE;
    private int REL_SWIPE_MAX_OFF_PATH;
    private int REL_SWIPE_THRESHOLD_VELOCITY;
    /**
     * Index of the selected date tab (0 week, 1 month, 2 total); swipes move it within 0 to 2, and
     * onY2016 resets it to 0.
     */
    private int ActiveTab = 0;

    /**
     * Maps ActiveTab onto the matching tab handler; any value other than 0 or 1 selects total.
     * Because the click handlers are reused, swipes also log the button events.
     */
    private void ProcessTab() {
        if (ActiveTab == 0) {
            onWeekDateInterval(null);
        } else if (ActiveTab == 1) {
            onMonthDateInterval(null);
        } else {
            onTotalDateInterval(null);
        }
    }

    /**
     * Turns horizontal flings on the list into tab changes while ignoring mostly vertical ones.
     */
    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling that drifts vertically more than the allowed distance is treated as a scroll
            // and ignored.
            if (Math.abs(e1.getY() - e2.getY()) > REL_SWIPE_MAX_OFF_PATH)
                return false;

            // A finger moving right to left past the minimum distance and speed moves to the next
            // tab; left to right moves to the previous one. At 160 dpi this needs 120 px and 200
            // px per second.
            if (e1.getX() - e2.getX() > REL_SWIPE_MIN_DISTANCE && Math.abs(velocityX) > REL_SWIPE_THRESHOLD_VELOCITY) {
                onRTLFling();

            } else if (e2.getX() - e1.getX() > REL_SWIPE_MIN_DISTANCE && Math.abs(velocityX) > REL_SWIPE_THRESHOLD_VELOCITY) {
                onLTRFling();
            }
            // Always false, so the event is not consumed even when the tab changed.
            return false;
        }

        private void onLTRFling() {
            // Stops at the week tab; a left-to-right swipe there does nothing.
            if (ActiveTab > 0) {
                ActiveTab--;
                ProcessTab();
            }
        }

        private void onRTLFling() {
            // Stops at the total tab; a right-to-left swipe there does nothing.
            if (ActiveTab < 2) {
                ActiveTab++;
                ProcessTab();
            }
        }
    }

    /**
     * The analytics category follows the filter: Location for City with 999, City for other city
     * values, TopList for All, Friends for Friend, and an empty category otherwise. The event is
     * logged as screenRating_ plus the category, with sRating_ plus the given event.
     */
    public void trackScreen(String event) {
        String category = "";
        if (filterType.equals("City")) {
            if (filterValue.equals("999")) category = "Location";
            else category = "City";
        } else if (filterType.equals("All")) {
            category = "TopList";
        } else if (filterType.equals("Friend")) {
            category = "Friends";
        }

        AppController.getInstance().trackEvent("screenRating_" + category, "sRating_" + event, "");
    }

    /**
     * Opens the city editor with the current list type and the City filter, finishing this screen
     * first so going back from the editor does not return here.
     */
    public void onEditCity(View view) {
        if (!BillingHelper.GetCurrentStatus().IsBuyBonusVersion) {
            boolean isRemoveAd = BillingHelper.GetCurrentStatus().IsBuyRemoveAd;
        }

        Intent intent = new Intent(this, UpdateCityActivity.class);
        intent.putExtra("ListType", listType);
        intent.putExtra("FilterType", "City");
        trackScreen("iconEditCity");

        finish();
        startActivity(intent);
    }


    /**
     * A stored value of 0 means nothing is set and falls back to 15 km and 35 rows; with 15 km the
     * distance sent is 15 / 1.7, about 8.82.
     */
    public void getLocationConfig() {
        distanceRangeKM = localDataHelper.GetDataInt(LocalDataHelper.KeyCacheMyLocationConfigDistanceRange);
        if (distanceRangeKM == 0) distanceRangeKM = 15;
        distanceRangeMile = distanceRangeKM / 1.7;

        topLimit = localDataHelper.GetDataInt(LocalDataHelper.KeyCacheMyLocationConfigTopLimit);
        if (topLimit == 0) topLimit = 35;
    }

    /**
     * Values are saved as strings and read back as ints by getLocationConfig.
     */
    public void setLocationConfig() {
        localDataHelper.SetData(LocalDataHelper.KeyCacheMyLocationConfigDistanceRange, String.valueOf(distanceRangeKM));
        localDataHelper.SetData(LocalDataHelper.KeyCacheMyLocationConfigTopLimit, String.valueOf(topLimit));
    }

    public void onShowHeatMap(View view) {
        trackScreen("iconShowMap");

        Intent intent = new Intent(this, UsersMapActivity.class);
        startActivity(intent);
    }

    /**
     * Opens a dialog with two seek bars for the location settings. Moving a bar changes the fields
     * at once, but only OK saves them and reloads; a cancelled dialog's values are discarded
     * because RefreshList reloads the saved ones.
     */
    public void onEditLocationConfig(View view) {
        trackScreen("iconEditLocationConfig");

        dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_location);

        Button btnOk = (Button) dialog.findViewById(R.id.dialogloc_btnOk);
        SeekBar seekBarDistance = (SeekBar) dialog.findViewById(R.id.seekBar_distanceRange);
        SeekBar seekBarTopLimit = (SeekBar) dialog.findViewById(R.id.seekBar_topLimit);
        TextView tv_locDistanceRange = (TextView) dialog.findViewById(R.id.tv_locDistanceRange);
        TextView tv_locTopLimit = (TextView) dialog.findViewById(R.id.tv_locTopLimit);

        getLocationConfig();

        // Inverse of the distance listener: 2 km maps to position 0, and other values to km / 5,
        // so 15 km starts at 3.
        if (distanceRangeKM == 2) seekBarDistance.setProgress(0);
        else seekBarDistance.setProgress(distanceRangeKM / 5);
        // Inverse of the top-limit listener: 35 rows starts at position 6, since (6 + 1) * 5 = 35.
        seekBarTopLimit.setProgress((topLimit / 5) - 1);

        tv_locDistanceRange.setText(String.format(getString(R.string.str_locDistanceRange), String.valueOf(distanceRangeKM)));
        tv_locTopLimit.setText(String.format(getString(R.string.str_locTopLimit), String.valueOf(topLimit)));

        seekBarDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                // Position 0 means 2 km; every other position is a multiple of 5 km, so position 3
                // gives 15 km.
                if (progressValue == 0) distanceRangeKM = 2;
                else distanceRangeKM = progressValue * 5;
                tv_locDistanceRange.setText(UtilHelper.convertNumbersToLocale(
                        String.format(getString(R.string.str_locDistanceRange), String.valueOf(distanceRangeKM))));
                tv_locTopLimit.setText(String.format(getString(R.string.str_locTopLimit), String.valueOf(topLimit)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBarTopLimit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                // Position p gives (p + 1) * 5 rows, so the smallest limit is 5.
                topLimit = (progressValue + 1) * 5;
                tv_locDistanceRange.setText(UtilHelper.convertNumbersToLocale(
                        String.format(getString(R.string.str_locDistanceRange), String.valueOf(distanceRangeKM))));
                tv_locTopLimit.setText(UtilHelper.convertNumbersToLocale(
                        String.format(getString(R.string.str_locTopLimit), String.valueOf(topLimit))));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves before reloading because RefreshList reads the settings back from storage
                // through getLocationConfig.
                setLocationConfig();
                trackScreen("dialogEditLocation_changed");

                dialog.dismiss();
                RefreshList();
            }
        });

        dialog.show();
    }

    public void onY2016(View view) {
        // ActiveTab is reset to 0 so a right-to-left swipe from here moves to the month tab, while
        // a left-to-right swipe does nothing.
        ActiveTab = 0;
        trackScreen("iconY2016");

        // Resetting the tabs leaves all three date tabs unselected while the Y2016 button shows
        // its pressed image.
        resetDateIntervalButtons();
        btnY2016.setBackgroundResource(R.drawable.y2016_pressed);

        dateInterval = PwmEnumDateInterval.Y2016;
        try {
            RefreshList();
        } catch (Exception ex) {
        }
    }

    /**
     * Opens the location editor with the current list type and extras for the City filter with
     * value 999, finishing this screen first so going back does not return to it.
     */
    public void onEditLocation(View view) {
        if (!BillingHelper.GetCurrentStatus().IsBuyBonusVersion) {
            boolean isRemoveAd = BillingHelper.GetCurrentStatus().IsBuyRemoveAd;
        }

        Intent intent = new Intent(this, UpdateLocationActivity.class);
        intent.putExtra("ListType", listType);
        intent.putExtra("FilterType", "City");
        intent.putExtra("FilterValue", "999");
        trackScreen("iconEditLocation");

        finish();
        startActivity(intent);
    }
}
