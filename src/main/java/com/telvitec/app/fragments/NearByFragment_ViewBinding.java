/*
 * Connects NearByFragment's two view fields to views in an inflated layout, and releases them on
 * unbind. The constructor finds each id under the root view and casts it to the field's type, and
 * a second unbind throws.
 */
package com.telvitec.app.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvitec.app.R;

public class NearByFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the one permitted unbind.
     */
    private NearByFragment target;

    public NearByFragment_ViewBinding(NearByFragment target, View source) {
        this.target = target;

        // Fails with an error naming the quoted field if the id is missing from the layout or the
        // view has another type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.nearByRecyclerView, "field 'recyclerView'", RecyclerView.class);
        target.nearByLayout = Utils.findRequiredViewAsType(source, R.id.nearByLayout, "field 'nearByLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        NearByFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before the fields, so a repeated unbind is caught by the check above.
        this.target = null;

        target.recyclerView = null;
        target.nearByLayout = null;
    }
}
