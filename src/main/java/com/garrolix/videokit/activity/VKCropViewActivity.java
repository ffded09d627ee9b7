/*
 * Lets the user pick a rectangular region of a video and export a cropped copy through an FFmpeg
 * script. The file path comes from the intent, and a loader reports media info. After that, a crop
 * view is created inside a layout that is sized and centred to match where the video is drawn on
 * the player surface. The handle's rectangle is read as percentages of that layout, and
 * updateCropInfo and cropAndExport scale it by the first video stream's pixel size. Export passes
 * login, feature and score checks, runs the script on a background thread, copies the temp output
 * to the export location and records it.
 */
package com.garrolix.videokit.activity;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garrolix.libs.android.common.widgets.crop.CropHandleView;
import com.garrolix.libs.android.common.widgets.crop.CropLayout;
import com.garrolix.media.activity.LibXgmPlayerActivity;
import com.garrolix.media.listeners.OnProcessingListener;

import java.io.File;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActivityListener;
import unnamed.ArrayResIds;
import unnamed.AudioMixLoader;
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

/**
 * Acts as the media loader's listener and as the crop layout's change listener, so both loader
 * callbacks and handle drags arrive here.
 */
public class VKCropViewActivity extends LibXgmPlayerActivity implements ActivityListener, CropLayout.CropLayoutChangeListener {
    public static final Logger LOG5 = Logger.getLogger(VKCropViewActivity.class);

    public View startButton = null;
    public CropLayout cropLayout = null;
    public CropHandleView cropper = null;
    public RadioGroup ratioGroup = null;
    public ViewGroup bannerContainer = null;
    public TextView infoText = null;

    public String filePath = null;

    /**
     * Size of the player surface in pixels, set by onSurfaceViewSizeChanged; while either is 0,
     * fitting, info text and export are all skipped.
     */
    public int viewW = 0;
    public int viewH = 0;

    /**
     * On-screen rectangle where the video is drawn inside the surface, in surface pixels; the crop
     * layout is moved and sized to it.
     */
    public RectF rectCropArea = new RectF(0,0,0,0);

    /**
     * Loader that reads the media and later stores export records; it is created with this
     * activity as its callback target.
     */
    public HistoryManager presenter = null;

    /**
     * Set only once onMediaInfoLoaded has checked for a positive duration and at least one video
     * stream.
     */
    public MediaInfo mi;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Keeps the display on while previewing or exporting.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(LayoutRes.vk_activity_crop);
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        setTitle(StringRes.crop_view);

        ratioGroup = getView(ViewIds.rg_filters);
        cropLayout = getView(ViewIds.fl_croplayout);
        bannerContainer = getView(ViewIds.linearlayout_bannerad);
        infoText = getView(ViewIds.textview_rectinfo);
        startButton = getView(ViewIds.fa_btn_start);

        // A missing, empty or non-existent path closes the screen before any listener or loader is
        // set up.
        filePath = getIntent().getStringExtra("KVFP");
        if (StringUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            toastError(StringRes.file_not_exists_);
            finish();
            return;
        }

        cropLayout.setOnCropLayoutChangeListenr(this);
        // The click is routed through runOnVersionSafeUiThread so the gate checks and dialogs in
        // onExportClick run on the UI thread.
        startButton.setOnClickListener(v -> runOnVersionSafeUiThread(this::onExportClick));
        ratioGroup.setOnCheckedChangeListener((g, id) -> onRatioChecked(g, id));
        // Buttons are added after the change listener is set, but cropper is still null then, so
        // onRatioChecked applies nothing until media info arrives.
        populateRatioButtons();

