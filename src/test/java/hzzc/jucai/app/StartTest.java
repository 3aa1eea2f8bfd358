/*
 * Covers StartActivity's launch path against the stub server. The first run shows the welcome
 * screen before the main tabs; a later run goes straight to the tabs. The base URL comes from the
 * config call, or a fallback when that call fails or is garbled. An outdated version gets a forced
 * update that downloads an installer package. Within one test the first-run state persists, which
 * is why the second launch in the first test skips the welcome screen.
 */
package hzzc.jucai.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import hzzc.jucai.app.ui.activity.MainTabActivity;
import hzzc.jucai.app.ui.activity.StartActivity;
import hzzc.jucai.app.ui.activity.WelcomeActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J01: launch, first-run intro, later runs, forced update. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // No storage grant or login here; launch grants storage itself.
        Screens.serverUp();
    }

    @Test
    public void firstRunShowsIntroThenTabsAndLaterRunsGoStraightToTabs() throws Exception {
        StartActivity start = Screens.launch();
        // StartActivity finishes itself once it has started the next screen.
        Screens.until(() -> start.isFinishing());
        WelcomeActivity welcome = Screens.next(start);
        welcome.findViewById(R.id.btn_start).performClick();
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        StartActivity again = Screens.launch();
        Screens.until(() -> again.isFinishing());
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The static URL holds the base address from the config server's reply.
        assertEquals("https://api.lending-app.example/f/", StartActivity.URL);
    }

    @Test
    public void configServerFailingOrGarbledStillMovesOn() throws Exception {
        // Both faults are tried, a failed request and a reply that isn't JSON. Either way the
        // start screen still finishes and the URL ends at the fallback asserted.
        for (String fault : new String[] {"failNext", "notJson"}) {
            Screens.stubSetting(fault + "=initAPP/apiBaseURL");
            StartActivity start = Screens.launch();
            Screens.until(() -> start.isFinishing());
            assertEquals("https://api.platform.example/f/", StartActivity.URL);
            // An empty value clears the fault, so only the next pass's fault is armed.
            Screens.stubSetting(fault + "=");
        }
    }

    @Test
    public void outdatedAppGetsForcedUpdateAndDownloadsIt() throws Exception {
        Screens.stubSetting("appVersionStatus=false");
        // Without a registered installer, the view intent for the package would resolve to nothing
        // and be refused under checkActivities.
        Screens.deviceApp("com.android.packageinstaller", Intent.ACTION_VIEW, "application/vnd.android.package-archive");
        StartActivity start = Screens.launch();
        Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getWindow().findViewById(R.id.btn_ok).performClick();

        // The download finishes off the main thread, so this waits for the view intent to be
        // queued. Peek leaves it for the read below.
        Screens.until(() -> {
            Intent install = shadowOf(start).peekNextStartedActivity();
            return install != null && Intent.ACTION_VIEW.equals(install.getAction());
        });
        // The intent's data path is the downloaded file; a nonzero length shows bytes were
        // written.
        File apk = new File(shadowOf(start).getNextStartedActivity().getData().getPath());
        assertTrue(apk.length() > 0);
    }
}
