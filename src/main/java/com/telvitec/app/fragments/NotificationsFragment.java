/*
 * Shows the user's notifications, fetched from the API on every resume and on pull-to-refresh.
 * fetchNotifications turns the refresh spinner on and enqueues the request. The answer is routed
 * by status code: a success goes to populateList, which builds the list and turns the spinner off;
 * 401 and 403 close the host and log out; any other status shows a toast. A transport failure
 * shows the connection error dialog. mContext is held between onAttach and onDetach, and both the
 * request and the intents opened from the list depend on it.
 */
package com.telvitec.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvitec.app.TelviTecApplication;
import com.telvitec.app.R;
import com.telvitec.app.activities.ChatActivity;
import com.telvitec.app.activities.MainActivity;
import com.telvitec.app.activities.ProfileActivity;
import com.telvitec.app.adapters.NotificationListAdapter;
import com.telvitec.app.fragments.support.SupportFragment;
import com.telvitec.app.interfaces.NotificationsAPIInterface;
import com.telvitec.app.interfaces.support.RecyclerViewListener;
import com.telvitec.app.models.NotificationModel;
import com.telvitec.app.support.Requests;
import com.telvitec.app.support.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's notifications. Each time the page is shown the list is fetched again and the
 * unread badge of the bottom navigation is cleared. A tap opens what the push of that type opens.
 */
public class NotificationsFragment extends SupportFragment {

    @BindView(R.id.notificationsRecyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.notificationsLayout)
    SwipeRefreshLayout notificationsLayout;

    @BindView(R.id.notifications_empty_list)
    LinearLayoutCompat emptyLayout;

    /**
     * Set in onAttach and nulled in onDetach. A response that arrives after detach reads it as
     * null.
     */
    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
        ButterKnife.bind(this, rootView);

        // The first load happens when the page is shown; pull-to-refresh repeats it.
        notificationsLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs the same fetch as onResume. The setRefreshing(true) inside it leaves the
                // spinner the swipe already shows in place.
                fetchNotifications();
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * The pager resumes only the page it shows, so a resume means the page is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The badge lives in MainActivity's bottom navigation.
        TelviTecApplication.clearNotificationBadge(getActivity());
        // Runs after the badge is cleared, so a notification arriving during the request can raise
        // the badge again.
        fetchNotifications();
    }

    private void fetchNotifications() {
        // Turned off again by populateList, the unexpected-status branch or onFailure. The 401 and
        // 403 branches leave it on, since they end the session.
        notificationsLayout.setRefreshing(true);

        Requests requests = new Requests(mContext);
        Call<List<NotificationModel>> call = requests.client.create(NotificationsAPIInterface.class)
                .list(requests.authHeader, requests.deviceToken);
        call.enqueue(new Callback<List<NotificationModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<NotificationModel>> call, @NonNull Response<List<NotificationModel>> response) {
                // VERIFY CODES BELOW 301
                if (response.code() < 301) {
                    // The check is below 301, so every status from 200 up to and including 300
                    // reaches populateList with the parsed body.
                    populateList(response.body());
                }
                // VERIFY CODE 401
                else if (response.code() == 401) {
                    // The host is closed only when it is a MainActivity. Utils.logout then gets
                    // the title and text to show, so the two branches differ only in those
                    // strings.
                    if (mContext instanceof MainActivity) ((MainActivity) mContext).finish();
                    Utils.logout(mContext, "Sua sessão expirou", "Faça o login novamente para continuar");
                }
                // VERIFY CODE 403
                else if (response.code() == 403) {
                    if (mContext instanceof MainActivity) ((MainActivity) mContext).finish();
                    Utils.logout(mContext, "Seu perfil está inativo", "Faça login pelo site");
                }
                // UNEXPECTED CODES
                else {
                    // populateList isn't reached here, so the spinner has to be stopped in this
                    // branch.
                    notificationsLayout.setRefreshing(false);
                    Toast.makeText(mContext, response.message(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<NotificationModel>> call, @NonNull Throwable t) {
                notificationsLayout.setRefreshing(false);
                showServerConnectionErrorDialog();
            }
        });
    }

    private void populateList(final List<NotificationModel> list) {
        RecyclerViewListener listener = new RecyclerViewListener() {
            @Override
            public void onClick(View v, int pos) {
                // list is the same instance handed to the adapter, so pos indexes the row that was
                // tapped.
                openNotification(list.get(pos));
            }
        };

        // A new adapter each time, so rows styled as unread before are not reused for read ones.
        NotificationListAdapter adapter = new NotificationListAdapter(listener);
        adapter.updateData(list);

        // The layout manager is replaced together with the adapter on every load.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // An empty answer hides the list and shows the placeholder. Any later non-empty answer
        // switches them back.
        if (list.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

        // Stopped only after the new adapter and the visibility are in place.
        notificationsLayout.setRefreshing(false);
    }

    /**
     * Opens what SupportActivity.handleNotificationReceived points a push at: chat notifications
     * open ChatActivity with the whole model, every other type the sender's profile.
     */
    private void openNotification(NotificationModel notification) {
        Intent intent;
        // Only an exact, case-sensitive match with "chat" opens the chat. Every other value,
        // including an empty one, opens the profile.
        if (!notification.getType().equals("chat")) {
            intent = new Intent(mContext, ProfileActivity.class);
            intent.putExtra("user_id", notification.getFromUserId());
            intent.putExtra("notification_type", notification.getType());
        } else {
            intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("notification", notification);
        }
        // Launched from the fragment, so the new activity is started by the host that mContext
        // refers to.
        startActivity(intent);
    }
}
