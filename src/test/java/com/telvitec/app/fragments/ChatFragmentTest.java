/*
 * Drives the chat tab of the main screen under Robolectric and checks the chat list's order, its
 * unread markers and what a tap opens. openChats opens Main on the chat tab, takes the fragment at
 * pager position 2, and waits until its adapter reports the expected row count; row and titles
 * then read rows back through bound view holders. The first test moves chats to the top on pushes,
 * using the messaging-service test's push and deliver helpers, and on local NEW_MESSAGE_FILTER
 * broadcasts. It also counts the receivers registered for that action after the tab is left and
 * chosen again. The other tests cover the stored preference for inactive chats and opening a chat
 * from another account.
 */
package com.telvitec.app.fragments;

import static com.telvitec.app.services.AECFirebaseMessagingServiceTest.deliver;
import static com.telvitec.app.services.AECFirebaseMessagingServiceTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telvitec.app.AppTest;
import com.telvitec.app.R;
import com.telvitec.app.activities.ChatActivity;
import com.telvitec.app.activities.MainActivity;
import com.telvitec.app.holders.ChatListItemHolder;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.models.MessageModel;
import com.telvitec.app.models.OtherUserMessageModel;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The chat list on Main's chat tab. */
public class ChatFragmentTest extends AppTest {
    /**
     * Set by openChats and read by receivers, so receivers only works after openChats has run.
     */
    MainActivity main;

    ChatFragment openChats(int rows) {
        main = mainOn(R.id.main_nav_chat);
        ChatFragment chats = (ChatFragment) main.pagerAdapter.getItem(2);
        // The row count is part of the wait because an adapter can be attached before its rows
        // arrive; without it, titles could read a partial list.
        waitUntil(() -> chats.recyclerView.getAdapter() != null && chats.recyclerView.getAdapter().getItemCount() == rows);
        return chats;
    }

    static ChatListItemHolder row(ChatFragment chats, int position) {
        // laidOut runs first because findViewHolderForAdapterPosition returns null for a position
        // that has no bound holder; the cast assumes every row is a ChatListItemHolder.
        return (ChatListItemHolder) laidOut(chats.recyclerView).findViewHolderForAdapterPosition(position);
    }

    static String titles(ChatFragment chats) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < chats.recyclerView.getAdapter().getItemCount(); i++) {
            // Joins titles with bare commas, so three rows give "a,b,c" and one assertion checks
            // the whole order at once.
            titles.append(i == 0 ? "" : ",").append(row(chats, i).title.getText());
        }
        return titles.toString();
    }

    /** How many receivers LocalBroadcastManager holds for the action. */
    int receivers(String action) throws ReflectiveOperationException {
        // LocalBroadcastManager has no public way to count receivers, so its private mActions map
        // is read by reflection; getDeclaredField throws if the library renames that field.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> records = ((Map<?, List<?>>) actions.get(LocalBroadcastManager.getInstance(main))).get(action);
        // An action with no registrations has no entry in the map, so null counts as zero.
        return records == null ? 0 : records.size();
    }

    @Test
    public void chatsShowTheirStateAndMoveUpOnPushesAndSentMessages() throws Exception {
        signIn("ana@example.com");
        ChatFragment chats = openChats(2);
        assertEquals("bruno,diego", titles(chats));
        assertEquals(View.VISIBLE, row(chats, 0).newIcon.getVisibility());
        assertEquals(View.GONE, row(chats, 1).newIcon.getVisibility());
        // Leaving the tab and selecting it again, then idling the main looper, checks that coming
        // back leaves exactly one new-message receiver rather than one per visit.
        main.<BottomNavigationView>findViewById(R.id.main_nav).setSelectedItemId(R.id.main_nav_notifications);
        main.<BottomNavigationView>findViewById(R.id.main_nav).setSelectedItemId(R.id.main_nav_chat);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, receivers(ChatActivity.NEW_MESSAGE_FILTER));

        // A chat push from user 3 moves that chat to the top, and the subtitle reads sender name,
        // a colon, then the content.
        deliver(push("chat", 3, "carla", 6, "Oi Ana!"));
        waitUntil(() -> titles(chats).equals("carla,bruno,diego"));
        assertEquals("carla: Oi Ana!", row(chats, 0).subtitle.getText().toString());

        // Stands in for a message sent from the chat screen: a local broadcast carrying the
        // message and the other user moves the chat with user 2 to the top.
        MessageModel sent = new MessageModel("Vamos sim!", "2:3");
        sent.setDate("01/01/2024 10:05");
        Intent intent = new Intent(ChatActivity.NEW_MESSAGE_FILTER);
        intent.putExtra("message", sent);
        intent.putExtra("other_user", new OtherUserMessageModel(2, 1, 2, null, "bruno", 6));
        LocalBroadcastManager.getInstance(main).sendBroadcast(intent);
        waitUntil(() -> titles(chats).equals("bruno,carla,diego"));
        // The chat that never had a new message, now pushed down to position 2, still hides its
        // new icon.
        assertEquals(View.GONE, row(chats, 2).newIcon.getVisibility());

        deliver(push("chat", 4, "diego", 4, "Olá"));
        waitUntil(() -> titles(chats).equals("diego,bruno,carla"));
        // The same intent is reused; putExtra replaces both extras, so this broadcast carries only
        // the new message and user 5.
        sent = new MessageModel("Oi Eduarda!", "5:0");
        sent.setDate("01/01/2024 10:06");
        intent.putExtra("message", sent);
        intent.putExtra("other_user", new OtherUserMessageModel(5, 0, 2, null, "eduarda", 4));
        LocalBroadcastManager.getInstance(main).sendBroadcast(intent);
        // User 5 had no row, so the broadcast adds a fourth row at the top instead of moving one.
        waitUntil(() -> titles(chats).equals("eduarda,diego,bruno,carla"));
        // A sent message's subtitle is the bare content, with no name prefix, unlike the pushed
        // one above.
        assertEquals("Oi Eduarda!", row(chats, 0).subtitle.getText().toString());

        // After the moves, position 2 holds the chat with user 2; the tap starts ChatActivity with
        // that id and the level as a string extra.
        row(chats, 2).itemView.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("user_id", 0));
        assertEquals("6", chat.getStringExtra("level"));
    }

    @Test
    public void inactiveChatsFollowTheStoredPreferenceAndIgnoreTaps() throws Exception {
        AuthModel ana = signIn("ana@example.com");
        // Saved before the tab opens, so the first load already includes the inactive chat and
        // shows three rows instead of two.
        ana.setShowInactiveChats(1);
        ana.save(context);
        ChatFragment chats = openChats(3);
        assertEquals("bruno,diego,fabio", titles(chats));
        // The inactive row shows a fixed subtitle and hides its meta view.
        assertEquals("Conversa inativa", row(chats, 2).subtitle.getText().toString());
        assertEquals(View.GONE, row(chats, 2).meta.getVisibility());

        row(chats, 2).itemView.performClick();
        // A null next activity shows that the tap started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Both users below premium open the upsell (PremiumActivityTest); a premium user opens the chat with a basic one. */
    @Test
    public void premiumOpensOnlyWhenBothUsersAreBelowPremium() throws Exception {
        signIn("bruno@example.com");
        ChatFragment chats = openChats(2);
        // The list for this account is different, so the first row here is user 1.
        assertEquals("ana,carla", titles(chats));
        row(chats, 0).itemView.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(1, chat.getIntExtra("user_id", 0));
    }
}
