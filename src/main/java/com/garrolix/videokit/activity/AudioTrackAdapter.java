/*
 * Binds each row of the audio-track list. The label comes from the track's file name, or from its
 * stream index when the track has no path. The remove and move-up buttons hand the row's item or
 * position to the owning activity. The first row is colored differently from the rest.
 */
package com.garrolix.videokit.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garrolix.libs.android.common.widgets.IconTextView;

import java.io.File;

import unnamed.AudioTrackItem;
import unnamed.BaseListAdapter2;
import unnamed.ViewHolder;
import unnamed.ViewIds;
import unnamed.ColorIds;
import unnamed.StringRes;
import unnamed.StringUtils;

/**
 * List adapter whose item order is the track order that the activity previews and exports.
 */
public class AudioTrackAdapter extends BaseListAdapter2
{
    /**
     * Receives the remove and move-up actions and supplies localized strings for the rows.
     */
    public final VKAudioTracksActivity activity;

    public AudioTrackAdapter(VKAudioTracksActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
    }

    @Override
    public void bindItem(ViewHolder viewHolder, BaseListAdapter2.ListItem listItem, int position, int itemType)
    {
        // Every item is treated as an AudioTrackItem; any other list item type would fail the cast
        // here.
        bindView(viewHolder, (AudioTrackItem) listItem, position, itemType);
    }

    public void bindView(ViewHolder viewHolder, AudioTrackItem item, int position, int itemType)
    {
        // The activity registers only item type 0, so other types bind nothing.
        switch (itemType)
        {
            case 0:
            {
                View removeButton = viewHolder.findView(ViewIds.removeButton);
                View upButton = viewHolder.findView(ViewIds.upButton);
                IconTextView icon = (IconTextView) viewHolder.findView(ViewIds.iconText);
                TextView nameText = (TextView) viewHolder.findView(ViewIds.nameText);

                // A track with no path is a stream inside the source video and is labeled by
                // index, e.g. stream 2 shows as "#2"; a file track shows only its file name,
                // without the directory.
                if (StringUtils.isEmpty(item.getPath()))
                {
                    nameText.setText(activity.getString(StringRes.audioTrackLabel, "#" + item.getStreamIndex()));
                } else
                {
                    nameText.setText(new File(item.getPath()).getName());
                }

                // Captures the item object rather than the position, so the removal targets this
                // exact track.
                removeButton.setOnClickListener(v -> VKAudioTracksActivity.removeTrack(activity, item));
                upButton.setOnClickListener(v -> activity.moveTrackUp(position));

                int color = ContextCompat.getColor(activity.getApplicationContext(), android.R.color.white);

                // Row 0 is the track the preview plays, so it gets the highlight color. Every
                // other row is set back to white explicitly, because recycled row views keep their
                // old color.
                if (position == 0)
                {
                    color = ContextCompat.getColor(activity.getApplicationContext(), ColorIds.highlight);
                }

                icon.setTextColor(color);
                nameText.setTextColor(color);
            }
            break;
        }
    }

}
