/*
 * Binds each subtitle event row for VKSubtitleActivity's list: it fills in the formatted start and
 * end times and a numbered caption, then wires the row's time fields, delete button, seek button
 * and the row itself back to the activity's editing methods. Every listener captures the row's
 * adapter index and item, so the activity addresses the same position in its row list and in the
 * script's events.
 */
package com.garrolix.videokit.activity;

import android.view.View;
import android.widget.TextView;

import com.garrolix.videokit.ass.Event;
import com.garrolix.libs.android.common.adapter.CommonRecycleViewAdapter;
import com.garrolix.libs.android.common.adapter.CommonRecycleViewHolder;

import unnamed.DurationFormatter;
import unnamed.EventItem;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.ViewIds;

public class SubtitleAdapter extends CommonRecycleViewAdapter<EventItem>
{
    public static final int ITEM_TYPE_EVENT = 1;

    private final VKSubtitleActivity activity;

    public SubtitleAdapter(VKSubtitleActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onBindItem(CommonRecycleViewHolder vh, EventItem item, int index, int itemType)
    {
        bindEventViewHolder(vh, item, index, itemType);
    }

    /**
     * Rows of any type other than ITEM_TYPE_EVENT are left unbound.
     */
    public void bindEventViewHolder(CommonRecycleViewHolder vh, EventItem item, int index, int itemType)
    {
        if (itemType == ITEM_TYPE_EVENT)
        {
            Event event = item.getEvent();

            View startT = vh.findView(ViewIds.startTimeView);
            View endT = vh.findView(ViewIds.endTimeView);
            View deleteB = vh.findView(ViewIds.deleteButton);
            View seek_playB = vh.findView(ViewIds.seekPlayButton);

            TextView startT2 = (TextView) vh.findView(ViewIds.startTimeText);
            TextView endT2 = (TextView) vh.findView(ViewIds.endTimeText);
            startT2.setText(DurationFormatter.format(event.getStart()));
            endT2.setText(DurationFormatter.format(event.getEnd()));

            // Empty event text falls back to the angle-bracketed subtitle label, the same
            // placeholder addEvent gives new events.
            String text = "<" + activity.getString(StringRes.subtitleText) + ">";
            if (StringUtils.isNotEmpty(event.getText()))
            {
                text = event.getText();
            }
            // Numbering is one-based, so the row at index 0 reads "1." followed by its text.
            vh.setText2(ViewIds.eventText, (index + 1) + "." + text);

            startT.setOnClickListener(v->{
                activity.editEventStartTime(index, item);
            });
            endT.setOnClickListener(v->{
                activity.editEventEndTime(index, item);
            });
            deleteB.setOnClickListener(v->{
                activity.confirmDeleteEvent(index, item);
            });
            // Seeking uses the event's start as read at bind time; an edit rebinds the row through
            // notifyItemChanged.
            seek_playB.setOnClickListener(v->{
                activity.seekTo(event.getStart());
            });
            vh.itemView.setOnClickListener(v->{
                activity.showEditTextDialog(index, item);
            });
        }
    }
}
