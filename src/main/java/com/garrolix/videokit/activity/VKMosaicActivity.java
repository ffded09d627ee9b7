/*
 * Lets the user place rectangular mosaic regions over a video, preview the effect and export a
 * processed copy. Each MosaicRegion ties together a crop handle on the overlay, a name row in the
 * panel and a time range. The region and time builders turn the regions into text from stored
 * templates. Preview formats that text into one template and plays it, while export formats it
 * into another, runs it on a background thread, copies the output and records it. The on-screen
 * video rectangle needs both the loaded media info and the surface size, so it is recomputed when
 * either one arrives.
 */
package com.garrolix.videokit.activity;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrolix.libs.android.common.widgets.IconTextView;
import com.garrolix.libs.android.common.widgets.crop.CropHandleView;
import com.garrolix.libs.android.common.widgets.crop.CropLayout;
import com.garrolix.media.activity.LibXgmPlayerActivity;
import com.garrolix.media.listeners.OnProcessingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityListener;
import unnamed.AccountManager;
import unnamed.AudioMixLoader;
import unnamed.ExportRecord;
import unnamed.FfmpegExecutor;
import unnamed.FileUtils;
import unnamed.HistoryManager;
import unnamed.LayoutRes;
import unnamed.Logger;
import unnamed.MediaInfo;
import unnamed.MosaicRegion;
import unnamed.MosaicRegionDialog;
import unnamed.ScriptEncoder;
import unnamed.StorageHelper;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.ViewIds;

/**
 * Registers itself as the crop layout listener, so any move or resize of a crop handle restarts
 * the preview with the new geometry.
 */
public class VKMosaicActivity extends LibXgmPlayerActivity implements ActivityListener, CropLayout.OnCropLayoutChangeListener
{
    public final static Logger LOG = Logger.getLogger(VKMosaicActivity.class);

    /**
     * Static defaults that onActivityCreated overwrites from app extras, so every instance sees
     * the last values loaded.
     */
    public static int maxVipMosaicCount = 8;
    public static int maxNoVipMosaicCount = 2;

    public IconTextView addButton = null;
    public View startButton = null;
    public CropLayout cropLayout = null;
    public ViewGroup regionContainer = null;
    public ViewGroup bannerContainer = null;

    public String videoPath = null;
    /**
     * Holds regions in insertion order, which is also the order the script builders emit them.
     * onDestroy sets it to null.
     */
    public List<MosaicRegion> mosaicRegions = new ArrayList<>();
    /**
     * Numbers new region names and is post-incremented, so the first region is labelled with 1.
     * Numbers are never reused after a removal.
     */
    public int regionCounter = 1;

    // 画布大小
    public int viewWidth = 0;
    /**
     * Stays 0 until onSurfaceViewSizeChanged runs, and every builder treats 0 as not ready yet.
     */
    public int viewHeight = 0;

    // 视频在画布中的区域
    public RectF videoRect = new RectF(0, 0, 0, 0);

    /**
     * Built as an AudioMixLoader. It loads media info for this file and stores the export record
     * after a successful save.
     */
    public HistoryManager presenter = null;

    public MediaInfo mediaInfo = null;

    // 最大打码个数
    public int maxMosaicCount = maxVipMosaicCount;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Sets the layout before the base onActivityCreated call, and the getView lookups below
        // rely on that layout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutRes.ACTIVITY_MOSAIC);
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        setTitle(StringRes.MOSAIC_TITLE);

        regionContainer = getView(ViewIds.REGION_CONTAINER);
        addButton = getView(ViewIds.ADD_BUTTON);
        cropLayout = getView(ViewIds.CROP_LAYOUT);
        bannerContainer = getView(ViewIds.BANNER_CONTAINER);
        startButton = getView(ViewIds.START_BUTTON);
        // 获取要处理的音视频文件路径
        videoPath = getIntent().getStringExtra("KVFP");
        // An absent "KVFP" extra, an empty path or a path to a missing file all close the activity
        // before any loading starts.
        if (StringUtils.isEmpty(videoPath) || !new File(videoPath).exists())
        {
            toastError(StringRes.FILE_NOT_FOUND);
            finish();
            return;
        }

        // A missing extra falls back to 8 here and to 2 below, matching the static defaults.
        Integer mc = getApp().getExtra().getInteger("max_vip_mosaic_count");
        if (mc == null)
        {
            mc = 8;
        }
        maxVipMosaicCount = mc;

        Integer mc2 = getApp().getExtra().getInteger("max_no_vip_mosaic_count");
        if (mc2 == null)
        {
            mc2 = 2;
        }
        maxNoVipMosaicCount = mc2;

