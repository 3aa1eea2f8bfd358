/*
 * Recharges as user 1001 from the Mine tab. It checks the amount rules, the hand-off to the
 * payment SDK left cancelled, the unpaid record and its detail, and the offline recharge report
 * with its serial-number, captcha and outage-retry paths. setUp builds a fresh main tab and Mine
 * screen for each test. The static helpers find a records list, open a row's detail, read the Mine
 * balance, open the recharge screen and pick items from its popup.
 */
package hzzc.jucai.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baofoo.sdk.vip.BaofooPayActivity;

import hzzc.jucai.app.ui.activity.MainTabActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J13 and J14: recharge from the Mine tab, left unpaid at the pay screen; the offline recharge report. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private MainTabActivity main;
    private Activity mine;

    @Before
    public void setUp() throws Exception {
        Screens.serverUp();
        Screens.allowStorage();
        Screens.loggedIn("1001");
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        mine = Screens.mineTab(main);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list of a records screen's comm_list. */
    static ListView list(Activity a) {
        ViewGroup comm = (ViewGroup) a.findViewById(R.id.comm_list);
        // Scans comm_list's children in order and returns the first ListView; a ListView must be
        // among them, as the loop has no end condition.
        for (int i = 0; ; i++) {
            if (comm.getChildAt(i) instanceof ListView) {
                return (ListView) comm.getChildAt(i);
            }
        }
    }

    /** Opens the detail screen of the list's row. */
    static Activity open(Activity records, ListView list, int row) throws Exception {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return Screens.next(records);
    }

    /** The balance a freshly opened Mine tab shows. */
    static String balance(MainTabActivity main) throws Exception {
        Activity mine = Screens.mineTab(main);
        // Waits until the balance is no longer 0.00 before reading it.
        Screens.until(() -> !text(mine, R.id.user_balance).equals("0.00"));
        return text(mine, R.id.user_balance);
    }

    /** The recharge screen opened from the Mine tab, its default card shown. */
    static Activity rechargeScreen(Activity mine) throws Exception {
        // The click is repeated on each poll until a started screen is recorded, so a click that
        // starts nothing is simply retried. The test then waits for the default card's bank name.
        Screens.until(() -> {
            mine.findViewById(R.id.ll_recharge).performClick();
            return shadowOf(mine).peekNextStartedActivity() != null;
        });
        Activity pay = Screens.next(mine);
        Screens.until(() -> text(pay, R.id.bankBranch).equals("中国工商银行"));
        return pay;
    }

    /** Opens an item of the recharge screen's "more" popup. */
    static Activity popup(Activity pay, int item) throws Exception {
        pay.findViewById(R.id.iv_more).performClick();
        // The item is looked up in the latest popup window's content, not in the activity's views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        return Screens.next(pay);
    }

    @Test
    public void rechargeLeftUnpaid() throws Exception {
        Activity pay = rechargeScreen(mine);
        TextView amount = (TextView) pay.findViewById(R.id.withdraw_money);
        pay.findViewById(R.id.withdraw_next).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        amount.setText("500000.01");
        pay.findViewById(R.id.withdraw_next).performClick();
        assertEquals("单笔充值金额不能超过50万元", ShadowToast.getTextOfLatestToast());
        // A comma-grouped amount is refused with the same empty-amount message.
        amount.setText("1,000");
        pay.findViewById(R.id.withdraw_next).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        amount.setText("1000.505");
        // The field keeps two decimals: 1000.505 reads back as 1000.50, the amount then submitted.
        assertEquals("1000.50", amount.getText().toString());
        pay.findViewById(R.id.withdraw_next).performClick();
        Screens.until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        String token = shadowOf(pay).peekNextStartedActivity().getStringExtra("PAY_TOKEN");
        // The token handed to the SDK screen starts with BFCZ. The record's detail shows it
        // without its first two characters, so a token BFCZ123 would show as CZ123.
        assertTrue(token.startsWith("BFCZ"));
        BaofooPayActivity baofoo = Screens.next(pay);
        // The SDK screen finishes at once with RESULT_CANCELED, which is how the payment is left
        // unpaid here.
        assertTrue(baofoo.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(baofoo).getResultCode());

        Activity records = popup(pay, R.id.tv_recharge_record);
        ListView list = list(records);
        Screens.until(() -> list.getAdapter().getCount() > 1);
        List<String> row = Screens.texts(list.getAdapter().getView(0, null, list));
        assertEquals(Arrays.asList("在线充值", "+1000.50"), Arrays.asList(row.get(0), row.get(2)));
        assertTrue(Screens.texts(open(records, list, 0).getWindow().getDecorView())
                .containsAll(Arrays.asList("¥1000.50", "在线充值(未支付)", token.substring(2))));
        // The balance is read from a newly opened Mine tab after the unpaid recharge.
        assertEquals("20,000", balance(main));
    }

    @Test
    public void offlineRechargeReport() throws Exception {
        Activity form = popup(rechargeScreen(mine), R.id.tv_recharge_offline);
        ((TextView) form.findViewById(R.id.et_withdraw_money_offline)).setText("2000");
        ((TextView) form.findViewById(R.id.et_serialnumber_offline)).setText("123456789012345678901234567890123");
        // Thirty-three digits exceed the 32-digit serial limit; the 32-digit number set next is
        // accepted.
        form.findViewById(R.id.withdraw_ok).performClick();
        assertEquals("账单流水号不能超过32位", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.et_serialnumber_offline)).setText("12345678901234567890123456789012");
        ((TextView) form.findViewById(R.id.et_CAPTCHA_offline)).setText("JC0000");
        form.findViewById(R.id.withdraw_ok).performClick();
        Screens.until(() -> "线下充值验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) form.findViewById(R.id.et_CAPTCHA_offline)).setText("JC2024");
        // Stopping the stub server makes the submit end in the retry toast. After a restart, the
        // same form submits and opens its result screen.
        StubServer.stop();
        form.findViewById(R.id.withdraw_ok).performClick();
        Screens.until(() -> "请重试".equals(ShadowToast.getTextOfLatestToast()));
        StubServer.start();
        form.findViewById(R.id.withdraw_ok).performClick();
        Screens.until(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertTrue(Screens.texts(Screens.next(form).getWindow().getDecorView())
                .containsAll(Arrays.asList("¥2,000", "12345678901234567890123456789012")));
    }
}
