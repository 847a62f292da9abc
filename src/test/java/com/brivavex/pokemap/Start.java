/*
 * Resolves the launcher activity through the package manager at run time, so it follows whatever
 * the manifest declares. It then prints a text view of that first screen.
 */
package com.brivavex.pokemap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.bwaldvogel.mongo.MongoServer;
import mongoserver.FindsServer;

/**
 * The start, the host's part under Robolectric: starts the finds-server stand-in, lets Robolectric
 * create the app from the manifest, launches the launcher activity and prints its visible buttons.
 * Not part of the test run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Shut down in finally, so the server stops even if launching the activity throws.
        MongoServer server = FindsServer.start("pokemap_db", "pokemap", "PASSWORD_PLACEHOLDER");
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The class name from the intent is loaded and checked to be an Activity subclass.
            // asSubclass throws ClassCastException otherwise.
            Class<? extends Activity> activityClass =
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume and makes it visible, so
            // its views can report isShown as true.
            Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
            System.out.println("App: " + app.getClass().getSimpleName() + ", screen: " + activityClass.getSimpleName());
            print(activity.getWindow().getDecorView());
        } finally {
            server.shutdownNow();
        }
    }

    /**
     * Walks the view tree depth first and prints only buttons that are shown, meaning visible with
     * all their ancestors visible. Hidden buttons are skipped without output.
     */
    private static void print(View view) {
        if (view instanceof Button && view.isShown()) {
            System.out.println("[" + ((Button) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
