/*
 * Runs one quiz game screen in which each question's answer is spelled into letter slots, either
 * solo or as a two-player duel driven by bus events. Next loads a question and starts a one-second
 * question clock. ToAnswer switches to a 30-second spelling phase with a generated letter
 * keyboard. isCorrectLetters scores the slots and hands off to ProcessCorrect or ProcessWrong,
 * whose last letter animation calls Correct (solo) or reports the result to the opponent (duel).
 * Jokers open letters or swap the question and lower the reward held in the shared GameModel,
 * while the counters, timers and flags are fields that NewGame resets; EndGame or Wrong closes a
 * game and opens GameOver.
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
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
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
import android.view.animation.AnimationUtils;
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
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class GameActivity3 extends BaseDuelloActivity {

    TextView TvInfoTotalPoints, TvInfoLevel;
    TextView TvSoruTitleCorrect, TvSoruTitleWrong, TvSoruXal, TvQuestion, TvTime;
    Button BtnCekil, BtnJokerSeyirci, BtnJokerTelefon, BtnJokerYuzdeElli, BtnJokerCiftCevap, BtnJokerQuestionRefresh;
    ImageButton imgbtnMoneyTree;

    TextView TvJokerQuestionRefreshCount, TvJokerSeyirciCount, TvJokerTelefonCount;

    LinearLayout LayoutGameMoneyTree;
    private ProgressBar circularProgressBar;
    RelativeLayout LayoutOverlay;
    LinearLayout LayoutJokerler;
    RelativeLayout LayoutJokerTelefon, LayoutJokerSeyirci, LayoutJokerYuzdeElli, LayoutJokerCiftCevap, LayoutJokerCekil, LayoutJokerQuestionRefresh;

    LinearLayout LnLayoutOpponentPanel;
    CircleImageView ImgOpponentProfile;
    TextView TvOpponentName;
    ShimmerTextView TvOpponentStatus;
    RelativeLayout RelLayoutOpponentJokerCiftCevap, RelLayoutOpponentJokerSeyirci, RelLayoutOpponentJokerYuzdeElli;

    RelativeLayout RelLayoutDuelloStarting;
    CircleImageView ImgDuelloStartingMe, ImgDuelloStartingOpponent;
    TextView TvDuelloStartingMeName, TvDuelloStartingMeTotalScore, TvDuelloStartingMeTotalWin, TvDuelloStartingMeLocation;
    TextView TvDuelloStartingOpponentName, TvDuelloStartingOpponentTotalScore, TvDuelloStartingOpponentTotalWin, TvDuelloStartingOpponentLocation;
    ShimmerTextView TvDuelloStartingText;
    ShimmerTextView TvOverlayText;
    ImageView ImgOverlayLogo;

    /**
     * Alpha for a used-up or unavailable joker button or opponent indicator. The alpha animations
     * in this class fade between this value and 1.
     */
    final float DEACTIVEALPHA = 0.35f;
    GameModel model;
    /**
     * zamanlayici drives gameTimerTask, the per-question clock, and zamanlayici2 drives gameTimerTask2,
     * the spelling clock. Both are java.util.Timer threads whose tasks hop back to the UI thread
     * before touching views or counters.
     */
    Timer zamanlayici, zamanlayici2;
    GameTimerTask gameTimerTask;
    GameTimerTask2 gameTimerTask2;
    /**
     * Gates player input. Next sets it to true once the question is on screen, and resetValues and
     * isCorrectLetters clear it. Jokers, checkLetters, the delayed loop sound and onResume read it, so
     * a joker pressed after an answer was submitted does nothing.
     */
    Boolean CLICKABLE = false;
    Button LastClickedOption;
    DuelloMeta DUELLO_META;
    DuelloStatus DUELLO_STATUS;

    /**
     * TIME is the seconds left on the question clock and TIME2 the seconds left in the spelling
     * phase. TIME_INC is added to both every tick: -1 counts down and 0 freezes the clock, which
     * onPause uses in solo games. EARNED is the reward worked out for the current answer.
     * last_cleared is the index of the slot the clearing methods highlight next. PAUSED is 1
     * between onPause or a back-press exit and the next onStart or onResume.
     */
    int TOTAL_POINTS = 0, CORRECTN = 0, WRONGN = 0, TIME, TIME2, EARNED = 0, last_cleared = 0, TIME_INC = -1, PAUSED = 0;
    /**
     * Counts how often the opponent used each letter joker. UsedJokerListener compares these
     * counts with small limits to decide whether an indicator stays dimmed.
     */
    int opponentJokerHarfAc = 0, opponentJokerFirstLetter = 0;
    /**
     * PAUSE makes the question clock skip its ticks while the phone or question-refresh dialog is
     * open. PAUSE2 stops the spelling clock after it has fired GameOver. STARTED is true from
     * NewGame until EndGame or Wrong, and it guards NewGame, the duel connecting timeout and the
     * back button. IsShowingMoneyTree changes what the back button does.
     */
    Boolean PAUSE, STARTED = false, PAUSE2 = false, IsShowingMoneyTree = false;
    /**
     * Holds the answer slot buttons in answer order, one per character. Each tag holds the
     * expected upper-case character and the text holds what the player or a joker has put in.
     * UIReset rebuilds the list for every question.
     */
    List<Button> Letters;
    /**
     * Timers that onBackPressed cancels before leaving. Only entries that are not null are
     * cancelled.
     */
    List<CountDownTimer> countDownTimerList = new ArrayList<>();
    SoundHelper2 soundHelper;
    Locale locale;
    Dialog dialogBonus = null, dialogImage = null, dialog = null;
    List<Question> Questions = null;
    /**
     * Counts JokerOpenLetter uses across the whole game, because resetValues does not clear it. It
     * is compared against model.freeLetters and model.payedLetters to cap uses and to dim the
     * usage icons.
     */
    int numOfLettersOpenedTotal = 0;
    /**
     * Counts the letters opened on this question while the game-wide count was still inside the
     * free allowance. Together with numOfFirstLettersOpenedInThisWord it is multiplied by
     * model.payedAmount and added to the question's reward.
     */
    int numOfFreeLettersOpenedInThisWord = 0;
    int wordPoint = 0;
    /**
     * Review totals for the current question, taken from the latest addReview response.
     * isCorrectLetters zeroes them before sending a new review, and showReview and
     * ShowGameOverActivity display whatever has arrived by then.
     */
    private int num_of_True, num_of_False, num_of_Like, num_of_Dislike;
    int numOfFirstLettersOpenedInThisWord = 0;
    /**
     * duelloTimeoutTimer limits the wait for the opponent on each duel question.
     * duelloConnectingTimeoutTimer limits the wait for a duel to start. Both are created only in
     * duel mode.
     */
    CountDownTimer duelloTimeoutTimer;
    CountDownTimer duelloConnectingTimeoutTimer;
    AdHelper adHelper;
    Boolean IsDuello = false;
    /**
     * Usage icons built by updateFreeUsageRowReset. freeLetterList is the last freeLetters entries
     * of payedLetterList, so the same ImageView can sit in both lists.
     */
    List<ImageView> freeLetterList;
    List<ImageView> freeWrongAnswerList;
    List<ImageView> payedLetterList;
    /**
     * showLetterButtons are the keyboard buttons that ToAnswer filled with a letter.
     * openedLettersBtn are the answer slots that already showed a letter when ToAnswer ran, which
     * are the joker-opened ones. The clearing methods keep these slots, and isCorrectLetters uses
     * their count.
     */
    List<Button> showLetterButtons;
    List<Button> openedLettersBtn;


    /**
     * One Shimmer per text view, so each shimmer can be started and cancelled on its own: the
     * full-screen overlay text, the opponent status line and the duel starting banner.
     */
    Shimmer mShimmerOverlay = new Shimmer();
    Shimmer mShimmerOpponentStatus = new Shimmer();
    Shimmer mShimmerDuelloStarting = new Shimmer();
    private final Object mLock = new Object();

    /**
     * Builds the screen and then takes one of three paths. If the play limit check reports over
     * limit, the player goes to StoreActivity and this screen closes. A solo game starts at once.
     * A duel first shows the preparing overlay and sends the question package. The start sound is
     * posted one second later, whichever path ran.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        soundHelper = new SoundHelper2(this);
        // The two string resources give the language and country used for every upper-casing of
        // answer letters, so slot tags and typed letters are compared under the same locale rules.
        locale = new Locale(getString(R.string.locale), getString(R.string.locale2));
        IsDuello = getIntent().getBooleanExtra("IsDuello", false);

        // Reloads the user settings before the layout is built. NewGame and Next later read
        // UtilHelper.settings.GameMode from them.
        UtilHelper.LoadSettings();

        setContentView(R.layout.new_activity_game3);
        circularProgressBar = (ProgressBar) findViewById(R.id.progressBar2);
        // GetUI must run right after setContentView, because every other method uses the view
        // fields it binds.
        GetUI();

        if (!STARTED) {
            // The limit helpers are called with 0 here and when replaying, but with 1 in NewGame.
            // Solo games check one limit, while duels check both a weekly and a daily one.
            if ((!IsDuello && UtilHelper.isOverLimit(0)) || (IsDuello && UtilHelper.isDuelWeekOverLimit(0)) || (IsDuello && UtilHelper.isDuelDayOverLimit(0))) {
                trackEvents("OverLimit");
                startActivity(new Intent(this, StoreActivity.class));
                finish();
            } else {
                if (!IsDuello) {
                    NewGame();
                    // Called with a score of 0, so if the position is fetched at all, only the
                    // plain position text can be shown, never the improvement text.
                    getScorePosition(0);
                } else {


                    // When there is no connection, CheckInternet finishes the activity, but the
                    // calls below still run on this pass.
                    CheckInternet();
                    countDownTimerList.add(duelloTimeoutTimer);
                    countDownTimerList.add(duelloConnectingTimeoutTimer);
                    // The order matters. PreparingDuello creates DUELLO_STATUS and DUELLO_META,
                    // which the bus listeners triggered after StartDuello write into.
                    PreparingDuello();
                    StartDuello();
                }
            }
        }

        adHelper = new AdHelper(this);

        // Posted on the main thread one second after creation. The start sound is played again by
        // every Next.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // play local sound;
                soundHelper.playSoundStart();
            }
        }, 1000);
    }

    /**
     * Resets the duel state objects and covers the board with the logo overlay and a shimmering
     * "preparing" text until UserInfoListener hides it. It also runs from the game-over New Game
     * button for a rematch.
     */
    public void PreparingDuello() {
        trackEvents("PreparingDuello");
        DUELLO_STATUS = new DuelloStatus(eventBus);
        DUELLO_META = new DuelloMeta();
        // Sets the opponent joker indicators to their opening look: the CiftCevap indicator is
        // faded down and the YuzdeElli one, which UsedJokerListener uses for the opponent's
        // letter-opening joker, is faded up.
        AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerCiftCevap, 1f, DEACTIVEALPHA, 50, 0);
        AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerYuzdeElli, DEACTIVEALPHA, 1f, 50, 0);
        LayoutOverlay.setVisibility(View.VISIBLE);
        ImgOverlayLogo.setVisibility(View.VISIBLE);
        LayoutOverlay.setAlpha(1);
        TvOverlayText.setText(getString(R.string.str_preparingduello));
        mShimmerOverlay.start(TvOverlayText);
    }

    /**
     * Picks a 12-question package locally and sends its ids with Start, together with the
     * DuelloType extra and this user's id. The package both players use is rebuilt in
     * StartedDuelloListener from the ids that come back in the event.
     */
    public void StartDuello() {
        Questions = new GetQuestionHelper(this).ListQuestionPackage(12, null);
        List<String> qIds = new ArrayList<>();
        for (Question q : Questions)
            qIds.add(q.Id);
        Start(qIds, getIntent().getStringExtra("DuelloType"), UtilHelper.GetUserId());
        trackEvents("StartDuello");
    }

    /**
     * Clears the pause marker whenever the activity becomes visible again, which also covers a
     * restart after onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        PAUSED = 0;
    }

    @Override
    protected void onPause() {
        // Only a solo game freezes its clock while in the background. In a duel TIME_INC stays -1,
        // so the question keeps counting down.
        if (!IsDuello) TIME_INC = 0;
        PAUSED = 1;
        soundHelper.Stop();
        UtilHelper.LoadSettings();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Restores the one-second step. The background sound resumes only while a question is
        // open, not while a result dialog is showing.
        TIME_INC = -1;
        PAUSED = 0;
        if (CLICKABLE) soundHelper.Resume();
        UtilHelper.LoadSettings();

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundHelper.Release();
        TimeStop();
        TimeStop2();
        if (duelloConnectingTimeoutTimer != null)
            duelloConnectingTimeoutTimer.cancel();
        if (duelloTimeoutTimer != null)
            duelloTimeoutTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        // During a live duel, back asks for confirmation instead of leaving. While the money tree
        // is showing, back hides it. Otherwise it stops the sound, marks
        // the screen paused and cancels the listed timers before the default back handling closes
        // the activity.
        if (IsDuello && STARTED) {
            // ask duello

            AskDuelloExit().show();
            getFragmentManager().popBackStack();
        } else if (IsShowingMoneyTree)

        {
            HideMoneyTree(null);
        } else {
            soundHelper.Stop();
            soundHelper.Release();
            PAUSED = 1;
            if (countDownTimerList != null && countDownTimerList.size() > 0) {
                for (int i = 0; i < countDownTimerList.size(); i++) {
                    if (countDownTimerList.get(i) != null)
                        countDownTimerList.get(i).cancel();
                }
            }
            super.onBackPressed();
        }

    }

    /**
     * Passes activity results to the Facebook login callback manager. Any exception thrown there,
     * for example when that manager is not set up, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            UtilHelper.FacebookLogin.callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the icon rows at the start of each game. Hearts show the allowed free wrong answers
     * and letter icons show the letter-opening joker uses. For example, with payedLetters 5 and
     * freeLetters 2, icons 0 to 4 are shown at alpha 0.8 and icons 3 and 4 are also put in
     * freeLetterList at alpha 1.
     */
    public void updateFreeUsageRowReset(){
        freeWrongAnswerList = new ArrayList<>();
        freeLetterList = new ArrayList<>();
        payedLetterList = new ArrayList<>();
        LinearLayout ll1= (LinearLayout) findViewById(R.id.llFreeWrongAnswers);
        ImageView icon;
        for (int i=0;i<model.freeWrongAnswers && i<=ll1.getChildCount();i++ ){
            icon= (ImageView) ll1.getChildAt(i);
            freeWrongAnswerList.add(icon);
            icon.setImageResource(R.drawable.heart2);
            icon.setVisibility(View.VISIBLE);
            icon.setAlpha(1f);
        }
        // The heart row is kept but made invisible in a duel, so the layout does not shift.
        if(IsDuello){
            ll1.setVisibility(View.INVISIBLE);
        }
        LinearLayout ll2= (LinearLayout) findViewById(R.id.llOpenLettersInfo);
        for (int i=0;i<model.payedLetters && i<=ll2.getChildCount();i++ ){
            icon= (ImageView) ll2.getChildAt(i);
            payedLetterList.add(icon);
            icon.setVisibility(View.VISIBLE);
            icon.setAlpha(0.8f);
            icon.setImageResource(R.drawable.info_letter2);
        }
        // Starts at the list size minus freeLetters, so the free icons are always the tail of the
        // paid row.
        for (int i=payedLetterList.size() - model.freeLetters ;i<payedLetterList.size() ;i++ ){
            if(i<=ll2.getChildCount()){
                icon= payedLetterList.get(i);
                freeLetterList.add(icon);
                icon.setVisibility(View.VISIBLE);
                icon.setAlpha(1f);
                icon.setImageResource(R.drawable.info_letter2);
            }
        }

    }


    /**
     * Dims icons to match the counters, so it must run after WRONGN or numOfLettersOpenedTotal
     * change. For example, with freeLetters 2, payedLetters 5 and 3 letters opened, both free
     * icons go to 0.6 and payedLetterList icon 0 goes to 0.1.
     */
    public void updateFreeUsageRow() {

        Animation animZoomout = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoomout);
        // Hearts are used up from the end of the row. With 2 wrong answers, the last two hearts
        // are dimmed.
        for (int i=1;i<=WRONGN && i<=model.freeWrongAnswers;i++ ){
            ImageView icon = freeWrongAnswerList.get(freeWrongAnswerList.size() - i);
            // The zoom-out plays only for a heart that is still visible, so hearts dimmed on
            // earlier wrong answers do not animate again.
            if(icon.getAlpha()>0.1f) {
                icon.startAnimation(animZoomout);
            }
            icon.setAlpha(0.1f);
        }

        for (int i=0;i<numOfLettersOpenedTotal && i< model.freeLetters ;i++ ){
                freeLetterList.get(i).setAlpha(0.6f);
        }
        // Paid icons are dimmed only for the opens beyond the free allowance. For example, 4 opens
        // with 2 free dims payedLetterList icons 0 and 1.
        if(numOfLettersOpenedTotal>=model.freeLetters){
            for (int i=0;i<numOfLettersOpenedTotal - model.freeLetters && i<model.payedLetters;i++ ){
                payedLetterList.get(i).setAlpha(0.1f);
            }
        }
    }

    /**
     * Looks up every view used by the game once and gives the score and timer texts the bold Lato
     * typeface. It finishes by localising the money tree digits.
     */
    public void GetUI() {

        TvInfoLevel = (TextView) findViewById(R.id.tvInfoLevel);
        TvInfoTotalPoints = (TextView) findViewById(R.id.tvInfoTotalPoints);
        TvSoruTitleCorrect = (TextView) findViewById(R.id.tvSoruTitleCorrect);
        TvSoruTitleWrong = (TextView) findViewById(R.id.tvSoruTitleWrong);
        TvSoruXal = (TextView) findViewById(R.id.tvSoruXal);
        TvQuestion = (TextView) findViewById(R.id.tvQuestion);
        TvTime = (TextView) findViewById(R.id.tvTime);
        BtnCekil = (Button) findViewById(R.id.btnCekil);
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
        LayoutJokerler = (LinearLayout) findViewById(R.id.game_lnLayoutJokerler);
        LayoutJokerCiftCevap = (RelativeLayout) findViewById(R.id.game_relLayoutJokerCiftCevap);
        LayoutJokerQuestionRefresh = (RelativeLayout) findViewById(R.id.game_relLayoutJokerQuestionRefresh);
        LayoutJokerSeyirci = (RelativeLayout) findViewById(R.id.game_relLayoutJokerSeyirci);
        LayoutJokerTelefon = (RelativeLayout) findViewById(R.id.game_relLayoutJokerTelefon);
        LayoutJokerYuzdeElli = (RelativeLayout) findViewById(R.id.game_relLayoutJokerYuzdeElli);
        LayoutJokerCekil = (RelativeLayout) findViewById(R.id.game_relLayoutJokerCekil);
        LayoutOverlay = (RelativeLayout) findViewById(R.id.game_relLayoutOverlay);

        // The joker bar is always shown. NewGame later hides single jokers and adjusts the weight
        // sum.
        LayoutJokerler.setVisibility(LinearLayout.VISIBLE);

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

        Typeface tf = UtilHelper.GetTypeface(UtilHelper.Fonts.LatoBold);
        TvInfoLevel.setTypeface(tf);
        TvInfoTotalPoints.setTypeface(tf);
        TvSoruTitleCorrect.setTypeface(tf);
        TvSoruTitleWrong.setTypeface(tf);
        TvSoruXal.setTypeface(tf);
        TvTime.setTypeface(tf);

        applyLocaleNumbers();
    }

    /**
     * For the two package names read from string resources, rewrites the digits on the money tree
     * buttons into the locale's digits. Other packages keep the layout's text unchanged, and
     * children that are not Buttons are skipped.
     */
    public void applyLocaleNumbers() {
        if (UtilHelper.GetPackageName().equals(getString(R.string.package_bnmath)) || UtilHelper.GetPackageName().equals(getString(R.string.package_bneng))) { //convert the money tree numbers to the locale's digits
            LinearLayout ll = (LinearLayout) findViewById(R.id.LayoutGameMoneyTree);
            for (int i = 0; i < ll.getChildCount(); i++) {
                View view = ll.getChildAt(i);
                if (view instanceof Button) {
                    Button btnMoney = (Button) view;
                    btnMoney.setText(UtilHelper.convertNumbersToLocale(btnMoney.getText().toString()));
                }
            }
        }
    }

    /**
     * Asks for confirmation before leaving. On Yes, input is blocked, the question clock stops and
     * the game ends with the points collected so far. No closes the dialog and changes nothing.
     */
    public void Cekil(View v) {

        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case DialogInterface.BUTTON_POSITIVE: // leave the game
                        CLICKABLE = false;
                        trackScreen("leaveGame");
                        TimeStop();
                        EndGame(TOTAL_POINTS, getString(R.string.str_left_competition), false, false);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // Do Nothing
                        break;
                }
            }
        };
        new AlertDialog.Builder(this).setMessage(getString(R.string.str_confirm_left_competition)).setPositiveButton(getString(R.string.str_yes), onClick).setNegativeButton(getString(R.string.str_no), onClick).show();
    }

    /**
     * Starts a game only once per STARTED cycle, which EndGame or Wrong clears. It builds a new
     * GameModel, resets the counters, sets up the joker bar for the mode and purchases, counts the
     * play toward the limits, stamps a new game GUID and shows the first question.
     */
    public void NewGame() {

        if (!STARTED) {
            STARTED = true;
            // Questions is still null in a solo game and holds the duel package after
            // StartedDuelloListener, so the model builds its own question list only in solo mode.
            model = new GameModel(this, BillingHelper.GetCurrentStatus().IsBuyBonusVersion, Questions,UtilHelper.settings.GameMode);
            // A solo game starts with 240 seconds. When the question has no time of its own,
            // resetValues keeps whatever is left, so this budget is shared across questions. Duels
            // use 30 seconds per question.
            TIME = 240;
            if (IsDuello) TIME = 30;
            TOTAL_POINTS = 0;
            CORRECTN = 0;
            WRONGN = 0;
            numOfLettersOpenedTotal = 0;
            numOfFreeLettersOpenedInThisWord = 0;
            numOfFirstLettersOpenedInThisWord = 0;
            // Each game adds one JOKER_SEYIRCI use (the first-letter joker) and one question
            // refresh to whatever the new model starts with.
            model.JOKER_SEYIRCI += 1;
            model.JOKER_QUESTIONREFRESH += 1;


            // Every joker button is faded up as available except CiftCevap, which is faded down.
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerSeyirci, DEACTIVEALPHA, 1f, 50, 0);
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerYuzdeElli, DEACTIVEALPHA, 1f, 50, 0);
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerTelefon, DEACTIVEALPHA, 1f, 50, 0);
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerCiftCevap, 1f, DEACTIVEALPHA, 50, 0);
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerQuestionRefresh, DEACTIVEALPHA, 1f, 50, 0);


            BtnCekil.setEnabled(true);

            updateFreeUsageRowReset();

            // In solo games with a video or alternate video ad enabled in config, the refresh
            // count is set to exactly 2, which overrides the increment above.
            if (!IsDuello && (ConfigHelper.QRefreshAdinVideo || ConfigHelper.QRefreshAdinVideo2)) {
                model.JOKER_QUESTIONREFRESH = 2; //video ad
            }

            // The weight sum equals the number of visible joker slots. For example, a solo player
            // without the bonus purchase gets 5 and the Telefon slot is hidden. A duel player with
            // the full duel purchase starts at 6, and the duel removals below bring it to 4.
            if ((!IsDuello && BillingHelper.GetCurrentStatus().IsBuyBonusVersion) || (IsDuello && BillingHelper.GetCurrentStatus().IsBuyFullDuel)) {
                TvJokerTelefonCount.setText(String.valueOf(model.JOKER_TELEFON));
                TvJokerSeyirciCount.setText(String.valueOf(model.JOKER_SEYIRCI));
                if (IsDuello) TvJokerTelefonCount.setVisibility(View.GONE);
                if (IsDuello) TvJokerSeyirciCount.setVisibility(View.GONE);
                TvJokerQuestionRefreshCount.setText(String.valueOf(model.JOKER_QUESTIONREFRESH));
                LayoutJokerler.setWeightSum(6);
                LayoutJokerTelefon.setVisibility(View.VISIBLE);
            } else {
                TvJokerQuestionRefreshCount.setText(String.valueOf(model.JOKER_QUESTIONREFRESH));
                TvJokerSeyirciCount.setText(String.valueOf(model.JOKER_SEYIRCI));
                LayoutJokerler.setWeightSum(5);
                LayoutJokerTelefon.setVisibility(View.GONE);
            }

            // The remove-ad purchase also shows the Telefon slot in solo games, even without the
            // bonus purchase.
            if (!IsDuello && BillingHelper.GetCurrentStatus().IsBuyRemoveAd) {
                LayoutJokerler.setWeightSum(6);
                LayoutJokerTelefon.setVisibility(View.VISIBLE);
            }

            if (!IsDuello) {
                LayoutJokerQuestionRefresh.setVisibility(View.VISIBLE);
            } else {

                // Each joker hidden in a duel takes one from the weight sum, so the remaining
                // buttons spread across the bar.
                LayoutJokerler.setWeightSum(LayoutJokerler.getWeightSum() - 1);
                LayoutJokerQuestionRefresh.setVisibility(View.GONE);
            }

            if (IsDuello) {
                LayoutJokerCekil.setVisibility(View.GONE);
                LayoutJokerler.setWeightSum(LayoutJokerler.getWeightSum() - 1);
            }

            if (IsDuello) {
                // Called with 1 once a game actually begins, unlike the 0 used by the checks
                // before starting.
                UtilHelper.isDuelDayOverLimit(1);
                UtilHelper.isDuelWeekOverLimit(1);
            } else {
                UtilHelper.isOverLimit(1);
            }
            // A fresh random GUID per game. SubmitScore compares it with the last posted GUID, so
            // a game is submitted at most once.
            localDataHelper.SetData(LocalDataHelper.KeyLastGameGUID, UUID.randomUUID().toString());

            Next(false);

        }

    }

    /**
     * Reward for the current question. The model's level reward plus payedAmount for each free
     * letter and each first letter opened. For example, with a level reward of 500, two free
     * letters, one first letter and a payedAmount of 100, the word is worth 500 + 3 × 100 = 800.
     */
    public void updateWordPoint() {
        wordPoint = model.LeveltoOdul() + ((numOfFreeLettersOpenedInThisWord + numOfFirstLettersOpenedInThisWord ) * model.payedAmount);
        // Commas from the money format are replaced by spaces before the digits are localised.
        TvSoruXal.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_prize_question2), UtilHelper.ToMoney(wordPoint)).replace(',', ' ')));
    }

    /**
     * Refreshes the correct and wrong counters, total points and "level/12" line. The 12 is fixed
     * text and does not come from the number of questions.
     */
    public void updateRowHeader() {
        TvSoruTitleCorrect.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_correctn), String.valueOf(CORRECTN))));
        TvSoruTitleWrong.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_wrongn), String.valueOf(WRONGN))));
        TvInfoTotalPoints.setText(getString(R.string.str_info_total_ponts) + " " + String.valueOf(TOTAL_POINTS));
        TvInfoLevel.setText(getString(R.string.str_info_level) + " " + String.valueOf(model.LEVEL) + "/12");
    }

    /**
     * Per-question reset, called by Next after the model has moved on. If the question has no time
     * of its own (CURRENT_QUESTION_TIME ≤ 0), TIME is left alone, so the seconds left carry over
     * to the next question.
     */
    public void resetValues() {
        // reset the state for a new question
        numOfFirstLettersOpenedInThisWord=0;
        CLICKABLE = false;
        LastClickedOption = null;
        if (model.CURRENT_QUESTION_TIME > 0)
            TIME = model.CURRENT_QUESTION_TIME;
        PAUSE = false;
        PAUSE2 = false;
        // Every spelling phase starts with 30 seconds.
        TIME2 = 30;
        EARNED = 0;

        numOfFreeLettersOpenedInThisWord = 0;
        wordPoint = 0;


        // In a duel every question gets exactly 30 seconds, overriding the question's own time.
        if (IsDuello) TIME = 30;
    }

    /**
     * Shows the next question, or with rewrite true replaces the current one for the refresh
     * joker. It resets per-question state and the slots, prints the clock, shows the text after
     * 500 ms, and starts the one-second question clock. In a duel it also arms a timeout for the
     * opponent.
     */
    public void Next(Boolean rewrite) {

        // move on to the next question, or replace the current one when rewrite is set
        if (IsDuello) {
            // A new DuelloStatus per question clears both players' answered flags before the
            // opponent's events for this question arrive.
            DUELLO_STATUS = new DuelloStatus(eventBus);
            TvOpponentStatus.setText(getString(R.string.str_opponentnoanswer));
            LnLayoutOpponentPanel.setBackgroundColor(Color.rgb(0x44, 0x44, 0x44));
        }

        if (dialogImage != null && dialogImage.isShowing()) {
            dialogImage.dismiss();
        }

        // A refresh stops the running clock first, because the new clock scheduled below would
        // otherwise run alongside it. It also restores the level reward that jokers lowered. The
        // normal path leaves the clock to whoever ended the previous question.
        if (rewrite) {
            TimeStop();
            model.ChangeCurrentQuestion();
            model.resetLeveltoOdul();
        } else model.Next2();

        // The leave button is re-enabled once the model reports a positive secured reward.
        if(model.LeveltoOdul2()>0){
            BtnCekil.setEnabled(true);
            BtnCekil.setAlpha(1);
        }

        // resetValues must precede UIReset and the clock display, because it sets TIME and clears
        // the letter counters that updateWordPoint uses.
        resetValues();
        TimeStop2();
        UIReset();
        updateWordPoint();

        updateRowHeader();


        // Formats the clock as minutes and two-digit seconds. For example, 65 gives 1:05 and 240
        // gives 4:00.
        int min = TIME / 60;
        int sec = TIME % 60;
        if (sec > 9) {
            TvTime.setText(UtilHelper.convertNumbersToLocale(String.valueOf(min) + ":" + String.valueOf(sec)));
        } else {
            TvTime.setText(UtilHelper.convertNumbersToLocale(String.valueOf(min) + ":0" + String.valueOf(sec)));
        }
        TvTime.setTextColor(Color.WHITE);
        TvSoruXal.setTextColor(ContextCompat.getColor(UtilHelper.context, R.color.game_back1));
        TvSoruXal.setBackgroundResource(R.drawable.game_question_header);
        circularProgressBar.setMax(TIME);
        // The ring starts full at the question's seconds and GameTimerTask lowers it each tick.
        circularProgressBar.setProgress(TIME);


        // UIReset has just blanked the question text. It comes back after 500 ms, while the slots
        // are fading in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TvQuestion.setText(UtilHelper.fromHtml(model.CURRENT_QUESTION.Text));

                ImageView imgShowImage = (ImageView) findViewById(R.id.game_imgBtnShowImage);
                if (model.CURRENT_QUESTION.ImageUrl != null && !model.CURRENT_QUESTION.ImageUrl.isEmpty()) {
                    imgShowImage.setVisibility(View.VISIBLE);
                    // The image is a bundled drawable named "a" plus the file name without ".jpg".
                    // For example, "17.jpg" becomes drawable/a17, and getIdentifier returns 0 when
                    // no such drawable exists.
                    int resId = getResources().getIdentifier("drawable/a" + model.CURRENT_QUESTION.ImageUrl.replace(".jpg", ""), null, getPackageName());
                    imgShowImage.setImageResource(resId);
                } else {
                    imgShowImage.setVisibility(View.GONE);


                }
            }
        }, 500);

        // Input opens only after the model, slots and counters are ready, so jokers cannot act on
        // the previous question.
        CLICKABLE = true;

        // The loop sound starts after 4 seconds only if the question is still open, the activity
        // is not finishing and it is not in the background.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // play local sound;
                if (CLICKABLE && !isFinishing() && PAUSED == 0)
                    soundHelper.playSoundLoop();
            }
        }, 4000);

        // First tick after 100 ms, then one every second. TimeStop cancels this pair.
        gameTimerTask = new GameTimerTask();
        zamanlayici = new Timer();
        zamanlayici.scheduleAtFixedRate(gameTimerTask, 100, 1000);

        if (IsDuello) {
            if (duelloTimeoutTimer != null) {
                duelloTimeoutTimer.cancel();
            }
            // Allows twice the question time for the opponent. For example, 30 seconds gives 60000
            // ms. It cancels itself once the status is finished, and when it expires after this
            // player has answered, it treats the opponent as timed out.
            duelloTimeoutTimer = new CountDownTimer(TIME * 1000 * 2, 500) {
                public void onTick(long millisUntilFinished) {
                    if (DUELLO_STATUS.Finished) duelloTimeoutTimer.cancel();
                }

                public void onFinish() {
                    if (!DUELLO_STATUS.Finished && DUELLO_STATUS.IsMyAnswered)
                        TimeoutListener(new TimeoutEvent());
                }
            }.start();
        }

        //local sound play
        soundHelper.playSoundStart();
        infoLog();
    }

    /**
     * Prepares the board for the current question. It shows the slot row, hides the keyboard and
     * re-enables the open-letter and answer buttons. It shows one empty slot per answer character
     * and stores each expected character in the slot's tag.
     */
    public void UIReset() {
        LinearLayout LayoutLetters = (LinearLayout) findViewById(R.id.llButtons);
        LayoutLetters.setVisibility(View.VISIBLE);
        LinearLayout LayoutKeyboard = (LinearLayout) findViewById(R.id.showAllLetters);
        LayoutKeyboard.setVisibility(View.GONE);
        LinearLayout lettersRow = (LinearLayout) findViewById(R.id.lettersRow);
        lettersRow.setBackgroundResource(0);
        Button openletter = (Button) findViewById(R.id.btnOpenLetter);
        openletter.setEnabled(true);
        Button btnAnswer = (Button) findViewById(R.id.btnAnswer);
        btnAnswer.setEnabled(true);



        // The answer must not be longer than the number of children in the letters layout, since
        // one slot is taken per character and the rest are hidden up to ten.
        Letters = new ArrayList<>();
        LinearLayout llButtons = (LinearLayout) findViewById(R.id.letters);
        int slotCount = llButtons.getChildCount();

        // All slots are made visible and blanked first. The loop further down hides those beyond
        // the answer length.
        for (int i = 0; i < slotCount; ++i) {
            Button button = (Button) llButtons.getChildAt(i);
            button.setVisibility(View.VISIBLE);
            button.setBackgroundResource(R.drawable.empty_letter);
        }

        // The answer goes through fromHtml before its length is taken, so HTML entities count as
        // the single characters shown.
        for (int i2 = 0; i2 < UtilHelper.fromHtml(model.CURRENT_QUESTION.Answer).toString().length(); ++i2) {
            Button button = (Button) llButtons.getChildAt(i2);
            Letters.add(button);
        }

        llButtons.setWeightSum(10);

        DisplayMetrics metrics = new DisplayMetrics();
        GameActivity3.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // Each slot gets a tenth of the screen width and the letter height from dimensions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 10, (int) (getResources().getDimension(R.dimen.game_letterh)));
        params.weight = 1;

        // Slots past the answer length, up to the tenth, are hidden.
        for (int i = Letters.size(); i < 10; ++i) {
            (llButtons.getChildAt(i)).setVisibility(View.GONE);
        }

        for (int i = 0; i < Letters.size(); ++i) {
            if (Letters.get(i) instanceof Button) {
                Button btnTag = Letters.get(i);

                // The fourth argument grows with position, for example 600 for the first slot and
                // 1500 for the fourth, so the slots appear one after another.
                AnimationHelper.StartBasicAlphaAnimation(btnTag, 0, 1f, 300 * (i + 2), 60);

                btnTag.setLayoutParams(params);
                btnTag.setText("");
                btnTag.setTextColor(Color.BLACK);
                // The tag is the character at the same index of the decoded, locale upper-cased
                // answer. LetterClick, the jokers and isCorrectLetters all compare against it.
                btnTag.setTag(String.valueOf(UtilHelper.fromHtml(model.CURRENT_QUESTION.Answer).toString().toUpperCase(locale).charAt(i)));
            }
        }
        llButtons.setWeightSum(10);

        TvQuestion.setText("");


    }

    /**
     * Switches from reading the question to spelling. It stops the question clock, starts the
     * 30-second spelling clock in red, records which slots jokers already filled, and builds a
     * 21-letter keyboard. The keyboard holds the answer's distinct letters plus random extra
     * letters from the str_sait and str_samit sets.
     */
    public void ToAnswer(View v) {
        // Only one clock runs at a time. The question clock stops here and the spelling clock
        // takes over.
        TimeStop();
        zamanlayici2 = new Timer();
        gameTimerTask2 = new GameTimerTask2();
        zamanlayici2.scheduleAtFixedRate(gameTimerTask2, 100, 1000);
        TvTime.setText(UtilHelper.convertNumbersToLocale(String.valueOf(TIME2)));
        TvTime.setTextColor(Color.RED);
        circularProgressBar.setMax(TIME2);
        circularProgressBar.setProgress(TIME2);
        Boolean first = true;


        List<Character> letterz = new ArrayList<>();
        List<Character> extraLetters = new ArrayList<>();

        openedLettersBtn = new ArrayList<>();


        // Slots with text at this point were opened by jokers and are kept in openedLettersBtn.
        // The first empty slot is highlighted and remembered in last_cleared.
        for (int i = 0; i < Letters.size(); ++i) {
            if (Letters.get(i) instanceof Button) {
                Button btnTag = Letters.get(i);

                if (!btnTag.getText().equals("")) {
                    openedLettersBtn.add(btnTag);
                } else {
                    if (first) {
                        first = false;
                        last_cleared = i;
                        btnTag.setBackgroundResource(R.drawable.empty_letter_active);
                    }
                }


                // Each answer character is added to the keyboard once. For example, an answer with
                // a repeated letter gives only one key for that letter.
                if (!btnTag.getTag().equals("")) {
                    if (!letterz.contains(btnTag.getTag().toString().charAt(0))) {
                        letterz.add(btnTag.getTag().toString().charAt(0));
                    }

                }
            }
        }
        extraLetters.addAll(letterz);

        List<Character> sait = new ArrayList<>();
        List<Character> samit = new ArrayList<>();
        List<Character> extraSait = new ArrayList<>();
        List<Character> extraSamit = new ArrayList<>();

        // Both letter sets come from string resources and are upper-cased with the game locale so
        // they compare with the slot tags.
        char[] asait = getString(R.string.str_sait).toUpperCase(locale).toCharArray();
        for (char c : asait) {
            sait.add(c);
        }
        char[] asamit = getString(R.string.str_samit).toUpperCase(locale).toCharArray();
        for (char c : asamit) {
            samit.add(c);
        }

        Boolean isFound = false;

        // extraSait keeps the str_sait letters that do not appear in the answer. The block below
        // does the same for str_samit.
        for (int j = 0; j < sait.size(); ++j) { // iterate through the sait letters
            isFound = false;
            for (int i = 0; i < Letters.size(); ++i) {  // iterate through the required letters
                if (Letters.get(i) instanceof Button) {
                    Button btnTag = Letters.get(i);
                    if (!btnTag.getTag().equals("") && (sait.get(j).toString().toUpperCase(locale).equals(btnTag.getTag().toString().toUpperCase(locale)))) {
                        isFound = true;
                        break;
                    }
                }
            }
            if (!isFound)
                extraSait.add(sait.get(j));
        }

        for (int j = 0; j < samit.size(); ++j) { // iterate through the samit letters
            isFound = false;
            for (int i = 0; i < Letters.size(); ++i) {  // iterate through the required letters
                if (Letters.get(i) instanceof Button) {
                    Button btnTag = Letters.get(i);
                    if (!btnTag.getTag().equals("") && (samit.get(j).toString().toUpperCase(locale).equals(btnTag.getTag().toString().toUpperCase(locale)))) {
                        isFound = true;
                        break;
                    }
                }
            }
            if (!isFound)
                extraSamit.add(samit.get(j));
        }

        Random random = new Random();
        int rnd = 0;
        // Moves random extraSait letters to the keyboard until at most half of str_sait's length
        // remain. For example, with 8 letters in str_sait of which 2 are in the answer, 6 start in
        // extraSait and 2 are moved, leaving 4.
        while (extraSait.size() > (getString(R.string.str_sait).length() / 2)) {
            rnd = random.nextInt(extraSait.size());
            if (!extraLetters.contains(extraSait.get(rnd))) {
                extraLetters.add(extraSait.get(rnd));
                extraSait.remove(rnd);
            }
        }
        rnd = 0;
        // Fills the keyboard to exactly 21 letters from the extraSamit letters, each picked at
        // random and used once.
        while (extraLetters.size() < 21) {
            rnd = random.nextInt(extraSamit.size());
            if (!extraLetters.contains(extraSamit.get(rnd))) {
                extraLetters.add(extraSamit.get(rnd));
                extraSamit.remove(rnd);
            }
        }
        // The answer letters were added first. Sorting them in with the extras hides their
        // position on the keyboard.
        Collections.sort(extraLetters);


        LinearLayout LayoutLetters = (LinearLayout) findViewById(R.id.llButtons);
        LayoutLetters.setVisibility(View.GONE);
        LinearLayout LayoutKeyboard = (LinearLayout) findViewById(R.id.showAllLetters);
        LayoutKeyboard.setVisibility(View.VISIBLE);

        DisplayMetrics metrics = new DisplayMetrics();
        GameActivity3.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // Keyboard keys get an eighth of the screen width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 8, (int) (getResources().getDimension(R.dimen.game_letterh)));
        params.weight = 1;
        showLetterButtons = new ArrayList<>();

        int r = LayoutKeyboard.getChildCount();
        for (int i = 0; i < r; ++i) {
            LinearLayout llInlay = (LinearLayout) LayoutKeyboard.getChildAt(i);
            int r2 = llInlay.getChildCount();
            for (int j = 0; j < r2; ++j) {
                if (llInlay.getChildAt(j) instanceof Button) {
                    Button keyBtn = (Button) llInlay.getChildAt(j);
                    // Buttons tagged "0" or "1" are skipped, so their text stays as it is. Every
                    // other Button takes the next keyboard letter while any remain.
                    if (extraLetters.size() > 0 && (keyBtn.getTag() == null || (!keyBtn.getTag().equals("0") && !keyBtn.getTag().equals("1")))) {
                        showLetterButtons.add(keyBtn);
                        keyBtn.setText(String.valueOf(extraLetters.get(0)));
                        extraLetters.remove(0);
                    }
                    keyBtn.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Runs when either clock reaches zero. In a duel it reports a timeout for the current level
     * and records this player as answered. In solo games it scores whatever has been spelled so
     * far, so a partial answer is judged instead of being thrown away.
     */
    public void GameOver() {
        // the time for the question has run out

        if (IsDuello) {
            SendTimeout(model.LEVEL);
            DUELLO_STATUS.IsMyAnswered = true;
            DUELLO_STATUS.setMyStatus("T");
        }

        // Both clocks are stopped, since this can be reached from either one.
        TimeStop();
        TimeStop2();
        trackEvents("Timeout");
        if(!IsDuello) {
            isCorrectLetters();
        }
    }


    /**
     * Handles a fully spelled answer. The reward is the level reward plus payedAmount for each
     * free and first letter opened. A reward of 0 or less counts as a wrong answer. It reveals
     * every slot, plays a green or red frame animation on each, and continues only when the last
     * slot's animation ends.
     */
    public void ProcessCorrect() {
        // For example, a level reward of 300 plus two free letters at a payedAmount of 50 gives
        // EARNED = 400.
        EARNED = model.LeveltoOdul() + ((numOfFreeLettersOpenedInThisWord +  numOfFirstLettersOpenedInThisWord ) * model.payedAmount);


        // A correct spelling whose reward was used up by letter jokers still adds to WRONGN and
        // sounds wrong.
        if (EARNED>0) {


            soundHelper.playSoundCorrect();
            TvSoruXal.setBackgroundResource(R.drawable.game_question_header_green);
            CORRECTN++;
        } else {
            // Wrong

            soundHelper.playSoundWrong();
            TvSoruXal.setBackgroundResource(R.drawable.game_question_header_red);
            WRONGN++;
        }

        updateFreeUsageRow();

        updateRowHeader();
        updateWordPoint ();


        TvSoruXal.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_prize_question2), UtilHelper.ToMoney(EARNED)).replace(',', ' ')));

        // animate the letters of the answer


        CustomAnimationDrawable[] mCustomDrawable = new CustomAnimationDrawable[15];
        // The wrapper array has 15 entries, one per slot, which covers the ten slots UIReset can
        // show.
        try {
            if (Letters != null) // check it first
            {
                Button btnTag;
                for (int i = 0; i < Letters.size(); ++i) {
                    if (Letters.get(i) instanceof Button) {
                        btnTag = Letters.get(i);
                        // Every slot shows its expected letter, so the player sees the full answer
                        // whatever they typed.
                        btnTag.setText(btnTag.getTag().toString().toUpperCase(locale));
                        if (EARNED>0) {


                            btnTag.setBackgroundResource(R.drawable.animationcorrectletters);
                        } else {
                            btnTag.setBackgroundResource(R.drawable.animationwrongletters);
                        }
                        // Every slot but the last gets a wrapper that does nothing when it ends.
                        // Only the last one continues the game.
                        mCustomDrawable[i] = new CustomAnimationDrawable((AnimationDrawable) Letters.get(i).getBackground()) {
                            @Override
                            public void onAnimationFinish() {

                            }
                        };

                        // The last slot's wrapper replaces the no-op one. In a duel it reports the
                        // result for the next level, and in solo games it calls Correct, which
                        // adds EARNED and shows the next step.
                        if ((i + 1) == Letters.size()) { // last item

                            mCustomDrawable[i] = new CustomAnimationDrawable((AnimationDrawable) Letters.get(i).getBackground()) {
                                @Override
                                public void onAnimationFinish() {
                                    if (IsDuello) {
                                        if (EARNED<=0) {
                                            SendIncorrect(model.LEVEL + 1);
                                            DUELLO_STATUS.setMyStatus("I");
                                        } else {
                                            // When the level equals the number of questions, the
                                            // status code "D" is recorded instead of "C".
                                            // IncorrectListener checks for "D".
                                            if (model.LEVEL == model.QUESTIONS.size()) {
                                                SendCorrect(model.LEVEL + 1);
                                                DUELLO_STATUS.setMyStatus("D");
                                            } else {
                                                SendCorrect(model.LEVEL + 1);
                                                DUELLO_STATUS.setMyStatus("C");
                                            }
                                        }
                                        // In a duel the reward is added to the total here, because
                                        // Correct is not called on that path.
                                        TOTAL_POINTS += EARNED;
                                        TvInfoTotalPoints.setText(getString(R.string.str_info_total_ponts) + " " + String.valueOf(TOTAL_POINTS));
                                    } else {
                                        Correct();
                                    }
                                }
                            };
                        }
                    }
                }
            }

            // All slot animations start together. Only the last one's callback moves the game on.
            for (int i = 0; i < Letters.size(); ++i) {
                if (mCustomDrawable[i] != null) mCustomDrawable[i].start();
            }

        } catch (Exception e) {

            // If a slot background is not an AnimationDrawable, the cast throws. The same
            // continuation then runs at once, so the game cannot stall on a missing animation.
            if (IsDuello) {
                if (EARNED<=0) {
                    SendIncorrect(model.LEVEL + 1);
                    DUELLO_STATUS.setMyStatus("I");
                } else {
                    if (model.LEVEL == model.QUESTIONS.size()) {
                        SendCorrect(model.LEVEL + 1);
                        DUELLO_STATUS.setMyStatus("D");
                    } else {
                        SendCorrect(model.LEVEL + 1);
                        DUELLO_STATUS.setMyStatus("C");
                    }

                }
                TOTAL_POINTS += EARNED;
                TvInfoTotalPoints.setText(getString(R.string.str_info_total_ponts) + " " + String.valueOf(TOTAL_POINTS));
            } else {
                Correct();
            }
        }


        // The question clock is stopped here as well, in case the question was judged without
        // ToAnswer having run.
        TimeStop();

    }

    /**
     * Handles an incorrect spelling. It counts a wrong answer, takes the level reward as already
     * lowered by isCorrectLetters but never above zero, reveals the answer with the red animation,
     * and runs the same continuation as ProcessCorrect when the last slot finishes.
     */
    public void ProcessWrong() {

        soundHelper.playSoundWrong();


        TvSoruXal.setBackgroundResource(R.drawable.game_question_header_red);
        WRONGN++;
        updateFreeUsageRow();
        updateRowHeader();
        updateWordPoint();
        // EARNED is read after updateWordPoint and after isCorrectLetters has lowered the reward.
        // A lowered reward that is still positive earns nothing, so a wrong answer never counts
        // as correct.
        EARNED = Math.min(model.LeveltoOdul(), 0);


        TvSoruXal.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_prize_question2), UtilHelper.ToMoney(EARNED)).replace(',', ' ')));

        // animate the letters of the wrong answer


        CustomAnimationDrawable[] mCustomDrawable = new CustomAnimationDrawable[15];
        try {
            if (Letters != null) // check it first
            {
                Button btnTag;
                for (int i = 0; i < Letters.size(); ++i) {
                    if (Letters.get(i) instanceof Button) {
                        btnTag = Letters.get(i);
                        btnTag.setText(btnTag.getTag().toString().toUpperCase(locale));
                        btnTag.setBackgroundResource(R.drawable.animationwrongletters);
                        mCustomDrawable[i] = new CustomAnimationDrawable((AnimationDrawable) Letters.get(i).getBackground()) {
                            @Override
                            public void onAnimationFinish() {

                            }
                        };

                        // The duel report depends on the sign of EARNED, not on which method is
                        // running, so ProcessCorrect and ProcessWrong share one continuation.
                        if ((i + 1) == Letters.size()) { // last item

                            mCustomDrawable[i] = new CustomAnimationDrawable((AnimationDrawable) Letters.get(i).getBackground()) {
                                @Override
                                public void onAnimationFinish() {
                                    if (IsDuello) {
                                        if (EARNED<=0) {
                                            SendIncorrect(model.LEVEL + 1);
                                            DUELLO_STATUS.setMyStatus("I");
                                        } else {
                                            if (model.LEVEL == model.QUESTIONS.size()) {
                                                SendCorrect(model.LEVEL + 1);
                                                DUELLO_STATUS.setMyStatus("D");
                                            } else {
                                                SendCorrect(model.LEVEL + 1);
                                                DUELLO_STATUS.setMyStatus("C");
                                            }
                                        }
                                        TOTAL_POINTS += EARNED;
                                        TvInfoTotalPoints.setText(getString(R.string.str_info_total_ponts) + " " + String.valueOf(TOTAL_POINTS));
                                    } else {
                                        Correct();
                                    }
                                }
                            };
                        }
                    }
                }
            }

            for (int i = 0; i < Letters.size(); ++i) {
                if (mCustomDrawable[i] != null) mCustomDrawable[i].start();
            }

        } catch (Exception e) {

            // This is the same fallback as in ProcessCorrect, for a slot background that cannot be
            // cast to AnimationDrawable.
            if (IsDuello) {
                if (EARNED<=0) {
                    SendIncorrect(model.LEVEL + 1);
                    DUELLO_STATUS.setMyStatus("I");
                } else {
                    if (model.LEVEL == model.QUESTIONS.size()) {
                        SendCorrect(model.LEVEL + 1);
                        DUELLO_STATUS.setMyStatus("D");
                    } else {
                        SendCorrect(model.LEVEL + 1);
                        DUELLO_STATUS.setMyStatus("C");
                    }

                }
                TOTAL_POINTS += EARNED;
                TvInfoTotalPoints.setText(getString(R.string.str_info_total_ponts) + " " + String.valueOf(TOTAL_POINTS));
            } else {
                Correct();
            }
        }


        TimeStop();
    }
    /**
     * Fills the review row of a result dialog from the num_of_* counts and wires single-use like
     * and dislike buttons. Any view lookup failure is logged and the rest of the row is skipped.
     */
    public void showReview(Dialog dialog) {
        Log.i("nonused",String.valueOf(num_of_True) + String.valueOf(num_of_False) + String.valueOf(num_of_Like) + String.valueOf(num_of_Dislike));

        try {
            // When all four counts are zero, for example because no review response has arrived
            // yet, the whole row is hidden.
            if (num_of_True + num_of_False + num_of_Like + num_of_Dislike < 1) {
                ((LinearLayout) dialog.findViewById(R.id.llDialogGameOverReview)).setVisibility(View.GONE);
            } else {
                ((LinearLayout) dialog.findViewById(R.id.llDialogGameOverReview)).setVisibility(View.VISIBLE);
            }

            ((TextView) dialog.findViewById(R.id.tvDialogGameOverTrue)).setText(String.valueOf(num_of_True));
            ((TextView) dialog.findViewById(R.id.tvDialogGameOverFalse)).setText(String.valueOf(num_of_False));
            ((TextView) dialog.findViewById(R.id.tvDialogGameOverLike)).setText(String.valueOf(num_of_Like));
            ((TextView) dialog.findViewById(R.id.tvDialogGameOverDislike)).setText(String.valueOf(num_of_Dislike));

            TextView tvDialogQuestion = (TextView) dialog.findViewById(R.id.tvDialogGameOverSoru);
            TextView tvDialogAnswer = (TextView) dialog.findViewById(R.id.tvDialogGameOverCavab);
            // Long questions are cut. For example, a 200-character text shows its first 138
            // characters plus "...". Texts of 5 characters or fewer are not shown.
            if (model.CURRENT_QUESTION.Text != null && model.CURRENT_QUESTION.Text.length() > 140) {
                tvDialogQuestion.setText(getString(R.string.str_question) + " " + UtilHelper.fromHtml(model.CURRENT_QUESTION.Text.substring(0, 138)) + "...");
            } else if (model.CURRENT_QUESTION.Text != null && model.CURRENT_QUESTION.Text.length() > 5) {
                tvDialogQuestion.setText(getString(R.string.str_question) + " " + UtilHelper.fromHtml(model.CURRENT_QUESTION.Text));
            }

            if (model.CURRENT_QUESTION.Answer != null) {
                tvDialogAnswer.setText(UtilHelper.fromHtml(getString(R.string.str_answer) + " " + UtilHelper.fromHtml(model.CURRENT_QUESTION.Answer)));
            }

            final Button btnDialogGameOverLike = (Button) dialog.findViewById(R.id.btnDialogGameOverLike);
            final Button btnDialogGameOverDislike = (Button) dialog.findViewById(R.id.btnDialogGameOverDislike);

            // One vote per dialog: either button disables both. The count shown is the fetched
            // count plus one, without waiting for the server.
            btnDialogGameOverLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnDialogGameOverDislike.setEnabled(false);
                    btnDialogGameOverLike.setEnabled(false);
                    btnDialogGameOverDislike.setAlpha(0.7f);
                    btnDialogGameOverLike.setAlpha(0.7f);
                    addLike();
                    ((TextView) dialog.findViewById(R.id.tvDialogGameOverLike)).setText(String.valueOf(num_of_Like + 1));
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
                    ((TextView) dialog.findViewById(R.id.tvDialogGameOverDislike)).setText(String.valueOf(num_of_Dislike + 1));
                }
            });
        } catch (Exception e) { Log.e("ShowReview Exception", e.toString());}
    }
    /**
     * Shows the between-questions dialog with the result and reward, replacing any open dialog.
     * Next moves to the next question. End closes the game: mode "3" ends with the total points,
     * and other modes end with the level reward.
     */
    private void ShowDialogNext(Boolean Correct) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_next);
        dialog.setCanceledOnTouchOutside(false);

        // Correct is true when called from Correct. A zero or negative reward is still titled as
        // not correct, while false always means a wrong answer.
        if (Correct) {
            if (EARNED>0) {
                dialog.setTitle(getString(R.string.str_correct));
                TextView tvDialogNextStatus = (TextView) dialog.findViewById(R.id.tvDialogStatus);
                tvDialogNextStatus.setText(getString(R.string.str_correct));

            } else {
                dialog.setTitle(getString(R.string.str_notcorrect));
                TextView tvDialogNextStatus = (TextView) dialog.findViewById(R.id.tvDialogStatus);
                tvDialogNextStatus.setText(getString(R.string.str_notcorrect));
            }
        } else {
            dialog.setTitle(getString(R.string.str_wrong_answer));
            TextView tvDialogNextStatus = (TextView) dialog.findViewById(R.id.tvDialogStatus);
            tvDialogNextStatus.setText(getString(R.string.str_wrong_answer));
        }

        TextView tvNextOdul = (TextView) dialog.findViewById(R.id.tvDialogNextOdul);
        Button btnNext = (Button) dialog.findViewById(R.id.btnDialogNextNext);
        Button btnEnd = (Button) dialog.findViewById(R.id.btnDialogNextEnd);

        showReview(dialog);


        // In a duel the End button is hidden and the connecting timeout is cancelled, since the
        // duel is clearly running.
        if(IsDuello) {
            btnEnd.setVisibility(View.GONE);
            duelloConnectingTimeoutTimer.cancel();
        }

        // Mode "3" shows a "+" before the reward when the level reward is positive, and removes
        // both thousands separators.
        if(UtilHelper.settings.GameMode.equals("3")) {
            if (model.LeveltoOdul() > 0) {
                tvNextOdul.setText("+ " + UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(EARNED).replace(',', ' ').replace('.', ' ') + " "));
            } else {
                tvNextOdul.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(EARNED).replace(',', ' ').replace('.',' ') + " "));
            }
        } else {
            tvNextOdul.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(EARNED).replace(',', ' ') + " "));
        }



        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Next(false);
                dialog.dismiss();
            }
        });

        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                trackScreen("dialogNext_EndGame");
                dialog.dismiss();
                if(UtilHelper.settings.GameMode.equals("3")) {
                    EndGame(TOTAL_POINTS, getString(R.string.str_left_competition), false, false);
                } else {
                    Wrong(model.LeveltoOdul(), getString(R.string.str_left_competition2), false, false);
                }
            }
        });



        // The dialog cannot be dismissed with back, so the player must choose Next or End.
        dialog.setCancelable(false);
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Called in solo games after the answer animation to bank EARNED and decide what follows. In
     * mode "3" the game ends when the free wrong answers are used up, when the last question is
     * done or when time has run out. In other modes the last question ends with the top reward.
     * Otherwise the next-question dialog opens, and any exception is swallowed.
     */
    public void Correct() {
        try {
            TOTAL_POINTS += EARNED;

            // For example, with 3 free wrong answers the game ends on the third wrong answer, even
            // if correct answers were given in between.
            if(UtilHelper.settings.GameMode.equals("3") && WRONGN>=model.freeWrongAnswers){ //all free wrong answers are used, end the game
                 EndGame(TOTAL_POINTS, getString(R.string.str_left_competition2),false,false);
            } else  if(UtilHelper.settings.GameMode.equals("3") && (model.LEVEL == model.QUESTIONS.size() || TIME<1)){//if last Q or timeout; then end game.
                TvInfoTotalPoints.setText(getString(R.string.str_info_total_ponts) + " " + String.valueOf(TOTAL_POINTS));
                EndGame(TOTAL_POINTS, "", false, false);
            } else if (!UtilHelper.settings.GameMode.equals("3") && model.LEVEL == model.QUESTIONS.size() ) {
                // Ends the game with the last entry of model.Rewards, the highest prize, through
                // Wrong.
                Wrong(model.Rewards[model.Rewards.length-1], getString(R.string.str_won_grand_prize), false, true);
            } else {
                if(UtilHelper.settings.GameMode.equals("3")){
                    TvInfoTotalPoints.setText(getString(R.string.str_info_total_ponts) + " " + String.valueOf(TOTAL_POINTS));
                    ShowDialogNext(true);
                } else {
                    ShowDialogNext(true);
                }
            }

        } catch (Exception e) {
        }

        infoLog();
    }

    /**
     * Ends the game at most once, because STARTED is cleared here and checked first. It builds the
     * result dialog views, submits the score, and 700 ms later opens GameOver, which finishes this
     * activity. The dialog's score-position text is read from there and may have been filled by
     * getScorePosition.
     */
    public void EndGame(int Odul, String title, Boolean newTitle, final Boolean showUserName) {
        try {
            if (!STARTED) return;
            STARTED = false;

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.activity_gameover);
            dialog.setCanceledOnTouchOutside(false);

            TextView tvScorePos = (TextView) dialog.findViewById(R.id.TvDialogGameOverScorePos);
            TextView tvOdul = (TextView) dialog.findViewById(R.id.tvDialogGameOverOdul);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.TvDialogGameOverTitle);
            TextView tvTitle2 = (TextView) dialog.findViewById(R.id.TvDialogGameOverTitle2);
            Button btnNewGame = (Button) dialog.findViewById(R.id.btnDialogGameOverNewGame);
            Button btnMain = (Button) dialog.findViewById(R.id.btnDialogGameOverMain);
            Button btnShare = (Button) dialog.findViewById(R.id.btnDialogGameOverShare);
            Button btnMinimize = (Button) dialog.findViewById(R.id.btnDialogMinimize);

            TextView tvTime = (TextView) dialog.findViewById(R.id.TvDialogGameOverTime);
            tvScorePos.setVisibility(View.GONE);
            showReview(dialog);

            // In a duel, ending also tells the opponent this player is done, with the final "D"
            // status.
            if(IsDuello) {
                SendCorrect(model.LEVEL + 1);
                DUELLO_STATUS.setMyStatus("D");
                btnNewGame.setText(getText(R.string.str_duello_new));
                duelloConnectingTimeoutTimer.cancel();
            }

            tvTitle2.setText(localDataHelper.GetData(LocalDataHelper.KeyGuestName));

            // Sharing is offered only for a reward of at least 1000.
            if (Odul < 1000) {
                btnShare.setVisibility(View.GONE);
            } else {
                btnShare.setVisibility(View.VISIBLE);
            }

            // The clock text uses hours and minutes, two spaces, then day-month-year, and its
            // digits are localised.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm  dd-MM-yyyy");
            Calendar cal = Calendar.getInstance();
            tvTime.setText(UtilHelper.convertNumbersToLocale(dateFormat.format(cal.getTime())));
            tvTitle.setText(title);
            tvOdul.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(Odul).replace(',', ' ')));

            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(dialog);
                }
            });
            btnMinimize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    minimize(dialog);
                }
            });

            btnNewGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();

                    // The New Game button repeats the same limit check as onCreate. It sends the
                    // player to the store if over limit, and otherwise starts a rematch or a new
                    // solo game.
                    if ((!IsDuello && UtilHelper.isOverLimit(0)) || (IsDuello && UtilHelper.isDuelWeekOverLimit(0)) || (IsDuello && UtilHelper.isDuelDayOverLimit(0))) {
                        trackEvents("OverLimit");
                        Intent i = new Intent(GameActivity3.this, StoreActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        if (IsDuello) {
                            PreparingDuello();
                            StartDuello();
                        } else {
                            NewGame();
                        }
                    }
                }
            });

            btnMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });

            // The dialog can be cancelled with back but not by touching outside. Cancelling starts
            // a new solo game, or closes the screen in a duel.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog2) {
                    dialog.dismiss();
                    if ((!IsDuello && UtilHelper.isOverLimit(0)) || (IsDuello && UtilHelper.isDuelWeekOverLimit(0)) || (IsDuello && UtilHelper.isDuelDayOverLimit(0))) {
                        trackEvents("OverLimit");
                        Intent i = new Intent(GameActivity3.this, StoreActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        if (!IsDuello) {
                            NewGame();
                        } else {
                            finish();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e("dialogWrong error", e.toString());
        }


        // A duel reports MyWin and the opponent id with a random duel game id, while a solo game
        // reports only its points. Exceptions are only logged.
        try {
            if (IsDuello) {
                SubmitDuelScore(Odul, DUELLO_STATUS.MyWin, DUELLO_META.OpponentUserId,  UtilHelper.Random());
            } else {
                SubmitScore(Odul);
            }
        } catch (Exception e) {
            Log.e("SubmitScore error", e.toString());
        }


        // The 700 ms delay lets the submission start before GameOver replaces this screen. The
        // isFinishing check skips it if the screen is already closing.
        try {
            // open the game over screen after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        try {
                            ShowGameOverActivity(Odul, title, newTitle, showUserName);
                        } catch (Exception e) {
                            Log.e("dialogWrong error", e.toString());
                        }
                    }
                }
            }, 700);
        } catch (Exception e) {
            Log.e("dialogWrong error", e.toString());
        }

    }

    /**
     * Ends the game with a given reward and title. Solo mode "3" is the exception: a wrong answer
     * there only opens the next-question dialog and the game goes on. Otherwise it works like
     * EndGame, but it does not report "D" to the opponent, it shows the guest name only when
     * showUserName is true, and it opens GameOver after 900 ms.
     */
    public void Wrong(int Odul, String title, Boolean newTitle, final Boolean showUserName) {

        if(! IsDuello && UtilHelper.settings.GameMode.equals("3")){
            ShowDialogNext(false);
            return;
        }

        try {
            // There is no STARTED check here, so every call rebuilds the dialog and submits again,
            // as far as the score methods allow.
            STARTED = false;

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.activity_gameover);
            dialog.setCanceledOnTouchOutside(false);

            TextView tvScorePos = (TextView) dialog.findViewById(R.id.TvDialogGameOverScorePos);
            TextView tvOdul = (TextView) dialog.findViewById(R.id.tvDialogGameOverOdul);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.TvDialogGameOverTitle);
            TextView tvTitle2 = (TextView) dialog.findViewById(R.id.TvDialogGameOverTitle2);
            Button btnNewGame = (Button) dialog.findViewById(R.id.btnDialogGameOverNewGame);
            Button btnMain = (Button) dialog.findViewById(R.id.btnDialogGameOverMain);
            Button btnShare = (Button) dialog.findViewById(R.id.btnDialogGameOverShare);
            Button btnMinimize = (Button) dialog.findViewById(R.id.btnDialogMinimize);

            TextView tvTime = (TextView) dialog.findViewById(R.id.TvDialogGameOverTime);
            tvScorePos.setVisibility(View.GONE);
            showReview(dialog);

            if(IsDuello) {
                btnNewGame.setText(getText(R.string.str_duello_new));
                duelloConnectingTimeoutTimer.cancel();
            }

            // The guest name is shown only when the caller asks for it. EndGame always shows it.
            if (showUserName) {
                tvTitle2.setText(localDataHelper.GetData(LocalDataHelper.KeyGuestName));
            } else {
                tvTitle2.setText("");
            }

            if (Odul < 1000) {
                btnShare.setVisibility(View.GONE);
            } else {
                btnShare.setVisibility(View.VISIBLE);
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm  dd-MM-yyyy");
            Calendar cal = Calendar.getInstance();
            tvTime.setText(UtilHelper.convertNumbersToLocale(dateFormat.format(cal.getTime())));
            tvTitle.setText(title);
            tvOdul.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(Odul).replace(',', ' ')));

            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(dialog);
                }
            });
            btnMinimize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    minimize(dialog);
                }
            });

            btnNewGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();

                    if ((!IsDuello && UtilHelper.isOverLimit(0)) || (IsDuello && UtilHelper.isDuelWeekOverLimit(0)) || (IsDuello && UtilHelper.isDuelDayOverLimit(0))) {
                        trackEvents("OverLimit");
                        Intent i = new Intent(GameActivity3.this, StoreActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        if (IsDuello) {
                            PreparingDuello();
                            StartDuello();
                        } else {
                            NewGame();
                        }
                    }
                }
            });

            btnMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog2) {
                    dialog.dismiss();
                    if ((!IsDuello && UtilHelper.isOverLimit(0)) || (IsDuello && UtilHelper.isDuelWeekOverLimit(0)) || (IsDuello && UtilHelper.isDuelDayOverLimit(0))) {
                        trackEvents("OverLimit");
                        Intent i = new Intent(GameActivity3.this, StoreActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        if (!IsDuello) {
                            NewGame();
                        } else {
                            finish();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e("dialogWrong error", e.toString());
        }


        try {
            if (IsDuello) {
                SubmitDuelScore(Odul, DUELLO_STATUS.MyWin, DUELLO_META.OpponentUserId,  UtilHelper.Random());
            } else {
                SubmitScore(Odul);
            }
        } catch (Exception e) {
            Log.e("SubmitScore error", e.toString());
        }


        try {
            // open the game over screen after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        try {
                            ShowGameOverActivity(Odul, title, newTitle, showUserName);
                        } catch (Exception e) {
                            Log.e("dialogWrong error", e.toString());
                        }
                    }
                }
            }, 900);
        } catch (Exception e) {
            Log.e("dialogWrong error", e.toString());
        }

    }

    /**
     * Passes the final question, answer, reward, title and review counts to GameOver and then
     * finishes this screen. It reads the score-position text from the current dialog, so it must
     * run after EndGame or Wrong has built that dialog.
     */
    private void ShowGameOverActivity(int odul, String title, Boolean newTitle, final Boolean showUserName) {
        Intent intent = new Intent(this, GameOver.class);
        intent.putExtra("CURRENT_QUESTION", model.CURRENT_QUESTION.Text);
        intent.putExtra("CURRENT_ANSWER", model.CURRENT_QUESTION.Answer);
        intent.putExtra("odul", odul);
        intent.putExtra("Title", title);
        intent.putExtra("showUserName", showUserName);
        intent.putExtra("IsDuello", IsDuello);
        intent.putExtra("QUESTION_ID", model.CURRENT_QUESTION.Id);
        intent.putExtra("num_of_True", num_of_True);
        intent.putExtra("num_of_False", num_of_False);
        intent.putExtra("num_of_Like", num_of_Like);
        intent.putExtra("num_of_Dislike", num_of_Dislike);
        intent.putExtra("ScorePosition", ((TextView) dialog.findViewById(R.id.TvDialogGameOverScorePos)).getText());
        startActivity(intent);
        finish();
    }

    /**
     * Fills the first empty answer slot with its expected letter. Each use spends one
     * JOKER_SEYIRCI, lowers the model's reward and raises numOfFirstLettersOpenedInThisWord. If
     * this leaves the answer complete, it is checked at once.
     */
    public void JokerOpenFirstLetter(View v) {
        // opens the first empty letter of the answer

        if (model == null) {
            return;
        } else if (model.JOKER_SEYIRCI <= 0) {
            // When no uses are left, a press only dims the button again, even while no question is
            // open.
            v.setAlpha(0.3f);
            return;
        } else if (!CLICKABLE) {
            return;
        }
        trackScreen("JokerOpenFirstLetter");
        // The use is spent before the slots are scanned, so the count drops even if every slot is
        // already filled.
        model.JOKER_SEYIRCI -= 1;
        TvJokerSeyirciCount.setText(String.valueOf(model.JOKER_SEYIRCI));


        if (model.JOKER_SEYIRCI == 0) {
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerSeyirci, 1f, DEACTIVEALPHA, 150, 0);
            TvJokerSeyirciCount.setText("");
        }
        // In a duel the opponent is told so UsedJokerListener can update their indicator.
        if (IsDuello) {
            SendUsedJoker(Constants.JokerSeyirci);
        }
        int p = 0;
        for (int i = 0; i < Letters.size(); ++i) { //count opened letters
            if (Letters.get(i) instanceof Button) {
                Button btnTag = Letters.get(i);
                if (btnTag.getText() != "") p++;
            }
        }

        if (p != Letters.size())
            for (int i = 0; i < Letters.size(); ++i) {
                if (Letters.get(i) instanceof Button) {
                    Button btnTag = Letters.get(i);
                    if (btnTag.getText() == "") {
                        btnTag.setText(btnTag.getTag().toString());

                        AnimationHelper.StartBasicAlphaAnimation(btnTag, 0.5f, 1f, 150, 0);
                        btnTag.setTextColor(ContextCompat.getColor(UtilHelper.context, R.color.letter_joker));
                        // Each opened first letter lowers the model's level reward, while
                        // numOfFirstLettersOpenedInThisWord adds payedAmount back through
                        // updateWordPoint.
                        model.LeveltoOdulDecrease();
                        numOfFirstLettersOpenedInThisWord++;


                        break;
                    }
                }
            }
        updateFreeUsageRow();
        updateWordPoint ();


        // The answer is checked once p reaches Letters.size() - 1. For example, a 5-letter answer
        // is checked when p is 4 or more.
        if (p >= Letters.size() - 1) {
            isCorrectLetters();
        }
        else {
            // This header flash depends on the letter-opening joker's game-wide count, which this
            // joker does not change.
            if(numOfLettersOpenedTotal>model.freeLetters) {
                TvSoruXal.setBackgroundResource(R.drawable.animation_openletter);
                CustomAnimationDrawable mCustomDrawable = new CustomAnimationDrawable((AnimationDrawable) TvSoruXal.getBackground()) {
                    @Override
                    public void onAnimationFinish() {
                        TvSoruXal.setBackgroundResource(R.drawable.game_question_header);
                    }
                };
                mCustomDrawable.start();
            }
        }
        infoLog();
    }

    /**
     * Sets a label, a percent text and a progress value. Labels longer than 33 characters are cut
     * to 33 plus "...", and a point of 45 shows as "%45".
     */
    public void SetBarText(TextView TVOp, TextView TVYuzde, ProgressBar Bar, int point, String Text) {
        if (Text.length() > 33) {
            Text = Text.substring(0, 33) + "...";
        }
        TVOp.setText(Text);
        TVYuzde.setText("%" + String.valueOf(point));
        Bar.setProgress(point);
    }

    /**
     * Clears every typed letter but keeps joker-opened slots, then highlights the first empty
     * slot. It does nothing before ToAnswer has set openedLettersBtn, and exceptions are ignored.
     */
    public void ClearLetters(View v) {
        try {
            if (Letters != null && openedLettersBtn != null) // check it first
            {
                Button btnTag;
                boolean first = true;
                for (int i = 0; i < Letters.size(); ++i) {
                    if (Letters.get(i) instanceof Button) {
                        btnTag = Letters.get(i);
                        btnTag.setBackgroundResource(R.drawable.empty_letter);
                        if (!openedLettersBtn.contains(btnTag))
                            btnTag.setText("");

                        if (btnTag.getText().equals("") && first) {
                            first = false;
                            btnTag.setBackgroundResource(R.drawable.empty_letter_active);
                        }
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    // clear the previous entry.
    public void ClearLastLetter(View v) {
        // Scans from the end for the last slot that is not joker-opened and has a letter, or else
        // slot 0. It clears that slot and highlights it. For example, with slots K (joker), A, B
        // and two empty ones, B at index 2 is cleared and highlighted.
        try {
            if (Letters != null && openedLettersBtn != null) // check it first
            {
                Button btnTag;
                for (int i = Letters.size() - 1; i >= 0; --i) {
                    if (Letters.get(i) instanceof Button) {
                        btnTag = Letters.get(i);
                        btnTag.setBackgroundResource(R.drawable.empty_letter);
                        if (!openedLettersBtn.contains(btnTag) && (i == 0 || !btnTag.getText().equals(""))) {
                            last_cleared = i;
                            btnTag.setText("");
                            break;
                        }
                    }
                }
                // The slot at last_cleared is highlighted again unless a joker opened it. When
                // nothing was cleared, the value from ToAnswer or an earlier clear is used.
                btnTag = Letters.get(last_cleared);
                if (!openedLettersBtn.contains(btnTag))
                    btnTag.setBackgroundResource(R.drawable.empty_letter_active);

            }

        } catch (Exception e) {
        }
    }

    /**
     * Submit button. Clearing CLICKABLE first makes a second tap, or a joker, do nothing while the
     * answer is being judged.
     */
    public void checkLetters(View v) {

        if (!CLICKABLE) {
            return;
        }

        CLICKABLE = false;
        TimeStop2();

        isCorrectLetters();
    }

    /**
     * Judges the slots once: it closes input and stops the spelling clock, whether the word was
     * submitted, completed by a joker or timed out. It disables the open-letter and answer
     * buttons and, in a duel, reports this player as answered once and shows a waiting overlay
     * until the opponent answers. It counts slots whose text matches the tag, sends a correct or
     * wrong review, and goes to ProcessCorrect or ProcessWrong. It always returns false.
     */
    public boolean isCorrectLetters() {
        CLICKABLE = false;
        TimeStop2();
        Button btnAnswer = (Button) findViewById(R.id.btnOpenLetter);
        btnAnswer.setEnabled(false);
        btnAnswer = (Button) findViewById(R.id.btnAnswer);
        btnAnswer.setEnabled(false);

        if (IsDuello) {
            // Only the first judgement per question sends the answered event, because
            // DUELLO_STATUS is renewed only in Next.
            if (!DUELLO_STATUS.IsMyAnswered) {
                DUELLO_STATUS.IsMyAnswered = true;
                // send answered for first time.
                if (model != null)
                    SendAnswered(model.LEVEL + 1);
            }
            if (!DUELLO_STATUS.IsOpponentAnswered) {
                LayoutOverlay.setVisibility(View.VISIBLE);
                ImgOverlayLogo.setVisibility(View.GONE);
                LayoutOverlay.setAlpha(0.7f);
                TvOverlayText.setText(getString(R.string.str_opponentanswerwaiting));
                mShimmerOverlay.start(TvOverlayText);
            } else {
                LayoutOverlay.setVisibility(View.GONE);
                mShimmerOverlay.cancel();
            }
        }

        int correctLetterCount = 0;
        try {
            if (Letters != null) // check it first
            {
                for (int i = 0; i < Letters.size(); ++i) {
                    if (Letters.get(i) instanceof Button) {
                        Button btnTag = Letters.get(i);
                        // Both sides are upper-cased with the game locale, so lower-case input
                        // still matches.
                        if (btnTag.getText().toString().toUpperCase(locale).equals(btnTag.getTag().toString().toUpperCase(locale))) {
                            correctLetterCount += 1;
                            btnTag.setTextColor(ContextCompat.getColor(UtilHelper.context, R.color.color_green));
                        } else {
                            btnTag.setTextColor(Color.RED);
                        }
                    }
                }
            }

        } catch (Exception e) {
        }


        // The counts are cleared so the next review response fills them for this question.
        num_of_True=0;
        num_of_False=0;
        num_of_Like=0;
        num_of_Dislike=0;

        // Every slot must match. A single wrong or empty slot makes the whole answer wrong.
        if (correctLetterCount >= Letters.size() ) {
            //right text
            addReview(PwmEnumQuizReviewType.CORRECT_ANSWER, model.CURRENT_QUESTION.Id);

            ProcessCorrect();
        } else {
            // wrong text
            addReview(PwmEnumQuizReviewType.WRONG_ANSWER, model.CURRENT_QUESTION.Id);
            // While time remains, the reward is lowered twice for each slot not opened by a joker.
            // For example, a 6-letter answer with 2 joker letters gives (6 - 2) / 0.5 = 8
            // decreases. On timeout, or when judged before ToAnswer, the reward is reduced with
            // LeveltoOdulGameEnd instead.
            if(openedLettersBtn!=null && TIME>0) {
                for(int i=0; i<(Letters.size()-openedLettersBtn.size())/0.5;++i) {//lower the reward twice for every letter not opened by a joker
                    model.LeveltoOdulDecrease();
                }
            } else {
                model.LeveltoOdulGameEnd();
            }
            ProcessWrong();
        }

        updateRowHeader();

        return false;
    }

    /**
     * Opens a random empty slot, limited to freeLetters + payedLetters uses per game. For example,
     * with 2 free and 3 paid, the fifth use disables the button and a sixth press does nothing.
     * Opens inside the free allowance raise numOfFreeLettersOpenedInThisWord. The answer is
     * checked once the word is complete.
     */
    public void JokerOpenLetter(View v) {

        // This check runs before CLICKABLE or model are looked at, and it does not need an open
        // question.
        if ((numOfLettersOpenedTotal + 1 ) > (model.payedLetters+model.freeLetters)) {
            return;
        }
        else if ((numOfLettersOpenedTotal + 1 ) == (model.payedLetters+model.freeLetters)) {
            v.setEnabled(false);
            v.setAlpha(.3f);

        }
        else {
            v.setEnabled(true);
            v.setAlpha(1f);

        }
        trackScreen("JokerOpenLetter");
        if (IsDuello) {
            SendUsedJoker(Constants.JokerHarfAc);
        }
        // opens a random empty letter
        int p = 0;
        for (int i = 0; i < Letters.size(); ++i) { //count opened letters
            if (Letters.get(i) instanceof Button) {
                Button btnTag = Letters.get(i);
                if (btnTag.getText() != "") p++;
            }
        }

        // Picks random slot indices until an empty one is found, giving up after a million tries.
        Random rd = new Random();
        if (p != Letters.size())
            for (int i = 0; i < 1000000; ++i) {
                int aranan = rd.nextInt(Letters.size());
                if (Letters.get(aranan) instanceof Button) {
                    Button btnTag = Letters.get(aranan);
                    if (btnTag.getText() == "") {
                        btnTag.setText(btnTag.getTag().toString());

                        AnimationHelper.StartBasicAlphaAnimation(btnTag, 0.5f, 1f, 150, 0);
                        btnTag.setTextColor(ContextCompat.getColor(UtilHelper.context, R.color.letter_joker));
                        model.LeveltoOdulDecrease();
                        // A letter counts as free only while the game-wide count is still below
                        // model.freeLetters. The count goes up after this check, so the first
                        // freeLetters opens are free.
                        if (numOfLettersOpenedTotal < model.freeLetters) numOfFreeLettersOpenedInThisWord++; // still within the free letters
                        numOfLettersOpenedTotal ++;


                        break;
                    }
                }
            }

        updateFreeUsageRow();
        updateWordPoint();

        if (p >= Letters.size() - 1) { // the word is complete
            isCorrectLetters(); // check answer;
        }
        else {
            // Once the free allowance is used up, the prize header flashes on each paid open, then
            // returns to its normal background when the animation ends.
            if(numOfLettersOpenedTotal>model.freeLetters) {
                TvSoruXal.setBackgroundResource(R.drawable.animation_openletter);
                CustomAnimationDrawable mCustomDrawable = new CustomAnimationDrawable((AnimationDrawable) TvSoruXal.getBackground()) {
                    @Override
                    public void onAnimationFinish() {
                        TvSoruXal.setBackgroundResource(R.drawable.game_question_header);
                    }
                };
                mCustomDrawable.start();
            }
        }
        infoLog();
    }

    /**
     * Keyboard key handler. It writes the pressed key's letter into the first empty slot and moves
     * the highlight to the next empty slot. When all slots are full, the press does nothing.
     */
    public void LetterClick(View v) {

        if (Letters != null) // check it first
        {
            Button btnTag;
            for (int i = 0; i < Letters.size(); ++i) {
                if (Letters.get(i) instanceof Button) {
                    btnTag = Letters.get(i);

                    if (btnTag.getText().equals("")) {
                        btnTag.setBackgroundResource(R.drawable.empty_letter);
                        btnTag.setText(((Button) v).getText().toString());
                        for (int i2 = i + 1; i2 < Letters.size(); ++i2) {
                            btnTag = Letters.get(i2);
                            if (btnTag.getText().equals("")) {
                                btnTag.setBackgroundResource(R.drawable.empty_letter_active);
                                break;
                            }
                        }
                        break;
                    }
                }
            }

        }
    }

    /**
     * The 50/50 joker. It is used once per available use while a question is open, reports the use
     * in a duel, spends one use, dims its button and hands the current question to
     * JokerHelper.YariYariya.
     */
    public void JokerYariYariya(View v) {
        if (model == null) {
            return;
        } else if (model.JOKER_YUZDEELLI < 1) {
            return;
        } else if (!CLICKABLE) {
            return;
        }
        trackScreen("dialogHelp50/50");

        if (IsDuello) {
            SendUsedJoker(Constants.JokerYuzdeElli);
        }
        model.JOKER_YUZDEELLI -= 1;

        AnimationHelper.StartBasicAlphaAnimation(BtnJokerYuzdeElli, 1f, DEACTIVEALPHA, 150, 0);

        JokerHelper jokerHelper = new JokerHelper(this);
        jokerHelper.YariYariya(model.CURRENT_QUESTION);
        List<Button> btns = new ArrayList<Button>();

        for (int i = 0; i < btns.size(); i++) {
            Button btn = btns.get(i);
            Animation a = AnimationHelper.SetAlphaAnimation(1f, DEACTIVEALPHA, 300, 0);
            btn.startAnimation(a);
            btn.setEnabled(false);
        }
    }

    /**
     * The phone joker. It pauses the question clock, spends one use and opens a dialog that shows
     * a calling text first, then the hint from JokerHelper.TelefonCevap. OK closes the dialog and
     * restarts the clock.
     */
    public void JokerTelefon(View v) throws InterruptedException {
        if (model == null) {
            return;
        } else if (model.JOKER_TELEFON == 0) {
            return;
        } else if (!CLICKABLE) {
            return;
        }
        trackScreen("dialogHelpPhone");
        // PAUSE makes GameTimerTask skip its ticks, so the clock stands still while the dialog is
        // open.
        PAUSE = true;
        model.JOKER_TELEFON -= 1;
        TvJokerTelefonCount.setText(String.valueOf(model.JOKER_TELEFON));
        if (model.JOKER_TELEFON == 0) {
            AnimationHelper.StartBasicAlphaAnimation(BtnJokerTelefon, 1f, DEACTIVEALPHA, 150, 0);
            TvJokerTelefonCount.setText("");
        }


        final JokerHelper jokerHelper = new JokerHelper(this);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_phone);
        dialog.setCanceledOnTouchOutside(false);
        final TextSwitcher textSwitcher = (TextSwitcher) dialog.findViewById(R.id.textSwitcherDialogPhoneText);
        // A TextSwitcher needs two child views to switch between.
        textSwitcher.addView(CreateTextView());
        textSwitcher.addView(CreateTextView());
        textSwitcher.setText(getString(R.string.str_calling));
        // An animation from alpha 1 to 1 changes nothing on screen. It only delays the hint, which
        // its end listener swaps in after the calling text.
        AlphaAnimation in = AnimationHelper.SetAlphaAnimation(1f, 1f, 1200, 0);
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textSwitcher.setText("");
                textSwitcher.setText(UtilHelper.fromHtml(jokerHelper.TelefonCevap(model.CURRENT_QUESTION)));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        textSwitcher.startAnimation(in);
        Button btnOk = (Button) dialog.findViewById(R.id.btnDialogPhoneOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                PAUSE = false;
            }
        });

        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Builds a centred, white, 13-unit, multi-line TextView with a 20-pixel top margin, used for
     * the phone dialog's text switcher.
     */
    public TextView CreateTextView() {
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextSize(13);
        tv.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 20, 0, 0);
        tv.setLayoutParams(layoutParams);
        tv.setSingleLine(false);
        return tv;
    }

    /**
     * Stops the question clock and drops both references, so the next Next schedules a new Timer.
     * Calling it twice is harmless because of the null checks.
     */
    public void TimeStop() {
        if (zamanlayici != null) {
            zamanlayici.cancel();
            zamanlayici = null;
        }
        if (gameTimerTask != null) {
            gameTimerTask.cancel();
            gameTimerTask = null;
        }

    }

    /**
     * Stops the spelling clock by cancelling zamanlayici2 and gameTimerTask2.
     */
    public void TimeStop2() {
        if (zamanlayici2 != null) {
            zamanlayici2.cancel();
            zamanlayici2 = null;
        }
        if (gameTimerTask2 != null) {
            gameTimerTask2.cancel();
            gameTimerTask2 = null;
        }
    }

    /**
     * The question clock. Each tick runs on the UI thread: it skips while PAUSE is set, checks the
     * connection in a duel, adds TIME_INC to TIME, redraws the m:ss text and ring, and calls
     * GameOver at zero.
     */
    class GameTimerTask extends TimerTask {

        int min = 0;
        int sec = 0;

        public void run() {
            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  if (PAUSE) return;
                                  if (IsDuello) CheckInternet();
                                  // A TIME_INC of 0, set in a paused solo game, keeps the tick
                                  // running but freezes the count.
                                  TIME += TIME_INC;
                                  min = TIME / 60;
                                  sec = TIME % 60;
                                  if (sec > 9) {
                                      TvTime.setText(UtilHelper.convertNumbersToLocale(String.valueOf(min) + ":" + String.valueOf(sec)));
                                  } else {
                                      TvTime.setText(UtilHelper.convertNumbersToLocale(String.valueOf(min) + ":0" + String.valueOf(sec)));
                                  }
                                  circularProgressBar.setProgress(TIME);

                                  // At zero the question-refresh dialog is dismissed first, so it
                                  // cannot act on a finished question.
                                  if (TIME <= 0) {
                                      if (dialogBonus != null) dialogBonus.dismiss();

                                      GameOver();
                                  }
                              }
                          }
            );
        }
    }
    /**
     * The spelling clock. It counts TIME2 down from 30 and shows only the seconds. It calls
     * GameOver once at zero and then sets PAUSE2, so later ticks do nothing.
     */
    class GameTimerTask2 extends TimerTask {

        int min = 0;
        int sec = 0;

        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PAUSE2) return;
                    if (IsDuello) CheckInternet();
                    TIME2 += TIME_INC;
                    sec = TIME2;
                    TvTime.setText(UtilHelper.convertNumbersToLocale(String.valueOf(sec)));
                    circularProgressBar.setProgress(TIME2);

                    if (TIME2 <= 0) {
                        if (dialogBonus != null) dialogBonus.dismiss();

                        GameOver();
                        PAUSE2 = true;
                        return;
                    }

                }
            });
        }
    }
    /**
     * Marks the CiftCevap joker as used for the rest of the game and sets model.USEABLE_CIFTCEVAP.
     * It does not check CLICKABLE, so it can be used between questions.
     */
    public void JokerCiftCevap(View v) {
        if (model == null) {
            return;
        } else if (!model.JOKER_CIFTCEVAP) {
            return;
        }
        trackScreen("iconHelp2Answers");
        if (IsDuello) {
            SendUsedJoker(Constants.JokerCiftCevap);
        }
        model.USEABLE_CIFTCEVAP = true;
        model.JOKER_CIFTCEVAP = false;
        AnimationHelper.StartBasicAlphaAnimation(BtnJokerCiftCevap, 1f, DEACTIVEALPHA, 150, 0);
    }

    /**
     * Shows a video ad through the shared AdHelper. When the ad closes, the question is replaced.
     * Without a reward only the clock is restarted. Each call replaces the callback, so the last
     * call decides what happens.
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
                // Without a reward the question stays and the question clock, paused by
                // JokerQuestionRefresh, starts again.
                PAUSE = false;
            }
        });

        adHelper.ShowAdPopup("video", 0);
    }

    /**
     * Same as ShowVideoAd but with the "game" popup ad. Both end in ChangeQuestion or in
     * restarting the clock.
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
     * The question-refresh joker. It pauses the clock and opens a dialog that cannot be cancelled,
     * with a popup button and an optional video button. Either button spends one use and then
     * changes the question directly or after an ad, depending on the remove-ad purchase and ad
     * config.
     */
    public void JokerQuestionRefresh(View v) {
        if (model == null) {
            return;
        } else if (model.JOKER_QUESTIONREFRESH == 0) {
            return;
        } else if (!CLICKABLE) {
            return;
        }
        trackScreen("iconHelpChangeQ");
        PAUSE = true;
        dialogBonus = new Dialog(this);
        dialogBonus.setCancelable(false);
        dialogBonus.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBonus.setContentView(R.layout.dialog_confirm);
        Button btnPopup = (Button) dialogBonus.findViewById(R.id.dialogrefresh_btnPopup);
        Button btnVideo = (Button) dialogBonus.findViewById(R.id.dialogrefresh_btnVideo);

        // With a single use left, the popup button is disabled unless the video button is hidden
        // by config. For example, at count 1 with video enabled, only the video button works.
        if (model.JOKER_QUESTIONREFRESH > 1) {
            btnPopup.setEnabled(true);
            btnPopup.setAlpha(1f);
        } else {
            Log.i("advert REFRESH","false");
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
            public void onClick(View arg0) {
                model.JOKER_QUESTIONREFRESH -= 1;
                dialogBonus.dismiss();
                trackScreen("dialogHelpChangeQ_buttonChangeQ");
                TvJokerQuestionRefreshCount.setText(String.valueOf(model.JOKER_QUESTIONREFRESH));
                if (model.JOKER_QUESTIONREFRESH == 0) {
                    BtnJokerQuestionRefresh.setEnabled(false);
                    AnimationHelper.StartBasicAlphaAnimation(BtnJokerQuestionRefresh, 1f, DEACTIVEALPHA, 150, 0);
                    TvJokerQuestionRefreshCount.setText("");
                }

                // A remove-ad purchase skips both ad types. Otherwise the video ad comes first,
                // then the popup ad, then a direct change.
                if(!BillingHelper.GetCurrentStatus().IsBuyRemoveAd && ConfigHelper.QRefreshAdinVideo) {
                    ShowVideoAd(); //video ad -> change question;
                }else if(!BillingHelper.GetCurrentStatus().IsBuyRemoveAd && (ConfigHelper.QRefreshAdmobPopup || ConfigHelper.QRefreshAdinPopup)){
                    ShowPopupAd(); //popup ad -> change question;
                } else {
                    ChangeQuestion();
                    trackScreen("dialogHelpChangeQ_changed");
                }
            }
        });

        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                trackScreen("dialogHelpChangeQ_buttonVideoAD");

                model.JOKER_QUESTIONREFRESH -= 1;

                dialogBonus.dismiss();

                TvJokerQuestionRefreshCount.setText(String.valueOf(model.JOKER_QUESTIONREFRESH));
                if (model.JOKER_QUESTIONREFRESH == 0) {
                    BtnJokerQuestionRefresh.setEnabled(false);
                    AnimationHelper.StartBasicAlphaAnimation(BtnJokerQuestionRefresh, 1f, DEACTIVEALPHA, 150, 0);
                    TvJokerQuestionRefreshCount.setText("");
                }

                if(!BillingHelper.GetCurrentStatus().IsBuyRemoveAd && ConfigHelper.QRefreshAdinVideo) {
                    ShowVideoAd(); //video ad -> change question;
                }else if(!BillingHelper.GetCurrentStatus().IsBuyRemoveAd && (ConfigHelper.QRefreshAdmobPopup || ConfigHelper.QRefreshAdinPopup)){
                    ShowPopupAd(); //popup ad -> change question;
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
     * Replaces the current question 1.5 seconds later through Next(true). resetValues there clears
     * PAUSE, so the clock starts again on the new question.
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
     * Opens the money tree by giving its layout full height and fading it in. IsShowingMoneyTree
     * makes the back button hide it instead of leaving.
     */
    public void ShowMoneyTree(View v) {

        ViewGroup.LayoutParams params = LayoutGameMoneyTree.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        LayoutGameMoneyTree.setLayoutParams(params);

        AnimationHelper.StartBasicAlphaAnimation(LayoutGameMoneyTree, 0, 1f, 550, 0);

        IsShowingMoneyTree = true;

    }

    /**
     * Collapses the money tree to zero height. This is the only method here that clears
     * IsShowingMoneyTree.
     */
    public void HideMoneyTree(View v) {
        ViewGroup.LayoutParams params = LayoutGameMoneyTree.getLayoutParams();
        params.height = 0;

        LayoutGameMoneyTree.setLayoutParams(params);


        IsShowingMoneyTree = false;
    }

    /**
     * Sends an analytics event whose category depends on the mode. For example, "leaveGame" in a
     * duel becomes category "screenGameDuel" with action "sGame_leaveGame".
     */
    public void trackScreen(String str) {
        if (IsDuello) {
            AppController.getInstance().trackEvent("screenGameDuel", "sGame_" + str, "");
        } else {
            AppController.getInstance().trackEvent("screenGame", "sGame_" + str, "");
        }
    }

    /**
     * Same as trackScreen with the "eventsGame" categories and an "eGame_" prefix. For example,
     * "Timeout" in solo becomes "eGame_Timeout".
     */
    public void trackEvents(String str) {
        if (IsDuello) {
            AppController.getInstance().trackEvent("eventsGameDuel", "eGame_" + str, "");
        } else {
            AppController.getInstance().trackEvent("eventsGame", "eGame_" + str, "");
        }
    }

    /**
     * Posts a solo score once per game. It skips a game whose GUID was already posted, and skips
     * when offline or when the login flag is "0". The request's response and errors are ignored,
     * and the GUID is marked as posted right after sending. Question counts are tracked only for a
     * score other than zero.
     */
    public void SubmitScore(Integer points) {
        if (localDataHelper.EqualsData(LocalDataHelper.KeyLastGameGUID, LocalDataHelper.KeyLastPostGameGUID))
            return;
        if (!UtilHelper.isConnected() || localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0"))
            return;
        try {
            PwmReqAddScore requestData = new PwmReqAddScore();

            requestData.setUserId(UtilHelper.GetUserId());
            requestData.setAppId(UtilHelper.GetWebServiceAppId());
            requestData.setPoints(points);
            requestData.setAppVersion(UtilHelper.GetPackageVersionCode());

            WebServiceClientVolley client = new WebServiceClientVolley();
            client.addScore(requestData, new Response.Listener<PwmRespAddScore>(){
                @Override
                public void onResponse(PwmRespAddScore res) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });

            // The GUID is marked as posted when the request is sent, not when it succeeds, so a
            // failed request is not retried for this game.
            localDataHelper.SetData(LocalDataHelper.KeyLastPostGameGUID, localDataHelper.GetData(LocalDataHelper.KeyLastGameGUID));
        } catch (Exception e) {
        }

        // track how many questions were answered in this game
        if(points != 0) {
            // Sent as two events: the total number of answered questions, then the correct and
            // wrong split.
            String s = "TotalNumOfQ: " + String.valueOf(CORRECTN + WRONGN) ;
            trackEvents(s);
            s = "True: " + String.valueOf(CORRECTN) + "   False: " + String.valueOf(WRONGN);
            trackEvents(s);
        }

    }

    /**
     * Posts a duel result with the winner flag, opponent id and duel game id. It uses the same
     * GUID, connection and login checks as SubmitScore, and the response is ignored.
     */
    public void SubmitDuelScore(Integer points, Boolean isWinner, int otherUserId, int duelGameId) {
        if (localDataHelper.EqualsData(LocalDataHelper.KeyLastGameGUID, LocalDataHelper.KeyLastPostGameGUID))
            return;
        if (!UtilHelper.isConnected() || localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0"))
            return;
        try {
            PwmReqAddDuelScore requestData = new PwmReqAddDuelScore();

            requestData.setUserId(UtilHelper.GetUserId());
            requestData.setAppId(UtilHelper.GetWebServiceAppId());
            requestData.setPoints(points);
            requestData.setAppVersion(UtilHelper.GetPackageVersionCode());
            requestData.setIsWinner(isWinner);
            requestData.setOpponentId(otherUserId);
            requestData.setDuelGameId(duelGameId);

            WebServiceClientVolley client = new WebServiceClientVolley();
            client.addDuelScore(requestData, new Response.Listener<PwmRespAddDuelScore>(){
                @Override
                public void onResponse(PwmRespAddDuelScore res) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the player's weekly rank only on every ShowScoreFrequency-th game, and never when
     * the frequency is 0. For example, with frequency 3 it runs at counters 3 and 6 but not 7. The
     * new rank is stored, and when a dialog exists the result text shows the rank, or the
     * improvement when score is positive and the rank went up.
     */
    public void getScorePosition(Integer score) {
        if (ConfigHelper.ShowScoreFrequency == 0 || localDataHelper.GetDataInt(LocalDataHelper.GameCounter) % ConfigHelper.ShowScoreFrequency != 0) {
            return;
        }


        // The old rank is read before the request, so the response can be compared with it even
        // after it overwrites the stored value.
        final int old_pos = localDataHelper.GetDataInt(LocalDataHelper.ScorePositionWeekALL);


        if (!UtilHelper.isConnected() || localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0"))
            return;
        try {
            PwmReqGetTopRating requestData = new PwmReqGetTopRating();
            requestData.setAppId(UtilHelper.GetWebServiceAppId());
            requestData.setUserId(UtilHelper.GetUserId());
            requestData.setType(PwmEnumDateInterval.WEEK);


            WebServiceClientVolley client = new WebServiceClientVolley();
            client.getScorePosition(requestData, new Response.Listener<PwmRespGetScorePosition>() {
                @Override
                public void onResponse(PwmRespGetScorePosition res) {



                    localDataHelper.SetData(LocalDataHelper.ScorePositionWeekALL, String.valueOf(res.getUserPlace()));

                    if (res.getUserPlace() > 0 && dialog != null) {
                        //show your position according to last week score.

                        try {
                            // A lower number is a better rank. For example, moving from 120 to 95
                            // shows an improvement of 25 and the new rank 95, with number
                            // separators removed.
                            if (score > 0 && res.getUserPlace() < old_pos) {

                                TextView tvScorePos = (TextView) dialog.findViewById(R.id.TvDialogGameOverScorePos);
                                tvScorePos.setVisibility(View.VISIBLE);
                                tvScorePos.setText(
                                        UtilHelper.fromHtml(getString(R.string.str_your_pos_difference1)
                                                + " <b><big>" + UtilHelper.ToMoney(old_pos - res.getUserPlace()).replace(",", "").replace(".", "") + "</big></b> "
                                                + getString(R.string.str_your_pos_difference2)
                                                + " " + getString(R.string.str_your_pos_num1)
                                                + " <b><big>" + UtilHelper.ToMoney(res.getUserPlace()).replace(",", "").replace(".", "")
                                                + "</big></b> " + getString(R.string.str_your_pos_num2)));
                            } else {
                                TextView tvScorePos = (TextView) dialog.findViewById(R.id.TvDialogGameOverScorePos);
                                tvScorePos.setVisibility(View.VISIBLE);
                                tvScorePos.setText(
                                        UtilHelper.fromHtml(getString(R.string.str_your_pos_num1)
                                                + " <b><big>" + UtilHelper.ToMoney(res.getUserPlace()).replace(",", "").replace(".", "")
                                                + "</big></b> " + getString(R.string.str_your_pos_num2)));

                            }
                        } catch (Exception e) {
                            Log.i("excep1272", e.toString());
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Errors go to the shared error log with a localised "try again" message.
                    UtilHelper.ErrorLog(volleyError.getMessage(), getString(R.string.str_error_tryagain), true);
                }
            });
        } catch (Exception e) {
            Log.i("excep1285", e.toString());
        }
    }



    /**
     * Shows the question's bundled image in a dialog, enlarged by 1.5 or 1.2 when it still fits on
     * screen. Tapping the image closes the dialog.
     */
    public void OnShowImage(View v) {


        dialogImage = new Dialog(this);
        dialogImage.setCancelable(true);
        dialogImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogImage.setContentView(R.layout.dialog_showimage);

        ImageView imageView = (ImageView) dialogImage.findViewById(R.id.dialogshowimage_img);


        DisplayMetrics metrics = new DisplayMetrics();
        GameActivity3.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        // The same "a" plus name rule as in Next is used to find the drawable.
        int resId = getResources().getIdentifier("drawable/a" + model.CURRENT_QUESTION.ImageUrl.replace(".jpg", ""), null, getPackageName());

        imageView.setImageResource(resId);
        Drawable drawable = imageView.getDrawable();
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        // enlarge the image when it fits on the screen
        if (height > (h * 1.5) && width > (w * 1.5)) {
            // For example, a 400×300 image on a 1080×1920 screen fits at 1.5 times its size and
            // shows as 600×450. A 900-pixel-wide image on that screen fits neither factor and
            // keeps its size.
            w *= 1.5;
            h *= 1.5;
        } else if (height > (h * 1.2) && width > (w * 1.2)) {
            w *= 1.2;
            h *= 1.2;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogImage != null && dialogImage.isShowing()) {
                    dialogImage.dismiss();
                }
            }
        });
        dialogImage.show();
    }

    /**
     * Shrinks the result dialog to a strip at the top of the screen. It hides the share button,
     * points and review rows, and sizes the window to the info layout's width and a third of its
     * height. For example, a 900-pixel-tall layout gives a 300-pixel window.
     */
    public void minimize(Dialog _dialog){
        trackScreen("dialogEnd_buttonMinimize");
        LinearLayout LayoutDialogGameOverInfo = (LinearLayout) _dialog.findViewById(R.id.TvDialogGameOverInfo);
        LinearLayout llGameoverPoints = (LinearLayout) _dialog.findViewById(R.id.llGameoverPoints);
        LinearLayout llDialogGameOverReview = (LinearLayout) _dialog.findViewById(R.id.llDialogGameOverReview);
        Button btnDialogGameOverShare = (Button) _dialog.findViewById(R.id.btnDialogGameOverShare);

        btnDialogGameOverShare.setVisibility(View.GONE);
        llGameoverPoints.setVisibility(View.GONE);
        llDialogGameOverReview.setVisibility(View.GONE);

        // The size is taken from the layout's current measured size, so this must run while the
        // dialog is on screen.
        _dialog.getWindow().setLayout(LayoutDialogGameOverInfo.getWidth(), LayoutDialogGameOverInfo.getHeight()/3);    //Controlling width and height.
        LayoutDialogGameOverInfo.setGravity(Gravity.TOP);
        LayoutDialogGameOverInfo.setPadding(0,60,0,0);

        Window window = _dialog.getWindow();
        WindowManager.LayoutParams wlp =  window.getAttributes();
        trackScreen("dialogEnd_buttonMinimize");
        wlp.gravity = Gravity.TOP;
        window.setAttributes(wlp);
    }

    /**
     * Builds a share image from the result dialog. It hides the buttons and title, captures the
     * info layout's drawing cache, shows them again (the review row as it was), stacks the
     * share banner above the capture scaled to the same width, and scales the result to 1080
     * pixels wide.
     */
    public void share(Dialog _dialog){

        LinearLayout LayoutDialogGameOverInfo = (LinearLayout) _dialog.findViewById(R.id.TvDialogGameOverInfo);

        ((Button) _dialog.findViewById(R.id.btnDialogGameOverShare)).setVisibility(View.GONE);
        ((Button) _dialog.findViewById(R.id.btnDialogGameOverNewGame)).setVisibility(View.GONE);
        ((Button) _dialog.findViewById(R.id.btnDialogGameOverMain)).setVisibility(View.GONE);
        ((Button) _dialog.findViewById(R.id.btnDialogMinimize)).setVisibility(View.GONE);
        ((TextView) _dialog.findViewById(R.id.TvDialogGameOverTitle)).setVisibility(View.INVISIBLE);
        int reviewVisibility = _dialog.findViewById(R.id.llDialogGameOverReview).getVisibility();
        ((LinearLayout) _dialog.findViewById(R.id.llDialogGameOverReview)).setVisibility(View.GONE);
        LayoutDialogGameOverInfo.setBackgroundResource(R.drawable.background_ver);
        // The cache is captured while the buttons are hidden, so the picture has no buttons even
        // though they are shown again right after.
        LayoutDialogGameOverInfo.setDrawingCacheEnabled(true);
        Bitmap b= LayoutDialogGameOverInfo.getDrawingCache();

        ((Button) _dialog.findViewById(R.id.btnDialogGameOverShare)).setVisibility(View.VISIBLE);
        ((Button) _dialog.findViewById(R.id.btnDialogGameOverNewGame)).setVisibility(View.VISIBLE);
        ((Button) _dialog.findViewById(R.id.btnDialogGameOverMain)).setVisibility(View.VISIBLE);
        ((Button) _dialog.findViewById(R.id.btnDialogMinimize)).setVisibility(View.VISIBLE);
        ((TextView) _dialog.findViewById(R.id.TvDialogGameOverTitle)).setVisibility(View.VISIBLE);
        ((LinearLayout) _dialog.findViewById(R.id.llDialogGameOverReview)).setVisibility(reviewVisibility);
        // The share banner is decoded from resources and later scaled to match the capture's
        // width.
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.sharebar);

        try
        {
            LayoutDialogGameOverInfo.setBackgroundDrawable(null);
            Canvas defaultCanvas = new Canvas(b);
            defaultCanvas.drawBitmap(b, 0, 0,  null);
// scale it:
            b = Bitmap.createScaledBitmap(b, (int)(b.getWidth() / 1.0f), (int)(b.getHeight() / 1.0f), false);
// combine to image:
            // logo scaled to the width of the image, placed on top
            float ratio = b.getWidth() / (float) logo.getWidth();
            // For example, a 720-pixel-wide capture and a 360×60 banner give a ratio of 2, so the
            // banner becomes 720×120.
            logo= Bitmap.createScaledBitmap(logo, (int) (logo.getWidth() * ratio), (int) (logo.getHeight()*ratio), false);

            b = combineImages(logo,b);

            // The combined image is scaled to 1080 pixels wide with the same aspect ratio. For
            // example, 720×1020 becomes 1080×1530.
            b= Bitmap.createScaledBitmap(b, 1080, b.getHeight() * 1080 / b.getWidth(), false);

        } catch (Exception e)  {
            Log.i("excep",e.toString());
        }

        // If composing failed partway, the catch only logs, and whatever bitmap b holds at that
        // point is shared.
        shareImage(b);
        LayoutDialogGameOverInfo.setDrawingCacheEnabled(false);
    }

    /**
     * Saves the bitmap as images/image.png in the app's cache directory and offers it through an
     * ACTION_SEND chooser. Each share overwrites the previous file, and any failure only prints a
     * stack trace.
     */
    public void shareImage(Bitmap bitmap ){
        try {
            File imagesFolder = new File(this.getCacheDir(), "images");
            imagesFolder.mkdirs();
            try (FileOutputStream stream = new FileOutputStream(imagesFolder+"/image.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 70, stream);
            }
            File imagePath = new File(this.getCacheDir(), "images");
            File newFile = new File(imagePath, "image.png");
            // The authority is the package name plus ".fileprovider". It must match the
            // FileProvider declared for the app, or getUriForFile throws.
            Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", newFile);
            if (contentUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(shareIntent, "Choose an app"));
            }

            trackScreen("dialogEnd_buttonShare");
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    // image combine can handle different sized images
    public Bitmap combineImages(Bitmap c, Bitmap s) {
        // Stacks c above s on a new ARGB_8888 bitmap as wide as the wider of the two and as tall
        // as both together. For example, 720×120 above 720×900 gives 720×1020, and a narrower
        // image is left-aligned with transparent space to its right.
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
     * Runs when the duel's question package is agreed. It starts an 18-second wait that closes the
     * screen if the game has not started by then, rebuilds Questions from the event's ids, and,
     * for the player who is not the organizer, sends this user's info to begin the handshake.
     */
    @Subscribe
    public void StartedDuelloListener(StartedDuelloEvent event) {
        // give up if the duel has not started in time
        duelloConnectingTimeoutTimer = new CountDownTimer(18000, 1000) {
            // Each one-second tick cancels the wait once NewGame has set STARTED.
            public void onTick(long millisUntilFinished) {
                if (STARTED) duelloConnectingTimeoutTimer.cancel();
            }

            public void onFinish() {
                if (!STARTED) {
                    Toast.makeText(GameActivity3.this, getString(R.string.str_duello_disconnected), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        };
        duelloConnectingTimeoutTimer.start();

        Questions = new GetQuestionHelper(this).ListQuestionPackage(12, event.QuestionIds);
        if (!IsOrganizer()) {
            SendUserInfo();
        }
    }

    /**
     * Mirrors the opponent's joker use on their indicators. CiftCevap blinks. For the first-letter
     * joker the fade back to full alpha is only requested on the first use, so it stays dim from
     * the second. The letter-opening joker, shown on the YuzdeElli indicator, stays dim only from
     * its fourteenth use.
     */
    @Subscribe
    public void UsedJokerListener(UsedJokerEvent event) {
        // show the jokers used by the opponent

        if (event.Joker.equals(Constants.JokerCiftCevap)) {
            AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerCiftCevap, 1f, DEACTIVEALPHA, 350, 0);
            AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerCiftCevap, DEACTIVEALPHA, 1f, 350, 350);
        } else if (event.Joker.equals(Constants.JokerSeyirci)) {
            // For example, the second first-letter use raises the count to 2, so only the fade
            // down runs.
            opponentJokerFirstLetter += 1;
            AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerSeyirci, 1f, DEACTIVEALPHA, 250, 0);
            if (opponentJokerFirstLetter < 2)
                AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerSeyirci, DEACTIVEALPHA, 1f, 250, 250);
        } else if (event.Joker.equals(Constants.JokerHarfAc)) {
            opponentJokerHarfAc += 1;
            AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerYuzdeElli, 1f, DEACTIVEALPHA, 250, 0);
            if (opponentJokerHarfAc < 14)
                AnimationHelper.StartBasicAlphaAnimation(RelLayoutOpponentJokerYuzdeElli, DEACTIVEALPHA, 1f, 250, 250);
        }
    }

    /**
     * Shows the opponent's correct answer in green with a shimmer and records their level and
     * status. Events that arrive after the question's status is finished are ignored.
     */
    @Subscribe
    public void CorrectListener(CorrectEvent event) {
        // the opponent answered correctly
        if (!DUELLO_STATUS.Finished) {
            TvOpponentStatus.setText(getString(R.string.str_opponentcorrect));
            LnLayoutOpponentPanel.setBackgroundColor(Color.rgb(0x05, 0xc5, 0x05));


            mShimmerOpponentStatus.start(TvOpponentStatus);


            DUELLO_STATUS.IsOpponentAnswered = true;

            DUELLO_STATUS.OpponentLevel = event.QuestionIndex;
            DUELLO_STATUS.setOpponentStatus("C");
        }
    }

    /**
     * Records the opponent's wrong answer. The red status is not shown once this player's status
     * is "D", so the screen does not change after this player has finished the last question.
     */
    @Subscribe
    public void IncorrectListener(IncorrectEvent event) {
        // the opponent answered wrong
        if (!DUELLO_STATUS.Finished) {
            if (!DUELLO_STATUS.getMyStatus().equals("D")) {
                TvOpponentStatus.setText(getString(R.string.str_opponentincorrect));

                LnLayoutOpponentPanel.setBackgroundColor(Color.RED);
            }


            DUELLO_STATUS.IsOpponentAnswered = true;

            DUELLO_STATUS.OpponentLevel = event.QuestionIndex;
            DUELLO_STATUS.setOpponentStatus("I");

        }
    }

    /**
     * Records that the opponent timed out. It can also be fired locally by duelloTimeoutTimer. It
     * judges this player's answer only when LastClickedOption is set.
     */
    @Subscribe
    public void TimeoutListener(TimeoutEvent event) {

        // the opponent ran out of time
        if (!DUELLO_STATUS.Finished) {
            TvOpponentStatus.setText(getString(R.string.str_opponenttimeout));
            LnLayoutOpponentPanel.setBackgroundColor(Color.rgb(0x5B, 0x5B, 0x2D));

            DUELLO_STATUS.IsOpponentAnswered = true;
            DUELLO_STATUS.setOpponentStatus("T");

            if (LastClickedOption != null)
                isCorrectLetters();

        }
    }

    /**
     * Before the game has started, an opponent leaving closes the screen with a disconnect
     * message. During play, it is recorded with status "L" like a timeout.
     */
    @Subscribe
    public void LeftListener(LeftEvent event) {
        if (!STARTED) {
            Toast.makeText(this, getString(R.string.str_duello_disconnected), Toast.LENGTH_LONG).show();
            finish();
        } else if (!DUELLO_STATUS.Finished) {
            TvOpponentStatus.setText(getString(R.string.str_opponentleft));
            LnLayoutOpponentPanel.setBackgroundColor(Color.rgb(0x5B, 0x5B, 0x2D));

            DUELLO_STATUS.IsOpponentAnswered = true;
            DUELLO_STATUS.setOpponentStatus("L");

            if (LastClickedOption != null)
                isCorrectLetters();
        }
    }

    /**
     * Marks the opponent as answered without their result, which comes in a later event. Unlike
     * the other listeners, it does not check whether the status is finished.
     */
    @Subscribe
    public void AnsweredListener(AnsweredEvent event) {

        // the opponent has answered

        DUELLO_STATUS.IsOpponentAnswered = true;
        TvOpponentStatus.setText(getString(R.string.str_opponentanswered));

        LnLayoutOpponentPanel.setBackgroundColor(Color.rgb(0x5B, 0x5B, 0x2D));

        if (LastClickedOption != null)
            isCorrectLetters();
    }

    /**
     * The duel result is shown two seconds after the event, so the last answer animation can
     * finish first.
     */
    @Subscribe
    public void EndDuelloListener(final EndDuelloEvent event) {
        // show the duel result after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EndDuello(event);
            }
        }, 2000);
    }

    /**
     * Turns the duel outcome into the next step or the final reward. For example, with
     * TOTAL_POINTS 1000 and EARNED 200, a win by a "I", "L" or "T" reason shows 1200, a loss shows
     * 1000, and a win or draw on the last question shows 1400 because EARNED is counted twice.
     */
    public void EndDuello(EndDuelloEvent event) {

        mShimmerOverlay.cancel();
        LayoutOverlay.setVisibility(View.GONE);

        // IsNext means both players can go on, so the next question starts and no result is shown.
        if (event.IsNext) {
            Next(false);
        } else if (event.IsWin) {
            if (event.WinReason.equals("I")) {
                Wrong(TOTAL_POINTS + EARNED, getString(R.string.str_duellowin), false, true);
            } else if (event.WinReason.equals("L")) {
                Wrong(TOTAL_POINTS + EARNED, getString(R.string.str_duelloleftwin), false, true);
            } else if (event.WinReason.equals("T")) {
                Wrong(TOTAL_POINTS + EARNED, getString(R.string.str_duellotimeoutwin), false, true);
            }
        } else if (event.IsLose) {
            if (event.LoseReason.equals("I")) {
                Wrong(TOTAL_POINTS, getString(R.string.str_duelloincorrectlost), false, true);
            } else if (event.LoseReason.equals("T")) {
                Wrong(TOTAL_POINTS, getString(R.string.str_duellotimeoutlost), false, true);
            }
        } else if (event.IsDrawLast) {
            Wrong(TOTAL_POINTS + EARNED * 2, getString(R.string.str_duellodraw), false, true);
        } else if (event.IsWinLast) {
            Wrong(TOTAL_POINTS + EARNED * 2, getString(R.string.str_duellowin), false, true);
        } else if (event.IsDraw) {
            Wrong(TOTAL_POINTS, getString(R.string.str_duellodraw), false, true);
        }
    }

    /**
     * Receives the opponent's profile. It shows the starting banner with both players' names,
     * cities, pictures and duel stats, and the opponent panel. When this user's info has also been
     * delivered, the game starts five seconds later.
     */
    @Subscribe
    public void UserInfoListener(UserInfoEvent event) {
        // show the opponent's information

        DUELLO_STATUS.IsCameUserInfo = true;

        DUELLO_META.OpponentUserId = event.UserId;
        DUELLO_META.OpponentUsername = event.Username;
        DUELLO_META.OpponentImageUrl = event.ImageUrl;

        TvDuelloStartingText.setText(getString(R.string.str_startingduello));

        mShimmerDuelloStarting.start(TvDuelloStartingText);

        LayoutOverlay.setVisibility(View.GONE);
        mShimmerOverlay.cancel();
        RelLayoutDuelloStarting.setVisibility(View.VISIBLE);
        TvDuelloStartingMeName.setText(UtilHelper.GetUsername());
        TvDuelloStartingMeLocation.setText(UtilHelper.GetUserCity());
        UtilHelper.LoadProfileImage(ImgDuelloStartingMe, UtilHelper.GetPictureUrl());
        // This player's own duel totals are fetched and filled in when the response arrives, so
        // they may appear after the banner.
        GetUserDuelStats(UtilHelper.GetUserId(), new Response.Listener<PwmRespAddDuelScore>() {
            @Override
            public void onResponse(PwmRespAddDuelScore result) {
                TvDuelloStartingMeTotalScore.setText(String.format(getString(R.string.str_duello_total_score), String.valueOf(result.getTotalScore())));
                TvDuelloStartingMeTotalWin.setText(String.format(getString(R.string.str_duello_win_counter), String.valueOf(result.getTotalWinCounter())));
            }
        });

        TvDuelloStartingOpponentName.setText(event.Username);
        TvDuelloStartingOpponentLocation.setText(event.Location);
        UtilHelper.LoadProfileImage(ImgDuelloStartingOpponent, event.ImageUrl);
        TvDuelloStartingOpponentTotalScore.setText(String.format(getString(R.string.str_duello_total_score), String.valueOf(event.TotalScore)));
        TvDuelloStartingOpponentTotalWin.setText(String.format(getString(R.string.str_duello_win_counter), String.valueOf(event.TotalWinCounter)));

        // The game starts only once info has gone both ways. Whichever of this handler and
        // UserInfoDeliveredEvent sets the second flag schedules NewGame.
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
     * Marks this user's info as delivered to the opponent. If the opponent's info has already
     * arrived, the game starts after the same five-second banner.
     */
    @Subscribe
    public void UserInfoDeliveredEvent(UserInfoDeliveredEvent event) {
        // our user information reached the opponent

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
     * Builds the leave-duel confirmation. Yes stops the question clock, leaves the room and closes
     * the screen. No only closes the dialog.
     */
    private AlertDialog AskDuelloExit() {
        final AlertDialog.Builder build = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.str_warning))
                .setMessage(getString(R.string.str_duello_ask_exit));
        build.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                TimeStop();
                leaveRoom();
                finish();
            }
        });

        build.setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                dialog2.dismiss();
            }
        });

        return build.create();
    }

    /**
     * Closes the screen with a no-connection message when offline. In a duel it runs on every
     * clock tick, so losing the connection ends the duel within about a second.
     */
    public void CheckInternet() {
        if (!UtilHelper.isConnected()) {
            // no internet connection, leave the game
            TimeStop();
            Toast.makeText(this, getString(R.string.str_noconnection), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Sends a like review for the current question. showReview's like button calls it once per
     * dialog.
     */
    public void addLike() {
        addReview(PwmEnumQuizReviewType.LIKE, model.CURRENT_QUESTION.Id);

    }

    /**
     * Sends a dislike review for the current question, with the same single-vote rule as addLike.
     */
    public void addDislike() {
        addReview(PwmEnumQuizReviewType.DISLIKE, model.CURRENT_QUESTION.Id);

    }

    /**
     * Sends one review for a question when reviews are enabled in config, the device is online and
     * the user is logged in. Each response replaces the four num_of_* counts, which the result
     * dialogs show. Errors and exceptions are only logged.
     */
    public void addReview(PwmEnumQuizReviewType type, String quizNo) {
        if(!ConfigHelper.IsEnableQuizReview) return;

        try {
            if (!UtilHelper.isConnected() || localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0"))
                return;
            PwmReqAddQuizReview requestData = new PwmReqAddQuizReview();
            requestData.setUserId(UtilHelper.GetUserId());
            requestData.setAppId(UtilHelper.GetWebServiceAppId());
            requestData.setReviewType(type);
            requestData.setQuizNo(quizNo);
            WebServiceClientVolley client = new WebServiceClientVolley();
            client.addQuizReview(requestData, new Response.Listener<PwmRespAddQuizReview>() {
                @Override
                public void onResponse(PwmRespAddQuizReview res) {
                    try {
                        if (res == null) {
                            Log.e("QuizReview null ", "res=null");
                        } else {
                            // The counts are replaced only on a response that is not null. A like
                            // or dislike response updates them too, but the dialog text does not
                            // change.
                            num_of_Dislike = res.getDislikeCount();
                            num_of_False = res.getWrongCount();
                            num_of_Like = res.getLikeCount();
                            num_of_True = res.getCorrectCount();
                            Log.i("QuizReview nonused",String.valueOf(num_of_True) + String.valueOf(num_of_False) + String.valueOf(num_of_Like) + String.valueOf(num_of_Dislike));
                        }
                    }catch (Exception e) { Log.e("QuizReview onResponse", e.toString());}
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    Log.e("QuizReview Error", volleyError.toString());
                }
            });
        } catch (Exception e) {
            Log.e("QuizReview Exception", e.toString());
        }
    }

    /**
     * Called at the end of Next, Correct and both letter-opening jokers.
     */
    public void infoLog(){
    }
}
