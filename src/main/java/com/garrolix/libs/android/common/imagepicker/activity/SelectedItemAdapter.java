/*
 * Binds the horizontal strip of selected files in AlbumPickerActivity, which owns this adapter's
 * item list as its selection. Each row shows the item's thumbnail and path, and tapping its type
 * icon removes the item through the activity.
 */
package com.garrolix.libs.android.common.imagepicker.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.garrolix.libs.android.common.adapter.CommonRecycleViewAdapter;
import com.garrolix.libs.android.common.adapter.CommonRecycleViewHolder;
import com.garrolix.libs.android.common.widgets.IconTextView;

import unnamed.FileItem;
import unnamed.FileSource;
import unnamed.IdRes;
import unnamed.ImageLoader;
import unnamed.ListItem2;

public class SelectedItemAdapter extends CommonRecycleViewAdapter {

    /**
     * Gives access to the app context for image loading and to deselectItem for removal.
     */
    private final AlbumPickerActivity activity;
    private final ImageLoader.ImageSize thumbSize;

    public SelectedItemAdapter(AlbumPickerActivity activity, ImageLoader.ImageSize thumbSize) {
        this.activity = activity;
        this.thumbSize = thumbSize;
    }

    @Override
    public void onBindItem(CommonRecycleViewHolder holder, ListItem2 item, int position, int layout) {
        bindSelectedItem(holder, (FileItem) item, position, layout);
    }

    public void bindSelectedItem(CommonRecycleViewHolder holder, FileItem item, int position, int layout) {
        ImageView thumbImage = (ImageView) holder.findView(IdRes.thumbImage);
        TextView selectedInfo = (TextView) holder.findView(IdRes.selectedInfo);
        IconTextView typeIcon = (IconTextView) holder.findView(IdRes.typeIcon);
        // Every item first gets a thumbnail from its own URI; image items run the same load again
        // below.
        ImageLoader.loadImage(activity.getApp(), item.getUri(), thumbImage, thumbSize);
        holder.setText2(IdRes.titleText, item.getPath());
        if (selectedInfo != null) {
            selectedInfo.setText(item.getUri().toString());
        }
        // Preview images for video and audio appear only after loadMediaInfo has run and set
        // isSelected. Until then the strip shows the URI-based thumbnail loaded above.
        if (item.getSource() == FileSource.IMAGE) {
            ImageLoader.loadImage(activity.getApp(), item.getUri(), thumbImage, thumbSize);
        } else if (item.getSource() == FileSource.VIDEO) {
            if (item.isSelected()) {
                if (item.getPreviewUri() != null) {
                    ImageLoader.loadImage(activity.getApp(), item.getPreviewUri(), thumbImage, thumbSize);
                }
            }
        } else if (item.getSource() == FileSource.AUDIO) {
            if (item.isSelected()) {
                if (item.getPreviewUri() != null) {
                    ImageLoader.loadImage(activity.getApp(), item.getPreviewUri(), thumbImage, thumbSize);
                }
            }
        }

        // Removal goes through the activity, so the strip's removal notify, the counter, hiding
        // the empty strip and the media rows' marks all stay in step.
        typeIcon.setOnClickListener(v -> activity.deselectItem(item));
    }
}
