/*
 * Checks the main tab host without a login: switching tabs, the Mine tab and message icon starting
 * other screens, the back key showing an exit dialog, and the update dialog when the stub reports
 * a newer version.
 */
package hzzc.jucai.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import hzzc.jucai.app.ui.activity.ADActivity;
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.activity.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J02: the main tabs, Mine behind login, the message icon, the exit dialog, the version check. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

    @Before
    public void setUp() throws Exception {
        Screens.serverUp();
        Screens.allowStorage();
    }

    @Test
    public void tabsSwitchMineAsksLoginMessageOpensNoticesBackAsksExit() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.radio_home).performClick();
        // iHome is the tag of the tab that radio_home selects, and the title bar follows the
        // selected tab.
        assertEquals("iHome", main.getTabHost().getCurrentTabTag());
        assertEquals(main.getString(R.string.table_home), ((TextView) main.findViewById(R.id.title_tv)).getText().toString());

        main.findViewById(R.id.radio_userinfo).performClick();
        // With no stored login, Mine starts LoginActivity instead of switching tabs.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.message).performClick();
        assertEquals(ADActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The down event alone must show the exit dialog, whose layout holds btn_ok. The up event
        // that follows must not finish the screen, so a single back press only asks.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(exit.getWindow().findViewById(R.id.btn_ok));
        assertTrue(exit.isShowing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
    }

    @Test
    public void newerVersionOnServerOffersUpdate() throws Exception {
        // versionName=2.0 makes the stub report a version newer than the app's. The alert appears
        // some time after setup, so it is waited for rather than checked at once.
        Screens.stubSetting("versionName=2.0");
        Robolectric.buildActivity(MainTabActivity.class).setup();
        Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
