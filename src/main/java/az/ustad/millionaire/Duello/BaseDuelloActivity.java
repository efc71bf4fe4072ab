/*
 * Game screens extend this class to play a two-player real-time duel over Play Games Services.
 * Start builds and connects a GoogleApiClient. onConnected then opens a picker, joins an
 * invitation or auto-matches into a room with one opponent. When the room connects, the room
 * creator sends its question ids in a StartedDuelloEvent and also posts that event locally. The
 * Send helpers and onRealTimeMessageReceived then carry events between the two players, and
 * subscribers on eventBus react to them. A suspended or failed connection, a failed room and a
 * departed peer are each turned into a LeftEvent.
 */
package az.ustad.millionaire.Duello;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import az.ustad.millionaire.Duello.Event.AnsweredEvent;
import az.ustad.millionaire.Duello.Event.CorrectEvent;
import az.ustad.millionaire.Duello.Event.IncorrectEvent;
import az.ustad.millionaire.Duello.Event.LeftEvent;
import az.ustad.millionaire.Duello.Event.StartedDuelloEvent;
import az.ustad.millionaire.Duello.Event.TimeoutEvent;
import az.ustad.millionaire.Duello.Event.UsedJokerEvent;
import az.ustad.millionaire.Duello.Event.UserInfoDeliveredEvent;
import az.ustad.millionaire.Duello.Event.UserInfoEvent;
import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.Util.BaseActivity;
import az.ustad.millionaire.webmodel.PwmReqAddDuelScore;
import az.ustad.millionaire.webmodel.PwmRespAddDuelScore;
import az.ustad.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.squareup.otto.Bus;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the game screens. Once Start is called it plays a duel over a Play Games real-time room: the
 * organizer's question ids are agreed, and every message from the opponent is posted on eventBus. A message
 * is the index of its event class in EVENTS, ":" and the event as JSON.
 */
public class BaseDuelloActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        RoomUpdateListener, RoomStatusUpdateListener, RealTimeMessageReceivedListener {

    /**
     * Request code of the opponent picker, matched again in onActivityResult.
     */
    private static final int RC_SELECT_PLAYERS = 10000;
    /**
     * Both sides encode and decode with UTF-8, so non-ASCII text such as usernames survives the
     * trip.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * The position in this list is the type tag written on the wire, so both players must use the
     * same order. Only classes in this list can be sent, and new ones must go at the end so
     * existing tags keep their meaning.
     */
    private static final List<Class<?>> EVENTS = Arrays.<Class<?>>asList(StartedDuelloEvent.class, UserInfoEvent.class, AnsweredEvent.class,
            CorrectEvent.class, IncorrectEvent.class, TimeoutEvent.class, UsedJokerEvent.class);

