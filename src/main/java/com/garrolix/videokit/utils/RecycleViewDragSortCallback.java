/*
 * Lets the user reorder an adapter's list by dragging in any of four directions, with swiping
 * turned off, and enlarges the row while it is held. The list is reordered in place through
 * getItems, so the adapter's list must be mutable.
 */
package com.garrolix.videokit.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolix.libs.android.common.adapter.CommonRecycleViewAdapter;

import java.util.Collections;

public class RecycleViewDragSortCallback extends ItemTouchHelper.Callback {

    public CommonRecycleViewAdapter adapter;
    public RecyclerView.ViewHolder selectedHolder = null;

    public RecycleViewDragSortCallback(CommonRecycleViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder srcViewHolder, @NonNull RecyclerView.ViewHolder targetViewHolder) {
        // Moves the item by swapping neighbours one step at a time, so every item in between
        // shifts by one. From 1 to 4 on A B C D E gives A C D E B, and from 4 to 1 gives A E B C
        // D. notifyItemMoved then reports that as a single move.
        int from = srcViewHolder.getAdapterPosition();
        int to = targetViewHolder.getAdapterPosition();
        // 区分移动方向,向下移动和向上移动的索引真实变换范围是不一样的
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(adapter.getItems(), i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(adapter.getItems(), i, i - 1);
            }
        }
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

        // Restores the previously held row first. When the row is dropped the new holder is null,
        // so only this reset runs.
        if (selectedHolder != null) {
            selectedHolder.itemView.setScaleX(1.0f);
            selectedHolder.itemView.setScaleY(1.0f);
        }

        selectedHolder = viewHolder;

        if (selectedHolder != null) {
            selectedHolder.itemView.setScaleX(1.2f);
            selectedHolder.itemView.setScaleY(1.2f);
        }
    }
}
