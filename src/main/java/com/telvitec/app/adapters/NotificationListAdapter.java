/*
 * Lists notifications with a picture, a title and a date, and highlights the unread ones.
 * getItemViewType maps the read flag to READ or NOT_READ. onBindViewHolder fills the row from the
 * NotificationModel. For NOT_READ rows only, it also applies the new-message background and shows
 * the new icon, using the Context captured in onCreateViewHolder.
 */
package com.telvitec.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvitec.app.R;
import com.telvitec.app.holders.NotificationListItemHolder;
import com.telvitec.app.interfaces.support.RecyclerViewListener;
import com.telvitec.app.models.NotificationModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NotificationModel> list;
    private Context context;
    private RecyclerViewListener listener;

    /**
     * Both types inflate the same layout; the value only decides whether unread styling is
     * applied.
     */
    private static final int READ = 0;
    private static final int NOT_READ = 1;

    public NotificationListAdapter(RecyclerViewListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification_list, parent, false);
        this.context = parent.getContext();
        return new NotificationListItemHolder(item, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotificationListItemHolder) {
            NotificationListItemHolder notificationListItemHolder = (NotificationListItemHolder) holder;
            final NotificationModel itemPojo = list.get(position);

            // Picture
            Picasso.get()
                    .load(itemPojo.getPicUrl())
                    .into(notificationListItemHolder.picture);

            // Title
            notificationListItemHolder.title.setText(itemPojo.getTitle());

            // Subtitle
            notificationListItemHolder.subtitle.setText(itemPojo.getDate());

            int type = getItemViewType(position);

            // Only NOT_READ rows receive extra styling calls; READ rows get just the content bound
            // above.
            if(type == NOT_READ) {
                // Set unread styles
                notificationListItemHolder.layout.setBackgroundColor(context.getColor(R.color.colorNewMessageBackground));
                notificationListItemHolder.newIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        NotificationModel item = list.get(position);
        // getIsRead true gives READ (0), and false gives NOT_READ (1).
        return item.getIsRead() ? READ : NOT_READ;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Stores the caller's list by reference and rebinds every visible row.
     */
    public void updateData(List<NotificationModel> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    public void clear() {
        if(list != null) {
            int count = list.size();
            this.list.clear();
            notifyItemRangeRemoved(0, count);
        }
    }
}
