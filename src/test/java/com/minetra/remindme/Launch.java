/*
 * Starts the app the way a launcher would and prints where it lands. The launch intent's component
 * names the splash activity, which is built and run. After two seconds of main-looper time, the
 * activity the splash started is built from the intent it recorded, its pending work is drained,
 * and its class, title and visible texts are printed.
 */
package com.minetra.remindme;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): Robolectric, the app's host here, launches the manifest's launcher
 * activity, lets the splash pass and prints the screen the app lands on. Not part of the test run.
 */
public class Launch extends AppTest {

    /**
     * Turns the intent's component class name back into a class and runs that activity through
     * setup (create, start, resume), passing the intent so the activity reads its extras.
     */
    private Activity launch(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Activity splash = launch(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Robolectric only records the splash's startActivity intent, so the next screen has to be
        // built here from that intent.
        Activity screen = launch(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idle();
        System.out.println("\nScreen: " + screen.getClass().getName() + "\nTitle: " + screen.getTitle() + "\n"
                + texts(screen.getWindow().getDecorView()));
    }
}
