/*
 * List adapter that shows each clip row with its file name, start time, and position and size. It
 * also wires the row's up, modify and delete buttons back to the owning activity with the row's
 * position. Only view type 0 is bound; rows of any other type are left as inflated.
 */
package com.garrolix.videokit.activity;

import android.content.Context;
import android.view.View;

import java.io.File;

import unnamed.BaseListAdapter2;
import unnamed.BaseListAdapter2.ListItem;
import unnamed.StringRes;
import unnamed.VideoItem;
import unnamed.ViewHolder;
import unnamed.ViewIds;

public class VideoItemAdapter extends BaseListAdapter2
{
    /**
     * Owning screen; it receives the button actions and resolves the format strings.
     */
    private final VKVideoMergeActivity activity;

    public VideoItemAdapter(VKVideoMergeActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
    }

    @Override
    public void bindView(ViewHolder holder, ListItem item1, int position1, int viewType)
    {
        bindItem(holder, (VideoItem) item1, position1, viewType);
    }

    public void bindItem(ViewHolder h, VideoItem item, int position, int viewType)
    {
        switch (viewType)
        {
            case 0:
                View item_up_btn = h.findView(ViewIds.btn_up);
                View item_modify_btn = h.findView(ViewIds.btn_modify);
                View item_delete_btn = h.findView(ViewIds.btn_delete);

                String mFile = item.getPath();
                h.setText4(ViewIds.tv_name, new File(mFile).getName());
                // Start time is shown as whole seconds; for example, 2.9 s displays as 2.
                h.setText4(ViewIds.tv_start_time, activity.getString(StringRes.start_time_format, (int) item.getStartTime()));
                h.setText4(ViewIds.tv_position, activity.getString(
                        StringRes.position_size_format,
                        item.getX(), item.getY(), item.getWidth(), item.getHeight()));

                // The listeners capture the position at bind time, and a later
                // notifyDataSetChanged rebinds them after any reorder or removal.
                item_up_btn.setOnClickListener(v ->
                {
                    activity.moveItemUp(position);
                });
                item_delete_btn.setOnClickListener(v ->
                {
                    activity.confirmRemoveItem(position);
                });
                item_modify_btn.setOnClickListener(v ->
                {
                    activity.showItemEditor(position);
                });
                break;
        }
    }

}