        // Loading is asynchronous; results come back through onMediaInfoLoaded and the other
        // loader callbacks below.
        presenter = new AudioMixLoader(getApp() , this);
        presenter.loadMedia(filePath);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts another delayed banner request, shown two seconds later.
        bannerContainer.postDelayed(()-> showBanner(bannerContainer), 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Surface size and media info can arrive in either order; fitCropRectToView returns early
     * until both are known, so whichever comes second does the fit.
     */
    @Override
    public void onSurfaceViewSizeChanged(int w, int h) {
        super.onSurfaceViewSizeChanged(w, h);
        viewH = h;
        viewW = w;
        runOnSafeUiThread(()->fitCropRectToView());
    }

    @Override
    public ViewGroup getPlayerViewGroup() {
        return (ViewGroup) getView(ViewIds.fl_player);
    }

    @Override
    public void onFramesLoaded(List frameList) {

    }

    @Override
    public void onAudioDataLoaded(List audioDataList) {

    }

    @Override
    public void onMediaInfoLoaded(MediaInfo mi) {
        // Rejects media with no duration or no video stream and closes the screen, so later code
        // can index the first video stream.
        if(mi == null || mi.getDuration()<=0 || mi.getVideoStreams().size()<=0){
            toastError(StringRes.file_load_failed);
            finish();
            return;
        }

        this.mi = mi;

        // Posting to the layout runs this on the UI thread after its pending layout pass; the old
        // crop view is removed so a repeated load leaves one handle.
        cropLayout.post(()->{
            fitCropRectToView();
            cropLayout.removeAllViews();
            cropper = cropLayout.createCropView();
            // Reapplies the checked ratio to the new handle, which also fills in the info text.
            onRatioChecked(ratioGroup,ratioGroup.getCheckedRadioButtonId());
        });
    }

    /**
     * Builds one radio button per entry of two parallel string arrays: labels for the text and
     * numbers for the ratio. The values array needs at least as many entries as labels, and each
     * value must parse as a double.
     */
    private void populateRatioButtons() {
        ratioGroup.removeAllViews();
        String[] labels = getResources().getStringArray(ArrayResIds.crop_ratio_names);
        String[] values = getResources().getStringArray(ArrayResIds.crop_ratio_values);
        for (int i = 0; i < labels.length; i++) {
            RadioButton rb = (RadioButton) getLayoutInflater().inflate(LayoutRes.vk_view_radiobutton_item, ratioGroup, false);
            rb.setText(labels[i]);
            // Only the first button starts checked, so it is the ratio applied when the crop view
            // is created.
            rb.setChecked(i == 0);
            // The ratio is stored as a boxed Double in the tag and unboxed in onRatioChecked.
            rb.setTag(Double.parseDouble(values[i]));
            rb.setId(View.generateViewId());
            ratioGroup.addView(rb);
        }
    }

    /**
     * Applies the checked button's ratio to the handle and refreshes the pixel readout; it does
     * nothing while no crop view exists or when no child matches the id.
     */
    private void onRatioChecked(RadioGroup g, int id) {
        RadioButton rb = (RadioButton) ViewHelper.findChildView(g, id);
        if (rb != null) {
            double v = (double) rb.getTag();
            if (cropper != null) {
                cropper.setAspectRatio((float) v);
                updateCropInfo();
            }
        }
    }

    /**
     * Gates run in order: media and surface loaded, then the login screen when isAdConfigMissing
     * is true, then feature access, then score. The first one that fails shows its prompt and
     * stops the export.
     */
    private void onExportClick() {
        if(mi==null || mi.getDuration()<=0 || mi.getVideoStreams().size()<=0 || viewW<=0 || viewH<=0){
            toastError(StringRes.file_load_failed);
            return;
        }
        if(app.isAdConfigMissing()){
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }
        if(!hasFeatureAuth("crop_view_vip")){
            alertNeedVip();
            return;
        }
        if(scoreNotEnough("crop_view_score")){
            if(app.isAdConfigMissing()){
                alertNeedLogin();
            }else{
                alertNeedScore("crop_view_score");
            }
            return;
        }

        // Playback is toggled before the background export and toggled back after it.
        // FfmpegExecutor.execute returns only when the script finishes, so the dialog stays up for
        // the whole run.
        showProgressDialog();
        showInterstitial();
        togglePlay();

        ThreadUtils.runInBackground(()->{
            cropAndExport();
            togglePlay();
            hideProgressDialog();
        });
    }

    /**
     * Scales the video to fit the surface with its aspect ratio kept and centres it. For example,
     * a 1920x1080 video on a 1080x1920 surface gives scale min(0.5625, 1.78) = 0.5625, rect
     * 1080x607, offset (0, 656).
     */
    private void fitCropRectToView() {
        if(mi==null || mi.getDuration()<=0 || mi.getVideoStreams().size()<=0 || viewW<=0 || viewH<=0){
            return;
        }
        MediaInfo.VideoStream vs = (MediaInfo.VideoStream) mi.getVideoStreams().get(0);
        int videoInfoWidth = vs.getWidth();
        int videoInfoHeight = vs.getHeight();

        double dViewW = viewW * 1.0;
        double dViewH = viewH * 1.0;

        // fit the video into the surface while keeping its aspect ratio
        double scale = Math.min(dViewW / videoInfoWidth, dViewH / videoInfoHeight);

        int rectW = (int)(videoInfoWidth * scale);
        int rectH = (int)(videoInfoHeight * scale);

        // Integer halving puts any odd leftover pixel on the right or bottom side.
        int rectX = (viewW - rectW) / 2;
        int rectY = (viewH - rectH) / 2;

        rectCropArea.set(rectX, rectY, rectX + rectW, rectY + rectH);

        applyCropRectToLayout();
    }

    /**
     * Moves and resizes the crop layout onto rectCropArea, so percentages inside the layout map
     * straight onto the video frame.
     */
    public final void applyCropRectToLayout() {
        if (rectCropArea == null)
            return;
        ViewGroup.LayoutParams lp = cropLayout.getLayoutParams();
        lp.width = (int) rectCropArea.width();
        lp.height = (int) rectCropArea.height();
        cropLayout.setX(rectCropArea.left);
        cropLayout.setY(rectCropArea.top);
        cropLayout.setLayoutParams(lp);
    }

    /**
     * Shows the crop region in video pixels next to the full video size. Odd sizes are rounded up
     * here, while cropAndExport rounds down, so the figure shown can be one or two pixels larger
     * than the export.
     */
    public final void updateCropInfo() {
        if (cropper == null) {
            return;
        }

        if(mi==null || mi.getDuration()<=0 || mi.getVideoStreams().size()<=0){
            return;
        }

        if(viewW<=0 || viewH<=0){
            return;
        }

        // Percent rectangle of the handle within the crop layout, 0 to 100 on each axis.
        RectF rr = cropper.getCropRectPercent();

        MediaInfo.VideoStream vs = (MediaInfo.VideoStream) mi.getVideoStreams().get(0);
        int videoInfoWidth = vs.getWidth();
        int videoInfoHeight = vs.getHeight();

        // For example, with 1920 width, left 10 and width 33.3, x = 192 and w = 639, shown as 640.
        int x = (int) (videoInfoWidth * rr.left / 100.0);
        int y = (int) (videoInfoHeight * rr.top / 100.0);

        int w = (int) (videoInfoWidth * rr.width() / 100.0);
        int h = (int) (videoInfoHeight * rr.height() / 100.0);

        if (w % 2 != 0) {
            w += 1;
        }
        if (h % 2 != 0) {
            h += 1;
        }

        String s = getString(StringRes.crop_rect_info, x, y, w, videoInfoWidth, h, videoInfoHeight);
        infoText.setText(s);
    }

    /**
     * Called by the crop layout whenever the handle moves or resizes.
     */
    @Override
    public void onCropLayoutChanged(int previousTag, CropHandleView handleView, RectF rectPre, RectF rectNow) {
        updateCropInfo();
        // Restarts the preview so it follows the new selection.
        resetPlayback();
    }

    /**
     * Preview plays the source file as it is; the crop is shown only by the overlay handle, not by
     * the script.
     */
    @Override
    public void executeScript() {
        if(mi==null || mi.getVideoStreams().size()<=0 || viewW<=0 || viewH<=0 || isFinished){
            return;
        }

        // The script template is formatted with the file path as its only argument.
        String playCmd = StorageHelper.getScript("play_script_1");
        StringBuilder cmds = new StringBuilder(StringUtils.format(playCmd,filePath));
        FfmpegExecutor.executePlay(ScriptEncoder.encode(cmds.toString()), this);
    }

    /**
     * Runs on the background thread started by onExportClick. It writes the FFmpeg output to a
     * unique temp file, copies it to the export location, then reports success or failure.
     */
    private void cropAndExport() {
        BaseAppCompatActivity.checkPoint(getApp(), "point_0021");
        String tempName = getString(StringRes.crop_view).replace(" ", "_").toLowerCase().trim();
        File srcFile = new File(filePath);
        File dstFile = null;
        // The suffix comes from the localized screen title, lowercased and with spaces turned into
        // underscores.
        File tmpFile = StorageHelper.buildUniqueFile(getApp(), srcFile, "_" + tempName, null);

        String cmds = StorageHelper.getScript("crop_screen_script_1");

        double timeTotal = mi.getDuration();
        MediaInfo.VideoStream vs = (MediaInfo.VideoStream) mi.getVideoStreams().get(0);
        int videoInfoWidth = vs.getWidth();
        int videoInfoHeight = vs.getHeight();

        // Same percent-to-pixel scaling as updateCropInfo, so it uses the handle's state at the
        // moment export starts.
        RectF rr = cropper.getCropRectPercent();
        int x = (int) (videoInfoWidth * rr.left / 100.0);
        int y = (int) (videoInfoHeight * rr.top / 100.0);
        int w = (int) (videoInfoWidth * rr.width() / 100.0);
        int h = (int) (videoInfoHeight * rr.height() / 100.0);

        // keep the crop area inside the video and its size even
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        // For example, x 1800 with w 200 on a 1920-wide video gives w 120.
        if (x + w > videoInfoWidth) {
            w = videoInfoWidth - x;
        }
        if (y + h > videoInfoHeight) {
            h = videoInfoHeight - y;
        }
        // Odd sizes are rounded down so the clamped region stays inside the frame.
        if (w % 2 != 0) {
            w -= 1;
        }
        if (h % 2 != 0) {
            h -= 1;
        }

        // Argument order (input, width, height, x, y, output) must match the placeholders in the
        // crop script.
        cmds = StringUtils.format(cmds,filePath, w,h,x,y,tmpFile.getAbsolutePath());

        // Runs synchronously and returns whether the script succeeded; the listener only drives
        // the progress text and never asks to stop.
        boolean ret = FfmpegExecutor.execute(BaseAppCompatActivity.encryptCmd(cmds), new OnProcessingListener() {

            @Override
            public void onProcessBegin(String uuid) {
            }

            @Override
            public void onProcessUpdated(String uuid, double timeElapsed) {
                // Percent of the total duration reached, capped at 100 and shown as 0 when
                // negative; for example, 30 s of 120 s shows 25.00%.
                double p = timeElapsed * 100 / timeTotal;
                if (p > 100) {
                    p = 100;
                }
                String s;
                if (p < 0) {
                    s = StringUtils.format("%.2f%%", 0.0);
                } else {
                    s = StringUtils.format("%.2f%%", p);
                }
                Object[] args = { s };
                showProgressDialog(getString(StringRes.progress_tips, args));
            }

            @Override
            public void onProcessEnd(String uuid, boolean ret, String message) {
            }

            @Override
            public boolean wantToStop(String uuid) {
                return false;
            }
        });

        // The export file is created only after a successful run; a failed copy deletes both the
        // temp file and the partial export.
        if (ret) {
            dstFile = StorageHelper.buildExportFile(getApp(), srcFile.getName(), "_" + tempName, null);
            ret = FileUtils.copy(tmpFile, dstFile);
            if (!ret) {
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                if (dstFile.exists()) {
                    dstFile.delete();
                }
            }
        }

        // On success, the export is logged with type 5, the feature score is deducted
        // asynchronously, and the user chooses to view or exit.
        if (ret) {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0022");
            ExportRecord eptr = new ExportRecord();
            eptr.setType(5);
            eptr.setFile(dstFile);
            eptr.setCreateTime(System.currentTimeMillis());
            presenter.addExportRecord(eptr);
            asyncDeductFeatureScore("crop_view_score", getString(StringRes.crop_view));
            // The view button pauses playback if it is running; the exit button closes the screen.
            alert(StringRes.tips, StringRes.accomplished, StringRes.view, (dialog, which) -> {
                if (isPlaying()) {
                    togglePlay();
                }
            }, StringRes.exit, (dialog, which) -> finish());
        } else {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0023");
            // On failure, the retry prompt restarts the preview.
            alert(StringRes.tips, StringRes.sure_retry, StringRes.yes, (dialog, which) -> resetPlayback());
        }

        // The temp file is removed whether export succeeded or failed.
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
    }
}
