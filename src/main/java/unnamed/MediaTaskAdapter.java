/*
 * Binds download tasks to list rows and handles the row buttons. bindView fills in file names, a
 * display path, a colored format tag, video and audio summary lines with placeholders for unknown
 * values, a clamped progress bar, and a state label whose text and color depend on the task state.
 * Delete asks for confirmation, then marks the task as state 5 and removes it from this adapter
 * and from the app. Play opens either the output or the input file in the player from a background
 * thread.
 */
package unnamed;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrolix.media.activity.XgmPlayerActivity;
import com.garrolix.videokit.activity.BaseAppCompatActivity;
import com.garrolix.videokit.entity.Format;

import java.io.File;
import java.util.Date;

public class MediaTaskAdapter extends BaseListAdapter
{

    public BaseAppCompatActivity activity;

    public MediaTaskAdapter(BaseAppCompatActivity mainActivity, int i)
    {
        super(mainActivity, i);
        activity = mainActivity;
    }

    @Override
    public void bindView(ViewHolder viewholder, Object obj, int i)
    {
        // The base adapter supplies untyped items; the cast assumes every item is a DownloadTask.
        bindView(viewholder, (DownloadTask)obj, i);
    }

    public void bindView(ViewHolder viewholder, final DownloadTask task, int i)
    {
        ProgressBar progressBar = (ProgressBar)viewholder.findView(ViewIds.pb_progress);
        TextView tvState = (TextView)viewholder.findView(ViewIds.tv_state);
        ViewGroup llFinished = (ViewGroup)viewholder.findView(ViewIds.ll_finished);
        TextView tvFinishTime = (TextView)viewholder.findView(ViewIds.tv_finish_time);
        TextView tvVideoInfo = (TextView)viewholder.findView(ViewIds.tv_video_info);
        TextView tvAudioInfo = (TextView)viewholder.findView(ViewIds.tv_audio_info);
        TextView tvFormat = (TextView)viewholder.findView(ViewIds.tv_format);
        final File inputFile = new File(task.getInputPath());
        final File outputFile = task.getOutputFile();
        View btnDelete = viewholder.findView(ViewIds.btn_delete);
        View btnPlay = viewholder.findView(ViewIds.btn_play);
        btnDelete.setOnClickListener(v -> {
            confirmDelete(task);
        });
        // Delete is offered only for state 1 (waiting) and state 2 (running).
        btnDelete.setVisibility(task.getState() == 1 || task.getState() == 2 ? View.VISIBLE : View.GONE);
        // Play is hidden unless the app's play restriction is 0.
        btnPlay.setVisibility(activity.getApp().getPlayRestriction() == 0 ? View.VISIBLE : View.GONE);
        btnPlay.setOnClickListener(v -> {
            play(task);
        });
        // Changes only the displayed text: every occurrence of the external storage path is
        // replaced by the storage_root label, e.g. <storage>/Movies/a.mp4 becomes
        // <label>/Movies/a.mp4.
        String outputPath = outputFile.getAbsolutePath().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), context.getString(StringRes.storage_root));
        viewholder.setText4(ViewIds.tv_output_name, outputFile.getName());
        viewholder.setText4(ViewIds.tv_output_path, outputPath);
        viewholder.setText4(ViewIds.tv_input_name, inputFile.getName());
        String extension = FileUtils.getExtension(outputFile.getName());
        Integer color;
        String videoCodec;
        String width;
        String height;
        String fps;
        String videoBitrate;
        double percent;
        String audioCodec;
        String sampleRate;
        String audioBitrate;
        String channelLayout;
        // The lookup key is the extension with dots removed, uppercased and trimmed, so ".mp4"
        // becomes MP4. Formats missing from mediaFormats get color 0, which as an ARGB color is
        // fully transparent.
        if((color = (Integer)StorageHelper.mediaFormats.get(extension.replace(".", "").toUpperCase().trim())) == null)
            color = 0;
        tvFormat.setText(extension);
        tvFormat.setBackgroundColor(color);
        // Each video field starts as the value_missing text in angle brackets and is replaced only
        // by a non-empty codec or a positive number. A task with codec h264 and only height 720
        // therefore shows h264, <…>x720.
        videoCodec = (new StringBuilder("<")).append(activity.getString(StringRes.value_missing)).append(">").toString();
        width = (new StringBuilder("<")).append(activity.getString(StringRes.value_missing)).append(">").toString();
        height = (new StringBuilder("<")).append(activity.getString(StringRes.value_missing)).append(">").toString();
        fps = (new StringBuilder("<")).append(activity.getString(StringRes.value_missing)).append(">").toString();
        videoBitrate = (new StringBuilder("<")).append(activity.getString(StringRes.value_missing)).append(">").toString();
        if(StringUtils.isNotEmpty(task.getVideoCodec()))
            videoCodec = task.getVideoCodec();
        if(task.getWidth() > 0)
            width = (new StringBuilder()).append(task.getWidth()).toString();
        if(task.getHeight() > 0)
            height = (new StringBuilder()).append(task.getHeight()).toString();
        // Frame rate keeps two decimals, e.g. 29.97.
        if(task.getFrameRate() > 0.0D)
            fps = StringUtils.format("%.2f", new Object[] {
                Double.valueOf(task.getFrameRate())
            });
        if(task.getVideoBitrate() > 0)
            videoBitrate = (new StringBuilder()).append(task.getVideoBitrate()).toString();
        // Yields a line such as h264, 1920x1080, 29.97fps, 4500 kbps.
        tvVideoInfo.setText((new StringBuilder()).append(videoCodec).append(", ").append(width).append("x").append(height).append(", ").append(fps).append("fps, ").append(videoBitrate).append(" kbps").toString());
        audioCodec = (new StringBuilder("<")).append(activity.getString(StringRes.value_missing)).append(">").toString();
        sampleRate = (new StringBuilder("<")).append(activity.getString(StringRes.value_missing)).append(">").toString();
        audioBitrate = (new StringBuilder("<")).append(activity.getString(StringRes.value_missing)).append(">").toString();
        if(StringUtils.isNotEmpty(task.getAudioCodec()))
            audioCodec = task.getAudioCodec();
        if(task.getSampleRate() > 0)
            sampleRate = (new StringBuilder()).append(task.getSampleRate()).toString();
        if(task.getAudioBitrate() > 0)
            audioBitrate = (new StringBuilder()).append(task.getAudioBitrate()).toString();
        // Channel layout text comes straight from Format, without the placeholder fallback used
        // for the other audio fields.
        channelLayout = Format.getChannelLayoutString(activity, task.getChannelLayout());
        tvAudioInfo.setText((new StringBuilder()).append(audioCodec).append(", ").append(sampleRate).append(" HZ, ").append(audioBitrate).append("kbps, ").append(channelLayout).toString());
        // Progress is multiplied by 100 and clamped to 0–100, so 0.456 gives 45.6 and the bar
        // shows 45 after truncation, while a negative value gives 0.
        percent = task.getProgress() * 100D;
        percent = 0.0D >= percent ? 0.0D : percent;
        percent = percent > 100D ? 100D : percent;
        progressBar.setProgress((int)percent);
        // Hidden for every state except 2; state 3 shows it again below at 100.
        progressBar.setVisibility(task.getState() == 2 ? View.VISIBLE : View.GONE);
        int stateColor = context.getResources().getColor(ColorIds.text_default);
        // Reset on every bind, because the view holder may still show values from an earlier task;
        // only state 3 makes it visible.
        llFinished.setVisibility(View.GONE);
        // State 5 shows deleted in error color. State 2 shows the clamped percent in running
        // color. State 3 shows finished, the finish time and a full bar. State 4 shows failed with
        // the error message in parentheses. State 1 and any other value keep the default color,
        // and for unknown values the label text is left unchanged.
        switch(task.getState())
        {
        default:
            break;

        case 5:
            stateColor = context.getResources().getColor(ColorIds.state_error);
            tvState.setText(StringRes.state_deleted);
            break;

        case 1:
            tvState.setText(StringRes.state_waiting);
            break;

        case 2:
            tvState.setText(StringUtils.format("%.2f%%", new Object[] {
                Double.valueOf(percent)
            }));
            stateColor = context.getResources().getColor(ColorIds.state_running);
            break;

        case 3:
            tvState.setText(StringRes.state_finished);
            stateColor = context.getResources().getColor(ColorIds.state_finished);
            tvFinishTime.setText(StringUtils.formatDate(new Date(task.getFinishTime())));
            llFinished.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(100);
            break;

        case 4:
            tvState.setText((new StringBuilder()).append(context.getString(StringRes.state_failed)).append("(").append(task.getErrorMessage()).append(")").toString());
            stateColor = context.getResources().getColor(ColorIds.state_error);
            break;
        }
        tvState.setTextColor(stateColor);
    }

    /**
     * Records a checkpoint before asking. On OK it sets state 5, removes the task from this
     * adapter's items and from the app, then refreshes the list. The cancel button gets no action
     * here.
     */
    public final void confirmDelete(final DownloadTask task)
    {
        BaseAppCompatActivity.checkPoint(activity.getApp(), "btn_delete_task");
        activity.alert(StringRes.alert_title, StringRes.confirm_delete_task, StringRes.ok, (dialog, which) -> {
            task.setState(5);
            getItems().remove(task);
            activity.getApp().removeTask(task);
            notifyDataSetChanged();
        }, StringRes.cancel);
    }

    public final void play(final DownloadTask task)
    {
        final File inputFile = new File(task.getInputPath());
        final File outputFile = task.getOutputFile();

        // Does nothing when the file that would be played is gone: the output for a finished task,
        // the input otherwise.
        if(!(task.getState() == 3 ? outputFile : inputFile).exists())
            return;
        // The catch covers only showing the dialog and scheduling the work. Exceptions thrown
        // inside the runnable happen on another thread and do not reach it.
        try
        {
            activity.showProgressDialog();
            // State 3 plays the output file; every other state plays the input. The progress
            // dialog shown above is hidden by this same runnable after the interstitial is
            // requested.
            ThreadUtils.runAsync(() -> {
                if(task.getState() == 3)
                    XgmPlayerActivity.startPlayFileNoUiThread(activity, outputFile.getAbsolutePath(), outputFile.getName());
                else
                    XgmPlayerActivity.startPlayFileNoUiThread(activity, inputFile.getAbsolutePath(), inputFile.getName());
                activity.showInterstitialNextResume();
                activity.hideProgressDialog();
            });
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
