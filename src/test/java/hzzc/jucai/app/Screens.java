/*
 * Harness shared by the screen tests: it restarts the stub server, grants permissions, seeds a
 * login, and drives Robolectric's paused main looper by polling until a condition holds.
 * Navigation follows what each activity started. next takes the last started intent and builds
 * that activity with setup; tab does the same for a TabHost's current tab. texts flattens a view
 * tree into its visible strings for assertions. Tests call serverUp first, then allowStorage and
 * loggedIn as they need, before building any activity.
 */
package hzzc.jucai.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import hzzc.jucai.app.ui.activity.MainTabActivity;
import hzzc.jucai.app.ui.activity.StartActivity;
import hzzc.jucai.app.utils.ReClick;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Runs the app's screens the way the system would: the stub server up, the main looper run while
 * the server answers, each started activity created from the intent its caller sent.
 */
public final class Screens {

    /**
     * Only static helpers; no instances.
     */
    private Screens() {
    }

    /**
     * Starts the stub server with its seed state, for an app that starts anew: no tap taken yet,
     * and activities that the manifest doesn't declare refused as the system refuses them.
     */
    public static void serverUp() throws Exception {
        // Stopping before starting gives each test the seed state, even if an earlier test left
        // the server running.
        StubServer.stop();
        StubServer.start();
        // With checking on, an intent that resolves to no declared activity makes startActivity
        // throw, so deviceApp must register any outside app a flow opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickGuardPassed();
    }

    /**
     * The user waits before the next tap, long enough for the app's double-tap guard (ReClick) to
     * take it. The guard reads the real clock, which Robolectric's clock doesn't move and whose pace
     * depends on the machine, so its last accepted tap is put long in the past.
     */
    public static void clickGuardPassed() {
        // Zero puts the last tap at the epoch, so any current time exceeds the guard's interval.
        // The field name must match ReClick's static field, or the reflection fails at run time.
        ReflectionHelpers.setStaticField(ReClick.class, "lastClickTime", 0L);
    }

    /** The device has the app, answering the action (for the data type, when given), as a phone's gallery, camera and installer do. */
    public static void deviceApp(String pkg, String action, String type) throws Exception {
        // The two-argument constructor declares a MIME type and throws MalformedMimeTypeException
        // on a bad one, which is why the method throws Exception.
        IntentFilter filter = type == null ? new IntentFilter(action) : new IntentFilter(action, type);
        // Implicit activity starts carry the DEFAULT category, and a filter without it doesn't
        // match them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The action doubles as the class name; it only needs to name a component unique within
        // the package.
        ComponentName app = new ComponentName(pkg, action);
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        apps.addActivityIfNotPresent(app);
        apps.addIntentFilterForActivity(app, filter);
    }

    /** Launches StartActivity as the launcher does, the user having allowed reading storage. */
    public static StartActivity launch() {
        allowStorage();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("hzzc.jucai.app", StartActivity.class.getName());
        return Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
    }

    /** The user allows the app to read storage when the screens ask. */
    public static void allowStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The seeded user logged in, as LoginActivity stores a login in USER_INFO. */
    public static SharedPreferences loggedIn(String userId) {
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        // The token is "t" plus the id plus "-seed", so "1001" gives "t1001-seed", the form the
        // stub's seeded tokens take. commit writes at once, so an activity built next reads the
        // login.
        user.edit().putString("USER_ID", userId).putString("TOKEN", "t" + userId + "-seed").putString("LOGINSTATUS", "1").commit();
        return user;
    }

    /** Changes a stub server setting through its stub-only URL. */
    public static void stubSetting(String query) throws Exception {
        // Opening the stream sends the request; the reply is ignored and the stream is closed.
        InputStream in = new URL("http://127.0.0.1/stub/settings?" + query).openStream();
        in.close();
    }

    /** The user presses and releases the back key on the screen. */
    public static void pressBack(Activity screen) {
        // Both down and up are sent, because an activity may handle back on either.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses the real clock, not Robolectric's paused one, because the stub server
        // answers on real threads. Ten seconds is 10_000_000_000 ns.
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // idle runs the tasks already due without moving the paused clock forward.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("the screen did not settle");
            }
            // The sleep gives server threads time to answer. A condition that is already true
            // returns after one idle pass.
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for the given time, as a user waits for a screen to settle. */
    public static void settle(long millis) throws InterruptedException {
        // Millis become nanos: 500 gives 500_000_000. Zero runs no pass at all.
        long end = System.nanoTime() + millis * 1_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Creates and resumes the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        // This removes the intent from Robolectric's queue, so each call sees the next one. Waits
        // elsewhere use peek to leave it in place.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return (T) create(intent);
    }

    private static Activity create(Intent intent) {
        try {
            // Only explicit intents work: an intent without a component gives a
            // NullPointerException here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, resume and visible, as a real launch
            // would.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Creates and resumes the activity of the tab host's current tab from the tab's intent, as the
     * platform's TabHost does (Robolectric's TabHost records tab intents without starting them).
     */
    public static Activity tab(TabActivity host) {
        TabHost.TabSpec spec = shadowOf(host.getTabHost()).getCurrentTabSpec();
        return create(shadowOf(spec).getContentAsIntent());
    }

    /** Taps the main screen's Mine button and gives the tab it opens. */
    public static Activity mineTab(MainTabActivity main) {
        // Clicking the radio button switches the current tab, so tab() builds the Mine activity.
        main.findViewById(R.id.radio_userinfo).performClick();
        return tab(main);
    }

    /** The texts of the shown text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that isn't visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. Buttons and edit fields are TextViews too, so their labels
        // count. The walk is depth-first, each parent before its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
