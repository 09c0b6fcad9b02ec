/*
 * Shows a conversation's messages, choosing an incoming or outgoing layout for each one.
 * getItemViewType splits messages into received, sent, and sent but waiting (sent with no date
 * yet). onCreateViewHolder picks the layout from that type. onBindViewHolder fills in the content
 * and date and sets which of the date, sent icon and sending icon are visible. Data comes in
 * through updateData and is removed with clear.
 */
package com.telvitec.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvitec.app.R;
import com.telvitec.app.holders.MessageListItemHolder;
import com.telvitec.app.interfaces.support.RecyclerViewListener;
import com.telvitec.app.models.MessageModel;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MessageModel> list;
    private Context context;
    private RecyclerViewListener listener;

    /**
     * MESSAGE_OUT and MESSAGE_OUT_WAITING share the outgoing layout and differ only in which
     * status views are visible.
     */
    private static final int MESSAGE_IN = 0;
    private static final int MESSAGE_OUT = 1;
    private static final int MESSAGE_OUT_WAITING = 2;

    public MessageListAdapter(RecyclerViewListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Any type other than MESSAGE_IN, including MESSAGE_OUT_WAITING, inflates
        // item_message_out.
        View item = viewType == MESSAGE_IN ?
            layoutInflater.inflate(R.layout.item_message_in, parent, false) :
            layoutInflater.inflate(R.layout.item_message_out, parent, false);

        this.context = parent.getContext();
        return new MessageListItemHolder(item, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageListItemHolder) {
            MessageListItemHolder messageListItemHolder = (MessageListItemHolder) holder;
            MessageModel itemPojo = list.get(position);

            // Message
            messageListItemHolder.content.setText(itemPojo.getContent());

            // Date
            messageListItemHolder.date.setText(itemPojo.getDate());

            int type = getItemViewType(position);

            // Every branch sets all three views explicitly, so a recycled holder does not keep the
            // visibility left by its previous message.
            if(type == MESSAGE_OUT_WAITING) {
                messageListItemHolder.date.setVisibility(View.GONE);
                messageListItemHolder.sentIcon.setVisibility(View.GONE);
                messageListItemHolder.sendingIcon.setVisibility(View.VISIBLE);
            }
            else if(type == MESSAGE_IN){
                messageListItemHolder.date.setVisibility(View.VISIBLE);
                messageListItemHolder.sentIcon.setVisibility(View.GONE);
                messageListItemHolder.sendingIcon.setVisibility(View.GONE);
            }
            else {
                messageListItemHolder.date.setVisibility(View.VISIBLE);
                messageListItemHolder.sentIcon.setVisibility(View.VISIBLE);
                messageListItemHolder.sendingIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        MessageModel item = list.get(position);

        // A sent message with no date counts as waiting. For example, a sent message with date
        // null returns 2, and once a date is set the same message returns 1.
        if(item.getWasSent()) {
            if(item.getDate() == null) {
                return MESSAGE_OUT_WAITING;
            }
            else return MESSAGE_OUT;
        } else {
            return MESSAGE_IN;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Stores the caller's list by reference and rebinds every visible row.
     */
    public void updateData(List<MessageModel> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    /**
     * Reads the size before emptying, so the removal notice matches the rows that were shown.
     */
    public void clear() {
        if(list != null) {
            int count = list.size();
            this.list.clear();
            notifyItemRangeRemoved(0, count);
        }
    }
}
