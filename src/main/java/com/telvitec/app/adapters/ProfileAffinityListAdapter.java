/*
 * Renders a list of plain strings as affinity rows, with one title per row and no listener passed
 * to the holders. updateData replaces the list and refreshes every row, and clear empties the list
 * in place.
 */
package com.telvitec.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvitec.app.R;
import com.telvitec.app.holders.ProfileAffinityListItemHolder;

import java.util.List;

public class ProfileAffinityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until updateData is first called; clear skips the null case.
     */
    List<String> list;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_profile_afinity, parent, false);
        return new ProfileAffinityListItemHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProfileAffinityListItemHolder) {
            ProfileAffinityListItemHolder affinityListItemHolder = (ProfileAffinityListItemHolder) holder;

            String item = list.get(position);

            // Title
            affinityListItemHolder.title.setText(item);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes show up after a
     * notify call.
     */
    public void updateData(List<String> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    /**
     * Reads the size before emptying, so notifyItemRangeRemoved(0, count) reports exactly the rows
     * that were there; the list passed to updateData is emptied too.
     */
    public void clear() {
        if(list != null) {
            int count = list.size();
            this.list.clear();
            notifyItemRangeRemoved(0, count);
        }
    }
}
