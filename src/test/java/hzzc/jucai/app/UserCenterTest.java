/*
 * Checks the Mine tab's money figures and its withdraw and recharge entries for two seeded users.
 * User 1001 reaches the money screens; user 1004 is stopped by bank-card dialogs. mine() stores
 * the login, builds the main tabs and waits until the activity's mBankStatus field is set, taken
 * as the profile having loaded. gate() taps an entry and checks the message of the dialog the tap
 * raised.
 */
package hzzc.jucai.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import hzzc.jucai.app.ui.activity.JucaiBaofooPayActivity;
import hzzc.jucai.app.ui.activity.MainTabActivity;
import hzzc.jucai.app.ui.activity.MentionActivity;
import hzzc.jucai.app.ui.activity.UserCenterActivity;
import hzzc.jucai.app.ui.bank.activity.BankCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J09: the Mine tab's balances with hide/show; withdraw and recharge need a real name and a bank card. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Before
    public void setUp() throws Exception {
        Screens.serverUp();
        Screens.allowStorage();
    }

    /** The Mine tab of the seeded user, once it has loaded the user's profile. */
    static UserCenterActivity mine(String userId) throws Exception {
        Screens.loggedIn(userId);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        UserCenterActivity mine = (UserCenterActivity) Screens.mineTab(main);
        // mBankStatus is read directly, so it must stay visible to this package. It is null until
        // the profile reply sets it.
        Screens.until(() -> mine.mBankStatus != null);
        return mine;
    }

    /** Taps the entry; returns the dialog it opens. */
    static AlertDialog gate(UserCenterActivity mine, int entry, String message) {
        mine.findViewById(entry).performClick();
        // The latest dialog is the one this tap raised. If the tap raised none, the read below
        // fails with a NullPointerException.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, ((TextView) dialog.getWindow().findViewById(R.id.exit_background)).getText().toString());
        return dialog;
    }

    private static String text(UserCenterActivity mine, int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    @Test
    public void balancesAndMoneyEntries() throws Exception {
        UserCenterActivity mine = mine("1001");
        // The balance may arrive after the profile, so this waits for the comma-formatted figure.
        Screens.until(() -> "20,000".equals(text(mine, R.id.user_balance)));
        assertEquals("1,050", text(mine, R.id.wait_money));
        assertEquals("0.00", text(mine, R.id.freeze_money));
        // img_look toggles: the first tap masks both figures with stars, the second restores them.
        mine.findViewById(R.id.img_look).performClick();
        assertEquals("* * * *", text(mine, R.id.user_balance));
        assertEquals("* * * *", text(mine, R.id.wait_money));
        mine.findViewById(R.id.img_look).performClick();
        assertEquals("20,000", text(mine, R.id.user_balance));
        assertEquals("1,050", text(mine, R.id.wait_money));
        mine.findViewById(R.id.ll_withdraw).performClick();
        Intent withdraw = shadowOf(mine).getNextStartedActivity();
        assertEquals(MentionActivity.class.getName(), withdraw.getComponent().getClassName());
        // The withdraw screen gets the balance as a plain two-decimal string, not the
        // comma-formatted display.
        assertEquals("20000.00", withdraw.getStringExtra("balance"));
        mine.findViewById(R.id.ll_recharge).performClick();
        assertEquals(JucaiBaofooPayActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        // A new main tab is built after loggedIn overwrites USER_INFO with the second user.
        UserCenterActivity noCard = mine("1004");
        gate(noCard, R.id.ll_withdraw, "您还没有绑定银行卡，不能提现，请先绑定银行卡");
        // Cancel on this dialog is what leads to the bank-card screen.
        gate(noCard, R.id.ll_recharge, "您还没有绑定银行卡，不能充值，请先绑定银行卡")
                .getWindow().findViewById(R.id.btn_cancel).performClick();
        assertEquals(BankCardActivity.class.getName(), shadowOf(noCard).getNextStartedActivity().getComponent().getClassName());
    }
}
