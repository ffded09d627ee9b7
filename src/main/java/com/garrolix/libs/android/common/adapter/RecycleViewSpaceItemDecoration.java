/*
 * Adds uniform gaps around RecyclerView items. By default every item gets space below it and the
 * first adapter item also gets space above, so a vertical list has equal gaps between and around
 * items; setSpaceHorizontal adds the same amount on the left and right. E.g. with space 16, the
 * first item gets top 16 and bottom 16, later items get top 0 and bottom 16, giving 16 between
 * neighbours.
 */
package com.garrolix.libs.android.common.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleViewSpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int space;
    public boolean spaceHorizontal = false;
    public boolean spaceVertical = true;

    public RecycleViewSpaceItemDecoration(int space) {
        this.space = space;
    }

    public void setSpaceHorizontal(boolean spaceHorizontal) {
        this.spaceHorizontal = spaceHorizontal;
    }

    public void setSpaceVertical(boolean spaceVertical) {
        this.spaceVertical = spaceVertical;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The base call zeroes the rect, so any side not set below stays 0.
        super.getItemOffsets(outRect, view, parent, state);

        if (spaceHorizontal) {
            outRect.left = space;
            outRect.right = space;
        }

        if (spaceVertical) {
            outRect.bottom = space;

            // getChildAdapterPosition can return NO_POSITION (-1) for a view being removed; such a
            // view gets no top gap.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }
}
