/*
 * Shows the end-of-game screen: the score and title from the launching Intent, the last question
 * with its answer, and review counters with like and dislike buttons. onCreate reads every extra
 * into fields first; Init then wires the buttons and showReview fills the review panel, and both
 * read those fields. The score-position request is sent only for non-duel games. Leaving by new
 * game, main screen or back goes through AdHelper, and the screen finishes or starts the next game
 * only inside the ad callback's onPopupClosed. Share hides the controls, snapshots the info panel,
 * stacks a share bar above it and sends the PNG through a FileProvider URI.
 */
package az.ustad.millionaire;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import az.ustad.millionaire.Duello.BaseDuelloActivity;
import az.ustad.millionaire.Duello.DuelloMeta;
import az.ustad.millionaire.Duello.DuelloStatus;
import az.ustad.millionaire.Service.AdHelper;
import az.ustad.millionaire.Service.AppController;
import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.Util.ConfigHelper;
import az.ustad.millionaire.webmodel.PwmEnumDateInterval;
import az.ustad.millionaire.webmodel.PwmEnumQuizReviewType;
import az.ustad.millionaire.webmodel.PwmReqAddQuizReview;
import az.ustad.millionaire.webmodel.PwmReqGetTopRating;
import az.ustad.millionaire.webmodel.PwmRespAddQuizReview;
import az.ustad.millionaire.webmodel.PwmRespGetScorePosition;
import az.ustad.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * localDataHelper is used below without being declared in this class, so it comes from the
 * superclass chain; it supplies login state, guest name and the stored score position.
 */
public class GameOver extends BaseDuelloActivity {

    String CURRENT_QUESTION;
    String CURRENT_ANSWER;
    /**
     * Review counters for the question: filled from the Intent, written by showReview into their
     * text views, and replaced by the server's counts after a like or dislike is sent.
     */
    private int num_of_True;
    private int num_of_False;
    private int num_of_Like;
    private int num_of_Dislike;
    /**
     * Score for the finished game; Init shows it through ToMoney, and getScorePosition receives it
     * as the value that must be above zero for the improvement message.
     */
    int odul;
    String Title, QUESTION_ID;
    Boolean showUserName;
    /**
     * Both are set from getBooleanExtra in onCreate, so neither is null afterwards; IsDuello
     * switches the new-game flow and the button text, and skips the score-position request.
     */
    Boolean IsDuello = false;

    DuelloMeta DUELLO_META;
    DuelloStatus DUELLO_STATUS;
    AdHelper adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every extra is read before setContentView and Init because Init and showReview render
        // these fields directly; a missing int falls back to 0 and a missing string to null.
        CURRENT_QUESTION = getIntent().getStringExtra("CURRENT_QUESTION");
        CURRENT_ANSWER = getIntent().getStringExtra("CURRENT_ANSWER");
        odul = getIntent().getIntExtra("odul", 0);
        Title = getIntent().getStringExtra("Title");
        showUserName = getIntent().getBooleanExtra("showUserName", false);
        IsDuello = getIntent().getBooleanExtra("IsDuello", false);
        QUESTION_ID = getIntent().getStringExtra("QUESTION_ID");

        num_of_True = getIntent().getIntExtra("num_of_True", 0);
        num_of_False = getIntent().getIntExtra("num_of_False", 0);
        num_of_Like = getIntent().getIntExtra("num_of_Like", 0);
        num_of_Dislike = getIntent().getIntExtra("num_of_Dislike", 0);

        // Populates UtilHelper.settings, whose GameMode NewGame and MainScreen test later.
        UtilHelper.LoadSettings();
        setContentView(R.layout.activity_gameover);

        // Created once per screen; NewGame and MainScreen each replace its callback before showing
        // a popup.
        adHelper = new AdHelper(this);

        Init();
        showReview();

