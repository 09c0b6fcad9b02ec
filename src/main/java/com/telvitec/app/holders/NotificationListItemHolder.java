/*
 * Caches the picture, title, subtitle, new-item icon and layout of one notification row at
 * construction. A tap on the row goes to a RecyclerViewListener with its adapter position.
 */
package com.telvitec.app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvitec.app.R;
import com.telvitec.app.interfaces.support.RecyclerViewListener;

public class NotificationListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private RecyclerViewListener listener;
    public ImageView picture;
    public TextView title;
    public TextView subtitle;
    public ImageView newIcon;
    public LinearLayoutCompat layout;

    public NotificationListItemHolder(View itemView, RecyclerViewListener listener) {
        super(itemView);

        this.listener = listener;
        itemView.setOnClickListener(this);

        // Ids are resolved once here, so binding a recycled row does not search the view tree
        // again.
        picture = itemView.findViewById(R.id.item_notification_list_picture);
        title = itemView.findViewById(R.id.item_notification_list_title);
        subtitle = itemView.findViewById(R.id.item_notification_list_subtitle);
        newIcon = itemView.findViewById(R.id.item_notification_list_new_icon);
        layout = itemView.findViewById(R.id.item_notification_list_layout);
    }

    @Override
    public void onClick(View view) {

        // The clicked view passed on is the row itself, since only itemView is registered.
        listener.onClick(view, getAdapterPosition());
    }
}
