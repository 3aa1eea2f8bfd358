/*
 * Tests buying a loan from its detail screen: choosing a bonus, confirming with the pay password
 * in the purchase dialog, and the checks that refuse an amount. detail opens the loan either
 * through the Invest list or directly by id, buy opens the purchase screen, and the bonus picker's
 * result is handed back by hand once the picker finishes. Each helper waits for the data its
 * screen loads before returning, so the calls chain in order: detail, buy, then amount, bonus and
 * pay.
 */
package hzzc.jucai.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hzzc.jucai.app.ui.bonus.BonusSelectActivity;
import hzzc.jucai.app.ui.finance.FinanceListActivity;
import hzzc.jucai.app.ui.investment.activity.BuyNowActivity;
import hzzc.jucai.app.ui.investment.activity.InvestDetailsActivity;
import hzzc.jucai.app.widget.view.InvestNewDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J20: buying a loan from its detail: a bonus, the pay-password dialog, the purchase; the amount rules. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    @Before
    public void setUp() throws Exception {
        Screens.serverUp();
        Screens.allowStorage();
        Screens.loggedIn("1001");
    }


    /** The loan's detail screen once loaded, opened from the first row of the Invest tab or as a row opens it. */
    static InvestDetailsActivity detail(String borrowId, String borrowNid) throws Exception {
        InvestDetailsActivity detail;
        // A null id takes the user's path through the first row of the Invest tab. Otherwise the
        // detail screen is built with the loan's id and number, as a row would pass them.
        if (borrowId == null) {
            FinanceListActivity list = InvestTest.invest();
            ListView lv = (ListView) list.findViewById(R.id.list_view);
            lv.performItemClick(lv.getChildAt(0), 0, 0);
            detail = Screens.next(list);
        } else {
            detail = Robolectric.buildActivity(InvestDetailsActivity.class, new Intent().putExtra("borrowId", borrowId)
                    .putExtra("borrowNid", borrowNid).putExtra("borrowName", borrowNid)).setup().get();
        }
        TextView scale = (TextView) detail.findViewById(R.id.tv_scale);
        // An empty scale field means the loan has not loaded yet.
        Screens.until(() -> scale.length() > 0);
        return detail;
    }

    /** The buy screen opened from the detail, the balance shown. */
    static BuyNowActivity buy(InvestDetailsActivity detail) throws Exception {
        detail.findViewById(R.id.btn_buy).performClick();
        BuyNowActivity buy = Screens.next(detail);
        TextView balance = (TextView) buy.findViewById(R.id.productAvailableMoney);
        Screens.until(() -> balance.length() > 0);
        return buy;
    }

    /** Types the amount and taps buy; answers the latest toast. */
    static String tryAmount(BuyNowActivity buy, String amount) throws Exception {
        // Resetting first means that a tap which shows no toast returns null rather than an
        // earlier message.
        ShadowToast.reset();
        ((EditText) buy.findViewById(R.id.investMoney)).setText(amount);
        buy.findViewById(R.id.buyImmediately_two).performClick();
        Screens.settle(300);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Enters the pay password in the dialog that buying opened and confirms; answers the latest toast. */
    static String pay(String password) throws Exception {
        // The password dialog appears asynchronously after buying, so until then the latest dialog
        // may be a different one.
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof InvestNewDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.buy_password)).setText(password);
        dialog.findViewById(R.id.ok).performClick();
        Screens.settle(500);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the bonus picker for the typed amount. */
    static BonusSelectActivity bonuses(BuyNowActivity buy, int rows) throws Exception {
        buy.findViewById(R.id.bonus_select).performClick();
        BonusSelectActivity select = Screens.next(buy);
        Screens.until(() -> BonusTest.rows(select).size() == rows);
        return select;
    }

    /** Taps the picker's row. */
    static void choose(BonusSelectActivity select, int row) {
        ViewGroup box = (ViewGroup) select.findViewById(R.id.comm_list);
        ((ListView) box.getChildAt(box.getChildCount() - 1)).performItemClick(null, row, row);
    }

    /** Gives the buy screen the picker's answer once the picker has finished, as the system does. */
    static void answer(BuyNowActivity buy, BonusSelectActivity select) throws Exception {
        Screens.until(select::isFinishing);
        // Relays the result the same way the bank card tests do: the picker's own intent, its
        // result code and its result intent.
        shadowOf(buy).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void buyWithBonusFreezesMoneyRaisesProgressAndUsesBonus() throws Exception {
        BuyNowActivity buy = buy(detail(null, null));
        assertEquals("¥20,000", ((TextView) buy.findViewById(R.id.productAvailableMoney)).getText().toString());
        ((EditText) buy.findViewById(R.id.investMoney)).setText("1000");
        BonusSelectActivity select = bonuses(buy, 2);
        assertEquals("¥10", BonusTest.rows(select).get(1).get(0));
        choose(select, 1);
        answer(buy, select);
        assertEquals("已抵扣10元", ((TextView) buy.findViewById(R.id.bonus_money)).getText().toString());
        buy.findViewById(R.id.buyImmediately_two).performClick();
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof InvestNewDialog);
        // The dialog charges 1000 less the 10 bonus, which is 990.
        assertEquals("¥990", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cp_money)).getText().toString());
        assertEquals("成功投资稳盈宝1号 1000.00元，等待审核", pay("123456"));
        assertTrue(buy.isFinishing());

        InvestDetailsActivity again = detail(null, null);
        assertEquals("36%", ((TextView) again.findViewById(R.id.tv_scale)).getText().toString());
        ListView records = (ListView) again.findViewById(R.id.lv_record);
        // The new purchase adds one row on top of the four earlier records, and it is listed
        // first.
        Screens.until(() -> records.getCount() == 4 + 1);
        assertEquals("1,000", ((TextView) records.getAdapter().getView(0, null, records).findViewById(R.id.user_money)).getText().toString());
        BuyNowActivity next = buy(again);
        // The balance falls by the 990 paid, not the 1000 invested: 20000 - 990 = 19010.
        assertEquals("¥19,010", ((TextView) next.findViewById(R.id.productAvailableMoney)).getText().toString());
        ((EditText) next.findViewById(R.id.investMoney)).setText("1000");
        // The 10 bonus has been used, so only the 5 bonus is left to pick.
        BonusSelectActivity five = bonuses(next, 1);
        assertEquals("¥5", BonusTest.rows(five).get(0).get(0));
        choose(five, 0);
        answer(next, five);
        // A changed amount drops the bonus.
        ((EditText) next.findViewById(R.id.investMoney)).setText("1050");
        // Clearing the dialogs ensures the wait below sees the new purchase dialog, not the
        // previous one.
        ShadowDialog.reset();
        next.findViewById(R.id.buyImmediately_two).performClick();
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof InvestNewDialog);
        assertEquals("¥1050", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cp_money)).getText().toString());
    }

    @Test
    public void amountRulesAndPayPasswordStopTheBuy() throws Exception {
        BuyNowActivity buy = buy(detail("13", "JC20240013"));
        assertEquals("投资金额不能低于起投金额", tryAmount(buy, "50"));
        // 20050 exceeds the 20,000 balance and, as 2050 already does, the amount left to invest.
        // The balance message wins, so the balance check comes first.
        assertEquals("账户可用余额不足", tryAmount(buy, "20050"));
        assertEquals("投资金额不能超过剩余可投金额", tryAmount(buy, "2050"));
        // 120 is above the minimum and within both limits but is not a multiple of 50, so the step
        // check comes last.
        assertEquals("投资金额须为50的整数倍", tryAmount(buy, "120"));
        tryAmount(buy, "100");
        assertEquals("交易密码错误", pay("654321"));
        // A wrong password keeps the buy screen open.
        assertFalse(buy.isFinishing());
        // A bonus picked for an amount with decimals.
        ((EditText) buy.findViewById(R.id.investMoney)).setText("1000.5");
        BonusSelectActivity select = bonuses(buy, 2);
        choose(select, 1);
        assertTrue(select.isFinishing());
        // The login lapses: the bonus picker goes to login and finishes with no answer.
        Screens.loggedIn("1001").edit().putString("TOKEN", "t1001-old").commit();
        buy.findViewById(R.id.bonus_select).performClick();
        answer(buy, Screens.next(buy));
        // With no answer from the picker, the bonus stays unset, even though one was picked
        // earlier for 1000.5.
        assertEquals("未使用", ((TextView) buy.findViewById(R.id.bonus_money)).getText().toString());

        Screens.loggedIn("1005");
        BuyNowActivity noPassword = buy(detail("13", "JC20240013"));
        // User 1005 has no pay password, so a valid amount of 100 is refused at that point.
        assertEquals("您还未设置交易密码", tryAmount(noPassword, "100"));
    }
}
