/*
 * Checks how DuelloStatus ends one duel question for each pair of player and opponent statuses.
 * The test subscribes itself to an Otto Bus and gives each case a fresh DuelloStatus. It sets both
 * statuses in both orders, then compares the single posted EndDuelloEvent, flattened into a
 * string, with the row's expected result. No event may be posted until the second status arrives.
 */
package az.ustad.millionaire;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import az.ustad.millionaire.Duello.DuelloStatus;
import az.ustad.millionaire.Duello.Event.EndDuelloEvent;

import static org.junit.Assert.assertEquals;

/** How one question of a duel ends, from this player's status and the opponent's. */
@RunWith(RobolectricTestRunner.class)
public class DuelloStatusTest {

    /**
     * Events delivered to onEnd, cleared before each case so a case sees only its own posts.
     */
    private final List<EndDuelloEvent> posted = new ArrayList<>();

    @Subscribe
    public void onEnd(EndDuelloEvent end) {
        posted.add(end);
    }

    @Test
    public void eachRowOfTheTableDecidesTheQuestion() {
        String[][] rows = {
                // my status, opponent's status: result (and "won" when MyWin is set)
                {"D", "D", "draw last"}, {"D", "C", "draw last"},
                {"D", "I", "win last won"}, {"D", "T", "win last won"}, {"D", "L", "win last won"},
                {"C", "C", "next"},
                {"C", "I", "win I won"}, {"C", "T", "win T won"}, {"C", "L", "win L won"}, {"C", "D", "win D won"},
                {"I", "C", "lose I"}, {"T", "C", "lose T"},
                {"I", "I", "draw"}, {"I", "T", "draw"}, {"T", "T", "draw"}, {"I", "L", "draw"}, {"T", "L", "draw"}};
        Bus bus = new Bus();
        bus.register(this);
        for (String[] row : rows) {
            // Each row runs twice, with my status first and then the opponent's first, so the
            // result must not depend on arrival order.
            for (boolean mineFirst : new boolean[]{true, false}) {
                posted.clear();
                DuelloStatus status = new DuelloStatus(bus);
                status.IsMyAnswered = true;
                if (mineFirst)
                    status.setMyStatus(row[0]);
                else
                    status.setOpponentStatus(row[1]);
                // With only one side's status set, no event may have been posted yet.
                assertEquals(0, posted.size());
                status.IsOpponentAnswered = true;
                if (mineFirst)
                    status.setOpponentStatus(row[1]);
                else
                    status.setMyStatus(row[0]);
                EndDuelloEvent end = posted.get(0);
                String result = (end.IsNext ? "next" : "") + (end.IsWin ? "win " + end.WinReason : "") + (end.IsLose ? "lose " + end.LoseReason : "")
                        + (end.IsDraw ? "draw" : "") + (end.IsDrawLast ? "draw last" : "") + (end.IsWinLast ? "win last" : "") + (status.MyWin ? " won" : "");
                assertEquals(row[0] + "/" + row[1], row[2], result);
                // The second status must post exactly one event.
                assertEquals(1, posted.size());
            }
        }
    }
}
