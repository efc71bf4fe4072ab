/*
 * Drives the classic quiz game from start to finish under Robolectric. Most tests open the menu
 * against the local stub server, start a game by clicking the menu's first button, and play by
 * clicking the option buttons. Between clicks they advance the main looper's clock so animations,
 * dialogs and the countdown can run. Shared helpers carry the common path from menu to game to the
 * result intent, and GameOverTest reuses them. Every game built by newGame is kept in the static
 * games list so the @After hook can stop its clock. Two tests call GameModel and JokerHelper
 * directly, without a screen.
 */
package az.ustad.millionaire;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.android.vending.billing.BillingService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import az.ustad.millionaire.Model.GameModel;
import az.ustad.millionaire.Model.Question;
import az.ustad.millionaire.Service.BillingHelper;
import az.ustad.millionaire.Service.DBOperations;
import az.ustad.millionaire.Service.JokerHelper;
import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.SoundHelper2;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.Util.ConfigHelper;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The classic game, started from the menu's new-game button and played by clicking its views. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Option button ids in screen order, so index i matches q.Options.get(i); option() and the
     * layout checks walk them as 0 to 3.
     */
    static final int[] OPTIONS = {R.id.btnOp1, R.id.btnOp2, R.id.btnOp3, R.id.btnOp4};
    /**
     * Expected prize per level at index level - 1, so level 1 pays 500 and level 12 pays 1000000.
     * The money-tree labels, the next-question dialog and the GameModel prize methods are all
     * checked against this table.
     */
    static final int[] PRIZES = {500, 1000, 2000, 3000, 5000, 7500, 15000, 30000, 60000, 125000, 250000, 1000000};
    /**
     * Static so GameOverTest can add the games it builds. It is shared by every test in the JVM,
     * so it is cleared after each test.
     */
    static final List<GameActivity> games = new ArrayList<>();

    @After
    public void stopClocks() {
        // Stops each game's countdown so a live timer cannot keep posting to the main looper
        // during the next test.
        for (GameActivity game : games) game.TimeStop();
        games.clear();
    }

    @Test
    public void newGameShowsQuestionsPictureClockAndMoneyTree() throws Exception {
        MainActivity main = menu();
        // Marks three questions as already answered before the game starts, so the loop below
        // expects gk-101, gk-104 and gk-106 in that order. substring(5) passes the text after the
        // first five characters, so "gk-102" passes "2".
        for (String shown : new String[]{"gk-102", "gk-103", "gk-105"}) new DBOperations(main).insertAnsweredQuestion(shown, shown.substring(5));
        GameActivity game = newGame(main);
        ImageView picture = game.findViewById(R.id.game_imgBtnShowImage);
        // getCreatedFromResId reports which drawable resource the image was built from, so the
        // picture is identified without comparing pixels.
        assertEquals(R.drawable.a17, shadowOf(picture.getDrawable()).getCreatedFromResId());
        picture.performClick();
        ImageView big = ShadowDialog.getLatestDialog().findViewById(R.id.dialogshowimage_img);
        assertEquals(R.drawable.a17, shadowOf(big.getDrawable()).getCreatedFromResId());
        assertEquals("Question for 500", text(game, R.id.tvSoruTitle));
        assertEquals(45, ((ProgressBar) game.findViewById(R.id.progressBar2)).getMax());
        assertEquals(View.GONE, game.findViewById(R.id.game_relLayoutJokerTelefon).getVisibility());
        // Waits until the clock label has left its starting value of 45, which proves the
        // countdown is running.
        TestSupport.idleUntil(() -> !text(game, R.id.tvTime).equals("45"));

        game.findViewById(R.id.game_imgbtnMoneyTree).performClick();
        // Opening the money tree stretches its layout to full height. Back then collapses it to 0
        // instead of leaving the game.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, game.findViewById(R.id.LayoutGameMoneyTree).getLayoutParams().height);
        for (int level = 1; level <= 12; level++) {
            Button rung = game.findViewById(id("btnMoney" + level));
            // replace(',', ' ') turns any comma from ToMoney into a space, matching the separator
            // the rung labels use.
            assertTrue(rung.getText().toString().endsWith(UtilHelper.ToMoney(PRIZES[level - 1]).replace(',', ' ')));
            // Only the current rung, level 1, has the correct-answer background; the other eleven
            // keep the plain button.
            assertEquals(level == 1 ? R.drawable.new_cevapbarcorrect : R.drawable.new_btn, shadowOf(rung.getBackground()).getCreatedFromResId());
        }
        game.onBackPressed();
        assertEquals(0, game.findViewById(R.id.LayoutGameMoneyTree).getLayoutParams().height);

        for (String id : new String[]{"gk-101", "gk-104", "gk-106"}) {
            Question q = game.gameModel.CURRENT_QUESTION;
            assertEquals(id, q.Id);
            assertEquals(q.Text, text(game, R.id.tvQuestion));
            for (int i = 0; i < 4; i++) {
                // A question may have fewer than four options, and its unused buttons must be GONE
                // rather than just blank.
                assertEquals(i < q.Options.size() ? View.VISIBLE : View.GONE, game.findViewById(OPTIONS[i]).getVisibility());
                if (i < q.Options.size()) assertEquals(q.Options.get(i), text(game, OPTIONS[i]));
            }
            assertEquals(q.ImageUrl == null ? View.GONE : View.VISIBLE, picture.getVisibility());
            // One right answer per pass, through the next-question dialog, moves the game on to
            // the next question in the expected order.
            answerRight(game, 1);
        }
    }

    @Test
    public void twelveRightAnswersWinTheGrandPrize() throws Exception {
        GameActivity game = newGame(menu());
        // Levels 1 to 11 go through the next-question dialog. The level-12 answer ends the game
        // without that dialog, so it is handled after the loop.
        for (int level = 1; level < 12; level++) {
            Button right = option(game, true);
            right.performClick();
            assertEquals(R.drawable.animationcorrect, shadowOf(right.getBackground()).getCreatedFromResId());
            // 500 ms lets the correct-answer animation end before the dialog is read. The 1400 ms
            // after Next lets the next question load.
            idle(500);
            Dialog next = ShadowDialog.getLatestDialog();
            // The dialog shows the prize just won. For example, on level 3 it shows PRIZES[2] =
            // 2000 with a space separator and " USD".
            assertEquals(UtilHelper.ToMoney(PRIZES[level - 1]).replace(',', ' ') + " USD", ((TextView) next.findViewById(R.id.tvDialogNextOdul)).getText().toString());
            next.findViewById(R.id.btnDialogNextNext).performClick();
            idle(1400);
            assertEquals(level + 1, game.gameModel.LEVEL);
        }
        option(game, true).performClick();
        idle(1400);
        assertGameOver(game, 1000000, R.string.str_won_grand_prize);
    }

    @Test
    public void wrongAnswerShowsTheRightOneAndPaysTheHaven() throws Exception {
        GameActivity game = newGame(menu());
        // Two right answers put the player on level 3, so the wrong answer pays 1000 (the haven
        // for level 3) rather than 0.
        answerRight(game, 2);
        Button wrong = option(game, false), right = option(game, true);
        wrong.performClick();
        assertEquals(R.drawable.animationwrong, shadowOf(wrong.getBackground()).getCreatedFromResId());
        // On a wrong answer the right option is revealed with its own fake-correct animation,
        // separate from the one for a real right answer.
        assertEquals(R.drawable.animationcorrect_fake, shadowOf(right.getBackground()).getCreatedFromResId());
        idle(1400);
        assertGameOver(game, 1000, R.string.str_wrong_answer);
    }

    @Test
    public void walkAwayPaysTheLastAnsweredLevel() throws Exception {
        GameActivity game = newGame(menu());
        // Walking away on level 4 pays the level-3 prize of 2000, not the 1000 haven.
        answerRight(game, 3);
        game.findViewById(R.id.btnCekil).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs only work that is already due, so the gray reveal is seen before the 2400
        // ms delay ends the game.
        idle(0);
        assertEquals(R.drawable.animationcorrect_gray, shadowOf(option(game, true).getBackground()).getCreatedFromResId());
        idle(2400);
        assertGameOver(game, 2000, R.string.str_left_competition);
    }

    @Test
    public void clockRunningOutPaysTheHaven() throws Exception {
        GameActivity game = newGame(menu());
        answerRight(game, 3);
        // Cuts the clock to 2 seconds instead of waiting for the full 45. On level 4 a timeout
        // pays the 1000 haven.
        game.TIME = 2;
        TestSupport.idleUntil(() -> game.TIME <= 0);
        assertEquals("0", text(game, R.id.tvTime));
        // After the clock reaches 0, another second passes before the result intent is started.
        idle(1000);
        assertGameOver(game, 1000, R.string.str_timeout);
    }

    @Test
    public void jokers() throws Exception {
        // Keeps the real billing backend so the finally block can restore it for the tests that
        // follow.
        BillingService.Backend unpaid = BillingService.backend;
        // Stub that reports only the bonus version as owned and fails every purchase. With it, the
        // phone joker that was GONE in the first test is expected to be visible.
        BillingService.backend = new BillingService.Backend() {
            public boolean isOwned(String sku) {
                return sku.equals(BillingHelper.ITEM_BONUSVERSION);
            }

            public boolean purchase(String sku) {
                return false;
            }
        };
        try {
            MainActivity main = menu();
            // The menu loads the billing status in the background, so the test waits until the
            // bonus version is known before starting the game.
            TestSupport.idleUntil(() -> BillingHelper.GetCurrentStatus().IsBuyBonusVersion);
            GameActivity game = newGame(main);
            Question q = game.gameModel.CURRENT_QUESTION;

            game.findViewById(R.id.btnJokerYuzdeElli).performClick();
            List<String> hidden = new ArrayList<>();
            // 50:50 disables the options it removes rather than hiding them, so disabled buttons
            // are collected by their text.
            for (int id : OPTIONS) if (!game.findViewById(id).isEnabled()) hidden.add(text(game, id));
            assertEquals(2, hidden.size());
            assertFalse(hidden.contains(q.Answer));

            game.findViewById(R.id.btnJokerSeyirci).performClick();
            Dialog audience = ShadowDialog.getLatestDialog();
            int sum = 0;
            for (int i = 1; i <= 4; i++) {
                int percent = ((ProgressBar) audience.findViewById(id("barDialogSeyirciYuzde" + i))).getProgress();
                assertEquals(q.Options.get(i - 1), ((TextView) audience.findViewById(id("tvDialogSeyirciOp" + i))).getText().toString());
                sum += percent;
            }
            assertEquals(100, sum);
            // The audience dialog holds PAUSE set until its OK button is pressed, so the clock
            // does not run while the dialog is open.
            assertTrue(game.PAUSE);
            audience.findViewById(R.id.btnDialogSeyirciOk).performClick();
            assertFalse(game.PAUSE);

            assertEquals(View.VISIBLE, game.findViewById(R.id.game_relLayoutJokerTelefon).getVisibility());
            game.findViewById(R.id.btnJokerTelefon).performClick();
            Dialog phone = ShadowDialog.getLatestDialog();
            TextSwitcher call = phone.findViewById(R.id.textSwitcherDialogPhoneText);
            assertEquals(game.getString(R.string.str_calling), ((TextView) call.getCurrentView()).getText().toString());
            // 1300 ms lets the text switcher move from the calling text to the friend's reply,
            // which quotes the right answer.
            idle(1300);
            assertTrue(((TextView) call.getCurrentView()).getText().toString().contains("\"" + q.Answer + "\""));
            phone.findViewById(R.id.btnDialogPhoneOk).performClick();

            // The refresh joker starts with 2 uses. Confirming its popup takes one use, and after
            // 3 s a different question appears on the same level.
            assertEquals("2", text(game, R.id.tvJokerQuestionRefreshCount));
            game.findViewById(R.id.btnJokerQuestionRefresh).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialogrefresh_btnPopup).performClick();
            assertEquals("1", text(game, R.id.tvJokerQuestionRefreshCount));
            idle(3000);
            assertNotEquals(q.Id, game.gameModel.CURRENT_QUESTION.Id);
            assertEquals(1, game.gameModel.LEVEL);
            assertEquals(game.gameModel.CURRENT_QUESTION.Text, text(game, R.id.tvQuestion));

            game.findViewById(R.id.btnJokerCiftCevap).performClick();
            // Pressing the double-answer button clears USEABLE_CIFTCEVAP.
            assertFalse(game.gameModel.USEABLE_CIFTCEVAP);
            answerRight(game, 7);
            // Seven right answers reach level 8, where the button is pressed again. One wrong pick
            // then starts no activity, and the right pick still shows the PRIZES[7] = 30000
            // dialog.
            game.findViewById(R.id.btnJokerCiftCevap).performClick();
            option(game, false).performClick();
            idle(1400);
            assertNull(shadowOf(game).getNextStartedActivity());
            option(game, true).performClick();
            idle(500);
            assertEquals("30 000 USD", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogNextOdul)).getText().toString());
        } finally {
            BillingService.backend = unpaid;
        }
    }

    @Test
    public void soundsPlayWhenOnAndStaySilentWhenOff() throws Exception {
        MainActivity main = menu();
        for (String sound : new String[]{"1", "0"}) {
            // The first pass runs with sound on ("1"). Before the second pass, the menu's sound
            // button switches the stored SOUND value to "0".
            if (sound.equals("0")) main.findViewById(R.id.btnSound).performClick();
            assertEquals(sound, UtilHelper.localDataHelper.GetData("SOUND"));
            GameActivity game = newGame(main);
            // SoundHelper2 keeps its SoundPool in a private field, which is read by reflection so
            // its shadow can be asked which sounds were played.
            Field field = SoundHelper2.class.getDeclaredField("soundPool");
            field.setAccessible(true);
            ShadowSoundPool pool = shadowOf((SoundPool) field.get(game.soundHelper));
            int[] sounds = {R.raw.question2, R.raw.loop, R.raw.correct, R.raw.wrong};
            // Marks each of the four sounds as loaded, as a real SoundPool would report after
            // loading them.
            for (int raw : sounds) pool.notifyResourceLoaded(raw, true);
            answerRight(game, 1);
            idle(1400);
            option(game, false).performClick();
            idle(1400);
            // With sound on, every listed sound must have played; with sound off, none may play.
            for (int raw : sounds) assertEquals(sound.equals("1"), pool.wasResourcePlayed(raw));
        }
    }

    @Test
    public void overTheWeeklyLimitTheGameOpensTheStore() throws Exception {
        MainActivity main = menu();
        // Saves the configured limit so the finally block can put it back.
        int limit = ConfigHelper.WeeklyGameLimit;
        String config = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyAllRemoteConfig);
        // Rewrites the stored remote config with a weekly limit of 3. The first two games then
        // start at level 1, and the third finishes at once and opens the store.
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyAllRemoteConfig, new JSONObject(config).put("limitWeekly", 3).toString());
        try {
            assertEquals(1, newGame(main).gameModel.LEVEL);
            assertEquals(1, newGame(main).gameModel.LEVEL);
            GameActivity third = newGame(main);
            assertTrue(third.isFinishing());
            assertEquals(StoreActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
            // Owning the bonus version lifts the limit, so isOverLimit(0) returns false.
            BillingHelper.SetIsBuyBonusVersion(true);
            assertFalse(UtilHelper.isOverLimit(0));
        } finally {
            ConfigHelper.WeeklyGameLimit = limit;
        }
    }

    @Test
    public void prizesOfHavensAndWalkingAway() {
        // A model on a bare activity with no questions. Only LEVEL changes, to test the prize
        // arithmetic.
        GameModel model = new GameModel(Robolectric.buildActivity(Activity.class).get(), false, new ArrayList<Question>(), "1");
        // Haven prize kept after losing on each level: 0 for levels 1 and 2, 1000 for levels 3 to
        // 7, and 15000 for levels 8 to 12.
        int[] haven = {0, 0, 1000, 1000, 1000, 1000, 1000, 15000, 15000, 15000, 15000, 15000};
        for (int level = 1; level <= 12; level++) {
            model.LEVEL = level;
            assertEquals(haven[level - 1], model.ElendiOdul());
            // LeveltoOdul2 is the walk-away prize, which is the previous level's prize (0 on level
            // 1). LeveltoOdul is the current level's prize.
            assertEquals(level == 1 ? 0 : PRIZES[level - 2], model.LeveltoOdul2());
            assertEquals(PRIZES[level - 1], model.LeveltoOdul());
        }
    }

    @Test
    public void fiftyFiftyNamesWrongOptionsAndAudienceAddsUpTo100() {
        JokerHelper helper = new JokerHelper(Robolectric.buildActivity(Activity.class).get());
        // Runs questions with 2, 3 and 4 options 20 times each. The options are shuffled, and
        // round % count moves the answer across every position.
        for (int count = 2; count <= 4; count++) {
            for (int round = 0; round < 20; round++) {
                Question q = new Question();
                q.Options.addAll(Arrays.asList("A", "B", "C", "D").subList(0, count));
                Collections.shuffle(q.Options);
                q.Answer = q.Options.get(round % count);
                List<String> names = helper.YariYariya(q);
                // 50:50 names two wrong options on a four-option question and one otherwise. The
                // names are distinct, taken from the options, and never the answer.
                assertEquals(count == 4 ? 2 : 1, names.size());
                assertEquals(names.size(), names.stream().distinct().count());
                assertTrue(q.Options.containsAll(names));
                assertFalse(names.contains(q.Answer));
                List<Integer> percents = helper.SeyirciOranlar(q);
                assertEquals(count, percents.size());
                assertEquals(100, percents.stream().mapToInt(Integer::intValue).sum());
                // The right option's audience share, at index round % count, must be at least 50.
                assertTrue(percents.get(round % count) >= 50);
                for (int p : percents) assertTrue(p >= 0);
            }
        }
    }

    /**
     * Starts the stub server and the menu, and gives the device a random ANDROID_ID. It then waits
     * until the store button is visible and the login flag is "1".
     */
    static MainActivity menu() throws Exception {
        StubServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        TestSupport.idleUntil(() -> main.findViewById(R.id.main_btnStore).getVisibility() == View.VISIBLE
                && UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("1"));
        return main;
    }

    static GameActivity newGame(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.lnButtons)).getChildAt(0).performClick();
        idle(0);
        Dialog duelOffer = ShadowDialog.getLatestDialog();
        // A duel offer may appear first. When its dialog has a new-game button, that button is
        // clicked to go on to the classic game.
        if (duelOffer != null && duelOffer.isShowing() && duelOffer.findViewById(R.id.dialogconfirm_btnNewGame) != null)
            duelOffer.findViewById(R.id.dialogconfirm_btnNewGame).performClick();
        // Builds the game from the intent the menu started, so it receives the menu's extras.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        games.add(game);
        idle(1400);
        return game;
    }

    /**
     * Returns the first visible button whose text equals the answer (right) or differs from it
     * (wrong). If none matches it returns null, and the caller's click then throws.
     */
    static Button option(GameActivity game, boolean right) {
        for (int id : OPTIONS) {
            Button button = game.findViewById(id);
            if (button.getVisibility() == View.VISIBLE && button.getText().toString().equals(game.gameModel.CURRENT_QUESTION.Answer) == right)
                return button;
        }
        return null;
    }

    /**
     * Each pass answers right, waits 500 ms for the dialog, presses Next and waits 1400 ms, so the
     * game rises one level per pass.
     */
    static void answerRight(GameActivity game, int times) {
        for (int i = 0; i < times; i++) {
            option(game, true).performClick();
            idle(500);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogNextNext).performClick();
            idle(1400);
        }
    }

    /**
     * The -1 default makes a missing "odul" extra fail the prize check rather than match 0.
     */
    static void assertGameOver(GameActivity game, int prize, int title) {
        Intent over = shadowOf(game).getNextStartedActivity();
        assertEquals(GameOver.class.getName(), over.getComponent().getClassName());
        assertEquals(prize, over.getIntExtra("odul", -1));
        assertEquals(game.getString(title), over.getStringExtra("Title"));
        assertTrue(game.isFinishing());
    }

    /**
     * Advances the main looper's clock by ms and runs posts that fall due in that time; a value of
     * 0 runs only work already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static int id(String name) {
        // Looks up numbered views such as btnMoney1 to btnMoney12 by name, because their ids are
        // built as strings in the loops.
        return UtilHelper.context.getResources().getIdentifier(name, "id", UtilHelper.context.getPackageName());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
