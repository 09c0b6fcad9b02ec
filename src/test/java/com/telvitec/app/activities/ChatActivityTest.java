/*
 * Tests ChatActivity opened with the chat list's extras: loading the history, sending, partner
 * pushes and the premium redirect. A sent message appears at once with a sending icon. The API
 * answer then shows its date and sent icon, and a local broadcast carries the message and partner.
 * Pushes go through the messaging service test's helpers: those from the open chat's partner are
 * added to the list, and those from other users become notifications. One test holds the API
 * store's lock so it can send and push before the history has loaded.
 */
package com.telvitec.app.activities;

import static com.telvitec.app.services.AECFirebaseMessagingServiceTest.deliver;
import static com.telvitec.app.services.AECFirebaseMessagingServiceTest.opens;
import static com.telvitec.app.services.AECFirebaseMessagingServiceTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvitec.app.AppTest;
import com.telvitec.app.holders.MessageListItemHolder;
import com.telvitec.app.interfaces.ChatAPIInterface;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.models.MessageModel;
import com.telvitec.app.models.NotificationModel;
import com.telvitec.app.models.OtherUserMessageModel;
import com.telvitec.app.support.Requests;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** One conversation, opened with the extras the chat list puts. */
public class ChatActivityTest extends AppTest {
    /**
     * Pattern for a shown date: digit pairs separated by slashes, a four-digit year, a space, then
     * hours and minutes.
     */
    static final String DATE = "\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d";

