/*
 * Generic RecyclerView adapter in which each item reports its own view type and each type is
 * mapped to a layout resource through registerLayout. onCreateViewHolder inflates the layout
 * registered for a type, and onBindViewHolder passes the item, its position and its type to the
 * subclass's onBindItem. Every view type in use must be registered before the list is shown: for
 * an unknown type SparseIntArray.get returns 0, which the inflater cannot use.
 */
package com.garrolix.libs.android.common.adapter;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListItem2;

public abstract class CommonRecycleViewAdapter<T extends ListItem2>
    extends RecyclerView.Adapter<CommonRecycleViewHolder> {

    public SparseIntArray viewTypeLayouts = new SparseIntArray();
    public List<T> items = new ArrayList<>();

    public List<T> getItems() {
        return items;
    }

    /**
     * Replaces the list reference without copying or notifying; callers must notify the adapter
     * after changing it.
     */
    public void setItems2(List<T> items) {
        this.items = items;
    }

    public void registerLayout(int viewType, int layout) {
        viewTypeLayouts.put(viewType, layout);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonRecycleViewHolder holder, int position) {
        T item = items.get(position);
        onBindItem(holder, item, position, item.getViewType());
    }

    public abstract void onBindItem(@NonNull CommonRecycleViewHolder holder, T item, int position, int view_type);

    @NonNull
    @Override
    public CommonRecycleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Returns 0 when no layout was registered for viewType.
        int layoutId = viewTypeLayouts.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        CommonRecycleViewHolder holder = new CommonRecycleViewHolder(view);
        // The holder records the view type here, not the layout resource id.
        holder.setLayoutId(viewType);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the type passed to onBindItem, since both come from the item's
        // getViewType.
        return getItems().get(position).getViewType();
    }
}
