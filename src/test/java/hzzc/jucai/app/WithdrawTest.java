/*
 * Withdraws from the Mine tab for user 1001. It covers the amount checks on the form, the pay
 * password on the confirm screen, the result screen, and the Mine tab balance afterwards.
 * withdrawScreen is shared with RecordsTest, which opens the withdrawal records from the same
 * form.
 */
package hzzc.jucai.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import hzzc.jucai.app.ui.activity.MainTabActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J15: withdraw from the Mine tab: amount rules, pay password, done; the balance falls by amount and fee. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Before
    public void setUp() throws Exception {
        Screens.serverUp();
        Screens.allowStorage();
        Screens.loggedIn("1001");
    }

    /** The withdraw screen opened from the Mine tab once it shows the balance, its card shown. */
    static Activity withdrawScreen(MainTabActivity main) throws Exception {
        Activity mine = Screens.mineTab(main);
        Screens.until(() -> {
            // The tap happens only once the balance shows. The wait stops as soon as a start is
            // queued, so the tap repeats only while nothing has started.
            if (RechargeTest.text(mine, R.id.user_balance).equals("20,000")) {
                mine.findViewById(R.id.ll_withdraw).performClick();
            }
            return shadowOf(mine).peekNextStartedActivity() != null;
        });
        Activity form = Screens.next(mine);
        // Waits until the bound card's details have loaded into the form.
        Screens.until(() -> RechargeTest.text(form, R.id.bankBranch).equals("中国工商银行"));
        return form;
    }

    @Test
    public void withdrawToFinish() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Activity form = withdrawScreen(main);
        TextView amount = (TextView) form.findViewById(R.id.withdraw_money);
        // One cent over the balance is refused.
        amount.setText("20000.01");
        form.findViewById(R.id.withdraw_next).performClick();
        assertEquals("金额不足，请重新输入", ShadowToast.getTextOfLatestToast());
        // An amount with a comma is refused as malformed.
        amount.setText("1,000");
        form.findViewById(R.id.withdraw_next).performClick();
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
        // all_money fills in the whole balance as a plain number, without separators.
        form.findViewById(R.id.all_money).performClick();
        assertEquals("20000", amount.getText().toString());
        amount.setText("500");
        form.findViewById(R.id.withdraw_next).performClick();
        Screens.until(() -> shadowOf(form).peekNextStartedActivity() != null);
        Activity confirm = Screens.next(form);
        assertEquals("¥500", RechargeTest.text(confirm, R.id.money_number));
        confirm.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入交易密码", ShadowToast.getTextOfLatestToast());
        ((TextView) confirm.findViewById(R.id.pay_password)).setText("654321");
        confirm.findViewById(R.id.tv_ok).performClick();
        // The password is checked by the server, so the refusal toast is awaited.
        Screens.until(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) confirm.findViewById(R.id.pay_password)).setText("123456");
        confirm.findViewById(R.id.tv_ok).performClick();
        Screens.until(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        assertTrue(Screens.texts(Screens.next(confirm).getWindow().getDecorView())
                .containsAll(Arrays.asList("提现申请已提交", "¥500", "中国工商银行（尾号3445）", "¥20,000")));
        // The balance falls by amount and fee: 20,000 minus 500 minus a fee of 5 gives 19,495.
        assertEquals("19,495", RechargeTest.balance(main));
    }
}
