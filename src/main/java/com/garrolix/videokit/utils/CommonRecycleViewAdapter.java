/*
 * A generic RecyclerView adapter in which each item reports its own view type, each type maps to a
 * layout registered up front, and subclasses fill rows in bindItem. Any item type that reaches
 * onCreateViewHolder must be registered through the constructor or addLayoutType.
 */
package com.garrolix.videokit.utils;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListItem;

public abstract class CommonRecycleViewAdapter<T extends ListItem> extends RecyclerView.Adapter<CommonRecycleViewHolder> {

    public SparseIntArray viewTypeLayouts = new SparseIntArray();
    public List<T> items = new ArrayList<T>();

    public abstract void bindItem(CommonRecycleViewHolder holder, T listItem, int pos, int viewType);

    public CommonRecycleViewAdapter() {

    }

    /**
     * Registers the layout under type 1, which is also the holder's default view type, so items in
     * a single-layout list must report type 1.
     */
    public CommonRecycleViewAdapter(int layoutId) {
        viewTypeLayouts.put(1, layoutId);
    }

    public void addLayoutType(int type, int layoutId) {
        viewTypeLayouts.put(type, layoutId);
    }

    @Override
    public void onBindViewHolder(CommonRecycleViewHolder holder, int position) {
        T listItem = items.get(position);
        bindItem(holder, listItem, position, listItem.getItemType());
    }

    @Override
    public CommonRecycleViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        int layoutId = viewTypeLayouts.get(pos);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        CommonRecycleViewHolder holder = new CommonRecycleViewHolder(itemView);
        holder.setViewType(pos);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItems().get(position).getItemType();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Swaps the list reference without notifying RecyclerView, so callers must call a notify
     * method afterwards. getItems returns this same live list.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }
}
