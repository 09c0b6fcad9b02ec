/*
 * Hosts the signed-in user's five tab pages in a pager driven by a bottom navigation bar, and
 * keeps a premium banner in step with the user's level. onCreate sends users without an authUser
 * to LoginActivity, creates notification channels, builds the pager, follows a notification_type
 * extra to the profile or chat screen, and listens for local level-change broadcasts. Each
 * onResume takes the application's billing client, connecting it first if needed, and queries
 * one-time purchases. A purchase still inside its SKU's period is handed to the application to
 * consume. Incoming notifications raise the badge and reach the superclass only while no chat is
 * open.
 */
package com.telvitec.app.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvitec.app.TelviTecApplication;
import com.telvitec.app.R;
import com.telvitec.app.activities.support.SupportAuthActivity;
import com.telvitec.app.adapters.support.ViewPagerAdapter;
import com.telvitec.app.fragments.ChatFragment;
import com.telvitec.app.fragments.NearByFragment;
import com.telvitec.app.fragments.NotificationsFragment;
import com.telvitec.app.fragments.SearchFragment;
import com.telvitec.app.fragments.SettingsFragment;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.models.NotificationModel;
import com.telvitec.app.services.AECFirebaseMessagingService;
import com.telvitec.app.support.NavViewPager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SupportAuthActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener,
        BottomNavigationView.OnNavigationItemReselectedListener {

    static final String TAG = "MainActivity";

    @BindView(R.id.fragment_wrapper)
    NavViewPager fragmentWrapper;

    @BindView(R.id.main_nav)
    BottomNavigationView mainNav;

    @BindView(R.id.banner_premium)
    RelativeLayout bannerPremium;

    @BindView(R.id.banner_already_premium)
    RelativeLayout bannerAlreadyPremium;

    /**
     * Menu of mainNav, cached in onCreate; resetMenuItemState and the selection handler swap its
     * icons.
     */
    Menu mainNavMenu;

    /**
     * Tab titles from resources; they label the pager pages and are also how
     * onNavigationItemSelected tells which tab was tapped.
     */
    String mainMenuNearByTitle;
    String mainMenuSearchTitle;
    String mainMenuChatTitle;
    String mainMenuNotificationsTitle;
    String mainMenuSettingsTitle;

    /**
     * Pager index of the current tab, 0 to 4 in the order the fragments are added in onCreate.
     */
    int selectedItem = 0;

    /**
     * Taken from the application in each onResume rather than created here.
     */
    BillingClient billingClient;

    public ViewPagerAdapter pagerAdapter;
    /**
     * Registered with LocalBroadcastManager in onCreate and removed in onDestroy.
     */
    public BroadcastReceiver changeLevelReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        Log.d(TAG, "onCreate: " + TelviTecApplication.getInstance().getBillingClient());

        // authUser is inherited; with no signed-in user nothing else in onCreate may run, because
        // the rest reads authUser.
        if (authUser == null) {
            Log.d(TAG, "checkUserAuth: redirect pra login");
            startActivity(new Intent(this, LoginActivity.class));
            this.finish();
            return;
        }

        // Channels must exist before notifications can be posted to them on Android 8 and later.
        createNotificationChannels();

        mainNav.setOnNavigationItemSelectedListener(this);
        mainNav.setOnNavigationItemReselectedListener(this);

        mainMenuNearByTitle = getResources().getString(R.string.main_menu_near_by_title);
        mainMenuSearchTitle = getResources().getString(R.string.main_menu_search_title);
        mainMenuChatTitle = getResources().getString(R.string.main_menu_chat_title);
        mainMenuNotificationsTitle = getResources().getString(R.string.main_menu_notifications_title);
        mainMenuSettingsTitle = getResources().getString(R.string.main_menu_settings_title);

        // Prepare fragments:

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order here fixes the page indices used by onNavigationItemSelected: 0 near by, 1
        // search, 2 chat, 3 notifications, 4 settings.
        pagerAdapter.addFragment(new NearByFragment(), mainMenuNearByTitle);
        pagerAdapter.addFragment(new SearchFragment(), mainMenuSearchTitle);
        pagerAdapter.addFragment(new ChatFragment(), mainMenuChatTitle);
        pagerAdapter.addFragment(new NotificationsFragment(), mainMenuNotificationsTitle);
        pagerAdapter.addFragment(new SettingsFragment(), mainMenuSettingsTitle);


        // Attach pager to its adapter:
        fragmentWrapper.setAdapter(pagerAdapter);

        mainNavMenu = mainNav.getMenu();

        getSupportActionBar().hide();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A notification tap opens the matching screen on top and passes all extras on; an
            // unknown type does nothing. Only a launch with extras but no type selects page 0
            // explicitly.
            String notificationType = extras.getString("notification_type");
            if (notificationType != null) {
                Intent intent;
                switch (notificationType) {
                    case "profile":
                        intent = new Intent(this, ProfileActivity.class);
                        intent.putExtras(extras);
                        startActivity(intent);
                        break;


                    case "chat":
                        intent = new Intent(this, ChatActivity.class);
                        intent.putExtras(extras);
                        startActivity(intent);
                        break;

                    default:
                        break;
                }

            } else {
                renderDefaultFragment();
            }
        }

        // Runs after ButterKnife binding because it changes the banners' visibility and the
        // pager's layout.
        checkPremium();

        // The push service saves the new level before it broadcasts LEVEL_FILTER.
        changeLevelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reloads the user from storage instead of reading the broadcast, so checkPremium
                // sees the level the push service saved.
                authUser = new AuthModel().load(context);
                checkPremium();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(
                changeLevelReceiver, new IntentFilter(AECFirebaseMessagingService.LEVEL_FILTER));

        int unreadNotifications = authUser.getUnreadNotificationsCount();
        Log.d(TAG, "onCreate: " + unreadNotifications);
        // The badge is set only for a positive count; zero leaves whatever badge is already shown.
        if (unreadNotifications > 0) {
            TelviTecApplication.setNotificationBadge(this, unreadNotifications);
        }
    }

    /**
     * An OK setup result runs the purchase check. Any other result restarts this activity with its
     * own intent and no transition animation, which runs onCreate and onResume again and so
     * retries the connection.
     */
    protected void startBillingClient() {
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "onBillingSetupFinished: billing client ready");

                    checkPurchase();
                } else {
                    MainActivity.this.finish();
                    MainActivity.this.overridePendingTransition(0, 0);
                    startActivity(MainActivity.this.getIntent());
                    MainActivity.this.overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "onBillingServiceDisconnected: billing connection error");
                MainActivity.this.finish();
                showDismissableDialog("Opa, ocorreu um erro", "Erro de comunicação com o Google Play. Tente novamente mais tarde.");
            }
        });
    }


    /**
     * Maps each product id to a fixed length in milliseconds, counting a month as 30 days.
     * PREMIUM_MENSAL is 30 × 86,400,000 = 2,592,000,000 ms and PREMIUM_ANUAL is 365 days. The L
     * suffix makes the products long, since even 30 days in milliseconds exceeds the int range.
     */
    private enum SubscriptionPeriod {
        PREMIUM_MENSAL("premium_mensal", 30L * 24 * 60 * 60 * 1000),
        PREMIUM_BIMESTRAL("premium_bimestral", 60L * 24 * 60 * 60 * 1000),
        PREMIUM_TRIMESTRAL("premium_trimestral", 90L * 24 * 60 * 60 * 1000),
        PREMIUM_SEMESTRAL("premium_semestral", 180L * 24 * 60 * 60 * 1000),
        PREMIUM_ANUAL("premium_anual", 365L * 24 * 60 * 60 * 1000);

        private final String sku;
        private final long durationInMillis;

        SubscriptionPeriod(String sku, long durationInMillis) {
            this.sku = sku;
            this.durationInMillis = durationInMillis;
        }

        public String getSku() {
            return sku;
        }

        public long getDurationInMillis() {
            return durationInMillis;
        }

        /**
         * Linear search over the constants using an exact, case-sensitive match; an unknown or
         * null id throws IllegalArgumentException, which isSubscriptionValid turns into false.
         */
        public static SubscriptionPeriod fromSku(String sku) {
            for (SubscriptionPeriod period : SubscriptionPeriod.values()) {
                if (period.getSku().equals(sku)) {
                    return period;
                }
            }
            throw new IllegalArgumentException("Unknown SKU: " + sku);
        }
    }

    /**
     * Validity is the purchase time plus the fixed period of the SKU, compared with the device
     * clock, and only the first product id of the purchase is read. Example: bought at
     * 1,000,000,000,000 ms as premium_mensal, it stays valid while the clock reads below
     * 1,002,592,000,000.
     */
    private boolean isSubscriptionValid(Purchase purchase) {
        // Obter o tempo da compra
        Long purchaseTimeMillis = purchase.getPurchaseTime();

        // Obter o tempo atual em milissegundos
        Long currentTimeMillis = System.currentTimeMillis();

        // Obter o SKU da assinatura
        String sku = purchase.getProducts().get(0);

        SubscriptionPeriod period;
        try {
            period = SubscriptionPeriod.fromSku(sku);
        } catch (IllegalArgumentException e) {
            return false;  // SKU desconhecido
        }

        // Calcular o tempo de expiração com base no período da assinatura
        long expirationTimeMillis = purchaseTimeMillis + period.getDurationInMillis();

        // Verificar se a assinatura ainda é válida
        return currentTimeMillis < expirationTimeMillis;
    }

    /**
     * Queries one-time (INAPP) purchases. The callback takes the first purchase that is in
     * PURCHASED state and still inside its period, hands it to the application to consume, and
     * stops, so at most one purchase is consumed per check.
     */
    private void checkPurchase() {
        // Consome a compra se a assinatura ainda for válida
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchases) -> {
            Log.d(TAG, "checkPurchase: " + purchases);
            for (Purchase purchase : purchases) {
                Log.d(TAG, "checkPurchase: isSubscriptionValid -> " + this.isSubscriptionValid(purchase));

                // Se ocorreu com sucesso
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && this.isSubscriptionValid(purchase)) {
                    // Consumir a compra da assinatura
                    TelviTecApplication.getInstance().consumePurchase(purchase, this);
                    break;
                }
            }
        });
    }

    /**
     * A level below 6 counts as not premium. Either branch shows one banner, hides the other, and
     * gives the pager new WRAP_CONTENT layout params placed below the visible banner. These
     * replace the pager's previous params, so only that rule and those sizes remain.
     */
    private void checkPremium() {
        Log.d(TAG, "checkPremium: CHECKPREMIUM");
        // Check if user is premium
        if (authUser.getLevel() < 6) {
            // Show banner
            bannerPremium.setVisibility(View.VISIBLE);
            bannerAlreadyPremium.setVisibility(View.GONE);
            // Place the pager below the banner
            RelativeLayout.LayoutParams paramsWrapper = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsWrapper.addRule(RelativeLayout.BELOW, R.id.banner_premium);
            fragmentWrapper.setLayoutParams(paramsWrapper);
        } else {
            bannerPremium.setVisibility(View.GONE);
            bannerAlreadyPremium.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams paramsWrapper = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsWrapper.addRule(RelativeLayout.BELOW, R.id.banner_already_premium);
            fragmentWrapper.setLayoutParams(paramsWrapper);
        }
    }


    /**
     * Does nothing below Android 8, where channels do not exist. Creating a channel that already
     * exists is allowed, so this can run on every launch; the platform keeps the user's importance
     * setting and only refreshes the name and description.
     */
    private void createNotificationChannels() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> channels = new ArrayList<>();
            NotificationChannel visitChannel = new NotificationChannel(
                    getString(R.string.notification_channel_id_visit),
                    getString(R.string.notification_channel_name_visit),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            visitChannel.setDescription(getString(R.string.notification_channel_desc_visit));

            NotificationChannel favoriteChannel = new NotificationChannel(
                    getString(R.string.notification_channel_id_favorite),
                    getString(R.string.notification_channel_name_favorite),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            favoriteChannel.setDescription(getString(R.string.notification_channel_desc_favorite));

            NotificationChannel chatChannel = new NotificationChannel(
                    getString(R.string.notification_channel_id_chat),
                    getString(R.string.notification_channel_name_chat),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            chatChannel.setDescription(getString(R.string.notification_channel_desc_chat));

            channels.add(visitChannel);
            channels.add(favoriteChannel);
            channels.add(chatChannel);

            NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannels(channels);
        }
    }

    private void renderDefaultFragment() {
        fragmentWrapper.setCurrentItem(0);
    }

    /**
     * Restores the plain icon on search, chat, notifications and settings; the near-by item's icon
     * is never changed here.
     */
    private void resetMenuItemState() {
        mainNavMenu.findItem(R.id.main_nav_search).setIcon(R.drawable.ic_search);
        mainNavMenu.findItem(R.id.main_nav_chat).setIcon(R.drawable.ic_chat);
        mainNavMenu.findItem(R.id.main_nav_notifications).setIcon(R.drawable.ic_notifications);
        mainNavMenu.findItem(R.id.main_nav_settings).setIcon(R.drawable.ic_person);
    }

    public void goToPremium(View v) {
        Intent intent = new Intent(this, SubscriptionActivity.class);
        startActivity(intent);
    }

    /**
     * Tabs are told apart by title text, so the four titles must stay distinct. A title that
     * matches none of them falls through to page 0, which is how the near-by tab is chosen. Chat,
     * notifications and settings get a selected icon; search only moves the pager.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        this.selectedItem = 0;
        this.resetMenuItemState();

        if (item.getTitle().toString().equals(this.mainMenuSearchTitle)) {
            this.selectedItem = 1;
        }
        else if (item.getTitle().toString().equals(this.mainMenuChatTitle)) {
            this.selectedItem = 2;
            this.mainNavMenu.findItem(R.id.main_nav_chat).setIcon(R.drawable.ic_chat_selected);
        }
        else if (item.getTitle().toString().equals(this.mainMenuNotificationsTitle)) {
            this.selectedItem = 3;
            this.mainNavMenu.findItem(R.id.main_nav_notifications).setIcon(R.drawable.ic_notifications_selected);
        }
        else if (item.getTitle().toString().equals(this.mainMenuSettingsTitle)) {
            this.selectedItem = 4;
            this.mainNavMenu.findItem(R.id.main_nav_settings).setIcon(R.drawable.ic_person_selected);
        }

        this.fragmentWrapper.setCurrentItem(this.selectedItem);

        // Returning true lets the bar mark the tapped item as selected.
        return true;
    }

    /**
     * Tapping the current tab again does nothing.
     */
    @Override
    public void onNavigationItemReselected(MenuItem item) { }

    @Override
    protected void onDestroy() {
        // notificationReceiver is inherited; unregisterReceiver throws IllegalArgumentException
        // when the receiver is not registered, so that case is only logged.
        try {
            unregisterReceiver(this.notificationReceiver);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "onDestroy: cant unregister Broadcast notificationReceiver");
        }

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.changeLevelReceiver);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "onDestroy: cant unregister Broadcast changeLevelReceiver");
        }

        super.onDestroy();
    }

    /**
     * Every type except chat adds one to the badge, whatever screen is open. A chatting user id of
     * 0 means no chat is open; otherwise the superclass handling is skipped for every type, even
     * though the badge was already raised.
     */
    @Override
    public void handleNotificationReceived(NotificationModel notification) {
        // Update notifications badge:
        if (!notification.getType().equalsIgnoreCase("chat")) {
            TelviTecApplication.incrNotificationBadge(this);
        }

        // Only handle it when the user isn't in any chat:
        if (TelviTecApplication.getInstance().getChattingUserId() == 0) {
            super.handleNotificationReceived(notification);
        }

    }

    /**
     * The client is taken again on each resume because it lives in the application. If it is
     * already connected, purchases are checked now; otherwise startBillingClient checks them once
     * setup succeeds.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Check if purchase is already made
        billingClient = TelviTecApplication.getInstance().getBillingClient();
        if (billingClient.isReady()) {
            this.checkPurchase();
        } else {
            this.startBillingClient();
        }
    }
}
