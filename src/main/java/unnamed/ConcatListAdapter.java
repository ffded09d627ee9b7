/*
 * Binds rows of the concatenation list. Each row shows a file's name, format tag, first video
 * stream and first audio stream. The row's buttons call back into the activity to move an entry up
 * or down, and the adapter handles delete confirmation and playback itself. Deleting changes the
 * adapter's own item list and refreshes the view. Playback first checks that the file exists on
 * disk.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.garrolix.media.activity.XgmPlayerActivity;
import com.garrolix.videokit.activity.VKConcatenationActivity;
import com.garrolix.videokit.entity.Format;

import java.io.File;

public class ConcatListAdapter extends BaseListAdapter2 {
    public VKConcatenationActivity activity;

    @Override // unnamed.BaseListAdapter2
    public void bindItem(ViewHolder viewHolder, BaseListAdapter2.Item item, int position, int viewType) {
        bindView(viewHolder, (ConcatItem) item, position, viewType);
    }

    public ConcatListAdapter(VKConcatenationActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void bindView(ViewHolder viewHolder, ConcatItem item, int position, int viewType) {
        // Only view type 0 is filled in. Rows of any other type are left unchanged.
        if (viewType == 0) {
            TextView nameView = (TextView) viewHolder.findView(ViewIds.itemName);
            TextView videoInfoView = (TextView) viewHolder.findView(ViewIds.itemVideoInfo);
            TextView audioInfoView = (TextView) viewHolder.findView(ViewIds.itemAudioInfo);
            TextView formatView = (TextView) viewHolder.findView(ViewIds.itemFormat);
            View playView = viewHolder.findView(ViewIds.itemPlay);
            View moveUpView = viewHolder.findView(ViewIds.itemMoveUp);
            View moveDownView = viewHolder.findView(ViewIds.itemMoveDown);
            View deleteView = viewHolder.findView(ViewIds.itemDelete);
            // The listeners capture the position from bind time. They depend on a fresh bind after
            // a move so that later clicks hit the right row.
            moveUpView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    ConcatListAdapter.this.activity.moveUp(position);
                }
            });
            moveDownView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    ConcatListAdapter.this.activity.moveDown(position);
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    ConcatListAdapter.this.confirmDelete(item);
                }
            });
            File file = new File(item.getPath());
            String extension = FileUtils.getExtension(item.getPath());
            MediaInfo.VideoStream videoStream = null;
            // Only the first video stream is shown. With no streams, every video field falls back
            // to "<nil>".
            if (item.getVideoStreams().size() > 0) {
                videoStream = (MediaInfo.VideoStream) item.getVideoStreams().get(0);
            }
            // Unknown or non-positive values become "<nil>" one field at a time. For example,
            // codec h264, 1920x1080 at 29.97 fps and 4500000 bps gives "h264, 1920x1080, 29.97fps,
            // 4500 kbps".
            String codec = (videoStream == null || !StringUtils.isNotEmpty(videoStream.getCodec())) ? "<nil>" : videoStream.getCodec();
            String width = (videoStream == null || videoStream.getWidth() <= 0) ? "<nil>" : "" + videoStream.getWidth();
            String height = (videoStream == null || videoStream.getHeight() <= 0) ? "<nil>" : "" + videoStream.getHeight();
            String frameRate = (videoStream == null || videoStream.getFrameRate() <= 0.0d) ? "<nil>" : StringUtils.format("%.2f", Double.valueOf(videoStream.getFrameRate()));
            // Integer division to kbps truncates, so a bit rate of 999 shows as "0".
            String bitRate = (videoStream == null || videoStream.getBitRate() <= 0) ? "<nil>" : "" + (videoStream.getBitRate() / 1000);
            StringBuilder videoBuilder = new StringBuilder();
            videoBuilder.append(codec);
            videoBuilder.append(", ");
            videoBuilder.append(width);
            videoBuilder.append("x");
            videoBuilder.append(height);
            videoBuilder.append(", ");
            videoBuilder.append(frameRate);
            videoBuilder.append("fps, ");
            videoBuilder.append(bitRate);
            videoBuilder.append(" kbps");
            String videoInfo = videoBuilder.toString();
            videoInfoView.setText(videoInfo);
            // Built the same way as the video line. For example, aac at 44100 Hz and 128000 bps
            // gives "aac, 44100 HZ, 128kbps, " followed by the channel layout text.
            MediaInfo.AudioStreamInfo audioStreamInfo = item.getAudioStreams().size() > 0 ? (MediaInfo.AudioStreamInfo) item.getAudioStreams().get(0) : null;
            String audioCodec = (audioStreamInfo == null || !StringUtils.isNotEmpty(audioStreamInfo.getCodec())) ? "<nil>" : audioStreamInfo.getCodec();
            String sampleRate = (audioStreamInfo == null || audioStreamInfo.getSampleRate() <= 0) ? "<nil>" : "" + audioStreamInfo.getSampleRate();
            String audioBitRate = (audioStreamInfo == null || audioStreamInfo.getBitRate() <= 0) ? "<nil>" : "" + (audioStreamInfo.getBitRate() / 1000);
            StringBuilder audioBuilder = new StringBuilder();
            audioBuilder.append(audioCodec);
            audioBuilder.append(", ");
            audioBuilder.append(sampleRate);
            audioBuilder.append(" HZ, ");
            audioBuilder.append(audioBitRate);
            audioBuilder.append("kbps, ");
            audioBuilder.append(audioStreamInfo != null ? Format.getChannelLayoutString(this.activity, audioStreamInfo.getChannelLayout()) : "<nil>");
            String audioInfo = audioBuilder.toString();
            // Format colours are keyed by the upper-cased extension. An unknown extension gets 0,
            // which is a fully transparent colour int.
            Integer color = (Integer) StorageHelper.mediaFormats.get(extension.toUpperCase());
            if (color == null) {
                color = 0;
            }
            nameView.setText(file.getName());
            audioInfoView.setText(audioInfo);
            formatView.setText(extension);
            formatView.setBackgroundColor(color.intValue());
            playView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    ConcatListAdapter.this.play(item);
                }
            });
        }
    }

    /**
     * Returns true and shows a toast when the path does not exist, so callers use true as "stop".
     */
    public boolean reportMissingFile(String path) {
        boolean missing = !new File(path).exists();
        if (missing) {
            this.activity.toast(StringRes.fileNotExists);
        }
        return missing;
    }

    public final void confirmDelete(ConcatItem item) {
        // Only the confirm button has an action. It removes this item object, not the index, and
        // refreshes the list.
        this.activity.alert(StringRes.alertTitle, StringRes.deleteConfirmMessage, StringRes.confirmButton, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int which) {
                ConcatListAdapter.this.getItems().remove(item);
                ConcatListAdapter.this.notifyDataSetChanged();
            }
        }, StringRes.cancelButton);
    }

    /**
     * Null items and missing files are skipped before the progress dialog appears. The runnable
     * given to ThreadUtils.execute starts the player and then hides the dialog.
     */
    public final void play(ConcatItem item) {
        if (item != null && !reportMissingFile(item.getPath())) {
            this.activity.showProgressDialog();
            ThreadUtils.execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    XgmPlayerActivity.startPlayFile(ConcatListAdapter.this.activity, item.getPath());
                    ConcatListAdapter.this.activity.hideProgressDialog();
                }
            });
        }
    }
}
