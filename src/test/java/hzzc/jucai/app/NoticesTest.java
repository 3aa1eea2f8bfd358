/*
 * Checks the notices screen reached from the main tab's message icon in three server states. The
 * default published notices fill a MyMsgAdapter with three rows. A setting that turns notices off
 * leaves the no_message view shown instead. A setting that makes the notice-list reply not JSON
 * also ends at no_message. Each state opens a fresh main tab and notices screen through
 * openNotices.
 */
package hzzc.jucai.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import hzzc.jucai.app.ui.activity.ADActivity;
import hzzc.jucai.app.ui.activity.MainTabActivity;
import hzzc.jucai.app.ui.adapter.MyMsgAdapter;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J28: the message icon opens the published notices; with none, or a page that is not JSON, no_message. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @Before
    public void setUp() throws Exception {
        Screens.serverUp();
        Screens.allowStorage();
    }

    /**
     * Builds and resumes a new MainTabActivity on every call, clicks its message icon and returns
     * the screen that click started, as an ADActivity.
     */
    private ADActivity openNotices() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.message).performClick();
        return Screens.next(main);
    }

    @Test
    public void publishedNoticesListedThenNoneShowsNoMessage() throws Exception {
        ADActivity notices = openNotices();
        ListView list = (ListView) notices.findViewById(R.id.list);
        // Waits for an adapter before reading rows; row 0's first text is the notice title, and
        // its body is one of the row's texts.
        Screens.until(() -> list.getAdapter() != null);
        assertTrue(list.getAdapter() instanceof MyMsgAdapter);
        assertEquals(3, list.getAdapter().getCount());
        List<String> row = Screens.texts(list.getAdapter().getView(0, null, list));
        assertEquals("系统升级公告", row.get(0));
        assertTrue(row.contains("本周六凌晨2点至4点系统升级，期间暂停服务。"));

        Screens.stubSetting("notices=false");
        ADActivity none = openNotices();
        View noMessage = none.findViewById(R.id.no_message);
        Screens.until(() -> noMessage.getVisibility() == View.VISIBLE);
        // With notices off, the list never gets a MyMsgAdapter, even once no_message shows.
        assertFalse(((ListView) none.findViewById(R.id.list)).getAdapter() instanceof MyMsgAdapter);

        Screens.stubSetting("notJson=more/getNoticeList");
        View down = openNotices().findViewById(R.id.no_message);
        Screens.until(() -> down.getVisibility() == View.VISIBLE);
    }
}
