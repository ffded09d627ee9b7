/*
 * Reverses a video file chosen by an earlier screen and saves the result as an exported file.
 * onActivityCreated reads the path, and the presenter loads the media. onMediaInfoLoaded then
 * stores the stream data and fits the preview. The start button runs startReverse, which checks
 * access and starts reverseVideo on a background thread. reverseVideo gets short per-segment cache
 * files from encodeSegments, joins them in reverse order with one more ffmpeg run, copies the
 * output to the export location and records it. The mute checkbox is read at each stage to decide
 * whether audio streams are included.
 */
package com.garrolix.videokit.activity;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.garrolix.media.activity.LibXgmPlayerActivity;
import com.garrolix.media.listeners.OnProcessingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ActivityListener;
import unnamed.AccountManager;
import unnamed.AudioMixLoader;
import unnamed.ExportRecord;
import unnamed.FfmpegExecutor;
import unnamed.FileUtils;
import unnamed.HistoryManager;
import unnamed.Logger;
import unnamed.LayoutRes;
import unnamed.MediaInfo;
import unnamed.ScriptEncoder;
import unnamed.StorageHelper;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.ViewIds;

public class VKReverseActivity extends LibXgmPlayerActivity implements ActivityListener, SeekBar.OnSeekBarChangeListener
{

    public static final Logger LOG8 = Logger.getLogger(VKReverseActivity.class);
    public ViewGroup bannerContainer = null;
    public AppCompatCheckBox muteCheckBox = null;
    public View reverseButton = null;

    /**
     * Source video path from the "KVFP" intent extra; the activity finishes at creation if it is
     * empty or the file does not exist.
     */
    public String filePath = null;
    /**
     * Surface size in pixels, set by onSurfaceViewSizeChanged; while either side is still 0,
     * preview, playback scripts and reversing are all refused.
     */
    public int surfaceWidth = 0;
    public int surfaceHeight = 0;
    /**
     * Letterboxed area of the surface that the video occupies, updated in place by
     * updatePreviewRect.
     */
    public RectF previewRect = new RectF(0f, 0f, 0f, 0f);
    /**
     * Declared as HistoryManager but assigned an AudioMixLoader; it loads the media and stores
     * export records.
     */
    public HistoryManager presenter = null;

