/*
 * One-to-one chat screen, opened either from a notification or with the partner's details as
 * separate extras. onCreate reads who the partner is, draws the toolbar and fetches the
 * conversation. Once the fetch succeeds, the shared `list` goes to a new adapter, and from then on
 * sent messages and chat notifications from the same partner are appended to it. A sent message
 * appears at once with a temporary id, is completed from the response, and is then broadcast
 * locally. Notifications about anything else become system notifications that open the matching
 * screen.
 */
package com.telvitec.app.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvitec.app.TelviTecApplication;
import com.telvitec.app.R;
import com.telvitec.app.activities.support.SupportAuthActivity;
import com.telvitec.app.adapters.MessageListAdapter;
import com.telvitec.app.interfaces.support.RecyclerViewListener;
import com.telvitec.app.models.MessageModel;
import com.telvitec.app.models.NotificationModel;
import com.telvitec.app.models.OtherUserMessageModel;
import com.telvitec.app.requests.ChatRequests;
import com.telvitec.app.support.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class ChatActivity extends SupportAuthActivity {
    static final String TAG = "ChatActivity";

    /**
     * Intent action of the local broadcast sent after each confirmed message; the broadcast
     * carries the extras message and other_user.
     */
    public static String NEW_MESSAGE_FILTER = "new_message";

    private Integer user_id;
    private Integer gender;
    private Integer photos_count;
    private String title;
    private String picUrl;
    /**
     * Kept as text but parsed with Integer.valueOf when a sent message is confirmed, so it must
     * hold a whole number.
     */
    private String level;
    /**
     * While true, the chat closes as soon as it is paused. Opening the partner's profile sets it
     * false so the chat survives the trip, and a notification launch takes it from the to_list
     * extra, which is false when absent.
     */
    private boolean toList = true;
    private MessageModel newMessage;

    private int listPosition;

    /**
     * Shared by the adapter and by the send and notification paths. It starts empty and is
     * replaced by the fetched body, and indexes into it serve as the temporary positions of sent
     * messages.
     */
    private List<MessageModel> list = new ArrayList<>();
    private MessageListAdapter adapter;

    @BindView(R.id.chat_detail_toolbar)
    Toolbar toolbar;

    @BindView(R.id.chat_detail_toolbar_back)
    ImageButton toolbarBackButton;

    @BindView(R.id.chat_detail_toolbar_user_clickable)
    LinearLayoutCompat toolbarUserClickable;

    @BindView(R.id.chat_detail_toolbar_pic)
    ImageView toolbarPic;

    @BindView(R.id.chat_detail_toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.chatDetailRecyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.chat_detail_input_bar_layout)
    LinearLayoutCompat inputBarLayout;

    @BindView(R.id.chat_detail_field_content)
    EditText contentField;

    @BindView(R.id.chat_detail_button_send)
    AppCompatImageButton sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail);
        ButterKnife.bind(this);


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A notification extra takes precedence: its numeric fields are narrowed to int and
            // its level is turned into text. Without it the separate extras are read, and getInt
            // gives 0 for a missing key.
            NotificationModel notification = (NotificationModel) bundle.getSerializable("notification");
            if (notification != null) {
                user_id = notification.getFromUserId().intValue();
                gender = notification.getGender().intValue();
                photos_count = notification.getPhotosCount().intValue();
                title = notification.getUsername();
                picUrl = notification.getPicUrl();
                level = notification.getLevel().toString();
                toList = bundle.getBoolean("to_list");
            } else {
                user_id = bundle.getInt("user_id");
                gender = bundle.getInt("gender");
                photos_count = bundle.getInt("photos_count");
                title = bundle.getString("username");
                picUrl = bundle.getString("pic_url");
                level = bundle.getString("level");
                listPosition = bundle.getInt("position");
            }
        } else {
            finish();
        }


        // The send button is shown here only if the field already holds text; after this the text
        // watcher controls it.
        if (contentField.length() > 0) {
            sendButton.setVisibility(View.VISIBLE);
        }

        renderToolbar();
        fetchMessages();
        bindContentFieldListener();
        bindSendButton();
        bindToolbarButtons();
    }

    /**
     * Called after the first successful fetch. When the list's bottom edge moves up, it scrolls to
     * the last message. The scroll is posted so that it runs after the current layout pass, and
     * the emptiness check is made only at that moment.
     */
    protected void bindRecyclerViewListener()
    {
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Keep the last message visible when the list shrinks (e.g. keyboard shown)
                if ( bottom < oldBottom){
                    if (list != null) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!list.isEmpty()) {
                                    recyclerView.smoothScrollToPosition(list.size() - 1);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    protected void renderToolbar()
    {
        setSupportActionBar(toolbar);
        toolbar.setTitle(title);

        toolbarBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbarTitle.setText(title);
        Picasso.get().load(picUrl).into(toolbarPic);
    }

    protected void bindContentFieldListener()
    {
        contentField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input hides the send button, so a message needs at least one
                // visible character to be sent.
                if (s.length() > 0 && s.toString().trim().length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void bindSendButton()
    {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentField.length() > 0) {
                    sendMessage();
                }
            }
        });
    }

    protected void bindToolbarButtons()
    {
        toolbarUserClickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toList = false;

                Intent intent = new Intent(ChatActivity.this, ProfileActivity.class);
                intent.putExtra("user_id", user_id);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests the conversation with the partner's id, gender, photo count and level. A 401 or 403
     * logs out with a session or inactive-profile message. A 402 turns premium off for the
     * signed-in user and opens PremiumActivity with the partner's name and picture. Any other
     * failure shows the response message in a toast and closes the chat.
     */
    protected void fetchMessages()
    {
        ChatRequests requests = new ChatRequests(this);
        requests.setMessageListModelRequestListener(new ChatRequests.MessageListModelRequestListener() {
            @Override
            public void onSuccess(Response<List<MessageModel>> response) {
                onFetchMessagessSuccess(response);
            }

            @Override
            public void onFailure(Response<List<MessageModel>> response) {
                if (response.code() == 401) {
                    finish();
                    Utils.logout(ChatActivity.this, "Sua sessão expirou",
                            "Faça o login novamente para continuar"
                    );
                } else if (response.code() == 402) {
                    authUser.togglePremium(ChatActivity.this, false);

                    Intent intent = new Intent(ChatActivity.this, PremiumActivity.class);
                    intent.putExtra("username", title);
                    intent.putExtra("pic_url", picUrl);
                    startActivity(intent);
                    finish();
                } else if (response.code() == 403) {
                    finish();
                    Utils.logout(ChatActivity.this, "Seu perfil está inativo",
                            "Faça login pelo site"
                    );
                } else {
                    Toast.makeText(getApplicationContext(), response.message(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
        requests.getChatMessages(user_id, gender, photos_count, level);
    }

    /**
     * Replaces list with the fetched body when there is one, and otherwise keeps the current list.
     * The adapter is created only here, so a non-null adapter elsewhere means the fetch has
     * finished.
     */
    protected void onFetchMessagessSuccess(Response<List<MessageModel>> response)
    {
        if (response.body() != null) {
            list = response.body();
        }

        RecyclerViewListener listener = new RecyclerViewListener() {
            @Override
            public void onClick(View view, int position) {}
        };

        adapter = new MessageListAdapter(listener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                this, RecyclerView.VERTICAL, false
        );

        recyclerView.setLayoutManager(layoutManager);
        layoutManager.scrollToPosition(list.size()-1);
        adapter.clear();
        adapter.updateData(list);
        recyclerView.setAdapter(adapter);

        bindRecyclerViewListener();
    }

    protected void sendMessage()
    {
        // Until the messages have loaded there is no list to add to: the text stays in the field.
        if (adapter == null) {
            return;
        }
        int lastIndex = list.size();
        // The temporary id joins the partner's id and the new item's index with a colon. With
        // user_id 42 and five messages already shown, it is "42:5", and the message lands at index
        // 5.
        String temporalId = user_id.toString().concat(":").concat(Integer.toString(lastIndex));

        MessageModel newMessage = new MessageModel(contentField.getText().toString(), temporalId);
        list.add(newMessage);
        adapter.notifyDataSetChanged();
        recyclerView.getLayoutManager().scrollToPosition(list.size()-1);
        // The field is cleared before the request is made; if the send fails the chat closes, and
        // a 401 or 403 also logs the user out.
        contentField.setText("");

        ChatRequests requests = new ChatRequests(this);
        requests.setMessageModelRequestListener(new ChatRequests.MessageModelRequestListener() {
            @Override
            public void onSuccess(Response<MessageModel> response) {
                onSendMessageSuccess(response);
            }

            @Override
            public void onFailure(Response<MessageModel> response) {
                if (response.code() == 401) {
                    finish();
                    Utils.logout(ChatActivity.this, "Sua sessão expirou",
                            "Faça o login novamente para continuar"
                    );
                } else if (response.code() == 403) {
                    finish();
                    Utils.logout(ChatActivity.this, "Seu perfil está inativo",
                            "Faça login pelo site"
                    );
                } else {
                    Toast.makeText(getApplicationContext(), response.message(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
        requests.sendMessage(user_id, newMessage);
    }

    /**
     * Completes the placeholder added by sendMessage, but only when the response's user id,
     * compared as text, matches the partner's. Its position is parsed as the list index of the
     * item to update with the server's date and id. In the example above, a position of "5"
     * updates the item at index 5.
     */
    protected void onSendMessageSuccess(Response<MessageModel> response)
    {

        MessageModel message = response.body();

        if (message.getUserId().equals(user_id.toString())) {
            int listPosition = Integer.valueOf(message.getPosition());
            MessageModel model = list.get(listPosition);
            model.setDate(message.getDate());
            model.setId(message.getId());
            adapter.notifyItemChanged(listPosition);

            Log.d(TAG, "onSendMessageSuccess: enviando...");
            // Create updated Model and broadcast
            OtherUserMessageModel otherUser = new OtherUserMessageModel(user_id, gender, photos_count, picUrl, title, Integer.valueOf(level));

            // Sent through LocalBroadcastManager, so only receivers inside this app process get
            // it.
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getBaseContext());
            Intent intent = new Intent(NEW_MESSAGE_FILTER);
            intent.putExtra("message", message);
            intent.putExtra("other_user", otherUser);
            manager.sendBroadcast(intent);

        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    /**
     * While toList is true, any pause ends the chat, including leaving the app or opening another
     * screen. Opening the profile clears the flag first, so the chat stays open behind it.
     */
    @Override
    protected void onPause(){
        super.onPause();
        if (toList) {
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that case is only logged so the teardown goes on.
        try {
            unregisterReceiver(notificationReceiver);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "onDestroy: cant unregister Broadcast notificationReceiver");
        }

        // Sets the application's chatting user id to 0 whenever the chat is destroyed, whatever
        // path closed it.
        TelviTecApplication.getInstance().setChattingUserId(0);
        super.onDestroy();
    }

    /**
     * A chat message from the current partner is rebuilt as a MessageModel and appended to the
     * list once it has loaded. Anything else becomes a system notification: other types open the
     * sender's profile along with the notification type, and chats from other users open a new
     * ChatActivity with the notification as its extra. toList is set on this activity to match, so
     * a profile notification leaves this chat open while a chat notification lets it close on
     * pause.
     */
    @Override
    public void handleNotificationReceived(NotificationModel newNotification)
    {

        Integer fromUserId = newNotification.getFromUserId().intValue();
        if (
            newNotification.getType().equals("chat") && fromUserId.equals(user_id)
        ) {
            Log.d(TAG, "handleNotificationReceived: é chat e é com quem falo");
            newMessage = new MessageModel(newNotification.getMessageId().toString(),
                    newNotification.getMessageContent(),
                    newNotification.getMessageDate(),
                    newNotification.getMessageWasSent(),
                    newNotification.getMessageWasRead()
            );
            // Before the messages have loaded, the fetch brings this one along with the rest.
            if (adapter != null) {
                list.add(newMessage);
                adapter.notifyDataSetChanged();
                recyclerView.getLayoutManager().scrollToPosition(list.size()-1);
            }

        } else {
            Log.d(TAG, "handleNotificationReceived: não é chat ou não é com quem falo");
            Intent intent;
            if (!newNotification.getType().equals("chat")) {
                intent = new Intent(this, ProfileActivity.class);
                intent.putExtra("user_id", newNotification.getFromUserId());
                intent.putExtra("notification_type", newNotification.getType());
                toList = false;
            }
            else {
                intent = new Intent(this, ChatActivity.class);
                intent.putExtra("notification", newNotification);
                toList = true;
            }

            // The push id is the request code, so each notification keeps its own extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, newNotification.getPushId().intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Log.d(TAG, "handleNotificationReceived: aqui");
            showNotification(pendingIntent, newNotification);
        }
    }

}
