/*
 * Converts a local media file into a zipped HLS playlist while showing a preview of it.
 * onActivityCreated checks the path from the intent, wires the inputs and asks the presenter to
 * load media info. onMediaInfoLoaded stores validated info and pre-fills the form. Surface size
 * callbacks keep displayRect in step with the video. The convert button runs a chain of checks and
 * then makeM3U8 on a background thread: it runs a command script, zips the output folder, copies
 * the zip to an export location and records the export. mediaInfo and the surface size are shared
 * state, and both must be set before a conversion can start.
 */
package com.garrolix.videokit.activity;

import android.graphics.RectF;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garrolix.media.activity.LibXgmPlayerActivity;
import com.garrolix.media.listeners.OnProcessingListener;

import java.io.File;
import java.util.List;

import unnamed.ActivityListener;
import unnamed.AccountManager;
import unnamed.AudioMixLoader;
import unnamed.DeviceUtils;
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
import unnamed.ZipTask;

public class VKMakeM3U8Activity extends LibXgmPlayerActivity implements ActivityListener
{
	public static final Logger LOGGER = Logger.getLogger(VKMakeM3U8Activity.class);

    public ViewGroup bannerContainer = null;

	public View convertButton = null;
    public TextView estimateTextView = null;
	public EditText segmentDurationEdit = null;
	public EditText urlPrefixEdit = null;
	public EditText fileNameEdit = null;
    /**
     * Set from the "KVFP" intent extra; onActivityCreated finishes the activity if it is empty or
     * the file is missing, so later code treats it as an existing file.
     */
    public String filePath = null;

	/**
	 * Stay zero until onSurfaceViewSizeChanged runs; startConversion, fitDisplayRect and
	 * executeScript all treat zero as not ready.
	 */
	public int surfaceWidth = 0;
	public int surfaceHeight = 0;
    /**
     * The letterboxed area the video fills inside the surface, recomputed by fitDisplayRect.
     */
    public RectF displayRect = new RectF(0, 0, 0, 0);

	public HistoryManager presenter = null;

	/**
	 * Assigned only after onMediaInfoLoaded has validated it, so a non-null value always has a
	 * positive duration and at least one video stream.
	 */
	public MediaInfo mediaInfo = null;
	public int videoWidth = 0;
	public int videoHeight = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// Keeps the display awake while this screen is shown, including during a long conversion.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(LayoutRes.vkvm_activity_make_m3u8);
		super.onActivityCreated(savedInstanceState);

		initToolbar();
		setTitle(StringRes.vkvm_make_m3u8);

        bannerContainer = getView(ViewIds.conftainer_banner_ad);
        estimateTextView = getView(ViewIds.tv_estimate);
		segmentDurationEdit = getView(ViewIds.edit_segment_duration);
		urlPrefixEdit = getView(ViewIds.edit_url_prefix);
		fileNameEdit = getView(ViewIds.edit_file_name);

		convertButton = getView(ViewIds.btn_make_m3u8);

        filePath = getIntent().getStringExtra("KVFP");
        if (StringUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            toastError(StringRes.file_not_exists);
            finish();
            return;
        }

