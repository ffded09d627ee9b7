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

/**
 * Binds DownloadTask rows: output file, media details, progress and state.
 */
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
        // Items must be DownloadTask; any other type throws ClassCastException.
        bindView(viewholder, (DownloadTask)obj, i);
    }

    public void bindView(ViewHolder viewholder, final DownloadTask task, int i)
    {
        ProgressBar progressbar = (ProgressBar)viewholder.findView(ViewIds.pb_progress);
        TextView textview = (TextView)viewholder.findView(ViewIds.tv_state);
        ViewGroup viewgroup = (ViewGroup)viewholder.findView(ViewIds.ll_finished);
        TextView textview1 = (TextView)viewholder.findView(ViewIds.tv_finish_time);
        TextView textview2 = (TextView)viewholder.findView(ViewIds.tv_video_info);
        TextView textview3 = (TextView)viewholder.findView(ViewIds.tv_audio_info);
        TextView textview4 = (TextView)viewholder.findView(ViewIds.tv_format);
        final File inputFile = new File(task.getInputPath());
        final File outputFile = task.getOutputFile();
        View imagebutton = viewholder.findView(ViewIds.btn_delete);
        View imagebutton1 = viewholder.findView(ViewIds.btn_play);
        imagebutton.setOnClickListener(v -> {
            confirmDelete(task);
        });
        // Delete is offered only while waiting (1) or running (2).
        imagebutton.setVisibility(task.getState() == 1 || task.getState() == 2 ? View.VISIBLE : View.GONE);
        // Play is shown only when the play restriction is 0.
        imagebutton1.setVisibility(activity.getApp().getPlayRestriction() == 0 ? View.VISIBLE : View.GONE);
        imagebutton1.setOnClickListener(v -> {
            play(task);
        });
        // Puts the storage_root label in place of every occurrence of the external storage path,
        // e.g. "/storage/emulated/0/out/a.mp4" becomes "<label>/out/a.mp4".
        String s = outputFile.getAbsolutePath().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), context.getString(StringRes.storage_root));
        viewholder.setText4(ViewIds.tv_output_name, outputFile.getName());
        viewholder.setText4(ViewIds.tv_output_path, s);
        viewholder.setText4(ViewIds.tv_input_name, inputFile.getName());
        String s1 = FileUtils.getExtension(outputFile.getName());
        Integer k;
        TextView textview5;
        String s2;
        String s3;
        String s4;
        String s5;
        String s6;
        double d1;
        String s7;
        String s8;
        String s9;
        String s12;
        // Lookup key is the upper-cased extension; an unknown one gives color 0, a transparent
        // background.
        if((k = (Integer)StorageHelper.mediaFormats.get(s1.replace(".", "").toUpperCase().trim())) == null)
            k = 0;
        textview5 = textview4;
        textview5.setText(s1);
        textview5.setBackgroundColor(k);
        // A missing value is shown as value_missing in angle brackets. Empty codecs and zero or
        // negative numbers count as missing.
        s2 = (new StringBuilder("<")).append(activity.getString(StringRes.value_missing)).append(">").toString();
        s3 = (new StringBuilder("<")).append(activity.getString(StringRes.value_missing)).append(">").toString();
        s4 = (new StringBuilder("<")).append(activity.getString(StringRes.value_missing)).append(">").toString();
        s5 = (new StringBuilder("<")).append(activity.getString(StringRes.value_missing)).append(">").toString();
        s6 = (new StringBuilder("<")).append(activity.getString(StringRes.value_missing)).append(">").toString();
        if(StringUtils.isNotEmpty(task.getVideoCodec()))
            s2 = task.getVideoCodec();
        if(task.getWidth() > 0)
            s3 = (new StringBuilder()).append(task.getWidth()).toString();
        if(task.getHeight() > 0)
            s4 = (new StringBuilder()).append(task.getHeight()).toString();
        if(task.getFrameRate() > 0.0D)
            s5 = StringUtils.format("%.2f", new Object[] {
                Double.valueOf(task.getFrameRate())
            });
        if(task.getVideoBitrate() > 0)
            s6 = (new StringBuilder()).append(task.getVideoBitrate()).toString();
        // For example "h264, 1920x1080, 29.97fps, 4000 kbps".
        textview2.setText((new StringBuilder()).append(s2).append(", ").append(s3).append("x").append(s4).append(", ").append(s5).append("fps, ").append(s6).append(" kbps").toString());
        s7 = (new StringBuilder("<")).append(activity.getString(StringRes.value_missing)).append(">").toString();
        s8 = (new StringBuilder("<")).append(activity.getString(StringRes.value_missing)).append(">").toString();
        s9 = (new StringBuilder("<")).append(activity.getString(StringRes.value_missing)).append(">").toString();
        if(StringUtils.isNotEmpty(task.getAudioCodec()))
            s7 = task.getAudioCodec();
        if(task.getSampleRate() > 0)
            s8 = (new StringBuilder()).append(task.getSampleRate()).toString();
        if(task.getAudioBitrate() > 0)
            s9 = (new StringBuilder()).append(task.getAudioBitrate()).toString();
        s12 = Format.getChannelLayoutString(activity, task.getChannelLayout());
        // For example "aac, 44100 HZ, 128kbps, " followed by the channel layout text.
        textview3.setText((new StringBuilder()).append(s7).append(", ").append(s8).append(" HZ, ").append(s9).append("kbps, ").append(s12).toString());
        // Progress is a 0..1 fraction scaled to percent and clamped to 0..100. For example 0.456
        // gives 45.6 and a bar of 45 after truncation; 1.2 gives 100.
        d1 = task.getProgress() * 100D;
        d1 = 0.0D >= d1 ? 0.0D : d1;
        d1 = d1 > 100D ? 100D : d1;
        progressbar.setProgress((int)d1);
        // The bar is shown only for running tasks; the finished case below shows it again, full.
        progressbar.setVisibility(task.getState() == 2 ? View.VISIBLE : View.GONE);
        int j = context.getResources().getColor(ColorIds.text_default);
        // Rows are recycled, so this is reset here; only the finished case shows it.
        viewgroup.setVisibility(View.GONE);
        // States: 1 waiting, 2 running with percent, 3 finished, 4 failed, 5 deleted. Any other
        // state sets no text and keeps the default color.
        switch(task.getState())
        {
        default:
            break;

        case 5: // '\005'
            j = context.getResources().getColor(ColorIds.state_error);
            textview.setText(StringRes.state_deleted);
            break;

        case 1: // '\001'
            textview.setText(StringRes.state_waiting);
            break;

        case 2: // '\002'
            textview.setText(StringUtils.format("%.2f%%", new Object[] {
                Double.valueOf(d1)
            }));
            j = context.getResources().getColor(ColorIds.state_running);
            break;

        case 3: // '\003'
            textview.setText(StringRes.state_finished);
            j = context.getResources().getColor(ColorIds.state_finished);
            textview1.setText(StringUtils.formatDate(new Date(task.getFinishTime())));
            viewgroup.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.VISIBLE);
            progressbar.setProgress(100);
            break;

        case 4: // '\004'
            // The error message goes in parentheses; a null message is appended as "null".
            textview.setText((new StringBuilder()).append(context.getString(StringRes.state_failed)).append("(").append(task.getErrorMessage()).append(")").toString());
            j = context.getResources().getColor(ColorIds.state_error);
            break;
        }
        textview.setTextColor(j);
    }

    /**
     * Deletes only after confirmation. State is set to 5 before the task leaves the list and the
     * app, and the view is then refreshed.
     */
    public final void confirmDelete(final DownloadTask task)
    {
        // Runs before the dialog, so it happens even if the user cancels.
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
        try
        {
            activity.showProgressDialog();
            // The player starts off the UI thread. Finished tasks (3) play the output and all
            // others the input.
            ThreadUtils.runAsync(() -> {
                if(task.getState() == 3)
                    XgmPlayerActivity.startPlayFileNoUiThread(activity, outputFile.getAbsolutePath(), outputFile.getName());
                else
                    XgmPlayerActivity.startPlayFileNoUiThread(activity, inputFile.getAbsolutePath(), inputFile.getName());
                activity.showInterstitialNextResume();
                // The catch below covers only showProgressDialog and the submission, not failures
                // inside this background task.
                activity.hideProgressDialog();
            });
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
