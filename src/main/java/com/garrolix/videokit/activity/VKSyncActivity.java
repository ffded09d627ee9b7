/*
 * Plays a chosen video and lets the user set a start time (seekPosition) and a signed value
 * speed2, then renders a new file with an ffmpeg script and records it as an export.
 * onActivityCreated reads the path from the "KVFP" extra and asks an AudioMixLoader presenter for
 * media info. onMediaInfoLoaded validates that info and stores it in mediaInfo, which the dialogs,
 * the preview and the sync all require. executeScript builds the preview command and runSyncScript
 * builds the export command, both from the same buildScriptParams output. startSync checks the
 * stream, the surface size, login, feature rights and score, then runs runSyncScript on a
 * background thread.
 */
package com.garrolix.videokit.activity;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrolix.media.activity.LibXgmPlayerActivity;
import com.garrolix.media.listeners.OnProcessingListener;

import java.io.File;
import java.util.List;

import unnamed.ActivityListener;
import unnamed.AccountManager;
import unnamed.AudioMixLoader;
import unnamed.ExportRecord;
import unnamed.FfmpegExecutor;
import unnamed.FileUtils;
import unnamed.HistoryManager;
import unnamed.InputDialog;
import unnamed.Logger;
import unnamed.MediaInfo;
import unnamed.StorageHelper;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.ScriptEncoder;
import unnamed.ThreadUtils;
import unnamed.DurationFormatter;
import unnamed.LayoutRes;
import unnamed.TimePickerDialog;
import unnamed.ViewIds;

public class VKSyncActivity extends LibXgmPlayerActivity implements ActivityListener
{
    public static final Logger LOG10 = Logger.getLogger(VKSyncActivity.class);

    public ViewGroup bannerContainer = null;
    public View syncButton = null;
    public TextView timeText = null;
    public TextView speedText = null;

    /**
     * Source video path from the "KVFP" intent extra; onActivityCreated finishes the activity if
     * it is empty or names no existing file.
     */
    public String filePath = null;

    /**
     * Player surface size in pixels, set by onSurfaceViewSizeChanged; while either is 0, startSync
     * refuses to run and updateDisplayRect and executeScript return early.
     */
    public int surfaceWidth = 0;
    public int surfaceHeight = 0;
    /**
     * Area the video occupies inside the surface, in surface pixels, kept up to date by
     * updateDisplayRect.
     */
    public RectF displayRect = new RectF(0,0,0,0);

    public HistoryManager presenter = null;
    public MediaInfo mediaInfo = null;

    /**
     * Size of the first video stream; onMediaInfoLoaded stores it and finishes the activity if
     * either value is not positive.
     */
    public int frameWidth = 0;
    public int frameHeight = 0;

    /**
     * Set only by showSeekDialog: whole seconds no larger than the truncated duration, plus the
     * picked milliseconds.
     */
    public double seekPosition = 0; // 秒
    /**
     * Signed value from showSpeedDialog whose absolute value never exceeds the media duration; it
     * is passed to sync_script_1 after seekPosition.
     */
    public double speed2 = 0;

    /**
     * Touches views directly, so it must run on the UI thread; this is why onMediaInfoLoaded posts
     * it.
     */
    private void updateUi()
    {
        timeText.setText(DurationFormatter.format(seekPosition));
        speedText.setText(getString(StringRes.sync_offset_format, speed2));
    }

