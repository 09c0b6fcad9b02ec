/*
 * Keeps the switch's colors in step with its checked state. Every call to setChecked stores the
 * state through the parent and then tints the drawables: the thumb gets colorPrimary when checked
 * and colorPrimaryFade when not, and the track always gets colorPrimaryFade.
 */
package com.telvitec.app.components;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.telvitec.app.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class AECSwitch extends SwitchMaterial {

    /**
     * Holds the context given to each constructor; the color lookups in changeColor read
     * getContext() instead.
     */
    Context mContext;

    public AECSwitch(Context context) {
        super(context);
        mContext = context;
    }

    public AECSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AECSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        changeColor(checked);
    }

    private void changeColor(boolean checked) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            int primaryFade = ContextCompat.getColor(getContext(), R.color.colorPrimaryFade);
            int colorChecked = checked ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : ContextCompat.getColor(getContext(), R.color.colorPrimaryFade);

            try {
                // MULTIPLY multiplies the drawable's pixels by the color, so white parts take the
                // color exactly and darker parts darken it.
                this.getThumbDrawable().setColorFilter(colorChecked, PorterDuff.Mode.MULTIPLY);
                this.getTrackDrawable().setColorFilter(primaryFade, PorterDuff.Mode.MULTIPLY);
            } catch (NullPointerException exception) {
                exception.printStackTrace();
            }
        }
    }
}
