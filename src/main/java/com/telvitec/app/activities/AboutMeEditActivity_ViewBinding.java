/*
 * Connects the eight view fields of AboutMeEditActivity to their views by id, and sets them back
 * to null on unbind. Each lookup must find a view of the declared type, and an instance can be
 * unbound only once.
 */
package com.telvitec.app.activities;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvitec.app.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class AboutMeEditActivity_ViewBinding implements Unbinder {
    private AboutMeEditActivity target;

    /**
     * Looks the views up in the window's decor view, so the layout must already be set when this
     * runs.
     */
    public AboutMeEditActivity_ViewBinding(AboutMeEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AboutMeEditActivity_ViewBinding(AboutMeEditActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with the quoted field name if the id is missing from the
        // layout or the view is of another type, so dropping one of these ids from the layout
        // breaks the screen at bind time.
        target.aboutField = Utils.findRequiredViewAsType(source, R.id.about_me_about_field, "field 'aboutField'", TextInputLayout.class);
        target.aboutInput = Utils.findRequiredViewAsType(source, R.id.about_me_about_input, "field 'aboutInput'", TextInputEditText.class);
        target.searchField = Utils.findRequiredViewAsType(source, R.id.about_me_search_field, "field 'searchField'", TextInputLayout.class);
        target.searchInput = Utils.findRequiredViewAsType(source, R.id.about_me_search_input, "field 'searchInput'", TextInputEditText.class);
        target.hobbiesField = Utils.findRequiredViewAsType(source, R.id.about_me_hobbies_field, "field 'hobbiesField'", TextInputLayout.class);
        target.hobbiesInput = Utils.findRequiredViewAsType(source, R.id.about_me_hobbies_input, "field 'hobbiesInput'", TextInputEditText.class);
        target.actionButton = Utils.findRequiredViewAsType(source, R.id.about_me_action_button, "field 'actionButton'", Button.class);
        target.cancelLink = Utils.findRequiredViewAsType(source, R.id.about_me_cancel_link, "field 'cancelLink'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        AboutMeEditActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of quietly nulling the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.aboutField = null;
        target.aboutInput = null;
        target.searchField = null;
        target.searchInput = null;
        target.hobbiesField = null;
        target.hobbiesInput = null;
        target.actionButton = null;
        target.cancelLink = null;
    }
}
