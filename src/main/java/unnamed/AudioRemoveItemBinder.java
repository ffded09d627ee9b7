/*
 * Binds rows of an audio-track removal list by view type. Type 0 shows one track's codec, rate,
 * bit rate, layout and selection, with a remove button. Type 1 fills the row with a flow ad, and
 * type 2 shows a group with a delete button. Removing a track first checks that its file exists,
 * then builds and encodes a script in the background and starts the player with it. Deleting a
 * group asks for confirmation before the activity removes its rows.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrolix.media.activity.XgmPlayerActivity;
import com.garrolix.videokit.activity.VKAudioRemoveActivity;
import com.garrolix.videokit.entity.Format;

import java.io.File;

public class AudioRemoveItemBinder extends BaseListAdapter2
{
	public VKAudioRemoveActivity activity;

	public AudioRemoveItemBinder(VKAudioRemoveActivity activity)
	{
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onBind(ViewHolder holder, ListItem item, int position, int type)
	{
		// Every item is cast to AudioTrackItem, even for the ad row type.
		bindItem(holder, (AudioTrackItem) item, position, type);
	}

	public void bindItem(ViewHolder holder, final AudioTrackItem item, int position, int type)
	{
		switch (type)
		{
			case 0:
			{
				TextView detailTextView = (TextView) holder.findView(ViewIds.tv_track_title);
				TextView infoTextView = (TextView) holder.findView(ViewIds.tv_track_info);
				TextView formatTextView = (TextView) holder.findView(ViewIds.tv_track_type);
				View removeImageView = holder.findView(ViewIds.btn_remove_audio);
				View colorImageView = holder.findView(ViewIds.v_track_background);
				View selectedImageView = holder.findView(ViewIds.iv_selected);

				// Missing codec or non-positive rate or bit rate shows "<nil>"; codec "aac", rate
				// 0, bit rate 128000 gives "aac, <nil> HZ, 128kbps, " plus the layout text.
				String info = (StringUtils.isNotEmpty(item.getCodecName()) ? item.getCodecName() : "<nil>") + ", " + (item.getSampleRate() > 0 ? "" + item.getSampleRate() : "<nil>") + " HZ, " + (item.getBitRate() > 0 ? "" + (item.getBitRate() / 1000) : "<nil>") + "kbps, " + Format.getChannelLayoutString(activity, item.getChannelLayout());
				// The format is upper-cased before lookup; an unknown format falls back to 0,
				// which Android draws as a transparent background.
				Integer color = (Integer) StorageHelper.mediaFormats.get(item.getFormat().toUpperCase());
				if (color == null)
				{
					color = 0;
				}

				detailTextView.setText(context.getString(StringRes.audio_track_format, item.getTrackIndex()));

				infoTextView.setText(info);

				formatTextView.setText("Audio");
				formatTextView.setBackgroundColor(color);

				// Unselected rows are set back to 0 so a reused holder does not keep an earlier
				// highlight.
				colorImageView.setBackgroundColor(item.isSelected() ? activity.getResources().getColor(ColorIds.selected_background) : 0);

				selectedImageView.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);

				removeImageView.setOnClickListener(view ->
				{
					removeAudio(item);
				});
			}
			break;
			case 1: // 广告
			{
				ViewGroup container = (ViewGroup) holder.getRootView();
				// The container is emptied before the ad is added, so binding the same row again
				// does not stack ads.
				container.removeAllViews();
				activity.showFlowAd(container);
			}
			break;
			case 2:
			{
				holder.setText4(ViewIds.tv_name, item.getTitle());
				holder.setText4(ViewIds.tv_count, context.getString(StringRes.item_count_format, item.getCount()));
				holder.findView(ViewIds.btn_delete).setOnClickListener(view -> {
					confirmRemove(item);
				});
			}
			break;
		}
	}

	/**
	 * Returns true and shows a toast when the path does not exist; callers stop when it returns
	 * true.
	 */
	public boolean reportMissingFile(String path)
	{
		boolean missing = !new File(path).exists();
		if (missing)
		{
			activity.toast(StringRes.file_not_exist);
		}
		return missing;
	}

	public final void confirmRemove(AudioTrackItem item)
	{
		// Only the OK button removes the group's rows; cancel leaves the list unchanged.
		activity.alert(StringRes.dialog_title, StringRes.confirm_delete, StringRes.ok, (dialog, pos) -> {
			activity.removeRowsAt(item.getRows());
		}, StringRes.cancel);
	}

	public final void removeAudio(AudioTrackItem item)
	{
		if (reportMissingFile(item.getFilePath()))
		{
			return;
		}

		// The dialog is shown on the calling thread, and the script work then runs on a background
		// thread.
		activity.showProgressDialog();
		ThreadUtils.runInBackground(() -> {
			String template = StorageHelper.getScript("audio_remove_script_1");
			String script = template;
			// The template gets the file path first and the track index second.
			script = StringUtils.format(script, item.getFilePath(), item.getTrackIndex());
			script = ScriptEncoder.encode(script);

			XgmPlayerActivity.startPlayScript(activity, script, activity.getString(StringRes.audio_track_format, item.getTrackIndex()));

			// The dialog is hidden only after the player start call returns.
			activity.hideProgressDialog();
		});
	}
}
