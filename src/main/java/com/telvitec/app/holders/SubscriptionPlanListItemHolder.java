/*
 * Caches the title, price and layout views of one subscription plan row and passes taps on the
 * row, with the row's position, to an optional RecyclerViewListener.
 */
package com.telvitec.app.holders;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvitec.app.R;
import com.telvitec.app.interfaces.support.RecyclerViewListener;

public class SubscriptionPlanListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private RecyclerViewListener listener;
    public LinearLayoutCompat layout;
    public TextView title;
    public TextView desc;
    public TextView price;

    public SubscriptionPlanListItemHolder(View itemView, RecyclerViewListener listener) {
        super(itemView);

        this.listener = listener;
        itemView.setOnClickListener(this);

        title = itemView.findViewById(R.id.item_subscription_plan_title);
        price = itemView.findViewById(R.id.item_subscription_plan_subtitle);
        layout = itemView.findViewById(R.id.item_subscription_plan_layout);
    }

    @Override
    public void onClick(View view) {

        // Unlike the other holders, a null listener is allowed here, and taps are then ignored.
        // getBindingAdapterPosition gives the position within the adapter that bound this row.
        if (listener != null) {
            listener.onClick(view, getBindingAdapterPosition());
        }
    }
}
