/*
 * Exercises the settings screen reached from the Mine tab of logged-in user 1001: feedback, cache
 * clearing and logout. Each step is checked against toasts, the feedback the stub server recorded,
 * and USER_INFO. The steps run in one test, in this order, because logout clears the login that
 * feedback sends.
 */
package hzzc.jucai.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.activity.MainTabActivity;
import hzzc.jucai.app.ui.more.activity.IdeaActivity;
import hzzc.jucai.app.ui.more.activity.More_SettingActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J27: settings from the Mine tab: feedback, clear cache, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * These are the same preferences the app writes, so logout's clearing can be read afterwards.
     */
    private SharedPreferences user;

    @Before
    public void setUp() throws Exception {
        Screens.serverUp();
        Screens.allowStorage();
        user = RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        Screens.loggedIn("1001");
    }

    @Test
    public void feedbackClearCacheAndLogout() throws Exception {
        // A 4096-byte file in the cache directory makes the shown cache size nonzero, so clearing
        // has a visible effect.
        FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin"));
        out.write(new byte[4096]);
        out.close();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Activity mine = Screens.mineTab(main);
        mine.findViewById(R.id.rl_setting).performClick();
        More_SettingActivity settings = Screens.next(mine);

        settings.findViewById(R.id.userIdeaLayout).performClick();
        IdeaActivity idea = Screens.next(settings);
        // Empty content is refused without a request, so the toast is checked at once with no
        // wait.
        idea.findViewById(R.id.submitButton).performClick();
        assertEquals("建议内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) idea.findViewById(R.id.ideaEdit)).setText("希望增加夜间模式");
        idea.findViewById(R.id.submitButton).performClick();
        // The screen finishes only after the server answers. The server has then recorded the
        // content together with the user id.
        Screens.until(() -> idea.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("希望增加夜间模式", StubServer.feedback().get(0).get("content"));
        assertEquals("1001", StubServer.feedback().get(0).get("userId"));

        TextView cache = (TextView) settings.findViewById(R.id.tv_cache);
        assertNotEquals("0.0Byte", cache.getText().toString());
        settings.findViewById(R.id.ll_clear_cache).performClick();
        // The confirm dialog's ok button clears the cache without a looper pass; the label changes
        // right away to the empty-cache text.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_ok).performClick();
        assertEquals("0.0Byte", cache.getText().toString());

        settings.findViewById(R.id.logout).performClick();
        AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming logout starts the login screen, clears USER_ID and TOKEN, closes the dialog
        // and hides the logout entry.
        logout.getWindow().findViewById(R.id.btn_ok).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", user.getString("USER_ID", ""));
        assertEquals("", user.getString("TOKEN", ""));
        assertFalse(logout.isShowing());
        assertEquals(View.GONE, settings.findViewById(R.id.logout).getVisibility());
    }
}
