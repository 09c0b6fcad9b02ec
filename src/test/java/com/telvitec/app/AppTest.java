package com.telvitec.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;

import com.telvitec.app.interfaces.AuthAPIInterface;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.support.Requests;
import com.telvitec.stub.api.ApiServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the job tests: the API stand-in with its seed, a signed-in user, and waits for network answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PASSWORD = "senha123";
    protected ApiServer api;
    protected Context context;

    @Before
    public void startApi() throws ReflectiveOperationException {
        // LocalBroadcastManager keeps its instance in a static, which Robolectric's class loader keeps from test
        // to test: dropped here, so each test's receivers and contexts are its own, as in a fresh process.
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

    /** Waits for the activity to start another one and gives its class name. */
    public static String nextStarted(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
