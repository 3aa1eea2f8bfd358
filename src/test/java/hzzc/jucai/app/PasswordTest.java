/*
 * Drives the login- and pay-password screens end to end against the stub server. A forgotten
 * password goes through a three-screen SMS reset (number, code, new password), a change goes
 * through one modify screen, and each rule's refusal is checked by its toast. click hands back its
 * activity so Screens.next can take the screen it started, and code types the SMS code the stub
 * server last issued for a number. login and post call the server API directly to prove which
 * password or token it now accepts. loggedIn seeds the USER_INFO preferences the screens read, so
 * it runs before a screen is built.
 */
package hzzc.jucai.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.more.activity.More_SettingActivity;
import hzzc.jucai.app.ui.more.safe.activity.SafeManagerActivity;
import hzzc.jucai.app.utils.CryptosAES;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J07 forgotten login password, J08 changed login password, J17 pay password set, changed, forgotten. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * The USER_INFO preferences, kept to check that a password change blanks TOKEN.
     */
    private SharedPreferences user;

    @Before
    public void setUp() throws Exception {
        Screens.serverUp();
        Screens.allowStorage();
        user = RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
    }

    /** Logs in as the seeded user the way LoginActivity stores it. */
    private void loggedIn(String userId, String mobile, String bound, String payPswStatus) {
        // Adds mobile, binding status and pay-password status to what Screens.loggedIn writes;
        // commit writes synchronously, so a screen built right after reads these values. In these
        // tests a PAY_PSW_STATUS of "0" sends the pay button to the set screen and "1" sends it to
        // the modify screen.
        Screens.loggedIn(userId).edit().putString("MOBILE", mobile).putString("MOBILE_BINDING_STATUS", bound)
                .putString("PAY_PSW_STATUS", payPswStatus).commit();
    }

    @Test
    public void j07ForgottenLoginPasswordIsResetBySms() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.findPsw).performClick();
        Activity reset = Screens.next(login);
        // An unregistered number comes first: the server refuses it and the reset screen stays
        // open for the second number.
        type(reset, R.id.registerId, "13900000009");
        reset.findViewById(R.id.next_step_btn).performClick();
        toast("该手机号码未注册");
        type(reset, R.id.registerId, "13800000001");
        reset.findViewById(R.id.next_step_btn).performClick();
        // The reset screen finishes once the number is accepted, and step 2 is the screen it
        // started.
        Screens.until(reset::isFinishing);

        Activity second = Screens.next(reset);
        Activity finish = code(second, "13800000001");
        // The confirmation typed first: the reset takes both fields as they read at the tap.
        type(finish, R.id.psws, "new12345");
        type(finish, R.id.psw, "new12345");
        finish.findViewById(R.id.resetPsw).performClick();
        Screens.until(finish::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // Checked straight against the server: the old password now comes back with flag 1 and the
        // new one with flag 0.
        assertEquals("1", login("13800000001", "abc12345").get("flag").toString());
        assertEquals("0", login("13800000001", "new12345").get("flag").toString());
    }

    @Test
    public void loginPasswordRulesStopWithTheirMessages() throws Exception {
        // A bound user's field shows the number masked; step 2 still gets the full number.
        loggedIn("1001", "13800000001", "1", "1");
        Activity reset = Screens.next(click(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.findPsw));
        // The mask keeps the first three and last four digits, so 13800000001 shows as
        // 138****0001.
        assertEquals("138****0001", ((TextView) reset.findViewById(R.id.registerId)).getText().toString());
        reset.findViewById(R.id.next_step_btn).performClick();
        Screens.until(reset::isFinishing);
        Activity second = Screens.next(reset);
        // A five-digit code is refused at once, which is why this toast is asserted right after
        // the click with no wait.
        type(second, R.id.verifyCode, "12345");
        second.findViewById(R.id.net_btn).performClick();
        assertEquals("验证码格式错误,请确认后重试", ShadowToast.getTextOfLatestToast());
        // Picks a code that surely differs from the one sent: if the last code is 000000 it types
        // 111111, otherwise 000000, so the server answers with its wrong-code message.
        type(second, R.id.verifyCode, StubServer.lastCode("13800000001").equals("000000") ? "111111" : "000000");
        second.findViewById(R.id.net_btn).performClick();
        toast("验证码错误");
        Activity finish = code(second, "13800000001");
        passwordRules(finish, R.id.psw, R.id.psws, R.id.resetPsw);

        // The same user then opens the modify screen from security management; each refusal below
        // leaves that screen open for the next try.
        Activity modify = Screens.next(click(safeManager(), R.id.loginPsw));
        changeTo(modify, "abc99999", "new12345", "new12345");
        toast("当前密码错误");
        changeTo(modify, "abc12345", "abc12345", "abc12345");
        // The same-as-current, mismatch and letters-only refusals are asserted without waiting, so
        // they are shown by the click itself; only the wrong current password needs a server reply
        // and toast().
        assertEquals("新密码不能与当前密码相同,请确认后重试", ShadowToast.getTextOfLatestToast());
        changeTo(modify, "abc12345", "new12345", "new12346");
        assertEquals("两次新密码不相同,请确认后重试", ShadowToast.getTextOfLatestToast());
        changeTo(modify, "abc12345", "abcdefgh", "abcdefgh");
        assertEquals("密码为6-16位字母和数字的组合", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j08ChangedLoginPasswordLogsOutAndOnlyTheNewOneLogsIn() throws Exception {
        loggedIn("1001", "13800000001", "1", "1");
        SafeManagerActivity safe = safeManager();
        Activity modify = Screens.next(click(safe, R.id.loginPsw));
        // This attempt fails on the current password only; the new and confirm fields stay filled,
        // so retyping the current field is enough.
        changeTo(modify, "abc99999", "new12345", "new12345");
        toast("当前密码错误");
        // Only the current password corrected, the change goes through.
        type(modify, R.id.psw, "abc12345");
        modify.findViewById(R.id.complete_reset).performClick();
        Screens.until(modify::isFinishing);
        assertEquals("修改登录密码成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // A successful change also finishes the security screen, and the modify screen starts
        // LoginActivity.
        assertTrue(safe.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(modify).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", user.getString("TOKEN", ""));
        // The seeded token is refused afterwards with errorCode 20014, and TOKEN has already been
        // blanked locally.
        assertEquals("20014", post("user/getUserInfo", "userId", "1001", "token", "t1001-seed").get("errorCode"));
        assertEquals("用户名或密码错误", login("13800000001", "abc12345").get("errorMsg"));
        assertEquals("0", login("13800000001", "new12345").get("flag").toString());
    }

    @Test
    public void j17PayPasswordIsSetThenChangedThenResetBySms() throws Exception {
        // User 1002 has no bound number and no pay password, so the pay button opens the set
        // screen, whose fields are new_password and old_password, the second holding the repeat.
        loggedIn("1002", "", "0", "0");
        SafeManagerActivity safe = safeManager();
        Activity set = Screens.next(click(safe, R.id.payPsw));
        type(set, R.id.new_password, "pay123");
        type(set, R.id.old_password, "pay123");
        set.findViewById(R.id.submit).performClick();
        Screens.until(set::isFinishing);
        assertEquals("设置交易密码成功", ShadowToast.getTextOfLatestToast());
        // The security screen is rebuilt so its label is read fresh; it now shows the modify text.
        safe = safeManager();
        assertEquals(safe.getString(R.string.modify_payment_password),
                ((TextView) safe.findViewById(R.id.set_buy_password)).getText().toString());

        Activity modify = Screens.next(click(safe, R.id.payPsw));
        changeTo(modify, "pay123", "pay456", "pay456");
        Screens.until(modify::isFinishing);
        assertEquals("修改交易密码成功", ShadowToast.getTextOfLatestToast());

        // Forgotten: the unbound user types the number; the code goes to it and step 2 checks it.
        modify = Screens.next(click(safe, R.id.payPsw));
        Activity reset = Screens.next(click(modify, R.id.forget_pay_password));
        // The unbound user types the number, since none is prefilled.
        type(reset, R.id.registerId, "13800000002");
        reset.findViewById(R.id.next_step_btn).performClick();
        Screens.until(reset::isFinishing);
        Activity finish = code(Screens.next(reset), "13800000002");
        type(finish, R.id.psws, "pay789");
        type(finish, R.id.psw, "pay789");
        finish.findViewById(R.id.resetPsw).performClick();
        Screens.until(finish::isFinishing);
        assertEquals("交易密码重置成功", ShadowToast.getTextOfLatestToast());
        modify = Screens.next(click(safe, R.id.payPsw));
        // After the reset to pay789, the old pay456 is refused, which shows the reset replaced it.
        changeTo(modify, "pay456", "pay000", "pay000");
        toast("原交易密码错误");
        type(modify, R.id.psw, "pay789");
        modify.findViewById(R.id.complete_reset).performClick();
        Screens.until(modify::isFinishing);
        assertEquals("修改交易密码成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payPasswordRulesStopWithTheirMessages() throws Exception {
        loggedIn("1002", "", "0", "0");
        Activity set = Screens.next(click(safeManager(), R.id.payPsw));
        // Each row holds the new password, the repeat and the expected toast; every case is
        // asserted without waiting, and the screen stays open between rows.
        String[][] cases = { { "123456", "123456", "您设置的交易密码不合法！" }, { "pay12", "pay12", "您设置的交易密码不合法！" },
                { "pay123", "pay124", "交易密码不一致！" }, { "abcdefg", "abcdefg", "密码为6-16位字母和数字的组合" } };
        for (String[] c : cases) {
            type(set, R.id.new_password, c[0]);
            type(set, R.id.old_password, c[1]);
            set.findViewById(R.id.submit).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }

        // Switches to user 1001, whose PAY_PSW_STATUS is "1", so the same button opens the modify
        // screen.
        loggedIn("1001", "13800000001", "1", "1");
        Activity modify = Screens.next(click(safeManager(), R.id.payPsw));
        changeTo(modify, "123456", "123456", "123456");
        assertEquals("新密码不能与当前密码相同,请确认后重试", ShadowToast.getTextOfLatestToast());
        changeTo(modify, "123456", "pay123", "pay124");
        assertEquals("两次新密码不相同,请确认后重试", ShadowToast.getTextOfLatestToast());
        // Makes the update-pay-password reply not JSON, so an otherwise valid change ends in the
        // failure toast.
        Screens.stubSetting("notJson=user/updatePayPassword");
        changeTo(modify, "123456", "pay123", "pay123");
        toast("修改交易密码失败，请稍后重试");
        Activity reset = Screens.next(click(modify, R.id.forget_pay_password));
        // No number is typed: the bound user's step 1 goes on as it stands.
        reset.findViewById(R.id.next_step_btn).performClick();
        Screens.until(reset::isFinishing);
        Activity second = Screens.next(reset);
        // Seven digits get the same format message as five.
        type(second, R.id.verifyCode, "1234567");
        second.findViewById(R.id.net_btn).performClick();
        assertEquals("验证码格式错误,请确认后重试", ShadowToast.getTextOfLatestToast());
        type(second, R.id.verifyCode, StubServer.lastCode("13800000001").equals("000000") ? "111111" : "000000");
        second.findViewById(R.id.net_btn).performClick();
        toast("验证码错误");
        passwordRules(code(second, "13800000001"), R.id.psw, R.id.psws, R.id.resetPsw);
    }

    private SafeManagerActivity safeManager() throws Exception {
        return Screens.next(click(Robolectric.buildActivity(More_SettingActivity.class).setup().get(),
                R.id.rl_security_management));
    }

    /**
     * Returns the same activity so a call can sit inside Screens.next, which takes the screen the
     * click started.
     */
    private static Activity click(Activity a, int id) {
        a.findViewById(id).performClick();
        return a;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Waits instead of asserting, for messages that follow a server reply; an earlier toast with
     * other text does not satisfy it.
     */
    private static void toast(String text) throws InterruptedException {
        Screens.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types the SMS code last sent to mobile into step 2 and goes on to step 3. */
    private static Activity code(Activity second, String mobile) throws Exception {
        type(second, R.id.verifyCode, StubServer.lastCode(mobile));
        second.findViewById(R.id.net_btn).performClick();
        // Step 2 finishes when the code is accepted, and the screen it started is step 3.
        Screens.until(second::isFinishing);
        return Screens.next(second);
    }

    /** Fills current, new and confirm (last, as its watcher reads all three) and submits. */
    private static void changeTo(Activity modify, String old, String psw, String confirm) {
        type(modify, R.id.psw, old);
        type(modify, R.id.psws, psw);
        type(modify, R.id.psws_, confirm);
        modify.findViewById(R.id.complete_reset).performClick();
    }

    /** Step 3 of a reset: passwords that differ, too short, without digits or letters. */
    private static void passwordRules(Activity finish, int psw, int psws, int submit) {
        // The five-character abc12 gets a different message from the letters-only and digits-only
        // cases; every case is asserted at once, so these checks run on the screen without a
        // request.
        String[][] cases = { { "abc123", "abc124", "两次密码不相同,请确认后重试" },
                { "abc12", "abc12", "密码密码格式错误,请确认后重试(密码为6-16位字母和数字组合）" },
                { "abcdefg", "abcdefg", "密码为6-16位字母和数字的组合" }, { "1234567", "1234567", "密码为6-16位字母和数字的组合" } };
        for (String[] c : cases) {
            type(finish, psw, c[0]);
            type(finish, psws, c[1]);
            finish.findViewById(submit).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    private static Map<?, ?> login(String mobile, String password) throws Exception {
        // The password goes through CryptosAES.encode before it is sent, with a fixed deviceId.
        return post("login", "loginName", mobile, "password", CryptosAES.encode(password), "deviceId", "test");
    }

    /** Posts a form to the stub server's API as the app does and answers the parsed JSON. */
    private static Map<?, ?> post(String path, String... kv) throws Exception {
        // Pairs keys and values from kv, which must have even length, since kv[i + 1] on an odd
        // tail throws; only values are URL-encoded. Example: "userId", "1001", "token",
        // "t1001-seed" gives userId=1001&token=t1001-seed.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // A form POST to the path under /f/ on the local server; setDoOutput is what makes the
        // request carry a body.
        HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1/f/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        // getInputStream throws an IOException on an HTTP error status, so only a successful reply
        // reaches the parse into a Map.
        return new ObjectMapper().readValue(c.getInputStream(), Map.class);
    }
}
