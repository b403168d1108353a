/*
 * Shows the introduction layout, and its one button moves the user on to LoginActivity.
 */
package com.minetra.remindme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * First screen for a user who is not logged in: a short introduction, then the login screen.
 */
public class IntroTour extends AppCompatActivity {
    private Button btnGetStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introtour);
        btnGetStarted = (Button) findViewById(R.id.btnGetStarted);
        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iLogin = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(iLogin);
                // Finishing removes the tour from the back stack, so Back on the login screen
                // leaves the app instead of returning here.
                finish();
            }
        });
    }
}
