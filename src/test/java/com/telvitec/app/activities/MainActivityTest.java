/*
 * Builds MainActivity under Robolectric for a signed-in user and checks what it shows and what it
 * starts. The navigation test maps each bottom-nav item to a pager index, idling the main looper
 * after each selection. The push test passes notification_type and user_id extras and reads the
 * intent MainActivity starts. The billing test swaps the application's BillingClient for a
 * subclass. The subclass answers queryPurchasesAsync with a fixed list and records each consumed
 * token. The test then waits for the stored level to reach 6.
 */
package com.telvitec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.telvitec.app.AppTest;
import com.telvitec.app.R;
import com.telvitec.app.TelviTecApplication;
import com.telvitec.app.models.AuthModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The main screen's pages, banners, badge, channels, push extras and the billing check on resume. */
public class MainActivityTest extends AppTest {
    /**
     * Milliseconds in a day, as a long so that the products below stay long. For example, 366 *
     * DAY is 31,622,400,000, which is past the int maximum of 2,147,483,647.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Builds a Purchase from hand-written JSON with one product id, a purchase time and a state.
     * The token is used both as the purchaseToken, which consumeAsync records below, and inside
     * the order id.
     */
    static Purchase purchase(String token, String sku, long boughtAt, int state) throws JSONException {
        return new Purchase("{\"orderId\":\"GPA." + token + "\",\"productIds\":[\"" + sku + "\"],\"purchaseToken\":\""
                + token + "\",\"purchaseTime\":" + boughtAt + ",\"purchaseState\":" + state + "}", "sig");
    }

    @Test
    public void navigationSwitchesPagesWithBannerBadgeAndChannels() throws Exception {
        signIn("ana@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.VISIBLE, main.bannerPremium.getVisibility());
        assertEquals(View.GONE, main.bannerAlreadyPremium.getVisibility());
        assertEquals(2, main.mainNav.getBadge(R.id.main_nav_notifications).getNumber());
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        // Each of the three channels must exist once setup() has returned. A missing one fails
        // with its name as the message.
        for (String channel : new String[]{"visit", "favorite", "chat"}) {
            assertNotNull(channel, notifications.getNotificationChannel(channel));
        }
        int[] items = {R.id.main_nav_search, R.id.main_nav_chat, R.id.main_nav_notifications,
                R.id.main_nav_settings, R.id.main_nav_near_by};
        // pages[i] is the pager index for items[i]. Near-by maps to 0 and is visited last, so the
        // pager is shown moving back to the start as well as forward.
        int[] pages = {1, 2, 3, 4, 0};
        for (int i = 0; i < items.length; i++) {
            main.mainNav.setSelectedItemId(items[i]);
            // Idling lets any main-thread work queued by the selection finish before the current
            // page is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], main.fragmentWrapper.getCurrentItem());
        }

        // Signing in as bruno, the premium user in LoginTokenTest, before building a second
        // activity shows that the banners swap.
        signIn("bruno@example.com");
        MainActivity premium = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, premium.bannerPremium.getVisibility());
        assertEquals(View.VISIBLE, premium.bannerAlreadyPremium.getVisibility());
    }

    @Test
    public void notificationTypeOpensProfileOrChat() throws Exception {
        signIn("ana@example.com");
        String[][] cases = {{"profile", ProfileActivity.class.getName()}, {"chat", ChatActivity.class.getName()}};
        for (String[] c : cases) {
            // user_id is an int extra, and the started screen must receive it as an int with the
            // same value.
            Intent push = new Intent(context, MainActivity.class).putExtra("notification_type", c[0]).putExtra("user_id", 2);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(c[1], started.getComponent().getClassName());
            assertEquals(2, started.getIntExtra("user_id", 0));
        }
    }

    /** Only a purchased, known and unexpired product is consumed, the first one only; then the user is premium. */
    @Test
    public void resumeConsumesOnlyTheFirstValidPurchase() throws Exception {
        AuthModel ana = signIn("ana@example.com");
        long now = System.currentTimeMillis();
        // Traced in order: a monthly product 31 days old, an annual one 366 days old, an unknown
        // product id, the upper-case id and the pending purchase all fail the checks. The monthly
        // product at 29 days is the first valid one and is consumed. The annual one at 364 days is
        // also valid but comes after it, so it is left alone.
        List<Purchase> owned = Arrays.asList(
                purchase("expired", "premium_mensal", now - 31 * DAY, Purchase.PurchaseState.PURCHASED),
                purchase("expiredYear", "premium_anual", now - 366 * DAY, Purchase.PurchaseState.PURCHASED),
                purchase("unknown", "premium_vitalicio", now, Purchase.PurchaseState.PURCHASED),
                purchase("upperCase", "PREMIUM_MENSAL", now, Purchase.PurchaseState.PURCHASED),
                purchase("pending", "premium_anual", now, Purchase.PurchaseState.PENDING),
                purchase("valid", "premium_mensal", now - 29 * DAY, Purchase.PurchaseState.PURCHASED),
                purchase("second", "premium_anual", now - 364 * DAY, Purchase.PurchaseState.PURCHASED));
        List<String> consumed = new ArrayList<>();
        // The anonymous subclass delegates to super. It replaces only the purchase list in the
        // query answer and records the token of each consume request.
        TelviTecApplication.getInstance().billingClient = new BillingClient(null) {
            @Override
            public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
                // The list that super passes is ignored as none, and the fixed owned list goes to
                // the listener with the result from super.
                super.queryPurchasesAsync(params, (result, none) -> listener.onQueryPurchasesResponse(result, owned));
            }

            @Override
            public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
                consumed.add(params.getPurchaseToken());
                super.consumeAsync(params, listener);
            }
        };

        Robolectric.buildActivity(MainActivity.class).setup();
        // Consuming and updating the level happen asynchronously, so the test polls the stored
        // AuthModel until its level becomes 6.
        waitUntil(() -> new AuthModel().load(context).getLevel() == 6);

        // A single consume call, for "valid", shows both the filtering and the stop after the
        // first match.
        assertEquals(List.of("valid"), consumed);
        // The level read back through onServer is 6 as well, and the premium dialog is the latest
        // one.
        assertEquals(6, (int) onServer(ana).getLevel());
        assertEquals("Você é PREMIUM!", dialogTitle());
    }
}
