/*
 * Displays subscription plans by name and price from a list passed to the constructor. This class
 * has no updateData or clear, so the list is fixed once it is created. Views are inflated with an
 * inflater built from the constructor's Context rather than the parent view's Context. Each holder
 * is given the listener.
 */
package com.telvitec.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvitec.app.R;
import com.telvitec.app.holders.SubscriptionPlanListItemHolder;
import com.telvitec.app.interfaces.support.RecyclerViewListener;
import com.telvitec.app.models.PlanModel;

import java.util.List;

public class PlanListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PlanModel> list;
    private RecyclerViewListener listener;
    /**
     * Created once in the constructor and reused for every holder that onCreateViewHolder makes.
     */
    private LayoutInflater mInflater;

    public PlanListAdapter(Context context, List<PlanModel> list, RecyclerViewListener listener) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = mInflater.inflate(R.layout.item_subscription_plan, parent, false);
        return new SubscriptionPlanListItemHolder(item, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubscriptionPlanListItemHolder) {
            SubscriptionPlanListItemHolder planListItemHolder = (SubscriptionPlanListItemHolder) holder;

            // Positions index straight into the constructor's list, so its order is the display
            // order.
            PlanModel itemPojo = list.get(position);

            // Title
            planListItemHolder.title.setText(itemPojo.getName());

            // Price
            planListItemHolder.price.setText(itemPojo.getPrice());
        }
    }

    @Override
    public int getItemCount() {
        // Reads the constructor's list directly; changes the owner makes to that list appear only
        // after a notify call.
        return list.size();
    }
}
