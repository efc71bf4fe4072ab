/*
 * Robolectric tests that drive the duel feature end to end against a local StubServer. Every test
 * begins with main(), which starts the stub, gives the device a random ANDROID_ID and waits until
 * the app stores a logged-in user. Two game screens started in one run are paired as opponents,
 * and until() and idle() step the main looper so that both sides advance in turn. Results are read
 * from the GameOver intent that a finishing game starts, through end() and ends(). Tests that
 * change static state, such as the access token, the billing backend or the duel limits, restore
 * it in finally blocks.
 */
package az.ustad.millionaire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.facebook.AccessToken;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import az.ustad.millionaire.Duello.DuelloMeta;
import az.ustad.millionaire.Duello.DuelloStatus;
import az.ustad.millionaire.Duello.Event.EndDuelloEvent;
import az.ustad.millionaire.Model.Question;
import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.Util.ConfigHelper;
import az.ustad.millionaire.webmodel.PwmRatingData;
import az.ustad.millionaire.webmodel.PwmReqAddDuelScore;
import az.ustad.millionaire.webmodel.PwmRespAddDuelScore;
import az.ustad.millionaire.webmodel.WebServiceClientVolley;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Duels from the menu: the lobby, two game screens of one run playing each other, invitations, limits. */
@RunWith(RobolectricTestRunner.class)
public class DuelTest {

    /**
     * Posts a 5000-point win first, so the freshly opened lobby reads these totals from the stub:
     * the prize shows grouped as "5 000" and the win count as 1. The test then clicks each lobby
     * button and checks what it stores or starts, and it looks for the user among the duel
     * best-score rows.
     */
    @Test
    public void lobbyShowsDuelTotalsAndItsButtonsWork() throws Exception {
        MainActivity main = main();
        postDuel(5000, true, 7);
        DuelMainActivity lobby = lobby(main).get();
        assertEquals("Total prize: 5 000", text(lobby.tvTotal));
        assertEquals("Wins: 1", text(lobby.tvBest));

        lobby.findViewById(R.id.btnSound).performClick();
        // The sound click toggles the stored setting to "0".
        assertEquals("0", UtilHelper.localDataHelper.GetData("SOUND"));
        assertEquals("market://details?id=az.ustad.millionaire", click(lobby, R.string.game_rate).getDataString());
        lobby.findViewById(R.id.btnSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), next(lobby).getComponent().getClassName());
        lobby.findViewById(R.id.main_btnStore).performClick();
        assertEquals(StoreActivity.class.getName(), next(lobby).getComponent().getClassName());