    /**
     * Set only after onMediaInfoLoaded has checked for a positive duration, at least one video
     * stream and a positive size.
     */
    public MediaInfo mediaInfo = null;
    /**
     * Pixel size of the first video stream, checked for positive values before mediaInfo is
     * accepted.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;

    @Override
    public void onListChanged(List videoInfoList)
    {

    }

    @Override
    public void onFramesChanged(List cutFrameInfoList)
    {

    }

    @Override
    public ViewGroup getPlayerViewGroup()
    {
        // The preview container from the layout hosts the player.
        return (ViewGroup) getView(ViewIds.rl_video_preview);
    }

    @Override
    public void executeScript()
    {
        LOG8.getClass();
        // Playback runs only once media is loaded with a video stream, the surface has been
        // measured and the activity is not finishing.
        if (mediaInfo == null) return;
        if (mediaInfo.getVideoStreams().size() <= 0) return;
        if (surfaceWidth <= 0 || surfaceHeight <= 0) return;
        if (isFinished) return;

        // The script named by the mute state gets the source path, so the preview follows the
        // checkbox.
        String script = StringUtils.format(StorageHelper.getScript(muteCheckBox.isChecked() ? "reverse_script_2" : "reverse_script_1"), filePath);
        LOG8.getClass();
        FfmpegExecutor.executeAsync(ScriptEncoder.encode(script), this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Keeps the display on while this screen is shown, since segment encoding can run for a
        // long time.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(LayoutRes.kvlib_activity_reverse);
        super.onActivityCreated(savedInstanceState);

        initToolbar();
        setTitle(StringRes.video_reverse);

        bannerContainer = getView(ViewIds.ll_ad_container);
        muteCheckBox = getView(ViewIds.cb_reverse_mute);
        reverseButton = getView(ViewIds.tv_reverse_start);

        filePath = getIntent().getStringExtra("KVFP");
        // Without a readable source nothing else can work, so the activity shows an error and
        // closes before any listener or loader is set up.
        if (StringUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            toastError(StringRes.file_not_found);
            finish();
            return;
        }

        // Clicks are routed through runOnVersionSafeUiThread before the checks in startReverse
        // run.
        reverseButton.setOnClickListener(v -> runOnVersionSafeUiThread(this::startReverse));

        presenter = new AudioMixLoader(getApp(), this);
        // Loading finishes in onMediaInfoLoaded, which stores mediaInfo and resets playback.
        presenter.loadMedia(filePath);

        // Playback is reset whenever mute changes, because executeScript picks its script from the
        // checkbox state.
        muteCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> resetPlayback());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The banner is shown 2000 ms after each resume, posted on the banner container itself.
        bannerContainer.postDelayed(() -> showBanner(bannerContainer), 2000);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * Runs on the background thread started by startReverse and expects mediaInfo to hold at least
     * one video stream. It encodes the segments, joins them last-first into a temporary file,
     * copies that file to the export location, then records the export or reports failure.
     * Temporary output and the video cache are removed on every path that gets past segment
     * encoding.
     */
    private void reverseVideo()
    {
        BaseAppCompatActivity.checkPoint(getApp(), "point_0036");

        // Suffix taken from the localized title, for example "Video Reverse" gives
        // "video_reverse", used as "_video_reverse" in file names.
        String reverseFeatureName = getString(StringRes.video_reverse).replace(" ", "_").toLowerCase().trim();
        File file = new File(filePath);
        List<String> cacheFiles = encodeSegments(file, mediaInfo);
        // An empty list means encodeSegments stopped on a failed segment and has already cleared
        // the cache.
        if (cacheFiles.size() <= 0)
        {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0038");
            alert(StringRes.dialog_title, StringRes.process_failed, StringRes.ok, (dialog, which) -> resetPlayback());
            return;
        }

        // Intermediate output next to the source; it is later copied to dstFile and then deleted.
        File targetFile = StorageHelper.buildUniqueFile(getApp(), file, "_" + reverseFeatureName, null);
        LOG8.getClass();
        // Putting the last time range first sets the input order that the join command uses.
        Collections.reverse(cacheFiles);

        String inputScript = StorageHelper.getScript("reverse_script_11");
        String concatScript = StorageHelper.getScript("reverse_script_7");
        String streamScriptTemplate = StorageHelper.getScript("reverse_script_9");
        String mapScriptTemplate = StorageHelper.getScript("reverse_script_10");
        String gopScript = StorageHelper.getScript("reverse_script_12");
        String script = StorageHelper.getScript("reverse_script_13");

        boolean mute = muteCheckBox.isChecked();
        List<MediaInfo.VideoStream> videoStreams = mediaInfo.getVideoStreams();
        List<MediaInfo.AudioStreamInfo> audioStreamInfos = mediaInfo.getAudioStreams();
        StringBuilder inputPart = new StringBuilder();
        StringBuilder gopPart = new StringBuilder();
        StringBuilder streamPart = new StringBuilder();
        StringBuilder mapPart = new StringBuilder();
        // Each cache file becomes input i, and every included stream of that input adds one
        // gopScript entry with i and the stream index.
        for (int i = 0; i < cacheFiles.size(); i++)
        {
            String cf = cacheFiles.get(i);
            inputPart.append(StringUtils.format(inputScript, cf));

            LOG8.getClass();
            new File(cf).length();

            for (MediaInfo.VideoStream videoStream : videoStreams)
            {
                gopPart.append(StringUtils.format(gopScript, i, videoStream.getIndex()));
            }
            if (!mute)
            {
                for (MediaInfo.AudioStreamInfo audioStreamInfo : audioStreamInfos)
                {
                    gopPart.append(StringUtils.format(gopScript, i, audioStreamInfo.getIndex()));
                }
            }
        }
        // Output labels and map entries are built once per stream, not per input; audio is left
        // out when muted.
        for (MediaInfo.VideoStream videoStream : videoStreams)
        {
            String v = StringUtils.format(streamScriptTemplate, videoStream.getIndex());
            streamPart.append(v);
            mapPart.append(StringUtils.format(mapScriptTemplate, v));
        }
        if (!mute)
        {
            for (MediaInfo.AudioStreamInfo audioStreamInfo : audioStreamInfos)
            {
                String v = StringUtils.format(streamScriptTemplate, audioStreamInfo.getIndex());
                streamPart.append(v);
                mapPart.append(StringUtils.format(mapScriptTemplate, v));
            }
        }
        int videoStreamCount = videoStreams.size();
        // Audio count is 0 when muted, matching the audio entries that were skipped above.
        int audioStreamCount = !mute ? audioStreamInfos.size() : 0;
        // The join script gets the per-input entries, the input count, the per-type stream counts
        // and the output labels.
        String concatString = StringUtils.format(concatScript, gopPart.toString(), cacheFiles.size(), videoStreamCount, audioStreamCount, streamPart.toString());
        String command = StringUtils.format(script, inputPart.toString(), concatString, mapPart, targetFile.getAbsolutePath());

        double overAllDuration = mediaInfo.getDuration();
        LOG8.getClass();
        // execute returns whether the run succeeded, and reverseVideo waits for that result before
        // copying; progress is shown against the full source duration.
        final boolean[] reverseSuccess = {FfmpegExecutor.execute(BaseAppCompatActivity.encryptCmd(command), new OnProcessingListener()
        {
            @Override
            public void onProcessBegin(String s)
            {

            }

            @Override
            public void onProcessEnd(String s, boolean b, String s1)
            {

            }

            @Override
            public void onProcessUpdated(String s, double v)
            {
                // Example: 30 s processed of a 60 s source gives 50.00%; values are clamped to the
                // 0 to 100 range.
                double percent = (v * 100.0) / overAllDuration;
                if (percent > 100.0) percent = 100.0;
                if (percent < 0) percent = 0.0;

                String percentString = StringUtils.format("%.2f%%", percent);
                showProgressDialog(getString(StringRes.processing_progress, percentString));
            }

            @Override
            public boolean wantToStop(String s)
            {
                return false;
            }
        })};

        LOG8.getClass();

        File dstFile = null;
        if (reverseSuccess[0])
        {
            dstFile = StorageHelper.buildExportFile(getApp(), file.getName(), "_" + reverseFeatureName, null);
            // A failed copy counts as failure, and both the partial copy and the intermediate file
            // are deleted.
            reverseSuccess[0] = FileUtils.copy(targetFile, dstFile);
            if (!reverseSuccess[0])
            {
                if (targetFile.exists())
                {
                    targetFile.delete();
                }
                if (dstFile.exists())
                {
                    dstFile.delete();
                }
            }
        }

        if (reverseSuccess[0])
        {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0037");
            // 保存记录
            ExportRecord record = new ExportRecord();
            record.setType(10);
            record.setFile(dstFile);
            record.setCreateTime(System.currentTimeMillis());
            presenter.addRecord(record);

            // 扣除积分
            asyncDeductFeatureScore("reverse_score", getString(StringRes.video_reverse));

            toastSnackAction(getContentRootView(), getString(StringRes.process_success), getString(StringRes.finish_label), v -> finish());
        }
        else
        {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0038");
            alert(StringRes.dialog_title, StringRes.process_failed, StringRes.ok, (dialog, which) -> resetPlayback());
        }

        // 清理临时文件
        if (targetFile.exists()) targetFile.delete();
        // Clears the segment files written by encodeSegments, whatever the outcome.
        StorageHelper.clearVideoCache(getApp());
    }

