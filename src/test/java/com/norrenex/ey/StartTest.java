/*
 * Follows the app's launch chain in one test. The launcher intent resolves to SplashActivity,
 * which starts MainActivity and finishes. MainActivity, built from that very intent, then loads an
 * address beginning with URL_PROTOCOL and the uuu string, and saves that same address.
 */
package com.norrenex.ey;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start under Robolectric: the launcher intent, the splash, the web screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensSplashWhichOpensWebScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Compared exactly, so any flag besides FLAG_ACTIVITY_NO_ANIMATION on the intent fails the
        // test.
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, next.getFlags());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets the startup work posted to the main looper run before the loaded address is read.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl();
        // Prints the loaded address to the test output.
        System.out.println("MainActivity loaded " + url);
        assertTrue(url, url.startsWith(MainActivity.URL_PROTOCOL + main.getString(R.string.uuu)));
        assertEquals(url, Setting.getURL(main));
    }
}
