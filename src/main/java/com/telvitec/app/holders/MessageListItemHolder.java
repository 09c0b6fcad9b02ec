/*
 * Caches the views of one message row, including its text, date and the sent and sending icons, by
 * id at construction. A tap on the row goes to a RecyclerViewListener with the row's adapter
 * position.
 */
package com.telvitec.app.holders;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvitec.app.R;
import com.telvitec.app.interfaces.support.RecyclerViewListener;

public class MessageListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private RecyclerViewListener listener;
    public TextView content;
    public LinearLayoutCompat layout;
    public LinearLayoutCompat wrapper;
    public TextView date;
    public AppCompatImageView sentIcon;
    public AppCompatImageView sendingIcon;

    public MessageListItemHolder(View itemView, RecyclerViewListener listener) {
        super(itemView);

        this.listener = listener;
        itemView.setOnClickListener(this);

        // An id missing from the inflated layout leaves its field null, because findViewById
        // returns null and does not throw.
        content = itemView.findViewById(R.id.message_item_content);
        layout = itemView.findViewById(R.id.item_message_layout);
        wrapper = itemView.findViewById(R.id.item_message_wrapper);
        date = itemView.findViewById(R.id.message_item_date);
        sentIcon = itemView.findViewById(R.id.message_item_sent_icon);
        sendingIcon = itemView.findViewById(R.id.message_item_sending_icon);
    }

    @Override
    public void onClick(View view) {

        // The position is -1 when the row is detached from the adapter's data.
        listener.onClick(view, getAdapterPosition());
    }
}
