/*
 * Shows a premium offer screen for one user, whose name and picture address arrive as intent
 * extras. onCreate inflates the layout, binds the annotated view fields, hides the action bar and
 * stores the extras, then wires the cancel link and draws the content. Cancel closes the screen,
 * and goToPremium opens the subscription screen.
 */
package com.telvitec.app.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvitec.app.R;
import com.telvitec.app.activities.support.SupportAuthActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class PremiumActivity extends SupportAuthActivity {
  @BindView(R.id.premium_layout)
  RelativeLayout layout;
  @BindView(R.id.premium_message)
  TextView messageView;
  @BindView(R.id.premium_username)
  TextView usernameView;
  @BindView(R.id.premium_button)
  AppCompatButton buttonView;
  @BindView(R.id.premium_cancel_button)
  TextView cancelButton;
  @BindView(R.id.premium_picture)
  CircleImageView pictureView;

  private String username;
  private String picUrl;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_premium);
    // Binding must follow setContentView, since the views are looked up in the inflated layout.
    ButterKnife.bind(this);
    getSupportActionBar().hide();

    Bundle extras = this.getIntent().getExtras();
    // getString yields null for a missing key, so an absent name or address leaves the matching
    // field null.
    this.username = extras.getString("username");
    this.picUrl = extras.getString("pic_url");

    bindCancelButton();
    // render runs after the extras are stored because it reads both fields.
    render();
  }

  protected void bindCancelButton() {
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
  }

  protected void render() {
    Typeface font700 = Typeface.createFromAsset(getAssets(), "fonts/Museo700-Regular.ttf");
    Typeface font500 = Typeface.createFromAsset(getAssets(), "fonts/Museo500-Regular.ttf");
    messageView.setTypeface(font700);
    messageView.setText(R.string.chat_premium_message);

    usernameView.setTypeface(font700);
    usernameView.setText(this.username);

    buttonView.setTypeface(font500);

    // Picasso fetches the picture in the background and sets it on the view once it has loaded.
    Picasso.get()
        .load(this.picUrl)
        .into(pictureView);
  }

  public void goToPremium(View view) {
    Intent intent = new Intent(PremiumActivity.this, SubscriptionActivity.class);
    startActivity(intent);
  }
}
