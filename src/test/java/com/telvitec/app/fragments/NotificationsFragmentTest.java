/*
 * Opens Main and checks that the notifications tab shows a badge at start and loses it once the
 * tab is selected. It then reads the three rows of the list at pager position 3, comparing each
 * title and new-icon visibility by position; here only the first two are unread. Tapping a
 * favourite notification opens ProfileActivity with the sender id and the type as a string extra.
 * Tapping a chat notification opens ChatActivity with the whole NotificationModel as a
 * serializable extra.
 */
package com.telvitec.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telvitec.app.AppTest;
import com.telvitec.app.R;
import com.telvitec.app.activities.ChatActivity;
import com.telvitec.app.activities.MainActivity;
import com.telvitec.app.activities.ProfileActivity;
import com.telvitec.app.models.NotificationModel;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The notifications page. */
public class NotificationsFragmentTest extends AppTest {

    @Test
    public void listsNotificationsWithUnreadStylingOpensTheirScreensAndClearsTheBadge() throws Exception {
        signIn("ana@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.main_nav);
        assertNotNull(nav.getBadge(R.id.main_nav_notifications));

        nav.setSelectedItemId(R.id.main_nav_notifications);
        // The idle runs the work queued by the tab selection before the badge is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nav.getBadge(R.id.main_nav_notifications));
        RecyclerView list = ((NotificationsFragment) main.pagerAdapter.getItem(3)).recyclerView;
        // Waits for position 2, the last row, so that the loop below finds all three rows bound.
        waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(2) != null);

        String[] titles = {"Nova mensagem de bruno", "bruno adicionou você aos favoritos", "diego visitou seu perfil"};
        // Parallel to titles: entry i is the expected new-icon visibility for row i.
        int[] newIcon = {View.VISIBLE, View.VISIBLE, View.GONE};
        for (int i = 0; i < 3; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.item_notification_list_title)).getText().toString());
            assertEquals(newIcon[i], row.findViewById(R.id.item_notification_list_new_icon).getVisibility());
        }

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, profile.getIntExtra("user_id", 0));
        assertEquals("favorite", profile.getStringExtra("notification_type"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen receives the notification object itself rather than separate id extras.
        NotificationModel pushed = (NotificationModel) chat.getSerializableExtra("notification");
        assertEquals("chat", pushed.getType());
        assertEquals(2, (int) pushed.getFromUserId());
    }
}
