/*
 * Binds the photo grid for the album activity, with the given layout registered as view type 1.
 * For that type it loads a square thumbnail sized from a dimension resource and makes a tap ask
 * the activity to remove the photo. The photo is read from the activity's list by position, not
 * from the item passed in.
 */
package com.garrolix.videokit.activity;

import android.view.View;
import android.widget.ImageView;

import com.garrolix.libs.android.common.adapter.CommonRecycleViewAdapter;
import com.garrolix.libs.android.common.adapter.CommonRecycleViewHolder;

import unnamed.DimenRes;
import unnamed.ImageLoader;
import unnamed.ListItem2;
import unnamed.ScriptItem;
import unnamed.ViewIds;

public class VideoAlbumAdapter extends CommonRecycleViewAdapter
{

    /**
     * The owning activity, used for resources, its item list and remove requests.
     */
    private final VKVideoAlbumActivity context;

    public VideoAlbumAdapter(VKVideoAlbumActivity context, int layoutId)
    {
        registerLayout(1, layoutId);
        this.context = context;
    }

    public void bindPhotoItem(CommonRecycleViewHolder holder, ScriptItem photoItem,
                              int position, int viewTypeLayoutId)
    {
        if (viewTypeLayoutId != 1)
        {
            return;
        }
        int size = context.getResources().getDimensionPixelSize(DimenRes.photo_thumb_size);
        ScriptItem item = VKVideoAlbumActivity.getItems(context).get(position);
        View itemView = holder.findView(ViewIds.root_view);
        ImageView preview = (ImageView) holder.findView(ViewIds.preview);

        ImageLoader.load(item.getPath(), preview, new ImageLoader.ImageSize(size, size));

        // The position captured at bind time is the one the remove dialog will use.
        itemView.setOnClickListener(v -> VKVideoAlbumActivity.requestRemoveItem(context, position));
    }


    @Override
    public void onBindItem(CommonRecycleViewHolder holder, ListItem2 item,
                         int position, int viewTypeLayoutId)
    {
        // Casts the item to `ScriptItem`, so every item in this adapter must be one.
        bindPhotoItem(holder, (ScriptItem) item, position, viewTypeLayoutId);
    }
}
