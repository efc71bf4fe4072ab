/*
 * Duel menu screen that connects a Google Play Games client to receive match invitations and
 * launches duel games in random, invite or accept-invite mode. It also opens the rating lists and
 * handles the sound, rate, store and settings buttons. onCreate builds the UI, creates and
 * connects the client, then requests the player's duel statistics. Once connected, onConnected
 * registers the invitation listener, whose callbacks pulse or stop the invite-box button.
 * GetDuelScore posts a score request whose response is cached in local storage as JSON and read
 * back by RefreshScores to fill the two statistic labels; the same request repeats on every
 * onPostResume.
 */
package az.ustad.millionaire;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import az.ustad.millionaire.Service.AnimationHelper;
import az.ustad.millionaire.Service.AppController;
import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.Util.BaseActivity;
import az.ustad.millionaire.Util.ConfigHelper;
import az.ustad.millionaire.webmodel.PwmReqAddDuelScore;
import az.ustad.millionaire.webmodel.PwmRespAddDuelScore;
import az.ustad.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

import java.math.BigInteger;

public class DuelMainActivity extends BaseActivity
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OnInvitationReceivedListener {
    private static final String TAG = "DuelMainActivity";
    /**
     * Request code passed with the invitation inbox intent and matched in onActivityResult to pick
     * out that result.
     */
    static final int RC_INVITATION_INBOX = 10001;
    Button btnStore;
    Button btnSound;
    Button btnSettings;
    Button btnGift;
    /**
     * Created and connected in onCreate, connected again in onResume and after a suspension, and
     * disconnected in onDestroy.
     */
    public GoogleApiClient mGoogleApiClient;
    /**
     * Assigned in onCreate rather than in GetUI; the invitation callbacks animate this button.
     */
    Button btnInviteBox;
    TextView tvBest;
    TextView tvTotal;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_duel_main);
        GetUI();

        // Callbacks go to this activity, so onConnected, onConnectionSuspended and
        // onConnectionFailed below drive the listener registration and reconnects.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
        // Connecting is asynchronous; the invitation listener is registered only when onConnected
        // fires later.
        mGoogleApiClient.connect();

        btnInviteBox = (Button) findViewById(R.id.duelmain_btnInviteBox);
        try {
            // Sends zero points, not a winner, with opponent and game ids of 0; the reply is
            // cached and shown by RefreshScores.
            GetDuelScore(0, false,0,0);
        } catch (Exception ex) {
            Log.e("GetDuelScore error", ex.toString());
        }
    }

    public void onResume() {
        super.onResume();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onDestroy() {
        // The invitation listener and the client would otherwise keep this screen referenced.
        Games.Invitations.unregisterInvitationListener(mGoogleApiClient);
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    public void RandomDuello(View v) {
        trackScreen("buttonNewDuel");
        ShowDuello(v, "Random", "");
    }

    public void Invite(View v) {
        trackScreen("buttonInvite");
        ShowDuello(v, "Invite", "");
    }

    public void InviteBox(View v) {
        trackScreen("buttonInvitation");
        if (mGoogleApiClient.isConnected()) {
            startActivityForResult(Games.Invitations.getInvitationInboxIntent(mGoogleApiClient), RC_INVITATION_INBOX);
        } else {
            mGoogleApiClient.connect();
            try {
                startActivityForResult(Games.Invitations.getInvitationInboxIntent(mGoogleApiClient), RC_INVITATION_INBOX);
            } catch (Exception ex) {
                Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
                Log.e("InviteBox Exception", ex.toString());
            }

        }
    }

    /**
     * Starts the duel game with IsDuello set, a DuelloType of "Random", "Invite" or
     * "AcceptInvite", and an InviteId that is empty except when accepting an invitation.
     */
    public void ShowDuello(View v, String duelloType,String inviteId) {
        Bundle b = new Bundle();
        b.putBoolean("IsDuello", true);
        b.putString("DuelloType", duelloType);
        b.putString("InviteId", inviteId);
        Intent i = new Intent(DuelMainActivity.this, GameActivity.class);
        // Game mode "3" switches the target to GameActivity3; any other mode keeps GameActivity.
        if (UtilHelper.settings.GameMode.equals("3")) {
            //seçimsiz
            i = new Intent(DuelMainActivity.this, GameActivity3.class);
        }

        i.putExtras(b);
        AnimationHelper.StartBasicAlphaAnimation(v, 0.2f, 1f, 500, 100);
        startActivity(i);
    }

    public void BestList(View view) {
        trackScreen("buttonTopListRating");
        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(this, FacebookScoresActivity.class);
        intent.putExtra("ListType", "Rich");
        intent.putExtra("FilterType", "All");
        intent.putExtra("IsDuel",true);
        AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1f, 500, 100);
        startActivity(intent);
    }

    public void FriendList(View view) {
        trackScreen("buttonFriendsRating");
        // Passing true means only a Facebook login qualifies; a Google login alone is rejected
        // here.
        if (LoginAndNetworkControl("ShowFriendList", true)) {
            Intent intent = new Intent(this, FacebookScoresActivity.class);
            intent.putExtra("ListType", "Rich");
            intent.putExtra("FilterType", "Friend");
            intent.putExtra("IsDuel",true);
            AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1f, 500, 100);
            startActivity(intent);
        }
    }

    /**
     * Returns false with a toast when offline, or when there is no Facebook token and either
     * justFacebook is true or the user is not logged in with Google. Example: no Facebook token,
     * Google login, justFacebook false gives true. The function argument is not read.
     */
    public Boolean LoginAndNetworkControl(String function, boolean justFacebook) {
        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return false;
        }

        if (AccessToken.getCurrentAccessToken() == null) {
            if (!UtilHelper.GetIsLoginGoogle() || justFacebook) {
                Toast.makeText(this, getString(R.string.str_facebook_login_warning), Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Every button event goes under the "screenDuel" category with an "sDuel_" prefix, e.g.
     * "sDuel_buttonInvite".
     */
    public void trackScreen(String screenName) {
        AppController.getInstance().trackEvent("screenDuel", "sDuel_" + screenName, "");
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Only the invitation inbox result is handled here; other request codes are left to the
        // base class.
        if (requestCode == RC_INVITATION_INBOX) {
            handleInvitationInboxResult(responseCode, intent);
        }
        super.onActivityResult(requestCode, responseCode, intent);
    }

    private void handleInvitationInboxResult(int response, Intent intent) {
        // Anything other than RESULT_OK, such as the user backing out, is logged and ignored.
        if (response != Activity.RESULT_OK) {
            Log.w(TAG, "*** invitation inbox UI cancelled, " + response);
            return;
        }
        Log.d(TAG, "Invitation inbox UI succeeded.");
        // The selected invitation arrives as a parcelable extra; only its id is passed on to the
        // game screen.
        Invitation inv = intent.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);
        acceptInviteToRoom(inv.getInvitationId());
    }

    void acceptInviteToRoom(String invId) {
        // accept the invitation
        Log.d(TAG, "Accepting invitation: " + invId);
        // Opens the game screen in "AcceptInvite" mode with no source view for the button
        // animation.
        ShowDuello(null, "AcceptInvite",invId);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
       // Registered only once connected because Games calls need a connected client; onDestroy
       // unregisters it.
       Games.Invitations.registerInvitationListener(mGoogleApiClient, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects immediately after a suspension, and onConnected then registers the listener
        // again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onInvitationReceived(Invitation invitation) {
        // Pulses the invite-box button endlessly between full and 0.3 alpha every 200 ms so the
        // user notices a pending invitation.
        AnimationHelper.StartBasicAlphaAnimationInfinite(btnInviteBox, 1f, 0.3f, 200, 0);
    }

    @Override
    public void onInvitationRemoved(String invitationId) {
        // Stops the pulse on any removed invitation, even if others are still pending.
        btnInviteBox.clearAnimation();
    }

    /**
     * Toggles the stored "SOUND" flag; any value other than "1", including an empty one, switches
     * sound on.
     */
    public void Sound(View v) {
        trackScreen("iconSound");
        Button btn = (Button) v;
        String soundState = UtilHelper.localDataHelper.GetData("SOUND");
        if (soundState.equals("1")) {
            UtilHelper.localDataHelper.SetData("SOUND", "0");
            btn.setBackgroundResource(R.drawable.new_soundoff);
        } else {
            UtilHelper.localDataHelper.SetData("SOUND", "1");
            btn.setBackgroundResource(R.drawable.new_soundon);
        }
    }

    public void Rate(View v) {
        trackScreen("dialogRate_Rate");
        UtilHelper.SetPassiveCounterRateBox("ratebox");
        Intent i = new Intent(Intent.ACTION_VIEW);
        String id = getApplicationContext().getPackageName();
        // Tries the store app URI first; if no app handles it, the web store address for the same
        // package is opened instead.
        i.setData(Uri.parse("market://details?id=" + id));

        if (!MyStartActivity(i)) {
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + id));
            MyStartActivity(i);
        }
    }

    /**
     * Returns false only when no activity can handle the intent, so Rate can fall back to the web
     * address.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public void onSettings(View v) {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    public void onStore(View v) {
        trackScreen("iconStore");
        Intent intent = new Intent(this, StoreActivity.class);
        startActivity(intent);
    }

    public void GetUI() {
        btnSound = (Button) findViewById(R.id.btnSound);
        btnGift = (Button) findViewById(R.id.btnGift);
        btnStore = (Button) findViewById(R.id.main_btnStore);
        // Hidden first, then shown or removed below depending on whether in-app billing is
        // enabled.
        btnStore.setVisibility(View.INVISIBLE);
        btnSettings = (Button) findViewById(R.id.btnSettings);
        btnSettings.setVisibility(UtilHelper.settings.IsVisibleSettingsButton ? View.VISIBLE : View.GONE);
        tvBest = (TextView) findViewById(R.id.tvBest);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        // The statistic labels stay hidden until RefreshScores has a complete cached score to
        // show.
        tvBest.setVisibility(View.INVISIBLE);
        tvTotal.setVisibility(View.INVISIBLE);

        if (!ConfigHelper.IsEnableInappBilling)
            btnStore.setVisibility(View.GONE);
        else
            btnStore.setVisibility(View.VISIBLE);
        String sound = UtilHelper.localDataHelper.GetData("SOUND");
        // An empty stored value means sound was never set, so it defaults to on and the layout's
        // own icon is kept; "0" shows the sound-off icon.
        if (sound.equals(""))
            UtilHelper.localDataHelper.SetData("SOUND", "1");
        else if (sound.equals("0"))
            btnSound.setBackgroundResource(R.drawable.new_soundoff);
    }

    /**************************
     * Statistics for Duel *
     **************************/
    public void GetDuelScore(Integer points, Boolean isWinner,int opponentId,int duelGameId) {
        // No request is made when offline or when the stored login flag is "0", so the labels keep
        // whatever RefreshScores last set.
        if (!UtilHelper.isConnected())
            return;
        if (localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0"))
            return;
        try {
            PwmReqAddDuelScore pwmReqAddDuelScore = new PwmReqAddDuelScore();
            pwmReqAddDuelScore.setUserId(UtilHelper.GetUserId());
            pwmReqAddDuelScore.setAppId(UtilHelper.GetWebServiceAppId());
            pwmReqAddDuelScore.setPoints(points);
            pwmReqAddDuelScore.setAppVersion(UtilHelper.GetPackageVersionCode());
            pwmReqAddDuelScore.setIsWinner(isWinner);
            pwmReqAddDuelScore.setOpponentId(opponentId);
            pwmReqAddDuelScore.setDuelGameId(duelGameId);
            WebServiceClientVolley webServiceClient = new WebServiceClientVolley();
            // A successful reply is stored as JSON before RefreshScores reads it back. Errors and
            // exceptions are swallowed, leaving the previous cache and labels untouched.
            webServiceClient.addDuelScore(pwmReqAddDuelScore, new Response.Listener<PwmRespAddDuelScore>() {
                @Override
                public void onResponse(PwmRespAddDuelScore pwmRespAddDuelScore) {
                    UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheUserDuelScore, UtilHelper.gson.toJson(pwmRespAddDuelScore));
                    RefreshScores();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        } catch (Exception ex) {
        }
    }

    public void RefreshScores() {
        PwmRespAddDuelScore pwmRespAddDuelScore = null;
        String cacheUserDuelScore = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheUserDuelScore);
        // Gson returns null for an empty cache string, which the check below treats like a
        // response with missing totals.
        pwmRespAddDuelScore = UtilHelper.gson.fromJson(cacheUserDuelScore, PwmRespAddDuelScore.class);
        if (pwmRespAddDuelScore == null || pwmRespAddDuelScore.getTotalScore() == null || pwmRespAddDuelScore.getTotalWinCounter() == null) {
            tvBest.setVisibility(View.INVISIBLE);
            tvTotal.setVisibility(View.INVISIBLE);
        } else {
            BigInteger userAward = pwmRespAddDuelScore.getTotalScore();
            int userWin = pwmRespAddDuelScore.getTotalWinCounter();

            if (tvTotal != null)
            {
                // Only the money part has its commas swapped for spaces, so a total rendered as
                // "1,500,000" becomes "1 500 000" before locale digit conversion.
                tvTotal.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_total_award), UtilHelper.ToMoney(userAward).replace(',', ' '))));
            }


            if (tvBest != null) {
                // Here the replacement runs on the whole formatted string, so commas in the
                // template text become spaces as well as those in the win count.
                tvBest.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_duello_win_counter),UtilHelper.ToMoney(userWin)).replace(',', ' ')));
            }
            tvBest.setVisibility(View.VISIBLE);
            tvTotal.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        try {
            // onPostResume also runs on first launch after onCreate, so the opening display sends
            // two score requests; later returns to this screen send one.
            GetDuelScore(0, false,0,0);
        } catch (Exception ex) {
            Log.e("GetDuelScore error", ex.toString());
        }
    }

}
