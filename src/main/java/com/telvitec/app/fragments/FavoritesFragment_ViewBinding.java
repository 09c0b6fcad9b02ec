/*
 * Connects FavoritesFragment's four view fields to views in an inflated layout, and later releases
 * them. The constructor looks up each id under the given root view and casts it to the field's
 * type. unbind nulls the fields, and calling it a second time throws.
 */
package com.telvitec.app.fragments;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvitec.app.R;
import com.google.android.material.tabs.TabLayout;

public class FavoritesFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the single allowed call to unbind.
     */
    private FavoritesFragment target;

    public FavoritesFragment_ViewBinding(FavoritesFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType raises an error naming the quoted field when the id is missing
        // from the layout or the view has another type.
        target.layout = Utils.findRequiredViewAsType(source, R.id.favorites_refresh_layout, "field 'layout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.favorites_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.favorites_tab_layout, "field 'tabLayout'", TabLayout.class);
        // All four lookups run in the constructor, so the fragment's fields are set before
        // onCreateView uses them.
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.favorites_empty_list, "field 'emptyLayout'", LinearLayoutCompat.class);
    }

    @Override
    public void unbind() {
        FavoritesFragment target = this.target;
        // This check is what makes a second unbind throw, since the reference is nulled just
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind hits the check above.
        this.target = null;

        target.layout = null;
        target.recyclerView = null;
        target.tabLayout = null;
        // After this, the fragment's view fields are null until views are bound again.
        target.emptyLayout = null;
    }
}
