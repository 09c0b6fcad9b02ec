/*
 * Gives fragments shared helpers: a blocking loading dialog, an Ok-only message dialog, a Retrofit
 * client for the build's API base URL, and the auth and device tokens read through AuthModel.
 * showLoadingDialog must run before dismissLoadingDialog, because only it sets the shared dialog
 * field.
 */
package com.telvitec.app.fragments.support;

import android.app.ProgressDialog;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telvitec.app.BuildConfig;
import com.telvitec.app.R;
import com.telvitec.app.models.AuthModel;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SupportFragment extends Fragment {

    private ProgressDialog loadingDialog;

    protected void showLoadingDialog() {

        // Each call makes a new dialog and overwrites the field, so if it is called twice before
        // dismissing, only the later dialog stays reachable.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setTitle(getString(R.string.modal_loading_title));
        loadingDialog.setMessage(getString(R.string.modal_loading_message));
        loadingDialog.setCancelable(false);
        loadingDialog.show();

    }

    public void showDismissableDialog(String title, String text) {

        FragmentActivity activity = getActivity();

        // With no attached activity, the message is dropped instead of shown.
        if(activity != null) {

            new MaterialDialog.Builder(activity)
                    .title(title)
                    .content(text)
                    .titleColor(getActivity().getColor(R.color.colorPrimary))
                    .positiveText("Ok")
                    .positiveColor(getActivity().getColor(R.color.colorPrimary))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();

        }

    }

    public void showServerConnectionErrorDialog() {
        // getResources throws IllegalStateException when the fragment has no context, and that
        // case is only logged.
        try {

            showDismissableDialog(
                getResources().getString(R.string.error_title),
                getResources().getString(R.string.error_server)
            );

        } catch(IllegalStateException e) {

            Log.d("SupportFragment", "showServerConnectionErrorDialog: " + e);
        }
    }

    protected void dismissLoadingDialog() {
        // loadingDialog is null until showLoadingDialog has run.
        loadingDialog.dismiss();
    }

    protected Retrofit getClient(){

        // A new client is built on every call and none is cached.
        return new Retrofit.Builder()
                .baseUrl(BuildConfig.api_url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    protected String authHeader() {

        // The stored token comes after a "Token " prefix.
        return "Token " + AuthModel.loadToken(getActivity());
    }

    protected String deviceToken() {

        return AuthModel.loadFirebaseToken(getActivity());
    }
}
