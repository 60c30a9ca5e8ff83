/*
 * Drives MainActivity under Robolectric and checks which address its WebView loads: either the
 * saved setting or a value fetched through FirebaseRemoteConfig. It also checks how the activity
 * handles links, page errors, the try-again view and Back. start builds and resumes a fresh
 * activity and drains the main looper, and the WebView's shadow records loads and history without
 * fetching anything. The Remote Config source is a JVM-wide system property, which restoreSource
 * puts back after each test.
 */
package com.norrenex.ey;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.norrenex.ey.game.MonkeyActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screen's address, its links, connection trouble and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String A = "http://localhost:8080/a", B = "http://localhost:8080/b";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Read when JUnit creates the instance, which it does once per test method, so each test
     * restores the value that was set before it ran.
     */
    private final String source = System.getProperty(FirebaseRemoteConfig.SOURCE_PROPERTY);
    private MainActivity activity;
    private WebView web;
    private ShadowWebView shadowWeb;

    @After
    public void restoreSource() {
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, source);
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the activity posted to the paused main looper during startup, so any load
        // that follows startup has happened before an assertion reads it.
        shadowOf(Looper.getMainLooper()).idle();
        web = activity.findViewById(R.id.webView);
        shadowWeb = shadowOf(web);
    }

    private int noInternetVisibility() {
        return activity.findViewById(R.id.noInternetLayout).getVisibility();
    }

    private void goOffline() {
        // With no active network, the tests below show the activity treating the device as
        // offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void savedAddressIsLoadedWithNoFileAccess() {
        Setting.setURL(RuntimeEnvironment.getApplication(), A);
        start();
        assertEquals(A, shadowWeb.getLastLoadedUrl());
        assertFalse(web.getSettings().getAllowFileAccess());
    }

    @Test
    public void fetchedValueIsBuiltIntoAddressSavedAndLoaded() throws Exception {
        File values = folder.newFile("values.properties");
        Files.write(values.toPath(), "uuu=page.html\n".getBytes("UTF-8"));
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, values.toURI().toString());
        start();
        String expected = "https://" + activity.getString(R.string.uuu) + "page.html";
        assertEquals(expected, Setting.getURL(activity));
        assertEquals(expected, shadowWeb.getLastLoadedUrl());
    }

    @Test
    public void failedFetchShowsItsMessageAndLoadsSavedAddress() {
        // A relative file URL that names no file, so the stub's fetch fails with an IOException
        // whose message holds this source text.
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, "file:missing.properties");
        start();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("missing.properties"));
        // Nothing was saved in this fresh application, so the saved address the activity falls
        // back to is the empty string.
        assertEquals("", shadowWeb.getLastLoadedUrl());
    }

    @Test
    public void gameLinkOpensSlotGameOtherLinksLoadInWebView() {
        start();
        WebViewClient client = shadowWeb.getWebViewClient();
        client.shouldOverrideUrlLoading(web, "http://localhost:8080/goodgame");
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(MonkeyActivity.class.getName(), game.getComponent().getClassName());
        // Masking with both flags checks that they are set and ignores any other flag the intent
        // carries.
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(task, game.getFlags() & task);

        // Any other link returns true, meaning the activity loads it itself, hides the progress
        // view and starts no activity.
        assertTrue(client.shouldOverrideUrlLoading(web, B));
        assertEquals(B, shadowWeb.getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pageErrorShowsNoInternetFinishedPageFollowsConnection() {
        start();
        WebViewClient client = shadowWeb.getWebViewClient();
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "down", A);
        assertEquals(View.VISIBLE, noInternetVisibility());
        client.onPageFinished(web, A);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, noInternetVisibility());
        goOffline();
        client.onPageFinished(web, A);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, noInternetVisibility());
    }

    @Test
    public void tryAgainReloadsAfterErrorOrWhenOnlineElseChecksConnection() {
        start();
        View tryAgain = activity.findViewById(R.id.tryAgain);
        shadowWeb.pushEntryToHistory(A);
        shadowWeb.pushEntryToHistory(B);
        shadowWeb.pushEntryToHistory("http://localhost:8080/c");
        // History is A, B, c, and goBack moves to B; while online, the click loads that current
        // entry.
        web.goBack();
        tryAgain.performClick();
        assertEquals(B, shadowWeb.getLastLoadedUrl());

        goOffline();
        web.goBack();
        // Offline with no error, the click only shows the no-internet view: the last load stays B,
        // though history is now at A.
        tryAgain.performClick();
        assertEquals(B, shadowWeb.getLastLoadedUrl());
        assertEquals(View.VISIBLE, noInternetVisibility());

        shadowWeb.getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "down", A);
        // After an error, the click loads the current entry, A, even while offline.
        tryAgain.performClick();
        assertEquals(A, shadowWeb.getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInHistoryElseLeaves() {
        start();
        shadowWeb.pushEntryToHistory(A);
        shadowWeb.pushEntryToHistory(B);
        pressBack();
        assertEquals(A, web.getUrl());
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    private void pressBack() {
        // Both halves are sent because the framework's Activity acts on Back at key up, and only
        // after a tracked key down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
