/*
 * Walks the points mall and the 17-coin screens as user 1001 against the stub server. mall opens
 * the mall from the home tab and waits for its grid, exchange opens one goods' detail and taps the
 * exchange button, and pay fills in and confirms the most recently shown dialog. pay therefore
 * only works straight after exchange or a tap on credit_exchange. The exchange test depends on its
 * own order: exchanging goods 0 lowers the balance from 500 to 400, which the second mall screen
 * then shows.
 */
package hzzc.jucai.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import hzzc.jucai.app.ui.activity.MainTabActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J25: the points mall from the home page; J26: the 17-coins from the Mine tab's popup. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    @Before
    public void setUp() throws Exception {
        Screens.serverUp();
        Screens.allowStorage();
        Screens.loggedIn("1001");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The mall from the home page's link, its credit shown. */
    private static Activity mall() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Activity home = Screens.tab(main);
        home.findViewById(R.id.integral_mall).performClick();
        Activity mall = Screens.next(home);
        Screens.until(() -> ((GridView) mall.findViewById(R.id.mall_grid_view)).getAdapter().getCount() > 0);
        return mall;
    }

    /** The goods' detail screen from the mall grid, with the exchange dialog open. */
    private static Activity exchange(Activity mall, int goods) throws Exception {
        GridView grid = (GridView) mall.findViewById(R.id.mall_grid_view);
        // The cell view comes from the adapter rather than from the grid's children, so any
        // position works whether or not it is laid out; the index is passed as both position and
        // id.
        grid.performItemClick(grid.getAdapter().getView(goods, null, grid), goods, goods);
        Activity detail = Screens.next(mall);
        // A filled credit_title shows that the goods detail has loaded.
        Screens.until(() -> text(detail, R.id.credit_title).length() > 0);
        detail.findViewById(R.id.credit_exchange).performClick();
        return detail;
    }

    private static void pay(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.buy_password)).setText(password);
        dialog.findViewById(R.id.ok).performClick();
    }

    @Test
    public void exchangeShowsTheCdkAndLowersTheCreditWithItsRules() throws Exception {
        Activity mall = mall();
        assertEquals("我的17币：500", text(mall, R.id.coin_17));
        GridView grid = (GridView) mall.findViewById(R.id.mall_grid_view);
        // Each grid cell shows the goods name and its price in 17-coins.
        assertEquals(Arrays.asList("10元红包", "100个17币"), Screens.texts(grid.getAdapter().getView(0, null, grid)));

        Activity detail = exchange(mall, 0);
        assertEquals("100", text(detail, R.id.credit_coin_17));
        pay("");
        // An empty password is refused at once with a toast, so no wait is needed. The wrong
        // password below goes to the server, so its toast is waited for.
        assertEquals("请输入交易密码", ShadowToast.getTextOfLatestToast());
        // A mistyped password, with a space, reaches the server as typed.
        pay("654 321");
        Screens.until(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The exchange button is tapped again to bring up a new dialog for the correct password.
        detail.findViewById(R.id.credit_exchange).performClick();
        pay("123456");
        Screens.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Activity record = Screens.next(detail);
        Screens.until(() -> text(record, R.id.credit_cdk).length() > 0);
        String cdk = text(record, R.id.credit_cdk);
        // A cdk is JC followed by ten capital letters or digits.
        assertTrue(cdk, cdk.matches("JC[A-Z0-9]{10}"));
        assertEquals("10元红包", text(record, R.id.credit_goods_title));
        assertEquals("使用状况：未使用", text(record, R.id.credit_use_status));
        record.findViewById(R.id.credit_copy).performClick();
        assertEquals("内容已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) record.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(cdk, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Goods 2 must be refused because the remaining 400 coins are not enough for it.
        exchange(mall, 2);
        pay("123456");
        Screens.until(() -> "17币不足".equals(ShadowToast.getTextOfLatestToast()));

        Activity again = mall();
        // 500 minus the 100 spent on goods 0.
        assertEquals("我的17币：400", text(again, R.id.coin_17));
        again.findViewById(R.id.record_17).performClick();
        Activity records = Screens.next(again);
        // Three records in all, with the new exchange first, still unused.
        Screens.until(() -> BonusTest.rows(records).size() == 3);
        assertTrue(BonusTest.rows(records).get(0).containsAll(Arrays.asList("10元红包", "未使用")));
    }

    @Test
    public void coinsShowBalanceAndRecords() throws Exception {
        Activity mine = BonusTest.minePopup(R.id.rl_currency);
        Activity coins = Screens.next(mine);
        // Four coin records: the first is the 100 spent on the exchange, and the last is the
        // registration reward of 100.
        Screens.until(() -> BonusTest.rows(coins).size() == 4);
        assertEquals("500", text(coins, R.id.cion_totail));
        assertEquals(Arrays.asList("兑换10元红包", "2024-06-05 12:00:00", "-100"), BonusTest.rows(coins).get(0));
        assertEquals(Arrays.asList("注册奖励", "2024-05-01 10:00:00", "100"), BonusTest.rows(coins).get(3));
    }

    @Test
    public void recordsGoOnWithTheFailedPage() throws Exception {
        // BonusTest.tenMore is given the cdks table so that the records need more than one page.
        // Ten rows show first, and the next page adds two.
        BonusTest.tenMore("cdks");
        Activity mall = mall();
        mall.findViewById(R.id.record_17).performClick();
        Activity records = Screens.next(mall);
        Screens.until(() -> BonusTest.rows(records).size() == 10);
        ListView list = MyInvestTest.list(records.getWindow().getDecorView());
        // moreFails makes the listRecord request behind one load-more fail. The next load-more
        // must fetch that same page, bringing the list to 12 rows rather than skipping any.
        BonusTest.moreFails(list, "creditMall/listRecord");
        RecordsTest.more(list);
        Screens.until(() -> BonusTest.rows(records).size() == 12);
    }
}
