/*
 * Feeds a RecyclerView with chat summaries. updateData installs the ChatModel list, and
 * getItemViewType sorts each row into one of three styles. onBindViewHolder fills a
 * ChatListItemHolder with picture, title, date and an HTML-formatted last message, then applies
 * the styling for that type. The Context used for color lookups is captured in onCreateViewHolder,
 * which RecyclerView always calls before binding a new holder. getItemPositionById lets callers
 * locate a row by user id.
 */
package com.telvitec.app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvitec.app.R;
import com.telvitec.app.holders.ChatListItemHolder;
import com.telvitec.app.interfaces.support.RecyclerViewListener;
import com.telvitec.app.models.ChatModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference: updateData stores the caller's list as is, and clear empties that same
     * object.
     */
    private List<ChatModel> list;
    /**
     * Set from the parent view in onCreateViewHolder and read in onBindViewHolder to resolve color
     * resources.
     */
    private Context context;
    private RecyclerViewListener listener;
    static final String TAG = "ChatListAdapter";

    /**
     * View-type codes from getItemViewType; every type inflates the same layout, and the code only
     * chooses the styling branch in onBindViewHolder.
     */
    private static final int NORMAL = 0;
    private static final int NEW_MESSAGE = 1;
    private static final int INACTIVE = 2;

    public ChatListAdapter(RecyclerViewListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves the listener null until setListener is called; holders created before then are given
     * null.
     */
    public ChatListAdapter() {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_list, parent, false);
        this.context = parent.getContext();
        return new ChatListItemHolder(item, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChatListItemHolder) {
            ChatListItemHolder chatListItemHolder = (ChatListItemHolder) holder;
            final ChatModel itemPojo = list.get(position);

            // Picture
            Picasso.get()
                    .load(itemPojo.getPicture())
                    .into(chatListItemHolder.picture);

            // Title
            chatListItemHolder.title.setText(itemPojo.getTitle());

            // Meta
            chatListItemHolder.meta.setText(itemPojo.getLastInteractionDate());

            String lastMessage = itemPojo.getLastMessageContent();

            // Bold the sender prefix up to and including the first ':'
            int i = lastMessage.indexOf(":")+1;

            String metaStart = lastMessage.substring(0, i);
            String metaEnd = lastMessage.substring(i);
            // Both halves are escaped before the tags are added, so characters such as '<' or '&'
            // in a message show as text instead of being parsed by Html.fromHtml.
            String text = "<b>"+Html.escapeHtml(metaStart)+"</b> "+Html.escapeHtml(metaEnd);

            // Subtitle
            chatListItemHolder.subtitle.setText(Html.fromHtml(text));

            int type = getItemViewType(position);

            // NORMAL has no case here; those rows get only the content set above.
            switch (type) {
                case NEW_MESSAGE:
                    // Set unread styles
                    chatListItemHolder.subtitle.setTextColor(context.getColor(R.color.colorNewMessageText));
                    chatListItemHolder.meta.setTextColor(context.getColor(R.color.colorNewMessageText));
                    chatListItemHolder.layout.setBackgroundColor(context.getColor(R.color.colorNewMessageBackground));
                    chatListItemHolder.newIcon.setVisibility(View.VISIBLE);
                    break;
                case INACTIVE:
                    chatListItemHolder.layout.setBackgroundColor(context.getColor(R.color.colorInactiveMessageBackground));
                    // Overwrites the last-message subtitle set above with a fixed string, so
                    // inactive chats never show message text.
                    chatListItemHolder.subtitle.setText(R.string.chat_inactive_subtitle);
                    chatListItemHolder.title.setTextColor(context.getColor(R.color.colorInactiveMessageText));
                    chatListItemHolder.meta.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * notifyDataSetChanged makes RecyclerView rebind every visible row, because no per-item
     * difference is computed.
     */
    public void updateData(List<ChatModel> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    /**
     * Reads the size before emptying, so the removal notice covers exactly the rows that were
     * shown; a list that was never set is skipped.
     */
    public void clear() {
        if(list != null) {
            int count = list.size();
            this.list.clear();
            notifyItemRangeRemoved(0, count);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Levels 2 and 3 are tested before the new-message flag, so an inactive chat with unread
        // messages is still styled INACTIVE.
        ChatModel item = list.get(position);

        // Inactive
        if(item.getLevel() == 2 || item.getLevel() == 3) {
            return INACTIVE;
        }
        // New messages
        else if(item.getHasNewMessages()) {
            return NEW_MESSAGE;
        }
        // Default
        else {
            return NORMAL;
        }
    }

    /**
     * Returns the first index whose user id equals matchUserId, or -1 when none matches. If ids
     * repeat, later rows are never returned.
     */
    public int getItemPositionById(Integer matchUserId) {
        for(int i = 0; i< list.size(); i++) {
            ChatModel m = list.get(i);
            if(m.getUserId().equals(matchUserId)) {
                return i;
            }
        }
        return -1;
    }

    public void setListener(RecyclerViewListener listener) {
        this.listener = listener;
    }
}
