/*
 * Runs one quiz game on screen, either solo or as a two-player duel, chosen by the boolean
 * "IsDuello" intent extra. onCreate checks play limits and then either starts a solo game through
 * NewGame or shows a waiting overlay, sends question ids through Start and waits for event-bus
 * callbacks (StartedDuelloListener, UserInfoListener, UserInfoDeliveredEvent) that later call
 * NewGame. For each question, Next asks gameModel for the question, resets the option buttons,
 * fills them on staggered delays and starts a GameTimerTask that moves TIME by TIME_INC once a
 * second until GameOver. A tap goes OptionClick → ProcessCorrect or ProcessWrong → Correct (a
 * continue dialog) or Wrong (the end dialog, score upload, then the GameOver activity 900 ms
 * later). The fields CLICKABLE, PAUSE, PAUSED, STARTED and TIME_INC are the shared state that the
 * timers, the joker handlers, the lifecycle callbacks and the duel listeners read and write.
 */
package az.ustad.millionaire;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import az.ustad.millionaire.Duello.BaseDuelloActivity;
import az.ustad.millionaire.Duello.DuelloMeta;
import az.ustad.millionaire.Duello.DuelloStatus;
import az.ustad.millionaire.Duello.Event.AnsweredEvent;
import az.ustad.millionaire.Duello.Event.CorrectEvent;
import az.ustad.millionaire.Duello.Event.EndDuelloEvent;
import az.ustad.millionaire.Duello.Event.IncorrectEvent;
import az.ustad.millionaire.Duello.Event.LeftEvent;
import az.ustad.millionaire.Duello.Event.StartedDuelloEvent;
import az.ustad.millionaire.Duello.Event.TimeoutEvent;
import az.ustad.millionaire.Duello.Event.UsedJokerEvent;
import az.ustad.millionaire.Duello.Event.UserInfoDeliveredEvent;
import az.ustad.millionaire.Duello.Event.UserInfoEvent;
import az.ustad.millionaire.Model.GameModel;
import az.ustad.millionaire.Model.Question;
import az.ustad.millionaire.Service.AdHelper;
import az.ustad.millionaire.Service.AnimationHelper;
import az.ustad.millionaire.Service.AppController;
import az.ustad.millionaire.Service.BillingHelper;
import az.ustad.millionaire.Service.CustomAnimationDrawable;
import az.ustad.millionaire.Service.GetQuestionHelper;
import az.ustad.millionaire.Service.JokerHelper;
import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.SoundHelper2;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.Util.ConfigHelper;
import az.ustad.millionaire.Util.Constants;
import az.ustad.millionaire.webmodel.PwmEnumDateInterval;
import az.ustad.millionaire.webmodel.PwmEnumQuizReviewType;
import az.ustad.millionaire.webmodel.PwmReqAddDuelScore;
import az.ustad.millionaire.webmodel.PwmReqAddQuizReview;
import az.ustad.millionaire.webmodel.PwmReqAddScore;
import az.ustad.millionaire.webmodel.PwmReqGetTopRating;
import az.ustad.millionaire.webmodel.PwmRespAddDuelScore;
import az.ustad.millionaire.webmodel.PwmRespAddQuizReview;
import az.ustad.millionaire.webmodel.PwmRespAddScore;
import az.ustad.millionaire.webmodel.PwmRespGetScorePosition;
import az.ustad.millionaire.webmodel.WebServiceClientVolley;
import az.ustad.milyonculibrary.Util.CircleImageView;

