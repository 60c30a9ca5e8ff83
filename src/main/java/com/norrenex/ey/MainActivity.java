/*
 * Hosts a WebView whose start address is built once, from a string resource and a Firebase Remote
 * Config value, and then kept in Setting. Pages open inside the same WebView, except a URL
 * containing GAME_URL_MARKER, which replaces this task with MonkeyActivity. Load errors and lost
 * connectivity show the noInternet overlay. Its try-again button and every finished page go
 * through checkError and checkConnection, which also re-enable the button. isError is the state
 * shared between the WebView callbacks and the retry path.
 */
package com.norrenex.ey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrenex.ey.game.MonkeyActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class MainActivity extends AppCompatActivity {
    /**
     * Matched anywhere in the URL with contains, not only in the host or path.
     */
    public static final String GAME_URL_MARKER = "goodgame";
    public static final String URL_PROTOCOL = "https://";
    WebView browser;
    FirebaseRemoteConfig firebaseRemoteConfigurations;
    private TextView btnTryAgain;
    private View noInternet;
    /**
     * Set by onReceivedError and cleared in checkError once a reload is started.
     */
    private boolean isError;
    private ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);
        // Firebase must be initialised before FirebaseRemoteConfig.getInstance is called on the
        // next line.
        FirebaseApp.initializeApp(getApplicationContext());
        firebaseRemoteConfigurations = FirebaseRemoteConfig.getInstance();
        btnTryAgain = findViewById(R.id.tryAgain);
        noInternet = findViewById(R.id.noInternetLayout);
        browser = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progress);

        // JavaScript and DOM storage are on for the loaded site, while access to local files stays
        // off.
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setAllowFileAccess(false);
        browser.getSettings().setDomStorageEnabled(true);

        browser.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A game URL starts MonkeyActivity. NEW_TASK with CLEAR_TASK removes this activity
                // from the task, so Back does not lead back to the WebView.
                if (url.contains(GAME_URL_MARKER)) {
                    Intent intent = new Intent(MainActivity.this, MonkeyActivity.class);
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    return false; // let the WebView load the URL itself
                }
                // Any other link is loaded by hand in the same view, and returning true tells the
                // WebView not to load it again.
                progressBar.setVisibility(View.GONE);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Marking the error makes the next try-again reload the page even if the device
                // reports being online.
                isError = true;
                btnTryAgain.setClickable(true);
                noInternet.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Posting defers the connectivity check until after the WebView finishes its
                // current callback. If the device is online it hides the overlay, including after
                // an error.
                browser.post(new Runnable() {
                    @Override
                    public void run() {
                        checkConnection();
                    }
                });
            }

        });

        // From Lollipop, third-party cookies must be allowed per WebView. Older versions only have
        // the global accept switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(browser, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }
        loadURL();
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled until checkConnection, onPageFinished or onReceivedError
                // makes it clickable again, so repeated taps cannot queue several reloads.
                btnTryAgain.setClickable(false);
                checkError();
            }
        });
        // Giving the overlay a click listener makes it clickable, so taps on it stop there instead
        // of reaching the page underneath.
        noInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Uses the cached URL when there is one. Otherwise it fetches Remote Config first and loads
     * whatever was stored after the fetch.
     */
    private void loadURL() {
        String url = Setting.getURL(getApplicationContext());
        // Setting.getURL returns "" when nothing is stored, so the empty check is the case that
        // actually triggers the fetch.
        if (url == null || url.isEmpty()) {
            // A cache expiration of 0 forces a network fetch instead of using cached config
            // values.
            firebaseRemoteConfigurations.fetch(0).addOnCompleteListener(this, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        firebaseRemoteConfigurations.activateFetched();
                        String url = URL_PROTOCOL + getString(R.string.uuu) + firebaseRemoteConfigurations.getString("uuu");
                        Setting.setURL(getApplicationContext(), url);
                    } else {
                        // On failure nothing is stored, so the load below uses "" from Setting.
                        Toast.makeText(getApplicationContext(), task.getException().getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Runs after both outcomes, reading back what setURL just committed.
                    browser.loadUrl(Setting.getURL(getApplicationContext()));
                }
            });
        } else {
            browser.loadUrl(url);
        }
    }


    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A connection that is still being set up also counts as online.
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }

    public void checkError() {
        // After a recorded error the page is reloaded without checking the network. Otherwise it
        // is reloaded only when the device is online.
        if (isError || isOnline()) {
            isError = false;
            // Reloads the WebView's current URL. The button stays disabled until that load
            // finishes or fails.
            browser.loadUrl(browser.getUrl());
        } else {
            // Offline with no error: only the overlay and input mode are refreshed.
            checkConnection();
        }
    }


    public void checkConnection() {
        if (isOnline()) {
            noInternet.setVisibility(View.GONE);//View not visible.
            // With the overlay hidden, the window resizes for the keyboard. With it shown, the
            // window pans instead.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            noInternet.setVisibility(View.VISIBLE);//View visible.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        btnTryAgain.setClickable(true);
    }

    @Override
    public void onBackPressed() {
        // Intercepts the Android back button
        if (browser.canGoBack()) {
            // Walks back through WebView history first and leaves the activity only when there is
            // none.
            browser.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
