/*
 * Base of the Robolectric job tests. It holds one server for every test class and makes distinct
 * users on it. It writes sessions straight into preferences and drives the main looper until
 * replies posted from background threads arrive. A test typically calls newUser and logIn, starts
 * an activity, and then uses waitFor, waitForDialog or nextStarted to see what the screen did.
 */
package com.minetra.remindme;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the stand-in server, users made through it, and waiting for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        // The app runs on Android's VM, where Retrofit hands its callbacks to the main thread.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * Static, so every test and every subclass talks to one server; users stay on it between
     * tests, which is why each one gets a new email and phone.
     */
    protected static final StandInServer server = StandInServer.startOnce();
    /**
     * Seeded from the clock, so separate runs start numbering users from different values.
     */
    private static final AtomicInteger counter = new AtomicInteger((int) (System.currentTimeMillis() % 100000));

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new user on the server: {name, email, phone, password}. */
    protected String[] newUser(String name) {
        int n = counter.incrementAndGet();
        String[] user = {name, name.toLowerCase() + n + "@mail.example", String.valueOf(9000000000L + n), "secret1"};
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", "test");
        params.put("name", user[0]);
        params.put("emailid", user[1]);
        params.put("phone_number", user[2]);
        params.put("password", user[3]);
        params.put("gender", "Male");
        params.put("gcm_regid", "");
        // Fails the test at once if signup does not report success, so a clash over email or phone
        // shows up here and not in a later screen.
        assertEquals(1, new JSONParser().makeHttpRequest("https://api.example/remindme/android/set_user_signup.php", "POST", params).optInt("success"));
        return user;
    }

    protected void logIn(String[] user) {
        // Only preferences are written and no login request is sent, so screens opened afterwards
        // trust whatever session is stored.
        new UserSessionManager(context()).createUserLoginSession(user[0], user[1]);
    }

    /** Runs the main looper until the condition holds (replies come from other threads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds, each with a 20 ms sleep, give about ten seconds before the AssertionError.
        for (int i = 0; i < 500; i++) {
            // Idling first lets callbacks already posted to the main thread run before the
            // condition is checked.
            shadowOf(getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Waits until every AsyncTask queued so far has run and handed over its result: they run one after another. */
    protected void settle() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // The task does nothing itself; it only marks a place in the queue behind every task
        // started earlier.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }

            @Override
            protected void onPostExecute(Void none) {
                done.set(true);
            }
        }.execute();
        waitFor(done::get);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the given one started last, its class checked. */
    protected Intent nextStarted(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next one
        // in order, or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started", next != null);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** All texts shown in the view tree. */
    protected static String texts(View view) {
        // Views that are GONE or INVISIBLE, together with everything under them, add nothing.
        if (view == null || view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        // Buttons and EditTexts are TextViews too, so their text is included. Each text ends in a
        // newline, so a row with two labels gives, for example, Anil\nApproved\n.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    protected String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // When the latest dialog has been dismissed, the result is empty, so waitForDialog only
        // matches a dialog that is still showing.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    protected void waitForDialog(String text) throws Exception {
        waitFor(() -> dialogText().contains(text));
    }
}
