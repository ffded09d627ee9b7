/*
 * Adds no behaviour of its own: each constructor passes straight to AppCompatTextView, so any
 * glyph font and colour come from layout attributes or the caller.
 */
package com.garrolix.libs.android.common.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view used as an icon: its text is the icon's glyph string (set from a string resource) and
 * its text colour is the icon colour.
 */
public class IconTextView extends AppCompatTextView {

    public IconTextView(Context context) {
        super(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
