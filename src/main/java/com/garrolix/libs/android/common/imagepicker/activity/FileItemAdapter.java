/*
 * Binds one file row of the picker's list to a file item and keeps the row's checkbox in step with
 * the selection list held by the owning picker activity. Each bind replaces the checkbox listener,
 * sets the check state from that shared list, shows the path and URI, and loads either a preview
 * image or a type icon.
 */
package com.garrolix.libs.android.common.imagepicker.activity;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.BaseListAdapter;
import unnamed.DimenRes;
import unnamed.FileItem2;
import unnamed.IdRes;
import unnamed.ImageLoader;
import unnamed.ViewHolder;

public class FileItemAdapter extends BaseListAdapter {
    private final PickSpecifyExtFileActivity activity;
    private final ImageLoader.ImageSize imageSize;

    public FileItemAdapter(PickSpecifyExtFileActivity activity, Context context, int resourceId, ImageLoader.ImageSize imageSize) {
        super(context, resourceId);
        this.activity = activity;
        this.imageSize = imageSize;
    }

    @Override
    public void bindView(ViewHolder holder, Object data, int position) {
        FileItem2 item = (FileItem2) data;

        ImageView previewImageView = (ImageView) holder.findView(IdRes.iv_preview);
        TextView nameTextView = (TextView) holder.findView(IdRes.tv_file_name);
        TextView infoTextView = (TextView) holder.findView(IdRes.tv_file_info);
        CheckBox checkBox = (CheckBox) holder.findView(IdRes.cb_file_checked);
        View checkBoxMask = (View) holder.findView(IdRes.v_check_mask);

        int dimen = activity.getResources().getDimensionPixelOffset(DimenRes.file_preview_size);

        // The listener is replaced on every bind because list rows are recycled, so a toggle acts
        // on the item now shown. It is set before the setChecked below, so a state change there
        // reaches selectItem with a matching membership and only refreshes the confirm title.
        checkBox.setOnCheckedChangeListener((cb, isChecked) ->
                activity.selectItem(checkBox, checkBoxMask, item, isChecked)
        );

        checkBox.setChecked(activity.selectedItems.contains(item));

        nameTextView.setText(item.getPath());
        infoTextView.setText(item.getUri().toString());

        // 加载预览文件
        if (item.getPreviewUri() != null) {
            ImageLoader.loadImage(activity.getApp(), item.getPreviewUri(), previewImageView, imageSize);
        } else {
            previewImageView.setImageResource(item.resolveFileType());
        }
    }

}
