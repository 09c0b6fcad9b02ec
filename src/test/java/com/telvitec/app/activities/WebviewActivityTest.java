/*
 * Tests WebviewActivity as LoginActivity's forgot-password link opens it, running under
 * Robolectric directly with no sign-in. The intent the link starts is captured and reused to build
 * the web screen. The tests then call the screen's WebViewClient through shouldOverrideUrlLoading
 * to check that ordinary links load in place and that the intercept URL ends the screen, either by
 * just finishing or, after signup, by starting MainActivity in a new task.
 */
package com.telvitec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import com.telvitec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The forgot-password page, closed when it reaches the intercept URL. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    /** The page the forgot-password link opens, as LoginActivity starts it. */
    static Intent forgotPasswordIntent() {
        // Clicking the link on a real LoginActivity and taking its next started intent ties the
        // test to the extras Login actually sends.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.forgotPassword.performClick();
        return shadowOf(login).getNextStartedActivity();
    }

    static WebViewClient client(WebviewActivity activity) {
        return shadowOf(activity.webView).getWebViewClient();
    }

    @Test
    public void forgotPasswordLinkOpensThePageAndInterceptUrlClosesIt() {
        Intent intent = forgotPasswordIntent();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        String page = activity.getString(R.string.forgot_password_url);
        assertEquals(page, intent.getStringExtra("url"));
        assertEquals("Esqueci minha senha", activity.getSupportActionBar().getTitle());
        // What is loaded is the url extra with ?v=2&t=null appended, not the bare extra.
        assertEquals(page + "?v=2&t=null", shadowOf(activity.webView).getLastLoadedUrl());

        // A link inside the page loads in the same view; the intercept URL closes the screen.
        assertTrue(client(activity).shouldOverrideUrlLoading(activity.webView, page + "enviar/"));
        // Returning true means the client handled the link itself, and it did so by loading it in
        // the same view.
        assertEquals(page + "enviar/", shadowOf(activity.webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        client(activity).shouldOverrideUrlLoading(activity.webView, activity.getString(R.string.webview_intercept_url));
        assertTrue(activity.isFinishing());
        // Without fromSignup, reaching the intercept URL only finishes the screen and starts
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void interceptUrlAfterSignupOpensMainInANewTask() {
        Intent intent = forgotPasswordIntent().putExtra("fromSignup", true);
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();

        // A query string after the intercept URL still counts as reaching it.
        client(activity).shouldOverrideUrlLoading(activity.webView,
                activity.getString(R.string.webview_intercept_url) + "?ok=1");

        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // With both flags, the existing task is cleared and MainActivity starts as the root of a
        // new one, so back cannot return to the earlier screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(activity.isFinishing());
    }
}
