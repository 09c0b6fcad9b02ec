/*
 * Shows the purchasable premium plans from Google Play Billing and starts a purchase when one is
 * tapped. onCreate takes the shared BillingClient from the application object. setup then either
 * lists products at once, or connects first and lists them after a successful setup callback.
 * listProducts queries five fixed in-app product ids, turns the answers into PlanModel entries
 * sorted by price, and adds one clickable row per plan to plansContainer on the main thread. A
 * tapped row calls startPurchase, which records this activity on the application and launches the
 * billing flow for that product.
 */
package com.telvitec.app.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvitec.app.TelviTecApplication;
import com.telvitec.app.R;
import com.telvitec.app.activities.support.SupportAuthActivity;
import com.telvitec.app.models.PlanModel;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * authUser, showErrorToast and showDismissableDialog are not declared here; they are inherited
 * through SupportAuthActivity.
 */
public class SubscriptionActivity extends SupportAuthActivity {
    static final String TAG = "SubscriptionActivity";
    /**
     * Shared client taken from the application; this activity connects it when needed but does not
     * create it.
     */
    private BillingClient billingClient;
    private TelviTecApplication application;
    @BindView(R.id.plans_back_button) TextView backButton;
    @BindView(R.id.plans_container) LinearLayoutCompat plansContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        ButterKnife.bind(this);

        // A premium user has nothing to buy here, so the screen is closed.
        if (authUser.isPremium()) {
            finish();
        }

        backButton.setOnClickListener(view -> finish());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Vire Premium!");
        }

        // Kept in a field so startPurchase and onResume reuse the same application reference.
        if (application == null) {
            application = TelviTecApplication.getInstance();
        }
        billingClient = application.getBillingClient();

        // Without a billing client no plans can be queried, so the screen closes instead of
        // calling setup.
        if (billingClient == null) {
            finish();
        } else {
            setup();
        }
    }

    /**
     * Connects the shared client. Listing products waits for the setup callback because product
     * queries need a ready connection.
     */
    protected void startBillingClient() {
        billingClient.startConnection(new
                                              BillingClientStateListener() {
                                                  @Override
                                                  public void
                                                  onBillingSetupFinished(BillingResult billingResult) {
                                                      // Any setup code other than OK, for example
                                                      // BILLING_UNAVAILABLE, shows a toast and leaves the
                                                      // screen.
                                                      if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                          listProducts();
                                                      } else {
                                                          showErrorToast("Erro de comunicação com o Google Play. Tente novamente mais tarde.");
                                                          onBackPressed();
                                                      }
                                                  }
                                                  @Override
                                                  public void
                                                  onBillingServiceDisconnected() {
                                                      // A dropped service connection closes the screen and
                                                      // shows an error dialog; no reconnect is attempted
                                                      // here.
                                                      Log.e(TAG, "onBillingServiceDisconnected: billing connection error");
                                                      finish();
                                                      showDismissableDialog("Opa, ocorreu um erro", "Erro de comunicação com o Google Play. Tente novamente mais tarde.");
                                                  }
                                              });
    }

    protected void setup() {
        // Skips startConnection when the shared client is already connected.
        if (billingClient.isReady()) {
            listProducts();
        } else {
            startBillingClient();
        }
    }

    protected void listProducts() {
        // Building list of products to query
        var skuListToQuery = new ArrayList<String>();
        Log.d(TAG, "listProducts: adding skus");
        // Only ids the store knows come back in productDetailsList, so the number of rows can be
        // smaller than these five.
        skuListToQuery.add("premium_mensal");
        skuListToQuery.add("premium_bimestral");
        skuListToQuery.add("premium_trimestral");
        skuListToQuery.add("premium_semestral");
        skuListToQuery.add("premium_anual");

        var productList = new ArrayList<QueryProductDetailsParams.Product>();
        for (var sku : skuListToQuery) {
            // Every id is queried as an INAPP one-time product, which is why the price below is
            // read from getOneTimePurchaseOfferDetails.
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(sku)
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build());
        }
        var params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            // check billingResult
            // process returned productDetailsList
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.e(TAG, "queryProductDetailsAsync: error code " + billingResult.getResponseCode());
                onBackPressed();
            }
            if (productDetailsList.isEmpty()) {
                Log.e(TAG, "queryProductDetailsAsync: no products found");
                onBackPressed();
            }

            List<PlanModel> plans = new ArrayList<>();
            for (var productDetails : productDetailsList) {
                plans.add(new PlanModel(
                        productDetails.getName(),
                        Objects.requireNonNull(productDetails.getOneTimePurchaseOfferDetails()).getFormattedPrice(),
                        productDetails.getProductId(),
                        productDetails));
            }

            Log.d(TAG, "listProducts: " + plans);
            // Log plans with name and price
            for (var plan : plans) {
                Log.d(TAG, "Plan details: " + plan.getName() + " - " + plan.getPrice());
            }

            // Sort plans descending by price
            Collections.sort(plans, (p1, p2) -> p2.getNumericPrice().compareTo(p1.getNumericPrice()));

            Log.d(TAG, "listProducts: " + plans);
            // Add plans to the layout
            for (var plan : plans) {
                Log.d(TAG, "Adding plan to layout: " + plan.getName());
                try {
                    // runOnUiThread runs the call directly when already on the main thread and
                    // posts it otherwise, so views are only changed on the main thread whichever
                    // thread delivers the callback; posted calls keep the sorted order.
                    runOnUiThread(() -> addPlanToLayout(plan));
                } catch (Exception e) {
                    Log.e(TAG, "Error adding plan to layout: " + plan.getName(), e);
                }
            }
        });
    }

    /**
     * Inflates one plan row with attachToRoot false so plansContainer's layout params apply, then
     * adds the row explicitly at the end of the container.
     */
    private void addPlanToLayout(PlanModel plan) {
        var inflater = LayoutInflater.from(this);
        var planLayout = inflater.inflate(R.layout.item_subscription_plan, plansContainer, false);
        TextView title = planLayout.findViewById(R.id.item_subscription_plan_title);
        TextView subtitle = planLayout.findViewById(R.id.item_subscription_plan_subtitle);
        title.setText(plan.getName());
        subtitle.setText(plan.getPrice());
        // Each row's listener captures its own plan, so a tap launches the flow for exactly that
        // product.
        planLayout.setOnClickListener(v -> startPurchase(plan.getProductDetails()));
        plansContainer.addView(planLayout);
        Log.d(TAG, "addPlanToLayout: Added plan - " + plan.getName() + " - " + plan.getPrice());
    }

    protected void startPurchase(ProductDetails productDetails) {
        // Records this activity on the application before the flow starts; the check avoids
        // setting it again when it is already registered.
        if (application != null && application.getSubActivity() != this) {
            application.setSubActivity(this);
        }

        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );

        // Builds a flow for one product and attaches the signed-in user's id string as the
        // purchase's account identifier.
        var billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(this.authUser.getId().toString())
                .build();

        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This block only runs while application is still unset; startPurchase repeats the
        // registration check before each purchase.
        if (application == null) {
            application = TelviTecApplication.getInstance();
            if (application.getSubActivity() != this) {
                application.setSubActivity(this);
            }
        }
    }
}
