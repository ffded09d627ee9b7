/*
 * Lets the user cut one video file into consecutive pieces, either of a fixed length in seconds or
 * as a given number of equal pieces. The file path arrives as the "KVFP" intent extra, and the
 * presenter loads its media info; onMediaInfoLoaded keeps that info, which the layout, summary and
 * split methods all rely on. The start button runs startSplit, which passes the feature checks,
 * then works out a piece length on a background thread and hands it to splitVideo. splitVideo
 * loops over time ranges and calls splitSegment for each, which runs a script, copies the result
 * into export storage and adds a history record.
 */
package com.garrolix.videokit.activity;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garrolix.media.activity.LibXgmPlayerActivity;
import com.garrolix.media.listeners.OnProcessingListener;

import java.io.File;
import java.util.List;

import unnamed.ActivityListener;
import unnamed.AccountManager;
import unnamed.AudioMixLoader;
import unnamed.DurationFormatter;
import unnamed.ExportRecord;
import unnamed.FfmpegExecutor;
import unnamed.FileUtils;
import unnamed.HistoryManager;
import unnamed.LayoutRes;
import unnamed.Logger;
import unnamed.MediaInfo;
import unnamed.ScriptEncoder;
import unnamed.StorageHelper;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.ViewHelper;
import unnamed.ViewIds;

public class VKSplitActivity extends LibXgmPlayerActivity implements ActivityListener {
    public static final Logger LOG9 = Logger.getLogger(VKSplitActivity.class);

    public ViewGroup bannerContainer = null;
    public View startButton = null;
    public RadioGroup modeGroup = null;
    public RadioButton durationRadio = null;
    public RadioButton countRadio = null;
    public TextView summaryText = null;
    public TextView hintText = null;
    public EditText inputEdit = null;

    public String videoPath = null;
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * Area the video frame takes inside the player surface; it stays empty until both the media
     * info and the surface size are known.
     */
    public RectF videoRect = new RectF(0, 0, 0, 0);
    public HistoryManager presenter = null;
    public MediaInfo mediaInfo = null;
    public int videoWidth = 0;
    public int videoHeight = 0;

    /**
     * Defaults shown in the input field the first time each mode is picked; startSplit overwrites
     * them with the last parsed input, so switching modes shows what was last used.
     */
    public int segmentDuration = 300;
    public int segmentCount = 2;

    /**
     * Views are bound only after setContentView, and a missing or empty path ends the activity
     * before any listener is attached or media is loaded.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutRes.activity_vk_split);
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        setTitle(StringRes.split_video);

        this.bannerContainer = getView(ViewIds.ll_ad_container);
        this.modeGroup = getView(ViewIds.rg_split_mode);
        this.durationRadio = getView(ViewIds.rb_split_duration);
        this.countRadio = getView(ViewIds.rb_split_count);
        this.summaryText = getView(ViewIds.tv_split_info);
        this.hintText = getView(ViewIds.tv_input_label);
        this.inputEdit = getView(ViewIds.et_input);
        this.startButton = getView(ViewIds.btn_split);

        Intent sourceIntent = getIntent();
        videoPath = sourceIntent.getStringExtra("KVFP");
        if (StringUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            toastError(StringRes.file_not_found);
            finish();
            return;
        }

        // Each edit to the input recomputes the summary, including edits made by onModeChanged
        // when it fills in the stored value.
        modeGroup.setOnCheckedChangeListener((group, checkedId) -> onModeChanged(group, checkedId));
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshSummary();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        startButton.setOnClickListener(v -> runOnVersionSafeUiThread(this::startSplit));

        presenter = new AudioMixLoader(getApp(), this);

        // The load result comes back through onMediaInfoLoaded.
        presenter.loadMedia(videoPath);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The banner is posted two seconds after every resume, not only the first.
        bannerContainer.postDelayed(() -> {
            showBanner(bannerContainer);
        }, 2000);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The size can arrive before or after the media info, so both paths call layoutVideoRect,
     * which does nothing until both are present.
     */
    @Override
    public void onSurfaceViewSizeChanged(int w, int h) {
        super.onSurfaceViewSizeChanged(w, h);
        viewHeight = h;
        viewWidth = w;
        runOnSafeUiThread(this::layoutVideoRect);
    }

    @Override
    public ViewGroup getPlayerViewGroup() {
        return (ViewGroup) getView(ViewIds.fl_player);
    }

    @Override
    public void executeScript() {
        LOG9.getClass();

        // Playback needs a loaded video stream and a laid-out surface, and must not start once the
        // activity has finished.
        if (mediaInfo == null || mediaInfo.getVideoStreams().size() <= 0 || viewWidth <= 0 || viewHeight <= 0 || isFinished) {
            return;
        }

        FfmpegExecutor.executeAsync(ScriptEncoder.encode(StringUtils.format(StorageHelper.getScript("play_script_1"), videoPath)), this);
    }

