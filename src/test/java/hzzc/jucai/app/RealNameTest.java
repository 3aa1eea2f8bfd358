/*
 * Takes user 1003, who has no real name, from the Mine tab to the certify screen. It checks the
 * name and ID rules by their toasts. It then confirms the account screen derives birthday, sex and
 * a masked name from the certified data.
 */
package hzzc.jucai.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import hzzc.jucai.app.ui.activity.CertifRealNameActivity;
import hzzc.jucai.app.ui.activity.UserCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J11: a user without a real name is sent from the Mine tab to certify it, the ID number checked. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @Before
    public void setUp() throws Exception {
        Screens.serverUp();
        Screens.allowStorage();
    }

    /**
     * Fills both fields and submits; when a check refuses, the screen stays open for the next
     * call.
     */
    private static void submit(Activity certif, String name, String id) {
        ((TextView) certif.findViewById(R.id.user_name)).setText(name);
        ((TextView) certif.findViewById(R.id.user_number)).setText(id);
        certif.findViewById(R.id.submit).performClick();
    }

    @Test
    public void certifyFromTheMineTab() throws Exception {
        UserCenterActivity mine = UserCenterTest.mine("1003");
        UserCenterTest.gate(mine, R.id.ll_withdraw, "您还没有实名认证，不能提现，请先实名认证");
        UserCenterTest.gate(mine, R.id.ll_recharge, "您还没有实名认证，不能充值，请先实名认证")
                .getWindow().findViewById(R.id.btn_cancel).performClick();
        // Once the recharge gate's dialog is cancelled, the Mine tab's next started screen is the
        // certify screen.
        CertifRealNameActivity certif = Screens.next(mine);
        submit(certif, "", "11010119950312002X");
        assertEquals("请输入您的真实姓名", ShadowToast.getTextOfLatestToast());
        submit(certif, "赵六", "");
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        // This number differs from the accepted one only in its final check character, so the
        // refusal rests on that character, not on the length.
        submit(certif, "赵六", "110101199503120021");
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        submit(certif, "赵六", "11010119950312002X");
        Screens.until(certif::isFinishing);
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());

        UserCenterActivity certified = UserCenterTest.mine("1003");
        certified.findViewById(R.id.user_avatar).performClick();
        Activity account = Screens.next(certified);
        TextView birthday = (TextView) account.findViewById(R.id.birthday_two);
        // Birthday comes from the ID's date digits: 19950312 gives 03-12. The seventeenth digit,
        // 2, is even, hence 女. The name shows only its last character.
        Screens.until(() -> "03-12".equals(birthday.getText().toString()));
        assertEquals("*六", ((TextView) account.findViewById(R.id.realNameStatus)).getText().toString());
        assertEquals("女", ((TextView) account.findViewById(R.id.sex_two)).getText().toString());
    }
}
