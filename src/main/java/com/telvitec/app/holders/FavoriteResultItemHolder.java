/*
 * Holds the picture, username, like button and chat button of one favorites row, looked up by id
 * when the holder is built. A tap on the row reaches the RecyclerViewListener with the row's
 * adapter position.
 */
package com.telvitec.app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.telvitec.app.R;
import com.telvitec.app.interfaces.support.RecyclerViewListener;
import com.like.LikeButton;

public class FavoriteResultItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private RecyclerViewListener listener;
    public ImageView picture;
    public TextView username;
    public LikeButton favoriteButton;
    public AppCompatImageButton chatButton;

    public FavoriteResultItemHolder(View itemView, RecyclerViewListener listener) {
        super(itemView);

        this.listener = listener;
        // Only the row view gets this handler, and the like and chat buttons are not wired here.
        itemView.setOnClickListener(this);

        picture = itemView.findViewById(R.id.item_favorite_pic);
        username = itemView.findViewById(R.id.item_favorite_username);
        favoriteButton = itemView.findViewById(R.id.item_favorite_fav_button);
        chatButton = itemView.findViewById(R.id.item_favorite_chat_button);
    }

    @Override
    public void onClick(View view) {

        // The position may be -1 during pending updates.
        listener.onClick(view, getAdapterPosition());
    }
}
