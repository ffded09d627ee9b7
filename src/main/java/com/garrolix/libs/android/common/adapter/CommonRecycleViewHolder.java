/*
 * View holder that caches child views by id, so repeated binds do not search the item view again,
 * and offers setters for images and text. findView looks up a child once and stores it in views;
 * each setter casts the result to ImageView or TextView and returns this, so calls chain, e.g.
 * holder.setText2(a, "x").setImageRes(b, r).
 */
package com.garrolix.libs.android.common.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.ImageLoader;

public class CommonRecycleViewHolder extends RecyclerView.ViewHolder {
    public SparseArray<View> views = new SparseArray<>();
    /**
     * Starts at 1; CommonRecycleViewAdapter overwrites it with the holder's view type.
     */
    public int layoutId = 1;

    public CommonRecycleViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int viewId) {
        View view = views.get(viewId);
        // A missing id caches null, so it is searched again on every later call.
        if(view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: a wrong target type fails with ClassCastException at the caller's
        // assignment, not here.
        return (V) view;
    }

    public CommonRecycleViewHolder setImageRes(int imageViewId, int imageResId) {
        ImageView imageView = (ImageView) findView(imageViewId);
        imageView.setImageResource(imageResId);
        return this;
    }

    public CommonRecycleViewHolder setImageUrl(int imageViewId, String url) {
        ImageView imageView = (ImageView) findView(imageViewId);
        ImageLoader.loadImage(url, imageView);
        return this;
    }

    public CommonRecycleViewHolder setTextRes(int textViewId, int stringResId) {
        TextView textView = (TextView) findView(textViewId);
        // The int overload treats the value as a string resource id, not as text.
        textView.setText(stringResId);
        return this;
    }

    public CommonRecycleViewHolder setText2(int textViewId, String text) {
        TextView textView = (TextView) findView(textViewId);
        textView.setText(text);
        return this;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
