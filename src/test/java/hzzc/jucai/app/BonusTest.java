/*
 * Tests the bonus list reached from the Mine tab's message popup: redeeming CDKs, the unused list
 * and the history, then paging through a failed load and refreshing to an empty list. Rows are
 * read straight from the list adapters. The stub server's in-memory tables are read and changed
 * through reflection, so a test can grow or clear the backend's data between loads. A failed
 * request is forced through a stub setting and waited out by counting completed tasks on the
 * shared HTTP client's thread pool.
 */
package hzzc.jucai.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import hzzc.jucai.app.ui.activity.MainTabActivity;
import hzzc.jucai.app.ui.bonus.BonussActivity;
import hzzc.jucai.app.utils.AndroidAsyncHttpHelper;
import hzzc.jucai.app.widget.view.RefreshAndReadMoreListView;

import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** J24: bonuses from the Mine tab's popup: unused list, redeeming a CDK, history. */
@RunWith(RobolectricTestRunner.class)
public class BonusTest {

    @Before
    public void setUp() throws Exception {
        Screens.serverUp();
        Screens.allowStorage();
        Screens.loggedIn("1001");
    }

    /** The Mine tab with the popup of its message icon open; the popup's item `id` tapped. */
    static Activity minePopup(int id) {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Activity mine = Screens.mineTab(main);
        mine.findViewById(R.id.messages).performClick();
        // The popup is found as the application's latest popup window, which is the one the
        // message icon just opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        return mine;
    }

    /** The texts of each row the list `comm_list` of the screen shows. */
    static List<List<String>> rows(Activity screen) {
        ViewGroup box = (ViewGroup) screen.findViewById(R.id.comm_list);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof ListView) {
                ListView list = (ListView) box.getChildAt(i);
                // Unwrapping the HeaderViewListAdapter leaves out header and footer rows, so only
                // data rows are counted. Each row is built fresh, with no recycled view.
                ListAdapter rowsOf = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
                for (int r = 0; r < rowsOf.getCount(); r++) {
                    rows.add(Screens.texts(rowsOf.getView(r, null, list)));
                }
            }
        }
        return rows;
    }

    /** The stub server's rows of the table, as the backend holds them. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> table(String name) {
        // The map is the server's own, so the lists read from it are live: adding or clearing rows
        // changes what the next request returns.
        Map<String, Object> db = ReflectionHelpers.getStaticField(StubServer.class, "db");
        return (List<Map<String, Object>>) db.get(name);
    }

    /** Ten more rows like the table's first (the seeded user's), so that the user's list has two pages. */
    static void tenMore(String name) {
        for (int id = 100; id < 110; id++) {
            // Each copy starts from the first row and gets an id from 100 to 109, so the copies
            // differ. Together with the seeded user's two rows that makes 12, which is a full page
            // and two more.
            Map<String, Object> row = new HashMap<>(table(name).get(0));
            row.put("id", id);
            table(name).add(row);
        }
    }

    /** The user asks for the list's next page, and the server fails that request (path). */
    static void moreFails(ListView list, String path) throws Exception {
        // The client is a private field of the app's shared HTTP helper, and its thread pool runs
        // the list requests.
        AsyncHttpClient client = ReflectionHelpers.getField(AndroidAsyncHttpHelper.getInstance(), "client");
        ThreadPoolExecutor requests = (ThreadPoolExecutor) client.getThreadPool();
        // Taking the completed count before the request means the wait ends only once the failing
        // request has finished, not merely been sent.
        long done = requests.getCompletedTaskCount();
        Screens.stubSetting("failNext=" + path);
        RecordsTest.more(list);
        Screens.until(() -> requests.getCompletedTaskCount() > done);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void redeemedCdkIsAnUnusedBonusAndHistoryListsUsedAndExpired() throws Exception {
        Activity mine = minePopup(R.id.rl_bonus);
        ActivityController<BonussActivity> controller = Robolectric.buildActivity(BonussActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup();
        BonussActivity bonus = controller.get();
        // The user starts with two unused bonuses.
        Screens.until(() -> rows(bonus).size() == 2);

        bonus.findViewById(R.id.jucai_bonus_exchange).performClick();
        Activity exchange = Screens.next(bonus);
        exchange.findViewById(R.id.txt_bonus_exchange).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The test tries an empty code, a used code and an unknown code, each with its own toast,
        // before a free code succeeds and closes the screen.
        type(exchange, R.id.et_cdk, "JCUSED000001");
        exchange.findViewById(R.id.txt_bonus_exchange).performClick();
        Screens.until(() -> "该兑换码已使用".equals(ShadowToast.getTextOfLatestToast()));
        type(exchange, R.id.et_cdk, "JCNONE000000");
        exchange.findViewById(R.id.txt_bonus_exchange).performClick();
        Screens.until(() -> "兑换码不存在".equals(ShadowToast.getTextOfLatestToast()));
        type(exchange, R.id.et_cdk, "JCFREE000002");
        exchange.findViewById(R.id.txt_bonus_exchange).performClick();
        Screens.until(exchange::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming reloads the list, which now shows the redeemed bonus first.
        controller.pause().resume();
        Screens.until(() -> rows(bonus).size() == 3);
        assertEquals(Arrays.asList("¥10", "10元红包", "单笔投资满1000元可用", "2030-12-31 后过期", "未使用"), rows(bonus).get(0));

        bonus.findViewById(R.id.jucai_bonus_exchange_history).performClick();
        Activity history = Screens.next(bonus);
        Screens.until(() -> rows(history).size() == 2);
        // Column 4 of a row is its status text.
        assertEquals("已使用", rows(history).get(0).get(4));
        assertEquals(Arrays.asList("¥20", "活动红包", "投资满5000元可用", "2024-01-31 后过期", "已失效"), rows(history).get(1));
    }

    @Test
    public void eachPageShowsOnceAfterAFailedLoadAndAReturnAndAnEmptyRefreshEmptiesTheList() throws Exception {
        tenMore("bonuses");
        ActivityController<BonussActivity> controller = Robolectric.buildActivity(BonussActivity.class,
                shadowOf(minePopup(R.id.rl_bonus)).getNextStartedActivity()).setup();
        BonussActivity bonus = controller.get();
        // Ten rows is one full page of the twelve.
        Screens.until(() -> rows(bonus).size() == 10);
        // The page that failed comes with the next load; a return shows page 1 again, not page 2 twice.
        moreFails(MyInvestTest.list(bonus.getWindow().getDecorView()), "more/bonusList");
        RecordsTest.more(MyInvestTest.list(bonus.getWindow().getDecorView()));
        Screens.until(() -> rows(bonus).size() == 12);
        controller.pause().resume();
        Screens.until(() -> rows(bonus).size() == 10);

        // The bonuses are gone (used or expired) when the user pulls to refresh.
        table("bonuses").clear();
        ((RefreshAndReadMoreListView) bonus.findViewById(R.id.comm_list)).onRefresh();
        // An empty refresh must remove the rows shown before and make the no-data view visible.
        Screens.until(() -> rows(bonus).isEmpty());
        assertEquals(View.VISIBLE, bonus.findViewById(R.id.no_data).getVisibility());
    }
}