import com.bribetra.sdk.BannerView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class GameActivity extends BaseDuelloActivity {
    /**
     * Created in onCreate; released in onDestroy and also in the plain-exit branch of
     * onBackPressed, so no sound call should follow those paths.
     */
    SoundHelper2 soundHelper;
    /**
     * Read once from the intent in onCreate. It chooses the solo or duel branch of the limit
     * checks, the joker layout, the score upload and the analytics category.
     */
    Boolean IsDuello = false;
    AdHelper adHelper;
    /**
     * Alpha that marks a spent or unavailable joker, both on the player's own buttons and on the
     * opponent's joker indicators.
     */
    final float DEACTIVEALPHA = 0.35F;
    Button BtnOp1, BtnOp2, BtnOp3, BtnOp4, BtnJokerSeyirci, BtnJokerTelefon, BtnJokerYuzdeElli, BtnJokerCiftCevap, BtnCekil, BtnJokerQuestionRefresh, BtnCekil2;
    TextView TvJokerTelefonCount, TvJokerSeyirciCount, TvJokerQuestionRefreshCount, TvOpponentName, TvTime, TvQuestion, TvSoruTitle, TvJokerYuzdeElliCount;
    ShimmerTextView TvOpponentStatus, TvOverlayText, TvDuelloStartingText;
    RelativeLayout LayoutJokerCiftCevap, LayoutJokerTelefon, LayoutJokerSeyirci, LayoutJokerYuzdeElli, LayoutJokerQuestionRefresh, LayoutJokerCekil, RelLayoutOpponentJokerCiftCevap, RelLayoutOpponentJokerYuzdeElli, RelLayoutOpponentJokerSeyirci,
            RelLayoutDuelloStarting, LayoutOverlay;
    LinearLayout LnLayoutOpponentPanel, LayoutJokerler, LayoutGameMoneyTree;
    ImageButton imgbtnMoneyTree;
    CircleImageView ImgOpponentProfile, ImgDuelloStartingMe, ImgDuelloStartingOpponent;
    ImageView ImgOverlayLogo;
    TextView TvDuelloStartingMeName, TvDuelloStartingMeTotalScore, TvDuelloStartingMeTotalWin, TvDuelloStartingMeLocation, TvDuelloStartingOpponentName, TvDuelloStartingOpponentTotalScore, TvDuelloStartingOpponentTotalWin, TvDuelloStartingOpponentLocation;
    GameModel gameModel;
    /**
     * Replaced with a new instance built on eventBus in PreparingDuello and at the start of every
     * duel question in Next, so the previous question's flags (IsMyAnswered, IsOpponentAnswered,
     * statuses) are dropped. It is null in solo games, so only duel paths may touch it.
     */
    DuelloStatus DUELLO_STATUS;
    /**
     * Filled by UserInfoListener with the opponent's id, name and image; OpponentUserId is later
     * sent with the duel score in Wrong.
     */
    DuelloMeta DUELLO_META;
    /**
     * The option the player tapped for the current question, or null if none yet. Next clears it,
     * and the duel listeners call OptionClick with it again once the opponent's answer arrives.
     */
    Button LastClickedOption;
    /**
     * Created in StartedDuelloListener with an 18 s window. It finishes the activity if STARTED is
     * still false when the window ends; Correct and Wrong cancel it in duels, so they need it to
     * exist.
     */
    CountDownTimer duelloConnectingTimeoutTimer;
    /**
     * Per-question duel timer started in Next, replacing any earlier one, and lasting twice the
     * question time.
     */
    CountDownTimer duelloTimeoutTimer;
    /**
     * Seconds left for the current question. Next sets it, each GameTimerTask tick adds TIME_INC
     * to it, and reaching 0 or below ends the question.
     */
    int TIME;
    /**
     * PAUSE freezes the countdown while a joker dialog is open and is cleared again in Next.
     * CLICKABLE gates option taps and most jokers; it becomes true 1 s after Next starts a
     * question.
     */
    Boolean PAUSE, CLICKABLE = false;
    Timer gameTimer; //This is the timer object
    GameTimerTask gameTimerTask; //This is the task that our timer runs
    /**
     * Amount added to TIME on each tick. -1 makes a normal countdown, and onPause sets it to 0 in
     * solo games so the clock stands still in the background; onResume sets it back to -1.
     */
    int TIME_INC = -1;
    /**
     * 1 while the activity is paused or being left, 0 otherwise. The delayed loop-sound start in
     * Next checks it so music does not begin in the background.
     */
    int PAUSED = 0;
    /**
     * True from NewGame until Wrong. NewGame returns early while it is true, and the duel
     * connection timer and LeftListener treat false as "not yet started".
     */
    Boolean STARTED = false;
    /**
     * Lets onBackPressed close the money tree before leaving the screen.
     */
    Boolean IsShowingMoneyTree = false;
    /**
     * Buttons in option order, so index i matches CURRENT_QUESTION.Options.get(i); jokers and
     * CorrectButton walk this list.
     */
    List<Button> OptionButtonList;
    /**
     * Timers cancelled when the player backs out of the screen.
     */
    List<CountDownTimer> countDownTimerList = new ArrayList<>();
    /**
     * dialog holds whichever continue or end dialog is current; ShowGameOverActivity and
     * getScorePosition read the score-position view from it. dialogBonus is the question-refresh
     * dialog, which the timer closes on timeout.
     */
    Dialog dialogBonus = null, dialogImage = null, dialog = null;
    /**
     * Null in solo games, so GameModel picks its own questions. In duels StartDuello fills it, and
     * StartedDuelloListener rebuilds it from the ids carried by the event.
     */
    List<Question> Questions = null;
    Shimmer mShimmerOverlay = new Shimmer();
    Shimmer mShimmerOpponentStatus = new Shimmer();
    Shimmer mShimmerDuelloStarting = new Shimmer();
    private final Object mLock = new Object();
    private ProgressBar circularProgressBar;
    /**
     * Review counters from the latest addReview response. OptionClick zeroes them before each
     * answer; they are shown by showReview and passed on to the GameOver activity.
     */
    private int num_of_True;
    private int num_of_False;
    private int num_of_Like;
    private int num_of_Dislike;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sound, settings and layout come first because GetUI and every later step use the views
        // and soundHelper.
        super.onCreate(savedInstanceState);
        soundHelper = new SoundHelper2(this);
        IsDuello = getIntent().getBooleanExtra("IsDuello", false);
        UtilHelper.LoadSettings();
        setContentView(R.layout.new_activity_game);
        circularProgressBar = (ProgressBar) findViewById(R.id.progressBar2);
        GetUI();
        if (!STARTED) {

            // A solo game checks isOverLimit and a duel checks both the week and day limits, all
            // with argument 0 here; NewGame calls the same helpers with 1 when a game really
            // starts. Any limit hit sends the player to StoreActivity and closes this screen.
            if ((!IsDuello && UtilHelper.isOverLimit(0)) || (IsDuello && UtilHelper.isDuelWeekOverLimit(0)) || (IsDuello && UtilHelper.isDuelDayOverLimit(0))) {
                trackEvents("OverLimit");
                Intent intent = new Intent(this, StoreActivity.class);
                startActivity(intent);
                finish();

            } else if (!IsDuello) {
                // Solo games start at once. getScorePosition gets score 0, so if its response
                // arrives, only the plain "your position" text can be shown.
                NewGame();
                getScorePosition(0);
            } else {
                // In a duel the screen first checks the connection (CheckInternet finishes the
                // activity when offline), then shows the waiting overlay and sends the question
                // ids.
                CheckInternet();
                // These two fields are still null at this point, so the list holds nulls. Those
                // nulls are skipped in onBackPressed; the timers created later are cancelled in
                // onDestroy.
                countDownTimerList.add(duelloTimeoutTimer);
                countDownTimerList.add(duelloConnectingTimeoutTimer);
                PreparingDuello();
                StartDuello();
            }
        }
        adHelper = new AdHelper(GameActivity.this);
        // The start sound is delayed 500 ms; NewGame → Next also plays it straight away in solo
        // games.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                soundHelper.playSoundStart();
            }
        }, 500);
    }

    /**
     * Sets up duel state and the overlay that covers the board until UserInfoListener hides it.
     * The opponent's CiftCevap indicator starts dimmed and is lit at level 8 in Next, while the
     * other two indicators start lit.
     */
    public void PreparingDuello() {
        trackEvents("PreparingDuello");
        DUELLO_STATUS = new DuelloStatus(eventBus);
        DUELLO_META = new DuelloMeta();
        AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerCiftCevap, 1f, DEACTIVEALPHA, 50, 0);
        AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerSeyirci, DEACTIVEALPHA, 1f, 50, 0);
        AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerYuzdeElli, DEACTIVEALPHA, 1f, 50, 0);
        LayoutOverlay.setVisibility(View.VISIBLE);
        ImgOverlayLogo.setVisibility(View.VISIBLE);
        LayoutOverlay.setAlpha(1f);
        TvOverlayText.setText(getString(R.string.str_preparingduello));
        mShimmerOverlay.start(TvOverlayText);
    }

    /**
     * Builds a 12-question package (null meaning no fixed ids) and sends only its ids, with the
     * "DuelloType" extra and the user id, through the base class Start. The questions actually
     * played come from StartedDuelloListener.
     */
    public void StartDuello() {
        Questions = new GetQuestionHelper(this).ListQuestionPackage(12, null);
        List<String> QuestionIds = new ArrayList<String>();
        for (Question q : Questions) {
            QuestionIds.add(q.Id);
        }
        Start(QuestionIds, getIntent().getStringExtra("DuelloType"), UtilHelper.GetUserId());
        trackEvents("StartDuello");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the pause marker so the delayed loop sound in Next may play again.
        PAUSED = 0;
    }

    @Override
    protected void onPause() {
        // Only solo games freeze the clock here; in a duel TIME_INC stays -1 and the timer keeps
        // counting while the app is in the background.
        if (!IsDuello) {
            TIME_INC = 0;
        }
        PAUSED = 1;
        soundHelper.Stop();
        UtilHelper.LoadSettings();
        super.onPause();
    }

    @Override
    protected void onResume() {
        TIME_INC = -1;
        PAUSED = 0;
        // Music resumes only while a question accepts answers; between questions CLICKABLE is
        // false.
        if (CLICKABLE) {
            soundHelper.Resume();
        }
        UtilHelper.LoadSettings();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundHelper.Release();
        // Cancels the java.util.Timer so no further tick posts UI work to this destroyed activity;
        // the two duel CountDownTimers are cancelled only if they were ever created.
        TimeStop();
        if (duelloConnectingTimeoutTimer != null)
            duelloConnectingTimeoutTimer.cancel();
        if (duelloTimeoutTimer != null)
            duelloTimeoutTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        // A duel in progress asks for confirmation (AskDuelloExit leaves the room on yes); an open
        // money tree is closed first; otherwise the screen stops sound, marks PAUSED and cancels
        // the listed timers before leaving.
        if (IsDuello && STARTED) {
            AskDuelloExit().show();
            getFragmentManager().popBackStack();
        } else if (IsShowingMoneyTree) {
            HideMoneyTree(null);
            getFragmentManager().popBackStack();
        } else {
            soundHelper.Stop();
            soundHelper.Release();
            PAUSED = 1;
            if (countDownTimerList != null && countDownTimerList.size() > 0) {
                for (int i = 0; i < countDownTimerList.size(); i++) {
                    if (countDownTimerList.get(i) != null) {
                        countDownTimerList.get(i).cancel();
                    }
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Passes results to the Facebook login callback kept on UtilHelper; any exception from
            // it is swallowed so a missing callback manager cannot crash the screen.
            UtilHelper.FacebookLogin.callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ignored) {
        }
    }

    public void GetUI() {
        BtnOp1 = (Button) findViewById(R.id.btnOp1);
        BtnOp2 = (Button) findViewById(R.id.btnOp2);
        BtnOp3 = (Button) findViewById(R.id.btnOp3);
        BtnOp4 = (Button) findViewById(R.id.btnOp4);

        TvQuestion = (TextView) findViewById(R.id.tvQuestion);
        TvSoruTitle = (TextView) findViewById(R.id.tvSoruTitle);
        TvTime = (TextView) findViewById(R.id.tvTime);
        BtnCekil = (Button) findViewById(R.id.btnCekil);
        BtnCekil2 = (Button) findViewById(R.id.btnCekil2);
        BtnJokerSeyirci = (Button) findViewById(R.id.btnJokerSeyirci);
        BtnJokerTelefon = (Button) findViewById(R.id.btnJokerTelefon);
        BtnJokerYuzdeElli = (Button) findViewById(R.id.btnJokerYuzdeElli);
        BtnJokerCiftCevap = (Button) findViewById(R.id.btnJokerCiftCevap);
        BtnJokerQuestionRefresh = (Button) findViewById(R.id.btnJokerQuestionRefresh);
        LayoutGameMoneyTree = (LinearLayout) findViewById(R.id.LayoutGameMoneyTree);
        imgbtnMoneyTree = (ImageButton) findViewById(R.id.game_imgbtnMoneyTree);

        TvJokerQuestionRefreshCount = (TextView) findViewById(R.id.tvJokerQuestionRefreshCount);
        TvJokerSeyirciCount = (TextView) findViewById(R.id.tvJokerSeyirciCount);
        TvJokerTelefonCount = (TextView) findViewById(R.id.tvJokerTelefonCount);
        TvOverlayText = (ShimmerTextView) findViewById(R.id.game_TvOverlayText);

        TvJokerYuzdeElliCount = (TextView) findViewById(R.id.tvJokerYuzdeElliCount);
        LayoutJokerler = (LinearLayout) findViewById(R.id.game_lnLayoutJokerler);
        LayoutJokerCiftCevap = (RelativeLayout) findViewById(R.id.game_relLayoutJokerCiftCevap);
        LayoutJokerQuestionRefresh = (RelativeLayout) findViewById(R.id.game_relLayoutJokerQuestionRefresh);
        LayoutJokerSeyirci = (RelativeLayout) findViewById(R.id.game_relLayoutJokerSeyirci);
        LayoutJokerTelefon = (RelativeLayout) findViewById(R.id.game_relLayoutJokerTelefon);
        LayoutJokerYuzdeElli = (RelativeLayout) findViewById(R.id.game_relLayoutJokerYuzdeElli);
        LayoutJokerCekil = (RelativeLayout) findViewById(R.id.game_relLayoutJokerCekil);
        LayoutOverlay = (RelativeLayout) findViewById(R.id.game_relLayoutOverlay);

        RelLayoutOpponentJokerCiftCevap = (RelativeLayout) findViewById(R.id.game_relLayoutOpponentJokerCiftCevap);
        RelLayoutOpponentJokerSeyirci = (RelativeLayout) findViewById(R.id.game_relLayoutOpponentJokerSeyirci);
        RelLayoutOpponentJokerYuzdeElli = (RelativeLayout) findViewById(R.id.game_relLayoutOpponentJokerYuzdeElli);
        LnLayoutOpponentPanel = (LinearLayout) findViewById(R.id.game_lnLayoutOpponentPanel);
        ImgOpponentProfile = (CircleImageView) findViewById(R.id.game_imgOpponentProfile);
        TvOpponentName = (TextView) findViewById(R.id.game_tvOpponentName);
        TvOpponentStatus = (ShimmerTextView) findViewById(R.id.game_tvOpponentStatus);
        RelLayoutDuelloStarting = (RelativeLayout) findViewById(R.id.game_relLayoutDuelloStarting);
        ImgDuelloStartingMe = (CircleImageView) findViewById(R.id.game_imgDuelloStartingMe);
        ImgDuelloStartingOpponent = (CircleImageView) findViewById(R.id.game_imgDuelloStartingOpponent);
        TvDuelloStartingMeName = (TextView) findViewById(R.id.game_tvDuelloStartingMeName);
        TvDuelloStartingMeTotalScore = (TextView) findViewById(R.id.game_tvDuelloStartingMeTotalScore);
        TvDuelloStartingMeTotalWin = (TextView) findViewById(R.id.game_tvDuelloStartingMeTotalWin);
        TvDuelloStartingMeLocation = (TextView) findViewById(R.id.game_tvDuelloStartingMeLocation);
        TvDuelloStartingOpponentName = (TextView) findViewById(R.id.game_tvDuelloStartingOpponentName);
        TvDuelloStartingOpponentTotalScore = (TextView) findViewById(R.id.game_tvDuelloStartingOpponentTotalScore);
        TvDuelloStartingOpponentTotalWin = (TextView) findViewById(R.id.game_tvDuelloStartingOpponentTotalWin);
        TvDuelloStartingOpponentLocation = (TextView) findViewById(R.id.game_tvDuelloStartingOpponentLocation);
        TvDuelloStartingText = (ShimmerTextView) findViewById(R.id.game_TvDuelloStartingText);
        ImgOverlayLogo = (ImageView) findViewById(R.id.game_imgOverlayLogo);

        // The list order must stay BtnOp1..BtnOp4 because index i is matched to option i
        // elsewhere.
        OptionButtonList = new ArrayList<>();
        OptionButtonList.add(BtnOp1);
        OptionButtonList.add(BtnOp2);
        OptionButtonList.add(BtnOp3);
        OptionButtonList.add(BtnOp4);
        applyLocaleNumbers();
    }

    public void applyLocaleNumbers() {
        // For the two packages named here, the money-tree labels are rewritten through
        // convertNumbersToLocale, child by child, skipping any child that is not a Button.
        if (UtilHelper.GetPackageName().equals(getString(R.string.package_bnmath)) || UtilHelper.GetPackageName().equals(getString(R.string.package_bneng))) {
            LinearLayout linear = (LinearLayout) findViewById(R.id.LayoutGameMoneyTree);
            for (int i = 0; i < linear.getChildCount(); i++) {
                View row = linear.getChildAt(i);
                if (row instanceof Button) {
                    Button btnMoney = (Button) row;
                    btnMoney.setText(UtilHelper.convertNumbersToLocale(btnMoney.getText().toString()));
                }
            }
        }
    }

    public void NewGame() {
        // Guard so a second trigger (for example both duel user-info callbacks) cannot start a
        // second game on top of a running one.
        if (STARTED)
            return;
        STARTED = true;
        // GameModel receives the bonus-version purchase flag, the duel question list (null in
        // solo) and "1".
        gameModel = new GameModel(this, BillingHelper.GetCurrentStatus().IsBuyBonusVersion, Questions, "1");
        // Own jokers are reset visually: CiftCevap starts dimmed and is re-lit in Next while still
        // available; the others fade from dimmed to full.
        AnimationHelper.StartBasicAlphaAnimation(BtnJokerSeyirci, DEACTIVEALPHA, 1f, 50, 0);
        AnimationHelper.StartBasicAlphaAnimation(BtnJokerYuzdeElli, DEACTIVEALPHA, 1f, 50, 0);
        AnimationHelper.StartBasicAlphaAnimation(BtnJokerTelefon, DEACTIVEALPHA, 1f, 50, 0);
        AnimationHelper.StartBasicAlphaAnimation(BtnJokerCiftCevap, 1f, DEACTIVEALPHA, 50, 0);
        AnimationHelper.StartBasicAlphaAnimation(BtnJokerQuestionRefresh, DEACTIVEALPHA, 1f, 50, 0);
        // Withdrawal buttons stay disabled until Next sees a positive LeveltoOdul2().
        BtnCekil.setEnabled(false);
        BtnCekil.setAlpha(0.3f);
        BtnCekil2.setEnabled(false);
        BtnCekil2.setAlpha(0.3f);
        // When any of the three question-refresh ad options is switched on, a solo game gets 2
        // refresh jokers.
        if (!IsDuello && (ConfigHelper.QRefreshAdinPopup2 || ConfigHelper.QRefreshAdinVideo2 || ConfigHelper.QRefreshAdmobPopup2)) {
            gameModel.JOKER_QUESTIONREFRESH = 2;
        }
        // The weight sum follows the number of visible joker slots. Example: a duel with
        // IsBuyFullDuel starts at 6, loses 1 for the hidden refresh joker and 1 for the hidden
        // withdrawal slot, ending at 4; a duel without it goes 5 → 4 → 3.
        if ((!IsDuello && BillingHelper.GetCurrentStatus().IsBuyBonusVersion) || (IsDuello && BillingHelper.GetCurrentStatus().IsBuyFullDuel)) {
            TvJokerTelefonCount.setText(String.valueOf(gameModel.JOKER_TELEFON));
            TvJokerSeyirciCount.setText(String.valueOf(gameModel.JOKER_SEYIRCI));
            // In duels the counts for these two jokers are hidden, though the counters are still
            // decremented on use.
            if (IsDuello) {
                TvJokerTelefonCount.setVisibility(View.GONE);
            }
            if (IsDuello) {
                TvJokerSeyirciCount.setVisibility(View.GONE);
            }
            TvJokerQuestionRefreshCount.setText(String.valueOf(gameModel.JOKER_QUESTIONREFRESH));
            LayoutJokerler.setWeightSum(6);
            LayoutJokerTelefon.setVisibility(View.VISIBLE);
        } else {
            LayoutJokerler.setWeightSum(5);
            LayoutJokerTelefon.setVisibility(View.GONE);
        }
        // In solo games, a full-duel or remove-ad purchase also shows the telefon joker and widens
        // the bar to 6 slots.
        if (!IsDuello && BillingHelper.GetCurrentStatus().IsBuyFullDuel) {
            LayoutJokerler.setWeightSum(6);
            LayoutJokerTelefon.setVisibility(View.VISIBLE);
        }
        if (!IsDuello && BillingHelper.GetCurrentStatus().IsBuyRemoveAd) {
            LayoutJokerler.setWeightSum(6);
            LayoutJokerTelefon.setVisibility(View.VISIBLE);
        }
        if (!IsDuello) {
            LayoutJokerQuestionRefresh.setVisibility(View.VISIBLE);
        } else {
            LayoutJokerler.setWeightSum(LayoutJokerler.getWeightSum() - 1);
            LayoutJokerQuestionRefresh.setVisibility(View.GONE);
        }

        // Package-specific overrides run after the purchase rules, so they win for those packages.
        if (!IsDuello && (UtilHelper.GetPackageName().equals(getString(R.string.package_indianm)) || UtilHelper.GetPackageName().equals(getString(R.string.package_india_old)))) {
            TvJokerTelefonCount.setText(String.valueOf(gameModel.JOKER_TELEFON));
            TvJokerQuestionRefreshCount.setText(String.valueOf(gameModel.JOKER_QUESTIONREFRESH));
            LayoutJokerler.setWeightSum(6);
            LayoutJokerQuestionRefresh.setVisibility(View.VISIBLE);
        }
        // For this package the joker counts are set here, overriding GameModel, and the labels are
        // refreshed to match.
        if (!IsDuello && UtilHelper.GetPackageName().equals(getString(R.string.package_who_ru))) {
            gameModel.JOKER_QUESTIONREFRESH = 2;
            gameModel.JOKER_SEYIRCI = 1;
            gameModel.JOKER_YUZDEELLI = 2;
            TvJokerYuzdeElliCount.setText(String.valueOf(gameModel.JOKER_YUZDEELLI));
            TvJokerTelefonCount.setText(String.valueOf(gameModel.JOKER_TELEFON));
            TvJokerSeyirciCount.setText(String.valueOf(gameModel.JOKER_SEYIRCI));
            TvJokerQuestionRefreshCount.setText(String.valueOf(gameModel.JOKER_QUESTIONREFRESH));
            LayoutJokerler.setWeightSum(6);
            LayoutJokerQuestionRefresh.setVisibility(View.VISIBLE);

        }
        // Duels hide the withdrawal options and take one slot off the weight sum. The limit
        // helpers are called with 1 here, once per started game, for the duel day and week or the
        // solo limit.
        if (IsDuello) {
            LayoutJokerCekil.setVisibility(View.GONE);
            BtnCekil2.setVisibility(View.GONE);
            LayoutJokerler.setWeightSum(LayoutJokerler.getWeightSum() - 1);
            UtilHelper.isDuelDayOverLimit(1);
            UtilHelper.isDuelWeekOverLimit(1);
        } else {
            UtilHelper.isOverLimit(1);
        }
        // A fresh GUID per game; SubmitScore compares it with the last posted GUID so one game's
        // score is sent once.
        localDataHelper.SetData(LocalDataHelper.KeyLastGameGUID, UUID.randomUUID().toString());
        Next(false);
    }

    public void Next(Boolean changeCurrent) {
        // Closes the money tree so the new question is not hidden behind it.
        HideMoneyTree(null);
        // Answers are blocked during the staggered reveal; a delayed post below sets CLICKABLE
        // back to true after 1 s.
        CLICKABLE = false;
        // Each duel question starts with a fresh status object and the opponent panel reset to
        // grey "no answer".
        if (IsDuello) {
            DUELLO_STATUS = new DuelloStatus(eventBus);
            TvOpponentStatus.setText(getString(R.string.str_opponentnoanswer));
            LnLayoutOpponentPanel.setBackgroundColor(Color.rgb(68, 68, 68));
        }
        LastClickedOption = null;
        if (dialogImage != null && dialogImage.isShowing())
            dialogImage.dismiss();

        // The question-refresh path arrives with the clock still running, so it is stopped here
        // before a new Timer is created below; the answer paths have already stopped it in
        // OptionClick or ProcessCorrect.
        if (changeCurrent) {
            TimeStop();
            gameModel.ChangeCurrentQuestion();
        } else {
            gameModel.Next();
        }
        // Withdrawal becomes possible once the model reports a positive LeveltoOdul2() for the
        // current level.
        if (gameModel.LeveltoOdul2() > 0) {
            BtnCekil.setEnabled(true);
            BtnCekil.setAlpha(1);
            BtnCekil2.setEnabled(true);
            BtnCekil2.setAlpha(1);
        }
        // Re-lights CiftCevap each question while it is unused; JokerCiftCevap dims it and clears
        // the flag.
        if (gameModel.JOKER_CIFTCEVAP) {
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerCiftCevap, DEACTIVEALPHA, 1f, 50, 0);
        }
        // Level 8 is where the opponent's CiftCevap indicator is re-lit.
        if (gameModel.LEVEL == 8)
            AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerCiftCevap, DEACTIVEALPHA, 1f, 50, 0);
        // JokerYariYariya dims the button on every use, so it is re-lit each solo question while
        // uses remain.
        if (!IsDuello && gameModel.JOKER_YUZDEELLI > 0) {
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerYuzdeElli, DEACTIVEALPHA, 1f, 50, 0);
        }
        RefreshMoneyTree();
        // Question time comes from the model, with extra seconds for two packages: a 30 s question
        // becomes 45 s for surucu and 60 s for kpss.
        TIME = gameModel.CURRENT_QUESTION_TIME;
        if (UtilHelper.GetPackageName().equals(getString(R.string.package_surucu))) {
            TIME = TIME + 15;
        } else if (UtilHelper.GetPackageName().equals(getString(R.string.package_kpss))) {
            TIME = TIME + 30;
        }
        PAUSE = false;
        // Clears texts and backgrounds before the delayed posts fill them, so old text does not
        // show in the meantime.
        UIReset();

        // The prize title uses ToMoney with commas turned into spaces and digits converted to the
        // locale.
        TvSoruTitle.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_prize_question), UtilHelper.ToMoney(gameModel.LeveltoOdul())).replace(',', ' ')));
        TvTime.setText(UtilHelper.convertNumbersToLocale(String.valueOf(TIME)));
        // The progress bar's maximum equals the starting time, so each tick's setProgress(TIME)
        // drains it toward 0.
        circularProgressBar.setMax(TIME);
        circularProgressBar.setProgress(TIME);

        // Content appears in steps: question at 300 ms, options at 600, 900, 1100 and 1300 ms.
        // CLICKABLE turns on at 1000 ms and the clock's first tick comes at 1300 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TvQuestion.setText(UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Text));
                ImageView ImgBtnShowImage = (ImageView) findViewById(R.id.game_imgBtnShowImage);
                if (gameModel.CURRENT_QUESTION.ImageUrl != null && !gameModel.CURRENT_QUESTION.ImageUrl.isEmpty()) {
                    ImgBtnShowImage.setVisibility(View.VISIBLE);
                    // Images are bundled drawables named "a" plus the file name without ".jpg", so
                    // "17.jpg" resolves to drawable a17; OnShowImage uses the same rule.
                    ImgBtnShowImage.setImageResource(getResources().getIdentifier("drawable/a" + gameModel.CURRENT_QUESTION.ImageUrl.replace(".jpg", ""), null, getPackageName()));

                } else {
                    ImgBtnShowImage.setVisibility(View.GONE);
                }
                AddBanner();
            }
        }, 300);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                BtnOp1.setText(UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Options.get(0)));
                if (UtilHelper.GetPackageName().equals(getString(R.string.package_english)) || UtilHelper.GetPackageName().equals(getString(R.string.package_surucu))
                        || UtilHelper.GetPackageName().equals(getString(R.string.package_sharki)) || UtilHelper.GetPackageName().equals(getString(R.string.package_kpss))) {
                    // For four packages, buttons are resized once their text is laid out: text of
                    // three or more lines grows the height by 13/30, so a 60 px button becomes 60
                    // + 26 = 86 px; shorter text gets the base height. The same rule repeats for
                    // each option.
                    int new2Height = (int) getResources().getDimension(R.dimen.game_btnanswer_height);
                    LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(BtnOp1.getWidth(), new2Height);
                    parms2.setMargins(0, 10, 0, 0);
                    if (BtnOp1.getLineCount() >= 3) {
                        new2Height = new2Height + (new2Height * 13 / 30);
                        LinearLayout.LayoutParams parms3 = new LinearLayout.LayoutParams(BtnOp1.getWidth(), new2Height);
                        parms3.setMargins(0, 10, 0, 0);
                        BtnOp1.setLayoutParams(parms3);
                    } else {
                        BtnOp1.setLayoutParams(parms2);
                    }
                }
            }
        }, 600);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BtnOp2.setText(UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Options.get(1)));
                if (UtilHelper.GetPackageName().equals(getString(R.string.package_english)) || UtilHelper.GetPackageName().equals(getString(R.string.package_surucu))
                        || UtilHelper.GetPackageName().equals(getString(R.string.package_kpss)) || UtilHelper.GetPackageName().equals(getString(R.string.package_sharki))) {
                    int newHeight = (int) getResources().getDimension(R.dimen.game_btnanswer_height);
                    LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(BtnOp2.getWidth(), newHeight);
                    parms.setMargins(0, 10, 0, 0);
                    if (BtnOp2.getLineCount() >= 3) {
                        newHeight = newHeight + (newHeight * 13 / 30);
                        LinearLayout.LayoutParams parms1 = new LinearLayout.LayoutParams(BtnOp2.getWidth(), newHeight);
                        parms1.setMargins(0, 10, 0, 0);
                        BtnOp2.setLayoutParams(parms1);
                    } else {
                        BtnOp2.setLayoutParams(parms);
                    }
                }
            }
        }, 900);
        // Questions with fewer than three or four options hide and disable the extra buttons; they
        // stay in OptionButtonList with the empty text UIReset gave them.
        if (gameModel.CURRENT_QUESTION.Options.size() >= 3) {
            BtnOp3.setEnabled(true);
            BtnOp3.setAlpha(1);
            BtnOp3.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BtnOp3.setText(UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Options.get(2)));
                    if (UtilHelper.GetPackageName().equals(getString(R.string.package_english)) || UtilHelper.GetPackageName().equals(getString(R.string.package_surucu))
                            || UtilHelper.GetPackageName().equals(getString(R.string.package_kpss)) || UtilHelper.GetPackageName().equals(getString(R.string.package_sharki))) {
                        int newHeight = (int) getResources().getDimension(R.dimen.game_btnanswer_height);
                        LinearLayout.LayoutParams baseParam = new LinearLayout.LayoutParams(BtnOp3.getWidth(), newHeight);
                        baseParam.setMargins(0, 10, 0, 0);
                        if (BtnOp3.getLineCount() >= 3) {
                            newHeight = newHeight + (newHeight * 13 / 30);
                            LinearLayout.LayoutParams parmsLines = new LinearLayout.LayoutParams(BtnOp3.getWidth(), newHeight);
                            parmsLines.setMargins(0, 10, 0, 0);
                            BtnOp3.setLayoutParams(parmsLines);
                        } else {
                            BtnOp3.setLayoutParams(baseParam);
                        }
                    }
                }
            }, 1100);
        } else {
            BtnOp3.setEnabled(false);
            BtnOp3.setAlpha(0);
            BtnOp3.setVisibility(View.GONE);
        }
        if (gameModel.CURRENT_QUESTION.Options.size() >= 4) {
            BtnOp4.setEnabled(true);
            BtnOp4.setAlpha(1);
            BtnOp4.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The option count is checked again when the post runs, since a question
                    // refresh may have replaced CURRENT_QUESTION within the 1300 ms.
                    if (gameModel.CURRENT_QUESTION.Options.size() >= 4)
                        BtnOp4.setText(UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Options.get(3)));
                    else {
                        BtnOp4.setEnabled(false);
                        BtnOp4.setAlpha(0);
                        BtnOp4.setVisibility(View.GONE);
                    }
                    if (UtilHelper.GetPackageName().equals(getString(R.string.package_english)) || UtilHelper.GetPackageName().equals(getString(R.string.package_surucu))
                            || UtilHelper.GetPackageName().equals(getString(R.string.package_kpss)) || UtilHelper.GetPackageName().equals(getString(R.string.package_sharki))) {
                        int newHeight = (int) getResources().getDimension(R.dimen.game_btnanswer_height);
                        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(BtnOp4.getWidth(), newHeight);
                        parms.setMargins(0, 10, 0, 0);
                        if (BtnOp4.getLineCount() >= 3) {
                            newHeight = newHeight + (newHeight * 13 / 30);
                            LinearLayout.LayoutParams parms1 = new LinearLayout.LayoutParams(BtnOp4.getWidth(), newHeight);
                            parms1.setMargins(0, 10, 0, 0);
                            BtnOp4.setLayoutParams(parms1);
                        } else {
                            BtnOp4.setLayoutParams(parms);
                        }
                    }
                }
            }, 1300);
        } else {
            BtnOp4.setEnabled(false);
            BtnOp4.setAlpha(0);
            BtnOp4.setVisibility(View.GONE);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CLICKABLE = true;
            }
        }, 1000);

        soundHelper.playSoundStart();

        // The loop music starts 2.7 s in, only if the question still accepts answers, the activity
        // is not finishing and it is not paused.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CLICKABLE && !isFinishing() && PAUSED == 0)
                    soundHelper.playSoundLoop();
            }
        }, 2700);
        // A new Timer is made per question; TimeStop cancels it and nulls it. The first tick at
        // 1300 ms matches the last option reveal, and ticks then come every second.
        gameTimer = new Timer();
        gameTimerTask = new GameTimerTask();
        gameTimer.scheduleAtFixedRate(gameTimerTask, 1300, 1000);

        if (IsDuello) {
            if (duelloTimeoutTimer != null) {
                duelloTimeoutTimer.cancel();
            }
            // Duel watchdog of twice the question time (30 s → 60000 ms), checked every 500 ms. If
            // the player has answered and the duel is not finished when it ends, it calls
            // TimeoutListener itself, treating a silent opponent as timed out.
            duelloTimeoutTimer = new CountDownTimer((gameModel.CURRENT_QUESTION_TIME * 1000) * 2, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (DUELLO_STATUS.Finished)
                        duelloTimeoutTimer.cancel();
                }

                @Override
                public void onFinish() {
                    if (!DUELLO_STATUS.Finished && DUELLO_STATUS.IsMyAnswered)
                        TimeoutListener(new TimeoutEvent());
                }
            }.start();
        }
    }

    public void UIReset() {
        // Fade-in lengths grow by option: 1200, 1500, 1800 and 2100 ms for i = 0..3. The
        // background reset removes the previous question's correct or wrong animation.
        for (int i = 0; i < OptionButtonList.size(); i++) {
            if (OptionButtonList.get(i) instanceof Button) {
                Button button = OptionButtonList.get(i);
                button.setEnabled(true);
                AnimationHelper.StartBasicAlphaAnimation(button, 0.2f, 1f, 300 * (i + 4), 100);
                button.setBackgroundResource(R.drawable.new_btn);
            }
        }
        TvQuestion.setText("");
        BtnOp1.setText("");
        BtnOp2.setText("");
        BtnOp3.setText("");
        BtnOp4.setText("");
    }

    /**
     * Called by GameTimerTask when TIME reaches 0. In a duel it only reports the timeout and marks
     * status "T", and the end is driven by EndDuelloEvent; a solo game ends at once through Wrong
     * with ElendiOdul.
     */
    public void GameOver() {
        if (IsDuello) {
            SendTimeout(gameModel.LEVEL);
            DUELLO_STATUS.IsMyAnswered = true;
            DUELLO_STATUS.setMyStatus("T");
        }
        TimeStop();
        trackEvents("Timeout");
        soundHelper.playSoundWrong();
        if (!IsDuello) {
            Wrong(gameModel.ElendiOdul(), getString(R.string.str_timeout), false, false);
        }
    }

    /**
     * In a duel the first tap sends an answered notice (LEVEL + 1) and marks the button pressed.
     * If the opponent has not answered, a 0.7 overlay covers the board and the method returns with
     * CLICKABLE still true. The duel listeners later call this again with LastClickedOption;
     * IsMyAnswered is then already set, so the answer is judged only once both sides have
     * answered.
     */
    public void OptionClick(View view) {
        LastClickedOption = (Button) view;
        TimeStop();
        if (IsDuello) {
            if (!DUELLO_STATUS.IsMyAnswered) {
                DUELLO_STATUS.IsMyAnswered = true;
                if (gameModel == null) {
                    return;
                }
                SendAnswered(gameModel.LEVEL + 1);
                LastClickedOption.setBackgroundResource(R.drawable.new_pressed);
            }
            if (!DUELLO_STATUS.IsOpponentAnswered) {
                LayoutOverlay.setVisibility(View.VISIBLE);
                ImgOverlayLogo.setVisibility(View.GONE);
                LayoutOverlay.setAlpha(0.7f);
                TvOverlayText.setText(getString(R.string.str_opponentanswerwaiting));
                mShimmerOverlay.start(TvOverlayText);
                return;
            } else {
                LayoutOverlay.setVisibility(View.GONE);
                mShimmerOverlay.cancel();
            }
        }
        // Guards the solo double tap and any tap during the reveal; it is cleared before judging,
        // so later taps do nothing.
        if (!CLICKABLE)
            return;
        CLICKABLE = false;
        // Counters are zeroed so an old question's review numbers are not shown if the addReview
        // response has not yet arrived.
        num_of_True = 0;
        num_of_False = 0;
        num_of_Like = 0;
        num_of_Dislike = 0;
        // Compares the tapped button's text with the stored answer after both pass through
        // fromHtml, so markup in either does not affect the match.
        if (UtilHelper.Equals(UtilHelper.fromHtml(LastClickedOption.getText().toString()).toString(), UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Answer).toString())) {
            ProcessCorrect();
            if (ConfigHelper.IsEnableQuizReview)
                addReview(PwmEnumQuizReviewType.CORRECT_ANSWER, gameModel.CURRENT_QUESTION.Id);
        } else {
            ProcessWrong();
            if (ConfigHelper.IsEnableQuizReview)
                addReview(PwmEnumQuizReviewType.WRONG_ANSWER, gameModel.CURRENT_QUESTION.Id);

        }

    }

    /**
     * Plays the correct-answer frame animation on the tapped button; the follow-up runs only when
     * the animation finishes. In a duel the last question (LEVEL equal to the question count) sets
     * status "D" and other questions set "C"; a solo game calls Correct.
     */
    public void ProcessCorrect() {
        if (LastClickedOption == null) {
            return;
        }
        LastClickedOption.setBackgroundResource(R.drawable.animationcorrect);
        CustomAnimationDrawable animation = new CustomAnimationDrawable((AnimationDrawable) LastClickedOption.getBackground()) {
            @Override
            public void onAnimationFinish() {
                if (IsDuello) {
                    if (gameModel.LEVEL == gameModel.QUESTIONS.size()) {
                        SendCorrect(gameModel.LEVEL + 1);
                        DUELLO_STATUS.setMyStatus("D");
                    } else {
                        SendCorrect(gameModel.LEVEL + 1);
                        DUELLO_STATUS.setMyStatus("C");
                    }
                } else {
                    Correct();
                }
            }
        };
        animation.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                soundHelper.playSoundCorrect();

            }
        }, 700);
        TimeStop();
    }

    /**
     * Plays the wrong animation on the tapped button. If the CiftCevap joker is armed, it is used
     * up and CLICKABLE turns back on so a second option can be picked; otherwise the correct
     * button is revealed and the loss is reported when that animation ends, or at once if no
     * button matches the answer.
     */
    public void ProcessWrong() {
        if (LastClickedOption == null) {
            return;
        }
        LastClickedOption.setBackgroundResource(R.drawable.animationwrong);
        CustomAnimationDrawable animation = new CustomAnimationDrawable((AnimationDrawable) LastClickedOption.getBackground()) {
            @Override
            public void onAnimationFinish() {
            }
        };
        animation.start();
        if (gameModel.USEABLE_CIFTCEVAP) {
            CLICKABLE = true;
            gameModel.USEABLE_CIFTCEVAP = false;
        } else {
            Button btnCorrect = CorrectButton();
            if (btnCorrect != null) {
                btnCorrect.setBackgroundResource(R.drawable.animationcorrect_fake);
                CustomAnimationDrawable animationCorrect = new CustomAnimationDrawable((AnimationDrawable) btnCorrect.getBackground()) {
                    @Override
                    public void onAnimationFinish() {
                        if (IsDuello) {
                            SendIncorrect(gameModel.LEVEL + 1);
                            DUELLO_STATUS.setMyStatus("I");
                        } else {
                            Wrong(gameModel.ElendiOdul(), getString(R.string.str_wrong_answer), false, false);
                        }
                    }
                };
                animationCorrect.start();
            } else {
                if (IsDuello) {
                    SendIncorrect(gameModel.LEVEL + 1);
                    DUELLO_STATUS.setMyStatus("I");
                } else {
                    Wrong(gameModel.ElendiOdul(), getString(R.string.str_wrong_answer), false, false);
                }
            }
            TimeStop();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                soundHelper.playSoundWrong();
            }
        }, 700);
    }

    /**
     * Fills the review block of a continue or end dialog from the num_of_* counters and hides the
     * block when all four are 0. Any exception is logged, so a layout without these views still
     * shows the dialog.
     */
    public void showReview(final Dialog dialog_main) {

        try {
            if (num_of_True + num_of_False + num_of_Like + num_of_Dislike < 1) {
                ((LinearLayout) dialog_main.findViewById(R.id.llDialogGameOverReview)).setVisibility(View.GONE);
            } else {
                ((LinearLayout) dialog_main.findViewById(R.id.llDialogGameOverReview)).setVisibility(View.VISIBLE);
            }
            ((TextView) dialog_main.findViewById(R.id.tvDialogGameOverTrue)).setText(String.valueOf(num_of_True));
            ((TextView) dialog_main.findViewById(R.id.tvDialogGameOverFalse)).setText(String.valueOf(num_of_False));
            ((TextView) dialog_main.findViewById(R.id.tvDialogGameOverLike)).setText(String.valueOf(num_of_Like));
            ((TextView) dialog_main.findViewById(R.id.tvDialogGameOverDislike)).setText(String.valueOf(num_of_Dislike));
            TextView tvDialogQuestion = (TextView) dialog_main.findViewById(R.id.tvDialogGameOverSoru);
            // Question text longer than 40 chars is cut to its first 38 plus "...", so a 50-char
            // question shows 38 chars. Texts of 6 to 40 chars are shown whole, and null or very
            // short texts fall back to showing the answer.
            if (gameModel.CURRENT_QUESTION.Text != null && gameModel.CURRENT_QUESTION.Text.length() > 40) {
                tvDialogQuestion.setText(getString(R.string.str_question) + " " + gameModel.CURRENT_QUESTION.Text.substring(0, 38) + "...");
            } else if (gameModel.CURRENT_QUESTION.Text != null && gameModel.CURRENT_QUESTION.Text.length() > 5) {
                tvDialogQuestion.setText(getString(R.string.str_question) + " " + gameModel.CURRENT_QUESTION.Text);
            } else if (gameModel.CURRENT_QUESTION.Answer != null) {
                tvDialogQuestion.setText(getString(R.string.str_answer) + " " + gameModel.CURRENT_QUESTION.Answer);
            }
            final Button btnDialogGameOverLike = (Button) dialog_main.findViewById(R.id.btnDialogGameOverLike);
            final Button btnDialogGameOverDislike = (Button) dialog_main.findViewById(R.id.btnDialogGameOverDislike);
            btnDialogGameOverLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // One vote per dialog: both buttons are disabled, and the label shows the old
                    // count + 1 at once instead of waiting for the addReview response.
                    btnDialogGameOverDislike.setEnabled(false);
                    btnDialogGameOverLike.setEnabled(false);
                    btnDialogGameOverDislike.setAlpha(0.7f);
                    btnDialogGameOverLike.setAlpha(0.7f);
                    addLike();
                    ((TextView) dialog_main.findViewById(R.id.tvDialogGameOverLike)).setText(String.valueOf(num_of_Like + 1));
                }
            });
            btnDialogGameOverDislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnDialogGameOverDislike.setEnabled(false);
                    btnDialogGameOverLike.setEnabled(false);
                    btnDialogGameOverDislike.setAlpha(0.7f);
                    btnDialogGameOverLike.setAlpha(0.7f);
                    addDislike();
                    ((TextView) dialog_main.findViewById(R.id.tvDialogGameOverDislike)).setText(String.valueOf(num_of_Dislike + 1));
                }
            });
        } catch (Exception e) {
            Log.e("ShowReview Exception", e.toString());
        }

    }

    /**
     * After the last question the game ends through Wrong with the top reward and the user's name.
     * Otherwise a non-cancelable continue dialog offers Next or ending with the current prize.
     * Exceptions are swallowed, so a failure here leaves no dialog.
     */
    public void Correct() {
        try {
            if (gameModel.LEVEL == gameModel.QUESTIONS.size()) {
                Wrong(gameModel.Rewards[gameModel.Rewards.length - 1], getString(R.string.str_won_grand_prize), false, true);
            } else {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_next);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setTitle(getString(R.string.str_correct));
                final TextView TvDialogNextOdul = (TextView) dialog.findViewById(R.id.tvDialogNextOdul);
                final Button BtnNext = (Button) dialog.findViewById(R.id.btnDialogNextNext);
                final Button BtnEnd = (Button) dialog.findViewById(R.id.btnDialogNextEnd);
                showReview(dialog);
                // Duels cannot end voluntarily here, and the connection timer is cancelled; it
                // must already exist, which StartedDuelloListener ensures.
                if (IsDuello) {
                    BtnEnd.setVisibility(View.GONE);
                    duelloConnectingTimeoutTimer.cancel();
                }
                TvDialogNextOdul.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(gameModel.LeveltoOdul()).replace(',', ' ') + " " + getString(R.string.settings_currency_shortname)));
                BtnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Next(false);
                        dialog.dismiss();
                    }
                });
                BtnEnd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        trackScreen("dialogNext_EndGame");
                        dialog.dismiss();
                        Wrong(gameModel.LeveltoOdul(), getString(R.string.str_left_competition), false, false);
                    }
                });
                dialog.setCancelable(false);
                if (!isFinishing())
                    dialog.show();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Ends the game for every outcome, including wins and withdrawals, with prize odul2 and a
     * Title. It shows the end dialog, uploads the score, and 900 ms later replaces this screen
     * with the GameOver activity. STARTED is cleared first so a later NewGame from this dialog is
     * allowed to run.
     */
    public void Wrong(final int odul2, final String Title, final Boolean titleAnimation, final Boolean showUserName) {
        try {
            STARTED = false;
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.activity_gameover);
            dialog.setCanceledOnTouchOutside(false);

            final TextView mScorePos = (TextView) dialog.findViewById(R.id.TvDialogGameOverScorePos);
            final TextView mOdul = (TextView) dialog.findViewById(R.id.tvDialogGameOverOdul);
            final TextView TvDialogGameOverTitle = (TextView) dialog.findViewById(R.id.TvDialogGameOverTitle);
            final TextView TvDialogGameOverTitle2 = (TextView) dialog.findViewById(R.id.TvDialogGameOverTitle2);
            final Button btnNewGame = (Button) dialog.findViewById(R.id.btnDialogGameOverNewGame);
            final Button btnMain = (Button) dialog.findViewById(R.id.btnDialogGameOverMain);
            final Button btnShare = (Button) dialog.findViewById(R.id.btnDialogGameOverShare);
            final Button btnDialogMinimize = (Button) dialog.findViewById(R.id.btnDialogMinimize);
            final TextView TvDialogGameOverTime = (TextView) dialog.findViewById(R.id.TvDialogGameOverTime);

            mScorePos.setVisibility(View.GONE);
            showReview(dialog);
            if (IsDuello) {
                btnNewGame.setText(getText(R.string.str_duello_new));
                duelloConnectingTimeoutTimer.cancel();
            }

            if (showUserName)
                TvDialogGameOverTitle2.setText(localDataHelper.GetData(LocalDataHelper.KeyGuestName));
            else
                TvDialogGameOverTitle2.setText("");

            // Sharing is offered only for prizes of at least 1000.
            if (odul2 < 1000) {
                btnShare.setVisibility(View.GONE);
            } else {
                btnShare.setVisibility(View.VISIBLE);
            }
            TvDialogGameOverTime.setText(UtilHelper.convertNumbersToLocale(new SimpleDateFormat("HH:mm  dd-MM-yyyy").format(Calendar.getInstance().getTime())));
            TvDialogGameOverTitle.setText(Title);
            mOdul.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(odul2).replace(',', ' ')));
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share(dialog);

                }
            });


            btnDialogMinimize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    minimize(dialog);
                }
            });

            // New game repeats the onCreate limit check; a duel prepares a fresh match, a solo
            // game calls NewGame straight away.
            btnNewGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (!IsDuello && UtilHelper.isOverLimit(0) || (IsDuello && UtilHelper.isDuelWeekOverLimit(0)) || (IsDuello && UtilHelper.isDuelDayOverLimit(0))) {
                        trackEvents("OverLimit");
                        Intent intent = new Intent(GameActivity.this, StoreActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (IsDuello) {
                        PreparingDuello();
                        StartDuello();
                    } else {
                        NewGame();
                    }
                }
            });
            btnMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);

            // Cancelling the end dialog starts another solo game (limits allowing) but leaves the
            // screen in a duel.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog1) {
                    dialog.dismiss();
                    if (!IsDuello && UtilHelper.isOverLimit(0) || (IsDuello && UtilHelper.isDuelWeekOverLimit(0)) || (IsDuello && UtilHelper.isDuelDayOverLimit(0))) {
                        trackEvents("OverLimit");
                        Intent intent = new Intent(GameActivity.this, StoreActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (!IsDuello) {
                        NewGame();
                    } else {
                        finish();
                    }


                }
            });
        } catch (Exception ex) {
            Log.e("dialogWrong error", ex.toString());
        }

        // Score upload is kept in its own try so a dialog failure above does not stop it. Duels
        // send the win flag, the opponent id and a random game id from UtilHelper.Random().
        try {
            if (IsDuello) {
                SubmitDuelScore(odul2, DUELLO_STATUS.MyWin, DUELLO_META.OpponentUserId, UtilHelper.Random());
            } else
                SubmitScore(odul2);
        } catch (Exception ex) {
            Log.e("SubmitScore error", ex.toString());
        }
        try {

            // The GameOver activity opens after 900 ms unless the screen is already finishing;
            // this normally replaces the end dialog built above.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        try {
                            ShowGameOverActivity(odul2, Title, titleAnimation, showUserName);
                        } catch (Exception ex) {
                            Log.e("dialogWrong error", ex.toString());
                        }
                    }

                }
            }, 900);

        } catch (Exception ex) {
            Log.e("dialogWrong error", ex.toString());
        }
    }

    /**
     * Passes the result, the current question and the review counters to GameOver, plus whatever
     * text the score-position view holds, then finishes this screen.
     */
    private void ShowGameOverActivity(int odul2, String Title, Boolean titleAnimation, Boolean showUserName) {
        Intent intent = new Intent(this, GameOver.class);
        intent.putExtra("CURRENT_QUESTION", gameModel.CURRENT_QUESTION.Text);
        intent.putExtra("CURRENT_ANSWER", gameModel.CURRENT_QUESTION.Answer);
        intent.putExtra("odul", odul2);
        intent.putExtra("Title", Title);
        intent.putExtra("showUserName", showUserName);
        intent.putExtra("IsDuello", IsDuello);
        intent.putExtra("QUESTION_ID", gameModel.CURRENT_QUESTION.Id);
        intent.putExtra("num_of_True", num_of_True);
        intent.putExtra("num_of_False", num_of_False);
        intent.putExtra("num_of_Like", num_of_Like);
        intent.putExtra("num_of_Dislike", num_of_Dislike);
        intent.putExtra("ScorePosition", ((TextView) dialog.findViewById(R.id.TvDialogGameOverScorePos)).getText());
        startActivity(intent);
        finish();
    }


    /**
     * Guards: a game must exist, a use must remain and answers must be open. PAUSE holds the clock
     * until OK is pressed; duels announce the use to the opponent.
     */
    public void JokerSeyirci(View view) {
        if (gameModel == null) {
            return;
        }
        if (gameModel.JOKER_SEYIRCI == 0)
            return;
        if (!CLICKABLE)
            return;
        trackScreen("dialogHelpAudience");
        PAUSE = true;
        if (IsDuello) {
            SendUsedJoker(Constants.JokerSeyirci);
        }
        gameModel.JOKER_SEYIRCI--;
        TvJokerSeyirciCount.setText(String.valueOf(gameModel.JOKER_SEYIRCI));
        if (gameModel.JOKER_SEYIRCI == 0) {
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerSeyirci, 1f, DEACTIVEALPHA, 150, 0);
            TvJokerSeyirciCount.setText("");
        }
        final JokerHelper helper = new JokerHelper(this);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_seyirci);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(getString(R.string.str_spectators_joker));
        TextView TvDialogSeyirciOp1 = (TextView) dialog.findViewById(R.id.tvDialogSeyirciOp1);
        TextView TvDialogSeyirciOp2 = (TextView) dialog.findViewById(R.id.tvDialogSeyirciOp2);

        TextView TvDialogSeyirciOp3 = (TextView) dialog.findViewById(R.id.tvDialogSeyirciOp3);
        TvDialogSeyirciOp3.setVisibility(gameModel.CURRENT_QUESTION.Options.size() >= 3 ? View.VISIBLE : View.GONE);
        TextView TvDialogSeyirciOp4 = (TextView) dialog.findViewById(R.id.tvDialogSeyirciOp4);
        TvDialogSeyirciOp4.setVisibility(gameModel.CURRENT_QUESTION.Options.size() >= 4 ? View.VISIBLE : View.GONE);

        TextView TvDialogSeyirciOpYuzde1 = (TextView) dialog.findViewById(R.id.tvDialogSeyirciOpYuzde1);
        TextView TvDialogSeyirciOpYuzde2 = (TextView) dialog.findViewById(R.id.tvDialogSeyirciOpYuzde2);
        TextView TvDialogSeyirciOpYuzde3 = (TextView) dialog.findViewById(R.id.tvDialogSeyirciOpYuzde3);
        TvDialogSeyirciOpYuzde3.setVisibility(gameModel.CURRENT_QUESTION.Options.size() >= 3 ? View.VISIBLE : View.GONE);
        TextView TvDialogSeyirciOpYuzde4 = (TextView) dialog.findViewById(R.id.tvDialogSeyirciOpYuzde4);
        TvDialogSeyirciOpYuzde4.setVisibility(gameModel.CURRENT_QUESTION.Options.size() >= 4 ? View.VISIBLE : View.GONE);

        ProgressBar barDialogSeyirciYuzde1 = (ProgressBar) dialog.findViewById(R.id.barDialogSeyirciYuzde1);
        ProgressBar barDialogSeyirciYuzde2 = (ProgressBar) dialog.findViewById(R.id.barDialogSeyirciYuzde2);
        ProgressBar barDialogSeyirciYuzde3 = (ProgressBar) dialog.findViewById(R.id.barDialogSeyirciYuzde3);
        barDialogSeyirciYuzde3.setVisibility(gameModel.CURRENT_QUESTION.Options.size() >= 3 ? View.VISIBLE : View.GONE);
        ProgressBar barDialogSeyirciYuzde4 = (ProgressBar) dialog.findViewById(R.id.barDialogSeyirciYuzde4);
        barDialogSeyirciYuzde4.setVisibility(gameModel.CURRENT_QUESTION.Options.size() >= 4 ? View.VISIBLE : View.GONE);

        // SeyirciOranlar returns one percentage per option in option order; only the first two are
        // always read, and the third and fourth only when the question has that many options.
        List<Integer> SeyirciOranlar = helper.SeyirciOranlar(gameModel.CURRENT_QUESTION);
        SetBarText(TvDialogSeyirciOp1, TvDialogSeyirciOpYuzde1, barDialogSeyirciYuzde1, SeyirciOranlar.get(0), UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Options.get(0)).toString());
        SetBarText(TvDialogSeyirciOp2, TvDialogSeyirciOpYuzde2, barDialogSeyirciYuzde2, SeyirciOranlar.get(1), UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Options.get(1)).toString());
        if (gameModel.CURRENT_QUESTION.Options.size() >= 3) {
            SetBarText(TvDialogSeyirciOp3, TvDialogSeyirciOpYuzde3, barDialogSeyirciYuzde3, SeyirciOranlar.get(2), UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Options.get(2)).toString());
        }
        if (gameModel.CURRENT_QUESTION.Options.size() >= 4) {
            SetBarText(TvDialogSeyirciOp4, TvDialogSeyirciOpYuzde4, barDialogSeyirciYuzde4, SeyirciOranlar.get(3), UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Options.get(3)).toString());
        }
        Button btnDialogSeyirciOk = (Button) dialog.findViewById(R.id.btnDialogSeyirciOk);
        btnDialogSeyirciOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                PAUSE = false;
            }
        });
        if (!isFinishing())
            dialog.show();
    }

    /**
     * Labels longer than 33 chars are cut to 33 plus "...". The percent is shown with a leading
     * sign, so 45 becomes "%45", and is also used as the bar progress.
     */
    public void SetBarText(TextView TVOp, TextView TVYuzde, ProgressBar Bar, int Yuzde, String Text) {
        TVOp.setText(Text.length() > 33 ? Text.substring(0, 33) + "..." : Text);
        TVYuzde.setText("%" + String.valueOf(Yuzde));
        Bar.setProgress(Yuzde);
    }

    /**
     * Unlike the other dialogs, this joker does not pause the clock. The button is dimmed on every
     * use and re-lit in Next while uses remain.
     */
    public void JokerYariYariya(View view) {
        if (gameModel == null) {
            return;
        }

        if (gameModel.JOKER_YUZDEELLI < 1)
            return;
        if (!CLICKABLE)
            return;

        trackScreen("dialogHelp50/50");
        if (IsDuello)
            SendUsedJoker(Constants.JokerYuzdeElli);
        gameModel.JOKER_YUZDEELLI--;
        TvJokerYuzdeElliCount.setText(String.valueOf(gameModel.JOKER_YUZDEELLI));
        if (gameModel.JOKER_YUZDEELLI == 0)
            TvJokerYuzdeElliCount.setText("");
        AnimationHelper.StartBasicAlphaAnimation(BtnJokerYuzdeElli, 1f, DEACTIVEALPHA, 150, 0);
        // The helper returns option texts to remove; each button whose raw text is in that list is
        // faded and disabled.
        List<String> jokerHelpAnswers = new JokerHelper(this).YariYariya(gameModel.CURRENT_QUESTION);

        List<Button> hidedButtons = new ArrayList<>();
        for (int i = 0; i < OptionButtonList.size(); i++) {
            if (OptionButtonList.get(i) instanceof Button) {
                Button button = OptionButtonList.get(i);
                if (jokerHelpAnswers.contains(button.getText().toString())) {
                    hidedButtons.add(button);
                }
            }
        }
        for (int i = 0; i < hidedButtons.size(); i++) {
            Button button = hidedButtons.get(i);
            button.startAnimation(AnimationHelper.SetAlphaAnimation(1f, DEACTIVEALPHA, 300, 0));
            button.setEnabled(false);
        }
    }

    /**
     * Same guards as JokerSeyirci, but this joker sends no SendUsedJoker notice in duels. The
     * clock is paused until OK.
     */
    public void JokerTelefon(View view) throws InterruptedException {
        if (gameModel == null) {
            return;
        }

        if (gameModel.JOKER_TELEFON == 0)
            return;
        if (!CLICKABLE)
            return;
        trackScreen("dialogHelpPhone");
        PAUSE = true;
        gameModel.JOKER_TELEFON--;
        TvJokerTelefonCount.setText(String.valueOf(gameModel.JOKER_TELEFON));
        if (gameModel.JOKER_TELEFON == 0) {
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerTelefon, 1f, DEACTIVEALPHA, 150, 0);
            TvJokerTelefonCount.setText("");
        }
        final JokerHelper helper = new JokerHelper(this);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_phone);
        dialog.setCanceledOnTouchOutside(false);
        // A TextSwitcher needs exactly two child views to switch between, both made by
        // CreateTextView.
        final TextSwitcher textSwitcher = (TextSwitcher) dialog.findViewById(R.id.textSwitcherDialogPhoneText);
        textSwitcher.addView(CreateTextView());
        textSwitcher.addView(CreateTextView());
        textSwitcher.setText(getString(R.string.str_calling));
        // An alpha animation from 1 to 1 changes nothing visible; it serves as a 1.2 s delay after
        // "calling" before the helper's reply is shown.
        AlphaAnimation anim = AnimationHelper.SetAlphaAnimation(1f, 1f, 1200, 0);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textSwitcher.setText("");
                textSwitcher.setText(UtilHelper.fromHtml(helper.TelefonCevap(gameModel.CURRENT_QUESTION)));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        textSwitcher.startAnimation(anim);
        Button btnOk = (Button) dialog.findViewById(R.id.btnDialogPhoneOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                PAUSE = false;
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Builds the centred, multi-line white text views that the telefon dialog's TextSwitcher
     * alternates between.
     */
    public TextView CreateTextView() {
        TextView TVTextSwitcher = new TextView(this);
        TVTextSwitcher.setGravity(Gravity.CENTER_HORIZONTAL);
        TVTextSwitcher.setTextSize(13);
        TVTextSwitcher.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 20, 0, 0);
        TVTextSwitcher.setLayoutParams(param);
        TVTextSwitcher.setSingleLine(false);
        return TVTextSwitcher;
    }

    /**
     * Returns the first option button whose fromHtml text equals the answer, using the same
     * comparison as OptionClick, or null if none matches or anything throws.
     */
    public Button CorrectButton() {
        try {
            if (OptionButtonList != null) {
                for (int i = 0; i < OptionButtonList.size(); i++) {
                    if (OptionButtonList.get(i) instanceof Button) {
                        Button button = OptionButtonList.get(i);
                        if (UtilHelper.Equals(UtilHelper.fromHtml(button.getText().toString()).toString(), UtilHelper.fromHtml(gameModel.CURRENT_QUESTION.Answer).toString())) {

                            return button;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Stops the question clock. Both fields are nulled, so a second call does nothing and Next can
     * build a new Timer.
     */
    public void TimeStop() {
        if (gameTimer != null) {
            gameTimer.cancel();
            gameTimer = null;
        }
        if (gameTimerTask != null) {
            gameTimerTask.cancel();
            gameTimerTask = null;
        }
    }

    /**
     * Asks before withdrawing. On yes it blocks answers, stops the clock, shows the correct option
     * in grey and one second after that animation ends calls Wrong with LeveltoOdul2(); without a
     * matching button it calls Wrong at once. If anything throws, it still ends the game, or
     * finishes the screen when there is no model.
     */
    public void Cekil(View view) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        CLICKABLE = false;
                        trackScreen("iconMoneyTree_leaveGame");
                        TimeStop();
                        try {
                            final Button btnCorrect = CorrectButton();
                            if (btnCorrect != null) {
                                btnCorrect.setBackgroundResource(R.drawable.animationcorrect_gray);
                                CustomAnimationDrawable animationCorrect = new CustomAnimationDrawable((AnimationDrawable) btnCorrect.getBackground()) {
                                    @Override
                                    public void onAnimationFinish() {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Wrong(gameModel.LeveltoOdul2(), getString(R.string.str_left_competition), false, false);
                                            }
                                        }, 1000);
                                    }
                                };
                                animationCorrect.start();
                            } else {
                                Wrong(gameModel.LeveltoOdul2(), getString(R.string.str_left_competition), false, false);
                            }
                        } catch (Exception e) {
                            if (gameModel != null) {
                                Wrong(gameModel.LeveltoOdul2(), getString(R.string.str_left_competition), false, false);
                            } else {
                                finish();
                            }
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.str_confirm_left_competition)).setPositiveButton(getString(R.string.str_yes), dialogClickListener)
                .setNegativeButton(getString(R.string.str_no), dialogClickListener).show();

    }

    /**
     * Highlights the money-tree button whose id entry name, minus "btnMoney", equals LEVEL (LEVEL
     * 5 lights btnMoney5) and resets the rest; btnCekil2 in the same layout is skipped.
     */
    public void RefreshMoneyTree() {
        String CurrentLevelSTR = String.valueOf(gameModel.LEVEL);
        for (int i = 0; i < LayoutGameMoneyTree.getChildCount(); i++) {
            if (LayoutGameMoneyTree.getChildAt(i) instanceof Button) {
                Button btnMoney = ((Button) LayoutGameMoneyTree.getChildAt(i));
                if (!getResources().getResourceName(btnMoney.getId()).contains("btnCekil2")) {
                    if (getResources().getResourceEntryName(btnMoney.getId()).replace("btnMoney", "").equals(CurrentLevelSTR)) {
                        btnMoney.setBackgroundResource(R.drawable.new_cevapbarcorrect);
                    } else {
                        btnMoney.setBackgroundResource(R.drawable.new_btn);
                    }
                }
            }
        }

    }

    /**
     * Only arms the joker: USEABLE_CIFTCEVAP is used up by ProcessWrong on the next wrong pick,
     * and JOKER_CIFTCEVAP false keeps it from being armed again.
     */
    public void JokerCiftCevap(View view) {
        if (gameModel == null) {
            return;
        }

        if (!gameModel.JOKER_CIFTCEVAP)
            return;
        trackScreen("iconHelp2Answers");
        if (IsDuello)
            SendUsedJoker(Constants.JokerCiftCevap);
        gameModel.USEABLE_CIFTCEVAP = true;
        gameModel.JOKER_CIFTCEVAP = false;
        AnimationHelper.StartBasicAlphaAnimation(BtnJokerCiftCevap, 1f, DEACTIVEALPHA, 150, 0);
    }

    /**
     * The question is swapped only when the ad popup closes; if the ad gives no reward, the clock
     * resumes on the same question, and the refresh already spent stays spent.
     */
    public void ShowVideoAd() {
        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                ChangeQuestion();
                trackScreen("dialogHelpChangeQ_changed");
            }

            @Override
            public void onNotReward() {
                trackScreen("dialogHelpChangeQ_onNotReward");
                PAUSE = false;
            }
        });
        adHelper.ShowAdPopup("video", 0);
    }

    /**
     * Same callbacks as ShowVideoAd, but for the "game" popup type.
     */
    public void ShowPopupAd() {
        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                ChangeQuestion();
                trackScreen("dialogHelpChangeQ_changed");
            }

            @Override
            public void onNotReward() {
                trackScreen("dialogHelpChangeQ_onNotReward");
                Log.i("advert REFRESH", "false");
                PAUSE = false;
            }
        });
        adHelper.ShowAdPopup("game", 0);
    }

    /**
     * Pauses the clock and opens the refresh dialog. Both buttons spend one refresh before any ad,
     * then pick an ad by config flags, or change the question straight away when ads were removed
     * by purchase. PAUSE is cleared again by Next or by onNotReward.
     */
    public void JokerQuestionRefresh(View view) {
        if (gameModel == null) {
            return;
        }

        if (gameModel.JOKER_QUESTIONREFRESH == 0)
            return;
        if (!CLICKABLE)
            return;
        trackScreen("iconHelpChangeQ");
        PAUSE = true;
        dialogBonus = new Dialog(this);
        dialogBonus.setCancelable(false);
        dialogBonus.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBonus.setContentView(R.layout.dialog_confirm);
        final Button btnPopup = (Button) dialogBonus.findViewById(R.id.dialogrefresh_btnPopup);
        final Button btnVideo = (Button) dialogBonus.findViewById(R.id.dialogrefresh_btnVideo);
        // The popup button needs at least two refreshes left, except when the video button is
        // hidden, in which case it is the only choice and is enabled regardless.
        if (gameModel.JOKER_QUESTIONREFRESH > 1) {
            btnPopup.setEnabled(true);
            btnPopup.setAlpha(1f);
        } else {
            btnPopup.setEnabled(false);
            btnPopup.setAlpha(DEACTIVEALPHA);
        }

        if (ConfigHelper.buttonAdChangeQ2) {
            btnVideo.setVisibility(View.VISIBLE);
        } else {
            btnVideo.setVisibility(View.GONE);
            btnPopup.setEnabled(true);
            btnPopup.setAlpha(1f);
        }

        btnPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gameModel.JOKER_QUESTIONREFRESH--;
                dialogBonus.dismiss();
                trackScreen("dialogHelpChangeQ_buttonChangeQ");
                TvJokerQuestionRefreshCount.setText(String.valueOf(gameModel.JOKER_QUESTIONREFRESH));
                if (gameModel.JOKER_QUESTIONREFRESH == 0) {
                    BtnJokerQuestionRefresh.setEnabled(false);
                    AnimationHelper.StartBasicAlphaAnimation(BtnJokerQuestionRefresh, 1f, DEACTIVEALPHA, 150, 0);
                    TvJokerQuestionRefreshCount.setText("");
                }
                // The popup button reads the plain config flags and the video button the "2"
                // flags, so the two buttons can lead to different ad types.
                if (!BillingHelper.GetCurrentStatus().IsBuyRemoveAd && ConfigHelper.QRefreshAdinVideo) {
                    ShowVideoAd();
                } else if (!BillingHelper.GetCurrentStatus().IsBuyRemoveAd && (ConfigHelper.QRefreshAdmobPopup || ConfigHelper.QRefreshAdinPopup)) {
                    ShowPopupAd();
                } else {
                    ChangeQuestion();
                    trackScreen("dialogHelpChangeQ_changed");
                }


            }
        });

        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackScreen("dialogHelpChangeQ_buttonVideoAD");
                gameModel.JOKER_QUESTIONREFRESH--;
                dialogBonus.dismiss();
                TvJokerQuestionRefreshCount.setText(String.valueOf(gameModel.JOKER_QUESTIONREFRESH));
                if (gameModel.JOKER_QUESTIONREFRESH == 0) {
                    BtnJokerQuestionRefresh.setEnabled(false);
                    AnimationHelper.StartBasicAlphaAnimation(BtnJokerQuestionRefresh, 1f, DEACTIVEALPHA, 150, 0);
                    TvJokerQuestionRefreshCount.setText("");
                }
                if (!BillingHelper.GetCurrentStatus().IsBuyRemoveAd && ConfigHelper.QRefreshAdinVideo2) {
                    ShowVideoAd();
                } else if (!BillingHelper.GetCurrentStatus().IsBuyRemoveAd && (ConfigHelper.QRefreshAdmobPopup2 || ConfigHelper.QRefreshAdinPopup2)) {
                    ShowPopupAd();
                } else {
                    ChangeQuestion();
                    trackScreen("dialogHelpChangeQ_changed");
                }
            }
        });
        dialogBonus.setCanceledOnTouchOutside(false);
        dialogBonus.show();

    }

    /**
     * Waits 1.5 s, which covers a just-closed ad or dialog, then loads a replacement for the
     * current question through Next(true).
     */
    void ChangeQuestion() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Next(true);
            }
        }, 1500);
    }

    /**
     * The tree is shown and hidden by switching its height between MATCH_PARENT and 0 rather than
     * by visibility; IsShowingMoneyTree tracks which is in effect.
     */
    public void ShowMoneyTree(View view) {
        ViewGroup.LayoutParams layoutParams = LayoutGameMoneyTree.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        LayoutGameMoneyTree.setLayoutParams(layoutParams);
        AnimationHelper.StartBasicAlphaAnimation(LayoutGameMoneyTree, 0f, 1f, 550, 0);
        IsShowingMoneyTree = true;
    }

    public void HideMoneyTree(View view) {
        ViewGroup.LayoutParams layoutParams = LayoutGameMoneyTree.getLayoutParams();
        layoutParams.height = 0;
        LayoutGameMoneyTree.setLayoutParams(layoutParams);
        IsShowingMoneyTree = false;
    }

    /**
     * Screen and event names are prefixed "sGame_" and "eGame_" and filed under separate
     * categories for duel and solo play.
     */
    public void trackScreen(String name) {
        if (IsDuello) {
            AppController.getInstance().trackEvent("screenGameDuel", "sGame_" + name, "");
        } else {
            AppController.getInstance().trackEvent("screenGame", "sGame_" + name, "");
        }

    }

    public void trackEvents(String name) {
        if (IsDuello) {
            AppController.getInstance().trackEvent("eventsGameDuel", "eGame_" + name, "");
        } else {
            AppController.getInstance().trackEvent("eventsGame", "eGame_" + name, "");
        }
    }

    /**
     * Sends a solo score at most once per game: if the current game GUID equals the last posted
     * one, it returns. The request goes out only when connected and the login flag is not "0", and
     * the posted GUID is saved as soon as the request is queued, not when the server answers.
     */
    public void SubmitScore(final Integer score) {
        if (localDataHelper.EqualsData(LocalDataHelper.KeyLastGameGUID, LocalDataHelper.KeyLastPostGameGUID))
            return;
        if (UtilHelper.isConnected() && !localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0")) {
            try {
                final PwmReqAddScore req = new PwmReqAddScore();
                {
                    req.setUserId(UtilHelper.GetUserId());
                    req.setAppId(UtilHelper.GetWebServiceAppId());
                    req.setPoints(score);
                    req.setAppVersion(UtilHelper.GetPackageVersionCode());
                }
                WebServiceClientVolley client = new WebServiceClientVolley();
                client.addScore(req, new Response.Listener<PwmRespAddScore>() {
                    @Override
                    public void onResponse(PwmRespAddScore response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                localDataHelper.SetData(LocalDataHelper.KeyLastPostGameGUID, localDataHelper.GetData(LocalDataHelper.KeyLastGameGUID));
            } catch (Exception e) {
            }
            trackEvents("EndLevel: " + String.valueOf(gameModel.LEVEL));
        }
    }

    /**
     * Same GUID check and login check as SubmitScore, adding the winner flag, opponent id and game
     * id; the server response is ignored.
     */
    public void SubmitDuelScore(final Integer score, final Boolean isWinner, final int opponentId, final int duelGameId) {
        if (localDataHelper.EqualsData(LocalDataHelper.KeyLastGameGUID, LocalDataHelper.KeyLastPostGameGUID))
            return;
        if (UtilHelper.isConnected() && !localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0")) {
            try {
                final PwmReqAddDuelScore req = new PwmReqAddDuelScore();
                {
                    req.setUserId(UtilHelper.GetUserId());
                    req.setAppId(UtilHelper.GetWebServiceAppId());
                    req.setPoints(score);
                    req.setAppVersion(UtilHelper.GetPackageVersionCode());
                    req.setIsWinner(isWinner);
                    req.setOpponentId(opponentId);
                    req.setDuelGameId(duelGameId);
                }
                WebServiceClientVolley client = new WebServiceClientVolley();
                client.addDuelScore(req, new Response.Listener<PwmRespAddDuelScore>() {
                    @Override
                    public void onResponse(PwmRespAddDuelScore response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
            } catch (Exception e) {
            }
            trackEvents("EndLevel: " + String.valueOf(gameModel.LEVEL));
        }
    }

    /**
     * Runs only on every ShowScoreFrequency-th game: with frequency 3, counter 6 asks the server
     * and 7 returns; frequency 0 turns it off. old_pos is the weekly position stored before this
     * request.
     */
    public void getScorePosition(final Integer score) {
        if (ConfigHelper.ShowScoreFrequency == 0 || localDataHelper.GetDataInt(LocalDataHelper.GameCounter) % ConfigHelper.ShowScoreFrequency != 0)
            return;
        final int old_pos = localDataHelper.GetDataInt(LocalDataHelper.ScorePositionWeekALL);
        if (UtilHelper.isConnected() && !localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0")) {
            try {
                PwmReqGetTopRating req = new PwmReqGetTopRating();
                {
                    req.setAppId(UtilHelper.GetWebServiceAppId());
                    req.setUserId(UtilHelper.GetUserId());
                    req.setType(PwmEnumDateInterval.WEEK);
                }
                WebServiceClientVolley client = new WebServiceClientVolley();
                client.getScorePosition(req, new Response.Listener<PwmRespGetScorePosition>() {
                    @Override
                    public void onResponse(final PwmRespGetScorePosition response) {
                        // The new weekly place is saved, then shown only if positive and a dialog
                        // exists. A positive score with an improved place shows the gain: old 120
                        // and new 95 show "25" and "95". Otherwise only the place is shown.
                        localDataHelper.SetData(LocalDataHelper.ScorePositionWeekALL, String.valueOf(response.getUserPlace()));
                        if (response.getUserPlace() > 0 && dialog != null) {
                            try {
                                if (score > 0 && response.getUserPlace() < old_pos) {
                                    TextView TvDialogGameOverScorePos = (TextView) dialog.findViewById(R.id.TvDialogGameOverScorePos);
                                    TvDialogGameOverScorePos.setVisibility(View.VISIBLE);
                                    TvDialogGameOverScorePos.setText(UtilHelper.fromHtml(getString(R.string.str_your_pos_difference1) + " <b><big>" + UtilHelper.ToMoney(old_pos - response.getUserPlace()).replace(",", "").replace(".", "") + "</big></b> " + getString(R.string.str_your_pos_difference2) + " " + getString(R.string.str_your_pos_num1) + " <b><big>" + UtilHelper.ToMoney(response.getUserPlace()).replace(",", "").replace(".", "") + "</big></b> " + getString(R.string.str_your_pos_num2)));
                                } else {
                                    TextView TvDialogGameOverScorePos = (TextView) dialog.findViewById(R.id.TvDialogGameOverScorePos);
                                    TvDialogGameOverScorePos.setVisibility(View.VISIBLE);
                                    TvDialogGameOverScorePos.setText(UtilHelper.fromHtml(getString(R.string.str_your_pos_num1) + " <b><big>" + UtilHelper.ToMoney(response.getUserPlace()).replace(",", "").replace(".", "") + "</big></b> " + getString(R.string.str_your_pos_num2)));

                                }
                            } catch (Exception e) {
                                Log.i("excep1272", e.toString());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        UtilHelper.ErrorLog(error.getMessage(), getString(R.string.str_error_tryagain), true);
                    }
                });
            } catch (Exception e) {
                Log.i("excep1285", e.toString());
            }
        }
    }

    /**
     * Shows the current question's bundled image in a dialog, enlarged when the screen allows: a
     * 400×300 image on a 1080×1920 screen passes the 1.5× test and is shown at 600×450. An image
     * too large for 1.2× keeps its own size. Tapping the image closes it.
     */
    public void OnShowImage(View v) {
        dialogImage = new Dialog(this);
        dialogImage.setCancelable(true);
        dialogImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogImage.setContentView(R.layout.dialog_showimage);
        final ImageView ImgShowImage = (ImageView) dialogImage.findViewById(R.id.dialogshowimage_img);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;
        int screenWidth = displaymetrics.widthPixels;

        int id = getResources().getIdentifier("drawable/a" + gameModel.CURRENT_QUESTION.ImageUrl.replace(".jpg", ""), null, getPackageName());
        ImgShowImage.setImageResource(id);

        Drawable ImgShowImageDrw = ImgShowImage.getDrawable();
        int ImgShowImageHeight = ImgShowImageDrw.getIntrinsicHeight();
        int ImgShowImageWidth = ImgShowImageDrw.getIntrinsicWidth();

        if (screenHeight > ImgShowImageHeight * 1.5 && screenWidth > ImgShowImageWidth * 1.5) {
            ImgShowImageHeight = (int) (ImgShowImageHeight * 1.5);
            ImgShowImageWidth = (int) (ImgShowImageWidth * 1.5);
        } else if (screenHeight > ImgShowImageHeight * 1.2 && screenWidth > ImgShowImageWidth * 1.2) {
            ImgShowImageHeight = (int) (ImgShowImageHeight * 1.2);
            ImgShowImageWidth = (int) (ImgShowImageWidth * 1.2);
        }

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ImgShowImageWidth, ImgShowImageHeight);
        ImgShowImage.setLayoutParams(param);
        ImgShowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogImage != null && dialogImage.isShowing())
                    dialogImage.dismiss();
            }
        });
        dialogImage.show();
    }

    /**
     * Hides the share button, points and review sections and shrinks the end dialog to the info
     * block's width and a third of its height, pinned to the top of the screen.
     */
    public void minimize(Dialog dialog) {
        LinearLayout LayoutDialogGameOverInfo = (LinearLayout) dialog.findViewById(R.id.TvDialogGameOverInfo);
        LinearLayout llGameoverPoints = (LinearLayout) dialog.findViewById(R.id.llGameoverPoints);
        LinearLayout llDialogGameOverReview = (LinearLayout) dialog.findViewById(R.id.llDialogGameOverReview);
        Button btnDialogGameOverShare = (Button) dialog.findViewById(R.id.btnDialogGameOverShare);
        btnDialogGameOverShare.setVisibility(View.GONE);
        llGameoverPoints.setVisibility(View.GONE);
        llDialogGameOverReview.setVisibility(View.GONE);

        dialog.getWindow().setLayout(LayoutDialogGameOverInfo.getWidth(), LayoutDialogGameOverInfo.getHeight() / 3);
        LayoutDialogGameOverInfo.setGravity(Gravity.TOP);
        LayoutDialogGameOverInfo.setPadding(0, 60, 0, 0);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        trackScreen("dialogEnd_buttonMinimize");

        wlp.gravity = Gravity.TOP;
        window.setAttributes(wlp);
    }

    /**
     * Captures the info block as a bitmap with share controls hidden and a background set, then
     * restores the controls and the review block's earlier visibility. The banner is scaled to the
     * capture's width and stacked above it, and the result is scaled to 1080 px wide before
     * sharing.
     */
    public void share(Dialog dialog) {

        LinearLayout LayoutDialogGameOverInfo = (LinearLayout) dialog.findViewById(R.id.TvDialogGameOverInfo);
        Button btnDialogGameOverShare = (Button) dialog.findViewById(R.id.btnDialogGameOverShare);
        btnDialogGameOverShare.setVisibility(View.GONE);
        Button btnDialogGameOverNewGame = (Button) dialog.findViewById(R.id.btnDialogGameOverNewGame);
        btnDialogGameOverNewGame.setVisibility(View.GONE);
        Button btnDialogGameOverMain = (Button) dialog.findViewById(R.id.btnDialogGameOverMain);
        btnDialogGameOverMain.setVisibility(View.GONE);
        Button btnDialogMinimize = (Button) dialog.findViewById(R.id.btnDialogMinimize);
        btnDialogMinimize.setVisibility(View.GONE);
        TextView TvDialogGameOverTitle = (TextView) dialog.findViewById(R.id.TvDialogGameOverTitle);
        TvDialogGameOverTitle.setVisibility(View.INVISIBLE);
        LinearLayout LayoutDialogGameOverReview = (LinearLayout) dialog.findViewById(R.id.llDialogGameOverReview);
        int reviewVisibility = LayoutDialogGameOverReview.getVisibility();
        LayoutDialogGameOverReview.setVisibility(View.GONE);
        LayoutDialogGameOverInfo.setBackgroundResource(R.drawable.background_ver);
        LayoutDialogGameOverInfo.setDrawingCacheEnabled(true);
        Bitmap bitmap = LayoutDialogGameOverInfo.getDrawingCache();

        btnDialogGameOverShare.setVisibility(View.VISIBLE);
        btnDialogGameOverNewGame.setVisibility(View.VISIBLE);
        btnDialogGameOverMain.setVisibility(View.VISIBLE);
        btnDialogMinimize.setVisibility(View.VISIBLE);
        TvDialogGameOverTitle.setVisibility(View.VISIBLE);
        LayoutDialogGameOverReview.setVisibility(reviewVisibility);

        Bitmap mainLogo = BitmapFactory.decodeResource(getResources(), R.drawable.sharebar);
        try {

            LayoutDialogGameOverInfo.setBackgroundDrawable(null);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bitmap, 0f, 0f, null);
            int newWidth = (int) (bitmap.getWidth() / 1f);
            int newHeight = (int) (bitmap.getHeight() / 1f);

            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
            int w1 = bitmap.getWidth();
            int w2 = mainLogo.getWidth();
            int h2 = mainLogo.getHeight();
            // The banner is scaled to the capture's width: a 720 px capture with a 360×90 banner
            // gives factor 2 and a 720×180 banner.
            float factor = w1 / (float) w2;
            w2 = (int) (w2 * factor);
            h2 = (int) (h2 * factor);
            mainLogo = Bitmap.createScaledBitmap(mainLogo, w2, h2, false);
            Bitmap combinedBitmap = combineImages(mainLogo, bitmap);
            // The final image keeps its aspect ratio at 1080 px wide, so a 720×1180 combination
            // becomes 1080×1770.
            bitmap = Bitmap.createScaledBitmap(combinedBitmap, 1080, 1080 * combinedBitmap.getHeight() / combinedBitmap.getWidth(), false);

        } catch (Exception e) {
            Log.i("excep", e.toString());
        }
        shareImage(bitmap);
        LayoutDialogGameOverInfo.setDrawingCacheEnabled(false);
    }

    /**
     * Writes the bitmap to cache/images/image.png and shares it through FileProvider. The
     * authority is the package name plus ".fileprovider", which must match a provider declared
     * with that authority. The read grant lets the receiving app open the file; all failures are
     * only printed.
     */
    public void shareImage(Bitmap bitmap) {
        try {
            File file = new File(getCacheDir(), "images");
            file.mkdirs();
            try (FileOutputStream fOut = new FileOutputStream(file + "/image.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 70, fOut);
            }
            File imagePath = new File(getCacheDir(), "images");
            File newFile = new File(imagePath, "image.png");
            Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", newFile);
            if (contentUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(shareIntent, "Choose an app"));
            }
            trackScreen("dialogEnd_buttonShare");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stacks c above s on a new ARGB canvas as wide as the wider input and as tall as both
     * together: 720×180 over 720×1000 gives 720×1180.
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
     * Starts an 18 s watchdog: each tick cancels it once STARTED is set, and at the end an
     * unstarted duel is closed with a disconnect toast. Questions are rebuilt from the event's
     * ids, and a player who is not the organizer sends their user info first.
     */
    @Subscribe
    public void StartedDuelloListener(StartedDuelloEvent opponent) {
        duelloConnectingTimeoutTimer = new CountDownTimer(18 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (STARTED)
                    duelloConnectingTimeoutTimer.cancel();
            }

            @Override
            public void onFinish() {
                if (!STARTED) {
                    Toast.makeText(GameActivity.this, getString(R.string.str_duello_disconnected), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        };
        duelloConnectingTimeoutTimer.start();
        Questions = new GetQuestionHelper(this).ListQuestionPackage(12, opponent.QuestionIds);
        if (!IsOrganizer()) {
            SendUserInfo();
        }
    }

    /**
     * Dims the opponent's matching joker indicator; jokers without an indicator (telefon, question
     * refresh) are ignored.
     */
    @Subscribe
    public void UsedJokerListener(UsedJokerEvent usedJoker) {
        if (usedJoker.Joker.equals(Constants.JokerCiftCevap)) {
            AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerCiftCevap, 1f, DEACTIVEALPHA, 50, 0);
        } else if (usedJoker.Joker.equals(Constants.JokerSeyirci)) {
            AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerSeyirci, 1f, DEACTIVEALPHA, 50, 0);
        } else if (usedJoker.Joker.equals(Constants.JokerYuzdeElli)) {
            AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerYuzdeElli, 1f, DEACTIVEALPHA, 50, 0);
        }
    }

    /**
     * Ignored after the duel is finished. Records the opponent's correct answer, its question
     * index and status "C", but unlike AnsweredListener does not re-run OptionClick.
     */
    @Subscribe
    public void CorrectListener(CorrectEvent correct) {
        if (!DUELLO_STATUS.Finished) {
            TvOpponentStatus.setText(getString(R.string.str_opponentcorrect));
            LnLayoutOpponentPanel.setBackgroundColor(Color.rgb(5, 197, 5));
            mShimmerOpponentStatus.start(TvOpponentStatus);
            DUELLO_STATUS.IsOpponentAnswered = true;
            DUELLO_STATUS.OpponentLevel = correct.QuestionIndex;
            DUELLO_STATUS.setOpponentStatus("C");
        }
    }

    @Subscribe
    public void IncorrectListener(IncorrectEvent incorrect) {
        if (!DUELLO_STATUS.Finished) {
            // The red "incorrect" panel is skipped when the player's own status is "D", set by
            // ProcessCorrect on the last question.
            if (!DUELLO_STATUS.getMyStatus().equals("D")) {
                TvOpponentStatus.setText(getString(R.string.str_opponentincorrect));
                LnLayoutOpponentPanel.setBackgroundColor(Color.RED);
            }
            DUELLO_STATUS.IsOpponentAnswered = true;
            DUELLO_STATUS.OpponentLevel = incorrect.QuestionIndex;
            DUELLO_STATUS.setOpponentStatus("I");
        }
    }

    /**
     * Also called locally by duelloTimeoutTimer when the opponent stays silent. It marks the
     * opponent as answered with "T" and then judges the player's pending answer, if any.
     */
    @Subscribe
    public void TimeoutListener(TimeoutEvent timeout) {
        if (!DUELLO_STATUS.Finished) {
            TvOpponentStatus.setText(getString(R.string.str_opponenttimeout));
            LnLayoutOpponentPanel.setBackgroundColor(Color.rgb(91, 91, 45));
            DUELLO_STATUS.IsOpponentAnswered = true;
            DUELLO_STATUS.setOpponentStatus("T");
            if (LastClickedOption != null) {
                OptionClick(LastClickedOption);
            }
        }
    }

    /**
     * Before the game starts, a leaving opponent closes the screen; during the game it counts as
     * an answer with status "L", so a pending answer can be judged.
     */
    @Subscribe
    public void LeftListener(LeftEvent left) {
        if (!STARTED) {
            Toast.makeText(this, getString(R.string.str_duello_disconnected), Toast.LENGTH_LONG).show();
            finish();
        } else if (!DUELLO_STATUS.Finished) {
            TvOpponentStatus.setText(getString(R.string.str_opponentleft));
            LnLayoutOpponentPanel.setBackgroundColor(Color.rgb(91, 91, 45));
            DUELLO_STATUS.IsOpponentAnswered = true;
            DUELLO_STATUS.setOpponentStatus("L");
            if (LastClickedOption != null) {
                OptionClick(LastClickedOption);
            }
        }
    }

    /**
     * Marks the opponent as answered and judges the player's pending tap, if any; this listener
     * does not check Finished.
     */
    @Subscribe
    public void AnsweredListener(AnsweredEvent answered) {
        DUELLO_STATUS.IsOpponentAnswered = true;
        TvOpponentStatus.setText(getString(R.string.str_opponentanswered));
        LnLayoutOpponentPanel.setBackgroundColor(Color.rgb(91, 91, 45));
        if (LastClickedOption != null) {
            OptionClick(LastClickedOption);
        }
    }

    /**
     * Waits 2 s before acting on the end event, so the answer animations on screen can finish
     * first.
     */
    @Subscribe
    public void EndDuelloListener(final EndDuelloEvent end) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EndDuello(end);
            }
        }, 2 * 1000);
    }

    /**
     * Works out duel prizes from the reward table, so LEVEL must be at least 1. With Rewards {100,
     * 200, 300} and LEVEL 3, a win pays 300 + 200 = 500, a draw on the last question pays 300 × 2
     * = 600, and a loss or other draw pays ElendiOdul(). IsNext moves on to the next question; a
     * reason string not listed calls nothing.
     */
    public void EndDuello(EndDuelloEvent end) {
        int levelReward = gameModel.Rewards[gameModel.LEVEL - 1];
        int previousLevelReward;
        if ((gameModel.LEVEL - 2) < 0)
            previousLevelReward = 0;
        else
            previousLevelReward = gameModel.Rewards[gameModel.LEVEL - 2];
        int elendiOdul = gameModel.ElendiOdul();
        mShimmerOverlay.cancel();
        LayoutOverlay.setVisibility(View.GONE);
        if (end.IsNext) {
            Next(false);
        } else if (end.IsWin) {
            if (end.WinReason.equals("I"))
                Wrong(levelReward + previousLevelReward, getString(R.string.str_duellowin), false, true);
            else if (end.WinReason.equals("L"))
                Wrong(levelReward + previousLevelReward, getString(R.string.str_duelloleftwin), false, true);
            else if (end.WinReason.equals("T"))
                Wrong(levelReward + previousLevelReward, getString(R.string.str_duellotimeoutwin), false, true);

        } else if (end.IsLose) {
            if (end.LoseReason.equals("I"))
                Wrong(elendiOdul, getString(R.string.str_duelloincorrectlost), false, true);
            else if (end.LoseReason.equals("T"))
                Wrong(elendiOdul, getString(R.string.str_duellotimeoutlost), false, true);
        } else if (end.IsDrawLast) {
            Wrong(levelReward * 2, getString(R.string.str_duellodraw), false, true);
        } else if (end.IsWinLast) {
            Wrong(levelReward + previousLevelReward, getString(R.string.str_duellowin), false, true);
        } else if (end.IsDraw) {
            Wrong(elendiOdul, getString(R.string.str_duellodraw), false, true);
        }
    }

    /**
     * Stores the opponent's details, swaps the waiting overlay for the two-player intro, and loads
     * the player's own totals from the server while the opponent's come from the event. Whichever
     * of this and UserInfoDeliveredEvent arrives second finds both flags set and starts the game 5
     * s later.
     */
    @Subscribe
    public void UserInfoListener(UserInfoEvent info) {
        DUELLO_STATUS.IsCameUserInfo = true;
        DUELLO_META.OpponentUserId = info.UserId;
        DUELLO_META.OpponentUsername = info.Username;
        DUELLO_META.OpponentImageUrl = info.ImageUrl;
        TvDuelloStartingText.setText(getString(R.string.str_startingduello));
        mShimmerDuelloStarting.start(TvDuelloStartingText);
        LayoutOverlay.setVisibility(View.GONE);
        mShimmerOverlay.cancel();
        RelLayoutDuelloStarting.setVisibility(View.VISIBLE);
        TvDuelloStartingMeName.setText(UtilHelper.GetUsername());
        TvDuelloStartingMeLocation.setText(UtilHelper.GetUserCity());
        UtilHelper.LoadProfileImage(ImgDuelloStartingMe, UtilHelper.GetPictureUrl());
        GetUserDuelStats(UtilHelper.GetUserId(), new Response.Listener<PwmRespAddDuelScore>() {
            @Override
            public void onResponse(PwmRespAddDuelScore response) {
                TvDuelloStartingMeTotalScore.setText(String.format(getString(R.string.str_duello_total_score), String.valueOf(response.getTotalScore())));
                TvDuelloStartingMeTotalWin.setText(String.format(getString(R.string.str_duello_win_counter), String.valueOf(response.getTotalWinCounter())));
            }
        });
        TvDuelloStartingOpponentName.setText(info.Username);
        TvDuelloStartingOpponentLocation.setText(info.Location);
        UtilHelper.LoadProfileImage(ImgDuelloStartingOpponent, info.ImageUrl);
        TvDuelloStartingOpponentTotalScore.setText(String.format(getString(R.string.str_duello_total_score), String.valueOf(info.TotalScore)));
        TvDuelloStartingOpponentTotalWin.setText(String.format(getString(R.string.str_duello_win_counter), String.valueOf(info.TotalWinCounter)));

        if (DUELLO_STATUS.IsGoneUserInfo && DUELLO_STATUS.IsCameUserInfo) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RelLayoutDuelloStarting.setVisibility(View.GONE);
                    mShimmerDuelloStarting.cancel();
                    NewGame();
                }
            }, 5000);
        }
        LnLayoutOpponentPanel.setVisibility(View.VISIBLE);
        TvOpponentName.setText(DUELLO_META.OpponentUsername);
        UtilHelper.LoadProfileImage(ImgOpponentProfile, DUELLO_META.OpponentImageUrl);

    }

    /**
     * Marks that the player's info reached the opponent; if the opponent's info is already here,
     * the game starts after the same 5 s intro.
     */
    @Subscribe
    public void UserInfoDeliveredEvent(UserInfoDeliveredEvent e) {
        DUELLO_STATUS.IsGoneUserInfo = true;
        if (DUELLO_STATUS.IsGoneUserInfo && DUELLO_STATUS.IsCameUserInfo) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RelLayoutDuelloStarting.setVisibility(View.GONE);
                    mShimmerDuelloStarting.cancel();
                    NewGame();

                }
            }, 5000);
        }
    }

    /**
     * Leaving a duel stops the clock and leaves the room before closing the screen; "no" only
     * dismisses the question.
     */
    private AlertDialog AskDuelloExit() {
        return new AlertDialog.Builder(this).setTitle(getString(R.string.str_warning)).setMessage(getString(R.string.str_duello_ask_exit)).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TimeStop();
                leaveRoom();
                finish();
            }
        }).setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
    }

    /**
     * Called once when a duel opens and on every duel clock tick; being offline stops the clock
     * and closes the screen with a toast.
     */
    public void CheckInternet() {
        if (!UtilHelper.isConnected()) {
            TimeStop();
            Toast.makeText(GameActivity.this, getString(R.string.str_noconnection), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public void addLike() {
        addReview(PwmEnumQuizReviewType.LIKE, gameModel.CURRENT_QUESTION.Id);
    }

    public void addDislike() {
        addReview(PwmEnumQuizReviewType.DISLIKE, gameModel.CURRENT_QUESTION.Id);
    }

    /**
     * Sends one review event when connected and logged in, and on success overwrites the four
     * num_of_* counters with the server totals. Dialogs read those counters when they are built,
     * so a reply that arrives later is not shown in an open dialog.
     */
    public void addReview(final PwmEnumQuizReviewType reviewType, String quizNo) {
        try {
            if (UtilHelper.isConnected() && !localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0")) {
                PwmReqAddQuizReview req = new PwmReqAddQuizReview();
                {
                    req.setUserId(UtilHelper.GetUserId());
                    req.setAppId(UtilHelper.GetWebServiceAppId());
                    req.setReviewType(reviewType);
                    req.setQuizNo(quizNo);
                }
                WebServiceClientVolley client = new WebServiceClientVolley();
                client.addQuizReview(req, new Response.Listener<PwmRespAddQuizReview>() {
                    @Override
                    public void onResponse(PwmRespAddQuizReview res) {
                        try {
                            if (res == null) {
                                Log.e("QuizReview null ", "res=null");
                                return;
                            }
                            num_of_Dislike = res.getDislikeCount();
                            num_of_False = res.getWrongCount();
                            num_of_Like = res.getLikeCount();
                            num_of_True = res.getCorrectCount();
                            Log.i("QuizReview", "en");
                        } catch (Exception e) {
                            Log.e("QuizReview onResponse", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("QuizReview Error", error.toString());
                    }
                });
            }
        } catch (Exception e) {
            Log.e("QuizReview Exception", e.toString());
        }
    }

    /**
     * No banner after the remove-ad purchase. It is called from a Handler post in Next, and
     * runOnUiThread runs the banner setup on the UI thread.
     */
    public void AddBanner() {
        if (BillingHelper.GetCurrentStatus().IsBuyRemoveAd) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RelativeLayout relBanner = (RelativeLayout) findViewById(R.id.main_layoutAd);
                BannerView tmp = (BannerView) findViewById(R.id.bannerView);
                adHelper.setBannerAd(relBanner, tmp);
            }
        });
    }

    /**
     * TimerTask run by gameTimer on its own thread; all work is posted to the UI thread because it
     * touches views and the game state.
     */
    class GameTimerTask extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A joker dialog holds the clock; the check is made on each tick, so time
                    // resumes as soon as PAUSE is cleared.
                    if (PAUSE)
                        return;
                    if (IsDuello) {
                        CheckInternet();
                    }
                    // With TIME_INC -1, 30 becomes 29 each second; with 0 (solo game in the
                    // background) TIME stays put.
                    TIME = TIME + TIME_INC;
                    TvTime.setText(UtilHelper.convertNumbersToLocale(String.valueOf(TIME)));
                    circularProgressBar.setProgress(TIME);
                    // At 0 or below the refresh dialog, if present, is closed and GameOver ends
                    // the question; its TimeStop cancels this timer, so the end runs once per
                    // question.
                    if (TIME <= 0) {
                        if (dialogBonus != null)
                            dialogBonus.dismiss();
                        GameOver();
                    }
                }
            });
        }
    }
}
