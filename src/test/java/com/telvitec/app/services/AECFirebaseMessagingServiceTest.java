/*
 * Exercises AECFirebaseMessagingService and SplashActivity with push data. push builds a push's
 * data map with every value as a string. deliver creates the service under Robolectric and hands
 * it a RemoteMessage that holds that data plus a notification built from the push's title and
 * body; ChatFragmentTest reuses both helpers. The tests check that a push becomes a system
 * notification in a channel named after its type, and that the notification opens the screen for
 * that type. They also check that update_user pushes rewrite the stored AuthModel, that a
 * CONFIG_STATE message refreshes the stored certificate, that new tokens are saved, and that
 * Splash routes a push passed to it as intent extras.
 */
package com.telvitec.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.telvitec.app.AppTest;
import com.telvitec.app.R;
import com.telvitec.app.TelviTecApplication;
import com.telvitec.app.activities.ChatActivity;
import com.telvitec.app.activities.MainActivity;
import com.telvitec.app.activities.ProfileActivity;
import com.telvitec.app.activities.SplashActivity;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.models.NotificationModel;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

/** Pushes handed to the app's messaging service, and the splash screen opened from one. */
public class AECFirebaseMessagingServiceTest extends AppTest {

    /** A push's data as the API sends it: every field as a string, for the service or as Splash's extras. */
    public static Map<String, String> push(String type, int from, String username, int level, String content) {
        Map<String, String> data = new HashMap<>();
        // push_id is 900 plus the sender id, so sender 2 gets 902, the id looked up in the chat
        // test; the sender id also fills from_user_id and message_sender_id, while the other
        // fields are fixed.
        String[][] fields = {{"id", "900"}, {"push_id", String.valueOf(900 + from)}, {"type", type},
                {"title", "Novidade de " + username}, {"body", content}, {"date", "01/01/2024 10:00"},
                {"is_read", "false"}, {"from_user_id", String.valueOf(from)}, {"to_user_id", "1"},
                {"gender", "1"}, {"photos_count", "2"}, {"pic_url", "https://api.v2.datingapp.example/media/placeholder.png"},
                {"username", username}, {"level", String.valueOf(level)}, {"flag_registering", "0"},
                {"state_id", "25"}, {"city_id", "2501"}, {"message_id", "950"}, {"message_sender_id", String.valueOf(from)},
                {"message_content", content}, {"message_date", "01/01/2024 10:00"},
                {"message_was_sent", "false"}, {"message_was_read", "false"}};
        // Callers change single fields afterwards with put, which replaces the value under that
        // key.
        for (String[] field : fields) data.put(field[0], field[1]);
        return data;
    }

    /** Hands the push to the app's service as the push service delivers it. */
    public static void deliver(Map<String, String> data) {
        // Each call builds a fresh service and calls onMessageReceived directly, so nothing
        // carries over in the service object between deliveries; "x" only fills the builder's
        // required recipient argument.
        Robolectric.buildService(AECFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("x").setData(data).setNotification(data.get("title"), data.get("body")).build());
    }

    ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static int badge(MainActivity main) {
        // getBadge returns null once the badge has been removed, so this throws if called then;
        // callers use it only while a badge exists.
        return ((BottomNavigationView) main.findViewById(R.id.main_nav)).getBadge(R.id.main_nav_notifications).getNumber();
    }

