/*
 * Stores the application context in a static field when the process starts, so getStaticContext
 * returns null only before onCreate has run.
 */
package hzzc.jucai.app.utils.app;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口 (the manifest's application class): keeps the application context for code that has
 * no Context of its own.
 */
public class AppConfig extends Application {

    private static Context staticContext;

    @Override
    public void onCreate() {
        super.onCreate();
        staticContext = getApplicationContext();
    }

    public static Context getStaticContext() {
        return staticContext;
    }
}