    /**
     * Created in onCreate with this activity registered, so subscriber methods declared in
     * subclasses receive every event. Otto's default Bus accepts posts only on the main thread.
     */
    public Bus eventBus;
    /**
     * Null until Start is called.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set only when onRoomConnected succeeds and cleared by leaveRoom. While it is null, Send
     * drops messages and IsOrganizer returns false.
     */
    private Room room;
    /**
     * Filled in onConnected and compared with participant ids to skip this player and to recognise
     * the creator.
     */
    private String myId;
    private List<String> questionIds;
    private String duelloType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bus is ready as soon as super.onCreate returns, so a subclass can post or subscribe
        // in the rest of its own onCreate.
        eventBus = new Bus();
        eventBus.register(this);
    }

    @Override
    protected void onDestroy() {
        // The room is left while the client is still connected; only after that is the client
        // disconnected.
        leaveRoom();
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        eventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * duelloType "Random" matches one opponent automatically, "Invite" lets the player choose one, and
     * "AcceptInvite" joins the room of the invitation in the "InviteId" extra.
     */
    public void Start(List<String> questionIds, String duelloType, Integer userId) {
        // These two fields are read only later, once the connection calls onConnected.
        this.questionIds = questionIds;
        this.duelloType = duelloType;
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
        // Connecting is asynchronous. The outcome arrives in onConnected or onConnectionFailed,
        // not here.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        myId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
        // Any value other than "Invite" and "AcceptInvite", including "Random", falls through to
        // auto-matching.
        if (duelloType.equals("Invite")) {
            // Both the minimum and the maximum number of opponents are 1.
            startActivityForResult(Games.RealTimeMultiplayer.getSelectOpponentsIntent(mGoogleApiClient, 1, 1), RC_SELECT_PLAYERS);
        } else if (duelloType.equals("AcceptInvite")) {
            // The invitation to accept comes from the "InviteId" extra of the intent that opened
            // this screen.
            Games.RealTimeMultiplayer.join(mGoogleApiClient, NewRoomConfig().setInvitationIdToAccept(getIntent().getStringExtra("InviteId")).build());
        } else {
            // Auto-match for exactly one opponent (minimum 1, maximum 1), with an exclusive bit
            // mask of 0.
            Games.RealTimeMultiplayer.create(mGoogleApiClient, NewRoomConfig().setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).build());
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Both the suspend and the failure path report a LeftEvent, so the screen can end the
        // duel.
        eventBus.post(new LeftEvent());
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        eventBus.post(new LeftEvent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SELECT_PLAYERS) {
            // If the player cancels the opponent picker, the whole screen closes.
            if (resultCode != RESULT_OK) {
                finish();
                return;
            }
            // The room is created with the players chosen in the picker as invitees.
            Games.RealTimeMultiplayer.create(mGoogleApiClient, NewRoomConfig().addPlayersToInvite(data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS)).build());
        }
    }

    /**
     * This activity is passed as the room update listener, the message listener and the status
     * listener, so every room callback in this class fires for each room made here.
     */
    private RoomConfig.Builder NewRoomConfig() {
        return RoomConfig.builder(this).setMessageReceivedListener(this).setRoomStatusUpdateListener(this);
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        // If the room fails, the duel ends with a LeftEvent, and room stays null so nothing can be
        // sent.
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            eventBus.post(new LeftEvent());
            return;
        }
        this.room = room;
        // Only the creator's question ids are used, so both players answer the same questions; the
        // other player's own questionIds are never sent.
        if (IsOrganizer()) {
            StartedDuelloEvent started = new StartedDuelloEvent();
            started.QuestionIds = questionIds;
            Send(started, null);
            // Send skips this player, so the organizer posts the event locally to start its own
            // game as well.
            eventBus.post(started);
        }
    }

    @Override
    public void onPeerLeft(Room room, List<String> participantIds) {
        eventBus.post(new LeftEvent());
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage message) {
        // Worked case: "2:{\"QuestionIndex\":3}" gives separator 1 and tag 2, so EVENTS yields
        // AnsweredEvent and the JSON becomes an AnsweredEvent with QuestionIndex 3. The message
        // must have the form that Send writes.
        String text = new String(message.getMessageData(), UTF8);
        int separator = text.indexOf(':');
        Object event = UtilHelper.gson.fromJson(text.substring(separator + 1), EVENTS.get(Integer.parseInt(text.substring(0, separator))));
        eventBus.post(event);
        // The organizer answers the opponent's user info with its own.
        if (event instanceof UserInfoEvent && IsOrganizer())
            SendUserInfo();
    }

    public boolean IsOrganizer() {
        // The creator of the room acts as organizer. Before a room exists nobody is organizer.
        return room != null && room.getCreatorId().equals(myId);
    }

    private void Send(Object event, RealTimeMultiplayer.ReliableMessageSentCallback callback) {
        // Events raised before the room connects are dropped silently.
        if (room == null)
            return;
        byte[] message = (EVENTS.indexOf(event.getClass()) + ":" + UtilHelper.gson.toJson(event)).getBytes(UTF8);
        // Each participant except this player gets its own reliable message. In the one-opponent
        // rooms made here that is a single message.
        for (String participantId : room.getParticipantIds()) {
            if (!participantId.equals(myId))
                Games.RealTimeMultiplayer.sendReliableMessage(mGoogleApiClient, callback, message, room.getRoomId(), participantId);
        }
    }

    public void SendUserInfo() {
        UserInfoEvent info = new UserInfoEvent();
        info.Username = UtilHelper.GetUsername();
        info.Location = UtilHelper.GetUserCity();
        info.UserId = UtilHelper.GetUserId();
        info.ImageUrl = UtilHelper.GetPictureUrl();
        // Totals come from the duel score cached on this device. If the cache yields no object,
        // TotalScore and TotalWinCounter keep their defaults.
        PwmRespAddDuelScore duelScore = UtilHelper.gson.fromJson(localDataHelper.GetData(LocalDataHelper.KeyCacheUserDuelScore), PwmRespAddDuelScore.class);
        if (duelScore != null) {
            info.TotalScore = duelScore.getTotalScore();
            info.TotalWinCounter = duelScore.getTotalWinCounter();
        }
        // The callback runs once per recipient. UserInfoDeliveredEvent is posted only when
        // delivery is acknowledged with STATUS_OK, and never if there is no room.
        Send(info, new RealTimeMultiplayer.ReliableMessageSentCallback() {
            @Override
            public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
                if (statusCode == GamesStatusCodes.STATUS_OK)
                    eventBus.post(new UserInfoDeliveredEvent());
            }
        });
    }

    /**
     * This helper and the four after it each fill one field and send the event to the opponent.
     * Nothing is posted locally, so the caller updates its own screen.
     */
    public void SendAnswered(int questionIndex) {
        AnsweredEvent answered = new AnsweredEvent();
        answered.QuestionIndex = questionIndex;
        Send(answered, null);
    }

    public void SendCorrect(int questionIndex) {
        CorrectEvent correct = new CorrectEvent();
        correct.QuestionIndex = questionIndex;
        Send(correct, null);
    }

    public void SendIncorrect(int questionIndex) {
        IncorrectEvent incorrect = new IncorrectEvent();
        incorrect.QuestionIndex = questionIndex;
        Send(incorrect, null);
    }

    public void SendTimeout(int questionIndex) {
        TimeoutEvent timeout = new TimeoutEvent();
        timeout.QuestionIndex = questionIndex;
        Send(timeout, null);
    }

    public void SendUsedJoker(String joker) {
        UsedJokerEvent usedJoker = new UsedJokerEvent();
        usedJoker.Joker = joker;
        Send(usedJoker, null);
    }

    /**
     * room is cleared after leaving, so a second call does nothing and later sends are dropped.
     */
    public void leaveRoom() {
        if (room != null) {
            Games.RealTimeMultiplayer.leave(mGoogleApiClient, room.getRoomId());
            room = null;
        }
    }

    /**
     * Reads this user's duel totals: a zero-point addDuelScore, as the duel lobby does.
     */
    public void GetUserDuelStats(Integer userId, Response.Listener<PwmRespAddDuelScore> listener) {
        // Zero points, no win, opponent 0 and game 0 make the call report the stored totals
        // without changing them.
        PwmReqAddDuelScore pwmReqAddDuelScore = new PwmReqAddDuelScore();
        pwmReqAddDuelScore.setUserId(userId);
        pwmReqAddDuelScore.setAppId(UtilHelper.GetWebServiceAppId());
        pwmReqAddDuelScore.setPoints(0);
        pwmReqAddDuelScore.setAppVersion(UtilHelper.GetPackageVersionCode());
        pwmReqAddDuelScore.setIsWinner(false);
        pwmReqAddDuelScore.setOpponentId(0);
        pwmReqAddDuelScore.setDuelGameId(0);
        // The listener is called only on success. Errors are only logged, so on failure the caller
        // hears nothing.
        new WebServiceClientVolley().addDuelScore(pwmReqAddDuelScore, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf turns a null message into "null", because Log does not accept a
                // null message.
                Log.e("GetUserDuelStats", String.valueOf(error.getMessage()));
            }
        });
    }
}
