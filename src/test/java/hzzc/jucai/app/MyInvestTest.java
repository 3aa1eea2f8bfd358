/*
 * Tests the my-investments screens reached from the Mine tab, logged in as seeded users with
 * different holdings. The static helpers are also used by other tests. open builds a main tab and
 * opens one Mine entry, list finds the ListView inside a comm_list container, rows waits until the
 * adapter holds n rows plus footers and returns each row's texts, detail opens one row's detail,
 * and url reads what a WebView screen last loaded. The children of fl_pagers are, in order, the
 * first list, the tv_repaying list and the tv_finished list.
 */
package hzzc.jucai.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import hzzc.jucai.app.ui.activity.MainTabActivity;
import hzzc.jucai.app.widget.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J21: my investments from the Mine tab: the tabs, detail, repayment detail, buy again, agreement, a second page. */
@RunWith(RobolectricTestRunner.class)
public class MyInvestTest {

    @Before
    public void setUp() throws Exception {
        Screens.serverUp();
        Screens.allowStorage();
        Screens.loggedIn("1001");
    }


    /** The Mine tab's entry with the given id, opened. */
    static <T extends Activity> T open(int entry) throws Exception {
        // Each call builds a new MainTabActivity, so the Mine screen loads afresh for whoever is
        // logged in at that moment.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Activity mine = Screens.mineTab(main);
        mine.findViewById(entry).performClick();
        return Screens.next(mine);
    }

    /** The list view inside the RefreshAndReadMoreListView under root. */
    static ListView list(View root) {
        ViewGroup g = (ViewGroup) root.findViewById(R.id.comm_list);
        // The ListView is found by type among the direct children of comm_list, not by id.
        for (int i = 0; ; i++) {
            if (g.getChildAt(i) instanceof ListView) {
                return (ListView) g.getChildAt(i);
            }
        }
    }

