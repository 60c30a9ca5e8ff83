/*
 * Launch screen that records an app activation with the Facebook app-events logger and immediately
 * hands over to MainActivity without a transition. Calling finish removes it from the back stack,
 * so Back from MainActivity exits instead of returning here.
 */
package com.norrenex.ey;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.appevents.AppEventsLogger;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppEventsLogger.activateApp(getApplicationContext());
        Intent i = new Intent(this, MainActivity.class);

// open without transition animation
        i.setFlags(
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        finish();
    }
}
