/*
 * Shows the splash layout, then after a fixed delay opens HomeActivity and finishes, so pressing
 * back from home does not return here.
 */
package com.brivotra.alahlyapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.brivotra.alahlyapp.R;

/**
 * Launcher screen: shows the club logo for a moment, then opens HomeActivity and finishes.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Delay in milliseconds: 1.5 seconds.
     */
    private static final int SPLASH_DELAY = 1500;

    private Handler handler = new Handler();

    private Runnable openHome = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        handler.postDelayed(openHome, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable keeps HomeActivity from opening after the splash has
        // already been left, for example by pressing back during the delay.
        handler.removeCallbacks(openHome);
        super.onDestroy();
    }
}