        if (isVip())
        {
            maxMosaicCount = maxVipMosaicCount;
        }
        else
        {
            maxMosaicCount = maxNoVipMosaicCount;
        }

        // 获取媒体文件信息
        presenter = new AudioMixLoader(getApp(), this);

        cropLayout.setOnCropLayoutChangeListenr(this);
        addButton.setOnClickListener(v -> onAddRegionClick(v));
        // Starting goes through the UI-thread helper because tryStartMosaic shows toasts and
        // dialogs.
        startButton.setOnClickListener(v -> runOnVersionSafeUiThread(this::tryStartMosaic));

        // 加载媒体文件
        presenter.loadMedia(videoPath);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mosaicRegions.clear();
        // After this, any method that walks mosaicRegions would fail, so nothing may use the list
        // once the activity is destroyed.
        mosaicRegions = null;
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
        // Shows the banner 2000 ms after each resume, so returning to the screen schedules it
        // again.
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
        // Rejects media with no duration or no video stream, because the layout and script math
        // divide by and index into the first video stream.
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0)
        {
            toastError(StringRes.MEDIA_LOAD_FAILED);
            finish();
            return;
        }
        this.mediaInfo = mediaInfo;
        // Both updates are queued. If the surface size is still 0, fitCropToVideo returns early
        // and onSurfaceViewSizeChanged repeats the fit later.
        cropLayout.post(this::updateCropLayout);
        runOnSafeUiThread(this::fitCropToVideo);
    }

    @Override
    public void onTracksLoaded(List tracks)
    {
        return;
    }

    @Override
    public void onTracksChanged(List tracks)
    {
        return;
    }

    @Override
    public void seekTo(double seekToTimeSec)
    {
        // Seeking is refused while any region has a time effect. Only isTimeEffect is checked, not
        // the enabled flag.
        if (!hasEnabledRegion())
        {
            super.seekTo(seekToTimeSec);
        }
        else
        {
            toastInfo(StringRes.SEEK_DISABLED);
        }
    }

    @Override
    public void executeScript()
    {
        // Builds nothing until media info and surface size are both known, or after the activity
        // is marked finished.
        if (mediaInfo == null || mediaInfo.getVideoStreams().size() <= 0 || viewWidth <= 0 || viewHeight <= 0 || isFinished)
        {
            return;
        }

        String regionScript = buildFullScript();
        String script = StorageHelper.getScript("mosaic_script_4");
        // Fills the preview template with the source path and the combined region and time text,
        // then passes the encoded command to the player with this activity as the listener.
        StringBuilder cmd = new StringBuilder(StringUtils.format(script, videoPath, regionScript));

        FfmpegExecutor.play(ScriptEncoder.encode(cmd.toString()), this);
    }

    @Override
    public ViewGroup getPlayerViewGroup()
    {
        return getView(ViewIds.PLAYER_CONTAINER);
    }

    /**
     * Sizes and positions the crop overlay to match videoRect, so handles can only cover the
     * displayed video, not the letterbox bars.
     */
    private void updateCropLayout()
    {
        if (videoRect == null)
        {
            return;
        }

        ViewGroup.LayoutParams params = cropLayout.getLayoutParams();
        params.width = (int) videoRect.width();
        params.height = (int) videoRect.height();
        cropLayout.setX(videoRect.left);
        cropLayout.setY(videoRect.top);
        cropLayout.setLayoutParams(params);
    }

    @Override
    public void onSurfaceViewSizeChanged(int width, int height)
    {
        super.onSurfaceViewSizeChanged(width, height);
        // Keeps the surface size for fitting and for the builder guards. The fit is retried in
        // case media info is already loaded.
        viewHeight = height;
        viewWidth = width;
        runOnSafeUiThread(this::fitCropToVideo);
    }

    private void fitCropToVideo()
    {
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0 || viewWidth <= 0 || viewHeight <= 0)
        {
            return;
        }
        MediaInfo.VideoStream videoStream = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);
        int videoWidth = videoStream.getWidth();
        int videoHeight = videoStream.getHeight();

        // 计算视频在画布中的缩放比例
        double scale = Math.min(viewWidth * 1.0 / videoWidth, viewHeight * 1.0 / videoHeight);
        int scaledWidth = (int) (videoWidth * scale);
        int scaledHeight = (int) (videoHeight * scale);

        // 计算视频在画布中的位置（居中显示）
        int offsetX = (viewWidth - scaledWidth) / 2;
        int offsetY = (viewHeight - scaledHeight) / 2;

        videoRect.set(offsetX, offsetY, offsetX + scaledWidth, offsetY + scaledHeight);
        updateCropLayout();
    }

    /**
     * 构造特效脚本
     *
     * @return
     */
    public final String buildFullScript()
    {
        // Region text comes first, then time text. Either part can be empty when no region has
        // that kind of effect.
        String regionScript = buildRegionScript();
        String timeScript = buildTimeScript();
        return regionScript + timeScript;
    }

    /**
     * 构造局部效果脚本
     *
     * @return
     */
    public final String buildRegionScript()
    {
        if (mediaInfo == null || mediaInfo.getVideoStreams().size() <= 0 || viewWidth <= 0 || viewHeight <= 0)
        {
            return "";
        }

        MediaInfo.VideoStream videoStream = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);
        int videoWidth = videoStream.getWidth();
        int videoHeight = videoStream.getHeight();

        // 计算每个区域被处理的时机
        String regionScriptItem = StorageHelper.getScript("mosaic_script_1");
        String script = StorageHelper.getScript("mosaic_script_2");

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mosaicRegions.size(); i++)
        {
            MosaicRegion mosaicRegion = mosaicRegions.get(i);
            // Only regions flagged as region effects add a spatial mosaic. The rest are left to
            // the time builder.
            if (!mosaicRegion.isRegionEffect())
            {
                continue;
            }
            CropHandleView cropView = mosaicRegion.getCropView();
            RectF cropRect = cropView.getCropRectPercent();

            // 获取裁剪区域的坐标和大小（百分比）
            float x = cropRect.left;
            float y = cropRect.top;
            float cropWidth = cropRect.width();
            float cropHeight = cropRect.height();

            // 将百分比坐标转换为视频像素坐标
            int x1 = (int) Math.round(videoWidth * x / 100.0);
            int y1 = (int) Math.round(videoHeight * y / 100.0);
            int width1 = (int) Math.round(videoWidth * cropWidth / 100.0);
            int height1 = (int) Math.round(videoHeight * cropHeight / 100.0);

            // 确保坐标和大小不超出视频范围
            int finalX = Math.max(0, x1);
            int finalY = Math.max(0, y1);
            int finalWidth = Math.min(videoWidth, width1);
            int finalHeight = Math.min(videoHeight, height1);

            // 处理此区域
            double startTime = mosaicRegion.getStartTime();
            double endTime = mosaicRegion.getEndTime();

            String str = StringUtils.format(regionScriptItem,//
                    finalWidth, finalHeight, finalX, finalY, finalX, finalY, startTime, endTime//
            );
            sb.append(str);
            // The trim fires only while the buffer starts with "[mv]". In practice that is right
            // after the first item, because later items are appended behind other text.
            if (sb.indexOf("[mv]") == 0)
            {
                // Drops the leading "[mv]" of the first region appended, whichever index it has.
                sb.delete(0, 4);
            }
        }

        // With no region effects, the wrapper template is skipped entirely and an empty string is
        // returned.
        if (sb.length() <= 0)
        {
            return "";
        }

        // 移除最后的;
        sb.delete(sb.length() - 5, sb.length());
        String clipScript = StringUtils.format(script, sb.toString());
        return clipScript;
    }

    /**
     * 构造时间脚本
     *
     * @return
     */
    public final String buildTimeScript()
    {
        // Uses the same readiness guard as the region builder, so the two always agree on whether
        // to produce text.
        if (mediaInfo == null || mediaInfo.getVideoStreams().size() <= 0 || viewWidth <= 0 || viewHeight <= 0)
        {
            return "";
        }

        String script = StorageHelper.getScript("mosaic_script_5");
        String script2 = StorageHelper.getScript("mosaic_script_6");
        String script3 = StorageHelper.getScript("mosaic_script_3");
        StringBuilder sb = new StringBuilder();
        double durationSec = mediaInfo.getDuration();
        for (int i = 0; i < mosaicRegions.size(); i++)
        {
            MosaicRegion mosaicRegion = mosaicRegions.get(i);
            if (!mosaicRegion.isTimeEffect())
            {
                continue;
            }
            // 处理此区域
            double startTime = mosaicRegion.getStartTime();
            double endTime = mosaicRegion.getEndTime();

            int type = mosaicRegion.getType();
            // Types 1 and 2 pick different templates. Any other type adds nothing, and a region
            // can still be a time effect without adding text.
            if (1 == type)
            {
                // The effect length in whole milliseconds is passed eight times. For start 2.5 s
                // and end 4.0 s, that is (4.0 - 2.5) * 1000 = 1500.
                int durationMs = (int) ((endTime - startTime) * 1000);
                String str = StringUtils.format(script,//
                        0.0F, startTime, endTime, durationSec, durationMs, durationMs, durationMs, durationMs, durationMs, durationMs, durationMs, durationMs//
                );
                sb.append(str);
            }
            if (2 == type)
            {
                String str = StringUtils.format(script2,//
                        0.0F, startTime, endTime, durationSec, (endTime - startTime)//
                );
                sb.append(str);
            }
            if (sb.indexOf("[mv]") == 0)
            {
                // Same trim as the region script, for the first time effect appended.
                sb.delete(0, 4);
            }
        }

        if (sb.length() <= 0)
        {
            return "";
        }

        // 移除最后的;
        sb.delete(sb.length() - 5, sb.length());
        String clipScript = StringUtils.format(script3, sb.toString());
        return clipScript;
    }

    /**
     * 检查是否有启用的区域
     *
     * @return
     */
    public final boolean hasEnabledRegion()
    {
        // Reports true as soon as one region is a time effect. Seeking is gated on this.
        for (int i = 0; i < mosaicRegions.size(); i++)
        {
            if (mosaicRegions.get(i).isTimeEffect())
            {
                return true;
            }
        }
        return false;
    }

    public final boolean checkRegionLimit(int count)
    {
        // Passes while the region count is below count. Adding a region uses the limit itself, so
        // with a limit of 2, a third add is refused. Starting uses limit + 1, so two regions pass.
        if (mosaicRegions.size() < count)
        {
            return true;
        }
        else
        {
            // Non-VIP users on apps with VIP enabled see both limits. Everyone else sees their
            // own limit.
            if (isVip() == false && getApp().isDebug())
            {
                toastError(getString(StringRes.MOSAIC_LIMIT_VIP_HINT, maxMosaicCount, maxVipMosaicCount));
            }
            else
            {
                toastError(getString(StringRes.MOSAIC_LIMIT, maxMosaicCount));
            }
            return false;
        }
    }

    public final void onAddRegionClick(View v)
    {
        if (mediaInfo == null)
        {
            toastError(StringRes.MEDIA_LOAD_FAILED);
            return;
        }

        // The limit check runs before any views are created, so a refused add leaves no stray
        // overlay or name row.
        if (!checkRegionLimit(maxMosaicCount))
        {
            return;
        }

        // Refreshes the overlay bounds before the handle is created, so the new handle starts
        // inside the current video rectangle.
        updateCropLayout();

        String regionName = getString(StringRes.REGION_NAME_FORMAT, regionCounter++);
        // 创建新的CropView
        final CropHandleView cropView = cropLayout.createCropView();

        // 创建区域管理面板
        TextView nameView = (TextView) getLayoutInflater().inflate(LayoutRes.ITEM_MOSAIC_REGION, regionContainer, false);
        nameView.setText(regionName);
        regionContainer.addView(nameView);

        // 保存区域信息
        MosaicRegion mosaicRegion = new MosaicRegion();
        mosaicRegion.setCropView(cropView);
        mosaicRegion.setNameView(nameView);
        mosaicRegion.setName(regionName);
        // New regions cover the whole clip, from 0 to the media duration, and start enabled.
        mosaicRegion.setStartTime(0);
        mosaicRegion.setEndTime(mediaInfo.getDuration());
        mosaicRegion.setEnabled(true);

        // 设置区域控制面板点击事件
        nameView.setOnClickListener(v2 -> showRegionEditor(mosaicRegion));

        mosaicRegions.add(mosaicRegion);
        // Restarts the preview so the new region shows up in the played output.
        resetPlayback();
    }

    private void tryStartMosaic()
    {
        // Checks the order of gates: region count, at least one region, login, VIP feature access,
        // then score. Each one returns before any processing starts.
        if (!checkRegionLimit(maxMosaicCount + 1))
        {
            return;
        }

        // 检查是否有选择区域
        if (mosaicRegions.size() <= 0)
        {
            toastError(StringRes.NO_REGION_SELECTED);
            return;
        }

        if (app.isAdConfigMissing())
        {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }

        if (!hasFeatureAuth("video_mosaic_vip"))
        {
            alertNeedVip();
            return;
        }

        // 检查积分
        if (scoreNotEnough("video_mosaic_score"))
        {
            if (app.isAdConfigMissing())
            {
                alertNeedLogin();
            }
            else
            {
                alertNeedScore("video_mosaic_score");
            }
            return;
        }

        // Playback is reset before and after export. Export itself runs off the UI thread, and the
        // progress dialog is hidden only after it finishes.
        showProgressDialog();
        showInterstitial();
        resetPlayback();
        ThreadUtils.runInBackground(() -> {
            exportMosaicVideo();
            resetPlayback();
            hideProgressDialog();
        });
    }

    @Override
    public void onCropLayoutChanged(int id, CropHandleView cropHandleView, RectF oldRect, RectF newRect)
    {
        // Every crop change resets playback, which makes the preview rebuild its script from the
        // current handle positions.
        resetPlayback();
    }

    // 显示区域编辑对话框
    public final void showRegionEditor(MosaicRegion mosaicRegion)
    {
        // The editor is not opened until media info and surface size are known.
        if (mediaInfo == null || mediaInfo.getVideoStreams().size() <= 0 || viewWidth <= 0 || viewHeight <= 0)
        {
            return;
        }
        MosaicRegionDialog editor = new MosaicRegionDialog(this, mosaicRegion, mediaInfo);
        editor.show();
    }

    // 移除区域
    public void removeRegion(MosaicRegion mosaicRegion)
    {
        // Removes the name row, the crop handle and the list entry together, so the overlay, the
        // panel and the script stay in step.
        regionContainer.removeView(mosaicRegion.getNameView());
        cropLayout.removeView(mosaicRegion.getCropView());
        mosaicRegions.remove(mosaicRegion);
        resetPlayback();
    }

    private void exportMosaicVideo()
    {
        // Runs on the background thread started by tryStartMosaic.
        BaseAppCompatActivity.checkPoint(getApp(), "point_0057");

        String script = StorageHelper.getScript("mosaic_script_7");
        // Builds a file-name suffix from the lower-cased title, with spaces turned into
        // underscores. It is used for both the temporary file and the output file.
        String s = getString(StringRes.MOSAIC_TITLE).replace(" ", "_").toLowerCase().trim();
        File inputFile = new File(videoPath);
        File tempFile = StorageHelper.createTempFile(getApp(), inputFile, "_" + s, null);

        double durationSec = mediaInfo.getDuration();
        String mosaicScripts = buildFullScript();
        String command = StringUtils.format(script, videoPath, mosaicScripts, tempFile.getAbsolutePath());
        // Writes to a temporary file first, and only on success copies it to the final output
        // location.
        boolean ok = FfmpegExecutor.execute(encryptCmd(command), new OnProcessingListener()
        {
            @Override
            public void onProcessBegin(String outputFilename)
            {
            }

            @Override
            public void onProcessEnd(String outputFilename, boolean success, String errMsg)
            {
            }

            @Override
            public void onProcessUpdated(String outputFilename, double processedTimeSec)
            {
                // Turns elapsed seconds into a percentage of the media duration, clamped to 0 to
                // 100. For example, 30 s of a 120 s clip shows 25.00%.
                double percent = processedTimeSec * 100 / durationSec;
                if (percent > 100)
                {
                    percent = 100;
                }
                if (percent < 0)
                {
                    percent = 0;
                }
                String progressText = getString(StringRes.PROCESSING_PROGRESS, StringUtils.format("%.2f%%", percent));
                showProgressDialog(progressText);
            }

            @Override
            public boolean wantToStop(String outputFilename)
            {
                // Always returns false, so export runs until the executor finishes.
                return false;
            }
        });

        File saveFile = null;
        if (ok)
        {
            saveFile = StorageHelper.createOutputFile(getApp(), inputFile.getName(), "_" + s, null);
            ok = FileUtils.copy(tempFile, saveFile);
            // If the copy fails, both files are deleted so no partial output remains.
            if (!ok)
            {
                if (tempFile.exists())
                {
                    tempFile.delete();
                }
                if (saveFile.exists())
                {
                    saveFile.delete();
                }
            }
        }

        if (ok)
        {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0058");
            ExportRecord r = new ExportRecord();
            // The record is stored with type 17 and the saved file's path and time, then the
            // feature score is deducted asynchronously.
            r.setType(17);
            r.setFile(saveFile);
            r.setCreateTime(System.currentTimeMillis());
            presenter.addRecord(r);
            asyncDeductFeatureScore("video_mosaic_score", getString(StringRes.MOSAIC_TITLE));
            toastSnackAction(getContentRootView(), getString(StringRes.PROCESS_SUCCESS), getString(StringRes.ACTION_FINISH), v -> finish());
        }
        else
        {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0059");
            // On failure, dismissing the alert restarts the preview.
            alert(StringRes.ALERT_TITLE, StringRes.PROCESS_FAILED, StringRes.CONFIRM, (dialog, which) -> resetPlayback());
        }

        // Whatever the outcome, the temporary file is removed once the result has been copied or
        // discarded.
        if (tempFile.exists())
        {
            tempFile.delete();
        }
    }

}
