/*
 * Lets the user pick a cover image for a video, either a frame grabbed at the current playback
 * position or an image file, with an optional text overlay, and then writes a new video through
 * stored scripts run by FfmpegExecutor. Three inputs gate the work: coverPath from a capture or a
 * pick, the first video stream's size from onMediaInfoLoaded, and the player surface size from
 * onSurfaceViewSizeChanged. submitCover checks these and the account rules on the UI thread, then
 * runs generateCover on a background thread. generateCover formats one of two scripts, copies the
 * temporary result to the output file, saves a history record and deletes the temporary file.
 */
package com.garrolix.videokit.activity;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.garrolix.media.activity.LibXgmPlayerActivity;
import com.garrolix.media.listeners.OnProcessingListener;

import java.io.File;
import java.util.List;

import unnamed.ActivityListener;
import unnamed.ArrayResIds;
import unnamed.AudioMixLoader;
import unnamed.DimenRes;
import unnamed.ExportRecord;
import unnamed.FfmpegExecutor;
import unnamed.FileUtils;
import unnamed.HistoryManager;
import unnamed.ImageLoader;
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
import unnamed.AccountManager;
import unnamed.DurationFormatter;

public class VKVideoCoverActivity extends LibXgmPlayerActivity implements ActivityListener
{
    public static final Logger LOG = Logger.getLogger(VKVideoCoverActivity.class);
    
    public ViewGroup aov_banner_container = null;
    public View aov_submit = null;
    public View aov_pick = null;
    public View aov_placeholder = null;
    public ImageView aov_cover = null;
    public AppCompatCheckBox aov_text_cb = null;
    public View aov_text_props = null;
    public EditText aov_text = null;

    /**
     * Source path from the KVFP extra; onActivityCreated finishes the activity when it is empty or
     * the file does not exist, so later code can rely on it.
     */
    public String videoFile = null;
    /**
     * Copied from the first video stream in onMediaInfoLoaded, which finishes the activity unless
     * both are positive.
     */
    public int mediaInfoWidth = 0;
    public int mediaInfoHeight = 0;