        Intent best = click(lobby, R.string.game_duel_best);
        assertTrue(best.getBooleanExtra("IsDuel", false));
        ListView list = Robolectric.buildActivity(FacebookScoresActivity.class, best).setup().get().findViewById(R.id.facebook_scores_lvScores);
        // The list fills asynchronously from the stub server, so the test waits until it holds
        // rows beyond its footers.
        TestSupport.idleUntil(() -> list.getCount() > list.getFooterViewsCount());
        boolean listed = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Footer rows and any other non-rating rows fail the instanceof test; |= keeps listed
            // true once any row carries this user's id.
            listed |= row instanceof PwmRatingData && ((PwmRatingData) row).getUserId().equals(UtilHelper.GetUserId());
        }
        assertTrue(listed);

        // Without a Facebook access token the friends button starts nothing, so click returns
        // null, and only a warning toast appears.
        assertNull(click(lobby, R.string.game_duel_friends));
        assertEquals(lobby.getString(R.string.str_facebook_login_warning), ShadowToast.getTextOfLatestToast());
        try {
            AccessToken.setCurrentAccessToken(new AccessToken("100", "Ann", "ann@example.com", null, null));
            Intent friends = click(lobby, R.string.game_duel_friends);
            assertEquals("Friend", friends.getStringExtra("FilterType"));
            assertTrue(friends.getBooleanExtra("IsDuel", false));
        } finally {
            // Cleared in finally so that a failure here leaves no token behind for later tests.
            AccessToken.setCurrentAccessToken(null);
        }
    }

    /**
     * Two screens started from the random-duel button pair up, so exactly one of them organizes
     * and both get the same twelve questions. Both sides are this user, so each one sees its own
     * name and totals as the opponent's.
     */
    @Test
    public void randomDuelIsPlayedToTheLastQuestion() throws Exception {
        ActivityController<DuelMainActivity> lobby = lobby(main());
        GameActivity a = game(lobby.get(), R.string.game_duel_random), b = game(lobby.get(), R.string.game_duel_random);
        until(() -> a.STARTED && b.STARTED);
        assertTrue(a.IsOrganizer() != b.IsOrganizer());
        assertEquals(12, a.Questions.size());
        assertEquals(ids(a.Questions), ids(b.Questions));
        assertEquals(UtilHelper.GetUsername(), text(b.TvDuelloStartingOpponentName));
        assertEquals("Total score: 0", text(a.TvDuelloStartingOpponentTotalScore));
        TestSupport.idleUntil(() -> text(b.TvDuelloStartingMeTotalWin).equals("Wins: 0"));
        assertEquals(View.VISIBLE, a.LnLayoutOpponentPanel.getVisibility());

        for (int level = 1; level <= 12; level++) {
            final int current = level;
            // Both screens must be on the same level, with the answers showing, before either side
            // acts.
            until(() -> a.gameModel.LEVEL == current && b.gameModel.LEVEL == current && ready(a) && ready(b));
            if (level == 1) {
                // a uses JokerYariYariya on level 1, and b's opponent joker indicator fades to
                // 0.35 alpha.
                a.JokerYariYariya(null);
                idle(0);
                assertEquals(0.35f, endAlpha(b.RelLayoutOpponentJokerYuzdeElli), 0.01f);
            } else if (level == 8) {
                b.JokerCiftCevap(null);
                idle(0);
                assertEquals(0.35f, endAlpha(a.RelLayoutOpponentJokerCiftCevap), 0.01f);
            } else if (level == 9) {
                // On level 9, a's indicator for the joker b used on level 8 is still at 0.35, so a
                // used joker stays marked.
                assertEquals(0.35f, endAlpha(a.RelLayoutOpponentJokerCiftCevap), 0.01f);
            }
            answer(a, true);
            idle(0);
            assertEquals(b.getString(R.string.str_opponentanswered), text(b.TvOpponentStatus));
            // b answers every level but the last; on level 12 it quits through GameOver instead,
            // so a's side shows a timeout.
            if (level < 12) {
                answer(b, true);
                until(() -> text(a.TvOpponentStatus).equals(a.getString(R.string.str_opponentcorrect)));
            }
        }
        b.GameOver();
        until(() -> text(a.TvOpponentStatus).equals(a.getString(R.string.str_opponenttimeout)));
        // a wins at level 12 for 1250000, and b loses by timeout for 15000.
        assertEquals(ends(a.getString(R.string.str_duellowin) + " 1250000", b.getString(R.string.str_duellotimeoutlost) + " 15000"), ends(a, b));
        // Both screens are the same user, so the recorded opponent id is the user's own.
        assertEquals(UtilHelper.GetUserId().intValue(), a.DUELLO_META.OpponentUserId);

        // Each screen posts its result on its own; once both are in, the lobby shows them on its return.
        TestSupport.idleUntil(() -> postDuel(0, false, 0).getTotalScore().intValue() == 1265000);
        // After the pause and resume, the lobby shows 1250000 + 15000 = 1265000 and one win, since
        // only a won.
        lobby.pause().resume();
        TestSupport.idleUntil(() -> text(lobby.get().tvBest).equals("Wins: 1"));
        assertEquals("Total prize: 1 265 000", text(lobby.get().tvTotal));
    }

    /**
     * Checks that one screen leaving ends the duel for the other, both while the pair is still
     * connecting and after play has started.
     */
    @Test
    public void leavingEndsTheDuelForTheOpponent() throws Exception {
        DuelMainActivity lobby = lobby(main()).get();
        ActivityController<GameActivity> a = Robolectric.buildActivity(GameActivity.class, click(lobby, R.string.game_duel_random)).setup();
        // b is only created, not set up, yet it is finishing once a has left.
        ActivityController<GameActivity> b = Robolectric.buildActivity(GameActivity.class, click(lobby, R.string.game_duel_random)).create();
        until(() -> a.get().duelloConnectingTimeoutTimer != null);
        int toasts = ShadowToast.shownToastCount();
        a.get().onBackPressed();
        a.pause().stop().destroy();
        idle(0);
        assertTrue(b.get().isFinishing());
        b.pause().stop().destroy();
        // Twenty seconds of clock pass, during which exactly one new toast, the disconnected
        // message, must appear.
        idle(20000);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(lobby.getString(R.string.str_duello_disconnected), ShadowToast.getTextOfLatestToast());

        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class, click(lobby, R.string.game_duel_random)).setup();
        GameActivity d = game(lobby, R.string.game_duel_random);
        until(() -> c.get().STARTED && ready(d));
        answer(d, true);
        // During play, Back asks for confirmation. Confirming finishes c; d then reports that its
        // opponent left and ends with the left-win title and a prize of 500.
        c.get().onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(d.getString(R.string.str_duello_ask_exit), shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        idle(0);
        assertEquals(d.getString(R.string.str_opponentleft), text(d.TvOpponentStatus));
        until(d::isFinishing);
        assertEquals(d.getString(R.string.str_duelloleftwin) + " 500", end(next(d)));
    }

    /**
     * Invitation flow between two lobbies of the same run. The inviter picks the other lobby's
     * Games player id, and the invitee's inbox button starts pulsing. The invitee accepts from the
     * inbox and joins a duel with the same questions.
     */
    @Test
    public void invitationFromTheInboxJoinsTheInvitersRoom() throws Exception {
        MainActivity main = main();
        DuelMainActivity mine = lobby(main).get(), friends = lobby(main).get();
        GameActivity inviter = game(mine, R.string.game_duel_invite);
        idle(0);
        Intent select = next(inviter);
        String friend = Games.Players.getCurrentPlayerId(friends.mGoogleApiClient);
        assertTrue(select.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS).contains(friend));
        // Returning the chosen id as the selection result sends the invitation; the other lobby's
        // inbox button then runs an endlessly repeating animation.
        shadowOf(inviter).receiveResult(select, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<>(Collections.singletonList(friend))));
        idle(0);
        assertEquals(Animation.INFINITE, friends.btnInviteBox.getAnimation().getRepeatCount());

        Intent inbox = click(friends, R.string.game_duel_inbox);
        Invitation invitation = inbox.<Invitation>getParcelableArrayListExtra("invitations").get(0);
        // Handing back the first invitation as the inbox result starts a game with DuelloType
        // AcceptInvite, and the inbox animation is cleared.
        shadowOf(friends).receiveResult(inbox, Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, invitation));
        Intent accept = next(friends);
        assertEquals("AcceptInvite", accept.getStringExtra("DuelloType"));
        GameActivity invitee = Robolectric.buildActivity(GameActivity.class, accept).setup().get();
        idle(0);
        assertNull(friends.btnInviteBox.getAnimation());
        until(() -> ready(inviter) && ready(invitee));
        assertEquals(ids(inviter.Questions), ids(invitee.Questions));
        answer(inviter, true);
        answer(invitee, false);
        // One right and one wrong answer on the first question: the inviter wins 500, and the
        // invitee loses for an incorrect answer with 0.
        assertEquals(ends(inviter.getString(R.string.str_duellowin) + " 500", inviter.getString(R.string.str_duelloincorrectlost) + " 0"), ends(inviter, invitee));
        assertEquals(inviter.getString(R.string.str_opponentincorrect), text(inviter.TvOpponentStatus));
    }

    /**
     * Spelling duel in GameActivity3, started directly with duel extras because no lobby button is
     * used. a opens letters until its answer counts and b sees it as correct; after that, b stays
     * silent.
     */
    @Test
    public void spellingDuelCountsASilentOpponentAsTimedOut() throws Exception {
        main();
        Intent duel = new Intent(RuntimeEnvironment.getApplication(), GameActivity3.class)
                .putExtra("IsDuello", true).putExtra("DuelloType", "Random").putExtra("InviteId", "");
        GameActivity3 a = Robolectric.buildActivity(GameActivity3.class, duel).setup().get();
        GameActivity3 b = Robolectric.buildActivity(GameActivity3.class, duel).setup().get();
        until(() -> a.STARTED && b.STARTED && a.CLICKABLE);
        while (!a.DUELLO_STATUS.IsMyAnswered)
            a.findViewById(R.id.btnOpenLetter).performClick();
        until(() -> text(b.TvOpponentStatus).equals(b.getString(R.string.str_opponentcorrect)));
        // 61 seconds pass with no answer from b, after which a shows the opponent timeout and
        // finishes with the timeout-win title.
        idle(61000);
        assertEquals(a.getString(R.string.str_opponenttimeout), text(a.TvOpponentStatus));
        until(a::isFinishing);
        assertTrue(end(next(a)).startsWith(a.getString(R.string.str_duellotimeoutwin)));
    }

    /**
     * Duel limits come from remote config: 3 a day and 5 a week. With the day counter at 3 of 3,
     * the game screen finishes and starts the store. At 2 of 3 for the day but 5 of 5 for the
     * week, it does the same. Once a billing backend owns "fullduel" and the store has run, a duel
     * starts without the store.
     */
    @Test
    public void overTheDuelLimitsTheStoreOpensUnlessFullDuelIsBought() throws Exception {
        DuelMainActivity lobby = lobby(main()).get();
        Calendar now = Calendar.getInstance();
        BillingService.Backend unpaid = BillingService.backend;
        try {
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyAllRemoteConfig, "{\"limitDailyDuel\":3,\"limitWeeklyDuel\":5}");
            UtilHelper.localDataHelper.SetData(LocalDataHelper.DuelDayNumber, String.valueOf(now.get(Calendar.DAY_OF_MONTH)));
            UtilHelper.localDataHelper.SetData(LocalDataHelper.DuelDayGameCounter, "3");
            assertStore(lobby, true);
            UtilHelper.localDataHelper.SetData(LocalDataHelper.DuelDayGameCounter, "2");
            UtilHelper.localDataHelper.SetData(LocalDataHelper.DuelWeekNumber, String.valueOf(now.get(Calendar.WEEK_OF_YEAR)));
            UtilHelper.localDataHelper.SetData(LocalDataHelper.DuelWeekGameCounter, "5");
            Intent store = assertStore(lobby, true);

            BillingService.backend = new BillingService.Backend() {
                public boolean isOwned(String sku) {
                    return sku.equals("fullduel");
                }

                public boolean purchase(String sku) {
                    return true;
                }
            };
            Robolectric.buildActivity(StoreActivity.class, store).setup();
            idle(0);
            assertStore(lobby, false);
        } finally {
            // The static backend and the ConfigHelper limits are reset even on failure, so later
            // tests do not inherit them.
            BillingService.backend = unpaid;
            ConfigHelper.DailyDuelLimit = 0;
            ConfigHelper.WeeklyDuelLimit = 0;
        }
    }

    /**
     * Each row sets up a bare game screen in duel mode at a given level, ends it directly with the
     * event, and checks the GameOver title and prize. The rows show that the prize depends on both
     * level and result: at level 5 a win pays 8000 but an incorrect loss pays 1000, and at level
     * 12 a draw pays 15000 while IsDrawLast pays 2000000.
     */
    @Test
    public void endPrizesFollowTheLevelAndTheResult() throws Exception {
        main();
        // result, level, prize, title
        Object[][] ends = {
                {win("I"), 5, 8000, R.string.str_duellowin}, {win("L"), 5, 8000, R.string.str_duelloleftwin},
                {win("T"), 1, 500, R.string.str_duellotimeoutwin}, {lose("I"), 5, 1000, R.string.str_duelloincorrectlost},
                {lose("T"), 2, 0, R.string.str_duellotimeoutlost}, {flag("IsDraw"), 12, 15000, R.string.str_duellodraw},
                {flag("IsDrawLast"), 12, 2000000, R.string.str_duellodraw}, {flag("IsWinLast"), 12, 1250000, R.string.str_duellowin}};
        for (Object[] end : ends) {
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            game.IsDuello = true;
            // A fresh duel status and meta for each row, so no state carries over from the
            // previous game.
            game.DUELLO_STATUS = new DuelloStatus(game.eventBus);
            game.DUELLO_META = new DuelloMeta();
            game.gameModel.LEVEL = (Integer) end[1];
            game.EndDuello((EndDuelloEvent) end[0]);
            until(game::isFinishing);
            assertEquals(game.getString((Integer) end[3]) + " " + end[2], end(next(game)));
        }
    }

    private static EndDuelloEvent win(String reason) {
        EndDuelloEvent end = flag("IsWin");
        end.WinReason = reason;
        return end;
    }

    private static EndDuelloEvent lose(String reason) {
        EndDuelloEvent end = flag("IsLose");
        end.LoseReason = reason;
        return end;
    }

    /**
     * Sets the public boolean field of that name by reflection; a misspelt name fails with
     * AssertionError instead of passing unnoticed.
     */
    private static EndDuelloEvent flag(String name) {
        EndDuelloEvent end = new EndDuelloEvent();
        try {
            EndDuelloEvent.class.getField(name).setBoolean(end, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return end;
    }

    /** Posts a duel result for this user as the game does (0 points, no win, no game: only reads) and returns the totals. */
    private static PwmRespAddDuelScore postDuel(int points, boolean won, int game) throws Exception {
        PwmReqAddDuelScore req = new PwmReqAddDuelScore();
        req.setUserId(UtilHelper.GetUserId());
        req.setAppId(UtilHelper.GetWebServiceAppId());
        req.setPoints(points);
        req.setIsWinner(won);
        req.setOpponentId(0);
        req.setDuelGameId(game);
        // A one-element array lets the callback lambda store the response; no error listener is
        // passed.
        PwmRespAddDuelScore[] answer = {null};
        new WebServiceClientVolley().addDuelScore(req, r -> answer[0] = r, null);
        TestSupport.idleUntil(() -> answer[0] != null);
        return answer[0];
    }

    /**
     * Starts a random duel and checks both effects of the limit together, the game finishing and
     * the store being started. Returns that intent, or null when nothing started.
     */
    private static Intent assertStore(DuelMainActivity lobby, boolean store) {
        GameActivity game = game(lobby, R.string.game_duel_random);
        Intent started = next(game);
        assertEquals(store, game.isFinishing());
        assertEquals(store, started != null && started.getComponent().getClassName().equals(StoreActivity.class.getName()));
        return started;
    }

    /** The result that a finished game hands to GameOver: title and prize. */
    private static String end(Intent gameOver) {
        assertEquals(GameOver.class.getName(), gameOver.getComponent().getClassName());
        // A missing prize extra reads as -1.
        return gameOver.getStringExtra("Title") + " " + gameOver.getIntExtra("odul", -1);
    }

    private static Set<String> ends(String... results) {
        // Compared as sets, so the expected results may be listed in any order; two equal results
        // collapse into one element.
        return new HashSet<>(Arrays.asList(results));
    }

    private static Set<String> ends(GameActivity a, GameActivity b) throws Exception {
        // Both screens must finish before their GameOver intents are read.
        until(() -> a.isFinishing() && b.isFinishing());
        return ends(end(next(a)), end(next(b)));
    }

    private static boolean ready(GameActivity game) {
        boolean ready = game.CLICKABLE;
        // A hidden option does not hold readiness back, but a visible one needs text.
        for (Button option : game.OptionButtonList)
            ready &= option.getVisibility() != View.VISIBLE || option.getText().length() > 0;
        return ready;
    }

    /** Runs the main looper's tasks one by one, its clock going with them, until done. */
    private static void until(Callable<Boolean> done) throws Exception {
        // Gives up after 100000 tasks, and the final assert then fails the test rather than
        // letting it hang.
        for (int i = 0; i < 100000 && !done.call(); i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(done.call());
    }

    private static void answer(GameActivity game, boolean right) {
        // Clicks the first visible option whose text matches the answer when right is true, or
        // differs from it when right is false; if no option qualifies, nothing is clicked.
        for (Button option : game.OptionButtonList)
            if (option.getText().toString().equals(game.gameModel.CURRENT_QUESTION.Answer) == right && option.getVisibility() == View.VISIBLE) {
                option.performClick();
                return;
            }
    }

    private static List<String> ids(List<Question> questions) {
        List<String> ids = new ArrayList<>();
        for (Question q : questions)
            ids.add(q.Id);
        return ids;
    }

    private static float endAlpha(View view) {
        Transformation t = new Transformation();
        // Samples at a time far past any start, so the animation's final alpha is what gets read.
        view.getAnimation().getTransformation(Long.MAX_VALUE / 4, t);
        return t.getAlpha();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs the tasks due by then; idle(0) runs only
        // the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks the view showing the text, as the user does, and returns the intent it started. */
    private static Intent click(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        // The search matches views that contain the text, so the exact-match check below narrows
        // it; every exact match is clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        for (View view : found)
            if (((TextView) view).getText().toString().equals(activity.getString(text)))
                view.performClick();
        idle(0);
        // Null when the click started nothing.
        return next(activity);
    }

    private static GameActivity game(DuelMainActivity lobby, int button) {
        return Robolectric.buildActivity(GameActivity.class, click(lobby, button)).setup().get();
    }

    private static MainActivity main() throws Exception {
        StubServer.start();
        // A random ANDROID_ID for each call gives each test its own device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        // Login is done once the app stores "1" under KeyIsUserLogin.
        TestSupport.idleUntil(() -> UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("1"));
        return main;
    }

    private static ActivityController<DuelMainActivity> lobby(MainActivity main) throws Exception {
        main.findViewById(R.id.main_btnDuel).performClick();
        // Runs tasks until the duel button has queued an activity, whose intent then builds the
        // lobby.
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<DuelMainActivity> lobby = Robolectric.buildActivity(DuelMainActivity.class, next(main)).setup();
        // The lobby counts as ready once tvTotal becomes visible.
        TestSupport.idleUntil(() -> lobby.get().tvTotal.getVisibility() == View.VISIBLE);
        return lobby;
    }
}
