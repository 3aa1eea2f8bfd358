package hzzc.jucai.app;

import android.app.Activity;
import android.app.TabActivity;

import hzzc.jucai.app.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): the stub server up, StartActivity launched as the launcher intent
 * does, each screen it starts followed (the intro's start button tapped) until none starts another; prints the screen shown and its
 * visible texts. Run with: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Screens.serverUp();
        Activity shown = Screens.launch();
        Screens.settle(2000);
        while (true) {
            if (shown instanceof WelcomeActivity) {
                shown.findViewById(R.id.btn_start).performClick();
            }
            if (shadowOf(shown).peekNextStartedActivity() == null) {
                break;
            }
            shown = Screens.next(shown);
            Screens.settle(3000);
        }
        if (shown instanceof TabActivity) {
            System.out.println("Screen: " + shown.getClass().getName() + Screens.texts(shown.getWindow().getDecorView()));
            shown = Screens.tab((TabActivity) shown);
            Screens.settle(3000);
        }
        System.out.println("Screen: " + shown.getClass().getName());
        for (String text : Screens.texts(shown.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
