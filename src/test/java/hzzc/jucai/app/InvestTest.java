/*
 * Exercises the Invest tab's paged loan list, the recommend screen's list and a loan's detail
 * screen, each against the stub server with user 1001 logged in. The static helpers are shared
 * with other tests. invest opens the tab and waits past the footer-only state, buyButton finds a
 * loan among the rows currently laid out, and scrollToEnd imitates the gesture that
 * LoadMoreListView answers with the next page. List counts here include one extra entry for the
 * footer view.
 */
package hzzc.jucai.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import hzzc.jucai.app.ui.activity.ClientNotificationActivity;
import hzzc.jucai.app.ui.activity.MainTabActivity;
import hzzc.jucai.app.ui.activity.RecommendActivity;
import hzzc.jucai.app.ui.finance.FinanceListActivity;
import hzzc.jucai.app.ui.investment.activity.BuyNowActivity;
import hzzc.jucai.app.ui.investment.activity.InvestDetailsActivity;
import hzzc.jucai.app.widget.view.LoadMoreListView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J18, J19: the Invest tab's paged loans; a loan's detail, its investment records and customer notice. */
@RunWith(RobolectricTestRunner.class)
public class InvestTest {

    @Before
    public void setUp() throws Exception {
        Screens.serverUp();
        Screens.allowStorage();
        Screens.loggedIn("1001");
    }

