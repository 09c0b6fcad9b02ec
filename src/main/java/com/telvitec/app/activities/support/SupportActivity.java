/*
 * Base activity that gives screens connectivity watching, in-app push display, form validation
 * helpers, dialogs and HTTP error handling. onCreate registers a system connectivity receiver that
 * opens NotConnectedActivity when the network drops. It also registers a local broadcast receiver
 * that turns pushed NotificationModel objects into system notifications, and builds the Retrofit
 * client. Subclasses call setupFormFields to register TextInputLayouts by tag; text watchers then
 * clear each field's error on edit and re-check the required fields, enabling or disabling the
 * action button. handleHttpErrorResponse maps a status code and JSON body to dialogs or per-field
 * errors, and onDestroy unregisters both receivers.
 */
package com.telvitec.app.activities.support;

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

import androidx.appcompat.app.AppCompatActivity;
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

public class SupportActivity extends AppCompatActivity {
    static final String TAG = "SupportActivity";
    /**
     * Boxed as Integer so handleHttpErrorResponse compares them with equals; comparing these
     * Integer objects with == would compare references, and 400 and up lie outside the small-value
     * cache.
     */
    static final Integer HTTP_400_BAD_REQUEST = 400;
    static final Integer HTTP_401_UNAUTHORIZED = 401;
    static final Integer HTTP_403_FORBIDDEN = 403;
    static final Integer HTTP_404_NOT_FOUND = 404;

