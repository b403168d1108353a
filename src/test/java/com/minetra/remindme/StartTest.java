/*
 * Checks where the splash screen leads after its delay: to the intro tour when nobody is logged
 * in, and to MainActivity once a login is stored. splashThenWait lets two seconds of main-looper
 * time pass so the splash's timed step runs before the next started activity is read.
 */
package com.minetra.remindme;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    private Activity splashThenWait() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    @Test
    public void loggedOutLeadsToIntroTour() {
        nextStarted(splashThenWait(), IntroTour.class);
    }

    @Test
    public void storedLoginLeadsToMainActivity() {
        // A stored login needs only the name and the email address.
        logIn(new String[]{"Asha", "asha@mail.example"});
        nextStarted(splashThenWait(), MainActivity.class);
    }
}
