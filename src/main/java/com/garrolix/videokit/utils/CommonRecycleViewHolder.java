/*
 * Wraps one inflated row and caches its child views by id, so repeated binds skip findViewById.
 * setText3 returns the holder so calls can be chained, and expects the id to name a TextView.
 */
package com.garrolix.videokit.utils;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class CommonRecycleViewHolder extends RecyclerView.ViewHolder {

    public SparseArray<View> views = new SparseArray<View>();
    /**
     * Defaults to 1, the type the single-layout adapter constructor registers.
     */
    public int viewType = 1;

    public CommonRecycleViewHolder(View itemView) {
        super(itemView);
    }

    public View findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public CommonRecycleViewHolder setText3(int viewId, String text) {
        TextView tv = (TextView) findView(viewId);
        tv.setText(text);
        return this;
    }
}
