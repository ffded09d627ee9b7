/*
 * Adds a gap of space pixels below every item and above the first one only, so the outer gaps
 * equal the gaps between items. horizontalEnabled adds space on both sides, which doubles the gap
 * between side-by-side items. The flags are set after construction.
 */
package com.garrolix.videokit.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleViewSpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int space;
    public boolean horizontalEnabled = false;
    public boolean verticalEnabled = true;

    public RecycleViewSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (horizontalEnabled) {
            outRect.left = space;
            outRect.right = space;
        }

        if (verticalEnabled) {
            outRect.bottom = space; // y轴方向，根据自己的需求来定义间隔
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space;    // 顶部
            }
        }
    }
}
