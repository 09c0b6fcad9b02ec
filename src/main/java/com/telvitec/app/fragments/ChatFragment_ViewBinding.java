/*
 * ButterKnife view binder for ChatFragment. The constructor finds three views by id in the
 * inflated layout and stores them in the fragment's fields; it throws when a view is missing or of
 * another type, naming the field. unbind clears those fields.
 */
package com.telvitec.app.fragments;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvitec.app.R;

public class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

  public ChatFragment_ViewBinding(ChatFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.chatRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.chatLayout = Utils.findRequiredViewAsType(source, R.id.chatLayout, "field 'chatLayout'", SwipeRefreshLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.chat_empty_list, "field 'emptyLayout'", LinearLayoutCompat.class);
  }

  @Override
  public void unbind() {
    ChatFragment target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.chatLayout = null;
    target.emptyLayout = null;
  }
}