    /**
     * Called only from startSync's background thread. It renders into a unique temporary file and
     * then copies that file to an export location, so a failed render or copy leaves no file
     * behind. The temporary file is deleted at the end whatever the outcome.
     */
    private void runSyncScript()
    {
        BaseAppCompatActivity.checkPoint(getApp(), "point_0069");
        // The localized title becomes a file-name suffix, e.g. "Video Sync" turns into
        // "video_sync". It is added after an underscore to both the temporary and the exported
        // name.
        String prefix = getString(StringRes.video_sync).replace(" ","_").toLowerCase().trim();
        File file = new File(filePath);
        File tempFile = StorageHelper.buildUniqueFile(getApp(), file, "_" + prefix, null);
        String script = StorageHelper.getScript("sync_script_3");
        // The sync_script_3 template takes three values in this order: the input path, the filter
        // parameters and the output path.
        script = StringUtils.format(script,
                file.getAbsolutePath(),
                buildScriptParams(),
                tempFile.getAbsolutePath());
        // Read once, before rendering, so the listener can turn raw progress into a percentage.
        double duration = mediaInfo.getDuration();
        boolean ok = FfmpegExecutor.execute(BaseAppCompatActivity.encryptCmd(script), new OnProcessingListener()
        {
            @Override
            public void onProcessBegin(String task)
            {
            }

            @Override
            public void onProcessUpdated(String task, double progress)
            {
                // For example, progress 30 with a duration of 120 shows "25.00%". Values outside 0
                // to 100 are clamped before display.
                double percent = progress * 100 / duration;
                if (percent > 100)
                {
                    percent = 100;
                }
                showProgressDialog(getString(StringRes.processing_progress, StringUtils.format("%.2f%%", percent < 0 ? 0 : percent)));
            }

            @Override
            public void onProcessEnd(String task, boolean success, String output)
            {
            }

            @Override
            public boolean wantToStop(String task)
            {
                // Always false, so this listener never cancels a running render.
                return false;
            }
        });

        File outFile = null;
        // 输出
        if (ok && tempFile.exists())
        {
            outFile = StorageHelper.buildExportFile(getApp(), file.getName(), "_" + prefix, null);
            ok = FileUtils.copyFile(tempFile, outFile);
            if (!ok)
            {
                if (tempFile.exists())
                {
                    tempFile.delete();
                }
                if (outFile.exists())
                {
                    outFile.delete();
                }
            }
        }
        if (ok)
        {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0070");
            ExportRecord record = new ExportRecord();
            record.setType(21);
            // The record points at the exported copy, because the temporary file is deleted below.
            record.setFile(outFile);
            record.setCreateTime(System.currentTimeMillis());
            presenter.saveRecord(record);
            // Score is deducted only after a completed copy, never when the render fails.
            asyncDeductFeatureScore("sync_score", getString(StringRes.video_sync));
            toastSnackAction(getContentRootView(), getString(StringRes.process_success), getString(StringRes.done), v -> VKSyncActivity.this.finish());
        }
        else
        {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0071");
            // Pressing OK on the failure dialog calls resetPlayback.
            alert(StringRes.process_failed_title, StringRes.process_failed, StringRes.ok, (dialog, which) -> resetPlayback());
        }
        if (tempFile.exists())
        {
            tempFile.delete();
        }
    }

    /**
     * Fills sync_script_1 with seekPosition and then speed2. Before media info has loaded it
     * returns an empty string, so callers still get a full command with no parameters.
     */
    private String buildScriptParams()
    {
        if (mediaInfo == null)
        {
            return "";
        }
        return StringUtils.format(StorageHelper.getScript("sync_script_1"),
                seekPosition, speed2);
    }

    /**
     * The guards run in a fixed order: a missing stream or an empty surface shows a media error,
     * then login, then feature rights, then score. Each guard returns before any dialog or
     * background work starts.
     */
    private void startSync()
    {
        MediaInfo.VideoStream videoStream = null;
        if (mediaInfo != null)
        {
            if (mediaInfo.getDuration() <= 0)
            {
                videoStream = null;
            }
            else if (mediaInfo.getVideoStreams().size() > 0)
            {
                videoStream = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);
            }
        }
        if (videoStream == null || surfaceWidth <= 0 || surfaceHeight <= 0)
        {
            toastError(StringRes.media_info_error);
            return;
        }
        if (app.isAdConfigMissing())
        {
            AccountManager.getInstance().openLoginActivity(VKSyncActivity.this);
            return;
        }
        if (!hasFeatureAuth("sync_vip"))
        {
            alertNeedVip();
            return;
        }

        if (scoreNotEnough("sync_score"))
        {
            if (app.isAdConfigMissing())
            {
                alertNeedLogin();
            }
            else
            {
                alertNeedScore("sync_score");
            }
            return;
        }

