/*
 * Lets the user mark rectangular areas on a video preview and removes them as watermarks with
 * FFmpeg scripts. Loading the media through the presenter and the surface size callback both feed
 * layoutCropPreview, which fits the crop overlay over the aspect-fitted video; each added area is
 * a CropInfo in cropItems holding its handle view, label and time span. Adding, moving or removing
 * an area calls resetPlayback, and executeScript, an override of the player base, builds the
 * preview script from the same area list. The start button checks limits and permissions, then
 * processWatermark runs the full export on a background thread, writing to a temp file before
 * copying it to the export location.
 */
package com.garrolix.videokit.activity;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrolix.libs.android.common.widgets.IconTextView;
import com.garrolix.libs.android.common.widgets.crop.CropHandleView;
import com.garrolix.libs.android.common.widgets.crop.CropLayout;
import com.garrolix.media.activity.LibXgmPlayerActivity;
import com.garrolix.media.listeners.OnProcessingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityListener;
import unnamed.AccountManager;
import unnamed.AudioMixLoader;
import unnamed.CropEditDialog;
import unnamed.CropInfo;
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
import unnamed.ViewIds;

public class VKWatermarkRemoveActivity extends LibXgmPlayerActivity implements ActivityListener, CropLayout.CropLayoutChangeListener {
    public static final Logger LOG15 = Logger.getLogger(VKWatermarkRemoveActivity.class);

    /**
     * Defaults for the area limits; onActivityCreated overwrites both from the app's extra config,
     * falling back to 8 and 2.
     */
    public static int maxVipDelogoCount = 8;
    public static int maxNoVipDelogoCount = 2;

    public IconTextView addCropButton = null;
    public View processButton = null;
    public CropLayout cropLayout = null;
    public ViewGroup cropLabelContainer = null;
    public ViewGroup bannerContainer = null;

    /**
     * Path from the "KVFP" intent extra; it must name an existing file or the screen closes at
     * once.
     */
    public String videoPath = null;

    public Map extraMap = new HashMap();

    /**
     * One entry per marked area, in creation order; that order is the order of the filter items in
     * buildRemoveScript.
     */
    public List<CropInfo> cropItems = new ArrayList<>();

    /**
     * Numbers new area labels; it only increases, so labels stay distinct after areas are removed.
     */
    public int cropCounter = 1;

    /**
     * Size of the player surface, zero until onSurfaceViewSizeChanged; every layout, editor and
     * script step waits for both values to be positive.
     */
    public int surfaceWidth = 0;
    public int surfaceHeight = 0;
    /**
     * Part of the surface the video actually occupies after aspect-fit scaling; the crop layout is
     * placed and sized to it.
     */
    public RectF contentRect = new RectF(0, 0, 0, 0);
    public HistoryManager presenter = null;
    public MediaInfo videoInfo = null;

    /**
     * Area limit for the current user, set to the VIP or the non-VIP value in onActivityCreated.
     */
    public int maxCropCount = 8;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Window mWindow = getWindow();

        // Keeps the screen on for the whole activity, including long exports.
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(LayoutRes.activity_watermark_remove);

        super.onActivityCreated(savedInstanceState);

        initToolbar();
        setTitle(StringRes.remove_watermark);

        cropLabelContainer = getView(ViewIds.ll_crop_labels);
        addCropButton = getView(ViewIds.itv_add_crop);
        cropLayout = getView(ViewIds.crop_layout);
        bannerContainer = getView(ViewIds.ll_ad_container);
        processButton = getView(ViewIds.btn_start);

        videoPath = getIntent().getStringExtra("KVFP");

        if (StringUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            toastError(StringRes.file_not_exist);
            finish();
            return;
        }

        Integer l;

        l = getApp().getExtra().getInteger("max_vip_delogo_count");
        maxVipDelogoCount = (l == null ? 8 : l);

        l = getApp().getExtra().getInteger("max_no_vip_delogo_count");
        maxNoVipDelogoCount = (l == null ? 2 : l);

        if (isVip()) {
            maxCropCount = maxVipDelogoCount;
        } else {
            maxCropCount = maxNoVipDelogoCount;
        }

        // The presenter reports back through this activity's listener methods; the result of
        // loadMedia arrives in onMediaInfoLoaded.
        presenter = new AudioMixLoader(getApp(), this);
        cropLayout.setOnCropLayoutChangeListenr(this);

        addCropButton.setOnClickListener(v -> onAddCropClicked(v));
        processButton.setOnClickListener(v -> {
            runOnVersionSafeUiThread(() -> onStartRemoveClicked());
        });

        presenter.loadMedia(videoPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        cropItems.clear();
        cropItems = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The banner is shown two seconds after each resume.
        bannerContainer.postDelayed(() -> {
            showBanner(bannerContainer);
        }, 2000);
    }

