/*
 * Wraps four chat calls made through the inherited Retrofit client. Each public method builds a
 * ChatAPIInterface call with the stored auth header and device token and enqueues it. Its callback
 * then forwards the typed Response to the listener field for that answer type. The four listeners
 * are independent, so the matching setter must have been called before an answer arrives. Two
 * calls of the same kind share one listener, which receives both answers in whatever order they
 * come back.
 */
package com.telvitec.app.requests;

import android.content.Context;
import android.util.Log;

import com.telvitec.app.interfaces.ChatAPIInterface;
import com.telvitec.app.models.ChatModel;
import com.telvitec.app.models.MessageModel;
import com.telvitec.app.support.Requests;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Chat calls made with listeners, one listener per kind of answer. A status below 300 goes to
 * onSuccess, any other status to onFailure; a transport failure has no response to hand over and
 * is only logged.
 */
public class ChatRequests extends Requests {
    static final String TAG = "ChatRequests";

    /**
     * Receives getChatList answers.
     */
    private ChatModelRequestListener chatModelRequestListener;
    /**
     * Receives getChatMessages answers.
     */
    private MessageListModelRequestListener messageListModelRequestListener;
    /**
     * Receives sendMessage answers.
     */
    private MessageModelRequestListener messageModelRequestListener;
    /**
     * Receives readAllMessages answers.
     */
    private StringDataRequestListener stringDataRequestListener;

    public interface ChatModelRequestListener {
        void onSuccess(Response<List<ChatModel>> response);
        void onFailure(Response<List<ChatModel>> response);
    }

    public interface MessageListModelRequestListener {
        void onSuccess(Response<List<MessageModel>> response);
        void onFailure(Response<List<MessageModel>> response);
    }

    public interface MessageModelRequestListener {
        void onSuccess(Response<MessageModel> response);
        void onFailure(Response<MessageModel> response);
    }

    /**
     * The map's keys and values are passed on as the server sent them.
     */
    public interface StringDataRequestListener {
        void onSuccess(Response<Map<String, String>> response);
        void onFailure(Response<Map<String, String>> response);
    }

    public ChatRequests(Context context) {
        super(context);
    }

    public void setChatModelRequestListener(ChatModelRequestListener chatModelRequestListener) {
        this.chatModelRequestListener = chatModelRequestListener;
    }

    public void setMessageListModelRequestListener(MessageListModelRequestListener messageListModelRequestListener) {
        this.messageListModelRequestListener = messageListModelRequestListener;
    }

    public void setMessageModelRequestListener(MessageModelRequestListener messageModelRequestListener) {
        this.messageModelRequestListener = messageModelRequestListener;
    }

    public void setStringDataRequestListener(StringDataRequestListener stringDataRequestListener) {
        this.stringDataRequestListener = stringDataRequestListener;
    }

    /**
     * Answers to the ChatModelRequestListener.
     */
    public void getChatList(Integer inactive) {
        // inactive goes to the list call as given; what it selects is decided by the server.
        client.create(ChatAPIInterface.class).list(authHeader, deviceToken, inactive).enqueue(new Callback<List<ChatModel>>() {
            @Override
            public void onResponse(Call<List<ChatModel>> call, Response<List<ChatModel>> response) {
                // For example, 200 hands the parsed list to onSuccess, while 401 or 500 goes to
                // onFailure, where body() holds no parsed list.
                if (response.code() < 300) chatModelRequestListener.onSuccess(response);
                else chatModelRequestListener.onFailure(response);
            }

            @Override
            public void onFailure(Call<List<ChatModel>> call, Throwable t) {
                Log.e(TAG, "getChatList: " + t.getMessage());
            }
        });
    }

    /**
     * Answers to the MessageListModelRequestListener. The other user's gender, photo count and
     * level go along so the server can tell whether this user may read the chat.
     */
    public void getChatMessages(Integer user, Integer gender, Integer photosCount, String level) {
        // level is sent as a String, while user, gender and photosCount are Integers, so a caller
        // holding a numeric level has to convert it first.
        client.create(ChatAPIInterface.class).listMessages(authHeader, deviceToken, user, gender, photosCount, level).enqueue(new Callback<List<MessageModel>>() {
            @Override
            public void onResponse(Call<List<MessageModel>> call, Response<List<MessageModel>> response) {
                if (response.code() < 300) messageListModelRequestListener.onSuccess(response);
                else messageListModelRequestListener.onFailure(response);
            }

            @Override
            public void onFailure(Call<List<MessageModel>> call, Throwable t) {
                Log.e(TAG, "getChatMessages: " + t.getMessage());
            }
        });
    }

    /**
     * Answers to the MessageModelRequestListener with the stored message.
     */
    public void sendMessage(Integer user, MessageModel message) {
        // The MessageModel goes out as built. One made with the temporary-id constructor carries
        // user_id and position, and these come back in the stored message so the caller can find
        // its list entry.
        client.create(ChatAPIInterface.class).send(authHeader, deviceToken, user, message).enqueue(new Callback<MessageModel>() {
            @Override
            public void onResponse(Call<MessageModel> call, Response<MessageModel> response) {
                if (response.code() < 300) messageModelRequestListener.onSuccess(response);
                else messageModelRequestListener.onFailure(response);
            }

            @Override
            public void onFailure(Call<MessageModel> call, Throwable t) {
                // The listener is not told, so a message waiting for its server copy keeps
                // waiting.
                Log.e(TAG, "sendMessage: " + t.getMessage());
            }
        });
    }

    /**
     * Answers to the StringDataRequestListener.
     */
    public void readAllMessages(int user) {
        // user is a primitive int here, unlike the Integer ids of the other calls, so it can't be
        // null.
        client.create(ChatAPIInterface.class).readAll(authHeader, deviceToken, user).enqueue(new Callback<Map<String, String>>() {
            @Override
            public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                if (response.code() < 300) stringDataRequestListener.onSuccess(response);
                else stringDataRequestListener.onFailure(response);
            }

            @Override
            public void onFailure(Call<Map<String, String>> call, Throwable t) {
                Log.e(TAG, "readAllMessages: " + t.getMessage());
            }
        });
    }
}
