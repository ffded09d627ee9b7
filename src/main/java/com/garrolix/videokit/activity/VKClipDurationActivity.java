/*
 * Lets the user pick start and end times on a playing video, then either export only the span
 * between them (cutRange) or remove that span and join the parts before and after it
 * (cutSegments). onActivityCreated reads the file path from the intent and asks the presenter to
 * load media info; onMediaInfoLoaded stores it in clipInfo and sets the range to the whole clip.
 * The time pickers change startTime and endTime, keeping start before end. Each cut button checks
 * the range and feature or score gating, then runs its cut on a background thread, where an ffmpeg
 * command built from stored script templates writes a temporary file that is copied to an export
 * file and recorded in history.
 */
package com.garrolix.videokit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrolix.media.activity.LibXgmPlayerActivity;
import com.garrolix.media.listeners.OnProcessingListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager;
import unnamed.ActivityListener;
import unnamed.AudioMixLoader;
import unnamed.FfmpegExecutor;
import unnamed.FileUtils;
import unnamed.DurationFormatter;
import unnamed.ExportRecord;
import unnamed.HistoryManager;
import unnamed.LayoutRes;
import unnamed.Logger;
import unnamed.MediaInfo;
import unnamed.ScriptEncoder;
import unnamed.StorageHelper;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.TimePickerDialog;
import unnamed.ViewIds;

/**
 * Also serves as the ActivityListener handed to the presenter and as the processing listener for
 * the async preview run in executeScript.
 */
public class VKClipDurationActivity extends LibXgmPlayerActivity implements ActivityListener
{
    public static final Logger LOG = Logger.getLogger(VKClipDurationActivity.class);

    // UI 控件
    public View cutButton = null;
    public View segmentCutButton = null;
    public View startTimeButton = null;
    public View endTimeButton = null;
    public TextView startTimeLabel = null;
    public TextView endTimeLabel = null;
    public ViewGroup bannerContainer = null;

    /**
     * Absolute path of the source video, taken from the "KVFP" intent extra; onActivityCreated
     * finishes the activity if it is empty or the file does not exist.
     */
    public String filePath = null;
    public Map<String, Object> extraParams = new HashMap<>();
    /**
     * Holds an AudioMixLoader; used to load media info and to add export records to history.
     */
    public HistoryManager presenter = null;
    /**
     * Stays null until onMediaInfoLoaded accepts a result; the pickers and both request methods do
     * nothing while it is null.
     */
    public MediaInfo clipInfo = null;

    /**
     * Range bounds in seconds; onMediaInfoLoaded sets them to 0 and the clip duration, and the
     * pickers only accept values that keep startTime below endTime.
     */
    public double startTime = 0.0D;
    public double endTime = 0.0D;

    /**
     * Set while a seek back to startTime is pending so onCurrentTime does not seek again on every
     * position update.
     */
    public boolean seekLocked = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Keeps the screen on so a long export is not interrupted by the display sleeping.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout is set before the superclass call so the getView lookups here and in
        // getPlayerViewGroup can find their views.
        setContentView(LayoutRes.activity_clip_duration);
        super.onActivityCreated(savedInstanceState);

        initToolbar();
        setTitle(StringRes.clip_duration);

        segmentCutButton = getView(ViewIds.remove_segment_button);
        bannerContainer = getView(ViewIds.banner_container);
        startTimeButton = getView(ViewIds.start_time_button);
        endTimeButton = getView(ViewIds.end_time_button);
        startTimeLabel = getView(ViewIds.start_time_label);
        endTimeLabel = getView(ViewIds.end_time_label);
        segmentCutButton = getView(ViewIds.remove_segment_button);
        cutButton = getView(ViewIds.cut_button);


        Intent intent = getIntent();
        filePath = intent.getStringExtra("KVFP");
        if (StringUtils.isEmpty(filePath) || !new File(filePath).exists())
        {
            toastError(StringRes.file_not_found);
            finish();
            return;
        }