        // Duel results skip the weekly rating lookup, so the score-position line stays hidden as
        // Init left it.
        if (!IsDuello) {
            getScorePosition(odul);
        }
    }

    @Override
    public void onBackPressed() {
        MainScreen();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
    }

    public void showReview() {
        try {
            // The review panel is hidden only when the four counters sum to less than 1; any
            // single nonzero count shows it.
            if (num_of_True + num_of_False + num_of_Like + num_of_Dislike < 1)
                ((LinearLayout) findViewById(R.id.llDialogGameOverReview)).setVisibility(View.GONE);
            else
                ((LinearLayout) findViewById(R.id.llDialogGameOverReview)).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.tvDialogGameOverTrue)).setText(String.valueOf(num_of_True));
            ((TextView) findViewById(R.id.tvDialogGameOverFalse)).setText(String.valueOf(num_of_False));
            ((TextView) findViewById(R.id.tvDialogGameOverLike)).setText(String.valueOf(num_of_Like));
            ((TextView) findViewById(R.id.tvDialogGameOverDislike)).setText(String.valueOf(num_of_Dislike));


            TextView tvSoru = (TextView) findViewById(R.id.tvDialogGameOverSoru);
            final TextView tvCavab = (TextView) findViewById(R.id.tvDialogGameOverCavab);
            // A question over 140 characters is cut to its first 138 plus "...", so a
            // 200-character question shows 138 characters; 6 to 140 characters show whole; a null
            // question, or one of 5 or fewer characters, leaves the view unchanged.
            if (CURRENT_QUESTION != null && CURRENT_QUESTION.length() > 140)
                tvSoru.setText(getString(R.string.str_question) + " " + UtilHelper.fromHtml(CURRENT_QUESTION.substring(0, 138)) + "...");
            else if (CURRENT_QUESTION != null && CURRENT_QUESTION.length() > 5)
                tvSoru.setText(getString(R.string.str_question) + " " + UtilHelper.fromHtml(CURRENT_QUESTION));

            if (CURRENT_ANSWER != null)
                tvCavab.setText(getString(R.string.str_answer) + " " + UtilHelper.fromHtml(CURRENT_ANSWER));

            final Button btnDialogGameOverLike = (Button) findViewById(R.id.btnDialogGameOverLike);
            final Button btnDialogGameOverDislike = (Button) findViewById(R.id.btnDialogGameOverDislike);

            // The first click disables and dims both buttons, so a question can be reviewed only
            // once per screen; the count shown is the local value plus one, not the server's
            // response.
            btnDialogGameOverLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnDialogGameOverDislike.setEnabled(false);
                    btnDialogGameOverLike.setEnabled(false);
                    btnDialogGameOverDislike.setAlpha(.7f);
                    btnDialogGameOverLike.setAlpha(.7f);
                    addLike();
                    ((TextView) findViewById(R.id.tvDialogGameOverLike)).setText(String.valueOf(num_of_Like + 1));
                }
            });

            // Same steps as the like handler, using the dislike counter and review type.
            btnDialogGameOverDislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnDialogGameOverDislike.setEnabled(false);
                    btnDialogGameOverLike.setEnabled(false);
                    btnDialogGameOverDislike.setAlpha(.7f);
                    btnDialogGameOverLike.setAlpha(.7f);
                    addDislike();
                    ((TextView) findViewById(R.id.tvDialogGameOverDislike)).setText(String.valueOf(num_of_Dislike + 1));
                }
            });
        } catch (Exception er) {
            // Any failure here is logged and stops the rest of the panel setup at that point.
            Log.e("ShowReview Exception", er.toString());
        }
    }

    private void NewGame() {
        // && binds tighter than ||, so there are three cases: a normal game over its limit, or a
        // duel over its weekly or its daily limit; any of them sends the player to StoreActivity
        // instead of a new game.
        if (!IsDuello && UtilHelper.isOverLimit(0) || IsDuello && UtilHelper.isDuelWeekOverLimit(0) || IsDuello && UtilHelper.isDuelDayOverLimit(0)) {
            trackScreen("OverLimit");
            Intent intent = new Intent(GameOver.this, StoreActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // Both intents are built up front because the game mode is checked only once the ad popup
        // closes.
        final Intent intent = new Intent(GameOver.this, GameActivity.class);
        final Intent intent3 = new Intent(GameOver.this, GameActivity3.class);

        // A duel replay starts as a random duel with an empty invite id, and either activity gets
        // the same extras.
        if (IsDuello) {
            Bundle extras = new Bundle();
            extras.putBoolean("IsDuello", true);
            extras.putString("DuelloType", "Random");
            extras.putString("InviteId", "");

            intent.putExtras(extras);
            intent3.putExtras(extras);
        }


        trackScreen("NewGame clicked");
        // The next game starts only inside onPopupClosed, so it depends on AdHelper invoking this
        // callback.
        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                // GameMode "3" picks GameActivity3 and any other mode picks GameActivity; the same
                // test below picks DuelloAdFrequency.
                if (UtilHelper.settings.GameMode.equals("3"))
                    startActivity(intent3);
                else
                    startActivity(intent);

                trackScreen("NewGame adClosed");
                finish();
            }

            @Override
            public void onNotReward() {

            }
        });

        if (UtilHelper.settings.GameMode.equals("3"))
            adHelper.ShowAdPopup("newgame", ConfigHelper.DuelloAdFrequency);
        else
            adHelper.ShowAdPopup("newgame", ConfigHelper.AdFrequency);
    }

    private void MainScreen() {
        trackScreen("MainScreen clicked");
        // Finishing waits for the popup to close and then returns to whatever activity is below
        // this one.
        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                finish();
                trackScreen("MainScreen adClosed");
            }

            @Override
            public void onNotReward() {

            }
        });

        // Same frequency choice as NewGame, under the same "newgame" placement name.
        if (UtilHelper.settings.GameMode.equals("3"))
            adHelper.ShowAdPopup("newgame", ConfigHelper.DuelloAdFrequency);
        else
            adHelper.ShowAdPopup("newgame", ConfigHelper.AdFrequency);
    }

    public void Init() {
        // All lookups and listeners sit in one try, so an exception stops the remaining setup
        // without any log.
        try {
            TextView tvScorePos = (TextView) findViewById(R.id.TvDialogGameOverScorePos);
            TextView tvScore = (TextView) findViewById(R.id.tvDialogGameOverOdul);
            TextView tvTitle = (TextView) findViewById(R.id.TvDialogGameOverTitle);
            TextView tvUserName = (TextView) findViewById(R.id.TvDialogGameOverTitle2);
            Button btnNewGame = (Button) findViewById(R.id.btnDialogGameOverNewGame);
            Button btnMainScreen = (Button) findViewById(R.id.btnDialogGameOverMain);
            Button btnMinimize = (Button) findViewById(R.id.btnDialogMinimize);
            Button btnShare = (Button) findViewById(R.id.btnDialogGameOverShare);
            TextView tvTime = (TextView) findViewById(R.id.TvDialogGameOverTime);

            // Stays hidden until getScorePosition's response calls set_pos.
            tvScorePos.setVisibility(View.GONE);

            if (IsDuello)
                btnNewGame.setText(getText(R.string.str_duello_new));

            // The guest name appears only when the launcher asked for it; otherwise the line is
            // cleared.
            if (showUserName)
                tvUserName.setText(localDataHelper.GetData(LocalDataHelper.KeyGuestName));
            else
                tvUserName.setText("");

            btnShare.setVisibility(View.VISIBLE);

            // Shows the local time the screen opened as HH:mm, two spaces, then dd-MM-yyyy, with
            // the digits passed through convertNumbersToLocale.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm  dd-MM-yyyy");
            Date now = Calendar.getInstance().getTime();
            String gameTime = formatter.format(now);
            tvTime.setText(UtilHelper.convertNumbersToLocale(gameTime));

            tvTitle.setText(Title);
            // Any comma that ToMoney inserts becomes a space before the locale digit conversion.
            tvScore.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(odul).replace(',', ' ')));

            btnShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    share();
                }
            });
            btnMinimize.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    minimize();
                }
            });

            btnNewGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewGame();
                }
            });

            btnMainScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainScreen();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Logs an event under category screenGameOver: "NewGame clicked" becomes action
     * "sGameOver_NewGame clicked", with an empty label.
     */
    public void trackScreen(String ButtonName) {
        AppController.getInstance().trackEvent("screenGameOver", "sGameOver_" + ButtonName, "");
    }

    public void minimize() {
        LinearLayout llMessageInfo = (LinearLayout) findViewById(R.id.TvDialogGameOverInfo);
        LinearLayout llPoints = (LinearLayout) findViewById(R.id.llGameoverPoints);
        LinearLayout llDialogGameOverReview = (LinearLayout) findViewById(R.id.llDialogGameOverReview);
        Button btnShare = (Button) findViewById(R.id.btnDialogGameOverShare);

        // Hides the share button, the points section and the review section before the window is
        // resized.
        btnShare.setVisibility(View.GONE);
        llPoints.setVisibility(View.GONE);
        llDialogGameOverReview.setVisibility(View.GONE);
        // Keeps the info panel's current width and takes a third of its height: a 900 px tall
        // panel gives a 300 px window.
        getWindow().setLayout(llMessageInfo.getWidth(), llMessageInfo.getHeight() / 3);
        llMessageInfo.setGravity(Gravity.TOP);
        llMessageInfo.setPadding(0, 60, 0, 0);

        WindowManager.LayoutParams params;
        Window window = getWindow();
        params = window.getAttributes();
        trackScreen("dialogEnd_buttonMinimize");
        // Gravity is written back through the window's attributes so the shrunken window sits at
        // the top of the screen.
        params.gravity = Gravity.TOP;
        window.setAttributes(params);
    }

    public void share() {
        LinearLayout llMessageInfo = (LinearLayout) findViewById(R.id.TvDialogGameOverInfo);
        ((Button) findViewById(R.id.btnDialogGameOverShare)).setVisibility(View.GONE);
        ((Button) findViewById(R.id.btnDialogGameOverNewGame)).setVisibility(View.GONE);
        ((Button) findViewById(R.id.btnDialogGameOverMain)).setVisibility(View.GONE);
        ((Button) findViewById(R.id.btnDialogMinimize)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.TvDialogGameOverTitle)).setVisibility(View.INVISIBLE);
        // The review visibility is saved because it may already be GONE when all counts are zero;
        // the restore below puts that state back rather than forcing the panel visible.
        int reviewVisibility = findViewById(R.id.llDialogGameOverReview).getVisibility();
        ((LinearLayout) findViewById(R.id.llDialogGameOverReview)).setVisibility(View.GONE);

        // The background is applied only for the snapshot and is cleared again inside the try.
        llMessageInfo.setBackgroundResource(R.drawable.background_ver);
        llMessageInfo.setDrawingCacheEnabled(true);
        // The cache is taken while the buttons are GONE, so they are missing from the snapshot.
        Bitmap b = llMessageInfo.getDrawingCache();

        ((Button) findViewById(R.id.btnDialogGameOverShare)).setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.btnDialogGameOverNewGame)).setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.btnDialogGameOverMain)).setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.btnDialogMinimize)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.TvDialogGameOverTitle)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.llDialogGameOverReview)).setVisibility(reviewVisibility);

        // Share bar image that is placed above the snapshot.
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sharebar);

        try {
            llMessageInfo.setBackground(null);
            Canvas cv = new Canvas(b);
            cv.drawBitmap(b, 0f, 0f, null);

            float ratio = 1;
            b = Bitmap.createScaledBitmap(b, (int) (b.getWidth() / ratio), (int) (b.getHeight() / ratio), false);

            int w = b.getWidth();
            int h = b.getHeight();
            int widthLogo = logoBitmap.getWidth();
            int heightLogo = logoBitmap.getHeight();

            // scale the share bar to the width of the captured view
            ratio = w / (float) widthLogo;

            // Scaling both sides by the same ratio keeps the aspect: a 360x60 bar on a 720-wide
            // snapshot becomes 720x120.
            logoBitmap = Bitmap.createScaledBitmap(logoBitmap, (int) (widthLogo * ratio), (int) (heightLogo * ratio), false);
            // Bar on top, snapshot below.
            b = combineImages(logoBitmap, b);


            try {
                // The final image is 1080 px wide, with its height from integer division, so
                // 720x1120 becomes 1080x1680; if that fails, including with OutOfMemoryError, it
                // retries at 800 px wide.
                b = Bitmap.createScaledBitmap(b, 1080, 1080 * b.getHeight() / b.getWidth(), false);
            } catch (Exception | OutOfMemoryError er) {
                b = Bitmap.createScaledBitmap(b, 800, 800 * b.getHeight() / b.getWidth(), false);
            }

        } catch (Exception e) {
            // When an earlier step fails, b is shared as it was at that step.
            Log.i("excep", e.toString());
        }
        shareImage(b);
        // The cache is released only after shareImage has written the PNG, since b may still be
        // the cache bitmap itself.
        llMessageInfo.setDrawingCacheEnabled(false);
    }

    public void shareImage(Bitmap bmap) {
        try {
            // Writes images/image.png under the app cache directory and overwrites the previous
            // share each time; PNG is lossless, so the quality value 70 is ignored.
            File f = new File(this.getCacheDir(), "images");
            f.mkdirs();
            try (FileOutputStream out = new FileOutputStream(f + "/image.png")) {
                bmap.compress(Bitmap.CompressFormat.PNG, 70, out);
            }


            File dir = new File(this.getCacheDir(), "images");
            File mediaFile = new File(dir, "image.png");

            // The authority is the package name plus ".fileprovider" and must match a FileProvider
            // declared to cover this cache path, or getUriForFile throws and the chooser never
            // opens.
            Uri photoURI = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".fileprovider", mediaFile);

            if (photoURI != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The read grant lets the receiving app open the content URI; the MIME type comes
                // from the provider.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setDataAndType(photoURI, getContentResolver().getType(photoURI));
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                startActivity(Intent.createChooser(shareIntent, "Choose an app"));
            }

            // Tracking runs whether or not a URI was produced.
            trackScreen("dialogEnd_buttonShare");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stacks c above s on a new ARGB_8888 bitmap as wide as the wider input and as tall as both
     * together: 720x120 over 720x1000 gives 720x1120, and any area not covered stays transparent.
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

    public void addLike() {
        // Sends a like for QUESTION_ID; the click handler has already updated the shown count.
        addReview(PwmEnumQuizReviewType.LIKE, QUESTION_ID);
    }

    public void addDislike() {
        addReview(PwmEnumQuizReviewType.DISLIKE, QUESTION_ID);
    }

    public void addReview(PwmEnumQuizReviewType ReviewType, String QuestionNumber) {
        try {
            // Nothing is sent when offline or when KeyIsUserLogin is "0", and no message is shown
            // in either case.
            if (UtilHelper.isConnected()) {
                if (!localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0")) {
                    final PwmReqAddQuizReview addQuizReview = new PwmReqAddQuizReview();
                    addQuizReview.setUserId(UtilHelper.GetUserId());
                    addQuizReview.setAppId(UtilHelper.GetWebServiceAppId());
                    addQuizReview.setReviewType(ReviewType);
                    addQuizReview.setQuizNo(QuestionNumber);

                    WebServiceClientVolley webClient = new WebServiceClientVolley();
                    webClient.addQuizReview(addQuizReview, new Response.Listener<PwmRespAddQuizReview>() {
                        @Override
                        public void onResponse(final PwmRespAddQuizReview res) {
                            try {
                                if (res != null) {
                                    // The server's totals replace all four counters; only the
                                    // fields change, and the text views keep what the click
                                    // handler wrote.
                                    num_of_Dislike = res.getDislikeCount();
                                    num_of_False = res.getWrongCount();
                                    num_of_Like = res.getLikeCount();
                                    num_of_True = res.getCorrectCount();
                                    Log.i("QuizReview", "en");
                                } else
                                    Log.e("QuizReview null ", "res=null");
                            } catch (Exception er) {
                                Log.e("QuizReview onResponse", er.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("QuizReview Error", error.toString());
                        }
                    }); // webClient
                }
            }
        } catch (Exception e) {
            Log.e("QuizReview Exception", e.toString());
        }
    }

    public void getScorePosition(final Integer score) {
        // Runs only on every ShowScoreFrequency-th game: with frequency 3, a GameCounter of 6
        // sends the request and 7 does not; a frequency of 0 disables it and keeps the modulo from
        // dividing by zero.
        if (ConfigHelper.ShowScoreFrequency != 0 && (localDataHelper.GetDataInt(LocalDataHelper.GameCounter) % ConfigHelper.ShowScoreFrequency) == 0) {
            // Read before the request because the response overwrites this stored position, and
            // set_pos compares against the old value.
            final int old_pos = localDataHelper.GetDataInt(LocalDataHelper.ScorePositionWeekALL);

            //  Get Score Position Of User
            if (UtilHelper.isConnected()) {
                if (!localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0")) {
                    try {
                        PwmReqGetTopRating req = new PwmReqGetTopRating();
                        //Fill API Request
                        req.setAppId(UtilHelper.GetWebServiceAppId());
                        req.setUserId(UtilHelper.GetUserId());
                        // Asks for the weekly position.
                        req.setType(PwmEnumDateInterval.WEEK);

                        WebServiceClientVolley webClient = new WebServiceClientVolley();
                        webClient.getScorePosition(req, new Response.Listener<PwmRespGetScorePosition>() {
                            @Override
                            public void onResponse(final PwmRespGetScorePosition res) {
                                // The new place is stored even when it is 0, so the next game
                                // compares against it.
                                localDataHelper.SetData(LocalDataHelper.ScorePositionWeekALL, String.valueOf(res.getUserPlace()));
                                // A place of 0 or below shows nothing.
                                if (res.getUserPlace() > 0) {
                                    try {
                                        set_pos(score, old_pos, res);
                                    } catch (Exception er1) {
                                        Log.i("excep1272", er1.toString());
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network errors go to ErrorLog with the try-again message.
                                UtilHelper.ErrorLog(error.getMessage(), getString(R.string.str_error_tryagain), true);
                            }
                        });
                    } catch (Exception er) {
                        Log.i("excep1285", er.toString());
                    }
                }
            }
        }
    }

    private void set_pos(Integer score, int old_pos, PwmRespGetScorePosition res) {
        // A smaller place is better: with a positive score, old_pos 50 and a new place of 20, the
        // text reports a gain of 30 and place 20; otherwise only the place is shown.
        if (score > 0 && res.getUserPlace() < old_pos) {
            TextView tvScorePos = (TextView) findViewById(R.id.TvDialogGameOverScorePos);
            tvScorePos.setVisibility(View.VISIBLE);
            // Commas and dots from ToMoney are stripped so the numbers show as plain digits,
            // wrapped in bold big HTML.
            tvScorePos.setText(UtilHelper.fromHtml(getString(R.string.str_your_pos_difference1)
                            + " <b><big>" + UtilHelper.ToMoney(old_pos - res.getUserPlace()).replace(",", "").replace(".", "") + "</big></b> "
                            + getString(R.string.str_your_pos_difference2)
                            + " " + getString(R.string.str_your_pos_num1) + " <b><big>" + UtilHelper.ToMoney(res.getUserPlace()).replace(",", "").replace(".", "") + "</big></b> " + getString(R.string.str_your_pos_num2))
            );
        } else {
            TextView tvScorePos = (TextView) findViewById(R.id.TvDialogGameOverScorePos);
            tvScorePos.setVisibility(View.VISIBLE);
            tvScorePos.setText(UtilHelper.fromHtml(getString(R.string.str_your_pos_num1) + " <b><big>" + UtilHelper.ToMoney(res.getUserPlace()).replace(",", "").replace(".", "") + "</big></b> " + getString(R.string.str_your_pos_num2)));
        }
    }
}