    /** The texts of each row, once the list holds n rows. */
    static List<List<String>> rows(ListView lv, int n) throws Exception {
        // The adapter's count includes footer views, so n rows means n plus the footer count. Each
        // row view is built fresh from the adapter, so rows out of view are read as well.
        Screens.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n + lv.getFooterViewsCount());
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            out.add(Screens.texts(lv.getAdapter().getView(i, null, lv)));
        }
        return out;
    }

    /** Opens the detail of the pager's row. */
    static Activity detail(Activity mine, View pager, int row) throws Exception {
        ListView lv = list(pager);
        // The tap goes to the row's rl_item_title area rather than being an item click on the
        // list.
        lv.getAdapter().getView(row, null, lv).findViewById(R.id.rl_item_title).performClick();
        return Screens.next(mine);
    }

    static String url(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.comm_web_view)).getLastLoadedUrl();
    }

    @Test
    public void tabsDetailRepaymentsBuyAgainAndAgreement() throws Exception {
        Activity mine = open(R.id.rl_investment_projects);
        ViewGroup pagers = (ViewGroup) mine.findViewById(R.id.fl_pagers);
        List<List<String>> examine = rows(list(pagers.getChildAt(0)), 4);
        // The first list holds four investments, and the first two texts of each row are the loan
        // name and its status.
        assertEquals(Arrays.asList("稳盈宝4号", "已过期"), examine.get(0).subList(0, 2));
        assertEquals(Arrays.asList("稳盈宝11号", "筹款中"), examine.get(1).subList(0, 2));
        assertTrue(examine.get(2).containsAll(Arrays.asList("稳盈宝1号", "¥10000.00")));
        // Tapping tv_repaying must make the second page visible; its single row is a loan still
        // being repaid.
        mine.findViewById(R.id.tv_repaying).performClick();
        assertEquals(View.VISIBLE, pagers.getChildAt(1).getVisibility());
        assertEquals(Arrays.asList("稳盈宝5号", "还款中"), rows(list(pagers.getChildAt(1)), 1).get(0).subList(0, 2));
        mine.findViewById(R.id.tv_finished).performClick();
        assertEquals(Arrays.asList("稳盈宝12号", "已还完"), rows(list(pagers.getChildAt(2)), 1).get(0).subList(0, 2));

        Activity detail = detail(mine, pagers.getChildAt(1), 0);
        assertTrue(Screens.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("还款中", "¥20000.00")));
        detail.findViewById(R.id.rl_repayment_details).performClick();
        Activity repaid = Screens.next(detail);
        ListView lv = list(repaid.getWindow().getDecorView());
        // A repayment row shows the period, the amount and the time. The first row is period 3.
        assertEquals(Arrays.asList("第3期", "¥158.33", "2024-07-11 10:05:00"), rows(lv, 3).get(0));
        // Tapping a repayment opens its detail, which shows the period, the total of twelve
        // periods and 逾期还款.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        List<String> payment = Screens.texts(Screens.next(repaid).getWindow().getDecorView());
        assertTrue(payment.containsAll(Arrays.asList("第3期", "共12期", "逾期还款")));

        // Row 2 of the first list is 稳盈宝1号, loan id 1. That is why the agreement and
        // customer-notice addresses end in /1 and buy-again carries JC20240001.
        Activity loan1 = detail(mine, pagers.getChildAt(0), 2);
        loan1.findViewById(R.id.rl_investment_agreement).performClick();
        assertTrue(url(Screens.next(loan1)).endsWith("/borrow/details/agreement/1"));
        loan1.findViewById(R.id.btn_buy_again).performClick();
        Activity buy = Screens.next(loan1);
        assertEquals("JC20240001", buy.getIntent().getStringExtra("borrowNid"));
        buy.findViewById(R.id.payment_agreement).performClick();
        assertTrue(url(Screens.next(buy)).endsWith("/borrow/details/informCustomer/1"));

        mine.findViewById(R.id.btn_see_all).performClick();
        // btn_see_all shows all six investments in one list, with the repaying loan fifth.
        List<List<String>> all = rows(list(Screens.next(mine).getWindow().getDecorView()), 6);
        assertEquals(Arrays.asList("稳盈宝5号", "还款中"), all.get(4).subList(0, 2));
    }

    @Test
    public void expiredLoanAndEmptyTabs() throws Exception {
        Activity mine = open(R.id.rl_investment_projects);
        View examine = ((ViewGroup) mine.findViewById(R.id.fl_pagers)).getChildAt(0);
        rows(list(examine), 4);
        // Row 0 is the loan marked 已过期, so its buy-again button shows that text and is disabled.
        Button buy = (Button) detail(mine, examine, 0).findViewById(R.id.btn_buy_again);
        assertEquals("已过期", buy.getText().toString());
        assertFalse(buy.isEnabled());

        // User 1003 has no investments, so each of the three pages must show no_data.
        Screens.loggedIn("1003");
        ViewGroup pagers = (ViewGroup) open(R.id.rl_investment_projects).findViewById(R.id.fl_pagers);
        for (int i = 0; i < 3; i++) {
            View noData = pagers.getChildAt(i).findViewById(R.id.no_data);
            Screens.until(() -> noData.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void failedSecondPageLoadsOnTheNextScroll() throws Exception {
        // User 1004's investments all sit in the first list, eleven of them, so the other two
        // pages are empty and the first list has a second page.
        Screens.loggedIn("1004");
        ViewGroup pagers = (ViewGroup) open(R.id.rl_investment_projects).findViewById(R.id.fl_pagers);
        View repaying = pagers.getChildAt(1).findViewById(R.id.no_data), finished = pagers.getChildAt(2).findViewById(R.id.no_data);
        Screens.until(() -> repaying.getVisibility() == View.VISIBLE && finished.getVisibility() == View.VISIBLE);
        LoadMoreListView lv = (LoadMoreListView) list(pagers.getChildAt(0));
        rows(lv, 10);
        // The second page fails once; the user scrolls to the end again until it comes.
        Screens.stubSetting("failNext=borrow/user/record");
        // The scroll is repeated inside the condition because the first scroll after the failure
        // gets nothing. The page has come once the list holds eleven rows plus the footer.
        Screens.until(() -> {
            InvestTest.scrollToEnd(lv);
            return lv.getCount() == 11 + 1;
        });
    }
}
