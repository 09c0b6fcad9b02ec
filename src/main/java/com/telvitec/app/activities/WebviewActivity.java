/*
 * Shows a web page in a full-screen WebView, with the address, token and title taken from intent
 * extras. Links keep loading inside the same view until a URL containing the webview_intercept_url
 * string resource is reached; that URL closes the screen. When the screen was opened with
 * fromSignup, leaving it by that URL or by the home button first starts MainActivity in a fresh
 * task. The WebView's state is saved and restored along with the activity's.
 */
package com.telvitec.app.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.telvitec.app.R;

public class WebviewActivity extends AppCompatActivity {
    protected static String TAG = "WebviewActivity";
    boolean fromSignup = false;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Drawable homeIcon = getDrawable(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(homeIcon);

        // Without extras there is no URL to load, so the screen closes before any view is created.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        this.fromSignup = extras.getBoolean("fromSignup", false);
        String title = extras.getString("title", "Amor Em Cristo");
        getSupportActionBar().setTitle(title);

        // Query parameters are appended with a leading question mark, so the given url is expected
        // to have no query string of its own; for example, url page with token abc gives
        // page?v=2&t=abc.
        String url = extras.getString("url") + "?v=2" + "&t=" + extras.getString("token");

        Log.d(TAG, "onCreate: url ->" + extras.getString("url"));
        Log.d(TAG, "onCreate: fromSignup ->" + fromSignup);

        webView = new WebView(this);
        setContentView(webView);
        // Clears cache, form data and history so each opening starts from a fresh load.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains(getString(R.string.webview_intercept_url))) {
                    // Before finishing this activity we need to go back to the main activity
                    // But if this was opened from the SignupActivity, we init the MainActivity
                    if (
                            fromSignup) {
                        Intent intent = new Intent(WebviewActivity.this, MainActivity.class);
                        // NEW_TASK combined with CLEAR_TASK removes the existing back stack, so
                        // MainActivity becomes the only screen in the task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                    finish();
                    return true;
                }
                // Any other URL loads in this same WebView instead of an external browser;
                // returning true tells the WebView the load was handled here.
                view.loadUrl(url);

                return true;
            }

        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (fromSignup) {
                    Intent intent = new Intent(WebviewActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
                onBackPressed();
                break;
            }
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's back/forward history in the bundle so onRestoreInstanceState can
        // rebuild it after recreation.
        webView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }

}
