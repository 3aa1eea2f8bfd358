/*
 * Launches the app through StartActivity and checks the push hookup. The client id stored under
 * getui_stub is waited for on PushReceiver.ClientID, and a pushed payload must end up logged under
 * the PushReceiver tag.
 */
package hzzc.jucai.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.igexin.sdk.PushManager;

import hzzc.jucai.app.services.PushReceiver;
import hzzc.jucai.app.ui.activity.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** J29: the push service hands the app its client id at start; a pushed message reaches the receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        Screens.serverUp();
    }

    @Test
    public void startGetsClientIdAndPushedMessageArrives() throws Exception {
        StartActivity start = Screens.launch();
        String stored = start.getSharedPreferences("getui_stub", Context.MODE_PRIVATE).getString("clientid", null);
        assertNotNull(stored);
        // stored is read once at start, so the wait compares the receiver's field against that
        // value.
        Screens.until(() -> stored.equals(PushReceiver.ClientID));

        PushManager.sendMessage(start, "新公告".getBytes("UTF-8"));
        Screens.until(() -> !ShadowLog.getLogsForTag("PushReceiver").isEmpty());
        // The payload is sent as UTF-8 bytes, and the first log entry shows the same string
        // decoded, after the payload prefix.
        assertEquals("payload: 新公告", ShadowLog.getLogsForTag("PushReceiver").get(0).msg);
    }
}