        // The presenter reports back through this activity as listener; loadMedia at the end of
        // this method leads to onMediaInfoLoaded.
        presenter = new AudioMixLoader(getApp(), this);

        // Both cut buttons go through runOnVersionSafeUiThread; the cut work itself moves to a
        // background thread inside the request methods.
        cutButton.setOnClickListener(v -> runOnVersionSafeUiThread(this::requestCut));
        segmentCutButton.setOnClickListener(v -> runOnVersionSafeUiThread(this::requestSegmentCut));
        startTimeButton.setOnClickListener(this::pickStartTime);
        endTimeButton.setOnClickListener(this::pickEndTime);

        presenter.loadMedia(filePath);
    }

    @Override
    public ViewGroup getPlayerViewGroup()
    {
        return (ViewGroup) getView(ViewIds.player_container);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Shows the banner two seconds after each resume, posted on the banner container so it
        // runs on the UI thread.
        bannerContainer.postDelayed(() -> showBanner(bannerContainer), 2000);
    }

    /**
     * Writes both bounds to their labels through DurationFormatter; called after load and after
     * each accepted pick.
     */
    private void updateUi()
    {
        startTimeLabel.setText(getString(StringRes.start_time_format, DurationFormatter.format(startTime)));
        endTimeLabel.setText(getString(StringRes.end_time_format, DurationFormatter.format(endTime)));
    }

    /**
     * Builds and runs a command that keeps 0..startTime and endTime..duration and joins them, then
     * exports the result. For example, start 10 s, end 25 s and duration 60 s give a 45 s output.
     * Runs on the background thread started by requestSegmentCut.
     */
    public final void cutSegments()
    {
        BaseAppCompatActivity.checkPoint(getApp(), "point_0018");
        String script = StorageHelper.getScript("clip_duration_script_3");

        // 组装保留片段（起点之前与终点之后）的脚本
        String videoScript = StorageHelper.getScript("clip_duration_script_4");
        String audioScript = StorageHelper.getScript("clip_duration_script_5");
        String mergeScript = StorageHelper.getScript("clip_duration_script_6");
        String labelScript = StorageHelper.getScript("clip_duration_script_7");
        String frameScript = StorageHelper.getScript("clip_duration_script_8");
        String streamScript = StorageHelper.getScript("clip_duration_script_9");

        // filterComplex collects per-stream trim filters, frameRef the labels they output,
        // streamNames the final stream labels, and outputMaps the map arguments built from those
        // labels.
        StringBuilder filterComplex = new StringBuilder();
        StringBuilder frameRef = new StringBuilder();
        StringBuilder streamNames = new StringBuilder();
        StringBuilder outputMaps = new StringBuilder();

        List<MediaInfo.VideoStream> videoStreams = clipInfo.getVideoStreams();
        List<MediaInfo.AudioStreamInfo> audioStreams = clipInfo.getAudioStreams();

        // 第一段：从开始到 startTime
        for (int i = 0; i < videoStreams.size(); i++)
        {
            int index = videoStreams.get(i).getIndex();
            String frameName = StringUtils.format(frameScript, index, 0);
            frameRef.append(frameName);
            filterComplex.append(StringUtils.format(videoScript, index, 0.0D, startTime, frameName));
        }
        for (int i = 0; i < audioStreams.size(); i++)
        {
            int index = audioStreams.get(i).getIndex();
            String frameName = StringUtils.format(frameScript, index, 0);
            frameRef.append(frameName);
            filterComplex.append(StringUtils.format(audioScript, index, 0.0D, startTime, frameName));
        }

        // 第二段：从 endTime 到结尾
        for (int i = 0; i < videoStreams.size(); i++)
        {
            int index = videoStreams.get(i).getIndex();
            String frameName = StringUtils.format(frameScript, index, 1);
            frameRef.append(frameName);
            filterComplex.append(StringUtils.format(videoScript, index, endTime, clipInfo.getDuration(), frameName));
        }
        for (int i = 0; i < audioStreams.size(); i++)
        {
            int index = audioStreams.get(i).getIndex();
            String frameName = StringUtils.format(frameScript, index, 1);
            frameRef.append(frameName);
            filterComplex.append(StringUtils.format(audioScript, index, endTime, clipInfo.getDuration(), frameName));
        }

        // One output label per stream, video first then audio, matching the order used for the
        // segment labels.
        for (int i = 0; i < videoStreams.size(); i++)
        {
            String streamId = StringUtils.format(streamScript, videoStreams.get(i).getIndex());
            streamNames.append(streamId);
            outputMaps.append(StringUtils.format(labelScript, streamId));
        }
        for (int i = 0; i < audioStreams.size(); i++)
        {
            String streamId = StringUtils.format(streamScript, audioStreams.get(i).getIndex());
            streamNames.append(streamId);
            outputMaps.append(StringUtils.format(labelScript, streamId));
        }

        // The merge template receives the label list, the segment count 2, the video and audio
        // stream counts, and the output labels.
        filterComplex.append(StringUtils.format(mergeScript, frameRef.toString(), 2, videoStreams.size(), audioStreams.size(), streamNames.toString()));

        // A title such as "Clip Duration" becomes "clip_duration", used as the file name suffix
        // for both the temporary and the export file.
        String actionName = getString(StringRes.clip_duration).replace(" ", "_").toLowerCase().trim();
        File inputFile = new File(filePath);
        String safeSuffix = "_" + actionName;
        File tempOutputFile = StorageHelper.buildUniqueFile(getApp(), inputFile, safeSuffix, null);

        // Expected output length, used only to scale progress: 10 + 60 − 25 = 45 s in the example
        // above. requestSegmentCut rejects a range that covers the whole clip, which keeps this
        // positive.
        double totalOutputDuration = startTime + clipInfo.getDuration() - endTime;
        String command = StringUtils.format(script, inputFile.getAbsolutePath(), filterComplex.toString(), outputMaps.toString(), tempOutputFile);

        boolean ffmpegOk = FfmpegExecutor.execute(
            BaseAppCompatActivity.encryptCmd(command),
            new OnProcessingListener()
            {
                @Override
                public void onProcessBegin(String s)
                {
                }

                @Override
                public void onProcessUpdated(String s, double v)
                {
                    // v is the processed time in seconds. With 45 s expected, v = 9 shows
                    // "20.00%". The value is clamped to 0..100 because the reported time can
                    // overrun the estimate.
                    double progress = v * 100.0D / totalOutputDuration;
                    if (progress > 100.0D)
                        progress = 100.0D;
                    String status = StringUtils.format("%.2f%%", progress < 0.0D ? 0.0D : progress);
                    showProgressDialog(getString(StringRes.progress_format, status));
                }

                @Override
                public void onProcessEnd(String s, boolean b, String s1)
                {
                }

                @Override
                public boolean wantToStop(String s)
                {
                    // Never asks ffmpeg to stop, so a started cut always runs to completion.
                    return false;
                }
            }
        );

        File exportFile = null;
        if (ffmpegOk)
        {
            exportFile = StorageHelper.buildExportFile(getApp(), inputFile.getName(), "_" + actionName, null);
            // The result of the copy replaces ffmpegOk, so a failed copy is handled like a failed
            // ffmpeg run and both partial files are removed.
            ffmpegOk = FileUtils.copyFile(tempOutputFile, exportFile);
            if (!ffmpegOk)
            {
                if (tempOutputFile.exists())
                    tempOutputFile.delete();
                if (exportFile.exists())
                    exportFile.delete();
            }
        }

        if (ffmpegOk)
        {
            // point_0018 is recorded at the start of a cut, point_0019 on success and point_0020
            // on failure.
            BaseAppCompatActivity.checkPoint(getApp(), "point_0019");

            ExportRecord record = new ExportRecord();
            // Type 4 is the record type both cut methods use for their exports.
            record.setType(4);
            record.setFile(exportFile);
            record.setCreateTime(System.currentTimeMillis());
            presenter.addRecord(record);

            // Score is deducted only after a successful export, and is tagged with the
            // remove-segment label.
            asyncDeductFeatureScore("clip_duration_score", getString(StringRes.remove_segment));
            alert(StringRes.alert_title, StringRes.process_succeeded, StringRes.continue_editing, (dialog, which) ->
            {
                // "Continue editing" resumes playback if the player is playing at that moment;
                // "exit page" closes the activity.
                if (isPlaying())
                    togglePlay();
            }, StringRes.exit_page, (dialog, which) -> finish());
        }
        else
        {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0020");
            alert(StringRes.alert_title, StringRes.process_failed, StringRes.confirm, (dialog, which) -> resetPlayback());
        }

        // The temporary output is deleted in every outcome; only the copied export file remains.
        if (tempOutputFile != null && tempOutputFile.exists())
            tempOutputFile.delete();
    }

    /**
     * Exports the part between startTime and endTime using script template 2. It runs on the
     * background thread started by requestCut and follows the same export, record and alert steps
     * as cutSegments.
     */
    public final void cutRange()
    {
        BaseAppCompatActivity.checkPoint(getApp(), "point_0018");
        String script = StorageHelper.getScript("clip_duration_script_2");

        String startStr = DurationFormatter.format(startTime);
        String durStr = DurationFormatter.format(endTime);
        int actionLabelRes = StringRes.clip_duration;
        String actionName = getString(actionLabelRes).replace(" ", "_").toLowerCase().trim();
        File inputFile = new File(filePath);
        File tempOutputFile = StorageHelper.buildUniqueFile(getApp(), inputFile, "_" + actionName, null);

        // Positive because requestCut and the pickers require startTime < endTime; for example, 12
        // s to 42 s gives 30 s, so v = 15 shows "50.00%".
        double totalOutputDuration = endTime - startTime;
        // Template slots are the input path, the formatted start, the formatted end time and the
        // temporary output path.
        String command = StringUtils.format(script, filePath, startStr, durStr, tempOutputFile.getAbsolutePath());

        boolean ffmpegOk = FfmpegExecutor.execute(
            BaseAppCompatActivity.encryptCmd(command),
            new OnProcessingListener()
            {
                @Override
                public void onProcessBegin(String s)
                {
                }

                @Override
                public void onProcessUpdated(String s, double v)
                {
                    double progress = v * 100.0D / totalOutputDuration;
                    if (progress > 100.0D)
                        progress = 100.0D;
                    String status = StringUtils.format("%.2f%%", progress < 0.0D ? 0.0D : progress);
                    showProgressDialog(getString(StringRes.progress_format, status));
                }

                @Override
                public void onProcessEnd(String s, boolean b, String s1)
                {
                }

                @Override
                public boolean wantToStop(String s)
                {
                    return false;
                }
            }
        );

        File exportFile = null;
        if (ffmpegOk)
        {
            exportFile = StorageHelper.buildExportFile(getApp(), inputFile.getName(), "_" + actionName, null);

            ffmpegOk = FileUtils.copyFile(tempOutputFile, exportFile);
            if (!ffmpegOk)
            {
                if (tempOutputFile.exists())
                    tempOutputFile.delete();
                if (exportFile.exists())
                    exportFile.delete();
            }
        }

        if (ffmpegOk)
        {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0019");

            ExportRecord record = new ExportRecord();
            record.setType(4);
            record.setFile(exportFile);
            record.setCreateTime(System.currentTimeMillis());
            presenter.addRecord(record);

            asyncDeductFeatureScore("clip_duration_score", getString(actionLabelRes));
            alert(StringRes.alert_title, StringRes.process_succeeded, StringRes.continue_editing, (dialog, which) ->
            {
                if (isPlaying())
                    togglePlay();
            }, StringRes.exit_page, (dialog, which) -> finish());
        }
        else
        {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0020");
            alert(StringRes.alert_title, StringRes.process_failed, StringRes.confirm, (dialog, which) -> resetPlayback());
        }

        if (tempOutputFile.exists())
            tempOutputFile.delete();
    }

    /**
     * Starts an async ffmpeg run from template 1, with start and length (end − start to three
     * decimals), and reports to this activity. It is skipped until media with a video stream is
     * loaded, or once the isFinished flag is set.
     */
    @Override
    public void executeScript()
    {
        if (clipInfo == null || clipInfo.getVideoStreams().size() <= 0 || isFinished)
            return;

        String script = StorageHelper.getScript("clip_duration_script_1");
        String startStr = DurationFormatter.format(startTime);
        // Unlike cutRange, which passes the end time in this slot, this passes the span length: 12
        // s to 42 s gives "30.000".
        String durStr = StringUtils.format("%.3f", endTime - startTime);
        StringBuilder segmentFilter = new StringBuilder(StringUtils.format(script, filePath, startStr, durStr));
        FfmpegExecutor.executeAsync(ScriptEncoder.encode(segmentFilter.toString()), this);
    }

    @Override
    public void onMediaInfoLoaded(MediaInfo mediaInfo)
    {
        // Media with no duration or no video stream cannot be cut, so the screen closes with an
        // error.
        if (mediaInfo == null || mediaInfo.getDuration() <= 0.0 || mediaInfo.getVideoStreams().size() <= 0)
        {
            toastError(StringRes.media_load_failed);
            finish();
            return;
        }

        clipInfo = mediaInfo;
        // The default range is the whole clip; the labels are refreshed on the UI thread because
        // this callback's thread is not fixed here.
        startTime = 0.0D;
        endTime = mediaInfo.getDuration();
        runOnSafeUiThread(this::updateUi);
    }

    /**
     * Opens a picker at the current start, split into parts: 3725.5 s gives 1 h, 2 min, 5 s and
     * 500 ms.
     */
    public final void pickStartTime(View v)
    {
        if (clipInfo == null)
            return;
        // The duration is truncated, so for a 60.8 s clip any pick above 60.0 s is rejected.
        final int maxSeconds = (int) clipInfo.getDuration();
        int currentSeconds = (int) startTime;
        TimePickerDialog.show(this, currentSeconds / 3600, currentSeconds % 3600 / 60, currentSeconds % 3600 % 60, (int) (1000.0 * startTime % 1000.0), new TimePickerDialog.OnTimeSelectedListener()
        {
            @Override
            public void onConfirm(int hours, int minutes, int seconds, int ms)
            {
                // 转换成总秒数用于比较
                double totalSeconds = hours * 3600 + minutes * 60 + seconds + ms / 1000.0;
                if (totalSeconds < 0.0 || totalSeconds > maxSeconds)
                {
                    toastError(StringRes.time_out_of_range);
                    return;
                }
                // A start equal to or after the end is refused, which keeps startTime < endTime.
                if (totalSeconds >= endTime)
                {
                    toastError(StringRes.start_must_before_end);
                    return;
                }
                startTime = totalSeconds;

                // Playback restarts after a change, so onCurrentTime can pull the position to the
                // new start.
                resetPlayback();
                updateUi();
            }

            @Override
            public void onCancel()
            {
            }
        });
    }

    public final void requestSegmentCut()
    {
        if (clipInfo == null)
            return;
        // Both bounds must lie within the clip before any gating is checked.
        if (startTime < 0.0 || startTime > clipInfo.getDuration() || endTime < 0.0 || endTime > clipInfo.getDuration())
        {
            toastError(StringRes.time_out_of_range);
            return;
        }
        // Removing the whole clip (for example 0 to 60 s of a 60 s clip) would leave nothing to
        // export, so it is refused.
        if (endTime - startTime >= clipInfo.getDuration())
        {
            toastError(StringRes.time_out_of_range);
            return;
        }
        if (startTime >= endTime)
        {
            toastError(StringRes.start_must_before_end);
            return;
        }
        // Checks run in order: VIP feature, then score. When the score is short, the user is asked
        // to log in if ad config is missing, or told that more score is needed.
        if (!hasFeatureAuth("clip_duration_vip"))
        {
            alertNeedVip();
            return;
        }
        if (scoreNotEnough("clip_duration_score"))
        {
            if (app.isAdConfigMissing())
                alertNeedLogin();
            else
                alertNeedScore("clip_duration_score");
            return;
        }

        // The progress dialog and interstitial appear before the background work starts, and the
        // background work hides the dialog when cutSegments returns.
        showProgressDialog();
        showInterstitial();
        if (!isPlaying())
            togglePlay();
        ThreadUtils.runInBackground(() ->
        {
            cutSegments();
            hideProgressDialog();
        });
    }

    private void requestCut()
    {
        if (clipInfo == null)
            return;
        if (startTime < 0.0 || startTime > clipInfo.getDuration() || endTime < 0.0 || endTime > clipInfo.getDuration())
        {
            toastError(StringRes.time_out_of_range);
            return;
        }
        if (startTime >= endTime)
        {
            toastError(StringRes.start_must_before_end);
            return;
        }
        // Here the ad-config check comes first and opens login before VIP or score are checked.
        if (app.isAdConfigMissing())
        {
            AccountManager.getInstance().openLoginActivity(this);
        }
        else if (!hasFeatureAuth("clip_duration_vip"))
        {
            alertNeedVip();
        }
        else if (!scoreNotEnough("clip_duration_score"))
        {
            showProgressDialog();
            showInterstitial();
            if (!isPlaying())
                togglePlay();
            ThreadUtils.runInBackground(() ->
            {
                cutRange();
                hideProgressDialog();
            });
        }
        else
        {
            if (app.isAdConfigMissing())
                alertNeedLogin();
            else
                alertNeedScore("clip_duration_score");
        }
    }

    /**
     * Mirrors pickStartTime for the end bound; it rejects ends at or before the start and ends
     * beyond the truncated duration.
     */
    public final void pickEndTime(View v)
    {
        if (clipInfo == null)
            return;
        final int maxSeconds = (int) clipInfo.getDuration();
        int currentSeconds = (int) endTime;
        TimePickerDialog.show(this, currentSeconds / 3600, currentSeconds % 3600 / 60, currentSeconds % 3600 % 60, (int) (1000.0 * endTime % 1000.0), new TimePickerDialog.OnTimeSelectedListener()
        {
            @Override
            public void onConfirm(int hours, int minutes, int seconds, int ms)
            {
                double totalSeconds = hours * 3600 + minutes * 60 + seconds + ms / 1000.0;
                if (totalSeconds < 0.0 || totalSeconds > maxSeconds)
                {
                    toastError(StringRes.time_out_of_range);
                    return;
                }
                if (totalSeconds <= startTime)
                {
                    toastError(StringRes.end_must_after_start);
                    return;
                }
                endTime = totalSeconds;

                resetPlayback();
                updateUi();
            }

            @Override
            public void onCancel()
            {
            }
        });
    }

    /**
     * ActivityListener callbacks that this screen does not use, left empty.
     */
    @Override
    public void onListLoaded(List list)
    {
    }

    @Override
    public void onListUpdated(List list)
    {
    }

    @Override
    public void onFilePickResult(boolean success, String[] paths)
    {
    }

    /**
     * Keeps playback inside the range from the start side: with startTime 10, a position of 8.7
     * truncates to 8, which is below 9 and triggers a seek, while 9.5 truncates to 9 and does not.
     */
    @Override
    public void onCurrentTime(double timeSeconds, boolean isFinished)
    {
        super.onCurrentTime(timeSeconds, isFinished);
        // 播放位置早于裁剪起点时跳回起点，2 秒内不重复跳转。
        if (!seekLocked && (int) timeSeconds < startTime - 1.0)
        {
            seekLocked = true;
            // Any view's handler works here; it clears the lock after two seconds so that a later
            // drift before the start can seek again.
            segmentCutButton.postDelayed(() -> seekLocked = false, 2000L);
            seekTo(startTime);
        }
    }

    /**
     * The remaining lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
