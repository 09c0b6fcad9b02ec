/*
 * Declares a click callback that receives the clicked view and its int position.
 */
package com.telvitec.app.interfaces.support;

import android.view.View;

public interface RecyclerViewListener {
    void onClick(View view, int position);
}
