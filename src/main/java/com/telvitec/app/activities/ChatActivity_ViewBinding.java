/*
 * The constructor looks up nine views under the source view by id, casts each to its field's type
 * and stores it in the ChatActivity's field. unbind sets the same nine fields to null and drops
 * the activity. The constructor must run before the activity reads those fields, and unbind may
 * run once.
 */
package com.telvitec.app.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvitec.app.R;

/**
 * Fills ChatActivity's view fields from views found under a source view, and clears them again on
 * unbind.
 */
public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by the first unbind, which is how a second unbind is
   * detected.
   */
  private ChatActivity target;

  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing under source or the view has another
    // type; the quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.chat_detail_toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarBackButton = Utils.findRequiredViewAsType(source, R.id.chat_detail_toolbar_back, "field 'toolbarBackButton'", ImageButton.class);
    target.toolbarUserClickable = Utils.findRequiredViewAsType(source, R.id.chat_detail_toolbar_user_clickable, "field 'toolbarUserClickable'", LinearLayoutCompat.class);
    target.toolbarPic = Utils.findRequiredViewAsType(source, R.id.chat_detail_toolbar_pic, "field 'toolbarPic'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.chat_detail_toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.chatDetailRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.inputBarLayout = Utils.findRequiredViewAsType(source, R.id.chat_detail_input_bar_layout, "field 'inputBarLayout'", LinearLayoutCompat.class);
    target.contentField = Utils.findRequiredViewAsType(source, R.id.chat_detail_field_content, "field 'contentField'", EditText.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.chat_detail_button_send, "field 'sendButton'", AppCompatImageButton.class);
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // A second unbind throws, since the first call nulls target below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the guard above already trips if a field assignment
    // fails part way.
    this.target = null;

    // After this the activity holds none of these views, and any activity code that reads them
    // then gets null.
    target.toolbar = null;
    target.toolbarBackButton = null;
    target.toolbarUserClickable = null;
    target.toolbarPic = null;
    target.toolbarTitle = null;
    target.recyclerView = null;
    target.inputBarLayout = null;
    target.contentField = null;
    target.sendButton = null;
  }
}
