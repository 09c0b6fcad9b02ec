/*
 * Shows search results as profile cards. Each card has a thumbnail, a title built from username
 * and age, a profession, a religion, and affinity and photo counters that are hidden when zero.
 * The chat button opens ChatActivity with the profile's details. The like button adds or removes a
 * favorite through ProfileRequests, and unliking drops the card from the list before the removal
 * request is sent. Images load through Glide with the Context captured in onCreateViewHolder, and
 * loadTitleText uses the same Context to read its format string.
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
import com.telvitec.app.holders.SearchResultItemHolder;
import com.telvitec.app.interfaces.support.RecyclerViewListener;
import com.telvitec.app.models.ProfileCardModel;
import com.telvitec.app.models.ProfileModel;
import com.telvitec.app.requests.ProfileRequests;
import com.bumptech.glide.Glide;
import com.like.LikeButton;
import com.like.OnLikeListener;

import java.util.List;

import retrofit2.Response;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-private; unLiked removes entries from it directly, and clear empties the caller's
     * list object.
     */
    List<ProfileCardModel> list;
    private Context context;
    private RecyclerViewListener listener;

    public SearchResultAdapter(RecyclerViewListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_result, parent, false);
        // Needed later by Glide, loadTitleText, the Toasts and the chat intent.
        this.context = parent.getContext();
        return new SearchResultItemHolder(item, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchResultItemHolder) {
            SearchResultItemHolder resultItemHolder = (SearchResultItemHolder) holder;
            final ProfileCardModel itemPojo = list.get(position);
            final ProfileCardModel.ProfilePics profilePics = itemPojo.profile_pics;

            // Picture
            Glide.with(context)
                    .load(profilePics.getThumb())
                    .into(resultItemHolder.picture);

            // Title
            resultItemHolder.title.setText(loadTitleText(itemPojo));

            // Subtitle
            resultItemHolder.subtitle.setText(itemPojo.getProfession());

            // Religion
            resultItemHolder.religion.setText(itemPojo.getReligion());

            // Common
            if(itemPojo.getAffinityCount() < 1) {
                resultItemHolder.commonIcon.setVisibility(View.GONE);
                resultItemHolder.common.setVisibility(View.GONE);
            } else {
                resultItemHolder.commonIcon.setVisibility(View.VISIBLE);
                resultItemHolder.common.setVisibility(View.VISIBLE);
                // Concatenating with "" produces a String; passing the int itself to setText would
                // make Android treat it as a string resource id.
                resultItemHolder.common.setText(""+itemPojo.getAffinityCount());
            }

            // Photos
            if(itemPojo.getPhotosCount() < 1) {
                resultItemHolder.photosIcon.setVisibility(View.GONE);
                resultItemHolder.photos.setVisibility(View.GONE);
            } else {
                resultItemHolder.photosIcon.setVisibility(View.VISIBLE);
                resultItemHolder.photos.setVisibility(View.VISIBLE);
                resultItemHolder.photos.setText(""+itemPojo.getPhotosCount());
            }

            // Chat Button
            resultItemHolder.chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

            // Favorite button
            resultItemHolder.favoriteButton.setLiked(itemPojo.getIsFavorite());

            resultItemHolder.favoriteButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // A fresh request object is created on every tap. Success is ignored, and a
                    // failure shows a long Toast with the HTTP status message.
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
                    // Remove the card from the list
                    list.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, list.size());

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
                    // Sent after the local removal, so a failed request shows a Toast but leaves
                    // the card removed.
                    request.delFavorite(itemPojo.getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Fills the search_item_title resource with the username and then the age using String.format;
     * the argument order has to match the placeholders in that string.
     */
    private String loadTitleText(ProfileCardModel itemPojo) {
        return String.format(
                context.getResources().getString(R.string.search_item_title),
                itemPojo.getUsername(), itemPojo.getAge());
    }

    /**
     * Stores the caller's list by reference and rebinds every visible row.
     */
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
