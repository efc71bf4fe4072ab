/*
 * Opens StoreActivity three ways (from the menu, from a GameActivity that is over its limit, and
 * directly) and checks which items, bought marks and limit texts are shown. Buying goes through
 * the static BillingService.backend. The backend as set keeps every buy from going through, and
 * one test swaps in an in-memory set of owned SKUs and restores the original in a finally block.
 * The static ConfigHelper limits are saved before each test and restored after it. The limit
 * checks and the counter are driven through period and count pairs written with setCount.
 */
package az.ustad.millionaire;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.Button;

import com.android.vending.billing.BillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.function.IntConsumer;
import java.util.function.IntPredicate;

import az.ustad.millionaire.Service.AdHelper;
import az.ustad.millionaire.Service.BillingHelper;
import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.Util.ConfigHelper;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store from the menu and from the game, buying against the billing stand-in, the play limits. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * The four buy buttons; both purchase tests click each one once, in this order.
     */
    private static final int[] BUY = {R.id.store_btnBuyRemoveAd, R.id.store_btnBuyBonusVersion, R.id.store_btnBuyCampaign, R.id.store_btnBuyFullDuel};

    /**
     * The three static ConfigHelper limits, in the order weekly game, weekly duel and daily duel.
     * Static fields outlive a test, so any value a test assigns would otherwise carry into the
     * next test.
     */
    private final int[] limits = new int[3];

    @Before
    public void saveLimits() {
        limits[0] = ConfigHelper.WeeklyGameLimit;
        limits[1] = ConfigHelper.WeeklyDuelLimit;
        limits[2] = ConfigHelper.DailyDuelLimit;
    }

    @After
    public void restoreLimits() {
        ConfigHelper.WeeklyGameLimit = limits[0];
        ConfigHelper.WeeklyDuelLimit = limits[1];
        ConfigHelper.DailyDuelLimit = limits[2];
    }

    @Test
    public void menuOpensStoreWithItemsAndTitles() throws Exception {
        StubServer.start();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> main.findViewById(R.id.main_btnStore).getVisibility() == View.VISIBLE);
        // The click starts the store through an intent; open() checks that the intent names
        // StoreActivity before building the store from it.
        main.findViewById(R.id.main_btnStore).performClick();

        StoreActivity store = open(shadowOf(main).getNextStartedActivity());
        assertEquals("Remove ads", text(store, R.id.store_btnBuyRemoveAd));
        assertEquals("Bonus version", text(store, R.id.store_btnBuyBonusVersion));
        assertEquals("Campaign", text(store, R.id.store_btnBuyCampaign));
        assertEquals("Full duel", text(store, R.id.store_btnBuyFullDuel));
        for (int id : new int[]{R.id.store_layoutCampaign, R.id.store_layoutFullDuel, R.id.store_btnBuyRemoveAd}) {
            assertEquals(View.VISIBLE, store.findViewById(id).getVisibility());
        }
        // Opened from the menu with nothing bought, the purchased mark and the weekly limit text
        // stay hidden.
        assertEquals(View.GONE, store.findViewById(R.id.store_tvPurchasedRemoveAd).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.store_tvWeeklyLimit).getVisibility());
    }

    @Test
    public void gameOverWeeklyLimitOpensStoreWithLimitTexts() {
        // The stored remote config gives each of the three limits the value 3.
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyAllRemoteConfig,
                "{\"limitWeekly\":3,\"limitWeeklyDuel\":3,\"limitDailyDuel\":3,\"showBundlePurchase\":0,\"buttonDuel\":0}");
        Calendar now = Calendar.getInstance();
        // The weekly keys take WEEK_OF_YEAR and the daily key takes DAY_OF_MONTH, and each must
        // equal the current value. A stored period that differs counts as a new period and resets
        // the counter, as checkLimit shows. Each count of 3 is expected to reach its limit of 3.
        setCount(LocalDataHelper.WeekNumber, LocalDataHelper.WeekGameCounter, now.get(Calendar.WEEK_OF_YEAR), 3);
        setCount(LocalDataHelper.DuelWeekNumber, LocalDataHelper.DuelWeekGameCounter, now.get(Calendar.WEEK_OF_YEAR), 3);
        setCount(LocalDataHelper.DuelDayNumber, LocalDataHelper.DuelDayGameCounter, now.get(Calendar.DAY_OF_MONTH), 3);

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Being over its limit, GameActivity finishes during setup and starts the store instead.
        assertTrue(game.isFinishing());
        StoreActivity store = open(shadowOf(game).getNextStartedActivity());
        for (int id : new int[]{R.id.store_txtGameLimit, R.id.store_tvWeeklyLimit, R.id.store_tvDuelLimit_day, R.id.store_tvDuelLimit_week}) {
            assertEquals(View.VISIBLE, store.findViewById(id).getVisibility());
        }
        // Opened for a limit, the store hides the Campaign and Full duel layouts, which it shows
        // when opened from the menu.
        assertEquals(View.GONE, store.findViewById(R.id.store_layoutCampaign).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.store_layoutFullDuel).getVisibility());
    }

    @Test
    public void unpaidPurchasesFailAndAreTracked() {
        // Clears earlier logs so that only this test's Analytics entries are counted.
        ShadowLog.clear();
        StoreActivity store = open(null);
        for (int id : BUY) {
            store.findViewById(id).performClick();
        }
        // Runs the work that the clicks posted before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();
        int errors = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            errors += item.msg.contains("sStore_buttonBuy_error") ? 1 : 0;
        }
        // One error entry per button shows that each failed buy is tracked exactly once.
        assertEquals(4, errors);
        assertEquals(View.VISIBLE, store.findViewById(R.id.store_btnBuyRemoveAd).getVisibility());
        assertFalse(BillingHelper.GetCurrentStatus().IsBuyRemoveAd);
    }

    @Test
    public void paidPurchasesShowAsBoughtAndTakeEffect() {
        // The backend is static, so the original is kept here and put back in the finally block
        // for later tests.
        BillingService.Backend unpaid = BillingService.backend;
        final Set<String> owned = new HashSet<String>();
        BillingService.backend = new BillingService.Backend() {
            public boolean isOwned(String sku) {
                return owned.contains(sku);
            }

            public boolean purchase(String sku) {
                // Set.add makes the first buy of a SKU succeed and any repeat buy of the same SKU
                // return false.
                return owned.add(sku);
            }
        };
        try {
            StoreActivity store = open(null);
            // Before any buy, the Campaign layout's animation ends at full alpha; after the buy it
            // ends at 0.5.
            assertEquals(1f, endAlpha(store.findViewById(R.id.store_layoutCampaign)), 0.01f);
            for (int id : BUY) {
                store.findViewById(id).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            for (int id : new int[]{R.id.store_tvPurchasedRemoveAd, R.id.store_tvPurchasedBonusVersion, R.id.store_tvPurchasedCampaign, R.id.store_tvPurchasedFullDuel}) {
                assertEquals(View.VISIBLE, store.findViewById(id).getVisibility());
            }
            assertEquals(View.GONE, store.findViewById(R.id.store_btnBuyCampaign).getVisibility());
            assertEquals(0.5f, endAlpha(store.findViewById(R.id.store_layoutCampaign)), 0.01f);

            // A one-element array, so the anonymous callback can record the call.
            final boolean[] closed = new boolean[1];
            AdHelper ads = new AdHelper(store);
            ads.setAdCallback(new AdHelper.AdCallback() {
                public void onPopupClosed() {
                    closed[0] = true;
                }

                public void onNotReward() {
                }
            });
            // The assertion follows without idling the looper, so onPopupClosed must be called
            // within ShowAdPopup itself once the remove-ad item is owned.
            ads.ShowAdPopup("menu", 0);
            assertTrue(closed[0]);

            // With a limit of 3 and a count of 5 in the current week the game would be over its
            // limit; after the purchases it opens, and the phone joker is shown.
            ConfigHelper.WeeklyGameLimit = 3;
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyIsUserLogin, "0"); // as the menu leaves it before a login
            setCount(LocalDataHelper.WeekNumber, LocalDataHelper.WeekGameCounter, Calendar.getInstance().get(Calendar.WEEK_OF_YEAR), 5);
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            assertFalse(game.isFinishing());
            assertEquals(View.VISIBLE, game.findViewById(R.id.game_relLayoutJokerTelefon).getVisibility());
        } finally {
            BillingService.backend = unpaid;
        }
    }

    @Test
    public void limitsResetInANewPeriodAreOffUnder3AndLiftedByAPurchase() {
        Calendar now = Calendar.getInstance();
        // Each of the three checks gets its predicate, its limit setter, its stored keys, its
        // current period and the purchase that lifts it.
        checkLimit(UtilHelper::isOverLimit, l -> ConfigHelper.WeeklyGameLimit = l, LocalDataHelper.WeekNumber,
                LocalDataHelper.WeekGameCounter, now.get(Calendar.WEEK_OF_YEAR), () -> BillingHelper.SetIsBuyCampaign(true));
        checkLimit(UtilHelper::isDuelWeekOverLimit, l -> ConfigHelper.WeeklyDuelLimit = l, LocalDataHelper.DuelWeekNumber,
                LocalDataHelper.DuelWeekGameCounter, now.get(Calendar.WEEK_OF_YEAR), () -> BillingHelper.SetIsBuyFullDuel(true));
        // Takes back the Full duel purchase made by the previous check. Otherwise the daily check
        // would already be lifted, and its first over assertion at limit 3 would fail.
        BillingHelper.SetIsBuyFullDuel(false);
        checkLimit(UtilHelper::isDuelDayOverLimit, l -> ConfigHelper.DailyDuelLimit = l, LocalDataHelper.DuelDayNumber,
                LocalDataHelper.DuelDayGameCounter, now.get(Calendar.DAY_OF_MONTH), () -> BillingHelper.SetIsBuyFullDuel(true));
    }

    @Test
    public void counterFiresAtItsPeriodRestartsAndStaysOffAtMinusOne() {
        // With a period of 3, the third call returns true and the count starts again, so the
        // second round repeats false, false, true.
        for (int round = 0; round < 2; round++) {
            assertFalse(UtilHelper.Counter("ratebox", 3));
            assertFalse(UtilHelper.Counter("ratebox", 3));
            assertTrue(UtilHelper.Counter("ratebox", 3));
        }
        // After this call, even a period of 1 never fires in four calls.
        UtilHelper.SetPassiveCounterRateBox("ratebox");
        for (int i = 0; i < 4; i++) {
            assertFalse(UtilHelper.Counter("ratebox", 1));
        }
    }

    /**
     * Trace with a stored count of 9 in the current period. With limit 2 the check is off; with
     * limit 3 it is over. The stored period is then set to the next one, so the first test(1)
     * resets the count, finds it not over and leaves the stored count at 1. Two more test(1) calls
     * are still not over, test(0) then finds the limit reached, and after buy.run it is not over
     * again.
     */
    private static void checkLimit(IntPredicate over, IntConsumer limit, String periodKey, String countKey, int period, Runnable buy) {
        setCount(periodKey, countKey, period, 9);
        limit.accept(2);
        assertFalse(over.test(0));
        limit.accept(3);
        assertTrue(over.test(0));
        setCount(periodKey, countKey, period + 1, 9);
        assertFalse(over.test(1));
        assertEquals(1, UtilHelper.localDataHelper.GetDataInt(countKey));
        assertFalse(over.test(1));
        assertFalse(over.test(1));
        assertTrue(over.test(0));
        buy.run();
        assertFalse(over.test(0));
    }

    /**
     * The period and its counter are stored as strings; a check compares the stored period against
     * the current one before it trusts the count.
     */
    private static void setCount(String periodKey, String countKey, int period, int count) {
        UtilHelper.localDataHelper.SetData(periodKey, String.valueOf(period));
        UtilHelper.localDataHelper.SetData(countKey, String.valueOf(count));
    }

    /**
     * A null intent builds the store with no launching intent and skips the target check. The
     * looper is idled after setup so that posted work, such as status updates and animations, has
     * run before the caller's assertions.
     */
    private static StoreActivity open(Intent next) {
        if (next != null) {
            assertEquals(StoreActivity.class.getName(), next.getComponent().getClassName());
        }
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return store;
    }

    private static String text(StoreActivity store, int id) {
        return ((Button) store.findViewById(id)).getText().toString();
    }

    /**
     * The view must have an animation set. The first getTransformation call fixes the start time
     * if the animation has not started yet. The second call, ten seconds later, takes it past its
     * end, so t holds the final alpha.
     */
    private static float endAlpha(View view) {
        Transformation t = new Transformation();
        long now = AnimationUtils.currentAnimationTimeMillis();
        view.getAnimation().getTransformation(now, t);
        view.getAnimation().getTransformation(now + 10000, t);
        return t.getAlpha();
    }
}