        // Only onTextChanged acts, so the segment estimate is recomputed on every edit, including
        // the default "2" set in onMediaInfoLoaded.
        segmentDurationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                refreshEstimate(VKMakeM3U8Activity.this);
            }
            @Override
            public void afterTextChanged(Editable editable) {}
        });

		convertButton.setOnClickListener(v -> runOnVersionSafeUiThread(this::startConversion));

        // The activity is passed as the listener, and the loaded info comes back through
        // onMediaInfoLoaded.
        presenter = new AudioMixLoader(getApp(), this);
        presenter.loadMedia(filePath);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so each return to the screen schedules another banner two seconds
		// later.
		bannerContainer.postDelayed(() -> showBanner(bannerContainer), 2000L);
	}

	@Override
	public void onSurfaceViewSizeChanged(int width, int height)
	{
		super.onSurfaceViewSizeChanged(width, height);
		surfaceHeight = height;
		surfaceWidth = width;
		runOnSafeUiThread(this::fitDisplayRect);
	}

    /**
     * Static bridge so the anonymous TextWatcher can reach the private updateUi.
     */
    public static void refreshEstimate(VKMakeM3U8Activity vkMakeM3U8Activity)
    {
        vkMakeM3U8Activity.updateUi();
    }

	private void updateUi()
    {
        // Empty or unparseable text gives 0.0, which skips the update and leaves the previous
        // estimate on screen.
        double segmentDuration = ViewHelper.parseDoubleOrDefault(segmentDurationEdit, 0.0);
        if (segmentDuration > 0.0 && mediaInfo != null)
        {
            if (segmentDuration > mediaInfo.getDuration())
            {
                segmentDuration = mediaInfo.getDuration();
            }
            // A segment longer than the media is first clamped to the media duration. For example,
            // duration 10 and segment 3 give ceil(3.33) = 4; segment 25 is clamped to 10 and gives
            // 1.
            int estimateSegments = (int)Math.ceil(mediaInfo.getDuration() / segmentDuration);
            estimateTextView.setText(getString(StringRes.estimate_segments, estimateSegments, DurationFormatter.format(segmentDuration)));
        }
    }

	private void startConversion()
	{

		// Checks run in a fixed order: media and surface readiness, login, segment duration, file
		// name, VIP feature, then score. Each failure shows a message and returns before any work
		// starts.
		if(mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0 || surfaceWidth <= 0 || surfaceHeight <= 0)
		{
			toastError(StringRes.invalid_media);
			return;
		}

		// When no user is logged in, the login screen opens instead of a conversion starting.
		if (app.isAdConfigMissing())
        {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }

		double segmentDuration = ViewHelper.parseDoubleOrDefault(segmentDurationEdit, 0.0);
		String fileName = fileNameEdit.getText().toString().trim();
        String urlPrefix = urlPrefixEdit.getText().toString().trim();

		if(segmentDuration <= 0)
		{
			toastError(StringRes.invalid_segment_duration);
			return;
		}

		if(StringUtils.isEmpty(fileName))
		{
			toastError(StringRes.file_name_empty);
			return;
		}

        if (!hasFeatureAuth("make_m3u8_vip")) {
            alertNeedVip();
            return;
        }

        if (scoreNotEnough("make_m3u8_score")) {
            if (app.isAdConfigMissing()) {
                alertNeedLogin();
            } else {
                alertNeedScore("make_m3u8_score");
            }
            return;
        }

		showProgressDialog();
        showInterstitial();
		// togglePlay is called once before the background job and once after it, so the playback
		// state flips back once makeM3U8 returns.
		togglePlay();
        ThreadUtils.runInBackground(()->{
            makeM3U8(fileName, urlPrefix, segmentDuration);
            togglePlay();
            hideProgressDialog();
        });
	}

	private void fitDisplayRect()
	{
		if(mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0 || surfaceWidth <= 0 || surfaceHeight <= 0 )
		{
			return;
		}

		MediaInfo.VideoStream mediaProbeVideoStreamInfo = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);
		int videoWidth = mediaProbeVideoStreamInfo.getWidth();
		int vikeoHeight = mediaProbeVideoStreamInfo.getHeight();

		// Scales by the smaller ratio so the whole frame fits, then centres it. For a 1080x1920
		// surface and 1920x1080 video, the scale is 0.5625, giving 1080x607 at offset (0, 656).
		double widthRatio = surfaceWidth * 1.0 / videoWidth;
		double heightRatio = surfaceHeight * 1.0 / vikeoHeight;
		double videoScale = Math.min(widthRatio, heightRatio);

		int displayWidth = (int) (videoWidth * videoScale);
		int displayHeight = (int) (vikeoHeight * videoScale);
		int offsetX = (surfaceWidth - displayWidth) / 2;
		int offsetY = (surfaceHeight - displayHeight) / 2;

		displayRect.set(offsetX, offsetY, offsetX + displayWidth, offsetY + displayHeight);
	}

	@Override
    public void executeScript()
    {
        LOGGER.getClass();
        // Starts the preview only once a video stream, a sized surface and a live activity are all
        // present; the stored script is formatted with filePath and encoded before it runs.
        if(mediaInfo != null && mediaInfo.getVideoStreams().size() > 0)
        {
            if (surfaceWidth > 0 && surfaceHeight > 0) {
                if (!isFinished) {
                    StringBuilder cmdBuilder = new StringBuilder(StorageHelper.getScript("play_script_1"));
                    String cmd = StringUtils.format(cmdBuilder.toString(), filePath);
                    cmd = ScriptEncoder.encode(cmd);
                    FfmpegExecutor.runScript(cmd, this);
                }
            }
        }
    }

	@Override
	public ViewGroup getPlayerViewGroup()
	{
        return getView(ViewIds.group_player_view);
	}

	@Override
	public void onSubtitleTracksLoaded(List mediaProbeSubtitleStreamList)
	{

	}

	@Override
	public void onAudioTracksLoaded(List mediaProbeAudioStreamInfoList)
	{

	}

	@Override
    public void onMediaInfoLoaded(MediaInfo mediaInfo)
	{
		// Rejects missing info, a non-positive duration, no video stream or non-positive
		// dimensions, and closes the screen. The field is assigned only after every check passes.
		if(mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0)
		{
			toastError(StringRes.invalid_media);
			finish();
			return;
		}

		MediaInfo.VideoStream mediaProbeVideoStreamInfo = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);
		videoWidth = mediaProbeVideoStreamInfo.getWidth();
		videoHeight = mediaProbeVideoStreamInfo.getHeight();

        if (videoWidth <= 0 || videoHeight <= 0)
        {
            toastError(StringRes.invalid_media);
            finish();
            return;
        }

        this.mediaInfo = mediaInfo;

		runOnSafeUiThread(()->{

            File file = new File(filePath);
            String filePrefix = file.getName();
            // Drops only the last extension, so "clip.final.mp4" pre-fills as "clip.final".
            if (filePrefix.contains(".")) {
                filePrefix = filePrefix.substring(0, filePrefix.lastIndexOf("."));
            }
            fileNameEdit.setText(filePrefix);

            segmentDurationEdit.setText("2");

			fitDisplayRect();

            updateUi();
		});
	}

    public final void makeM3U8(String fileName, String urlPrefix, double segmentDuration)
    {
		// Strips a user-typed extension case-insensitively, so "Movie.M3U8" becomes "Movie" before
		// ".m3u8" is added back.
		if (fileName.toLowerCase().endsWith(".m3u8")) {
			fileName = fileName.substring(0, fileName.lastIndexOf("."));
		}

        checkPoint(getApp(), "point_0045");

        File mediaFile = new File(filePath);

        // Takes the unique path built from the source file, cuts it at its last dot and uses the
        // result as the output directory.
        String filePrefix = StorageHelper.buildUniqueFile(getApp(), mediaFile, null, null).getAbsolutePath();
        filePrefix = filePrefix.substring(0, filePrefix.lastIndexOf("."));

        File file = new File(filePrefix);
        if (!file.exists()) {
            file.mkdirs();
        }

        String destFile = file.getAbsolutePath() + "/" + fileName + ".m3u8";
        File destFilePath = new File(destFile);

        double duration = mediaInfo.getDuration();
        // The script receives four values in this order: source path, URL prefix, segment duration
        // and playlist path.
        String cmd = StringUtils.format(StorageHelper.getScript("make_m3u8_script_1"),
                mediaFile.getAbsolutePath(), urlPrefix, segmentDuration, destFilePath.getAbsolutePath());
        cmd = BaseAppCompatActivity.encryptCmd(cmd);

		boolean result = FfmpegExecutor.runCommand(cmd, new OnProcessingListener()
		{
			@Override
			public void onProcessBegin(String sessionId)
			{

			}

			@Override
			public void onProcessUpdated(String cmdSessionId, double timeInMilliseconds)
			{
				// Progress is elapsed time over media duration, clamped to 0..100. For example,
				// 4500 out of 9000 shows "50.00%".
				double progress = timeInMilliseconds * 100.0 / duration;
                if(progress > 100)
                {
                    progress = 100;
                }
                showProgressDialog(getString(StringRes.processing_progress, StringUtils.format("%.2f%%", progress < 0 ? 0 : progress)));
			}

			@Override
			public void onProcessEnd(String sessionId, boolean success, String message)
			{

			}

			@Override
			public boolean wantToStop(String sessionId)
			{
				return false;
			}
		});

        // A one-element array lets the zip listener lambda set the outcome that is read after
        // start().
        final boolean[] zf_results = {false};
        if (result)
        {
			// Pack the playlist folder into a zip archive
			File zipFile = StorageHelper.buildUniqueFile(getApp(), destFilePath, ".m3u8", "zip");
			ZipTask zf = new ZipTask();
			zf.setSourceDir(destFilePath.getParentFile());
			zf.setTargetFile(zipFile);
			zf.setListener((b,f) -> {
                if (!b) {
                    return;
                }
				zf_results[0] = true;
			});
			zf.start();
            // Only a listener call with a true flag marks success. In that case the .m3u8 file is
            // deleted and destFilePath now points at the zip.
            result = zf_results[0];
			if (result) {
				if (destFilePath.exists()) {
					destFilePath.delete();
				}
				destFilePath = zipFile;
			}
		}

		File exportVideoFile = null;
		if (result)
		{
			exportVideoFile = StorageHelper.buildExportFile(getApp(), destFilePath.getName(), null, null);
			// If the copy fails, both the working file and the partial export copy are deleted.
			result = FileUtils.copyFile(destFilePath, exportVideoFile);
			if (!result)
			{
				if (destFilePath.exists()) {
					destFilePath.delete();
				}
				if (exportVideoFile.exists()) {
					exportVideoFile.delete();
				}
			}
		}

		final File videoFile = destFilePath;

		if (result && videoFile.exists())
		{
			checkPoint(getApp(), "point_0046");
			// The record uses type 13 and points at the exported copy, while the media scan below
			// uses the working file videoFile.
			ExportRecord exportRecord = new ExportRecord();
			exportRecord.setType(13);
            exportRecord.setFile(exportVideoFile);
            exportRecord.setCreateTime(System.currentTimeMillis());
			presenter.addExportRecord(exportRecord);

            asyncDeductFeatureScore("make_m3u8_score", getString(StringRes.vkvm_make_m3u8));

			DeviceUtils.scanFile(this, videoFile);

            toastSnackAction(getContentRootView(), getString(StringRes.make_success), getString(StringRes.finish), v -> finish());
		}
		else
		{
			checkPoint(getApp(), "point_0047");
			// On any failure, confirming the dialog calls resetPlayback.
			alert(StringRes.make_failed, StringRes.make_failed_detail, StringRes.confirm, (d,w)-> resetPlayback());
		}
    }
}