        // The dialog and the interstitial are shown on the calling thread. togglePlay is called
        // once before and once after runSyncScript, so the two calls come in a pair around the
        // render.
        showProgressDialog();
        showInterstitial();
        togglePlay();
        ThreadUtils.runInBackground(() ->
        {
            runSyncScript();
            togglePlay();
            hideProgressDialog();
        });
    }

    /**
     * Scales the first stream to fit inside the surface, keeping its aspect ratio, and centres it.
     * Example: surface 1080x1920 and video 1920x1080 give scale min(0.5625, 1.78) = 0.5625 and a
     * display of 1080x607. offsetY is (1920-607)/2 = 656, so the rect is (0,656,1080,1263).
     */
    private void updateDisplayRect()
    {
        MediaInfo.VideoStream videoStream = null;
        if (mediaInfo != null)
        {
            if (mediaInfo.getDuration() <= 0)
            {
                return;
            }
            else if (mediaInfo.getVideoStreams().size() <= 0)
            {
                return;
            }
            else
            {
                videoStream = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);
            }
        }
        else
        {
            return;
        }
        if (videoStream == null || surfaceWidth <= 0 || surfaceHeight <= 0)
        {
            return;
        }
        int videoWidth = videoStream.getWidth();
        int videoHeight = videoStream.getHeight();
        // Taking the smaller ratio makes the limiting side fill the surface and leaves bars on the
        // other side.
        double scale = Math.min((surfaceWidth * 1.0) / videoWidth, (surfaceHeight * 1.0) / videoHeight);
        int displayWidth = (int) (videoWidth * scale);
        int displayHeight = (int) (videoHeight * scale);
        int offsetX = (surfaceWidth - displayWidth) / 2;
        int offsetY = (surfaceHeight - displayHeight) / 2;
        displayRect.set(offsetX, offsetY, offsetX + displayWidth, offsetY + displayHeight);
    }

    @Override
    public void onSurfaceViewSizeChanged(int width, int height)
    {
        // The surface size and the media info can arrive in either order. Both paths call
        // updateDisplayRect, which does nothing until both are known.
        super.onSurfaceViewSizeChanged(width, height);
        surfaceHeight = height;
        surfaceWidth = width;
        runOnSafeUiThread(this::updateDisplayRect);
    }

    @Override
    public ViewGroup getPlayerViewGroup()
    {
        return (ViewGroup) getView(ViewIds.player_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // The screen-on flag and the layout are set before the super call. The getView lookups
        // below run after setContentView.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutRes.activity_sync);
        super.onActivityCreated(savedInstanceState);

        initToolbar();
        setTitle(StringRes.video_sync);

        bannerContainer = getView(ViewIds.ad_banner);
        timeText = getView(ViewIds.tv_time);
        speedText = getView(ViewIds.tv_offset);
        syncButton = getView(ViewIds.btn_action);

        filePath = getIntent().getStringExtra("KVFP");

        boolean fileNotExist = StringUtils.isEmpty(filePath) || !new File(filePath).exists();
        if (fileNotExist)
        {
            toastError(StringRes.file_not_exist);
            finish();
            return;
        }

        timeText.setOnClickListener(this::showSeekDialog);
        speedText.setOnClickListener(this::showSpeedDialog);
        // Taps on the button reach startSync through runOnVersionSafeUiThread.
        syncButton.setOnClickListener(v -> runOnVersionSafeUiThread(VKSyncActivity.this::startSync));

        presenter = new AudioMixLoader(getApp(), this);
        // Loading is asynchronous and the result arrives in onMediaInfoLoaded. The updateUi call
        // that follows shows the initial zero values.
        presenter.loadMediaInfo(filePath);
        updateUi();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The banner is requested 2 seconds after each resume.
        bannerContainer.postDelayed(() -> showBanner(bannerContainer), 2000);
    }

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
    public void onMediaInfoLoaded(MediaInfo mediaInfo)
    {
        if (mediaInfo == null)
        {
            toastError(StringRes.media_info_error);
            finish();
        }
        else if (mediaInfo.getDuration() <= 0)
        {
            toastError(StringRes.media_info_error);
            finish();
        }
        else if (mediaInfo.getVideoStreams().size() <= 0)
        {
            toastError(StringRes.media_info_error);
            finish();
        }
        else
        {
            MediaInfo.VideoStream videoStream = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);
            frameWidth = videoStream.getWidth();
            frameHeight = videoStream.getHeight();
            if (frameWidth <= 0 || frameHeight <= 0)
            {
                toastError(StringRes.media_info_error);
                finish();
            }
            else
            {
                this.mediaInfo = mediaInfo;
                // View work is posted through runOnSafeUiThread rather than run on the calling
                // thread.
                runOnSafeUiThread(() ->
                {
                    updateDisplayRect();
                    updateUi();
                });
            }
        }
    }

    @Override
    public void onTrackListLoaded(List tracks)
    {
    }

    @Override
    public void onTrackListChanged(List tracks)
    {
    }

    @Override
    public void executeScript()
    {
        LOG10.getClass();
        MediaInfo.VideoStream videoStream = null;
        if (mediaInfo != null)
        {
            if (mediaInfo.getVideoStreams().size() > 0)
            {
                videoStream = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);
            }
            else
            {
                return;
            }
        }
        else
        {
            return;
        }
        if (videoStream == null || surfaceWidth <= 0 || surfaceHeight <= 0)
        {
            return;
        }
        if (isFinished)
        {
            return;
        }

        StringBuilder script = new StringBuilder();
        script.append(StringUtils.format(StorageHelper.getScript("sync_script_2"),
                !(speed2 > 0) ? "" : StorageHelper.getScript("sync_script_4"),
                filePath,
                buildScriptParams()));

        String command = script.toString();
        LOG10.getClass();
        FfmpegExecutor.executeForPlayer(ScriptEncoder.encode(command), this);
    }

    /**
     * Accepts any number whose magnitude is at most the duration. With a 120 s file, -30.5 is
     * taken, while 150 is rejected and the dialog reopens. Text that does not parse also reopens
     * the dialog and shows an error.
     */
    public final void showSpeedDialog(View v)
    {
        if (mediaInfo == null) return;

        InputDialog.show(this, getString(StringRes.input_offset), StringUtils.format("%.3f", speed2),
                new InputDialog.InputCallback()
                {
                    @Override
                    public void onInput(String input)
                    {
                        try
                        {
                            double inputSpeed2 = Double.parseDouble(input);

                            double absSpeed2 = Math.abs(inputSpeed2);
                            double duration = mediaInfo.getDuration();
                            if (absSpeed2 > duration)
                            {
                                toastError(StringRes.value_out_of_range);
                                showSpeedDialog(v);
                            }
                            else
                            {
                                speed2 = inputSpeed2;
                                resetPlayback();
                                updateUi();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            showSpeedDialog(v);
                            toastError(StringRes.invalid_number);
                        }
                    }

                    @Override
                    public void onCancel()
                    {
                    }
                });
    }

    /**
     * Splits seekPosition into dialog fields. For example, 3725.25 gives 1 h, 3725 % 3600 = 125
     * leaves 2 min 5 s, and (3725250 % 1000) gives 250 ms.
     */
    public final void showSeekDialog(View v)
    {
        if (mediaInfo == null) return;

        int durationSec = (int) mediaInfo.getDuration();
        int start = (int) seekPosition;

        int startHour = start / 3600;
        int startRemainder = start % 3600;
        int startMinute = startRemainder / 60;
        int startSecond = startRemainder % 60;
        int startMillisecond = (int) ((seekPosition * 1000) % 1000);

        TimePickerDialog.show(this, startHour, startMinute, startSecond, startMillisecond, new TimePickerDialog.OnTimeSelectedListener()
        {
            @Override
            public void onConfirm(int hour, int minute, int second, int millisecond)
            {
                // The range check uses whole seconds against the truncated duration, so a pick in
                // the final second keeps its milliseconds.
                int startSecond = (hour * 3600 + minute * 60 + second);
                if (startSecond < 0 || startSecond > durationSec)
                {
                    toastSnack(getContentRootView(), StringRes.value_out_of_range);
                    return;
                }

                seekPosition = startSecond + millisecond / 1000.0;
                resetPlayback();
                updateUi();
            }

            @Override
            public void onCancel()
            {
            }
        });
    }

}
