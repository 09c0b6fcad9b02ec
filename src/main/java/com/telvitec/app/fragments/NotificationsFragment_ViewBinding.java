package com.telvitec.app.fragments;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvitec.app.R;

/**
 * ButterKnife binding for NotificationsFragment. It looks up the list, refresh layout and empty
 * placeholder by id and nulls them on unbind.
 */
public class NotificationsFragment_ViewBinding implements Unbinder {
    private NotificationsFragment target;

    public NotificationsFragment_ViewBinding(NotificationsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or has another type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.notificationsRecyclerView, "field 'recyclerView'", RecyclerView.class);
        target.notificationsLayout = Utils.findRequiredViewAsType(source, R.id.notificationsLayout, "field 'notificationsLayout'", SwipeRefreshLayout.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.notifications_empty_list, "field 'emptyLayout'", LinearLayoutCompat.class);
    }

    @Override
    public void unbind() {
        NotificationsFragment target = this.target;
        // A second unbind throws because the target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.notificationsLayout = null;
        target.emptyLayout = null;
    }
}
