/*
 * Shows the user's conversations in a pull-to-refresh list, with the most recent conversation at
 * the top. fetchChats runs when the view is created and on each pull; on success, populateList
 * replaces the list, wires the row click listener and attaches the adapter. Two local broadcast
 * receivers, registered on the first resume, pass push notifications and messages sent from
 * ChatActivity to two handlers that edit the shared list and notify the adapter. After each change
 * the empty-state layout and the RecyclerView swap visibility. The application-wide chatting user
 * id decides whether an incoming message shows as unread or is marked read at once.
 */
package com.telvitec.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvitec.app.TelviTecApplication;
import com.telvitec.app.R;
import com.telvitec.app.activities.ChatActivity;
import com.telvitec.app.activities.MainActivity;
import com.telvitec.app.activities.PremiumActivity;
import com.telvitec.app.adapters.ChatListAdapter;
import com.telvitec.app.fragments.support.SupportFragment;
import com.telvitec.app.interfaces.support.RecyclerViewListener;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.models.ChatModel;
import com.telvitec.app.models.MessageModel;
import com.telvitec.app.models.NotificationModel;
import com.telvitec.app.models.OtherUserMessageModel;
import com.telvitec.app.requests.ChatRequests;
import com.telvitec.app.services.AECFirebaseMessagingService;
import com.telvitec.app.support.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class ChatFragment extends SupportFragment {

    @BindView(R.id.chatRecyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.chatLayout)
    SwipeRefreshLayout chatLayout;

    @BindView(R.id.chat_empty_list)
    LinearLayoutCompat emptyLayout;

    /**
     * Set in onAttach and cleared in onDetach, so a late network callback can find it null.
     */
    private Context mContext;

    /**
     * One adapter serves the fragment's whole life; populateList clears and refills it rather than
     * making a new one.
     */
    private ChatListAdapter adapter = new ChatListAdapter();

    /**
     * Starts empty, is replaced by the server's list in populateList, then edited in place by both
     * handlers, with index 0 as the newest conversation.
     */
    private List<ChatModel> list = new ArrayList<>();

    static final String TAG = "ChatFragment";

    private BroadcastReceiver notificationChatReceiver;

    private BroadcastReceiver newMessageReceiver;

    private int chatingWith;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        // Binding has to come before fetchChats, which uses chatLayout to show the spinner.
        ButterKnife.bind(this, view);

        fetchChats();

        chatLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchChats();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mContext = null;
    }

    /**
     * Asks the server to mark every message from user_id as read; both callbacks are empty, so the
     * outcome is ignored.
     */
    protected void readMessages(int user_id) {
        ChatRequests requests = new ChatRequests(mContext);
        requests.setStringDataRequestListener(new ChatRequests.StringDataRequestListener() {
            @Override
            public void onSuccess(Response<Map<String, String>> response) {

            }

            @Override
            public void onFailure(Response<Map<String, String>> response) {

            }
        });

        requests.readAllMessages(user_id);
    }

    /**
     * Only notifications of type "chat" change the list; any other type just refreshes the
     * empty-state views below.
     */
    private void handleChatNotificationReceived(NotificationModel notification) {
        Log.d(TAG, "handleChatNotificationReceived: notification->" + notification);
        if (notification.getType().equalsIgnoreCase("chat")) {
            Boolean existentChat = false;

            for (int i = 0; i < list.size(); i++) {
                // Rows are matched by the sender's user id; the first match is updated and the
                // search stops.
                if (list.get(i).getUserId().equals(notification.getFromUserId())) {
                    ChatModel updateChatModel = list.get(i);
                    // A row is flagged unread unless that sender's chat is open: with chatting id
                    // 12, a notification from 12 sets false and one from 7 sets true.
                    updateChatModel.setHasNewMessages(TelviTecApplication.getInstance().getChattingUserId() != notification.getFromUserId().intValue());
                    updateChatModel.setLastInteractionDate(notification.getMessageDate());
                    // The preview reads "title: message", with the HTML bold removed by converting
                    // to plain text.
                    updateChatModel.setLastMessageContent(Html.fromHtml("<b>" + updateChatModel.getTitle() + ":</b> " + notification.getMessageContent()).toString());
                    existentChat = true;
                    adapter.notifyItemChanged(i);
                    // The row moves to the top and the others shift down: with A,B,C and C
                    // updated, the order becomes C,A,B.
                    list.add(0, list.remove(i));
                    adapter.notifyItemMoved(i, 0);
                    break;
                }
            }

            // When the open chat is with the sender, the server is told at once that the messages
            // are read.
            if(TelviTecApplication.getInstance().getChattingUserId() == notification.getFromUserId().intValue()){
                readMessages(TelviTecApplication.getInstance().getChattingUserId());
            }

            Log.d(TAG, "handleChatNotificationReceived: existentChat->" + existentChat);
            // A sender with no row gets a new unread row at the top, built entirely from the
            // notification.
            if (!existentChat) {
                String content = "<b>" + notification.getUsername() + ":</b> " + notification.getMessageContent();
                ChatModel newChat = new ChatModel(
                        notification.getMessageDate(),
                        true,
                        Html.fromHtml(content).toString(),
                        notification.getLevel(),
                        notification.getPicUrl(),
                        notification.getUsername(),
                        notification.getFromUserId(),
                        notification.getGender(),
                        notification.getPhotosCount()
                );
                list.add(0, newChat);
                adapter.notifyDataSetChanged();
            }
        }

        if (list.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a message the user sent from ChatActivity: an existing row for that user is taken
     * out and reinserted at the top with the new preview and date, while an unknown user gets a
     * new row built from other_user with the unread flag off.
     */
    private void handleNewMessageReceived(MessageModel message, OtherUserMessageModel other_user) {
        Log.d(TAG, "handleNewMessageReceived: " + message);
        // Check if it's the first time chating with this other user
        int position = adapter.getItemPositionById(Integer.parseInt(message.getUserId()));
        Log.d(TAG, "handleNewMessageReceived: position->" + position);
        ChatModel currentModel;
        Log.d(TAG, "handleNewMessageReceived: list ->" + list);
        // A negative position means no row matched, which selects the new-row branch.
        if (position >= 0 && position <= list.size()) {
            Log.d(TAG, "handleNewMessageReceived: has chat");
            currentModel = list.get(position);
            list.remove(position);
            adapter.notifyItemRemoved(position);
            adapter.updateData(list);
            adapter.notifyDataSetChanged();
            // The preview is the bare message, with no "name:" prefix, as for a new row.
            currentModel.setLastMessageContent(Html.fromHtml(message.getContent()).toString());
            currentModel.setLastInteractionDate(message.getDate());
        } else {
            currentModel = new ChatModel(
                    message.getDate(),
                    false,
                    Html.fromHtml(message.getContent()).toString(),
                    other_user.getLevel(),
                    other_user.getPicUrl(),
                    other_user.getTitle(),
                    other_user.getUser_id(),
                    other_user.getGender(),
                    other_user.getPhotos_count()
            );
            Log.d(TAG, "handleNewMessageReceived: new chat");
        }

        // Both branches end here: rows A,B,C with a message to C become C,A,B, and a first message
        // to D gives D,A,B,C.
        list.add(0, currentModel);
        Log.d(TAG, "handleNewMessageReceived: list->" + list);
        adapter.notifyItemInserted(0);
        adapter.updateData(list);
        adapter.notifyDataSetChanged();

        if (list.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the spinner on and requests the list; populateList turns it off on success, the else
     * branch of onFailure on other errors.
     */
    private void fetchChats() {
        chatLayout.setRefreshing(true);
        ChatRequests requests = new ChatRequests(mContext);
        requests.setChatModelRequestListener(new ChatRequests.ChatModelRequestListener() {
            @Override
            public void onSuccess(Response<List<ChatModel>> response) {
                populateList(response.body());
            }

            @Override
            public void onFailure(Response<List<ChatModel>> response) {
                // 401 and 403 close MainActivity and log out with a message. Other failures stop
                // the spinner and toast the server message. Once the fragment has left its
                // screen, there is nothing to show.
                if (mContext == null) {
                    return;
                }
                if (response.code() == 401) {
                    if(mContext instanceof MainActivity){
                        ((MainActivity) mContext).finish();
                    }
                    Utils.logout(mContext, "Sua sessão expirou", "Faça o login novamente para continuar");
                } else if (response.code() == 403) {
                    if(mContext instanceof MainActivity){
                        ((MainActivity) mContext).finish();
                    }
                    Utils.logout(mContext, "Seu perfil está inativo", "Faça login pelo site");
                } else {
                    chatLayout.setRefreshing(false);
                    Toast.makeText(mContext, response.message(), Toast.LENGTH_LONG).show();
                }
            }
        });

        // The stored show-inactive-chats setting from the saved AuthModel goes with the request.
        requests.getChatList(new AuthModel().load(mContext).getShowInactiveChats());
    }

    /**
     * The server's list becomes the shared list, so later notifications and messages edit these
     * same objects.
     */
    private void populateList(List<ChatModel> body) {
        list = body;

        RecyclerViewListener listener = new RecyclerViewListener() {
            @Override
            public void onClick(View v, int pos) {
                // Rows whose level is 2 or 3 ignore taps; any other tap clears the row's unread
                // flag first.
                if (list.get(pos).getLevel() != 2 && list.get(pos).getLevel() != 3) {
                    list.get(pos).setHasNewMessages(false);
                    if(adapter != null) adapter.notifyItemChanged(pos);
                    AuthModel authModel = new AuthModel().load(getContext());
                    Intent intent;
                    // Premium is offered only when both sides are below level 6. For example,
                    // another user at 5 and the own level at 5 opens PremiumActivity, while 5 and
                    // 7 opens ChatActivity with the full user details.
                    if (list.get(pos).getLevel() < 6 && authModel.getLevel() < 6) {
                        intent = new Intent(mContext, PremiumActivity.class);
                        intent.putExtra("username", list.get(pos).getTitle());
                        intent.putExtra("pic_url", list.get(pos).getPicture());
                    } else {
                        intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("user_id", list.get(pos).getUserId());
                        intent.putExtra("gender", list.get(pos).getUserGender());
                        intent.putExtra("photos_count", list.get(pos).getUserPhotosCount());
                        intent.putExtra("username", list.get(pos).getTitle());
                        intent.putExtra("pic_url", list.get(pos).getPicture());
                        intent.putExtra("level", list.get(pos).getLevel().toString());
                        // Set before the chat starts, so notifications from this user are handled
                        // as already read.
                        TelviTecApplication.getInstance().setChattingUserId(list.get(pos).getUserId());
                    }
                    // Both screens receive the tapped row's position.
                    intent.putExtra("position", pos);
                    startActivity(intent);
                }
            }
        };

        adapter.setListener(listener);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is cleared before being refilled, so rows from an earlier fetch don't
        // remain.
        adapter.clear();
        adapter.updateData(list);
        recyclerView.setAdapter(adapter);

        if (list.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

        // Stops the spinner started in fetchChats.
        chatLayout.setRefreshing(false);
    }

    /**
     * Listens for ChatActivity.NEW_MESSAGE_FILTER broadcasts, which carry the "message" and
     * "other_user" extras passed to handleNewMessageReceived.
     */
    private void registerNewMessageReceiver() {
        newMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MessageModel message = (MessageModel) intent.getSerializableExtra("message");
                OtherUserMessageModel other_user = (OtherUserMessageModel) intent.getSerializableExtra("other_user");
                handleNewMessageReceived(message, other_user);
            }
        };

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                newMessageReceiver, new IntentFilter(ChatActivity.NEW_MESSAGE_FILTER)
        );

        super.onResume();
    }

    /**
     * Listens for AECFirebaseMessagingService.PUSH_FILTER broadcasts and reads their
     * "notification" extra.
     */
    private void registerNotificationChatReceiver() {
        notificationChatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive: has received notification");
                final NotificationModel notification = (NotificationModel) intent.getSerializableExtra("notification");
                Log.d(TAG, "onReceive: " + notification);
                handleChatNotificationReceived(notification);
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                notificationChatReceiver, new IntentFilter(AECFirebaseMessagingService.PUSH_FILTER)
        );
    }

    /**
     * Both receivers are registered on the first resume only, so each event is handled once, and
     * they are unregistered in onDestroy.
     */
    @Override
    public void onResume() {
        // Both receivers are registered together, so checking one field is enough.
        if (newMessageReceiver == null) {
            registerNewMessageReceiver();
            registerNotificationChatReceiver();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // If unregistering throws IllegalArgumentException, the trace is printed and
        // super.onDestroy still runs.
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(notificationChatReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(newMessageReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
