/*
 * Runs the quiz game's main screen. onCreate sets up the Facebook SDK, local storage, the layout,
 * remote config, social-login callbacks, Google sign-in and ads, then starts a background thread
 * that picks at most one startup prompt: news, rate box, Facebook auto-login or guest profile.
 * Server login goes through WebServiceBusiness, whose success callback refreshes scores and city
 * and reopens any scores screen that was waiting for login via CallScoresFunction. Scores come
 * from a Volley addScore request sent with zero points, are cached as JSON in LocalDataHelper and
 * drawn by RefreshScores. Many LocalDataHelper keys are shared between methods (login flag, city,
 * Google account fields, sound, news id), and BindUIConfig reruns on the UI thread whenever remote
 * config arrives.
 */
package az.ustad.millionaire;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import az.ustad.millionaire.Adapter.AppListAdapter;
import az.ustad.millionaire.Model.AppItem;
import az.ustad.millionaire.Service.AdHelper;
import az.ustad.millionaire.Service.AnimationHelper;
import az.ustad.millionaire.Service.AppController;
import az.ustad.millionaire.Service.BillingHelper;
import az.ustad.millionaire.Service.FacebookLogin;
import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.UIHelper;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.Service.WebServiceBusiness;
import az.ustad.millionaire.Util.BaseActivity;
import az.ustad.millionaire.Util.ConfigHelper;
import az.ustad.millionaire.webmodel.PwmReqAddScore;
import az.ustad.millionaire.webmodel.PwmRespAddScore;
import az.ustad.millionaire.webmodel.WebServiceClientVolley;

import com.bribetra.sdk.BribeTra;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;

import java.math.BigInteger;
import java.util.Calendar;

public class MainActivity extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{

    /**
     * Category picker row; GetUI shows it only when settings allow choosing a category at the logo
     * and at least one category exists.
     */
    LinearLayout lnSelectCategory;
    TextView tvCategory;
    ImageButton imgBtnPrevCategory;
    ImageButton imgBtnNextCategory;
    ImageButton imgBtnProfile;

    LoginButton loginButton;

    /**
     * Score labels start INVISIBLE in GetUI and are shown only once RefreshScores finds a cached
     * total score and record.
     */
    TextView tvTotal=null;
    TextView tvBest=null;

    Button btnCityScores;
    Button btnStore;
    Button btnLocation;
    Button btnDuel;

    Button btnGift;

    Button btnOtherApps;

    /**
     * Progress overlay shown by LoginAndNetworkControl while a server login is pending, and hidden
     * again by both login callbacks.
     */
    RelativeLayout layoutProgress;

    Button btnSettings;

    Button btnSound;

    ImageView imgLogo;

    UIHelper uiHelper;

    LocalDataHelper localDataHelper;

    /**
     * Name of a scores screen to open once the server login succeeds; onLoginSuccess matches it
     * against "ShowCityScores", "ShowFriendList" and "ShowRichList", and both callbacks reset it
     * to "" so it fires at most once per login.
     */
    String CallScoresFunction="";

    WebServiceBusiness webServiceBusiness;

    AdHelper adHelper;

    /**
     * Set by the startup thread when it chooses the rate box.
     */
    Boolean boolShowRatebox =false;

    /**
     * Flags passed to each UserLogin call; they are fields because BindUIConfig repeats the login
     * with the last values used. IsSocialLogin is set true after a Google sign-in, and
     * IsSetUsername is set true after the guest profile dialog is confirmed.
     */
    Boolean IsSocialLogin=false;
    Boolean IsSetUsername=false;

    Button btnGoogleLogout;
    private SignInButton btnGoogleLogin;
    /**
     * Built in InitializeGoogleLogin; its scope array is also copied onto the sign-in button.
     */
    GoogleSignInOptions gso;


    /**
     * Every result goes to the shared Facebook callback manager first, because the Facebook login
     * button also returns through here; only RC_SIGN_IN results are parsed as Google sign-in.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        UtilHelper.FacebookLogin.callbackManager.onActivityResult(requestCode, responseCode, intent);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            // Caches the Google account fields in LocalDataHelper before the server login below is
            // sent.
            handleSignInResult(result);

            // A successful Google sign-in is followed by a server login with IsSocialLogin=true.
            if(webServiceBusiness!=null && result.isSuccess())
            {
                // A successful Google sign-in counts as a social login, so the flags are set
                // before the request and kept for any repeat from BindUIConfig.
                IsSocialLogin=true;
                IsSetUsername=false;
                webServiceBusiness.UserLogin(IsSocialLogin,IsSetUsername);
                // The guest profile button is no longer needed once a Google identity exists.
                imgBtnProfile.setVisibility(View.GONE);

            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The null check covers the case where InitializeGoogleLogin threw in onCreate before
     * assigning the client. SIGN_IN_MODE_OPTIONAL lets the client connect without requiring a
     * signed-in account.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if(mGoogleApiClient!=null)
        mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
    }

    /**
     * Disconnects only a connected client, pairing with the connect in onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();


        if(mGoogleApiClient!=null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Runs on every return to this screen, so scores and the city label reflect changes made in
     * other activities.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        GetOnlineScores();

        RefreshCity();

        // Another screen sets KeyRefreshLanguage to ask for a reload; clearing it before reload()
        // keeps the recreated activity from reloading again in a loop.
        if(!UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyRefreshLanguage).equals("")) {
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyRefreshLanguage, "");
            reload();
        }

        // Sound is stored as "1" (on) or "0" (off); an empty value means first run and becomes
        // "1". Only the off state changes the button background here.
        String sound=UtilHelper.localDataHelper.GetData("SOUND");
        if(sound.equals(""))
        {
            UtilHelper.localDataHelper.SetData("SOUND","1");
        }
        else if(sound.equals("0"))
        {
            btnSound.setBackgroundResource(R.drawable.new_soundoff);
        }

    }


    /**
     * Rebuilds both score labels from the last addScore response cached as JSON; if that response,
     * its total score or its record is missing, both labels are hidden instead. Amounts go through
     * ToMoney, then commas become spaces and digits are converted to the locale, so a ToMoney
     * result such as "1,000" shows as "1 000".
     */
    public void RefreshScores(){
        String jsonScores=UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheUserScore);
        // Gson returns null for an empty cache string, which falls into the hidden branch below.
        PwmRespAddScore respAddScore=UtilHelper.gson.fromJson(jsonScores,PwmRespAddScore.class);
        if(respAddScore==null || respAddScore.getTotalScore()==null || respAddScore.getTotalRecord()==null)
        {
            tvBest.setVisibility(View.INVISIBLE);
            tvTotal.setVisibility(View.INVISIBLE);
            return;
        }
        else
        {
            BigInteger totalScore=respAddScore.getTotalScore();
            BigInteger totalRecord=respAddScore.getTotalRecord();
            int record_counter=respAddScore.getTotalRecordCounter();

            if(tvTotal!=null) {
                String strTotalAward = UtilHelper.convertNumbersToLocale(
                        String.format(getString(R.string.str_total_award), UtilHelper.ToMoney(totalScore).replace(',', ' ')));
                tvTotal.setText(strTotalAward);
            }

            if(tvBest!=null) {
                // A zero record is shown without the record counter; otherwise the counter is
                // appended in parentheses, for example a counter of 3 adds " (3)".
                if (UtilHelper.ToMoney(totalRecord).equals("0"))
                {
                    String strScore=UtilHelper.convertNumbersToLocale(
                            String.format(getString(R.string.str_highest_award),
                                    UtilHelper.ToMoney(totalRecord)).replace(',', ' '));

                    tvBest.setText(strScore);
                }
                else
                {
                    String strScore=UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_highest_award),
                            UtilHelper.ToMoney(totalRecord)).replace(',', ' '));