    @Override
    public void onItemsLoaded(List items) {

    }

    @Override
    public void onMediaInfoLoaded(MediaInfo info) {
        // Media without a positive duration or without a video stream cannot be previewed or cut,
        // so the screen reports a load failure and closes.
        if (info != null && info.getDuration() > 0 && info.getVideoStreams().size() > 0) {
            videoInfo = info;
            // Layout needs both media info and the surface size; whichever of this callback and
            // onSurfaceViewSizeChanged arrives last performs it.
            runOnSafeUiThread(() -> layoutCropPreview());
        } else {
            toastError(StringRes.media_load_failed);
            finish();
        }
    }

    @Override
    public void onItemsChanged(List items) {

    }

    /**
     * Gate chain for the export: area count, at least one area, login, VIP feature access, then
     * score; the first failing check shows its prompt and stops.
     */
    private void onStartRemoveClicked() {
        // Uses limit + 1 so having exactly maxCropCount areas still passes; e.g. with a limit of 2
        // and 2 areas, 2 < 3 passes, while adding a third is refused by checkCropLimit(2).
        if (!checkCropLimit(maxCropCount + 1)) {
            return;
        }

        if (cropItems.size() <= 0) {
            toastError(StringRes.no_crop_area);
            return;
        }

        // When app.isAdConfigMissing() is true the user is sent to the login screen instead of
        // processing.
        if (app.isAdConfigMissing()) {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }

        if (!hasFeatureAuth("remove_watermark_vip")) {
            alertNeedVip();
            return;
        }

        if (scoreNotEnough("remove_watermark_score")) {
            if (app.isAdConfigMissing()) {
                alertNeedLogin();
            } else {
                alertNeedScore("remove_watermark_score");
            }
            return;
        }

        showProgressDialog();
        showInterstitial();
        // Playback is toggled before processing and toggled again when the background job ends, so
        // the preview returns to its earlier state.
        togglePlay();

        // processWatermark blocks this background thread until FFmpeg finishes; the progress
        // dialog is hidden only after that.
        ThreadUtils.runInBackground(() -> {
            processWatermark();
            togglePlay();
            hideProgressDialog();
        });
    }