    /** The Invest tab with its first page of loans shown. */
    static FinanceListActivity invest() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Clicking radio_home switches to the tab that Screens.tab then returns. The cast fails if
        // that tab is not a FinanceListActivity.
        main.findViewById(R.id.radio_home).performClick();
        FinanceListActivity list = (FinanceListActivity) Screens.tab(main);
        ListView lv = (ListView) list.findViewById(R.id.list_view);
        // More than one entry means at least one loan row besides the footer.
        Screens.until(() -> lv.getCount() > 1);
        return list;
    }

    /** The buy button of the shown row of the loan named name. */
    static Button buyButton(ListView lv, String name) {
        // Only children that are laid out are searched, so a loan scrolled out of view raises the
        // AssertionError even though the adapter holds it.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (Screens.texts(lv.getChildAt(i)).contains(name)) {
                return (Button) lv.getChildAt(i).findViewById(R.id.btn_buy);
            }
        }
        throw new AssertionError(name + " not shown");
    }

    /** The user scrolls the list to its end. */
    static void scrollToEnd(LoadMoreListView lv) {
        // Selecting the second-to-last entry brings the last loan row into view just above the
        // footer. The short idle lets layout happen before the idle scroll state is reported, and
        // the longer idle gives the page request time to come back.
        lv.setSelection(lv.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void listPagesAndOnlyOpenLoansCanBeBought() throws Exception {
        FinanceListActivity list = invest();
        LoadMoreListView lv = (LoadMoreListView) list.findViewById(R.id.list_view);
        // The first page holds ten loans, plus the footer.
        assertEquals(10 + 1, lv.getCount());
        assertEquals("已满标", buyButton(lv, "新手专享30天").getText().toString());
        assertFalse(buyButton(lv, "新手专享30天").isEnabled());
        // Tapping the open loan's buy button passes its borrow number and the amount still to
        // raise to BuyNowActivity, both as strings.
        buyButton(lv, "稳盈宝1号").performClick();
        Intent buy = shadowOf(list).getNextStartedActivity();
        assertEquals(BuyNowActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("JC20240001", buy.getStringExtra("borrowNid"));
        assertEquals("65000.00", buy.getStringExtra("borrowAccountWait"));

        scrollToEnd(lv);
        // The second page adds three loans, giving 13 rows plus the footer. The second scroll
        // brings the later rows into view so that buyButton can find 稳盈宝12号.
        Screens.until(() -> lv.getCount() == 13 + 1);
        scrollToEnd(lv);
        assertEquals("已还完", buyButton(lv, "稳盈宝12号").getText().toString());
        assertFalse(buyButton(lv, "稳盈宝12号").isEnabled());

        // The user pulls to refresh and touches a row before the first page comes back.
        list.onRefresh();
        // The touch lands two pixels inside the third child while the refresh is still in flight.
        // The list must still end with just the first page of ten.
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, lv.getChildAt(2).getTop() + 2, 0));
        Screens.until(() -> lv.getCount() == 10 + 1);
    }

    @Test
    public void recommendListRowsPagesAfterAFailureAndReloadsOnReturn() throws Exception {
        ActivityController<RecommendActivity> screen = Robolectric.buildActivity(RecommendActivity.class).setup();
        ListView lv = MyInvestTest.list(screen.get().getWindow().getDecorView());
        MyInvestTest.rows(lv, 10);
        // Row 0's view is built first and then reused for position 2. The assertions check that
        // the reused view shows position 2's own state: 已满标 and disabled.
        View row = lv.getAdapter().getView(0, null, lv);
        lv.getAdapter().getView(2, row, lv);
        assertEquals("已满标", ((Button) row.findViewById(R.id.btn_buy)).getText().toString());
        assertFalse(row.findViewById(R.id.btn_buy).isEnabled());

        // The stub fails the next borrow/list request once. The first load-more therefore shows
        // the error toast, and the second one must fetch that same page, reaching 13 rows rather
        // than skipping ahead.
        Screens.stubSetting("failNext=borrow/list");
        RecordsTest.more(lv);
        Screens.until(() -> screen.get().getString(R.string.notice_error).equals(ShadowToast.getTextOfLatestToast()));
        RecordsTest.more(lv);
        MyInvestTest.rows(lv, 13);

        // Pausing and resuming reloads from the first page, so the list drops back to ten rows.
        screen.pause().resume();
        MyInvestTest.rows(lv, 10);
    }

    @Test
    public void detailShowsLoanRecordsAndNotice() throws Exception {
        FinanceListActivity list = invest();
        ListView lv = (ListView) list.findViewById(R.id.list_view);
        // Position 0 is the first loan. The figures below are its stub values: 35% raised, 65,000
        // still to raise, a 50 minimum and three investment records.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        InvestDetailsActivity detail = Screens.next(list);
        ListView records = (ListView) detail.findViewById(R.id.lv_record);
        TextView scale = (TextView) detail.findViewById(R.id.tv_scale);
        Screens.until(() -> records.getCount() > 1 && scale.length() > 0);
        assertEquals("35%", scale.getText().toString());
        assertEquals("¥65,000", ((TextView) detail.findViewById(R.id.tv_account_wait)).getText().toString());
        assertEquals("¥50", ((TextView) detail.findViewById(R.id.tv_tender_min)).getText().toString());
        assertTrue(detail.findViewById(R.id.btn_buy).isEnabled());
        // Footers are subtracted so that only record rows are counted.
        assertEquals(3, records.getCount() - records.getFooterViewsCount());
        // A record row shows the masked mobile number, the amount with a thousands separator, and
        // the time split over two lines.
        assertEquals("[138****0001, 10,000, 2024-06-03\n09:40:05]", Screens.texts(records.getAdapter().getView(0, null, records)).toString());
        assertEquals("138****0002", ((TextView) records.getAdapter().getView(1, null, records).findViewById(R.id.user_name)).getText().toString());

        detail.findViewById(R.id.rl_client_notice).performClick();
        ClientNotificationActivity notice = Screens.next(detail);
        String url = shadowOf((WebView) notice.findViewById(R.id.comm_web_view)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/borrow/details/informCustomer/1"));
        // The shadow WebView only records the URL, so the page is fetched again directly; the
        // "\\A" delimiter makes the Scanner read the whole stream as one token.
        InputStream in = new URL(url).openStream();
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(page, page.contains("稳盈宝1号") && page.contains("50元起投"));
    }
}