    public HistoryManager presenter = null;
    public MediaInfo mediaInfo = null;
    /**
     * Null until a frame is captured or an image is picked; submitCover refuses to export while it
     * is empty, and a failed capture keeps the previous value.
     */
    public String coverPath = null;
    /**
     * Player surface size in pixels, zero until onSurfaceViewSizeChanged; submitCover,
     * executeScript and updateDisplayRect all do nothing useful while either is zero.
     */
    public int width = 0;
    public int height = 0;
    /**
     * Letterboxed area of the video inside the surface, recomputed by updateDisplayRect.
     */
    public RectF videoRect = new RectF(0, 0, 0, 0);
    /**
     * Last playback position in seconds from onCurrentTime; captureFrame grabs its frame at this
     * time.
     */
    public double currentTimes = 0;

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutRes.x500_vk_video_cover_activity);
        super.onActivityCreated(bundle);
        initToolbar();
        setTitle(StringRes.vk_cover);

        aov_banner_container = getView(ViewIds.aov_banner_container);

        aov_pick = getView(ViewIds.aov_pick);
        aov_placeholder = getView(ViewIds.aov_placeholder);
        aov_cover = getView(ViewIds.aov_cover);
        aov_text_cb = getView(ViewIds.aov_text_cb);
        aov_text_props = getView(ViewIds.aov_text_props);
        aov_text = getView(ViewIds.aov_text);
        aov_submit = getView(ViewIds.aov_submit);

        videoFile = getIntent().getStringExtra("KVFP");
        if (StringUtils.isEmpty(videoFile) || !new File(videoFile).exists())
        {
            toastError(StringRes.tip_need_select_source_file);
            finish();
            return;
        }

        // The cover view stays hidden until updateUi has an image to show in it.
        aov_cover.setVisibility(View.GONE);

        // Toggling the overlay changes which controls show and restarts playback, as does every
        // edit of the text field below.
        aov_text_cb.setOnCheckedChangeListener((view , b)->{
            updateUi();
            resetPlayback();
        });

        aov_text.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                resetPlayback();
            }
        });

        aov_pick.setOnClickListener(v->{
            showPickMenu();
        });

        aov_submit.setOnClickListener(v->{
            // Submission is routed through runOnVersionSafeUiThread; the heavy work is moved to a
            // background thread inside submitCover.
            runOnVersionSafeUiThread(this::submitCover);
        });

        // Media loading starts with this activity as listener; submitCover stays blocked until
        // onMediaInfoLoaded stores a valid MediaInfo.
        presenter = new AudioMixLoader(getApp(), this);
        presenter.loadMedia(videoFile);

        updateUi();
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
        // The banner is requested 2000 ms after every resume, posted on the container view itself.
        aov_banner_container.postDelayed(()->{
            showBanner(aov_banner_container);
        } , 2000);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode , int resultCode , Intent data)
    {
        super.onActivityResult(requestCode , resultCode , data);
    }

    @Override
    public void onItemsLoaded(List list)
    {

    }

    @Override
    public void onItemsChanged(List list)
    {

    }

    @Override
    public void onFilePickResult(boolean success , String[] files)
    {
        if(success)
        {
            // Only the first path is used, which matches the single file requested by pickFiles in
            // showPickMenu.
            coverPath = files[0];
            resetPlayback();
            runOnSafeUiThread(this::updateUi);
        }
    }

    private void updateUi()
    {
        // With an image the placeholder is swapped for a square thumbnail DimenRes.x3 pixels on a
        // side; with none, visibility is left as it was.
        if(StringUtils.isNotEmpty(coverPath))
        {
            int size = getResources().getDimensionPixelSize(DimenRes.x3);
            ImageLoader.load(coverPath, aov_cover, new ImageLoader.ImageSize(size,size));
            aov_placeholder.setVisibility(View.GONE);
            aov_cover.setVisibility(View.VISIBLE);
        }

        // The font-size controls follow the checkbox on every call, so this method can be called
        // repeatedly.
        boolean enable = aov_text_cb.isChecked();
        if(enable)
        {
            aov_text_props.setVisibility(View.VISIBLE);
            aov_text.setVisibility(View.VISIBLE);
        }
        else
        {
            aov_text_props.setVisibility(View.GONE);
            aov_text.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the background thread started by submitCover and blocks while the script executes.
     */
    private void generateCover(boolean showText)
    {
        checkPoint(getApp(), "point_0081");

        // The localized title becomes a file-name suffix, for example "Video Cover" gives
        // "video_cover", used for both the temporary and the output name.
        String key = getString(StringRes.vk_cover).replace(" " , "_").toLowerCase().trim();

        File infile = new File(videoFile);
        File outFile = StorageHelper.getTempFile(getApp(), infile , "_"+key,  null);
        File targetFile = null;

        // cover_script_4 takes four arguments (input, cover, overlay, output) and cover_script_3
        // three (input, cover, output); only one is formatted.
        String command = StorageHelper.getScript("cover_script_3");
        String command1 = StorageHelper.getScript("cover_script_4");

        if(showText)
        {
            command = StringUtils.format(command1 , infile.getAbsolutePath() , coverPath , buildOverlayScript(), outFile.getAbsolutePath());
        }
        else
        {
            command = StringUtils.format(command , infile.getAbsolutePath() , coverPath , outFile.getAbsolutePath());
        }

        // Duration is read once so each progress callback can turn the current time into a
        // percentage.
        double duration = mediaInfo.getDuration();
        boolean res = FfmpegExecutor.execute(encryptCmd(command), new OnProcessingListener(){
            public void onProcessBegin(String command)
            {
            }

            public void onProcessUpdated(String command , final double current)
            {
                // Progress is current over duration as a percentage, clamped to 0..100; at 15 of
                // 60 it shows "25.00%", and a value past the end shows 100.
                double progress = current * 100 / duration;
                if (progress > 100)
                {
                    progress = 100;
                }
                if (progress < 0)
                {
                    progress = 0;
                }
                String progressText = StringUtils.format("%.2f%%" , progress);
                showProgressDialog(getString(StringRes.tip_export_progress , progressText));
            }

            public void onProcessEnd(String command , boolean success , String msg)
            {
            }

            // Export cannot be cancelled from here; the listener never asks to stop.
            public boolean wantToStop(String command)
            {
                return false;
            }
        });
        // After the script succeeds the temporary file is copied to the output location; if the
        // copy fails both files are deleted and res stays false.
        if(res)
        {
            targetFile = StorageHelper.getOutputFile(getApp(), infile.getName(), "_"+key, null);
            res = FileUtils.copyFile(outFile , targetFile);
            if(!res)
            {
                if(outFile.exists())
                {
                    outFile.delete();
                }
                if(targetFile.exists())
                {
                    targetFile.delete();
                }
            }
        }

        // Reached with res true only when both the script and the copy succeeded.
        if(res)
        {
            checkPoint(getApp(), "point_0082");

            // 记录历史文件
            ExportRecord historyRecord = new ExportRecord();
            historyRecord.setType(25);
            historyRecord.setFile(targetFile);
            historyRecord.setTime(System.currentTimeMillis());
            presenter.saveRecord(historyRecord);
            // The feature score is deducted only after a successful export.
            asyncDeductFeatureScore("video_cover_score",getString(StringRes.vk_cover));
            // The snackbar action closes this activity.
            toastSnackAction(getContentRootView() , getString(StringRes.tip_success) ,getString(StringRes.lp_look),v->{
                finish();
            });
        }
        else
        {
            checkPoint(getApp(), "point_0083");
            // Dismissing the failure alert restarts playback.
            alert(StringRes.export_alert_title , StringRes.tip_export_failed , StringRes.export_alert_button , (d,w)->{
                resetPlayback();
            });
        }

        // 删除中间文件
        if(outFile!=null && outFile.exists())
        {
            // The temporary file is removed whatever the outcome; on success the copy in the
            // output location remains.
            outFile.delete();
        }
    }

    /**
     * Checks run in order: loaded media and surface size, ad config and login, cover chosen, font
     * size when the overlay is on, VIP rights, then score; the first failure shows its message and
     * stops.
     */
    private void submitCover()
    {
        if (mediaInfo==null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0 || width<=0 || height<=0)
        {
            toastError(StringRes.tip_load_info_failed);
            return;
        }

        if (app.isAdConfigMissing())
        {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }

        boolean showText = aov_text_cb.isChecked();
        // The number in the aov_text field is used as the overlay font size; null when it cannot
        // be parsed.
        Double fontSize = ViewHelper.parseDoubleOrDefault(aov_text, null);
        if (StringUtils.isEmpty(coverPath))
        {
            toastError(StringRes.vk_err_select_cover);
            return;
        }
        // A positive font size is only required when the overlay is enabled.
        if (showText && (fontSize==null || fontSize<=0))
        {
            toastError(StringRes.vk_err_fontsize_empty);
            return;
        }

        if (!hasFeatureAuth("video_cover_vip"))
        {
            alertNeedVip();
            return;
        }

        if(scoreNotEnough("video_cover_score"))
        {
            if(app.isAdConfigMissing())
            {
                alertNeedLogin();
                return;
            }

            alertNeedScore("video_cover_score");
            return;
        }

        showProgressDialog();
        showInterstitial();
        // togglePlay is called once before the export and once after it, so playback is switched
        // for the export and back again.
        togglePlay();
        ThreadUtils.runInBackground(()->{
            // showText was read on the UI thread before the thread starts, so later checkbox
            // changes do not affect this export.
            generateCover(showText);
            togglePlay();
            hideProgressDialog();
        });
    }

    /**
     * Builds the preview command from cover_script_2 with the source path and overlay, and runs it
     * asynchronously with this activity as listener; it does nothing before media and surface size
     * are known or once isFinished is set.
     */
    @Override
    public void executeScript()
    {
        if (mediaInfo==null || mediaInfo.getVideoStreams().size() <= 0 || width<=0 || height<=0)
        {
            return;
        }

        if(isFinished)
        {
            return;
        }

        // buildOverlayScript returns an empty string when the overlay is off, and that is
        // formatted into the command as is.
        String text = buildOverlayScript();

        String command = StorageHelper.getScript("cover_script_2");
        command = StringUtils.format(command , videoFile , text);
        FfmpegExecutor.executeAsync(ScriptEncoder.encode(command.toString()), this);
    }

    @Override
    public void onSurfaceViewSizeChanged(int width, int height)
    {
        super.onSurfaceViewSizeChanged(width, height);
        // Stored for the readiness checks and for updateDisplayRect, which runs on the UI thread.
        this.height = height;
        this.width = width;

        runOnSafeUiThread(this::updateDisplayRect);
    }

    @Override
    public void onCurrentTime(double currentTimeSec, boolean finished)
    {
        super.onCurrentTime(currentTimeSec, finished);
        this.currentTimes = currentTimeSec;
    }

    @Override
    public void onMediaInfoLoaded(MediaInfo mediaInfo)
    {
        // Unusable media info ends the activity, since no export could run without it.
        if (mediaInfo==null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0)
        {
            toastError(StringRes.tip_load_info_failed);
            finish();
            return;
        }

        MediaInfo.VideoStream videoStream = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);
        this.mediaInfoWidth = videoStream.getWidth();
        this.mediaInfoHeight = videoStream.getHeight();
        if (mediaInfoWidth <= 0 || mediaInfoHeight <= 0)
        {
            toastError(StringRes.tip_load_info_failed);
            finish();
            return;
        }
        // mediaInfo is stored only after every check passes, so a non-null value always has a
        // positive duration and a sized first video stream.
        this.mediaInfo = mediaInfo;

        runOnSafeUiThread(this::updateDisplayRect);
    }

    @Override
    public ViewGroup getPlayerViewGroup()
    {
        return (ViewGroup) getView(ViewIds.aov_player_view_group);
    }

    /**
     * Returns an empty string unless the overlay is checked, a cover exists and the font size is
     * positive; otherwise cover_script_1 is formatted with the cover path, the first stream's
     * width and height and the font size. mediaInfo must already be set because it is
     * dereferenced.
     */
    public final String buildOverlayScript()
    {
        Double fontSize = ViewHelper.parseDoubleOrDefault(aov_text, null);
        if (!aov_text_cb.isChecked() || StringUtils.isEmpty(coverPath) || fontSize==null || fontSize<=0 || mediaInfo.getVideoStreams().size() <= 0)
        {
            return "";
        }

        MediaInfo.VideoStream videoStream = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);
        int w = videoStream.getWidth();
        int h = videoStream.getHeight();

        String command = StorageHelper.getScript("cover_script_1");
        command = StringUtils.format(command , coverPath , w , h , fontSize);
        return command;
    }

    public final void showPickMenu()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringRes.lp_pick_prompt);
        // Choice 0 captures the current frame on a background thread; choice 1 picks one image
        // file, delivered to onFilePickResult; any other index does nothing.
        builder.setItems(ArrayResIds.vk_cover_select_dialog_items, (dialog, which) -> {
            switch (which){
                case 0:
                    showProgressDialog();
                    ThreadUtils.runInBackground(this::captureFrame);
                    break;
                case 1:
                    pickFiles(FileUtils.IMAGE_TYPES, 1);
                    break;
                default:
                    break;
            }
        });
        builder.create().show();
    }

    /**
     * Captures only when 0 < currentTimes <= duration; at 12.5 s of a 60 s video it proceeds,
     * while before playback has moved (0) it just hides the dialog. Each capture writes a PNG
     * named with the current milliseconds into the cache directory.
     */
    public final void captureFrame()
    {
        if (currentTimes <= 0 || mediaInfo==null || mediaInfo.getDuration() <= 0 || currentTimes > mediaInfo.getDuration())
        {
            hideProgressDialog();
            return;
        }

        boolean res = false;
        String path = getCacheDir().getAbsolutePath()+"/cover_tmp_"+System.currentTimeMillis()+".png";

        String command = StorageHelper.getScript("cover_script_5");
        command = StringUtils.format(command , videoFile , DurationFormatter.format(currentTimes) , path);
        res = FfmpegExecutor.execute(encryptCmd(command), new OnProcessingListener(){
            public void onProcessBegin(String command)
            {
            }

            public void onProcessUpdated(String command , final double current)
            {
            }

            public void onProcessEnd(String command , boolean success , String msg)
            {
            }

            public boolean wantToStop(String command)
            {
                return false;
            }
        });
        if(res)
        {
            coverPath = path;
            resetPlayback();
        }
        // The UI refresh and dialog hide run whether or not the capture succeeded.
        runOnSafeUiThread(this::updateUi);
        hideProgressDialog();
    }

    /**
     * Fits the video inside the surface keeping its aspect ratio and centres it. For a 1080x1920
     * surface and a 1920x1080 video, scale = min(0.5625, 1.78) = 0.5625, giving 1080x607 at offset
     * (0, 656), so the rect is (0, 656, 1080, 1263).
     */
    private void updateDisplayRect()
    {
        if (mediaInfo==null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0 || width<=0 || height<=0)
        {
            return;
        }

        MediaInfo.VideoStream videoStream = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);
        int vw = videoStream.getWidth();
        int vh = videoStream.getHeight();
        double scale = Math.min(1d * width/vw, 1d * height/vh);
        int vw1 = (int)(vw * scale);
        int vh1 = (int)(vh * scale);
        int ox = (width - vw1)/2;
        int oy = (height - vh1)/2;
        videoRect.set(ox, oy, ox+vw1, oy+vh1);
    }
}
