/*
 * Holds the views of one chat list row, found by id once when the holder is built, and reports
 * taps on the whole row to a RecyclerViewListener with the row's adapter position. The public
 * fields only expose the looked-up views.
 */
package com.telvitec.app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvitec.app.R;
import com.telvitec.app.interfaces.support.RecyclerViewListener;

public class ChatListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private RecyclerViewListener listener;
    public ImageView picture;
    public TextView title;
    public TextView subtitle;
    public TextView meta;
    public ImageView newIcon;
    public LinearLayoutCompat layout;

    public ChatListItemHolder(View itemView, RecyclerViewListener listener) {
        super(itemView);

        this.listener = listener;
        itemView.setOnClickListener(this);

        picture = itemView.findViewById(R.id.item_chatlist_picture);
        title = itemView.findViewById(R.id.item_chatlist_title);
        subtitle = itemView.findViewById(R.id.item_chatlist_subtitle);
        meta = itemView.findViewById(R.id.item_chatlist_meta);
        newIcon = itemView.findViewById(R.id.item_chatlist_new_icon);
        layout = itemView.findViewById(R.id.item_chat_list_layout);
    }

    @Override
    public void onClick(View view) {

        // getAdapterPosition returns NO_POSITION (-1) while the row is unbound or an update is
        // pending, so the listener can receive -1.
        listener.onClick(view, getAdapterPosition());
    }
}
