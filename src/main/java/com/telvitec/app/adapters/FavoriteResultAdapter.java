/*
 * Lists profile cards with a thumbnail, a username, a chat button and a favorite toggle.
 * onBindViewHolder wires each row: the chat button starts ChatActivity with the profile's details
 * as extras. The like button sends setNewFavorite or delFavorite through a new ProfileRequests and
 * shows the response message in a Toast if the request fails. When isShowingFavorites is true,
 * unliking also drops the card from the list before the request is sent. updateData and clear
 * replace or empty the backing list.
 */
package com.telvitec.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvitec.app.R;
import com.telvitec.app.activities.ChatActivity;
import com.telvitec.app.holders.FavoriteResultItemHolder;
import com.telvitec.app.interfaces.support.RecyclerViewListener;
import com.telvitec.app.models.ProfileCardModel;
import com.telvitec.app.models.ProfileModel;
import com.telvitec.app.requests.ProfileRequests;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Response;

public class FavoriteResultAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-private rather than private; unLiked removes entries from it directly.
     */
    List<ProfileCardModel> list;
    private Context context;
    private RecyclerViewListener listener;
    /**
     * Decides two things for every row: whether the favorite button is visible, and whether
     * unliking removes the row from the list.
     */
    private Boolean isShowingFavorites;

    public FavoriteResultAdapter(RecyclerViewListener listener, Boolean isShowingFavorites) {
        this.listener = listener;
        this.isShowingFavorites = isShowingFavorites;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_favorite_result, parent, false);
        // Kept so the click and like listeners can start activities, build requests and show
        // Toasts later.
        this.context = parent.getContext();
        return new FavoriteResultItemHolder(item, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FavoriteResultItemHolder) {
            FavoriteResultItemHolder resultItemHolder = (FavoriteResultItemHolder) holder;
            final ProfileCardModel itemPojo = list.get(position);
            // Declared final so the chat-button listener can still read the thumbnail URL when it
            // is clicked.
            final ProfileCardModel.ProfilePics profilePics = itemPojo.profile_pics;

            // Picture
            Picasso.get()
                    .load(profilePics.getThumb())
                    .into(resultItemHolder.picture);

            // Title
            resultItemHolder.username.setText(itemPojo.getUsername());

            // Chat Button
            resultItemHolder.chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // level is converted with toString, so the receiving screen has to read that
                    // extra as a String.
                    Intent chatIntent = new Intent(context, ChatActivity.class);
                    chatIntent.putExtra("user_id", itemPojo.getId());
                    chatIntent.putExtra("gender", itemPojo.getGender());
                    chatIntent.putExtra("photos_count", itemPojo.getPhotosCount());
                    chatIntent.putExtra("username", itemPojo.getUsername());
                    chatIntent.putExtra("pic_url", profilePics.getThumb());
                    chatIntent.putExtra("level", itemPojo.getLevel().toString());
                    context.startActivity(chatIntent);
                }
            });

            // Hide fav button
            if(!isShowingFavorites) resultItemHolder.favoriteButton.setVisibility(View.GONE);

            // Favorite button
            if (itemPojo.getIsFavorite()) resultItemHolder.favoriteButton.setLiked(true);

            resultItemHolder.favoriteButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // A fresh request object is created on every tap. Success is ignored, and a
                    // failure shows a long Toast with the HTTP status message from the Retrofit
                    // response.
                    ProfileRequests request = new ProfileRequests(context);
                    request.setProfileModelListener(new ProfileRequests.ProfileModelRequestListener() {
                        @Override
                        public void onSuccess(Response<ProfileModel> response) {
                            // Do nothing
                        }

                        @Override
                        public void onFailure(Response<ProfileModel> response) {
                            Toast.makeText(context, response.message(), Toast.LENGTH_LONG).show();
                        }
                    });
                    request.setNewFavorite(itemPojo.getId());
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    // Remove the card from the favorites list
                    if(isShowingFavorites) {
                        // Removes the card from the list first, then tells RecyclerView the row is
                        // gone and that rows from this position onward have shifted up.
                        list.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, list.size());
                    }

                    ProfileRequests request = new ProfileRequests(context);
                    request.setProfileModelListener(new ProfileRequests.ProfileModelRequestListener() {
                        @Override
                        public void onSuccess(Response<ProfileModel> response) {
                            // Do nothing
                        }

                        @Override
                        public void onFailure(Response response) {
                            Toast.makeText(context, response.message(), Toast.LENGTH_LONG).show();
                        }
                    });
                    // Runs after the local removal, so a failed request shows a Toast but does not
                    // put the card back.
                    request.delFavorite(itemPojo.getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void updateData(List<ProfileCardModel> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    /**
     * Reads the size before emptying, so the removal notice matches the rows that were shown; a
     * list that was never set is skipped.
     */
    public void clear() {
        if(list != null) {
            int count = list.size();
            this.list.clear();
            notifyItemRangeRemoved(0, count);
        }
    }
}
