/*
 * Tests SubscriptionActivity with the plans the application's billing client returns. The first
 * test wraps that client to record each BillingFlowParams given to launchBillingFlow, checks the
 * plan rows in order and taps one. It then hands a paid purchase to consumePurchase, which raises
 * the user's level both locally and on the server. The second test feeds a purchase with no order
 * id and checks the level is kept, then shows that the screen finishes for an already premium
 * user.
 */
package com.telvitec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.telvitec.app.AppTest;
import com.telvitec.app.R;
import com.telvitec.app.TelviTecApplication;
import com.telvitec.app.models.AuthModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The plans from billing, the purchase flow and a paid purchase making the user premium. */
public class SubscriptionActivityTest extends AppTest {

    /**
     * Reads the text of one TextView, found by id, from every row in plansContainer, in display
     * order.
     */
    static List<String> rows(SubscriptionActivity activity, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < activity.plansContainer.getChildCount(); i++) {
            texts.add(((TextView) activity.plansContainer.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void plansHighestFirstTapStartsPurchaseAndPaidPurchaseMakesPremium() throws Exception {
        AuthModel ana = signIn("ana@example.com");
        TelviTecApplication app = TelviTecApplication.getInstance();
        List<BillingFlowParams> flows = new ArrayList<>();
        // Replaces the app's billing client with a subclass built on the old client's listener,
        // read by reflection, so purchase callbacks reach the same handler while each launch is
        // recorded before the call goes through.
        app.billingClient = new BillingClient(ReflectionHelpers.getField(app.billingClient, "listener")) {
            @Override
            public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
                flows.add(params);
                return super.launchBillingFlow(activity, params);
            }
        };
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // Idling the main looper lets the plan query answer and the rows get built.
        shadowOf(Looper.getMainLooper()).idle();
        // Rows come highest price first, from the annual plan down to the monthly one, as the
        // prices below show.
        assertEquals(List.of("Premium Anual", "Premium Semestral", "Premium Trimestral", "Premium Bimestral",
                "Premium Mensal"), rows(activity, R.id.item_subscription_plan_title));
        assertEquals(List.of("R$ 225,99", "R$ 119,99", "R$ 70,99", "R$ 35,59", "R$ 29,99"),
                rows(activity, R.id.item_subscription_plan_subtitle));

        // Index 4 is the last row, the monthly plan.
        activity.plansContainer.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap stores this activity on the application, where getSubActivity returns it.
        assertSame(activity, app.getSubActivity());
        assertEquals("premium_mensal", flows.get(0).getProductDetailsParamsList().get(0).getProductDetails().getProductId());
        // The flow carries account id 1, the same id the paid purchase below uses; launching it
        // opens no dialog and leaves the server level at 4.
        assertEquals("1", flows.get(0).getObfuscatedAccountId());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(4, (int) onServer(ana).getLevel());

        // Passing a purchase in the PURCHASED state to consumePurchase raises the level from 4 to
        // 6, both on the device and on the server.
        Purchase paid = MainActivityTest.purchase("1", "premium_mensal", System.currentTimeMillis(), Purchase.PurchaseState.PURCHASED);
        app.consumePurchase(paid, activity);
        waitUntil(() -> "Você é PREMIUM!".equals(dialogTitle()));
        assertEquals(6, (int) new AuthModel().load(context).getLevel());
        assertEquals(6, (int) onServer(ana).getLevel());
    }

    /** A purchase the API can't identify leaves the user basic; a premium user's screen closes. */
    @Test
    public void unidentifiedPurchaseFailsAndPremiumUserLeaves() throws Exception {
        AuthModel ana = signIn("ana@example.com");
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // This purchase JSON has a product, a token and the purchased state but no orderId.
        Purchase noOrder = new Purchase("{\"productIds\":[\"premium_anual\"],\"purchaseToken\":\"tk\",\"purchaseState\":1}", "sig");
        TelviTecApplication.getInstance().consumePurchase(noOrder, activity);
        waitUntil(() -> "Não foi possível processar seu pagamento".equals(dialogTitle()));
        assertEquals(4, (int) new AuthModel().load(context).getLevel());
        assertEquals(4, (int) onServer(ana).getLevel());

        signIn("bruno@example.com");
        // Signing in a user who is already premium makes the screen finish during setup.
        assertTrue(Robolectric.buildActivity(SubscriptionActivity.class).setup().get().isFinishing());
    }
}
