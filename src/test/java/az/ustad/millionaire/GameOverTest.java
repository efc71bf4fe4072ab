/*
 * Checks the result screen. gameOver() answers the first question right, ends the game from the
 * next-question dialog, and builds GameOver from the intent the game started. The class reuses
 * GameActivityTest's menu and game helpers and its clock-stopping hook. It reads the player's
 * weekly score back from the stub server by posting a zero-point score. Native graphics mode lets
 * the shared image be decoded and its pixels compared.
 */
package az.ustad.millionaire;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import az.ustad.millionaire.Model.Question;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.Util.ConfigHelper;
import stubserver.StubServer;

import static az.ustad.millionaire.GameActivityTest.idle;
import static az.ustad.millionaire.GameActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The result screen, reached by ending a game from the menu after one right answer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameOverTest {

    /**
     * Set by gameOver() to the question that was answered, so the screen's question and answer
     * lines can be checked against it.
     */
    Question question;

    @After
    public void stopClocks() {
        // Calls the other class's hook, which stops the clock of every game in the shared static
        // list.
        new GameActivityTest().stopClocks();
    }

    @Test
    public void showsResultAndRankAndPostsTheScoreOnce() throws Exception {
        GameOver over = gameOver();
        assertEquals("500", text(over, R.id.tvDialogGameOverOdul));
        assertEquals(over.getString(R.string.str_left_competition), text(over, R.id.TvDialogGameOverTitle));
        // Two-digit hour and minute, two spaces, then day-month-year with a year starting with 20.
        assertTrue(text(over, R.id.TvDialogGameOverTime).matches("\\d\\d:\\d\\d  \\d\\d-\\d\\d-20\\d\\d"));
        assertEquals("Question: " + question.Text, text(over, R.id.tvDialogGameOverSoru));
        assertEquals("Answer: " + question.Answer, text(over, R.id.tvDialogGameOverCavab));
        assertEquals(View.VISIBLE, over.findViewById(R.id.llDialogGameOverReview).getVisibility());
        assertTrue(Integer.parseInt(text(over, R.id.tvDialogGameOverTrue)) >= 1);
        TestSupport.idleUntil(() -> over.findViewById(R.id.TvDialogGameOverScorePos).getVisibility() == View.VISIBLE);
        assertTrue(text(over, R.id.TvDialogGameOverScorePos).matches("This week you are number [1-9]\\d* in the list."));
        // Still 500 after the result screen opens, so the screen did not post the score a second
        // time.
        assertEquals(500, weekScore());
    }

    @Test
    public void likeShareAndMinimise() throws Exception {
        GameOver over = gameOver();
        int likes = Integer.parseInt(text(over, R.id.tvDialogGameOverLike));
        over.findViewById(R.id.btnDialogGameOverLike).performClick();
        assertFalse(over.findViewById(R.id.btnDialogGameOverLike).isEnabled());
        assertFalse(over.findViewById(R.id.btnDialogGameOverDislike).isEnabled());
        assertEquals(String.valueOf(likes + 1), text(over, R.id.tvDialogGameOverLike));
        // num_of_Like is private and is read by reflection. The wait ends once it matches the
        // local count plus one.
        Field serverLikes = GameOver.class.getDeclaredField("num_of_Like");
        serverLikes.setAccessible(true);
        TestSupport.idleUntil(() -> serverLikes.getInt(over) == likes + 1);

        over.findViewById(R.id.btnDialogGameOverShare).performClick();
        // Share starts a chooser, and the actual send intent is carried in its EXTRA_INTENT.
        Intent send = shadowOf(over).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(over.getPackageName() + ".fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // The image is written to images/image.png in the cache. It must be 1080 wide, start with
        // the share bar's top-left pixel, and be taller than the bar scaled to 1080 wide.
        Bitmap shared = BitmapFactory.decodeStream(new FileInputStream(new File(over.getCacheDir(), "images/image.png")));
        Bitmap bar = BitmapFactory.decodeResource(over.getResources(), R.drawable.sharebar);
        assertEquals(1080, shared.getWidth());
        assertEquals(bar.getPixel(0, 0), shared.getPixel(0, 0));
        assertTrue(shared.getHeight() > 1080 * bar.getHeight() / bar.getWidth());
        assertEquals(View.VISIBLE, over.findViewById(R.id.btnDialogMinimize).getVisibility());

        over.findViewById(R.id.btnDialogMinimize).performClick();
        // Minimising moves the window to the top of the screen and hides the points panel.
        assertEquals(Gravity.TOP, over.getWindow().getAttributes().gravity);
        assertEquals(View.GONE, over.findViewById(R.id.llGameoverPoints).getVisibility());
    }

    @Test
    public void playAgainOpensANewGameOnceTheAdCloses() throws Exception {
        GameOver over = gameOver();
        // Sets the ad counter one below the frequency, so this new game is expected to show an ad.
        // The game intent starts only after the looper runs.
        UtilHelper.localDataHelper.SetData("AdCounter_newgame", String.valueOf(ConfigHelper.AdFrequency - 1));
        over.findViewById(R.id.btnDialogGameOverNewGame).performClick();
        assertNull(shadowOf(over).getNextStartedActivity());
        idle(0);
        assertTrue(over.isFinishing());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(over).getNextStartedActivity()).setup().get();
        GameActivityTest.games.add(game);
        assertEquals(1, game.gameModel.LEVEL);
    }

    @Test
    public void backReturnsToTheMenu() throws Exception {
        GameOver over = gameOver();
        over.onBackPressed();
        idle(0);
        assertTrue(over.isFinishing());
        // Back finishes the screen without starting anything, which leaves the menu underneath.
        assertNull(shadowOf(over).getNextStartedActivity());
    }

    @Test
    public void walkAwayPrizeShowsOnTheMenuAtTheNextStart() throws Exception {
        // From the program's start, with the device's own id: the server knows the player again at the next start.
        GameActivity game = GameActivityTest.newGame(startProgram());
        // Three right answers and then walking away pays 2000, and the test waits until the
        // server's weekly score shows it.
        GameActivityTest.answerRight(game, 3);
        game.findViewById(R.id.btnCekil).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2400);
        TestSupport.idleUntil(() -> weekScore() == 2000);
        // Keeps the player id so it can be compared after the program restarts.
        Integer player = UtilHelper.GetUserId();
        Robolectric.buildActivity(GameOver.class, shadowOf(game).getNextStartedActivity()).setup().get().onBackPressed();

        // A restart on the same device id is expected to bring back the same player and that
        // player's 2000 total.
        MainActivity menu = startProgram();
        assertEquals(player, UtilHelper.GetUserId());
        TestSupport.idleUntil(() -> text(menu, R.id.tvTotal).equals("Total prize: 2 000"));
        assertEquals("Best game: 2 000 (1)", text(menu, R.id.tvBest));
    }

    // StartActivity, then the menu once its own server login, 500 ms after start, has answered.
    static MainActivity startProgram() throws Exception {
        StubServer.start();
        // Counts login-success entries before the start, so the wait below can detect a new login.
        int logins = SignInTest.logs("WebServiceBusiness", "User Login Success");
        Intent toMenu = shadowOf(Robolectric.buildActivity(StartActivity.class).setup().get()).getNextStartedActivity();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, toMenu).setup().get();
        // 500 ms lets the menu's delayed login run.
        idle(500);
        TestSupport.idleUntil(() -> SignInTest.logs("WebServiceBusiness", "User Login Success") > logins);
        return menu;
    }

    GameOver gameOver() throws Exception {
        GameActivity game = GameActivityTest.newGame(GameActivityTest.menu());
        question = game.gameModel.CURRENT_QUESTION;
        GameActivityTest.option(game, true).performClick();
        // Waits until something is logged under QuizReview before the dialog is used.
        TestSupport.idleUntil(() -> !ShadowLog.getLogsForTag("QuizReview").isEmpty());
        idle(500);
        // End, instead of Next, ends the game with the 500 won on level 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogNextEnd).performClick();
        idle(900);
        // Waits until the server holds the 500, so the tests can check later that the score was
        // not added again.
        TestSupport.idleUntil(() -> weekScore() == 500);
        return Robolectric.buildActivity(GameOver.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    static long weekScore() throws Exception {
        // Uses the value StubServer.start() returns as the port. Posting 0 points adds nothing,
        // and the response's weekScore field gives the current weekly total.
        HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + StubServer.start() + "/scoreapi/addScore").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(String.format("{\"userId\":%d,\"appId\":%d,\"categoryId\":%d,\"points\":0}",
                UtilHelper.GetUserId(), UtilHelper.GetWebServiceAppId(), UtilHelper.GetCurrentCategoryId()).getBytes("UTF-8"));
        return JsonParser.parseReader(new InputStreamReader(http.getInputStream(), "UTF-8")).getAsJsonObject().get("weekScore").getAsLong();
    }
}
