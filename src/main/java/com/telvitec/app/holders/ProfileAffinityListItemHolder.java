/*
 * Caches the title TextView of an affinity row, so the adapter can set its text without looking
 * the view up again.
 */
package com.telvitec.app.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvitec.app.R;

/**
 * Holds the title view of one affinity row.
 */
public class ProfileAffinityListItemHolder extends RecyclerView.ViewHolder {

    public TextView title;

    public ProfileAffinityListItemHolder(View itemView) {
        super(itemView);

        title = itemView.findViewById(R.id.item_profile_afinity_title);
    }
}