    /**
     * Runs the export on the calling thread: remove_watermark_script_3 is formatted with the input
     * path, the area filter and a temp output path, executed, and on success the temp file is
     * copied to the export location and recorded.
     */
    private void processWatermark() {
        BaseAppCompatActivity.checkPoint(getApp(), "point_0015");

        String script = StorageHelper.getScript("remove_watermark_script_3");

        // Suffix for the output file names, built from the localized title: spaces become
        // underscores and letters are lower-cased.
        String operation = getString(StringRes.remove_watermark).replace(" ", "_").toLowerCase().trim();

        File inputFile = new File(videoPath);
        File outputFile = null;
        // Processing writes to a temporary file first, which is copied to the export location on success
        File tempFile = StorageHelper.buildTempFile(getApp(), inputFile, "_" + operation, null);

        // Duration used to turn FFmpeg's current time into a percentage.
        double totalDuration = videoInfo.getDuration();

        String removeScript = buildRemoveScript();

        String scriptCode = StringUtils.format(script, videoPath, removeScript, tempFile.getAbsolutePath());

        boolean processOk = FfmpegExecutor.execute(encryptCmd(scriptCode), new OnProcessingListener() {

            @Override
            public void onProcessBegin(String id) {
            }

            @Override
            public void onProcessEnd(String id, boolean status, String message) {
            }

            @Override
            public boolean wantToStop(String id) {
                return false;
            }

            @Override
            public void onProcessUpdated(String id, double currentTime) {
                // Progress is clamped to 0–100 and shown with two decimals; e.g. 30 s of a 60 s
                // video gives "50.00%".
                double percent = currentTime * 100 / totalDuration;
                if (percent > 100) {
                    percent = 100;
                }
                percent = percent < 0 ? 0 : percent;

                String sp = StringUtils.format("%.2f%%", percent);
                showProgressDialog(getString(StringRes.processing_progress, sp));
            }
        });

        // Only a successful run is copied out; if the copy fails, both the temp file and any
        // partial export file are deleted and the run counts as failed.
        if (processOk) {
            outputFile = StorageHelper.buildExportFile(getApp(), inputFile.getName(), "_" + operation, null);
            processOk = FileUtils.copyFile(tempFile, outputFile);
            if (!processOk) {
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                if (outputFile.exists()) {
                    outputFile.delete();
                }
            }
        }

        if (processOk) {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0016");

            // Type 3 export record holding the copied file and its creation time, stored through
            // the presenter.
            ExportRecord md = new ExportRecord();
            md.setType(3);
            md.setFile(outputFile);
            md.setCreateTime(System.currentTimeMillis());
            presenter.addExportRecord(md);

            // The feature score is deducted only after a successful export.
            asyncDeductFeatureScore("remove_watermark_score", getString(StringRes.remove_watermark));

            toastSnackAction(getContentRootView(), getString(StringRes.process_success), getString(StringRes.action_finish), v -> finish());
        } else {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0017");

            // On failure the dialog's OK button restarts playback.
            alert(StringRes.dialog_title_tip, StringRes.process_failed, StringRes.ok, (dialog, which) -> resetPlayback());
        }

        // The temp file is removed in every outcome.
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    /**
     * Adds one area: the crop layout is resized to the current content rect first, then a new
     * handle view and a clickable label are created and linked in a CropInfo.
     */
    private void onAddCropClicked(View v) {
        if (videoInfo == null) {
            toastError(StringRes.media_load_failed);
            return;
        }

        // Unlike the start check this uses the plain limit, so the count can reach but never pass
        // maxCropCount.
        if (!checkCropLimit(maxCropCount)) {
            return;
        }

        updateCropLayout();

        // The counter is read, then incremented, so the first area is numbered 1.
        final String label = getString(StringRes.crop_area_label, cropCounter++);

        CropHandleView cropper = cropLayout.createCropView();
        LayoutInflater layoutInflater = getLayoutInflater();

        TextView cropLabel = (TextView) layoutInflater.inflate(LayoutRes.item_crop_label, cropLabelContainer, false);
        cropLabel.setText(label);
        cropLabelContainer.addView(cropLabel);

        final CropInfo cropInfo = new CropInfo();
        cropInfo.setCropper(cropper);
        cropInfo.setLabel(cropLabel);
        cropInfo.setTitle(label);
        // ratioX starts at 0.0 and ratioY at the video duration; buildRemoveScript passes them as
        // the start and end values, so a new area covers the whole video until edited.
        cropInfo.setRatioX(0.0);
        cropInfo.setRatioY(videoInfo.getDuration());

        cropLabel.setOnClickListener(v2 -> showCropEditDialog(cropInfo));

        cropItems.add(cropInfo);

        resetPlayback();
    }

    /**
     * Opens the editor only when a video stream is known and the surface has a size; otherwise the
     * tap does nothing.
     */
    public final void showCropEditDialog(CropInfo ci) {
        if (videoInfo != null && videoInfo.getVideoStreams().size() > 0) {
            if (surfaceWidth > 0 && surfaceHeight > 0) {
                CropEditDialog ced = new CropEditDialog(this, ci, videoInfo);
                ced.show();
            }
        }
    }

    @Override
    public ViewGroup getPlayerViewGroup() {
        return (ViewGroup) getView(ViewIds.fl_player);
    }

    /**
     * Returns true while the area count is below limit. Non-VIP users in debug builds see a
     * message with both the current and the VIP limit; everyone else sees their own limit.
     */
    private boolean checkCropLimit(int limit) {
        boolean rtn = cropItems.size() < limit;
        if (!rtn) {
            if (!isVip() && getApp().isDebug()) {
                toastError(getString(StringRes.delogo_limit_non_vip, maxCropCount, maxVipDelogoCount));
            } else {
                toastError(getString(StringRes.delogo_limit, maxCropCount));
            }
        }
        return rtn;
    }

    /**
     * Preview path: remove_watermark_script_2 with the input path and the current area filter is
     * encoded and handed to the player; nothing runs before media info and surface size are known,
     * or once the activity has finished.
     */
    @Override
    public void executeScript() {
        LOG15.getClass();

        if (videoInfo != null && videoInfo.getVideoStreams().size() > 0 && surfaceWidth > 0 && surfaceHeight > 0) {
            if (isFinished) {
                return;
            }
            String script = StorageHelper.getScript("remove_watermark_script_2");
            StringBuilder fcb = new StringBuilder(StringUtils.format(script, videoPath, buildRemoveScript()));

            LOG15.getClass();
            FfmpegExecutor.executeForPlayer(ScriptEncoder.encode(fcb.toString()), this);
        }
    }

    /**
     * Fits the video into the surface keeping its aspect ratio and centres it; e.g. a 1920x1080
     * video on a 1080x1920 surface gives ratio min(0.5625, 1.78) = 0.5625, a 1080x607 content
     * rect, left 0 and top (1920 - 607) / 2 = 656.
     */
    private void layoutCropPreview() {
        if (videoInfo != null && videoInfo.getDuration() > 0 && videoInfo.getVideoStreams().size() > 0 && surfaceWidth > 0 && surfaceHeight > 0) {
            MediaInfo.VideoStream videoStream = (MediaInfo.VideoStream) videoInfo.getVideoStreams().get(0);
            int vw = videoStream.getWidth();
            int vh = videoStream.getHeight();

            double ration = Math.min(surfaceWidth * 1.0 / vw, surfaceHeight * 1.0 / vh);
            int widthPX = (int) (ration * vw);
            int heightPX = (int) (ration * vh);

            int left = (surfaceWidth - widthPX) / 2;
            int top = (surfaceHeight - heightPX) / 2;

            contentRect.set(left, top, left + widthPX, top + heightPX);

            updateCropLayout();
        }
    }

    /**
     * Moves and sizes the crop layout to cover contentRect exactly, so handle positions in percent
     * of the layout map onto video pixels.
     */
    private void updateCropLayout() {
        if (contentRect == null) {
            return;
        }

        ViewGroup.LayoutParams lp = cropLayout.getLayoutParams();
        lp.width = (int) contentRect.width();
        lp.height = (int) contentRect.height();

        cropLayout.setX(contentRect.left);
        cropLayout.setY(contentRect.top);
        cropLayout.setLayoutParams(lp);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSurfaceViewSizeChanged(int width, int height) {
        super.onSurfaceViewSizeChanged(width, height);

        // Both sizes are stored before layout, which needs them.
        surfaceHeight = height;
        surfaceWidth = width;
        runOnSafeUiThread(() -> layoutCropPreview());
    }

    /**
     * Detaches the area's label and handle, drops it from the list, and refreshes playback so the
     * preview no longer applies it.
     */
    public void removeCropItem(final CropInfo ci) {
        cropLabelContainer.removeView(ci.getLabel());
        cropLayout.removeView(ci.getCropper());
        cropItems.remove(ci);
        resetPlayback();
    }


    @Override
    public void onCropLayoutChanged(int cropCounts, CropHandleView v, RectF oldRect, RectF newRect) {
        LOG15.getClass();

        // Every drag or resize of a handle refreshes playback.
        resetPlayback();
    }

    /**
     * Builds the combined filter for all areas, or returns an empty string when media, surface
     * size or areas are missing. Each handle's rect, in percent of the layout, is converted to
     * video pixels and formatted into remove_watermark_script_1 with its start and end values; the
     * joined items go into remove_watermark_script_4.
     */
    public final String buildRemoveScript() {
        if (videoInfo == null || videoInfo.getVideoStreams().size() <= 0 || surfaceWidth <= 0 || surfaceHeight <= 0) {
            return "";
        }
        if (cropItems.size() > 0) {
            MediaInfo.VideoStream videoStream = (MediaInfo.VideoStream) videoInfo.getVideoStreams().get(0);
            int vw = videoStream.getWidth();
            int vh = videoStream.getHeight();

            String item_script = StorageHelper.getScript("remove_watermark_script_1");
            String script = StorageHelper.getScript("remove_watermark_script_4");

            StringBuilder fcb = new StringBuilder();

            for (int i = 0; i < cropItems.size(); i++) {
                final CropInfo cropInfo = cropItems.get(i);

                RectF rectF = cropInfo.getCropper().getCropRectPercent();
                // Percent to pixels; e.g. a rect at left 10, top 5, 20 wide and 10 high on
                // 1920x1080 gives x 192, y 54, width 384, height 108.
                int x = (int) Math.round(rectF.left * vw / 100.0);
                int y = (int) Math.round(rectF.top * vh / 100.0);
                int cw = (int) Math.round(rectF.width() * vw / 100.0);
                int ch = (int) Math.round(rectF.height() * vh / 100.0);

                // The origin is kept at 1 or more and the size at most the frame, then the size is
                // trimmed so the box ends before the last pixel column or row; e.g. x 1800 with
                // width 200 on a width of 1920 becomes width 119.
                x = Math.max(1, x);
                y = Math.max(1, y);

                cw = Math.min(vw, cw);
                ch = Math.min(vh, ch);

                if (x + cw >= vw) {
                    cw = vw - 1 - x;
                }
                if (y + ch >= vh) {
                    ch = vh - 1 - y;
                }

                double st = cropInfo.getRatioX();
                double et = cropInfo.getRatioY();

                fcb.append(StringUtils.format(item_script, x, y, cw, ch, st, et));

                // Only the first item loses its first four characters; after the loop the last
                // five characters of the joined string are cut, so each formatted item must be at
                // least that long.
                if (i == 0) {
                    fcb.delete(0, 4);
                }
            }

            fcb.delete(fcb.length() - 5, fcb.length());

            return StringUtils.format(script, fcb.toString());
        }
        return "";
    }
}
