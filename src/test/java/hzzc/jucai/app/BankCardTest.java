/*
 * Tests binding a bank card in the two flows that reach the same form. From the Mine tab, a
 * card-number step opens a second step; on the registration chain, the form takes the card number
 * itself and is followed by setting a pay password and recharging. Child screens are driven by
 * hand: back asserts the child is finishing and delivers its result code and intent to the parent,
 * as the system would. fillAndSubmit walks the shared validation order, asserting each field's
 * toast before it supplies that field.
 */
package hzzc.jucai.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import hzzc.jucai.app.ui.activity.JucaiBaofooPayActivity;
import hzzc.jucai.app.ui.activity.MainTabActivity;
import hzzc.jucai.app.ui.activity.UserCenterActivity;
import hzzc.jucai.app.ui.bank.activity.BankBindingNewActivity;
import hzzc.jucai.app.ui.bank.activity.BankBindingNewCascadeActivity;
import hzzc.jucai.app.ui.more.safe.activity.SetPayPswNewActivity;
import hzzc.jucai.app.widget.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J12 and J04's tail: bind a card from the Mine tab in two steps, and on the register chain's one screen, then pay password and recharge. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

    @Before
    public void setUp() throws Exception {
        Screens.serverUp();
        Screens.allowStorage();
        Screens.loggedIn("1004").edit().putString("REAL_NAME", "王五").commit();
    }

    /** Taps the view as a user does more than two seconds after the last tap. */
    private static void tap(Activity a, int id) {
        // Every form submission here goes through tap, because a second tap within two seconds of
        // the last one would otherwise be ignored.
        Screens.clickGuardPassed();
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The bank list's row at position is chosen and its result handed back to the caller. */
    private static void pickBank(Activity form, int position) throws Exception {
        form.findViewById(R.id.bankMechanism).performClick();
        Activity banks = Screens.next(form);
        ListView list = (ListView) banks.findViewById(R.id.list_view);
        // The bank list loads asynchronously, so clicking before the row at position exists would
        // index past the adapter.
        Screens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        // A row view built by the adapter is passed, so the click handler gets a real view.
        // Position 4 is the bank later checked by name.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        back(banks, form);
    }

    /** The region picker with the given wheel items chosen; returns its result once handed back. */
    private static Intent pickRegion(Activity form, int province, int city, int district) throws Exception {
        form.findViewById(R.id.select_provnce).performClick();
        BankBindingNewCascadeActivity picker = Screens.next(form);
        ((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(province);
        ((WheelView) picker.findViewById(R.id.id_city)).setCurrentItem(city);
        ((WheelView) picker.findViewById(R.id.id_district)).setCurrentItem(district);
        picker.findViewById(R.id.btn_confirm).performClick();
        back(picker, form);
        // This is read after back has already asserted that the picker finished. For wheel items
        // (1, 1, 1) the intent carries the codes 330000, 330200 and 330205.
        return shadowOf(picker).getResultIntent();
    }

    private static void back(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        // The child's own intent is used as the request, so the parent receives the result against
        // the intent it started.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Fills the form one field at a time: each missing or malformed field stops with its message. */
    private static void fillAndSubmit(Activity form) throws Exception {
        // Each submit fails on the first missing field, so the sequence bank, region, branch,
        // phone is the form's check order.
        tap(form, R.id.binding);
        assertEquals("请选择开户行", ShadowToast.getTextOfLatestToast());
        pickBank(form, 4);
        assertEquals("招商银行", ((TextView) form.findViewById(R.id.bankMechanism)).getText().toString());
        tap(form, R.id.binding);
        assertEquals("请选择开户行地址", ShadowToast.getTextOfLatestToast());
        Intent region = pickRegion(form, 1, 1, 1);
        assertEquals("330000 330200 330205", region.getStringExtra("mCurrentProvinceCode") + " "
                + region.getStringExtra("mCurrentCityCode") + " " + region.getStringExtra("mCurrentDistrictCode"));
        assertEquals("浙江省 宁波市 江北区", ((TextView) form.findViewById(R.id.provice)).getText().toString());
        tap(form, R.id.binding);
        assertEquals("请输入开户支行", ShadowToast.getTextOfLatestToast());
        type(form, R.id.bankBranch, "宁波江北支行");
        // A seven-digit number is refused; the eleven-digit 13800000004 entered next is accepted.
        type(form, R.id.bankBingdingMobile, "1380000");
        tap(form, R.id.binding);
        assertEquals("请输入正确的银行预留手机号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.bankBingdingMobile, "13800000004");
        tap(form, R.id.binding);
        // A successful bind finishes the form, and the success toast is read only after that.
        Screens.until(form::isFinishing);
        assertEquals("绑定银行卡成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindFromMineTabInTwoSteps() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        UserCenterActivity mine = (UserCenterActivity) Screens.mineTab(main);
        // Waits for the Mine tab to load the bank status before the bank card row is tapped.
        Screens.until(() -> mine.mBankStatus != null);
        mine.findViewById(R.id.rl_bank_card).performClick();
        Activity cards = Screens.next(mine);
        // User 1004 starts with no card, so the no-card view must show before the add button is
        // tapped.
        Screens.until(() -> cards.findViewById(R.id.tv_no_bank).getVisibility() == View.VISIBLE);
        cards.findViewById(R.id.image_view).performClick();
        Activity step1 = Screens.next(cards);
        type(step1, R.id.custom_edit_text, "62284");
        tap(step1, R.id.setp);
        assertEquals("输入的银行卡号有误,请重新输入", ShadowToast.getTextOfLatestToast());
        // This number has the full length and is grouped in fours as it is typed, yet it is
        // refused. The number accepted next differs only in its last digit, so validity depends on
        // more than length.
        type(step1, R.id.custom_edit_text, "6225880123456789012");
        assertEquals("6225 8801 2345 6789 012", ((TextView) step1.findViewById(R.id.custom_edit_text)).getText().toString());
        tap(step1, R.id.setp);
        assertEquals("输入的银行卡号有误,请重新输入", ShadowToast.getTextOfLatestToast());
        type(step1, R.id.custom_edit_text, "6225880123456789017");
        tap(step1, R.id.setp);
        Activity step2 = Screens.next(step1);
        // Clearing step one after step two has opened shows that the empty-card check still runs
        // there, while step two keeps the number it was given.
        type(step1, R.id.custom_edit_text, "");
        tap(step1, R.id.setp);
        assertEquals("请输入银行卡", ShadowToast.getTextOfLatestToast());
        assertEquals("6225 8801 2345 6789 017", ((TextView) step2.findViewById(R.id.custom_edit_text)).getText().toString());

        fillAndSubmit(step2);
        assertTrue(step1.isFinishing());
        // The cards screen reloads its data on resume, and it is resumed by hand because nothing
        // in the test returns to it.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(cards);
        Screens.until(() -> cards.findViewById(R.id.rl_bank).getVisibility() == View.VISIBLE);
        assertEquals("招商银行", ((TextView) cards.findViewById(R.id.tv_bank_name)).getText().toString());
        // Only the last four digits, 9017, stay visible, in the same four-digit grouping.
        assertEquals("**** **** **** ***9 017", ((TextView) cards.findViewById(R.id.tv_bank_no)).getText().toString());
        assertEquals(View.GONE, cards.findViewById(R.id.image_view).getVisibility());
    }

    @Test
    public void bindOnRegisterChainThenSetPayPassword() throws Exception {
        Intent fromCertify = new Intent(RuntimeEnvironment.getApplication(), BankBindingNewActivity.class)
                .putExtra("realname", "王五");
        BankBindingNewActivity form = Robolectric.buildActivity(BankBindingNewActivity.class, fromCertify).setup().get();
        // Leaving the form on this chain asks for confirmation first. Cancelling closes the dialog
        // but keeps the form open, and a back press also leaves it open.
        form.findViewById(R.id.img_back).performClick();
        AlertDialog skip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(R.string.new_bank_hint),
                ((TextView) skip.getWindow().findViewById(R.id.exit_route)).getText().toString());
        skip.getWindow().findViewById(R.id.btn_cancel).performClick();
        assertTrue(!skip.isShowing() && !form.isFinishing());
        Screens.pressBack(form);
        assertFalse(form.isFinishing());

        type(form, R.id.custom_edit_text, "62170");
        tap(form, R.id.binding);
        assertEquals("输入的银行卡号有误,请重新输入", ShadowToast.getTextOfLatestToast());
        type(form, R.id.custom_edit_text, "6217009988776655442");
        // A valid card passes the card check; the toast that follows is not asserted.
        tap(form, R.id.binding);
        type(form, R.id.custom_edit_text, "");
        // An empty card field is refused before any bank or region check runs.
        tap(form, R.id.binding);
        assertEquals("请输入银行卡", ShadowToast.getTextOfLatestToast());
        type(form, R.id.custom_edit_text, "6217009988776655442");
        fillAndSubmit(form);
        SetPayPswNewActivity payPassword = Screens.next(form);
        Screens.pressBack(payPassword);
        assertFalse(payPassword.isFinishing());
        type(payPassword, R.id.new_password, "pay123456");
        // The same text goes into both password fields, the second one confirming the first.
        type(payPassword, R.id.old_password, "pay123456");
        payPassword.findViewById(R.id.submit).performClick();
        Screens.until(payPassword::isFinishing);
        assertEquals("设置交易密码成功", ShadowToast.getTextOfLatestToast());
        Activity last = Screens.next(payPassword);
        last.findViewById(R.id.submit).performClick();
        // Submitting on the screen after the pay password starts the recharge activity.
        assertEquals(JucaiBaofooPayActivity.class.getName(), shadowOf(last).getNextStartedActivity().getComponent().getClassName());
    }
}
