/*
 * Drives GameActivity3 in spelling mode under Robolectric, on the paused main looper. pin records
 * the other question of each level as already answered, so each level's word is known. start
 * builds the activity into the game and controller fields, and the helpers read the answer slots,
 * press keyboard keys, advance looper time and read the latest dialog. Each test checks a game
 * rule on screen: points per word, hearts, letter and other jokers, both clocks, and the GameOver
 * intent with its odul and Title extras. Tests that use the menu or the score server first start
 * StubServer.
 */
package az.ustad.millionaire;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;


import az.ustad.millionaire.Service.BillingHelper;
import az.ustad.millionaire.Service.DBOperations;
import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.webmodel.PwmReqAddScore;
import az.ustad.millionaire.webmodel.WebServiceClientVolley;
import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The spelling game (settings GameMode "3"). Every screen re-reads the encrypted res/raw/settings, so
 * the test hands UtilHelper a context whose Resources answer R.raw.settings with the shipped line
 * re-encrypted with GameMode "3".
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivity3Test {

    /**
     * Set by each start call. A test that calls start twice works on the second activity from then
     * on.
     */
    private Application app;
    private GameActivity3 game;
    private ActivityController<GameActivity3> controller;

    @Before
    public void mode3() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so each activity built afterwards sees GameMode "3".
        TestSupport.useSettings(settings -> settings.GameMode = "3");
    }

    // Marks the other question of each level as shown, so each level's question is known.
    private void pin(String... otherIds) {
        // The id at index i is recorded as answered at level i + 1, so pin("gk-102", "gk-104")
        // covers levels 1 and 2.
        for (int i = 0; i < otherIds.length; i++)
            new DBOperations(app).insertAnsweredQuestion(otherIds[i], String.valueOf(i + 1));
    }

    private GameActivity3 start(Intent intent) {
        if (intent == null) // not signed in, as the menu leaves it until a login succeeds
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyIsUserLogin, "0");
        // setup() takes the activity through create, start and resume. The 600 ms of looper time
        // that follow let the first question show.
        controller = Robolectric.buildActivity(GameActivity3.class, intent).setup();
        game = controller.get();
        idle(600);
        return game;
    }

    private static void idle(long ms) {
        // This is looper time, not wall time: it runs the tasks and delayed posts due within the
        // next ms milliseconds, which is how the game's clocks advance here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private Button slot(int i) {
        return (Button) ((ViewGroup) game.findViewById(R.id.letters)).getChildAt(i);
    }

    private String answer() {
        StringBuilder s = new StringBuilder();
        // Each visible slot carries its letter of the answer as its tag, and the first hidden slot
        // ends the word. For GREEN, slots 0 to 4 are visible and slot 5 is gone, so this returns
        // "GREEN"; at most ten slots are read.
        for (int i = 0; i < 10 && slot(i).getVisibility() == View.VISIBLE; i++) s.append(slot(i).getTag());
        return s.toString();
    }

    private Button key(String text) {
        ViewGroup rows = game.findViewById(R.id.showAllLetters);
        for (int i = 0; i < rows.getChildCount(); i++)
            for (int j = 0; j < ((ViewGroup) rows.getChildAt(i)).getChildCount(); j++) {
                Button b = (Button) ((ViewGroup) rows.getChildAt(i)).getChildAt(j);
                // With a label, the first key showing it is returned. With null, it returns the
                // first letter key (letter keys have no tag) whose letter is not in the answer,
                // which is how a wrong letter gets typed.
                if (b.getText().toString().equals(text) || text == null && b.getTag() == null && !answer().contains(b.getText()))
                    return b;
            }
        throw new AssertionError("no key " + text);
    }

    private static View find(View v, String text) {
        // The search is depth-first, so the first match in child order wins; Buttons match too,
        // being TextViews.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private void type(String word) {
        // Each character is pressed as its own key, so every letter of word must be on the
        // keyboard.
        for (char c : word.toCharArray()) key(String.valueOf(c)).performClick();
    }

    // Fills the empty slots with a letter that is not in the answer, submits, and lets the answer animation end.
    private void submit(boolean right) {
        // Slots already holding a letter, such as those opened by a joker, are skipped. When right
        // is set, each empty slot gets its own tagged letter.
        for (int i = 0; i < answer().length(); i++)
            if (slot(i).getText().length() == 0) key(right ? (String) slot(i).getTag() : null).performClick();
        key("OK").performClick();
        idle(500);
    }

    private String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void until(Callable<Boolean> done) throws Exception {
        // Polls for up to ten seconds of wall time, advancing 50 ms of looper time and sleeping 20
        // ms between checks. It fails with "timed out" once the deadline passes.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
        }
    }

    private void click(int id) {
        game.findViewById(id).performClick();
    }

    private void next() {
        // Presses the next button of the latest dialog, then gives the next question 600 ms to
        // appear.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogNextNext).performClick();
        idle(600);
    }

    private Intent ended() {
        idle(1000);
        // The activity started next must be GameOver; its intent is returned so the test can read
        // odul and Title.
        Intent over = shadowOf(game).getNextStartedActivity();
        assertEquals(GameOver.class.getName(), over.getComponent().getClassName());
        return over;
    }

    @Test
    public void menuStartsSpellingGame() throws Exception {
        StubServer.start();
        // Only gk-102 is marked for level 1, which leaves GREEN as that level's word.
        pin("gk-102");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // no duel offer today: the menu's new game goes straight to the game
        UtilHelper.localDataHelper.SetData(LocalDataHelper.DayNumber, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        // The new-game view is found by its label text and handed to the menu's click handler.
        main.NewGame(find(main.getWindow().getDecorView(), main.getString(R.string.label_new_game)));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity3.class.getName(), intent.getComponent().getClassName());
        start(intent);

        ViewGroup hearts = game.findViewById(R.id.llFreeWrongAnswers), icons = game.findViewById(R.id.llOpenLettersInfo);
        // The two hearts are the free wrong answers, and the seven icons match the seven free
        // opened letters.
        assertEquals(2, hearts.getChildCount());
        assertEquals(7, icons.getChildCount());
        assertEquals(View.VISIBLE, hearts.getVisibility());
        assertEquals("GREEN", answer());
        // Slot 5 exists but is hidden, so a five-letter word uses slots 0 to 4.
        assertEquals(View.GONE, slot(5).getVisibility());
        assertEquals("", slot(0).getText().toString());
        assertEquals("What colour is shown in the picture?", text(R.id.tvQuestion));
        assertEquals("This word: 400 points", text(R.id.tvSoruXal));
        assertEquals("Question 1/12", text(R.id.tvInfoLevel));
        // Accepts 4:00 down to 3:50, since looper time has advanced during start.
        assertTrue(text(R.id.tvTime).matches("4:00|3:5\\d"));
        assertEquals(View.VISIBLE, game.findViewById(R.id.llButtons).getVisibility());
        // The keyboard stays hidden until the answer button is pressed.
        assertEquals(View.GONE, game.findViewById(R.id.showAllLetters).getVisibility());
        assertEquals("2", text(R.id.tvJokerSeyirciCount));
    }

    @Test
    public void answeringBuildsKeyboardTypesAndClears() {
        start(null);
        String answer = answer();
        // Pressing answer swaps the buttons for the keyboard and starts the 30 s spelling clock,
        // shown in red.
        click(R.id.btnAnswer);
        assertEquals(View.GONE, game.findViewById(R.id.llButtons).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.showAllLetters).getVisibility());
        assertEquals("30", text(R.id.tvTime));
        assertEquals(Color.RED, ((TextView) game.findViewById(R.id.tvTime)).getCurrentTextColor());
        StringBuilder keys = new StringBuilder();
        ViewGroup rows = game.findViewById(R.id.showAllLetters);
        for (int i = 0; i < rows.getChildCount(); i++)
            for (int j = 0; j < ((ViewGroup) rows.getChildAt(i)).getChildCount(); j++) {
                Button b = (Button) ((ViewGroup) rows.getChildAt(i)).getChildAt(j);
                if (b.getTag() == null) keys.append(b.getText());
            }
        // There are 21 letter keys, each a different letter, and every letter of the answer is
        // among them.
        assertEquals(21, keys.length());
        assertEquals(21, keys.chars().distinct().count());
        for (char c : answer.toCharArray()) assertTrue(keys.indexOf(String.valueOf(c)) >= 0);
        assertEquals("Clear", key("Clear").getText().toString());

        type(answer.substring(0, 3));
        assertEquals(answer.substring(0, 3), slot(0).getText() + "" + slot(1).getText() + slot(2).getText());
        // Del empties only the last filled slot, slot 2; earlier letters stay.
        key("Del").performClick();
        assertEquals("", slot(2).getText().toString());
        assertEquals(answer.substring(1, 2), slot(1).getText().toString());
        // Clear empties every slot.
        key("Clear").performClick();
        assertEquals("", slot(0).getText().toString() + slot(1).getText());
    }

    // Green, Lion, Honey, Six (levels 1 to 4: rewards 400, 400, 500, 500)
    private static final String[] OTHERS = {"gk-102", "gk-104", "gk-105", "gk-107"};

    @Test
    public void submitScoresWordsAndSecondWrongEndsGame() throws Exception {
        pin(OTHERS);
        start(null);
        click(R.id.btnAnswer);
        // GREEN typed right scores its full 400.
        submit(true);
        assertEquals("Correct!", dialogText(R.id.tvDialogStatus));
        assertEquals("+ 400 ", dialogText(R.id.tvDialogNextOdul));
        assertEquals("Points: 400", text(R.id.tvInfoTotalPoints));
        assertEquals("Right: 1", text(R.id.tvSoruTitleCorrect));
        next();

        click(R.id.btnOpenLetter); // the first 7 opened letters of a game are free: the word still gives 400
        assertEquals("This word: 400 points", text(R.id.tvSoruXal));
        click(R.id.btnAnswer);
        submit(true);
        assertEquals("+ 400 ", dialogText(R.id.tvDialogNextOdul));
        next();

        click(R.id.btnAnswer);
        submit(false); // HONEY: 500 - 5 slots x 200
        assertEquals(Color.RED, slot(0).getCurrentTextColor());
        assertEquals("Not correct", dialogText(R.id.tvDialogStatus));
        // Two right words give 800; HONEY's 500 - 1000 = -500 then brings the total to 300.
        assertEquals("Points: 300", text(R.id.tvInfoTotalPoints));
        assertEquals("Wrong: 1", text(R.id.tvSoruTitleWrong));
        // The first wrong answer dims the second heart to alpha 0.1.
        assertEquals(0.1f, ((ViewGroup) game.findViewById(R.id.llFreeWrongAnswers)).getChildAt(1).getAlpha(), 0);
        next();

        click(R.id.btnOpenLetter); // SIX: 500 - 100 for the letter - 2 typed slots x 200 = 0
        click(R.id.btnAnswer);
        submit(false);
        // The second wrong answer leaves no heart, so GameOver starts once the animation ends.
        Intent over = ended();
        // SIX added 0, so the total stays at 300.
        assertEquals(300, over.getIntExtra("odul", 0));
        assertEquals("No hearts left: game over", over.getStringExtra("Title"));
    }

    @Test
    public void wrongWordEarnsNoPointsEvenWhenItsLoweredRewardIsLeft() throws Exception {
        pin("gk-102", "gk-104", "gk-105", "gk-107", "gk-110", "gk-112", "gk-114", "gk-116", "gk-118");
        start(null);
        for (int i = 0; i < 8; i++) {
            click(R.id.btnAnswer);
            submit(true);
            next();
        }
        // Eight right words on levels 1 to 8 add up to 4400.
        assertEquals("Points: 4400", text(R.id.tvInfoTotalPoints));
        click(R.id.btnAnswer);
        submit(false); // TWO at level 9: 800 - 3 slots x 200 leaves 200
        assertEquals("Not correct", dialogText(R.id.tvDialogStatus));
        // Only the wrong count moves: the 200 left of TWO's reward is not added to the total.
        assertEquals("Points: 4400", text(R.id.tvInfoTotalPoints));
        assertEquals("Wrong: 1", text(R.id.tvSoruTitleWrong));
    }

    @Test
    public void letterJokersOpenLettersAndJudgeOnce() throws Exception {
        pin(OTHERS);
        start(null);
        // Four letters of GREEN are opened, all within the free seven.
        for (int i = 0; i < 4; i++) click(R.id.btnOpenLetter);
        assertEquals(4, slotsText().replace(" ", "").length());
        // Opened letters are drawn in the letter_joker colour.
        for (int i = 0; i < 5; i++)
            if (slot(i).getText().length() > 0) assertEquals(app.getColor(R.color.letter_joker), slot(i).getCurrentTextColor());
        assertEquals("This word: 400 points", text(R.id.tvSoruXal));
        click(R.id.btnOpenLetter); // the 5th letter completes GREEN: judged at once
        idle(500);
        // Opening the last missing letter judges the word without OK, so GREEN's 400 is scored.
        assertEquals("Points: 400", text(R.id.tvInfoTotalPoints));
        next();

        // The 6th and 7th letters of the game are still free.
        click(R.id.btnOpenLetter);
        click(R.id.btnOpenLetter);
        assertEquals("This word: 400 points", text(R.id.tvSoruXal));
        click(R.id.btnOpenLetter); // the 8th letter of the game costs 100
        assertEquals("This word: 300 points", text(R.id.tvSoruXal));
        // The 9th letter also costs 100 and completes LION for 200, so the total is 400 + 200 =
        // 600.
        click(R.id.btnOpenLetter);
        idle(500);
        assertEquals("Points: 600", text(R.id.tvInfoTotalPoints));
        next();

        for (int i = 0; i < 5; i++) click(R.id.btnOpenLetter); // the 14th and last: HONEY for 0 points counts as wrong
        // After the 14th letter, the open-letter button is disabled.
        assertFalse(game.findViewById(R.id.btnOpenLetter).isEnabled());
        idle(500);
        assertEquals("Not correct", dialogText(R.id.tvDialogStatus));
        next();

        click(R.id.btnOpenLetter);
        // A further press opens nothing, so SIX's slots stay empty.
        assertEquals("", slotsText().trim());
        assertEquals("2", text(R.id.tvJokerSeyirciCount));
        click(R.id.btnAnswer);
        game.TIME2 = 2; // the spelling clock runs out 2 s from now
        type("SI");
        click(R.id.btnJokerSeyirci); // opens X: SIX complete, judged
        click(R.id.btnJokerSeyirci); // during the answer animation: no second judgement
        // Only the first audience press is used up: the count goes from 2 to 1.
        assertEquals("1", text(R.id.tvJokerSeyirciCount));
        long end = System.currentTimeMillis() + 3000;
        // Waits three seconds of wall time, past the 2 s left on the spelling clock.
        until(() -> System.currentTimeMillis() > end);
        // SIX right for its full 500 takes the total from 600 to 1100. The expiring spelling clock
        // judges nothing more, and its timer field is cleared.
        assertEquals("Right: 3", text(R.id.tvSoruTitleCorrect));
        assertEquals("Points: 1100", text(R.id.tvInfoTotalPoints));
        assertNull(game.zamanlayici2);
    }

    private String slotsText() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < answer().length(); i++) s.append(slot(i).getText().length() == 0 ? " " : slot(i).getText());
        return s.toString();
    }

    @Test
    public void phoneJokerPausesClockAndGivesHint() throws Exception {
        pin(OTHERS);
        BillingHelper.SetIsBuyBonusVersion(true); // the phone slot shows only with a purchase
        start(null);
        // The purchase makes the phone joker slot visible.
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_relLayoutJokerTelefon).getVisibility());
        click(R.id.btnJokerTelefon);
        Dialog phone = ShadowDialog.getLatestDialog();
        final String time = text(R.id.tvTime);
        long end = System.currentTimeMillis() + 1500;
        until(() -> System.currentTimeMillis() > end);
        // After 1.5 s the game clock still shows the same time, because it is paused while the
        // phone dialog is open.
        assertEquals(time, text(R.id.tvTime));
        TextSwitcher hint = phone.findViewById(R.id.textSwitcherDialogPhoneText);
        // The hint shown in the dialog names the answer, Green.
        assertTrue(((TextView) hint.getCurrentView()).getText().toString().contains("Green"));
        phone.findViewById(R.id.btnDialogPhoneOk).performClick();
        assertFalse(phone.isShowing());
        // Closing the dialog restarts the clock, after which the joker's count shows empty.
        until(() -> !text(R.id.tvTime).equals(time));
        assertEquals("", text(R.id.tvJokerTelefonCount));
    }

    @Test
    public void refreshQuestionKeepsGameTime() throws Exception {
        start(null);
        String question = text(R.id.tvQuestion), answer = answer();
        game.TIME = 100; // 1:40 left of the game's 4 minutes
        assertEquals("2", text(R.id.tvJokerQuestionRefreshCount));
        // The refresh joker first asks for confirmation in a dialog.
        click(R.id.btnJokerQuestionRefresh);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogrefresh_btnPopup).performClick();
        // Waits until a different, non-empty question has loaded.
        until(() -> !text(R.id.tvQuestion).equals(question) && text(R.id.tvQuestion).length() > 0);
        assertNotEquals(answer, answer());
        // The game is still on level 1, with one refresh left.
        assertEquals("Question 1/12", text(R.id.tvInfoLevel));
        assertEquals("1", text(R.id.tvJokerQuestionRefreshCount));
        // The game clock continues from 1:40 rather than restarting, so it must read between 1:30
        // and 1:49.
        assertTrue(text(R.id.tvTime).matches("1:[34]\\d"));
    }

    @Test
    public void clocksRunningOutJudgeTheWord() throws Exception {
        start(null);
        // The penalty for the whole word is 200 per slot. For GREEN that is 1000, so the total
        // below would be 400 - 1000 = -600.
        int cost = 200 * answer().length();
        click(R.id.btnAnswer);
        game.TIME2 = 1; // the spelling clock's last second: the empty word is judged wrong
        // Waits for the result dialog of the judgement.
        until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Not correct", dialogText(R.id.tvDialogStatus));
        assertEquals("Points: " + (400 - cost), text(R.id.tvInfoTotalPoints));

        // A fresh game is started for the game-clock case.
        start(null);
        game.TIME = 1; // the game clock's last second: the word's points turn negative and the game ends
        until(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent over = ended();
        // The word's 400 is counted as -400, and the Title extra is empty.
        assertEquals(-400, over.getIntExtra("odul", 0));
        assertEquals("", over.getStringExtra("Title"));
    }

    @Test
    public void leavingStopsTheClocks() {
        start(null);
        // Back is pressed while the question clock runs, then the activity is torn down; the
        // clock's field must end up cleared.
        game.onBackPressed(); // while the question clock runs
        controller.pause().stop().destroy();
        assertNull(game.zamanlayici);

        start(null);
        click(R.id.btnAnswer);
        // The same check for the spelling clock, which the answer button starts.
        game.onBackPressed(); // while the spelling clock runs
        controller.pause().stop().destroy();
        assertNull(game.zamanlayici2);
    }

    @Test
    public void pictureMoneyTreeAndBack() {
        pin(OTHERS);
        start(null);
        click(R.id.game_imgBtnShowImage);
        ImageView big = ShadowDialog.getLatestDialog().findViewById(R.id.dialogshowimage_img);
        // The picture opens in a dialog showing drawable a17, and tapping it closes the dialog.
        assertEquals(R.drawable.a17, shadowOf(big.getDrawable()).getCreatedFromResId());
        big.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(R.id.game_imgbtnMoneyTree);
        View tree = game.findViewById(R.id.LayoutGameMoneyTree);
        // The money tree expands to full height, and level 12's button ends with 1 000.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, tree.getLayoutParams().height);
        assertTrue(((Button) tree.findViewById(R.id.btnMoney12)).getText().toString().endsWith(" 1 000"));
        // The first back only collapses the tree; the second one finishes the game.
        game.onBackPressed();
        assertEquals(0, tree.getLayoutParams().height);
        assertFalse(game.isFinishing());
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void walkAwayPostsTotalAndGameOverShowsIt() throws Exception {
        StubServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until MainActivity's sign-in has stored KeyIsUserLogin "1", so scores go to a
        // signed-in user.
        until(() -> "1".equals(UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin)));
        // The user's total on the server before playing.
        long before = total();
        // no duel offer today: the menu's new game goes straight to the game
        UtilHelper.localDataHelper.SetData(LocalDataHelper.DayNumber, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        main.NewGame(find(main.getWindow().getDecorView(), main.getString(R.string.label_new_game)));
        start(shadowOf(main).getNextStartedActivity());
        click(R.id.btnAnswer);
        submit(true);
        next();
        // After one right word worth 400, the player walks away and confirms.
        click(R.id.btnCekil);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent over = ended();
        // The 400 reaches the server asynchronously, so the total is polled until it has grown by
        // exactly that much.
        until(() -> total() == before + 400);

        // The GameOver screen shows the intent's total and title, and its new-game button starts
        // another spelling game.
        GameOver screen = Robolectric.buildActivity(GameOver.class, over).setup().get();
        assertEquals("400", ((TextView) screen.findViewById(R.id.tvDialogGameOverOdul)).getText().toString());
        assertEquals("You left the game", ((TextView) screen.findViewById(R.id.TvDialogGameOverTitle)).getText().toString());
        screen.findViewById(R.id.btnDialogGameOverNewGame).performClick();
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(GameActivity3.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    // The signed-in player's total on the score server (an addScore of 0 points only reads it).
    private long total() throws Exception {
        // -1 means no reply yet. The success callback writes the server's total, while an error
        // leaves -1, so the wait does not end on it.
        final long[] total = {-1};
        PwmReqAddScore req = new PwmReqAddScore();
        req.setUserId(UtilHelper.GetUserId());
        req.setAppId(UtilHelper.GetWebServiceAppId());
        req.setPoints(0);
        new WebServiceClientVolley().addScore(req, r -> total[0] = r.getTotalScore().longValue(), e -> { });
        TestSupport.idleUntil(() -> total[0] >= 0);
        return total[0];
    }
}
