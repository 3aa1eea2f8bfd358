/*
 * Walks a new user from the login screen through registration against the stub server: agreement
 * pages, mobile-number checks, the SMS code, password and invite code, then automatic login and
 * real-name certification leading to the bank-card screen. Each screen is reached with
 * Screens.next from the one before. Every check waits for its toast through toast(), which runs
 * the looper until the latest toast matches. The seed state matters: one number is already
 * registered, one identity number is already certified, and user 1001's invite list must gain the
 * new number.
 */
package hzzc.jucai.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import hzzc.jucai.app.ui.activity.LoginActivity;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J04: register from the login screen: mobile, SMS code, password and invite code, auto-login, real name; agreements. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * No login is stored here, because the flow registers and logs in by itself.
     */
    @Before
    public void setUp() throws Exception {
        Screens.serverUp();
        Screens.allowStorage();
    }

    @Test
    public void j04RegistersLogsInAndGoesOnToRealNameAndBankCard() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.shortcutRegister).performClick();
        Activity register = Screens.next(login);
        // Each agreement link opens a web screen whose WebView has the same id as the link. The
        // loaded page is fetched directly and must contain an h3 heading.
        for (int id : new int[] { R.id.registration_agreement, R.id.privacy_policy, R.id.service_agreement }) {
            register.findViewById(id).performClick();
            WebView web = (WebView) Screens.next(register).findViewById(id);
            InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream();
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h3>"));
            in.close();
        }
        // Each pair is an input and the toast it must raise. Order matters: only the last number
        // passes, and it makes the screen start the next step.
        String[][] mobiles = { { "", "请输入手机号码" }, { "1390000001", "手机号码格式错误,请重新输入" },
                { "12345678901", "注册必须为手机号" }, { "13800000001", "该手机号码已注册" }, { "13900000011", "验证码已发送" } };
        for (String[] m : mobiles) {
            type(register, R.id.registerId, m[0]);
            register.findViewById(R.id.next_step_btn).performClick();
            toast(m[1]);
        }
        Activity second = Screens.next(register);
        String code = StubServer.lastCode("13900000011");
        // Whichever of the two fixed codes differs from the sent one is typed, so the wrong-code
        // path is always taken.
        type(second, R.id.verifyCode, code.equals("000000") ? "111111" : "000000");
        second.findViewById(R.id.net_btn).performClick();
        toast("验证码错误");
        type(second, R.id.verifyCode, code);
        second.findViewById(R.id.net_btn).performClick();
        // A correct code finishes the second screen, which has already started the third.
        Screens.until(second::isFinishing);

        Activity finish = Screens.next(second);
        type(finish, R.id.registerPsw, "pwd12345");
        type(finish, R.id.confirmPsw, "pwd12345");
        type(finish, R.id.inviteCode, "ZS1001");
        finish.findViewById(R.id.registerFinish).performClick();
        toast("注册成功,并已自动登录");
        // One millisecond of looper time lets the queued finish calls run, so the whole stack,
        // login included, is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(finish.isFinishing() && register.isFinishing() && login.isFinishing());
        SharedPreferences user = finish.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        assertEquals("1", user.getString("LOGINSTATUS", ""));
        assertEquals("13900000011", user.getString("MOBILE", ""));
        // User 1001's invite list, read from the stub, shows the new number masked, so the invite
        // code was tied to its owner.
        InputStream in = new URL("https://127.0.0.1/f/webAPI/user/reginvite?userId=1001&token=t1001-seed").openStream();
        assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("139****0011"));
        in.close();

        Activity certif = Screens.next(finish);
        // Back is swallowed on the certification screen; the user must complete it.
        Screens.pressBack(certif);
        assertFalse(certif.isFinishing());
        type(certif, R.id.user_name, "李四");
        // This identity number is already certified on the server, so the attempt is refused and
        // REAL_NAME_STATUS stays "0".
        type(certif, R.id.user_number, "110101199005210014");
        certif.findViewById(R.id.submit).performClick();
        toast("该身份证号码已被认证");
        assertEquals("0", user.getString("REAL_NAME_STATUS", ""));
        type(certif, R.id.user_number, "110101199203140029");
        certif.findViewById(R.id.submit).performClick();
        // Success finishes the screen and opens the bank-card screen, which shows the name with
        // all but its last character masked.
        Screens.until(certif::isFinishing);
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        Activity bank = Screens.next(certif);
        assertEquals("*四", ((TextView) bank.findViewById(R.id.user_name)).getText().toString());
    }

    /**
     * Sets the field's text directly, as if the user had typed it.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Polls through Screens.until, so a toast that never appears fails after ten seconds.
     */
    static void toast(String text) throws InterruptedException {
        Screens.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