    LinearLayoutCompat formErrorsLayout;
    ProgressDialog loadingDialog;
    /**
     * Required subset of fieldSet, keyed by the same view tag; only these fields are checked for
     * emptiness.
     */
    HashMap<String, TextInputLayout> requiredFieldSet = new HashMap<String, TextInputLayout>();
    /**
     * Every layout passed to setupFormFields, keyed by its tag string; handleFormErrors matches
     * form_errors keys against these tags.
     */
    public HashMap<String, TextInputLayout> fieldSet = new HashMap<>();
    public HashMap<String, TextInputLayout> fieldsWithErrors = new HashMap<>();
    public Retrofit requestBuilder;
    /**
     * Set by setupFormFields; the enable and disable helpers dereference it, so setupFormFields
     * must be called before them.
     */
    Button actionButton;
    /**
     * Holds only the most recently shown progress dialog; dismissProgressDialog closes that one.
     */
    MaterialDialog progressDialog;
    public BroadcastReceiver notificationReceiver;
    BroadcastReceiver networkStateReceiver;
    public boolean showBanner = false;
    /**
     * Updated by validateRequiredFields each time a required field's text changes.
     */
    public boolean formValid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both receivers are registered here and removed again in onDestroy.
        checkConnectivity();
        registerNotificationReceiver();
        buildRequest(savedInstanceState);
    }

    protected void registerNotificationReceiver() {
        // The null check keeps a repeated call from registering a second receiver for the same
        // activity.
        if (notificationReceiver == null) {
            notificationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The broadcast carries a serialized NotificationModel under the notification
                    // extra.
                    NotificationModel notification = (NotificationModel) intent.getSerializableExtra("notification");
                    handleNotificationReceived(notification);
                }
            };

            LocalBroadcastManager
                    .getInstance(this)
                    .registerReceiver(
                            notificationReceiver,
                            new IntentFilter(AECFirebaseMessagingService.PUSH_FILTER)
                    );
        }
    }

    protected void showNotification(PendingIntent pendingIntent, NotificationModel notification) {
        Log.d(TAG, "showNotification: aqui");
        // The notification's type is used as the channel id, so a channel with that id must exist
        // for the notification to show on devices that use notification channels.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this,
                notification.getType()
        )
                .setSmallIcon(R.mipmap.ic_launcher_white)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        // Posting with the push id means a later push with the same id replaces the shown
        // notification instead of adding another.
        notificationManager.notify(notification.getPushId().intValue(), builder.build());
    }

    public void handleNotificationReceived(NotificationModel notification) {
        // Logs the current call stack at debug level, tracing where the handler was invoked from.
        Log.d(TAG, Log.getStackTraceString(new Exception()));
        Intent intent;
        // Any type other than chat opens the sender's profile with the type attached; chat opens
        // ChatActivity with the whole notification.
        if (!notification.getType().equals("chat")) {
            intent = new Intent(this, ProfileActivity.class);
            intent.putExtra("user_id", notification.getFromUserId());
            intent.putExtra("notification_type", notification.getType());
        } else {
            intent = new Intent(this, ChatActivity.class);
            intent.putExtra("notification", notification);
        }

        // The push id is the request code, so each notification keeps its own extras.
        var pendingIntent = PendingIntent.getActivity(
                this,
                notification.getPushId().intValue(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        showNotification(pendingIntent, notification);
    }

    /**
     * Each layout must carry a tag; its string is the key in fieldSet and, when listed in
     * required, also in requiredFieldSet. A repeated tag overwrites the earlier entry. Validation
     * watchers are attached only after every field has been registered.
     */
    public void setupFormFields(List<String> required, Button button, TextInputLayout... fieldInputLayouts) {
        actionButton = button;
        for (TextInputLayout fieldInputLayout : fieldInputLayouts) {
            // Clears the field's error as soon as its text changes.
            bindCleanOnChangeField(fieldInputLayout);
            fieldSet.put(fieldInputLayout.getTag().toString(), fieldInputLayout);

            if (required.contains(fieldInputLayout.getTag().toString())) {
                requiredFieldSet.put(fieldInputLayout.getTag().toString(), fieldInputLayout);
            }
        }

        bindEmptyValidationOnRequiredFields();
    }

    /**
     * Copies the resource array into an ArrayList before building the adapter, whereas
     * setupAutoCompleteArray hands the String array to the adapter directly.
     */
    public void setupAutoCompleteArrayFromResource(AutoCompleteTextView view, int array) {
        String[] values = getResources().getStringArray(array);
        ArrayList<String> valuesList = new ArrayList<>(Arrays.asList(values));
        CustomArrayAdapter adapter = new CustomArrayAdapter(
                this,
                android.R.layout.simple_spinner_item,
                valuesList
        );
        view.setAdapter(adapter);
    }

    public void setupAutoCompleteArray(AutoCompleteTextView view, String[] values) {
        CustomArrayAdapter adapter = new CustomArrayAdapter(
                this,
                android.R.layout.simple_spinner_item,
                values
        );

        view.setAdapter(adapter);
    }

    private void bindCleanOnChangeField(TextInputLayout fieldToBind) {
        // A layout without an EditText gets no watcher.
        if (fieldToBind != null && fieldToBind.getEditText() != null) {
            fieldToBind.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    fieldToBind.setError(null);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    /**
     * Counts required fields whose EditText is empty; a layout without an EditText is not counted.
     * Example: three required fields with one empty give a count of 1, so the button is disabled,
     * formValid becomes false and the errors layout shows. With all three filled the count is 0
     * and each of these is reversed.
     */
    private void validateRequiredFields() {
        int emptyFields = 0;
        for (Map.Entry<String, TextInputLayout> entry : requiredFieldSet.entrySet()) {
            EditText field = entry.getValue().getEditText();

            if (field != null && field.getText().toString().isEmpty()) {
                emptyFields++;
            }
        }
        Log.d(TAG, "validateRequiredFields: " + emptyFields);
        if (emptyFields > 0) {
            disableFormActionButton();
            formValid = false;
            // The errors layout is optional and is only toggled after setupFormErrors has supplied
            // one.
            if (formErrorsLayout != null) {
                formErrorsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            enableFormActionButton();
            formValid = true;
            if (formErrorsLayout != null) {
                formErrorsLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setupFormErrors(LinearLayoutCompat errorsLayout) {
        // A null argument keeps any layout set earlier.
        if (errorsLayout != null) {
            formErrorsLayout = errorsLayout;
        }
    }

    /**
     * Each required field gets a watcher that re-checks all required fields, so the outcome
     * reflects the whole form rather than the edited field alone. Before the first edit the button
     * keeps whatever state it already had.
     */
    private void bindEmptyValidationOnRequiredFields() {
        for (Map.Entry<String, TextInputLayout> entry : requiredFieldSet.entrySet()) {
            EditText field = entry.getValue().getEditText();

            if (field != null) {
                field.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        validateRequiredFields();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
        }
    }

    public void enableFormActionButton() {
        actionButton.setEnabled(true);
        actionButton.setTextColor(getColor(R.color.colorWhite));
        actionButton.setBackgroundColor(getColor(R.color.colorPrimary));
        // Alpha 1 here and 0.6 in disableFormActionButton dim the button on top of the color
        // change.
        actionButton.setAlpha(1);
    }

    public void disableFormActionButton() {
        actionButton.setEnabled(false);
        actionButton.setTextColor(getColor(R.color.colorPrimaryButtonTextDisabled));
        actionButton.setBackgroundColor(getColor(R.color.colorPrimaryDisabled));
        actionButton.setAlpha((float) 0.6);
    }

    public void showProgressDialog(String title, String content) {
        // Replaces the stored reference, so an earlier dialog shown this way can no longer be
        // closed through dismissProgressDialog.
        progressDialog = new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .titleColor(getColor(R.color.colorPrimary))
                .show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * A single Ok button that only closes the dialog; the caller gets no callback.
     */
    public void showDismissableDialog(String title, String content) {
        new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .titleColor(getColor(R.color.colorPrimary))
                .positiveText("Ok")
                .positiveColor(getColor(R.color.colorPrimary))
                .onPositive(
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        }
                )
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

    public void showErrorToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public void showLoadingDialog() {
        // Not cancelable, so it stays until dismissLoadingDialog runs; showing another replaces
        // the stored reference, as in showProgressDialog.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle(getString(R.string.modal_loading_title));
        loadingDialog.setMessage(getString(R.string.modal_loading_message));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void buildRequest(Bundle savedInstanceState) {
        // Keeps only the client field of Requests, which is built with the application context
        // rather than the activity.
        requestBuilder = new Requests(getApplicationContext()).client;
    }

    /**
     * message must be a JSON object; null or unparsable text shows the malformed dialog. For 400,
     * non_field_error takes priority over form_errors. 403 and 404 show non_field_error, or the
     * malformed text without it. Every other code, including 401, shows the server error dialog.
     */
    public void handleHttpErrorResponse(Integer code, String message) {
        if (message != null) {
            JSONObject errorJson;
            String nonFieldError = null;

            try {
                // Parsing happens before the code is checked, so even a 500 with non-JSON text
                // shows the malformed dialog rather than the server error dialog.
                errorJson = new JSONObject(message);
                if (errorJson.has("non_field_error")) {
                    nonFieldError = errorJson.getString("non_field_error");
                }

            } catch (JSONException e) {
                showMalformedResponseDialog();
                return;
            }

            // Example: 400 with body {"form_errors":[{"email":"Invalid"}]} and an email field
            // registered sets that field's error and lists Invalid in the dialog. A 400 body with
            // neither key makes getJSONArray throw, which shows the malformed dialog.
            if (code.equals(HTTP_400_BAD_REQUEST)) {
                // If we got non_field_error, it will be our top message
                if (nonFieldError != null) {
                    showDismissableDialog(
                            getResources().getString(R.string.error_title),
                            nonFieldError
                    );
                } else {
                    // If we have a form on the activity, try getting form_errors
                    // Otherwise give up
                    if (fieldSet != null) {
                        try {
                            handleFormErrors(errorJson);
                        } catch (JSONException e) {
                            showMalformedResponseDialog();
                        }
                    } else {
                        showDismissableDialog(getResources().getString(R.string.error_title), nonFieldError);
                    }
                }
            } else if (code.equals(HTTP_403_FORBIDDEN)) {
                showDismissableDialog(
                        getResources().getString(R.string.error_title),
                        nonFieldError != null ? nonFieldError : getResources().getString(R.string.error_malformed)
                );
            } else if (code.equals(HTTP_404_NOT_FOUND)) {
                showDismissableDialog(
                        getResources().getString(R.string.error_title),
                        nonFieldError != null ? nonFieldError : getResources().getString(R.string.error_malformed)
                );
            } else {
                showServerConnectionErrorDialog();
            }
        } else {
            showMalformedResponseDialog();
        }
    }

    private void handleFormErrors(JSONObject errorJson) throws JSONException {
        // form_errors must be an array of objects keyed by field tag; a missing key throws
        // JSONException back to the caller.
        JSONArray formErrors = errorJson.getJSONArray("form_errors");

        String listError = "";
        // Walks the fields in HashMap order and scans every error object for each field, so dialog
        // lines follow field order, not array order. A field named in two objects adds both lines
        // but keeps only the last message as its error. Each message is prefixed with a newline,
        // so the text starts with one; with no matches the dialog content is empty.
        for (Map.Entry<String, TextInputLayout> entry : fieldSet.entrySet()) {
            for (int i = 0; i < formErrors.length(); i++) {
                JSONObject formError = (JSONObject) formErrors.get(i);
                if (formError.has(entry.getKey().toString())) {
                    entry.getValue().setError(formError.getString(entry.getKey().toString()));
                    listError = listError + "\n" + formError.getString(entry.getKey().toString());
                }
            }
        }

        showDismissableDialog(
                "Por favor, corrija os seguintes erros:",
                listError
        );
    }

    public void onConnectionLost() {
        Log.d(TAG, "connection lost");
        startActivity(new Intent(this, NotConnectedActivity.class));
    }

    private void checkConnectivity() {

        Log.d(TAG, "checkConnectivity: aqui");
        networkStateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // Both the absence of an active network and an active network that is not
                // connected count as lost.
                boolean lostConnection = activeNetwork == null || !activeNetwork.isConnected();
                Log.d(TAG, "checkConnectivity: RECEIVE " + lostConnection);

                if (lostConnection) {
                    // Each lost-connection broadcast starts NotConnectedActivity again.
                    onConnectionLost();
                }
            }

        };

        final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        // Registered on this activity's context, which is why onDestroy unregisters it.
        this.registerReceiver(networkStateReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // IllegalArgumentException from either unregister call is caught, so one failing does not
        // stop the other or super.onDestroy.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        } catch (IllegalArgumentException e) {
            //Already unregistered, pass
            Log.d(TAG, "onDestroy: cant unregister notificationReceiver because it wasn't registered");
        }
        try {
            unregisterReceiver(networkStateReceiver);
        } catch (IllegalArgumentException e) {
            //Already unregistered, pass
            Log.d(TAG, "onDestroy: cant unregister networkStateReceiver because it wasn't registered");
        }
        super.onDestroy();
    }
}
