/*
 * Follows the route from MainActivity's chat page to PremiumActivity and on to
 * SubscriptionActivity. mainOn opens Main on the chat tab. Once the chat list has a view holder at
 * position 1, tapping it starts PremiumActivity with the partner's username instead of a chat, and
 * the application's chatting user id stays 0. The upsell is then built from that same intent, and
 * its two buttons are checked in turn.
 */
package com.telvitec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.telvitec.app.AppTest;
import com.telvitec.app.R;
import com.telvitec.app.TelviTecApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The premium upsell, as the chat list opens it when both users are below premium. */
public class PremiumActivityTest extends AppTest {

    @Test
    public void chatWithBasicPartnerShowsThePartnerAndLeadsToSubscription() throws Exception {
        signIn("ana@example.com");
        MainActivity main = mainOn(R.id.main_nav_chat);
        RecyclerView chats = main.findViewById(R.id.chatRecyclerView);
        // The list fills asynchronously, and position 1 must be bound before it can be tapped.
        waitUntil(() -> chats.getAdapter() != null && chats.findViewHolderForAdapterPosition(1) != null);

        chats.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent upsell = shadowOf(main).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), upsell.getComponent().getClassName());
        assertEquals("diego", upsell.getStringExtra("username"));
        assertEquals(0, TelviTecApplication.getInstance().getChattingUserId());

        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, upsell).setup().get();
        assertEquals("diego", premium.usernameView.getText().toString());
        assertEquals(premium.getString(R.string.chat_premium_message), premium.messageView.getText().toString());
        premium.buttonView.performClick();
        assertEquals(SubscriptionActivity.class.getName(),
                shadowOf(premium).getNextStartedActivity().getComponent().getClassName());
        premium.cancelButton.performClick();
        assertTrue(premium.isFinishing());
    }
}
