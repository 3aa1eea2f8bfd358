/*
 * Keeps one process-wide App, created on the first getInstance call, which records every activity
 * passed to addActivity in the order they arrive.
 */
package hzzc.jucai.app.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Activity栈: screens push themselves here when they are created.
 */
public class App {

    private static App instance;

    private final List<Activity> activities = new LinkedList<Activity>();

    private App() {
    }

    /**
     * Synchronized, so two threads making the first call at the same time still share one
     * instance.
     */
    public static synchronized App getInstance() {
        if (instance == null) {
            instance = new App();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }
}
