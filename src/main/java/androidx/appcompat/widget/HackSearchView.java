/*
 * Lets a caller replace the click action of SearchView's clear-text button, which is reached
 * through SearchView's mCloseButton field.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * SearchView whose clear-text button can be given its own click action. It sits in SearchView's
 * package to reach the button.
 */
public class HackSearchView extends SearchView {

    public HackSearchView(Context context) {
        super(context);
    }

    public HackSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * setOnClickListener keeps one listener, so this replaces SearchView's own clear handling; the
     * given listener must empty the query itself if that is still wanted.
     */
    public void setOnClearTextButtonListener(View.OnClickListener listener) {
        mCloseButton.setOnClickListener(listener);
    }
}
