/*
 * Holds process-wide state for the app: a static singleton, the signed-in user's AuthModel, the id
 * of the user currently being chatted with, and the Play Billing client. onCreate configures
 * Firebase Remote Config, requests the messaging device token, stores a certificate string in
 * private SharedPreferences, and builds the billing client. A purchase update flows from the
 * billing listener to handlePurchase, then consumePurchase, then createUserBilling, which posts
 * the plan to the backend through BillingRequests. Every billing dialog is shown on the activity
 * registered through setSubActivity, so one must be set before a purchase update arrives. The
 * static badge helpers act on the main_nav bottom navigation of whichever activity is passed in.
 */
package com.telvitec.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telvitec.app.activities.MainActivity;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.requests.BillingRequests;
import com.telvitec.app.schemas.BillingSchema;
import com.telvitec.app.services.AECFirebaseMessagingService;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

public class TelviTecApplication extends Application implements LifecycleObserver {
    static final String TAG = "TelviTecApplication";
    /**
     * Assigned in onCreate, so getInstance returns null until the Application has been created.
     */
    private static TelviTecApplication singleton;
    public final String CHANNEL_ID = "general";
    public String token;
    public String deviceToken;
    AuthModel authModel;
    public BillingClient billingClient;
    private Activity subActivity;
    /**
     * Stays 0 until setChattingUserId stores another id.
     */
    public int chattingUserId = 0;

    Retrofit requestBuilder;
    FirebaseRemoteConfig mFirebaseRemoteConfig;


    @Override public void onCreate() {
        super.onCreate();
        singleton = this;
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A 60-second minimum interval means fetchAndActivate serves cached values instead of
        // going to the network when the last fetch is less than a minute old.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        AECFirebaseMessagingService.fetchDeviceToken(getApplicationContext());

        // Must run after mFirebaseRemoteConfig is assigned above, because updateSSLCert
        // dereferences it inside its completion callback.
        updateSSLCert();
        // Only builds the client; no billing connection is started in this class.
        setupBilling();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Reads versionName from the installed package info and falls back to the string "0" when the
     * package lookup throws.
     */
    public String getVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "0";
    }



