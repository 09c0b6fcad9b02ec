/*
 * Caches the views of one search result row: picture, title, subtitle, religion, the common and
 * photos texts with their icons, and the like and chat buttons. Lookups happen once at
 * construction, and a tap on the row reaches a RecyclerViewListener with the row's adapter
 * position.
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

public class SearchResultItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private RecyclerViewListener listener;
    /**
     * Several fields share one declaration, and each still gets its own lookup below.
     */
    public ImageView picture,
                     commonIcon,
                     photosIcon;
    public TextView title,
                    subtitle,
                    religion,
                    common,
                    photos;
    public LikeButton favoriteButton;
    public AppCompatImageButton chatButton;

    public SearchResultItemHolder(View itemView, RecyclerViewListener listener) {
        super(itemView);

        this.listener = listener;
        itemView.setOnClickListener(this);

        picture = itemView.findViewById(R.id.item_search_pic);
        title = itemView.findViewById(R.id.item_search_title);
        subtitle = itemView.findViewById(R.id.item_search_subtitle);
        religion = itemView.findViewById(R.id.item_search_religion);
        commonIcon = itemView.findViewById(R.id.item_search_common_icon);
        common = itemView.findViewById(R.id.item_search_common);
        photosIcon = itemView.findViewById(R.id.item_search_photos_icon);
        photos = itemView.findViewById(R.id.item_search_photos);
        // These two buttons are looked up under search_action_bar ids, not item_search ones, so
        // the row layout must contain views with those ids.
        favoriteButton = itemView.findViewById(R.id.search_action_bar_favorite_button);
        chatButton = itemView.findViewById(R.id.search_action_bar_chat_button);
    }

    @Override
    public void onClick(View view) {

        listener.onClick(view, getAdapterPosition());
    }
}
