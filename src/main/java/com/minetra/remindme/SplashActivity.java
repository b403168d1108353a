/*
 * Shows an animated logo and a progress bar for two seconds, then opens MainActivity if
 * UserSessionManager reports a logged-in user and IntroTour otherwise. A background thread
 * advances the bar while a main-thread Handler does the navigation after SPLASH_DISPLAY_LENGHT.
 * The thread's loop checks isFinishing, so it stops once the splash has been closed.
 */
package com.minetra.remindme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class SplashActivity extends Activity {

    private final int SPLASH_DISPLAY_LENGHT = 2000;
    ProgressBar prbarnormal;
    private int progress = 0;

    UserSessionManager session;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Sets the window's pixel format to 32-bit RGBA once the window is attached.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    /**
     * Called when the activity is first created.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        session = new UserSessionManager(getApplicationContext());
        StartAnimations();


        prbarnormal = (ProgressBar) findViewById(R.id.progressBar1);

        // Steps progress up to 1000 about every 100 ms, which would take roughly 100 s. Navigation
        // happens after 2 s, so the bar is near 20 by then, and the splash finishes, which stops it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (progress < 1000 && !isFinishing()) {
                    try {
                        // Waiting on the Runnable's own monitor acts as a 100 ms pause, since
                        // nothing ever calls notify on it; any interruption is ignored and the
                        // loop simply continues.
                        synchronized (this) {
                            this.wait(100);
                        }
                    } catch (Exception e) {

                    }
                    progress = progress + 1;
                    prbarnormal.setProgress(progress);
                }
            }
        }).start();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Pushes the counter's current value to the bar once more before leaving.
                prbarnormal.setProgress(progress);
                if (session.isUserLoggedIn()) {
                    // Starting MainActivity
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(i);
                } else {
                    // start introtour
                    Intent i = new Intent(getApplicationContext(), IntroTour.class);
                    startActivity(i);
                }
                // Back from the next screen leaves the app instead of returning to the splash.
                finish();
            }
        }, SPLASH_DISPLAY_LENGHT);
    }

    private void StartAnimations() {
        Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.activity_slidein_from_bottom);
        anim1.reset();
        Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        anim2.reset();

        ImageView iv = (ImageView) findViewById(R.id.splash_logo);
        iv.clearAnimation();
        // Passing false lets each animation keep its own interpolator; the slide-in and zoom run
        // together on the logo.
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(anim1);
        animSet.addAnimation(anim2);
        iv.startAnimation(animSet);
    }
}