                    tvBest.setText(strScore + " ("+String.valueOf(record_counter)+")");
                }
            }
            tvBest.setVisibility(View.VISIBLE);
            tvTotal.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fetches the current totals for the user, app and category state held in UtilHelper. It is
     * skipped when offline or when KeyIsUserLogin is "0", which onCreate sets on every launch, so
     * nothing is fetched until the server login changes that flag.
     */
    public void GetOnlineScores() {
        if (!UtilHelper.isConnected()
                || localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0"))
            return;

        try {

            PwmReqAddScore req = new PwmReqAddScore();
            req.setUserId(UtilHelper.GetUserId());
            req.setAppId(UtilHelper.GetWebServiceAppId());
            // Zero points are sent; the response is used only to cache and display totals.
            req.setPoints(0);
            req.setAppVersion(UtilHelper.GetPackageVersionCode());


            // The success listener caches the whole response as JSON and then calls RefreshScores,
            // which rereads it from the cache. Errors are ignored, so the last cached scores stay
            // on screen.
            new WebServiceClientVolley().addScore(req,
                    new Response.Listener<PwmRespAddScore>() {
                        @Override
                        public void onResponse(PwmRespAddScore response) {
                            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheUserScore, UtilHelper.gson.toJson(response));
                            RefreshScores();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }
            );
        }
        catch (Exception ex) {
           // Request construction failures are logged and the screen carries on without fresh
           // scores.
           Log.e("GetOnlineScores",ex.toString());
        }
    }
    /**
     * The order matters here. Storage and the login flag are set first, then the layout, then
     * settings and views, and the WebServiceBusiness callback is registered before any login
     * request. The startup-prompt thread and the delayed login both need the helpers created
     * earlier in this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // Facebook init failures are logged rather than rethrown, so the screen still opens.
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
        }
        catch (Exception ex){
            Log.e("Facebook init exception", ex.toString());
        }

        uiHelper = new UIHelper(this);
        localDataHelper = new LocalDataHelper(this);
        // Resets the server-login flag on each launch; GetOnlineScores and LoginAndNetworkControl
        // treat the user as logged out until the server login changes it.
        localDataHelper.SetData(LocalDataHelper.KeyIsUserLogin,"0");

        // Must come before GetUI, whose findViewById calls need the inflated layout.
        setContentView(R.layout.new_activity_main);

        // Must come before GetUI, which reads UtilHelper.settings for the settings button and the
        // category row.
        UtilHelper.LoadSettings();

        GetUI();

        // Registers the config listener, requests the config and may show the exit dialog straight
        // away.
        GetRemoteConfig();

        if (UtilHelper.GetPackageName().equals(getString(R.string.package_azercell)))
            Toast.makeText(this, "Only for Partner Internal Use", Toast.LENGTH_LONG).show();


        BillingHelper billingHelper =new BillingHelper(this);




        // Kept in UtilHelper so onActivityResult can forward results to its callback manager.
        // After a Facebook logout, the Google button comes back only when no Google user id is
        // known.
        UtilHelper.FacebookLogin=new FacebookLogin();
        UtilHelper.FacebookLogin.setOnSuccessLogout(new FacebookLogin.OnSuccessLogout() {
            @Override
            public void onFacebookLogoutComplete() {

                trackScreen("buttonFacebookLogout");
                SetProfileButton();
                if(UtilHelper.GetGoogleUserId()==null)
                    btnGoogleLogin.setVisibility(View.VISIBLE);
            }
        });

        // After a Facebook login, both Google buttons are hidden. The Answers login event is
        // wrapped in its own try so an analytics failure cannot break the callback.
        UtilHelper.FacebookLogin.setOnSuccessLogin(new FacebookLogin.OnSuccessLogin() {
            @Override
            public void onFacebookLoginComplete() {

                trackScreen("buttonFacebookLogin");

                SetProfileButton();
                btnGoogleLogin.setVisibility(View.GONE);
                btnGoogleLogout.setVisibility(View.GONE);
                try {
                    Answers.getInstance().logLogin(new LoginEvent()
                            .putMethod("Facebook Login")
                            .putSuccess(true));

                }
                catch (Exception ex){
                    Log.e("Fabric Answers", ex.toString());
                }

            }
        });


        // The callback must be set before any UserLogin call, including the delayed one further
        // down.
        webServiceBusiness=new WebServiceBusiness();
        SetServiceCallback();

        try{
            // Needs btnGoogleLogin from GetUI; a failure here leaves mGoogleApiClient null, which
            // onStart and onStop check for.
            InitializeGoogleLogin();
        }
        catch (Exception ex){
            Log.e("InitializeGoogleLogin", ex.toString());
        }

        try {
            // The ad SDK key is set only when at least one ad placement is enabled and ad removal
            // has not been bought.
            if ((ConfigHelper.AdinPopup || ConfigHelper.AdinBanner || ConfigHelper.QRefreshAdinVideo || ConfigHelper.QRefreshAdinVideo2) && !BillingHelper.GetCurrentStatus().IsBuyRemoveAd) {

                BribeTra.setAppKey(UtilHelper.settings.StartappAppId);

            }
        }
        catch (Exception ex){
            Log.e("Startapp AdColony error", ex.toString());
        }


        // NewGame, Duello and ShowRatingActivity all rely on this helper for their popups.
        adHelper =new AdHelper(this);

        // Chooses at most one startup prompt off the UI thread; each dialog method it calls posts
        // its own work with runOnUiThread. Each UtilHelper.Counter call uses its own key and a
        // threshold taken from RateBoxFrequency; with a frequency of 10 the rate box uses 20,
        // Facebook login 12 and the guest prompt 5.
        Thread threadStartupDialogs = new Thread(new Runnable(){
            public void run()
            {


                // Because && binds tighter than ||, this reads as (a news id was stored and it is
                // at least NewsId) or NewsText is empty; true means there is no unseen news, so
                // the counters decide instead.
                if(!UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyLastShowNewsId).equals("") &&
                        UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.KeyLastShowNewsId)>=ConfigHelper.NewsId
                        || ConfigHelper.NewsText.equals(""))
                {
                    boolean showRate=UtilHelper.Counter("ratebox",ConfigHelper.RateBoxFrequency*2);
                    if(showRate)
                    {
                        ShowRateBox();
                        boolShowRatebox =true;
                    }
                    else
                    {
                        boolean showFBLogin=UtilHelper.Counter("fblogin",ConfigHelper.RateBoxFrequency+2);
                        if(showFBLogin)
                        {

                            trackScreen("functionFacebookAutoLogin");

                            UtilHelper.FacebookLogin.Login(MainActivity.this);
                        }
                        else {
                            boolean showGuestLogin=UtilHelper.Counter("guestlogin",ConfigHelper.RateBoxFrequency-5);
                            // The guest profile prompt needs no Facebook token, no cached Google
                            // id and no guest name yet.
                            if(showGuestLogin && AccessToken.getCurrentAccessToken()==null && localDataHelper.GetData(LocalDataHelper.KeyCacheGoogleUserId).equals("") && localDataHelper.GetData(LocalDataHelper.KeyGuestName).equals(""))
                            {
                                ShowProfileDialog();
                            }
                        }
                    }
                }
                else
                    try {
                        ShowNews();
                    }
                    catch (Exception ex){
                        Log.e("ShowNews error", ex.toString());
                    }


            }
        });
        threadStartupDialogs.start();

        // Same first-run default and off icon as onPostResume; both must keep the "1"/"0" encoding
        // that Sound writes.
        String sound=UtilHelper.localDataHelper.GetData("SOUND");
        if(sound.equals(""))
        {
            UtilHelper.localDataHelper.SetData("SOUND","1");
        }
        else if(sound.equals("0"))
        {
            btnSound.setBackgroundResource(R.drawable.new_soundoff);
        }



        // Only when online. After 500 ms the Facebook button is bound and a non-social server
        // login is sent, using the callback registered above.
        if(UtilHelper.isConnected()) {
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {

                            UtilHelper.FacebookLogin.SetFacebookButton(loginButton);

                            IsSocialLogin=false;
                            IsSetUsername=false;
                            webServiceBusiness.UserLogin(IsSocialLogin,IsSetUsername); }
                    },
                    500);
        }

        // Applies the config values already loaded; GetRemoteConfig's listener runs it again when
        // new values arrive.
        BindUIConfig();

        // Both need views from GetUI; the profile button depends on the current Facebook token and
        // the cached Google id.
        SetProfileButton();
        RefreshCategory();


    }


    /**
     * Binds every view field. Store, location and duel start INVISIBLE until BindUIConfig decides
     * from config whether to show them.
     */
    public void GetUI(){

        imgLogo=(ImageView)findViewById(R.id.imgLogo);
        tvBest =(TextView)findViewById(R.id.tvBest);
        tvTotal =(TextView)findViewById(R.id.tvTotal);
        btnSound =(Button)findViewById(R.id.btnSound);
        btnGift =(Button)findViewById(R.id.btnGift);
        tvBest.setVisibility(View.INVISIBLE);
        tvTotal.setVisibility(View.INVISIBLE);

        loginButton=(LoginButton)findViewById(R.id.main_facebookLoginButton);

        btnCityScores=(Button)findViewById(R.id.main_btnCityScores);

        btnStore=(Button)findViewById(R.id.main_btnStore);
        btnStore.setVisibility(View.INVISIBLE);


        btnLocation=(Button)findViewById(R.id.main_btnLocation);
        btnLocation.setVisibility(View.INVISIBLE);

        btnDuel=(Button)findViewById(R.id.main_btnDuel);
        btnDuel.setVisibility(View.INVISIBLE);

        layoutProgress=(RelativeLayout) findViewById(R.id.main_layoutProgress);
        layoutProgress.setVisibility(View.GONE);

        btnGoogleLogin=(SignInButton)findViewById(R.id.main_googleLogin);
        btnGoogleLogout=(Button)findViewById(R.id.main_googleLogout);

        imgBtnProfile=(ImageButton)findViewById(R.id.main_imgBtnProfile);

        btnSettings=(Button)findViewById(R.id.btnSettings);
        // Controlled by local settings, not by remote config.
        btnSettings.setVisibility(UtilHelper.settings.IsVisibleSettingsButton?View.VISIBLE:View.GONE);

        lnSelectCategory =(LinearLayout) findViewById(R.id.main_lnSelectCategory);
        lnSelectCategory.setVisibility(UtilHelper.settings.SelectCategoryAtLogo && UtilHelper.GetCategories().length>0 ? View.VISIBLE:View.GONE);

        tvCategory =(TextView) findViewById(R.id.main_tvCategory);
        imgBtnNextCategory =(ImageButton) findViewById(R.id.main_imgBtnNextCategory);
        imgBtnPrevCategory =(ImageButton) findViewById(R.id.main_imgBtnPrevCategory);

        // RefreshCity needs btnCityScores and localDataHelper, which onCreate creates before
        // calling GetUI.
        RefreshCity();

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * The success path fetches scores (the login flag now allows it), refreshes the city and may
     * prompt for city or location. It then hides the overlay and reopens the scores screen that
     * was waiting for login.
     */
    public void SetServiceCallback() {
        webServiceBusiness.SetOnWebServiceBusinessCallback(
                new WebServiceBusiness.OnWebServiceBusinessCallback() {
                    @Override
                    public void onLoginSuccess() {

                        GetOnlineScores();
                        RefreshCity();

                        // With RateBoxFrequency 10 the counter threshold is 25; when it is due,
                        // the location picker is used if location is enabled, otherwise the city
                        // picker.
                        boolean showSelectCity=UtilHelper.Counter("city",ConfigHelper.RateBoxFrequency*2+5);
                        if(showSelectCity)
                        {
                            if(ConfigHelper.IsEnableLocationButton)
                                showLocationSelection();
                            else
                                ShowSelectCity();
                        }


                        layoutProgress.setVisibility(View.GONE);

                        // Each screen is called with a null view; the request is then cleared so a
                        // later login does not reopen it.
                        if(CallScoresFunction.equals("ShowCityScores"))
                            ShowCityScores(null);
                        else if(CallScoresFunction.equals("ShowFriendList"))
                            ShowFriendList(null);
                        else if(CallScoresFunction.equals("ShowRichList"))
                            ShowRichList(null);
                        CallScoresFunction="";
                    }

                    @Override
                    public void onLoginFail() {
                        // On failure the overlay and any pending screen request are dropped, and
                        // nothing is retried.
                        layoutProgress.setVisibility(View.GONE);
                        CallScoresFunction="";
                    }
                }
        );
    }

    /**
     * Skipped when ad removal is bought. The AdView is built and inserted on the UI thread, then
     * handed to AdHelper together with its container.
     */
    public void AddBanner(){

        if(!BillingHelper.GetCurrentStatus().IsBuyRemoveAd)
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdView mAdView= new AdView(MainActivity.this);
                mAdView.setAdSize(AdSize.SMART_BANNER);
                mAdView.setAdUnitId(UtilHelper.settings.AdmobBannerId);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                RelativeLayout layoutAd = (RelativeLayout) findViewById(R.id.main_layoutAd);
                layoutAd.addView(mAdView);

                adHelper.setBanner(layoutAd,mAdView);

            }
        });
    }
    /**
     * The game starts immediately and the ad popup is requested afterwards, so unlike Duello the
     * launch does not wait for the popup to close.
     */
    public void NewGame(final View v){
        AnimationHelper.StartBasicAlphaAnimation(v,0.2f,1f,500,100);

        trackScreen("NewGameStart clicked");

        NewGameStart();

        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                trackScreen("NewGameStart adClosed");
            }
            @Override
            public void onNotReward() {
            }
        });

        adHelper.ShowAdPopup("main",ConfigHelper.AdFrequency);

    }

    /**
     * A config value of "exit" blocks play through CheckGameExit. Otherwise a duel is offered at
     * most once every five days, counted by day of month. For example, last 3 and today 10 gives 3
     * < 6, so day 10 is stored and the dialog appears, while a second game on day 10 starts
     * directly. After a month rollover (last 28, today 2) the stored day drops to 0, and 0 < -2 is
     * false, so nothing is offered or stored.
     */
    public void NewGameStart(){

        if(UtilHelper.settings.IsCheckGamePermission() && ConfigHelper.GamePermission.equals("exit") )
        {
            CheckGameExit();
            return;
        }

        trackScreen("NewGameStart button");

            int currentDay=Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            int lastGameDay=localDataHelper.GetDataInt(LocalDataHelper.DayNumber);
            if(currentDay<lastGameDay)
                lastGameDay=0;

            if(lastGameDay<currentDay-4)
                localDataHelper.SetData(LocalDataHelper.DayNumber,String.valueOf(currentDay));

            if(UtilHelper.isConnected() && ConfigHelper.IsEnableDuelButton && lastGameDay<currentDay-4) {
                // Back and outside taps are disabled, so the player must pick either a new game or
                // a duel.
                final Dialog dialog = new Dialog(this);
                dialog.setCancelable(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_duel_or_new);



                Button btnNewGame=(Button)dialog.findViewById(R.id.dialogconfirm_btnNewGame);
                btnNewGame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        trackScreen("buttonNewGame_dialogDuel_No");

                        startNewGame();
                    }
                });
                Button btnDuel=(Button)dialog.findViewById(R.id.dialogconfirm_btnDuel);
                btnDuel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                            trackScreen("buttonNewGame_dialogDuel_Yes");

                            Intent intent = new Intent(MainActivity.this, DuelMainActivity.class);
                            startActivity(intent);

                    }
                });

                dialog.setCanceledOnTouchOutside(false);

                dialog.show();
            }
            else
            {
                startNewGame();
            }
    }

    /**
     * GameActivity is the default; the GameMode setting "3" switches the target.
     */
    public void startNewGame() {
        Intent intent = new Intent(this, GameActivity.class);

        // GameMode "3" replaces the default GameActivity with GameActivity3.
        if(UtilHelper.settings.GameMode.equals("3"))
            intent = new Intent(this, GameActivity3.class);

        startActivity(intent);
    }

    /**
     * Unlike NewGame, the duel opens only from onPopupClosed, that is after AdHelper reports the
     * popup closed.
     */
    public void Duello(final View v){
        AnimationHelper.StartBasicAlphaAnimation(v,0.2f,1f,500,100);
        trackScreen("DuelloStart clicked");

        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                DuelloStart();
                trackScreen("DuelloStart adClosed");
            }
            @Override
            public void onNotReward() {
            }
        });

        adHelper.ShowAdPopup("main",ConfigHelper.AdFrequency);

    }

    public void DuelloStart(){

        trackScreen("DuelloStart function");

        // Today is stored before the connectivity check, so NewGameStart will not offer a duel for
        // the next four days even if this attempt fails offline.
        localDataHelper.SetData(LocalDataHelper.DayNumber,String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        if(!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(this, DuelMainActivity.class);
        startActivity(intent);
    }

    /**
     * Any value other than "1" (including empty) turns sound on; only "1" turns it off.
     */
    public void Sound(View v){

        trackScreen("iconSound");

        Button clickedButton=(Button)v;

        String sound=UtilHelper.localDataHelper.GetData("SOUND");
        if(sound.equals("1"))
        {
            UtilHelper.localDataHelper.SetData("SOUND","0");
            clickedButton.setBackgroundResource(R.drawable.new_soundoff);
        }
        else
        {
            UtilHelper.localDataHelper.SetData("SOUND","1");
            clickedButton.setBackgroundResource(R.drawable.new_soundon);
        }
    }


    /**
     * Marks the rate-box counter passive, then tries the store app's market: link and falls back
     * to the web store page when no app handles it.
     */
    public void Rate(View v){
        UtilHelper.SetPassiveCounterRateBox("ratebox");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        final String appPackageName = getApplicationContext().getPackageName();
        intent.setData(Uri.parse("market://details?id=" + appPackageName));
        boolean marketFound=MyStartActivity(intent);
        if (!marketFound) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            marketFound = MyStartActivity(intent);
        }
    }

    /**
     * Called from the startup thread, so the dialog is built on the UI thread, shown 500 ms later,
     * and skipped if the activity is finishing by then.
     */
    public void ShowRateBox()
    {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(MainActivity.this);

                new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_ratebox2);
            Button btnRate=(Button)dialog.findViewById(R.id.dialogRate_yes);
            Button btnNo=(Button)dialog.findViewById(R.id.dialogRate_no);

            btnRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Rate(null);
                    dialog.dismiss();
                    trackScreen("dialogRate_Rate 5 stars clicked");
                }
            });

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining also marks the counter passive, just as rating does.
                    UtilHelper.SetPassiveCounterRateBox("ratebox");
                    dialog.dismiss();
                    trackScreen("dialogRate_Not liked clicked");
                }
            });

            dialog.setCanceledOnTouchOutside(true);
            if(!isFinishing())
                dialog.show();
                    }
                },500);
            }
        });

    }
    /**
     * Turns ActivityNotFoundException into false, so Rate can try its fallback link.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try
        {
            startActivity(aIntent);
            return true;
        }
        catch (ActivityNotFoundException e)
        {
            return false;
        }
    }

    /**
     * With no cached city, UpdateCityActivity is opened with the same list and filter extras the
     * rating screen would get; otherwise the city rating opens behind an ad popup.
     */
    public void ShowCityScores(View v){

        if(!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }

        String myCity=localDataHelper.GetData(LocalDataHelper.KeyCacheMyCity);

        trackScreen("buttonCityRating");


        if(myCity.equals("")) {
            Intent update_city_intent = new Intent(MainActivity.this, UpdateCityActivity.class);
            update_city_intent.putExtra("ListType","Rich");
            update_city_intent.putExtra("FilterType","City");
            startActivity(update_city_intent);
        }
        else
            ShowRatingActivity("Rich","City",myCity);

        AnimationHelper.StartBasicAlphaAnimation(v,0.2f,1f,500,100);

    }

    /**
     * Opens the location picker only when no latitude is cached; with a cached location it does
     * nothing.
     */
    public void showLocationSelection() {

        if(!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }

        String lastLat=localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLat);

        if(lastLat.equals(""))
        {
            Intent update_location_intent = new Intent(MainActivity.this, UpdateLocationActivity.class);
            update_location_intent.putExtra("ListType","Rich");
            update_location_intent.putExtra("FilterType","City");
            update_location_intent.putExtra("FilterValue","999");
            startActivity(update_location_intent);
        }
    }

    /**
     * Same picker as showLocationSelection when no latitude is cached; otherwise it opens the
     * rating list with filter value "999".
     */
    public void showLocation() {

        if(!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }

        String lastLat=localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLat);

        if(lastLat.equals(""))
        {
            Intent update_location_intent = new Intent(MainActivity.this, UpdateLocationActivity.class);
            update_location_intent.putExtra("ListType","Rich");
            update_location_intent.putExtra("FilterType","City");
            update_location_intent.putExtra("FilterValue","999");
            startActivity(update_location_intent);
        }
        else
            ShowRatingActivity("Rich","City","999");
    }

    public void onLocation(View v){

        trackScreen("buttonLocationRating");


        showLocation();


       AnimationHelper.StartBasicAlphaAnimation(v,0.2f,1f,500,100);

    }



    /**
     * Prompts for a city only when none is cached; ReturnMain "1" is passed to the picker.
     */
    public void ShowSelectCity(){
        String myCity=localDataHelper.GetData(LocalDataHelper.KeyCacheMyCity);
        if(myCity.equals("")) {
            Intent update_city_intent = new Intent(MainActivity.this, UpdateCityActivity.class);
            update_city_intent.putExtra("ReturnMain","1");
            startActivity(update_city_intent);
        }
    }

    /**
     * The intent is built up front but started only in onPopupClosed, so the rating screen appears
     * after the ad popup closes.
     */
    private void ShowRatingActivity(String listType, String filterType, String filterValue) {

        final Intent intent = new Intent(MainActivity.this, FacebookScoresActivity.class);
        intent.putExtra("ListType",listType);
        intent.putExtra("FilterType",filterType);
        intent.putExtra("FilterValue",filterValue);


        trackScreen("ShowRatingActivity clicked");

        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                startActivity(intent);
                trackScreen("ShowRatingActivity adClosed");
            }
            @Override
            public void onNotReward() {
            }
        });

        adHelper.ShowAdPopup("main",ConfigHelper.AdFrequency);

    }

    /**
     * Needs only a network connection, not a login.
     */
    public void ShowRichList(View v){

        trackScreen("buttonTopListRating");

        if(!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }

        AnimationHelper.StartBasicAlphaAnimation(v,0.2f,1f,500,100);
        ShowRatingActivity("Rich","All","");

    }

    /**
     * Passes fbRequired true, so a Google login alone is not enough for the friends list.
     */
    public void ShowFriendList(View v){

        trackScreen("buttonFriendsRating");

        if(LoginAndNetworkControl("ShowFriendList",true))
        {
            AnimationHelper.StartBasicAlphaAnimation(v,0.2f,1f,500,100);
            ShowRatingActivity("Rich","Friend","");
        }
    }

    /**
     * Checks in order: network, then a social identity, then the server login. The second check
     * fails when there is no Facebook token and either Google is not signed in or Facebook is
     * required. When the server login has not set the flag to "1", the caller's name is saved and
     * the overlay shown, and onLoginSuccess calls that method again later.
     */
    public Boolean LoginAndNetworkControl(String a_CallScoresFunction,boolean fbRequired){
        if(!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return false;
        }

        if(AccessToken.getCurrentAccessToken()==null && (!UtilHelper.GetIsLoginGoogle() || fbRequired))
        {
            Toast.makeText(this, getString(R.string.str_facebook_login_warning), Toast.LENGTH_LONG).show();
            return false;
        }

        if(!localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("1"))
        {
            CallScoresFunction=a_CallScoresFunction;
            layoutProgress.setVisibility(View.VISIBLE);

            return false;
        }
        return true;
    }


    public void onStore(View v){
        trackScreen("iconStore");

        Intent intent = new Intent(this, StoreActivity.class);
        startActivity(intent);
    }

    /**
     * Events go under category "screenMain" with an "sMain_" prefix, so "iconSound" is logged as
     * "sMain_iconSound".
     */
    public void trackScreen(String screenName) {

        AppController.getInstance().trackEvent("screenMain","sMain_" + screenName,"");

    }


    /**
     * The news id is recorded as shown before the dialog opens, so the news counts as seen even if
     * rendering fails, and the startup check skips it next time.
     */
    public void ShowNews(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyLastShowNewsId, String.valueOf(ConfigHelper.NewsId));
                new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {

            try {

                OpenHtmlDialog(ConfigHelper.NewsText);

            }
            catch (Exception ex){
                Log.e("ShowNews error", ex.toString());
            }

            }
        },500);
            }
        });

    }

    /**
     * Renders config-supplied HTML in a WebView with a UTF-8 content type; the dialog closes on OK
     * or an outside tap, and is not shown if the activity is finishing.
     */
    public void OpenHtmlDialog(String html){

        trackScreen("functionShowAutoNews");

        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_news);

        WebView webNews=(WebView)dialog.findViewById(R.id.dialognews_webContent);

        Button btnNewsOk=(Button)dialog.findViewById(R.id.dialognews_btnOk);
        btnNewsOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        webNews.loadData(html, "text/html; charset=UTF-8", null);
        webNews.setBackgroundColor(Color.TRANSPARENT);

        dialog.setCanceledOnTouchOutside(true);
        if(!isFinishing())
            dialog.show();

    }

    /**
     * Does nothing when the permission check is off or GamePermission has two characters or fewer.
     * "exit" shows a fixed message, and any other longer value is rendered as HTML. OK closes the
     * activity, and outside taps are ignored.
     */
    public void CheckGameExit(){

        if(UtilHelper.settings.IsCheckGamePermission()==false || ConfigHelper.GamePermission.length()<=2)
            return;

        trackScreen("forceGameExit");

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_news);
        dialog.setCanceledOnTouchOutside(false);


        WebView webNews=(WebView)dialog.findViewById(R.id.dialognews_webContent);

        Button btnNewsOk=(Button)dialog.findViewById(R.id.dialognews_btnOk);
        btnNewsOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
                finish();

            }
        });

        if(ConfigHelper.GamePermission.equals("exit"))
        {
            String message="<p>\n" +
                "<p align=\"center\"><font color=\"#FFFFFF\" size=\"4\">Game is unpublished. Please contact with www.gamestudio.example\n" +
                "</font></p>";

            webNews.loadData(message, "text/html; charset=UTF-8", null);
        }
        else {
            webNews.loadData(ConfigHelper.GamePermission, "text/html; charset=UTF-8", null);
        }

        webNews.setBackgroundColor(Color.TRANSPARENT);

        if(!isFinishing())
            dialog.show();

    }


    /**
     * The listener is registered before the request so completion is not missed. BindUIConfig
     * touches views, so it is posted to the UI thread. CheckGameExit runs right away on the values
     * already held.
     */
    public void GetRemoteConfig(){

        ConfigHelper.setOnCompleteEventListener(
                new ConfigHelper.OnCompleteEventListener() {
                    @Override
                    public void onEvent() {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BindUIConfig();
                            }
                        });
                    }
        });

        ConfigHelper.GetRemoteConfig();

        CheckGameExit();
    }

    /**
     * A ServiceUrl that differs from the cached one triggers a repeat server login with the last
     * flags. The rest shows or hides the gift, store, location and duel buttons and rebalances the
     * logo/button weights by how many optional buttons are on.
     */
    public void BindUIConfig(){

        String newUrl = ConfigHelper.ServiceUrl;
        if (newUrl != null && !newUrl.equals(localDataHelper.GetData(LocalDataHelper.CacheServiceUrl))) {
            try {
                if (webServiceBusiness != null) {
                    webServiceBusiness.UserLogin(IsSocialLogin, IsSetUsername);
                }
            }
            catch (Exception ex){
                Log.e("2nd login", ex.toString());
            }
        }

        // The gift button is hidden only when there is neither a gift URL nor a gift app list.
        if( ConfigHelper.GiftUrl.equals("") && (ConfigHelper.GiftApps==null || ConfigHelper.GiftApps.isEmpty()))
        {
            btnGift.setAlpha(0f);
            btnGift.setVisibility(View.GONE);
        }
        else {
            btnGift.setVisibility(View.VISIBLE);
            btnGift.setAlpha(1f);

            String lastClickedUrl = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyLastClickGiftUrl);
            // The red, pulsing icon marks a gift URL not yet clicked; Gift_Click stores the URL,
            // which switches it back to the plain icon.
            if (lastClickedUrl.equals(ConfigHelper.GiftUrl)) {
                btnGift.setBackgroundResource(R.drawable.new_apps);
                btnGift.clearAnimation();
            } else {
                btnGift.setBackgroundResource(R.drawable.new_appsred);
                AnimationHelper.StartBasicAlphaAnimationInfinite(btnGift, 0.55f, 1f, 500, 0);
            }
        }

        if(!ConfigHelper.IsEnableInappBilling){
            btnStore.setVisibility(View.GONE);
        }
        else
        {
            btnStore.setVisibility(View.VISIBLE);
        }

        if(!ConfigHelper.IsEnableLocationButton){
            btnLocation.setVisibility(View.GONE);
        }
        else
        {
            btnLocation.setVisibility(View.VISIBLE);
        }

        if(!ConfigHelper.IsEnableDuelButton){
            btnDuel.setVisibility(View.GONE);
        }
        else
        {
            btnDuel.setVisibility(View.VISIBLE);
        }

        // Counts location and duel buttons. With none, the weight sum is 4 and logo and buttons
        // share the height 5:5; with one or two, buttons get 6 against the logo's 4, and the
        // weight sum is 5 or 6.
        int optionalBtnCount=0;

        if(ConfigHelper.IsEnableLocationButton) optionalBtnCount+=1;
        if(ConfigHelper.IsEnableDuelButton) optionalBtnCount+=1;

        LinearLayout lnButtons=(LinearLayout) findViewById(R.id.lnButtons);
        RelativeLayout lnLogo=(RelativeLayout) findViewById(R.id.lnLogo);

        if (optionalBtnCount==0) {
            lnButtons.setWeightSum(4);
            LinearLayout.LayoutParams linearButtonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    5f);
            lnLogo.setLayoutParams(linearButtonParams);
            lnButtons.setLayoutParams(linearButtonParams);
        }else if (optionalBtnCount==1){
            lnButtons.setWeightSum(5);
            LinearLayout.LayoutParams linearButtonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    6f);
            lnButtons.setLayoutParams(linearButtonParams);
            LinearLayout.LayoutParams linearLogoParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    4f);
            lnLogo.setLayoutParams(linearLogoParams);
        }else if (optionalBtnCount==2){
            lnButtons.setWeightSum(6);
            LinearLayout.LayoutParams linearButtonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    6f);
            lnButtons.setLayoutParams(linearButtonParams);
            LinearLayout.LayoutParams linearLogoParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    4f);
            lnLogo.setLayoutParams(linearLogoParams);
        }
    }

    /**
     * Clears the highlight and remembers the URL either way. A gift app list takes priority;
     * otherwise GiftUrl opens as a web link if it starts with "http", or else as a store package
     * id.
     */
    public void Gift_Click(View v) {

        btnGift.setBackgroundResource(R.drawable.new_apps);
        btnGift.clearAnimation();
        trackScreen("iconOtherApps");

        if(ConfigHelper.GiftApps!=null){
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyLastClickGiftUrl, ConfigHelper.GiftUrl);
            ShowAppsDialog();
        }
        else {
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyLastClickGiftUrl, ConfigHelper.GiftUrl);
            trackScreen("iconOtherApps " + ConfigHelper.GiftUrl);
            Uri uri = Uri.parse(ConfigHelper.GiftUrl.startsWith("http") ? ConfigHelper.GiftUrl : "market://details?id=" + ConfigHelper.GiftUrl);
            startActivity(new Intent(Intent.ACTION_VIEW).setData(uri));
        }

    }


    /**
     * A cached city containing a comma shows only its second part ("A,B" shows "B"); with no city
     * cached, a default string is used, with a separate default for one package name.
     */
    public void RefreshCity(){
        String myCity=localDataHelper.GetData(LocalDataHelper.KeyCacheMyCity);
        if(!myCity.equals("")) {
            btnCityScores.setText(myCity);

            if(myCity.contains(",")){

                String[] cityArray=myCity.split(",");
                if(cityArray!=null && cityArray.length>=2)
                    btnCityScores.setText(cityArray[1]);

            }

        }
        else {
            btnCityScores.setText(getString(R.string.default_city));

            if (UtilHelper.GetPackageName().equals(getString(R.string.package_mkenya))){
                btnCityScores.setText(getString(R.string.default_city_kenya));
            }
        }
    }


    /**
     * Builds the sign-in options and client and wires both buttons. Sign-in starts an activity for
     * RC_SIGN_IN, whose result returns to onActivityResult. Sign-out clears the cached Google
     * fields, then refreshes the buttons and profile icon.
     */
    public void InitializeGoogleLogin(){

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestScopes(new Scope(Scopes.PROFILE))
                .requestScopes(new Scope(Scopes.PLUS_LOGIN))
                .build();

// Build a GoogleApiClient with access to the Google Sign-In API and the
// options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // Set the dimensions of the sign-in button.
        btnGoogleLogin.setSize(SignInButton.SIZE_STANDARD);
        btnGoogleLogin.setScopes(gso.getScopeArray());

        btnGoogleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackScreen("buttonGoogleLogin");

                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });

        btnGoogleLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                trackScreen("buttonGoogleLogout");

                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                                ClearGoogleCache();
                                UpdateGoogleButtons();
                                SetProfileButton();
                            }
                        });
            }
        });

        UpdateGoogleButtons();
    }

    /**
     * Request code that onActivityResult matches to recognise Google sign-in results.
     */
    private static final int RC_SIGN_IN = 0;

    private GoogleApiClient mGoogleApiClient;

    /**
     * Caches name, email, photo URL and id on success. The photo URL's query is replaced with
     * "?sz=120", so "photo.jpg?sz=50" becomes "photo.jpg?sz=120"; an account without a photo
     * throws inside the try and stores "".
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result!=null && result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleName, acct.getDisplayName());
            localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleEmail, acct.getEmail());
            String personPhotoUrl="";
            try{
                personPhotoUrl=acct.getPhotoUrl().toString();
                String[] photoUrlParts=personPhotoUrl.split("\\?");
                personPhotoUrl = photoUrlParts[0] + "?sz=120";
            }
            catch (Exception ex){
                Log.e("photoUrl",ex.toString());
            }
            localDataHelper.SetData(LocalDataHelper.KeyCacheGooglePictureUrl, personPhotoUrl);
            localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleUserId, acct.getId());

            UpdateGoogleButtons();

            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod("Google Login")
                    .putSuccess(true));

        }
    }

    /**
     * Called at init, after sign-in and after sign-out, reading the login state from
     * UtilHelper.GetIsLoginGoogle.
     */
    public void UpdateGoogleButtons(){


        // The Google button is hidden when signed in with Google or when a Facebook token exists;
        // the sign-out button shows only when signed in with Google.
        btnGoogleLogin.setVisibility(UtilHelper.GetIsLoginGoogle()?View.GONE:View.VISIBLE);
        btnGoogleLogout.setVisibility(UtilHelper.GetIsLoginGoogle()?View.VISIBLE:View.GONE);

        if(AccessToken.getCurrentAccessToken()!=null)
            btnGoogleLogin.setVisibility(View.GONE);
    }

    /**
     * Empties the four Google keys; SetProfileButton and the startup guest check treat an empty
     * user id as not signed in.
     */
    public void ClearGoogleCache(){
        localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleUserId,"");
        localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleName,"");
        localDataHelper.SetData(LocalDataHelper.KeyCacheGooglePictureUrl,"");
        localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleEmail,"");
    }


    /**
     * Connection events are received but not acted on.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * The profile icon appears only without a Facebook token and without a cached Google id. Its
     * click listener is set again on each call, replacing the previous one.
     */
    public void SetProfileButton(){

        if(AccessToken.getCurrentAccessToken()==null &&
                localDataHelper.GetData(LocalDataHelper.KeyCacheGoogleUserId).equals(""))
            imgBtnProfile.setVisibility(View.VISIBLE);
        else
            imgBtnProfile.setVisibility(View.GONE);

        imgBtnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    trackScreen("iconProfileEdit");

                    ShowProfileDialog();
                }
        });

    }

    /**
     * Reached from the startup thread, so the dialog is built on the UI thread and pre-filled with
     * the saved guest name and email.
     */
    public void ShowProfileDialog()
    {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(MainActivity.this);



                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_profile);
                dialog.setCanceledOnTouchOutside(true);

                Button btnOk=(Button)dialog.findViewById(R.id.dialogprofile_btnOk);
                final EditText txtUsername=(EditText)dialog.findViewById(R.id.dialogprofile_txtUsername);

                final EditText txtEmail=(EditText)dialog.findViewById(R.id.dialogprofile_txtEmail);
                txtUsername.setText(localDataHelper.GetData(LocalDataHelper.KeyGuestName));
                txtEmail.setText(localDataHelper.GetData(LocalDataHelper.KeyGuestEmail));

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty name is rejected with a toast and the dialog stays open.
                        // Otherwise the values are saved and a non-social login is sent with
                        // IsSetUsername true.
                        if(txtUsername.getText().length()>0)
                        {
                            localDataHelper.SetData(LocalDataHelper.KeyGuestName,txtUsername.getText().toString());
                            localDataHelper.SetData(LocalDataHelper.KeyGuestEmail,txtEmail.getText().toString());
                            IsSocialLogin=false;
                            IsSetUsername=true;
                            webServiceBusiness.UserLogin(IsSocialLogin,IsSetUsername);
                            dialog.hide();
                            dialog.cancel();
                        }
                        else
                        {
                            Toast.makeText(MainActivity.this,
                                    getString(R.string.str_warning_insert_name), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                });

                if(!isFinishing())
                    dialog.show();
            }
        });



    }

    /**
     * The spinner is filled by UIHelper; OK only closes the dialog.
     */
    public void ShowLanguageDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(MainActivity.this);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_language);
                dialog.setCanceledOnTouchOutside(true);

                Button btnOk=(Button)dialog.findViewById(R.id.dialoglanguage_btnOk);

                Spinner spinnerLanguage=(Spinner)dialog.findViewById(R.id.dialoglanguage_spinnerLanguage);


                uiHelper.SetLanguageSpinner(spinnerLanguage);


                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.hide();
                        dialog.cancel();

                    }
                });

                if(!isFinishing())
                    dialog.show();
            }
        });

    }

    public void onSettings(View v){
        trackScreen("iconSettings");

        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }



    /**
     * Uses recreate() from API level 11. On older versions it finishes and restarts with the same
     * intent, with transitions and animation turned off.
     */
    @SuppressLint("NewApi")
    public void reload() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            recreate();
        } else {
            Intent intent = getIntent();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();

            overridePendingTransition(0, 0);
            startActivity(intent);
        }
    }

    /**
     * Category ids run from 1 to the number of categories, so with 3 categories the next arrow
     * dims at id 3 and the previous arrow at id 1.
     */
    public void RefreshCategory(){

        tvCategory.setText(UtilHelper.GetCurrentCategoryName());


        if(UtilHelper.GetCurrentCategoryId()==UtilHelper.GetCategories().length)
            imgBtnNextCategory.setAlpha(0.3f);
        else
            imgBtnNextCategory.setAlpha(1f);

        if(UtilHelper.GetCurrentCategoryId()==1)
            imgBtnPrevCategory.setAlpha(0.3f);
        else
            imgBtnPrevCategory.setAlpha(1f);
    }

    /**
     * Scores are fetched again after the change, because they depend on the selected category.
     */
    public void OnNextCategory(View v){
        trackScreen("buttonChangeCategory");
        UtilHelper.SetNextCategory();
        RefreshCategory();
        GetOnlineScores();

    }

    public void OnPrevCategory(View v){
        trackScreen("buttonChangeCategory");
        UtilHelper.SetPrevCategory();
        RefreshCategory();
        GetOnlineScores();
    }

    /**
     * Lists ConfigHelper.GiftApps. Tapping an item opens its Url when it starts with "http", or
     * else the store page for its PackageName, and leaves the dialog open.
     */
    public void ShowAppsDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_apps);
        dialog.setCanceledOnTouchOutside(true);

        final ListView appsList=(ListView)dialog.findViewById(R.id.dialogapps_lvApps);

        ImageButton btnCancel=(ImageButton)dialog.findViewById(R.id.dialogapps_imgBtnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
                dialog.dismiss();

            }
        });

        AppListAdapter adapter=new AppListAdapter(MainActivity.this,ConfigHelper.GiftApps);
        appsList.setAdapter(adapter);

        appsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                final AppItem item = (AppItem) appsList.getItemAtPosition(position);

                trackScreen("iconOtherApps "+item.Name);

                Uri uri = Uri.parse((item.Url!=null && item.Url.startsWith("http") ? item.Url : "market://details?id=" + item.PackageName));

                Intent intent=new Intent(Intent.ACTION_VIEW).setData(uri);
                MainActivity.this.startActivity(intent);



            }

        });

        if(!isFinishing())
            dialog.show();
    }
}
