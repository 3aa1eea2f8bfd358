/*
 * Drives the home tab of a freshly built MainTabActivity against the stub server and checks what
 * it shows and where its taps lead. The user total is compared with the size of the users array
 * read straight from stubs/server/seed.json, so the test stays in step with the seed. Banner,
 * low_ll and loan-body taps are each read from the shadow's queue of started activities, in the
 * order they were made. At the end a loan in BonusTest's table is changed, and a pause and resume
 * must make the buy button show it.
 */
package hzzc.jucai.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import hzzc.jucai.app.ui.activity.HomePageActivity;
import hzzc.jucai.app.ui.activity.HomePageWebViewActivity;
import hzzc.jucai.app.ui.activity.MainTabActivity;
import hzzc.jucai.app.ui.investment.activity.InvestDetailsActivity;

import java.io.File;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J03: the home page's carousel, tiles, recommended loan and stats from the stub. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * Each test starts the stub server and grants storage before any activity is built, because
     * the home tab reads from both as soon as it is created.
     */
    @Before
    public void setUp() throws Exception {
        Screens.serverUp();
        Screens.allowStorage();
    }

    @Test
    public void homeShowsStubDataAndOpensBannerAndLoan() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        HomePageActivity home = (HomePageActivity) Screens.tab(main);
        TextView users = (TextView) home.findViewById(R.id.user_total);
        // The three pieces of stub data can arrive separately, so all of them are waited for: the
        // user total, a click listener on low_ll, and the loan name somewhere in the window's
        // texts.
        Screens.until(() -> users.getText().length() > 0 && home.findViewById(R.id.low_ll).hasOnClickListeners()
                && Screens.texts(home.getWindow().getDecorView()).contains("稳盈宝1号"));
        // With three seeded users, for example, the label must read "3".
        int seeded = new ObjectMapper().readTree(new File("stubs/server/seed.json")).get("users").size();
        assertEquals(String.valueOf(seeded), users.getText().toString());

        ViewPager pager = (ViewPager) home.findViewById(R.id.cycle_view_pager);
        Screens.until(() -> pager.getChildCount() > 0);
        // Some carousel children may start nothing when clicked, so each is clicked in turn until
        // one starts an activity. The peek leaves that intent queued for the get that follows.
        for (int i = 0; i < pager.getChildCount() && shadowOf(home).peekNextStartedActivity() == null; i++) {
            pager.getChildAt(i).performClick();
        }
        Intent banner = shadowOf(home).getNextStartedActivity();
        assertEquals(HomePageWebViewActivity.class.getName(), banner.getComponent().getClassName());
        assertTrue(banner.getStringExtra("link").startsWith("https://www.lending-app.example/"));

        home.findViewById(R.id.low_ll).performClick();
        assertEquals(HomePageWebViewActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.body).performClick();
        Intent loan = shadowOf(home).getNextStartedActivity();
        assertEquals(InvestDetailsActivity.class.getName(), loan.getComponent().getClassName());
        assertEquals("1", loan.getStringExtra("borrowId"));

        // Back from the loan, which other investors have bought out meanwhile: it can no longer be bought.
        Button buy = (Button) home.findViewById(R.id.btn_buy);
        assertTrue(buy.isEnabled());
        // Setting accountYes on the first loan in the stub's table makes it full. The pause and
        // resume that follow are what make the screen fetch the loan again.
        BonusTest.table("loans").get(0).put("accountYes", 100000);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        Screens.until(() -> "已满标".equals(buy.getText().toString()));
        assertFalse(buy.isEnabled());
    }
}
