/*
 * Opens the received-payments and debts screens from the Mine tab as user 1001 and checks their
 * rows, totals, paging and detail screens. It reuses the list, row, open and scroll helpers of the
 * other test classes. User 1003, who has no debts, gets the no_data view instead.
 */
package hzzc.jucai.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J22 and J23 from the Mine tab: received payments with their totals and detail; the debts, two pages, detail. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDebtTest {

    @Before
    public void setUp() throws Exception {
        Screens.serverUp();
        Screens.allowStorage();
        Screens.loggedIn("1001");
    }

    @Test
    public void paymentsWithTotalsAndDetail() throws Exception {
        Activity history = MyInvestTest.open(R.id.rl_reimbursement_list);
        ListView lv = MyInvestTest.list(history.getWindow().getDecorView());
        // Reads four rows, each as its texts in order: project name, repayment type, period and
        // amount.
        List<List<String>> rows = MyInvestTest.rows(lv, 4);
        assertEquals(Arrays.asList("稳盈宝12号", "到期还本还息", "共1期", "¥10,750"), rows.get(0));
        assertEquals(Arrays.asList("稳盈宝5号", "每月还息到期还本", "第3期", "¥158.33"), rows.get(3));
        // Waits until the already-collected total has text, then matches all four totals and
        // counts among the screen's texts.
        Screens.until(() -> ((TextView) history.findViewById(R.id.tv_already_collections)).length() > 0);
        assertTrue(Screens.texts(history.findViewById(android.R.id.content)).containsAll(
                Arrays.asList("¥11,224.99", "您已收还款4期", "¥21,424.97", "您待收还款9期")));
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        List<String> detail = Screens.texts(Screens.next(history).getWindow().getDecorView());
        assertTrue(detail.containsAll(Arrays.asList("稳盈宝12号详情", "第1期", "共1期", "2024-07-15 09:30:00", "当期还款")));
    }

    @Test
    public void paymentsPageFailedOnceComesOnTheNextScroll() throws Exception {
        BonusTest.tenMore("repayments");
        ListView lv = MyInvestTest.list(MyInvestTest.open(R.id.rl_reimbursement_list).getWindow().getDecorView());
        MyInvestTest.rows(lv, 10);
        // The first page gives ten rows. After the helper makes the next gatheringList request
        // fail and one more scroll is made, the list reaches fourteen rows.
        BonusTest.moreFails(lv, "borrow/gatheringList");
        RecordsTest.more(lv);
        MyInvestTest.rows(lv, 14);
    }

    @Test
    public void debtsTwoPagesAndDetail() throws Exception {
        Activity debts = MyInvestTest.open(R.id.rl_debt);
        ListView lv = MyInvestTest.list(debts.getWindow().getDecorView());
        assertEquals(Arrays.asList("ZQ2023070301", "稳盈宝12号", "10000.00"), MyInvestTest.rows(lv, 10).get(0));
        // Moves to the last of the ten rows and lets the main looper run. It then reports an idle
        // scroll to the list itself, which is its own scroll listener. That loads the next page,
        // and the list holds twelve rows after two seconds of looper time.
        lv.setSelection(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("ZQ2024031211", "稳盈宝5号", "200.00"), MyInvestTest.rows(lv, 12).get(11));
        // Row 1's project area opens a WebView detail whose URL carries debt id 2 plus the user's
        // id and token.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.rl_investment_projects).performClick();
        Activity detail = Screens.next(debts);
        String url = shadowOf((WebView) detail.findViewById(R.id.wv_details)).getLastLoadedUrl();
        assertTrue(url.contains("/account/debt/detail/2?userId=1001&token=t1001-seed"));
        // The URL is fetched directly so the served page can be checked for its agreement number.
        InputStream in = new URL(url).openStream();
        assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("协议编号：ZQ2024031201"));
        in.close();
    }

    @Test
    public void noDebtsShowsNoData() throws Exception {
        Screens.loggedIn("1003");
        View noData = MyInvestTest.open(R.id.rl_debt).findViewById(R.id.no_data);
        Screens.until(() -> noData.getVisibility() == View.VISIBLE);
    }
}