    /**
     * Gatekeeper for the start button: checks run in order and the first failing one shows its
     * prompt and stops.
     */
    private void startReverse()
    {
        // The same readiness checks as executeScript, plus a positive duration, so reverseVideo
        // gets usable stream data.
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0 || surfaceWidth <= 0 || surfaceHeight <= 0)
        {
            toastError(StringRes.invalid_media);
            return;
        }

        // When app.isAdConfigMissing() returns true, the login screen is opened instead of
        // processing.
        if (app.isAdConfigMissing())
        {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }

        if (!hasFeatureAuth("reverse_vip"))
        {
            alertNeedVip();
            return;
        }

        // With too little score, the prompt depends on app.isAdConfigMissing() once more.
        if (scoreNotEnough("reverse_score"))
        {
            if (app.isAdConfigMissing())
            {
                alertNeedLogin();
            }
            else
            {
                alertNeedScore("reverse_score");
            }
            return;
        }

        showProgressDialog();

        showInterstitial();
        // This call is paired with the togglePlay call after the job in the background task.
        togglePlay();
        // The heavy work runs off the UI thread; the progress dialog stays up until reverseVideo
        // returns, whether it succeeds or fails.
        ThreadUtils.runInBackground(() -> {
            reverseVideo();
            togglePlay();
            hideProgressDialog();
        });
    }

    private void updateUi()
    {
    }

    /**
     * Scales the first video stream to fit the surface, keeping its aspect ratio, and centres it.
     * Example: a 1920x1080 video on a 1080x1920 surface gives ratio min(0.5625, 1.78) = 0.5625, so
     * 1080x607 at top (1920-607)/2 = 656, which makes the rect (0, 656, 1080, 1263).
     */
    private void updatePreviewRect()
    {
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0 || surfaceWidth <= 0 || surfaceHeight <= 0)
        {
            return;
        }

        MediaInfo.VideoStream videoStream = mediaInfo.getVideoStreams().get(0);
        double width = videoStream.getWidth() * 1.0;
        double height = videoStream.getHeight() * 1.0;
        double ratio = Math.min(surfaceWidth * 1.0 / width, surfaceHeight * 1.0 / height);

        int videoPreviewWidth = (int) (width * ratio);
        int videoPreviewHeight = (int) (height * ratio);
        int videoPreviewLeft = (surfaceWidth - videoPreviewWidth) / 2;
        int videoPreviewTop = (surfaceHeight - videoPreviewHeight) / 2;
        previewRect.set(videoPreviewLeft, videoPreviewTop, videoPreviewLeft + videoPreviewWidth, videoPreviewTop + videoPreviewHeight);
    }

    /**
     * Loader callback. It rejects media with no duration, no video stream or a non-positive
     * first-stream size by closing the activity, and otherwise stores the info and refreshes the
     * preview.
     */
    @Override
    public void onMediaInfoLoaded(MediaInfo mediaInfo)
    {
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0)
        {
            toastError(StringRes.invalid_media);
            finish();
            return;
        }

        MediaInfo.VideoStream videoStream = mediaInfo.getVideoStreams().get(0);

        videoWidth = videoStream.getWidth();
        videoHeight = videoStream.getHeight();
        if (videoWidth <= 0 || videoHeight <= 0)
        {
            toastError(StringRes.invalid_media);
            finish();
            return;
        }

        toastInfo(StringRes.media_loaded);

        // mediaInfo is assigned only after every check passes, so other methods never see rejected
        // media.
        this.mediaInfo = mediaInfo;
        runOnSafeUiThread(() -> {

            updatePreviewRect();

            updateUi();

            // Playback starts only now, once the preview rect has been computed for this media.
            resetPlayback();
        });
    }

    @Override
    public void onSurfaceViewSizeChanged(int width, int height)
    {
        super.onSurfaceViewSizeChanged(width, height);
        // Both sizes are stored before the rect is recomputed; updatePreviewRect does nothing
        // until media is loaded.
        surfaceHeight = height;
        surfaceWidth = width;

        runOnSafeUiThread(this::updatePreviewRect);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        updateUi();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Playback is reset only when the drag ends, not on every progress change.
        resetPlayback();
    }

    /**
     * Cuts the source into 5 second ranges, running one ffmpeg command per range with every
     * included stream filtered between the range start and end. Each command writes its own cache
     * file. Returns the cache paths in time order, or an empty list if any range fails, in which
     * case the cache is already cleared.
     */
    public final List<String> encodeSegments(File srcFile, MediaInfo mediaInfo)
    {
        List<String> cacheFiles = new ArrayList<>();
        // Clearing first stops files from an earlier run from mixing with the new indexes.
        StorageHelper.clearVideoCache(getApp());
        File cacheDir = StorageHelper.getVideoCacheDir(getApp());
        String cacheNamePattern = "temp_file_%d" + FileUtils.getExtension(srcFile);
        String encodeColorScript = StorageHelper.getScript("reverse_script_3");
        String videoReverseScriptTemplate = StorageHelper.getScript("reverse_script_5");
        String audioReverseScriptTemplate = StorageHelper.getScript("reverse_script_6");
        String streamScriptTemplate = StorageHelper.getScript("reverse_script_9");
        String mapScriptTemplate = StorageHelper.getScript("reverse_script_10");

        List<MediaInfo.VideoStream> videoStreams = mediaInfo.getVideoStreams();
        List<MediaInfo.AudioStreamInfo> audioStreamInfos = mediaInfo.getAudioStreams();
        boolean mute = muteCheckBox.isChecked();
        double duration = mediaInfo.getDuration();
        // Example: a 12 s source gives progressCount = ceil(12/5) = 3 ranges: 0 to 5, 5 to 10 and
        // 10 to 12.
        int segmentSize = 5;
        int progressCount = (int) Math.ceil(duration / segmentSize);

        int index = 0;
        for (double t = 0; t < duration; index++)
        {
            double ss = t;
            double ee = t + segmentSize;
            // The last range is cut off at the media duration, so it may be shorter than 5 s.
            if (ee > duration) ee = duration;
            double finalDuration = ee;

            StringBuilder videoFilterCmd = new StringBuilder();
            StringBuilder escScriptSecond = new StringBuilder();
            for (MediaInfo.VideoStream videoStream : videoStreams)
            {
                String v = StringUtils.format(streamScriptTemplate, videoStream.getIndex());
                videoFilterCmd.append(StringUtils.format(videoReverseScriptTemplate, videoStream.getIndex(), ss, ee, v));
                escScriptSecond.append(StringUtils.format(mapScriptTemplate, v));
            }

            if (!mute)
            {
                for (MediaInfo.AudioStreamInfo audioStreamInfo : audioStreamInfos)
                {
                    String v = StringUtils.format(streamScriptTemplate, audioStreamInfo.getIndex());
                    videoFilterCmd.append(StringUtils.format(audioReverseScriptTemplate, audioStreamInfo.getIndex(), ss, ee, v));
                    escScriptSecond.append(StringUtils.format(mapScriptTemplate, v));
                }
            }

            // The last template entry may end with a separator, which is dropped. startReverse
            // guarantees at least one video stream, so the builder is never empty here.
            char lastChar = videoFilterCmd.charAt(videoFilterCmd.length() - 1);
            if (lastChar == ';')
            {
                videoFilterCmd.deleteCharAt(videoFilterCmd.length() - 1);
            }

            String cacheFileName = StringUtils.format(cacheNamePattern, index);
            cacheFileName = cacheDir.getAbsolutePath() + "/" + cacheFileName;
            // One command per range: source path, joined filters, output maps and the indexed
            // cache file path.
            String command = StringUtils.format(encodeColorScript, srcFile.getAbsolutePath(), videoFilterCmd.toString(), escScriptSecond.toString(), cacheFileName);
            command = BaseAppCompatActivity.encryptCmd(command);

            int finalIndex = index;
            boolean[] customResult = {FfmpegExecutor.execute(command, new OnProcessingListener()
            {
                @Override
                public void onProcessBegin(String s)
                {

                }

                @Override
                public void onProcessEnd(String s, boolean b, String s1)
                {

                }

                @Override
                public void onProcessUpdated(String s, double v)
                {
                    // Progress is relative to the current range. For the 10 to 12 s range, v = 1
                    // gives 1 * 100 / 2 = 50%, shown as "3/3(50.00%)"; the max with 1 guards
                    // against ranges shorter than a second.
                    double curSegmentDuration = Math.max(1, finalDuration - ss);
                    double percent = (v * 100.0) / curSegmentDuration;
                    if (percent > 100.0) percent = 100.0;
                    if (percent < 0) percent = 0.0;

                    String progressText = StringUtils.format("%d/%d(%.2f%%)", finalIndex + 1, progressCount, percent);

                    showProgressDialog(progressText);
                }

                @Override
                public boolean wantToStop(String s)
                {
                    return false;
                }
            })};

            LOG8.getClass();

            if (customResult[0])
            {
                cacheFiles.add(cacheFileName);
                LOG8.getClass();
            }
            else
            {
                // A single failed range ends the whole run: partial files are deleted and the list
                // is emptied so the caller sees failure.
                StorageHelper.clearVideoCache(getApp());
                cacheFiles.clear();
                break;
            }

            t += segmentSize;
        }

        return cacheFiles;
    }
}