    /** The screen a system notification opens when tapped. */
    public static Intent opens(Notification notification) {
        // Robolectric's shadow of the PendingIntent keeps the Intent it was created with, so the
        // target screen is read without firing the notification.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushBecomesASystemNotificationInItsChannel() throws Exception {
        signIn("ana@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The badge starts at 2, and the favourite push below raises it to 3.
        assertEquals(2, badge(main));

        deliver(push("favorite", 2, "bruno", 6, "Veja o perfil de bruno"));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = notifications().getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("favorite", shown.get(0).getChannelId());
        // The channel is created under the push type's name.
        assertNotNull(context.getSystemService(NotificationManager.class).getNotificationChannel("favorite"));
        assertEquals("Veja o perfil de bruno", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ProfileActivity.class.getName(), opens(shown.get(0)).getComponent().getClassName());
        assertEquals(2, opens(shown.get(0)).getIntExtra("user_id", 0));
        assertEquals(3, badge(main));
    }

    @Test
    public void chatPushesOpenTheChatAndAreQuietWhileChatting() throws Exception {
        signIn("ana@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        deliver(push("chat", 2, "bruno", 6, "Oi!"));
        deliver(push("chat", 3, "carla", 6, "Oi Ana!"));
        shadowOf(Looper.getMainLooper()).idle();
        // 902 is the push_id built for sender 2.
        Intent chat = opens(notifications().getNotification(902));
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Integer.valueOf(2), ((NotificationModel) chat.getSerializableExtra("notification")).getFromUserId());
        // The two chat pushes leave the badge at 2, while the visit push below raises it to 3.
        assertEquals(2, badge(main));

        // Marks user 3 as the user being chatted with, through the application singleton.
        TelviTecApplication.getInstance().setChattingUserId(3);
        deliver(push("visit", 4, "diego", 4, "Veja o perfil de diego"));
        shadowOf(Looper.getMainLooper()).idle();
        // After the visit push, with the chatting user set, the manager holds two notifications in
        // all.
        assertEquals(2, notifications().getAllNotifications().size());
        assertEquals(3, badge(main));
    }

    @Test
    public void updateUserSavesTheUserAndMainsBannerFollows() throws Exception {
        signIn("ana@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_premium).getVisibility());
        Map<String, String> update = push("update_user", 1, "ana", 6, "Você é PREMIUM!");
        // Besides the push's level, the update changes the photo count and gender and adds a
        // password. After delivery, the stored level and count are updated, no password key is
        // kept in AEC_AUTH, and Main swaps the premium banner for the already-premium one.
        update.put("photos_count", "3");
        update.put("gender", "0");
        update.put("password", "novaSenha123");

        deliver(update);
        shadowOf(Looper.getMainLooper()).idle();
        AuthModel ana = new AuthModel().load(context);
        assertEquals(6, ana.getLevel().intValue());
        assertEquals(3, ana.getPhotosCount().intValue());
        assertFalse(context.getSharedPreferences("AEC_AUTH", Context.MODE_PRIVATE).contains("password"));
        assertEquals(View.GONE, main.findViewById(R.id.banner_premium).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_already_premium).getVisibility());
    }

    @Test
    public void configStateRefreshesTheCertificateAndNewTokensAreSaved() throws Exception {
        // Seeds an outdated certificate value, so a refresh can be told apart; the message below
        // carries only CONFIG_STATE and no notification.
        context.getSharedPreferences("@aec_remote_config", Context.MODE_PRIVATE).edit().putString("ssl_crt", "velho").commit();
        Map<String, String> config = new HashMap<>();
        config.put("CONFIG_STATE", "1");
        AECFirebaseMessagingService service = Robolectric.buildService(AECFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("x").setData(config).build());
        shadowOf(Looper.getMainLooper()).idle();
        try (InputStream bundled = context.getResources().openRawResource(R.raw.api_v2_telvitec_com)) {
            // The bundled file is compared with carriage returns removed and both sides trimmed,
            // so line endings and edge whitespace do not matter.
            assertEquals(new String(bundled.readAllBytes(), StandardCharsets.UTF_8).replace("\r", "").trim(), context
                    .getSharedPreferences("@aec_remote_config", Context.MODE_PRIVATE).getString("ssl_crt", null).trim());
        }

        // A new token passed to onNewToken can be read back through AuthModel.loadFirebaseToken.
        service.onNewToken("token-novo");
        assertEquals("token-novo", AuthModel.loadFirebaseToken(context));
    }

    @Test
    public void splashOpenedFromAPushOpensChatOrProfileOrAppliesUpdateUser() throws Exception {
        signIn("ana@example.com");
        grantLocation();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                extras(push("chat", 2, "bruno", 6, "Oi!"))).setup().get();
        // Splash starts the push's target screen first and MainActivity after it; nextStarted
        // reads that second start.
        Intent chat = shadowOf(splash).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
        assertEquals("bruno", ((NotificationModel) chat.getSerializableExtra("notification")).getUsername());

        splash = Robolectric.buildActivity(SplashActivity.class, extras(push("visit", 4, "diego", 4, "Veja"))).setup().get();
        Intent profile = shadowOf(splash).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(4, profile.getIntExtra("user_id", 0));
        assertEquals("visit", profile.getStringExtra("notification_type"));
        assertEquals(MainActivity.class.getName(), nextStarted(splash));

        Map<String, String> update = push("update_user", 1, "ana", 6, "Você é PREMIUM!");
        update.put("photos_count", "3");
        splash = Robolectric.buildActivity(SplashActivity.class, extras(update)).setup().get();
        // An update_user push opened in Splash starts only Main, after storing the new level and
        // photo count.
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
        assertEquals(6, new AuthModel().load(context).getLevel().intValue());
        assertEquals(3, new AuthModel().load(context).getPhotosCount().intValue());
    }

    Intent extras(Map<String, String> data) {
        Intent intent = new Intent(context, SplashActivity.class);
        // Each entry goes in through putExtra with a String value, so Splash sees every field as a
        // string, matching the push data.
        data.forEach(intent::putExtra);
        return intent;
    }
}
