/*
 * Base ListActivity that gives screens shared support. On creation it registers a connectivity
 * receiver that opens NotConnectedActivity when the network drops, registers a local receiver that
 * turns push broadcasts into system notifications, and builds the Retrofit client. Form helpers
 * collect TextInputLayouts keyed by their view tag, clear a field's error as it is edited, and
 * re-check the required fields on each edit to enable or disable the action button.
 * handleHttpErrorResponse maps error bodies to dialogs or to per-field errors through the same tag
 * keys, and onDestroy unregisters both receivers.
 */
package com.telvitec.app.activities.support;

import android.app.ListActivity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telvitec.app.R;
import com.telvitec.app.activities.ChatActivity;
import com.telvitec.app.activities.NotConnectedActivity;
import com.telvitec.app.activities.ProfileActivity;
import com.telvitec.app.models.NotificationModel;
import com.telvitec.app.services.AECFirebaseMessagingService;
import com.telvitec.app.support.CustomArrayAdapter;
import com.telvitec.app.support.Requests;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class SupportListActivity extends ListActivity {
    public BroadcastReceiver notificationReceiver;
    public Retrofit requestBuilder;
    /**
     * Holds every layout passed to setupFormFields, keyed by its view tag. handleFormErrors
     * matches server error keys against these tags.
     */
    public HashMap<String, TextInputLayout> fieldSet = new HashMap<>();
    public HashMap<String, TextInputLayout> fieldsWithErrors = new HashMap<>();

    static final String TAG = "SupportActivity";
    static final Integer HTTP_400_BAD_REQUEST = 400;
    static final Integer HTTP_401_UNAUTHORIZED = 401;
    static final Integer HTTP_403_FORBIDDEN = 403;
    static final Integer HTTP_404_NOT_FOUND = 404;
    BroadcastReceiver networkStateReceiver;
    /**
     * Subset of fieldSet whose tags appear in the requiredFields list; only these drive
     * validateRequiredFields.
     */
    HashMap<String, TextInputLayout> requiredFieldSet = new HashMap<>();
    /**
     * Two separate dialogs: loadingDialog is the non-cancelable ProgressDialog and progressDialog
     * the MaterialDialog. Each has its own dismiss method.
     */
    ProgressDialog loadingDialog;
    MaterialDialog progressDialog;
    LinearLayoutCompat formErrorsLayout;
    Button actionButton;
    public boolean showBanner = false;
    /**
     * Mirrors the last validateRequiredFields result, so it stays false until a required field is
     * first edited.
     */
    public boolean formValid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both receivers are set up before requestBuilder exists. Subclasses should call
        // super.onCreate before they use requestBuilder.
        checkConnectivity();
        registerNotificationReceiver();
        buildRequest(savedInstanceState);
    }

    protected void registerNotificationReceiver() {
        // The null check keeps a repeated call from registering a second receiver on this
        // activity.
        if (notificationReceiver == null) {
            notificationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Reads the NotificationModel placed under the "notification" extra by
                    // whatever broadcasts PUSH_FILTER.
                    NotificationModel notification =
                            (NotificationModel) intent.getSerializableExtra("notification");

                    handleNotificationReceived(notification);
                }
            };

            // LocalBroadcastManager only delivers broadcasts sent within this app's process, so
            // only in-app senders on PUSH_FILTER reach this receiver.
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    notificationReceiver, new IntentFilter(AECFirebaseMessagingService.PUSH_FILTER)
            );
        }
    }

    protected void showNotification(PendingIntent intent, NotificationModel notification) {
        Log.d(TAG, "showNotification: aqui");
        // The notification type doubles as the channel id, so on Android 8 and later a channel
        // with that id must exist for the notification to show. autoCancel removes it once tapped.
        NotificationCompat.Builder notificationBldr =
                new NotificationCompat.Builder(this, notification.getType())
                        .setSmallIcon(R.mipmap.ic_launcher_white)
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getBody())
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(intent)
                        .setAutoCancel(true);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // The push id is also the notification id, so a later push with the same id replaces the
        // earlier one instead of adding another.
        notificationManager.notify(notification.getPushId().intValue(), notificationBldr.build());
    }

    public void handleNotificationReceived(NotificationModel notification) {
        // Logs the current call stack for tracing; the Exception is only built, never thrown.
        Log.d(TAG, Log.getStackTraceString(new Exception()));

        Intent intent;

        // Any type other than "chat" opens the sender's profile with the type passed along. "chat"
        // opens ChatActivity with the whole NotificationModel.
        if(!notification.getType().equals("chat")) {
            intent = new Intent(this, ProfileActivity.class);
            intent.putExtra("user_id", notification.getFromUserId());
            intent.putExtra("notification_type", notification.getType());
        }
        else {
            intent = new Intent(this, ChatActivity.class);
            intent.putExtra("notification", notification);
        }

        // The push id is the request code, so each notification keeps its own extras.
        // FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notification.getPushId().intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        showNotification(pendingIntent, notification);
    }

    /**
     * Must run before the form is used. It stores actionButton, which enableFormActionButton and
     * disableFormActionButton dereference, and it fills the maps used by validation and
     * handleFormErrors.
     */
    public void setupFormFields(List<String> requiredFields,
                                Button actionButton,
                                TextInputLayout... fieldLayouts) {
        this.actionButton = actionButton;

        // Clean on change and manage default form field groups
        for(TextInputLayout fieldLayout : fieldLayouts) {
            bindCleanOnChangeField(fieldLayout);

            // Each layout must carry a tag, whose toString() is the key; two layouts with the same
            // tag leave only the last one in the map.
            fieldSet.put(fieldLayout.getTag().toString(), fieldLayout);

            // Example: requiredFields ["email","password"] with layouts tagged email, password and
            // phone puts all three in fieldSet and only the first two in requiredFieldSet.
            if (requiredFields.contains(fieldLayout.getTag().toString())) {
                requiredFieldSet.put(fieldLayout.getTag().toString(), fieldLayout);
            }
        }

        // Bind validation on required fields
        bindEmptyValidationOnRequiredFields();
    }

    /**
     * options is a string-array resource id. Its items are copied into an ArrayList and attached
     * as the dropdown for view.
     */
    public void setupAutoCompleteArrayFromResource(AutoCompleteTextView view, int options) {
        String[] optionsArray = getResources().getStringArray(options);
        ArrayList<String> items = new ArrayList<String>(Arrays.asList(optionsArray));

        CustomArrayAdapter rolesAdapter = new CustomArrayAdapter(
                SupportListActivity.this,
                android.R.layout.simple_spinner_item,
                items
        );

        view.setAdapter(rolesAdapter);
    }

    /**
     * Same as setupAutoCompleteArrayFromResource, but for an array already in hand.
     */
    public void setupAutoCompleteArray(AutoCompleteTextView view, String[] items) {
        CustomArrayAdapter rolesAdapter = new CustomArrayAdapter(
                SupportListActivity.this,
                android.R.layout.simple_spinner_item,
                items
        );

        view.setAdapter(rolesAdapter);
    }

    /**
     * Any edit clears the layout's error text, so an error set by handleFormErrors disappears as
     * soon as the user changes that field. Null layouts and layouts without an EditText are
     * skipped.
     */
    private void bindCleanOnChangeField(TextInputLayout field) {
        if (field != null && field.getEditText() != null) {
            field.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    field.setError(null);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    /**
     * Counts the required fields whose text is empty; whitespace counts as content, so "  "
     * passes. With zero empty fields the button is enabled, formValid is set true and the error
     * panel hidden; otherwise the reverse.
     */
    private void validateRequiredFields() {
        int emptiedRequiredFields = 0;

        // Verifica se ainda possui algum campo requerido vazio
        for (HashMap.Entry<String, TextInputLayout> entry : requiredFieldSet.entrySet() ) {
            EditText field = entry.getValue().getEditText();
            // A required layout with no EditText is never counted as empty.
            if (field != null && field.getText().toString().isEmpty()) {
                emptiedRequiredFields += 1;
            }
        }

        Log.d(TAG, "validateRequiredFields: " + emptiedRequiredFields);

        if(emptiedRequiredFields > 0) {
            disableFormActionButton();
            formValid = false;

            // formErrorsLayout is optional; without setupFormErrors only the button state and
            // formValid change.
            if (formErrorsLayout != null) {
                formErrorsLayout.setVisibility(View.VISIBLE);
            }
        }
        else {
            enableFormActionButton();
            formValid = true;

            if (formErrorsLayout != null) {
                formErrorsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null argument keeps any layout already set.
     */
    public void setupFormErrors(LinearLayoutCompat formErrorsLayout) {
        if (formErrorsLayout != null) {
            this.formErrorsLayout = formErrorsLayout;
        }
    }

    private void bindEmptyValidationOnRequiredFields() {
        // Revalidate the form whenever a required field changes
        for (HashMap.Entry<String, TextInputLayout> entry : requiredFieldSet.entrySet() ) {
            EditText field = entry.getValue().getEditText();
            if (field != null) {
                field.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Every keystroke in any required field re-checks all of them, so the
                        // button reflects the whole form, not just the edited field.
                        validateRequiredFields();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
            }
        }
    }

    /**
     * Depends on actionButton having been set by setupFormFields. Alpha 1 and the primary colours
     * mark it active, while disableFormActionButton uses alpha 0.6 and the disabled colours.
     */
    public void enableFormActionButton() {
        actionButton.setEnabled(true);
        actionButton.setTextColor(getColor(R.color.colorWhite));
        actionButton.setBackgroundColor(getColor(R.color.colorPrimary));
        actionButton.setAlpha(1);
    }

    public void disableFormActionButton() {
        actionButton.setEnabled(false);
        actionButton.setTextColor(getColor(R.color.colorPrimaryButtonTextDisabled));
        actionButton.setBackgroundColor(getColor(R.color.colorPrimaryDisabled));
        actionButton.setAlpha((float) 0.6);
    }

    /**
     * Only the latest MaterialDialog is kept. Showing a second one before dismissing the first
     * leaves the first out of reach of dismissProgressDialog.
     */
    public void showProgressDialog(String title, String content) {
        progressDialog =
                new MaterialDialog.Builder(this)
                        .title(title)
                        .content(content)
                        .titleColor(getColor(R.color.colorPrimary))
                        .show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * The dialog is not stored; its single Ok button is the only thing that closes it.
     */
    public void showDismissableDialog(String title, String content) {
        new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .titleColor(getColor(R.color.colorPrimary))
                .positiveText("Ok")
                .positiveColor(getColor(R.color.colorPrimary))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void showMalformedResponseDialog() {
        showDismissableDialog(
                getResources().getString(R.string.error_title),
                getResources().getString(R.string.error_malformed)
        );
    }

    public void showServerConnectionErrorDialog() {
        showDismissableDialog(
                getResources().getString(R.string.error_title),
                getResources().getString(R.string.error_server)
        );
    }

    /**
     * Uses the application context, so the toast is not tied to this activity.
     */
    public void showErrorToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog cannot be cancelled, so the user cannot back out of it; the caller must call
     * dismissLoadingDialog when its work ends.
     */
    public void showLoadingDialog() {
        // Instanciate the progress dialog
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle(getString(R.string.modal_loading_title));
        loadingDialog.setMessage(getString(R.string.modal_loading_message));
        loadingDialog.setCancelable(false);
        // Display the progress dialog
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void buildRequest(Bundle savedInstanceState) {
        // requestBuilder is the client field of a new Requests helper built on the application
        // context.
        requestBuilder = new Requests(getApplicationContext()).client;
    }

    /**
     * A null body, or one that is not a JSON object, shows the malformed-response dialog whatever
     * the code. A "non_field_error" string takes precedence for 400, and 403 and 404 show it as
     * is, or the malformed text without it. Any other code, 401 included, shows the server error
     * dialog.
     */
    public void handleHttpErrorResponse(Integer code, String errorResponse) {
        if (errorResponse != null) {
            JSONObject jObjError;
            String nonFieldErrors = null;

            try {
                // Parsing happens first for every status code, so a non-JSON body shows the
                // malformed dialog even for a 500.
                jObjError = new JSONObject(errorResponse);
                if (jObjError.has("non_field_error")) {
                    nonFieldErrors = jObjError.getString("non_field_error");
                }
            }
            catch (JSONException e) {
                showMalformedResponseDialog();
                return;
            }

            // code is an Integer compared with equals, so any boxed value matches the constants by
            // value, not by identity.
            if (code.equals(HTTP_400_BAD_REQUEST)) {
                if (nonFieldErrors != null) {
                    showDismissableDialog(
                            getResources().getString(R.string.error_title),
                            nonFieldErrors
                    );
                }
                else if (fieldSet != null) {
                    // Without a non_field_error, a 400 body is read as per-field errors. A missing
                    // or non-array form_errors key throws JSONException and shows the malformed
                    // dialog instead.
                    try {
                        handleFormErrors(jObjError);
                    }
                    catch (JSONException e) {
                        showMalformedResponseDialog();
                    }
                }
                else {
                    showDismissableDialog(
                            getResources().getString(R.string.error_title),
                            nonFieldErrors
                    );
                }
            }
            else if (code.equals(HTTP_403_FORBIDDEN)) {
                showDismissableDialog(getResources().getString(R.string.error_title), nonFieldErrors != null ? nonFieldErrors : getResources().getString(R.string.error_malformed));
            }
            else if(code.equals(HTTP_404_NOT_FOUND)) {
                // Example: code 404 with body {"non_field_error":"Not found"} shows "Not found",
                // while body {} shows the malformed text.
                showDismissableDialog(getResources().getString(R.string.error_title), nonFieldErrors != null ? nonFieldErrors : getResources().getString(R.string.error_malformed));
            }
            else {
                showServerConnectionErrorDialog();
            }
        }
        else {
            showMalformedResponseDialog();
        }
    }

    /**
     * Expects a body of the form {"form_errors":[{"<tag>":"message"},...]}. For each registered
     * field it scans every error object, sets each matching message on the layout and appends it
     * to one summary; keys that match no tag are ignored.
     */
    private void handleFormErrors(JSONObject jObjError) throws JSONException {
        JSONArray formErrors = jObjError.getJSONArray("form_errors");
        String errors = "";

        // Iterate over default form field groups to find field errors
        for (HashMap.Entry entry : fieldSet.entrySet() ) {
            for (int i = 0; i < formErrors.length(); i++) {
                JSONObject errorObj = (JSONObject) formErrors.get(i);
                if (errorObj.has(entry.getKey().toString())) {
                    ((TextInputLayout) entry.getValue())
                            .setError(errorObj.getString(entry.getKey().toString()));
                    // Example: form_errors [{"email":"Invalid"}] with fields email and phone marks
                    // only email, and the summary becomes "\nInvalid". The order of messages
                    // follows HashMap iteration, not screen order.
                    errors += "\n" + errorObj.getString(entry.getKey().toString());
                }
            }
        }

        // The dialog is shown even when no key matched, with empty content.
        showDismissableDialog("Por favor, corrija os seguintes erros:", errors);
    }


    /**
     * Called from the connectivity receiver. It starts NotConnectedActivity without finishing this
     * one, so this screen stays beneath it.
     */
    public void onConnectionLost() {
        Log.d(TAG, "connection lost");

        startActivity(new Intent(this, NotConnectedActivity.class));
    }

    private void checkConnectivity() {
        Log.d(TAG, "checkConnectivity: aqui");
        // The receiver ignores the intent's extras and asks ConnectivityManager for the active
        // network on each broadcast. No active network, or one that is not connected, counts as
        // lost.
        networkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager conMgr =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

                boolean isDisconnected = (activeNetwork == null || !activeNetwork.isConnected());
                Log.d(TAG, "checkConnectivity: RECEIVE " + isDisconnected);
                if(isDisconnected) {
                    onConnectionLost();
                }
            }
        };

        IntentFilter mNetworkStateIntentFilter =
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on this activity's context, which is why onDestroy must unregister it.
        registerReceiver(networkStateReceiver, mNetworkStateIntentFilter);
    }

    @Override
    protected void onDestroy() {
        // Each receiver is unregistered in its own try, so a failure on the first does not skip
        // the second; super.onDestroy runs after both.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        }
        catch (IllegalArgumentException e) {
            Log.d(TAG, "onDestroy: cant unregister notificationReceiver because it wasn't registered");
        }

        try {
            unregisterReceiver(networkStateReceiver);
        }
        catch (IllegalArgumentException e) {
            Log.d(TAG, "onDestroy: cant unregister networkStateReceiver because it wasn't registered");
        }

        super.onDestroy();
    }
}
