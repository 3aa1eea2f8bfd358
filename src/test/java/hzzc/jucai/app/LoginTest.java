/*
 * Covers login with mobile and password, the redirect to login when a stored token is stale, and
 * third-party login through ShareSDK, all against the stub server. Login state is read back from
 * the USER_INFO shared preferences, and stubserver.Auth is asked directly which push client id it
 * holds for user 1001. tearDown clears the QQ account set on ShareSDK and PushReceiver.ClientID,
 * because both are static and would otherwise carry into the next test. The private login helper
 * only types and taps without waiting, so each caller follows it with a toast check or a wait for
 * the screen to finish.
 */
package hzzc.jucai.app;

import static hzzc.jucai.app.RegisterTest.toast;
import static hzzc.jucai.app.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import hzzc.jucai.app.services.PushReceiver;
import hzzc.jucai.app.ui.activity.CertifRealNameNewActivity;
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.activity.MainTabActivity;
import hzzc.jucai.app.ui.investment.activity.InvestDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Auth;

/** J05 login with mobile and password, J06 third-party login; where a login returns to. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private SharedPreferences user;

    @Before
    public void setUp() throws Exception {
        Screens.serverUp();
        Screens.allowStorage();
        // TOKEN, LOGINSTATUS, USER_ID and USER_PHOTO are all read from or written to this file, so
        // tests can check or reset the stored login directly.
        user = RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        ShareSDK.setAccount(QQ.NAME, null, null, null, null, null);
        PushReceiver.ClientID = null;
    }

    @Test
    public void j05LoginChecksInputRemembersAccountAndBindsPushId() throws Exception {
        // Set before the login, so that the successful login has this id to send to the server.
        PushReceiver.ClientID = "cid-j05";
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.radio_userinfo).performClick();
        LoginActivity login = Screens.next(main);
        // The cases are typed into the same screen in turn, and each is checked by its toast:
        // empty mobile, empty password, a ten-digit mobile, a wrong password, a locked account,
        // and finally success. Success must come last because it finishes the screen.
        String[][] cases = { { "", "", "请输入您的手机号码" }, { "13800000001", "", "请输入密码" },
                { "1380000000", "abc12345", "手机号码错误,请检查后重试" }, { "13800000001", "abc99999", "用户名或密码错误" },
                { "13800000002", "abc12345", login.getString(R.string.lock_user) }, { "13800000001", "abc12345", "登录成功" } };
        for (String[] c : cases) {
            login(login, c[0], c[1]);
            toast(c[2]);
        }
        Screens.until(login::isFinishing);
        assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // t1001-seed is the token the stub hands out when 1001 logs in.
        assertEquals("t1001-seed", user.getString("TOKEN", ""));
        assertEquals("1", user.getString("LOGINSTATUS", ""));
        // The push id reaches the stub after the login screen is done, so the stub's record is
        // polled rather than read once.
        Screens.until(() -> "cid-j05".equals(Auth.gexinCID("1001")));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh login screen fills in the last account, with its middle four digits masked.
        assertEquals("138****0001", ((TextView) again.findViewById(R.id.loginAccount)).getText().toString());
    }

    @Test
    public void staleTokenSendsToLoginAndLoginReturnsWhereTheCallerAsked() throws Exception {
        // This stored token is not the one the stub now holds. Submitting real-name certification
        // with it must end on the login screen.
        user.edit().putString("USER_ID", "1001").putString("TOKEN", "t1001-old").putString("LOGINSTATUS", "1").commit();
        Activity certif = Robolectric.buildActivity(CertifRealNameNewActivity.class).setup().get();
        type(certif, R.id.user_name, "张三");
        type(certif, R.id.user_number, "110101199203140029");
        certif.findViewById(R.id.submit).performClick();
        Screens.until(certif::isFinishing);
        LoginActivity login = Screens.next(certif);
        // intentCode tells login who sent it. For this caller, a successful login goes on to the
        // main tabs.
        assertEquals("20014", login.getIntent().getStringExtra("intentCode"));
        login(login, "13800000001", "abc12345");
        Screens.until(login::isFinishing);
        assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // A logged-out buyer logs in from the loan detail and comes back to it, not to the main tabs.
        user.edit().clear().commit();
        Intent loan = new Intent().putExtra("borrowId", "1").putExtra("borrowNid", "JC20240001").putExtra("borrowName", "稳盈宝1号");
        Activity detail = Robolectric.buildActivity(InvestDetailsActivity.class, loan).setup().get();
        detail.findViewById(R.id.btn_buy).performClick();
        login = Screens.next(detail);
        login(login, "13800000001", "abc12345");
        Screens.until(login::isFinishing);
        // No new activity is started: the login screen just finishes, which leaves the loan detail
        // that opened it on top.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("t1001-seed", user.getString("TOKEN", ""));
    }

    @Test
    public void j06ThirdPartyLoginRelatesAnAccountThenLogsStraightIn() throws Exception {
        // With weibo switched off by the stub, the sina button is hidden once the settings arrive.
        Screens.stubSetting("is_open_weibo=false");
        ShareSDK.setAccount(QQ.NAME, "qq-open-1", "qq-token-1", "小张", "http://www.lending-app.example/upload/qq.png", null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.until(() -> login.findViewById(R.id.tv_sina_login).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_qq_login).getVisibility());
        // The WeChat tap must end with the auth_cancel toast. The QQ tap uses the account set
        // above and finishes the login screen.
        login.findViewById(R.id.tv_weixin_login).performClick();
        toast(login.getString(R.string.auth_cancel));
        login.findViewById(R.id.tv_qq_login).performClick();
        Screens.until(login::isFinishing);

        Activity relate = Screens.next(login);
        // The first QQ login has no related account yet, so the next screen offers to relate it to
        // an existing one.
        assertEquals(View.VISIBLE, relate.findViewById(R.id.ll_relate_account).getVisibility());
        relate.findViewById(R.id.btn_relate).performClick();
        LoginActivity bind = Screens.next(relate);
        login(bind, "13800000001", "abc99999");
        toast("用户名或密码错误");
        login(bind, "13800000001", "abc12345");
        Screens.until(bind::isFinishing);
        assertEquals(MainTabActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        // The stored photo is the one from the QQ profile set above.
        assertEquals("http://www.lending-app.example/upload/qq.png", user.getString("USER_PHOTO", ""));

        // With the stored login cleared, the same QQ account now logs straight into the main tabs
        // and gets 1001's token, because it was related above.
        user.edit().clear().commit();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.tv_qq_login).performClick();
        Screens.until(again::isFinishing);
        assertEquals(MainTabActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals("t1001-seed", user.getString("TOKEN", ""));
    }

    private static void login(LoginActivity login, String mobile, String password) {
        type(login, R.id.loginAccount, mobile);
        type(login, R.id.loginPsw, password);
        login.findViewById(R.id.login).performClick();
    }
}