    @Override
    public void onSegmentsLoaded(List taskList) {
    }

    @Override
    public void onTracksLoaded(List trackList) {
    }

    /**
     * Rejects media with no duration, no video stream, or a first stream without a positive size,
     * closing the activity in each case; mediaInfo is stored only when all checks pass.
     */
    @Override
    public void onMediaInfoLoaded(MediaInfo mediaInfo) {
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0) {
            toastError(StringRes.invalid_media);
            finish();
            return;
        }
        MediaInfo.VideoStream videoStream = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);
        videoWidth = videoStream.getWidth();
        videoHeight = videoStream.getHeight();
        if (videoWidth > 0 && videoHeight > 0) {
            this.mediaInfo = mediaInfo;
            runOnSafeUiThread(() -> {
                layoutVideoRect();
                refreshSummary();
                // Applying the current mode here fills the input and hint for whichever radio
                // button is checked at load time.
                onModeChanged(modeGroup, modeGroup.getCheckedRadioButtonId());
            });
        } else {
            toastError(StringRes.invalid_media);
            finish();
        }
    }

    // Fits the video frame into the surface view, centered
    private void layoutVideoRect() {
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        MediaInfo.VideoStream videoStream = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);
        int streamWidth = videoStream.getWidth();
        int streamHeight = videoStream.getHeight();

        double scaleX = viewWidth * 1.0 / streamWidth;
        double scaleY = viewHeight * 1.0 / streamHeight;

        // The smaller scale keeps the whole frame visible. For a 1080x1920 view and a 1920x1080
        // video, scaleX is 0.5625 and scaleY about 1.78, so the frame becomes 1080x607 and sits at
        // x 0, y 656.
        double rate = Math.min(scaleX, scaleY);
        int videoViewWidth = (int) (streamWidth * rate);
        int videoViewHeight = (int) (streamHeight * rate);
        int x = (viewWidth - videoViewWidth) / 2;
        int y = (viewHeight - videoViewHeight) / 2;

        this.videoRect.set(x, y, x + videoViewWidth, y + videoViewHeight);
    }

    /**
     * Checks run in order: media ready, sign-in, feature access, then score; any failure stops
     * before the progress dialog appears.
     */
    private void startSplit() {
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            toastError(StringRes.invalid_media);
            return;
        }
        if (app.isAdConfigMissing()) {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }
        if (!hasFeatureAuth("split_vip")) {
            alertNeedVip();
            return;
        }
        if (scoreNotEnough("split_score")) {
            if (app.isAdConfigMissing()) {
                alertNeedLogin();
            } else {
                alertNeedScore("split_score");
            }
            return;
        }

        // The checked mode is read here on the UI thread and captured, since the background task
        // should not query the radio group.
        int checkedId = modeGroup.getCheckedRadioButtonId();
        showProgressDialog();
        showInterstitial();
        // Playback is toggled here and toggled again when the background task ends, even if the
        // input was rejected.
        togglePlay();

        ThreadUtils.runInBackground(() -> {
            double duration = -1;
            if (checkedId == ViewIds.rb_split_duration) {
                segmentDuration = ViewHelper.parseIntOrDefault(inputEdit, 0);
                if (segmentDuration <= 0) {
                    duration = -1;
                    toastError(StringRes.invalid_split_duration);
                } else {
                    duration = segmentDuration;
                }
            } else if (checkedId == ViewIds.rb_split_count) {
                segmentCount = ViewHelper.parseIntOrDefault(inputEdit, 0);
                if (segmentCount <= 1) {
                    duration = -1;
                    toastError(StringRes.invalid_split_count);
                } else {
                    // Count mode turns a count into a length: a 90-second video in 3 pieces gives
                    // 30 seconds each. A count of 1 or less is refused as no split.
                    duration = mediaInfo.getDuration() / segmentCount;
                }
            }
            // A rejected input leaves duration at -1, so nothing is cut and only the dialog and
            // playback are restored.
            if (duration > 0) {
                splitVideo(duration);
            }
            togglePlay();
            hideProgressDialog();
        });
    }

    public final void splitVideo(double duration) {
        // The localized title, lower-cased with spaces turned to underscores, becomes part of each
        // piece's file name.
        String tag = getString(StringRes.split_video).replace(" ", "_").toLowerCase().trim();
        File inputVideo = new File(videoPath);

        int successCount = 0;
        int failCount = 0;
        double total = mediaInfo.getDuration();
        int segmentIndex = 0;
        double start = 0;
        // Summing the piece lengths can fall a hair short of the total (4.0 / 6 summed six times),
        // so a remainder under a millisecond, which the time format cannot hold, is no piece.
        while (total - start >= 0.001) {
            // The last piece is clamped to the end: a 10-second video with 4-second pieces yields
            // 0–4, 4–8 and 8–10, after which start is 12 and the loop stops.
            double end = Math.min(start + duration, total);

            showProgressDialog(getString(StringRes.splitting_segment_format, ++segmentIndex));

            // A working file is built per piece with the piece index in its name; splitSegment
            // copies it to export storage, and it is removed afterwards.
            File exportFile = StorageHelper.buildUniqueFile(getApp(), inputVideo, "_" + tag + "_" + segmentIndex, null);

            if (splitSegment(inputVideo, exportFile, start, end)) {
                successCount++;
            } else {
                failCount++;
            }
            if (exportFile != null && exportFile.exists()) {
                exportFile.delete();
            }
            start += duration;
        }

        // The score is deducted once per run, and only when at least one piece succeeded.
        if (successCount > 0) {
            asyncDeductFeatureScore("split_score", getString(StringRes.split_video));
        }

        // The snackbar reports success and failure counts and offers a jump to the records screen.
        toastSnackAction(getContentRootView(), getString(StringRes.split_result_format, successCount, failCount), getString(StringRes.view_records), v -> {
            startActivity(new Intent(this, VKRecordActivity.class));
            finish();
        });
    }

    /**
     * Returns true only when the script succeeds, its output file exists and the copy to export
     * storage works. The working output file is deleted on every path before returning.
     */
    public final boolean splitSegment(File inputVideo, File outputFile, double start, double end) {
        checkPoint(getApp(), "point_0039");

        String script = StorageHelper.getScript("split_script_1");
        // Start and end are passed as formatted times, so the script receives an absolute end
        // point rather than a length.
        script = StringUtils.format(script, inputVideo.getAbsolutePath(), DurationFormatter.format(start), DurationFormatter.format(end), outputFile.getAbsolutePath());

        // The call blocks until the script finishes, which is why splitVideo must run off the UI
        // thread; the listener asks never to stop.
        boolean success = FfmpegExecutor.execute(encryptCmd(script), new OnProcessingListener() {
            @Override
            public void onProcessBegin(String processId) {

            }

            @Override
            public void onProcessUpdated(String processId, double progressRate) {

            }

            @Override
            public void onProcessEnd(String processId, boolean isSuccess, String msg) {

            }

            @Override
            public boolean wantToStop(String processId) {
                return false;
            }
        });

        if (success && outputFile.exists()) {
            File exportFile2 = StorageHelper.buildExportFile(getApp(), outputFile.getName(), null, null);
            // If the copy fails, both the working file and the partial export copy are deleted and
            // the result becomes false.
            if (!FileUtils.copyFile(outputFile, exportFile2)) {
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                if (exportFile2.exists()) {
                    exportFile2.delete();
                }
                success = false;
            }

            checkPoint(getApp(), "point_0040");
            ExportRecord record = new ExportRecord();
            record.setType(11);
            record.setFile(exportFile2);
            record.setCreateTime(System.currentTimeMillis());
            // The history record uses type 11 and points at the export copy, not the working file.
            presenter.addRecord(record);
        } else {
            checkPoint(getApp(), "point_0041");
            success = false;
        }

        if (outputFile.exists()) {
            outputFile.delete();
        }

        return success;
    }

    /**
     * Derives the piece length the same way as startSplit and shows the piece count and length.
     * When the input gives no positive length, the previous summary text stays unchanged.
     */
    private void refreshSummary() {
        if (mediaInfo == null) {
            return;
        }
        double duration = 0;

        if (modeGroup.getCheckedRadioButtonId() == ViewIds.rb_split_duration) {
            duration = ViewHelper.parseDoubleOrDefault(inputEdit, 0.0);
        } else if (modeGroup.getCheckedRadioButtonId() == ViewIds.rb_split_count) {
            int count = ViewHelper.parseIntOrDefault(inputEdit, 0);
            if (count > 0) {
                duration = mediaInfo.getDuration() / count;
            }
        }
        if (duration > 0) {
            // A length longer than the video is shown as one piece of the whole length: entering
            // 500 for a 100-second video gives 1 piece of 100 seconds. With 30 seconds instead,
            // ceil(100 / 30) gives 4 pieces.
            if (duration > mediaInfo.getDuration()) {
                duration = mediaInfo.getDuration();
            }
            summaryText.setText(getString(StringRes.split_summary_format, (int) Math.ceil(mediaInfo.getDuration() / duration), DurationFormatter.format(duration)));
        }
    }

    /**
     * Duration mode accepts decimals while count mode accepts only whole numbers; each mode fills
     * the input with its stored value.
     */
    public final void onModeChanged(RadioGroup group, int checkedId) {
        if (checkedId == ViewIds.rb_split_duration) {
            hintText.setText(StringRes.split_duration_hint);
            inputEdit.setText(segmentDuration + "");
            inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (checkedId == ViewIds.rb_split_count) {
            hintText.setText(StringRes.split_count_hint);
            inputEdit.setText(segmentCount + "");
            inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        refreshSummary();
    }
}
