/*
 * Binds the cells of the horizontal selection strip: the name, an optional path and a thumbnail,
 * with the type icon acting as a remove button that calls back into the activity. It draws only
 * video and audio thumbnails that the main list's binding has already loaded, and starts no
 * loading itself.
 */
package com.garrolix.libs.android.common.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.garrolix.libs.android.common.adapter.CommonRecycleViewAdapter;
import com.garrolix.libs.android.common.adapter.CommonRecycleViewHolder;
import com.garrolix.libs.android.common.widgets.IconTextView;

import unnamed.FileItem;
import unnamed.FileSource;
import unnamed.ImageLoader;
import unnamed.IdRes;
import unnamed.ListItem2;

/**
 * 已选文件列表的适配器
 */
public class SelectedFilesAdapter extends CommonRecycleViewAdapter
{
    /**
     * Adapter for the selection strip. Its data list is the selection itself: FileLibraryActivity
     * adds to and removes from getItems() directly and notifies this adapter.
     */
    private final FileLibraryActivity activity;
    /**
     * Square thumbnail size passed in from initSelectedList.
     */
    private final ImageLoader.ImageSize thumbSize;

    public SelectedFilesAdapter(FileLibraryActivity activity, ImageLoader.ImageSize thumbSize)
    {
        this.activity = activity;
        this.thumbSize = thumbSize;
    }

    @Override
    public void onBindItem(CommonRecycleViewHolder holder, ListItem2 item, int position, int itemType)
    {
        bindItem(holder, (FileItem) item, position, itemType);
    }

    public void bindItem(CommonRecycleViewHolder holder, FileItem fileItem, int adapterPosition, int itemType)
    {
        ImageView ivThumb = holder.findView(IdRes.fila_item_thumb);
        TextView pathText = holder.findView(IdRes.fila_item_path_text);
        IconTextView iconType = holder.findView(IdRes.fila_selected_item_type);

        // Clears a recycled cell's old image first; other file types and media not yet loaded stay
        // blank.
        ivThumb.setImageBitmap(null);

        holder.setText2(IdRes.fila_item_name_text, fileItem.getFile().getName());
        if (pathText != null)
        {
            pathText.setText(fileItem.getFile().getAbsolutePath());
        }

        if (fileItem.getSource() == FileSource.IMAGE)
        {
            // 直接使用原始路径加载缩略图
            ImageLoader.loadThumbnail(fileItem.getFile().getAbsolutePath(), ivThumb, thumbSize);
        }
        else if (fileItem.getSource() == FileSource.VIDEO)
        {
            // Relies on the FileItem shared with the main lists, whose binding sets the thumbnail
            // path and the loaded flag.
            if (fileItem.isThumbnailLoaded())
            {
                if (fileItem.getThumbnailPath() != null)
                {
                    ImageLoader.loadThumbnail(fileItem.getThumbnailPath(), ivThumb, thumbSize);
                }
            }
        }
        else if (fileItem.getSource() == FileSource.AUDIO)
        {
            if (fileItem.isThumbnailLoaded())
            {
                if (fileItem.getThumbnailPath() != null)
                {
                    ImageLoader.loadThumbnail(fileItem.getThumbnailPath(), ivThumb, thumbSize);
                }
            }
        }

        // Tapping the icon removes the item through the activity, which updates this adapter, the
        // count and the main list's markers.
        iconType.setOnClickListener(v -> {
            activity.removeFromSelection(fileItem);
        });
    }
}