    /**
     * Opens the conversation with the given partner; the other extras are fixed values.
     */
    ChatActivity open(int userId, String username, String level) {
        Intent intent = new Intent(context, ChatActivity.class).putExtra("user_id", userId).putExtra("gender", 1)
                .putExtra("photos_count", 1).putExtra("username", username)
                .putExtra("pic_url", "https://api.v2.datingapp.example/media/placeholder.png")
                .putExtra("level", level).putExtra("position", 0);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /**
     * Gives -1 while no adapter is set, so a wait on the count can tell "not loaded yet" apart
     * from an empty list.
     */
    static int count(ChatActivity chat) {
        return chat.recyclerView.getAdapter() == null ? -1 : chat.recyclerView.getAdapter().getItemCount();
    }

    /**
     * Lays the list out first, because a RecyclerView has holders only for rows it has laid out.
     */
    static MessageListItemHolder row(ChatActivity chat, int position) {
        return (MessageListItemHolder) laidOut(chat.recyclerView).findViewHolderForAdapterPosition(position);
    }

    /**
     * The send button must be visible once the field holds text, and the click sends right away
     * without waiting.
     */
    static void send(ChatActivity chat, String text) {
        chat.contentField.setText(text);
        assertEquals(View.VISIBLE, chat.sendButton.getVisibility());
        chat.sendButton.performClick();
    }

    @Test
    public void messagesSendingAndPartnerPushes() throws Exception {
        signIn("ana@example.com");
        List<Intent> told = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                told.add(intent);
            }
        }, new IntentFilter(ChatActivity.NEW_MESSAGE_FILTER));
        ChatActivity chat = open(2, "bruno", "6");
        // The seeded history of this conversation has three messages.
        waitUntil(() -> count(chat) == 3);
        assertEquals("bruno", chat.toolbarTitle.getText().toString());
        assertEquals("Oi Ana, tudo bem?", row(chat, 0).content.getText().toString());
        // Row 0 is the partner's message, so it has no sent icon, while row 1 is the user's own.
        assertEquals(View.GONE, row(chat, 0).sentIcon.getVisibility());
        assertEquals(View.VISIBLE, row(chat, 1).sentIcon.getVisibility());

        send(chat, "Vamos sim!");
        // The row is added before the API answers: its sending icon shows, its date is hidden, and
        // the send button hides again.
        assertEquals(4, count(chat));
        assertEquals(View.VISIBLE, row(chat, 3).sendingIcon.getVisibility());
        assertEquals(View.GONE, row(chat, 3).date.getVisibility());
        assertEquals(View.GONE, chat.sendButton.getVisibility());
        // The date appearing marks the API answer, which also brings the sent icon and the
        // broadcast.
        waitUntil(() -> row(chat, 3).date.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row(chat, 3).sentIcon.getVisibility());
        assertTrue(row(chat, 3).date.getText().toString().matches(DATE));
        // Exactly one broadcast, carrying both the message and the partner.
        assertEquals(1, told.size());
        assertEquals("Vamos sim!", ((MessageModel) told.get(0).getSerializableExtra("message")).getContent());
        assertEquals("bruno", ((OtherUserMessageModel) told.get(0).getSerializableExtra("other_user")).getTitle());
        // Reads the partner's side with the partner's token, to show the server stored the message
        // as the fourth one.
        List<MessageModel> bruno = new Requests(context).client.create(ChatAPIInterface.class)
                .listMessages("Token token-bruno", null, 1, 0, 3, "4").execute().body();
        assertEquals("Vamos sim!", bruno.get(3).getContent());

        // A push from this chat's partner is added as a row, not shown as a notification.
        deliver(push("chat", 2, "bruno", 6, "Combinado, às 17h"));
        waitUntil(() -> count(chat) == 5);
        assertEquals("Combinado, às 17h", row(chat, 4).content.getText().toString());
        assertEquals(View.GONE, row(chat, 4).sentIcon.getVisibility());

        chat.toolbarUserClickable.performClick();
        // The toolbar opens the partner's profile with the partner's id.
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, profile.getIntExtra("user_id", 0));
    }

    @Test
    public void sendingAndPartnerPushesWaitForTheMessagesToLoad() throws Exception {
        signIn("ana@example.com");
        ChatActivity chat;
        // While the lock is held the API answers nothing, so the send and the push both happen
        // before the history arrives.
        synchronized (apiStore()) {
            chat = open(2, "bruno", "6");
            send(chat, "Oi!");
            deliver(push("chat", 2, "bruno", 6, "Combinado"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the history arrives only its three rows are shown: the push added no row, and the
        // typed text is still in the field.
        waitUntil(() -> count(chat) == 3);
        assertEquals("Oi!", chat.contentField.getText().toString());
    }

    @Test
    public void status402DropsTheLevelAndOpensPremium() throws Exception {
        AuthModel ana = signIn("ana@example.com");
        // Stored level raised so that the drop after the 402 answer can be seen.
        ana.setLevel(6);
        ana.save(context);
        ChatActivity chat = open(4, "diego", "4");

        assertEquals(PremiumActivity.class.getName(), nextStarted(chat));
        assertEquals(4, new AuthModel().load(context).getLevel().intValue());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void eachAnswerIsMatchedToItsWaitingMessage() throws Exception {
        signIn("ana@example.com");
        ChatActivity chat = open(2, "bruno", "6");
        waitUntil(() -> count(chat) == 3);
        // Two sends in a row, so both are waiting for answers at the same time.
        send(chat, "primeira");
        send(chat, "segunda");

        // Each row must get a date from its own answer, and the content checks show the rows keep
        // their order and text.
        waitUntil(() -> row(chat, 3).date.getVisibility() == View.VISIBLE
                && row(chat, 4).date.getVisibility() == View.VISIBLE);
        assertEquals("primeira", row(chat, 3).content.getText().toString());
        assertEquals("segunda", row(chat, 4).content.getText().toString());
        assertTrue(row(chat, 4).date.getText().toString().matches(DATE));
    }

    @Test
    public void pushesOfOtherChatsBecomeNotifications() throws Exception {
        signIn("ana@example.com");
        ChatActivity chat = open(2, "bruno", "6");
        waitUntil(() -> count(chat) == 3);
        // Pushes from two other partners while this chat is open.
        deliver(push("chat", 3, "carla", 6, "Oi Ana!"));
        deliver(push("chat", 4, "diego", 4, "Oi!"));
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        waitUntil(() -> shadowOf(notifications).getAllNotifications().size() == 2);

        // The open conversation is unchanged by them.
        assertEquals(3, count(chat));
        // The notification opens ChatActivity with the push's data as its notification extra.
        Intent opens = opens(shadowOf(notifications).getNotification(903));
        assertEquals(ChatActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("carla", ((NotificationModel) opens.getSerializableExtra("notification")).getUsername());
    }
}
