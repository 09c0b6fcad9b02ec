package com.telvitec.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telvitec.app.activities.MainActivity;
import com.telvitec.app.interfaces.AuthAPIInterface;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.support.Requests;
import com.telvitec.stub.api.ApiServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Base of the tests: the API stand-in with its seed, a signed-in user, and waits for network answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PASSWORD = "senha123";
    protected ApiServer api;
    protected Context context;

    @Before
    public void startApi() throws ReflectiveOperationException {
        // LocalBroadcastManager and Glide keep their instance in a static, which Robolectric's class loader keeps
        // from test to test: dropped here, so each test's receivers and contexts are its own, as in a fresh process.
        Glide.tearDown();
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        api = ApiServer.start();
        api.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /** Logs in through the app's own API client and stores the user as LoginActivity does. */
    protected AuthModel signIn(String email) throws Exception {
        AuthModel user = new Requests(context).client.create(AuthAPIInterface.class)
                .login(new AuthModel(email, PASSWORD, null)).execute().body();
        user.save(context);
        return user;
    }

    /** The user as the API stand-in now keeps it, read through the app's client with the user's token. */
    protected AuthModel onServer(AuthModel user) throws Exception {
        return new Requests(context).client.create(AuthAPIInterface.class)
                .loginToken(user.getAuthHeader(context)).execute().body();
    }

    /** The stand-in's store: while a test holds its lock, the stand-in answers nothing. */
    protected Object apiStore() throws ReflectiveOperationException {
        Field store = ApiServer.class.getDeclaredField("store");
        store.setAccessible(true);
        return store.get(api);
    }

    /** A client for the API whose every call the interceptor answers, in place of a screen's requestBuilder. */
    public static Retrofit answering(Interceptor interceptor) {
        return new Retrofit.Builder().baseUrl(BuildConfig.api_url).addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder().addInterceptor(interceptor).build()).build();
    }

    protected void grantLocation() {
        shadowOf(TelviTecApplication.getInstance()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Runs the main looper, where Retrofit answers arrive, until the condition holds (at most 10 s). */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Like waitUntil, the clock moving on 100 ms a step: for delayed work (Picasso's batches, delayed dialogs). */
    public static void waitAdvancing(BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Waits (the clock moving on) for the activity to start another one and gives its intent. */
    public static Intent started(Activity activity) {
        waitAdvancing(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the activity to start another one and gives its class name. */
    public static String nextStarted(Activity activity) {
        return started(activity).getComponent().getClassName();
    }

    /** Main with the given page of its bottom navigation selected. */
    public static MainActivity mainOn(int item) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.<BottomNavigationView>findViewById(R.id.main_nav).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Measures and lays out the view 480 px wide and 4000 px high, so its list rows or pages exist. */
    public static <V extends View> V laidOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        return view;
    }

    /** The latest dialog; the app builds its dialogs with MaterialDialog. */
    public static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** The latest dialog's title, or null when no dialog has been shown. */
    public static String dialogTitle() {
        return dialog() == null ? null : dialog().getTitleView().getText().toString();
    }

    /** The latest dialog's text. */
    public static String dialogContent() {
        return dialog().getContentView().getText().toString();
    }
}
