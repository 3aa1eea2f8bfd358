/*
 * Drives the fund-flow, recharge-record and withdrawal-record lists of the seeded user against the
 * stub server, paging each list to its end and opening the detail of its last row. The helpers
 * rows, more, moreFails and last share one rule: each list's adapter holds the data rows plus one
 * trailing loading footer. So row counts subtract one, and the last data row sits at count minus
 * two. setUp must run first so the server starts from seed state and user 1001 is stored as logged
 * in. The test then visits the three screens in order, reusing one list variable.
 */
package hzzc.jucai.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import hzzc.jucai.app.ui.activity.MainTabActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J16: the fund flow, recharge and withdrawal records page and open their details. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Restarting the server here keeps paging state and armed failures from an earlier test out of
     * this one.
     */
    @Before
    public void setUp() throws Exception {
        Screens.serverUp();
        Screens.allowStorage();
        Screens.loggedIn("1001");
    }

    /** Waits until the records list shows n rows (its loading footer left out). */
    static void rows(ListView list, int n) throws Exception {
        // The adapter is null until the first page arrives. Count minus one drops the footer, so
        // ten rows means an adapter count of 11.
        Screens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() - 1 == n);
    }

    /** The user scrolls to the list's end and lets it ask for the next page. */
    static void more(ListView list) throws Exception {
        // Count minus two is the last data row, so this brings the list to its end; the short idle
        // lets the main looper apply the selection before the scroll state is reported.
        list.setSelection(list.getAdapter().getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Two seconds of looper time let the page request and its reply be handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The user asks for the next page while the records service fails and is told so; then it is back. */
    static void moreFails(ListView list) throws Exception {
        // The setting arms a failure of the next records request only. Resetting the toasts means
        // the wait below can only match a toast raised by this request.
        Screens.stubSetting("failNext=account/trading/list");
        ShadowToast.reset();
        more(list);
        Screens.until(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the detail of the list's last row; answers the texts it shows. */
    static List<String> last(Activity records, ListView list) throws Exception {
        // With 25 rows the adapter holds 26 items, so the index is 24, the last data row.
        int row = list.getAdapter().getCount() - 2;
        return Screens.texts(RechargeTest.open(records, list, row).getWindow().getDecorView());
    }

    @Test
    public void listsPageAndOpenDetails() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Activity mine = Screens.mineTab(main);
        mine.findViewById(R.id.rl_funds_flow).performClick();
        Activity flow = Screens.next(mine);
        ListView list = RechargeTest.list(flow);
        // The first page holds ten rows; the first row's texts come back in layout order.
        rows(list, 10);
        assertEquals(Arrays.asList("稳盈宝11号", "投标冻结", "2024-06-05 11:08:19", "1,000"),
                Screens.texts(list.getAdapter().getView(0, null, list)));
        // A failed page request leaves ten rows. The next two loads give 20, then 25, a short last
        // page. One more load raises the no-more-data toast instead of adding rows.
        moreFails(list);
        more(list);
        rows(list, 20);
        more(list);
        rows(list, 25);
        more(list);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertTrue(last(flow, list).containsAll(Arrays.asList("¥5,000", "在线充值", "2024-01-05 09:12:00", "CZ202401050912")));

        // The recharge records are reached through a popup on the recharge screen. They hold
        // eleven rows: ten, then one more.
        Activity recharges = RechargeTest.popup(RechargeTest.rechargeScreen(mine), R.id.tv_recharge_record);
        list = RechargeTest.list(recharges);
        rows(list, 10);
        // Resetting first makes sure the end toast asserted below comes from this list, not the
        // fund-flow list.
        ShadowToast.reset();
        more(list);
        rows(list, 11);
        more(list);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertTrue(last(recharges, list).containsAll(Arrays.asList("¥5000.00", "在线充值", "CZ202401050912")));

        // The withdraw form's text_view opens the withdrawal records. A failed load is again
        // followed by a good one, giving eleven rows.
        Activity form = WithdrawTest.withdrawScreen(main);
        form.findViewById(R.id.text_view).performClick();
        Activity cash = Screens.next(form);
        list = RechargeTest.list(cash);
        rows(list, 10);
        moreFails(list);
        more(list);
        rows(list, 11);
        assertTrue(last(cash, list).containsAll(Arrays.asList("¥1,000", "提现成功", "2024-01-15 10:00:00", "TX202401151000")));
    }
}