    /**
     * Writes the "ssl_crt" key asynchronously once the fetch finishes, so anything reading it
     * earlier sees the previously stored value or nothing.
     */
    public void updateSSLCert() {
        SharedPreferences prefs = getSharedPreferences(
                "@aec_remote_config", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(
                new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if(task.isSuccessful()) {
                            String crtCert = mFirebaseRemoteConfig.getString("ssl_crt2");
                            // The remote value encodes line breaks as spaces and real spaces as
                            // "{$}". The order matters: "A{$}B C" becomes "A{$}B\nC" and then "A
                            // B\nC", while the reverse order would turn the restored spaces into
                            // line breaks.
                            crtCert = crtCert.replace(" ", "\n").replace("{$}", " ");
                            editor.putString("ssl_crt", crtCert);
                            Log.e(TAG, "onComplete: firebase success");
                        } else {
                            Log.e(TAG, "onComplete: firebase fail loading crt from file");
                            InputStream crtStream = getResources().openRawResource(R.raw.api_v2_telvitec_com);
                            StringBuilder builder = new StringBuilder();
                            String line;
                            // Each line is re-appended with '\n', keeping the file's line
                            // structure plus a trailing newline; if an IOException occurs,
                            // whatever was read so far is still stored below.
                            try (BufferedReader reader = new BufferedReader(new InputStreamReader(crtStream))) {
                                while ((line = reader.readLine()) != null) {
                                    builder.append(line).append('\n');
                                }

                            } catch (IOException e) {
                                Log.e(TAG, "onComplete: inputstream is null?" );
                            }
                            editor.putString("ssl_crt",  builder.toString());

                        }
                        // Runs in both branches, so the key is always rewritten, either from
                        // remote config or from the bundled raw resource.
                        editor.apply();

                    }
                }
        );

    }



    public static TelviTecApplication getInstance(){
        return singleton;
    }

    /**
     * Reads the badge's current number (creating the badge if it is absent) and writes back that
     * number plus one.
     */
    public static void incrNotificationBadge(Activity sender) {
        BottomNavigationView bottomNavView = sender.findViewById(R.id.main_nav);
        int numNotification = bottomNavView.getOrCreateBadge(R.id.main_nav_notifications).getNumber();
        Log.d(TAG, "incrNotificationBadge: " + numNotification);
        bottomNavView.getOrCreateBadge(R.id.main_nav_notifications).setNumber(numNotification + 1);
    }

    /**
     * Zeroes the number and then removes the badge entirely, so the next getOrCreateBadge call
     * starts from a new badge.
     */
    public static void clearNotificationBadge(Activity sender) {
        BottomNavigationView bottomNavView = sender.findViewById(R.id.main_nav);
        bottomNavView.getOrCreateBadge(R.id.main_nav_notifications).setNumber(0);
        Log.d(TAG, "clearNotificationBadge: " + bottomNavView.getOrCreateBadge(R.id.main_nav_notifications).getNumber());
        bottomNavView.removeBadge(R.id.main_nav_notifications);
    }

    /**
     * Zero or negative counts remove the badge instead of displaying the number.
     */
    public static void setNotificationBadge(Activity sender, int badgeCount) {
        BottomNavigationView bottomNavView = sender.findViewById(R.id.main_nav);
        Log.d(TAG, "setNotificationBadge: " + badgeCount);
        if (badgeCount > 0) {
            bottomNavView.getOrCreateBadge(R.id.main_nav_notifications).setNumber(badgeCount);
        } else {
            clearNotificationBadge(sender);
        }
    }

    public void setChattingUserId(int id) {
        chattingUserId = id;
    }

    public int getChattingUserId() {
        return chattingUserId;
    }

    public AuthModel getAuthModel() {
        return authModel;
    };

    public void setAuthModel(AuthModel authModel) {
        this.authModel = authModel;
    }


    public void setupBilling() {
        // Only an OK result with a non-null list is processed; any other response code is ignored
        // with no dialog or log.
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        };

        // enablePendingPurchases lets purchases that are not yet complete be delivered to the
        // listener, where handlePurchase routes them to its non-PURCHASED branch.
        billingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    protected void createUserBilling(Purchase purchase, Activity activity) {
        // A one-element array lets the UI-thread lambda assign the dialog while the request
        // callbacks below later read it to dismiss it.
        MaterialDialog[] progressDialog = new MaterialDialog[1];
        activity.runOnUiThread(() -> progressDialog[0] = new MaterialDialog.Builder(activity)
                .title("Estamos processando seu pagamento...")
                .content("Aguarde enquanto processamos seu pagamento e liberamos funcionalidades PREMIUM exclusivas.")
                .titleColor(getColor(R.color.colorPrimary))
                .canceledOnTouchOutside(false)
                .show());

        BillingRequests createBillingRequest = new BillingRequests(this);

        // Price and duration in months of the purchased plan
        String price = "";
        int duration = 0;
        // Only the first product id of the purchase determines the plan.
        String sku = purchase.getProducts().get(0);
        // Maps the product id to the price string and months sent to the backend, e.g.
        // "premium_trimestral" gives "70,99" and 3. Any unrecognised id falls to the default of
        // "29,99" for 1 month. Prices use a comma decimal separator and are passed on unchanged.
        switch (sku) {
            case "premium_bimestral": {
                price = "35,59";
                duration = 2;
                break;
            }
            case "premium_trimestral": {
                price = "70,99";
                duration = 3;
                break;
            }
            case "premium_semestral": {
                price = "119,99";
                duration = 6;
                break;
            }
            case "premium_anual": {
                price = "225,99";
                duration = 12;
                break;
            }
            default: {
                price = "29,99";
                duration = 1;
                break;
            }
        }

        createBillingRequest.setModelRequestListener(new BillingRequests.ModelRequestListener() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                // Marks the user premium locally before the waiting dialog is dismissed and the
                // success dialog appears.
                AuthModel.get(TelviTecApplication.this).togglePremium(TelviTecApplication.this, true);
                progressDialog[0].dismiss();
                activity.runOnUiThread(() -> new MaterialDialog.Builder(activity)
                        .title("Você é PREMIUM!")
                        .content("Parabéns! Agora você tem acesso a funcionalidades exclusivas. Comece a trocar mensagens agora mesmo!")
                        .titleColor(getColor(R.color.colorPrimary))
                        .positiveText("Ok")
                        .positiveColor(getColor(R.color.colorPrimary))
                        .canceledOnTouchOutside(false)
                        .onPositive((dialog, which) -> {
                            dialog.dismiss();
                            // FLAG_ACTIVITY_NEW_TASK is set because startActivity here is called
                            // on the Application context, not on the activity.
                            Intent mainIntent = new Intent(activity, MainActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(mainIntent);
                            // Finishing the activity after starting MainActivity returns the user
                            // to the main screen instead of the purchase screen.
                            activity.finish();
                        }).show());
            }

            @Override
            public void onFailure(Response<ResponseBody> response) {
                Log.d(TAG, "onFailure: " + response.code());
                Log.d(TAG, "onFailure: " + response.errorBody());
                progressDialog[0].dismiss();
                activity.runOnUiThread(() -> new MaterialDialog.Builder(activity)
                        .title("Não foi possível processar seu pagamento")
                        .content("Não conseguimos finalizar o processo para te tornar um usuário PREMIUM. Entre em contato para que possamos te ajudar.")
                        .titleColor(getColor(R.color.colorPrimary))
                        .positiveText("Ok")
                        .positiveColor(getColor(R.color.colorPrimary))
                        .canceledOnTouchOutside(false)
                        .onPositive((dialog, which) -> {
                            dialog.dismiss();
                            Intent mainIntent = new Intent(activity, MainActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(mainIntent);
                            activity.finish();
                        }).show());
            }
        });

        // The listener is registered before the request is sent, so the success or failure
        // callback has a handler when the response arrives; the Play order id goes along with
        // price and duration.
        createBillingRequest.createBilling(new BillingSchema(price, duration, purchase.getOrderId()));

    }

    /**
     * Consumes the purchase token so the product can be bought again, and creates the backend
     * billing only after the consume returns OK; any other result shows an error dialog and
     * returns to MainActivity without contacting the backend.
     */
    public void consumePurchase(Purchase purchase, Activity activity) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            Log.d(TAG, "consumePurchase: " + billingResult);
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "handlePurchase: " + purchase.getOrderId());
                createUserBilling(purchase, activity);
            } else {
                activity.runOnUiThread(() -> new MaterialDialog.Builder(activity)
                        .title("Opa, algo não saiu bem...")
                        .content("Não conseguimos validar ou processar seu pagamento. Entre em contato para que possamos te ajudar.")
                        .titleColor(getColor(R.color.colorPrimary))
                        .positiveText("Ok")
                        .positiveColor(getColor(R.color.colorPrimary))
                        .onPositive((dialog, which) -> {
                            dialog.dismiss();
                            Intent mainIntent = new Intent(activity, MainActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(mainIntent);
                            activity.finish();
                        })
                        .canceledOnTouchOutside(false)
                        .show());
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Only the PURCHASED state is consumed and billed. Any other state, such as pending, just
     * shows a "being processed" dialog on the registered activity and makes no backend call.
     */
    protected void handlePurchase(Purchase purchase) {
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            consumePurchase(purchase, getSubActivity());
        } else {
            getSubActivity().runOnUiThread(() -> new MaterialDialog.Builder(getSubActivity())
                    .title("Sua compra está sendo processada")
                    .content("Estamos processando seu pagamento. Em breve você será PREMIUM e terá acesso a funcionlidades exclusivas!")
                    .titleColor(getColor(R.color.colorPrimary))
                    .positiveText("Ok")
                    .positiveColor(getColor(R.color.colorPrimary))
                    .canceledOnTouchOutside(false)
                    .onPositive((dialog, which) -> {
                        dialog.dismiss();
                        Intent mainIntent = new Intent(getSubActivity(), MainActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mainIntent);
                        getSubActivity().finish();
                    }).show());
        }
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public Activity getSubActivity() {
        return subActivity;
    }

    /**
     * The activity that billing dialogs attach to and that is finished after the user confirms a
     * dialog.
     */
    public void setSubActivity(Activity subActivity) {
        this.subActivity = subActivity;
    }
}
