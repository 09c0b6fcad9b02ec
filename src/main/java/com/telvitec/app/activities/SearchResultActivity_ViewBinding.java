/*
 * Binds the result grid, its swipe-refresh container and the two premium banners into
 * SearchResultActivity by id, searching the decor view unless another source view is given. Each
 * lookup throws if the id is missing or the view has another class, so all four views must exist
 * in the layout set before binding. unbind nulls the activity reference first and then the four
 * fields; calling it twice throws.
 */
package com.telvitec.app.activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvitec.app.R;

public class SearchResultActivity_ViewBinding implements Unbinder {

  private SearchResultActivity target;

  public SearchResultActivity_ViewBinding(SearchResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchResultActivity_ViewBinding(SearchResultActivity target, View source) {

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.searchResultRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.searchResultLayout, "field 'layout'", SwipeRefreshLayout.class);
    target.bannerPremium = Utils.findRequiredViewAsType(source, R.id.banner_premium, "field 'bannerPremium'", RelativeLayout.class);
    target.bannerAlreadyPremium = Utils.findRequiredViewAsType(source, R.id.banner_already_premium, "field 'bannerAlreadyPremium'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SearchResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.layout = null;
    target.bannerPremium = null;
    target.bannerAlreadyPremium = null;
  }
}
