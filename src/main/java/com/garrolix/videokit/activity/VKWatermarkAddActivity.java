/*
 * Lets the user build an ordered list of text and image watermarks for one video file and render
 * them into a new file by filling script templates and handing the result to FfmpegExecutor.
 * onActivityCreated validates the path from the "KVFP" extra, sets the watermark cap and starts
 * the presenter, whose results come back through onMediaInfoLoaded and onOverlayItemsLoaded. The
 * media info, the surface size from onSurfaceViewSizeChanged and watermarkItems are shared state;
 * editing and every script builder do nothing until the first two are set. Items reach the list
 * through the chooser dialog, a background font lookup, then addItem and bindItemView. Starting
 * runs a chain of checks and then addWatermark on a background thread, which joins buildTextFilter
 * and buildImageFilter through buildFilterScript, runs the command, copies the output and saves a
 * record.
 */
package com.garrolix.videokit.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garrolix.libs.android.common.widgets.IconTextView;
import com.garrolix.media.activity.LibXgmPlayerActivity;
import com.garrolix.media.listeners.OnProcessingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityListener;
import unnamed.RotationSizeCalculator;
import unnamed.ImageLoader;
import unnamed.MenuRes;
import unnamed.ScriptEncoder;
import unnamed.ViewHelper;
import unnamed.ViewIds;
import unnamed.WatermarkPresenter;
import unnamed.StringUtils;
import unnamed.FontPickerDialog;
import unnamed.ItemListListener;
import unnamed.StringRes;
import unnamed.FileUtils;
import unnamed.TextOverlayDialog;
import unnamed.FfmpegExecutor;
import unnamed.ThreadUtils;
import unnamed.AccountManager;
import unnamed.DurationFormatter;
import unnamed.OverlayItem;
import unnamed.LayoutRes;
import unnamed.WatermarkPresenterImpl;
import unnamed.FontItem;
import unnamed.LayoutIds3;
import unnamed.Logger;
import unnamed.WatermarkItem;
import unnamed.StorageHelper;
import unnamed.MediaInfo;
import unnamed.ExportRecord;

public class VKWatermarkAddActivity
        extends LibXgmPlayerActivity
        implements ActivityListener, ItemListListener {
    public static final Logger LOGGER = Logger.getLogger(VKWatermarkAddActivity.class);
    public IconTextView itvAdd = null;
    public View btnStart = null;
    public ViewGroup llItems = null;
    public ViewGroup llAd = null;
    /**
     * Path of the source video, taken from the "KVFP" intent extra and checked to exist before
     * anything else uses it.
     */
    public String videoPath = null;
    /**
     * Holds WatermarkItem objects; list order is the order in which buildFilterScript chains their
     * filters, and each item keeps its own row view in llItems.
     */
    public List watermarkItems = new ArrayList();
    /**
     * Surface size in pixels, zero until the first size callback; while either is zero, editing
     * and script building return early.
     */
    public int surfaceWidth = 0;
    public int surfaceHeight = 0;
    /**
     * Area the video fills inside the surface after fit-centering; only setCropViewPosition writes
     * it.
     */
    public RectF videoRect = new RectF(0, 0, 0, 0);
    public WatermarkPresenter presenter = null;
    public MediaInfo mediaInfo = null;
    /**
     * Static, so every instance shares it; onActivityCreated overwrites both static caps from the
     * app extras.
     */
    public static int maxVipWatermarkCount = 8;
    public static int maxNoVipWatermarkCount = 2;
    /**
     * Cap in force for this screen, picked once in onActivityCreated from the VIP status.
     */
    public int maxWatermarkCount = 8;
    public TextOverlayDialog overlayDialog = null;
    /**
     * Templates supplied by the presenter; their names fill the chooser in addTextWatermark, and
     * onOverlayItemsLoaded replaces the whole list.
     */
    public List overlayItems = new ArrayList();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Keeps the screen on while this window is visible, which covers the long processing run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(LayoutRes.activity_watermark_add);

        super.onActivityCreated(savedInstanceState);

        initToolbar();
        setTitle(StringRes.add_watermark);

        llItems = getView(ViewIds.ll_items);
        itvAdd = getView(ViewIds.itv_add);
        llAd = getView(ViewIds.ll_ad);
        btnStart = getView(ViewIds.btn_start);

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("KVFP");

        // A missing path or a file that does not exist ends the screen; the return stops the
        // presenter from being built with a bad path.
        if (StringUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            toastError(StringRes.file_not_exist);
            finish();
            return;
        }

        // A null extra falls back to 8 for VIP; for non-VIP the fallback is 1, so the field
        // initializer of 2 never survives this point.
        Integer max_vip_watermark_count = getApp().getExtra().getInteger("max_vip_watermark_count");
        maxVipWatermarkCount = (max_vip_watermark_count == null ? 8 : max_vip_watermark_count);
        Integer max_no_vip_watermark_count = getApp().getExtra().getInteger("max_no_vip_watermark_count");
        VKWatermarkAddActivity.maxNoVipWatermarkCount = (max_no_vip_watermark_count == null ? 1 : max_no_vip_watermark_count);

        // 权限控制
        if (isVip()) {
            maxWatermarkCount = maxVipWatermarkCount;
        } else {
            maxWatermarkCount = VKWatermarkAddActivity.maxNoVipWatermarkCount;
        }
        presenter = new WatermarkPresenterImpl(getApp(), this);
        overlayDialog = new TextOverlayDialog(this);

        itvAdd.setOnClickListener(v -> {
            addTextWatermark(v);
        });

        // The start action is routed through runOnVersionSafeUiThread before any checks run.
        btnStart.setOnClickListener(v -> {
            runOnVersionSafeUiThread(() -> {
                startAddWatermark();
            });
        });

        // The path must be set before load, because load reports its results back through the
        // listener callbacks on this activity.
        presenter.setVideoPath(videoPath);
        presenter.load();

        // A save from the dialog goes to addItem, which handles both a new item and an edited item
        // already in the list.
        overlayDialog.setOnSaveListener(item -> {
            addItem(item);
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The banner is posted on llAd 2000 ms after every resume, so it runs on that view's UI
        // queue.
        llAd.postDelayed(() -> {
            showBanner(llAd);
        }, 2000);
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.watermark_add, menu);
        // Menu items with a custom action view do not reach onOptionsItemSelected on their own, so
        // each one gets a listener that forwards the click.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item0 = menu.getItem(i);
            View actionView = item0.getActionView();
            if (actionView != null) {
                actionView.setOnClickListener(v -> {
                    onOptionsItemSelected(item0);
                });
            }
        }
        return true;
    }

    @Override
    public ViewGroup getPlayerViewGroup() {
        return (ViewGroup) getView(ViewIds.fl_player);
    }

    @Override
    public void onSurfaceViewSizeChanged(int width, int height) {
        super.onSurfaceViewSizeChanged(width, height);

        // The surface size and the media info can arrive in either order, so both callbacks call
        // setCropViewPosition, which waits until both are present.
        surfaceHeight = height;
        surfaceWidth = width;

        runOnSafeUiThread(() -> setCropViewPosition());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Only the templates action is handled here; super still gets every item, including this
        // one.
        if (id == ViewIds.action_templates) {
            Intent intent = new Intent(this, VKWatermarkTemplatesActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMediaInfoLoaded(MediaInfo mediaInfo) {
        // A null result, a zero duration or no video stream counts as unusable, and the screen
        // closes.
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0) {
            toastError(StringRes.media_info_error);
            finish();
            return;
        }
        this.mediaInfo = mediaInfo;
        runOnSafeUiThread(() -> setCropViewPosition());
    }

    /**
     * Fits the first video stream inside the surface and centres it. Example: a 1080x1920 surface
     * and a 1920x1080 video give scale min(0.5625, 1.777) = 0.5625, a shown size of 1080x607, and
     * the rect (0, 656, 1080, 1263).
     */
    private void setCropViewPosition() {
        if (mediaInfo == null) {
            return;
        }
        if (mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0) {
            return;
        }
        if (surfaceWidth <= 0 || surfaceHeight <= 0) {
            return;
        }
        // Only the first video stream is measured, here and in every script builder.
        MediaInfo.VideoStream videoStream = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);
        final int mediaWidth = videoStream.getWidth();
        final int mediaHeight = videoStream.getHeight();
        final double scale = Math.min(surfaceWidth * 1d / mediaWidth, surfaceHeight * 1d / mediaHeight);
        final int showWidth = (int) (mediaWidth * scale);
        final int showHeight = (int) (mediaHeight * scale);
        final int left = (surfaceWidth - showWidth) / 2;
        final int top = (surfaceHeight - showHeight) / 2;
        final int right = left + showWidth;
        final int bottom = top + showHeight;

        videoRect.set(left, top, right, bottom);
    }

    @Override
    public void onCategoriesLoaded(List categoryList) {
        // do nothing
    }

    @Override
    public void onImagesLoaded(List imageItemList) {
        // do nothing
    }

    @Override
    public void onOverlayItemsLoaded(List overlayItemList) {
        // The list reference is replaced, not merged, so items loaded earlier are dropped.
        this.overlayItems = overlayItemList;
    }

    @Override
    public void onFilePickResult(boolean isFromCamera, String[] filePathArray) {
        // Forwards the file picker result so the open overlay dialog receives the chosen image.
        if (overlayDialog != null) {
            overlayDialog.onFilesPicked(isFromCamera, filePathArray);
        }
    }

    public final void addTextWatermark(View view) {
        // Adding needs media info, because the later filter steps read the stream size and
        // duration.
        if (mediaInfo == null) {
            toastError(StringRes.media_info_error);
            return;
        }

        // Blocks a new item once the list has reached maxWatermarkCount; checkMaxCount shows the
        // message.
        if (!checkMaxCount(maxWatermarkCount)) {
            return;
        }

        // The names array follows overlayItems index for index, so the chooser's which value maps
        // straight back to the template.
        String[] stringList = new String[overlayItems.size()];
        for (int i = 0; i < overlayItems.size(); i++) {
            stringList[i] = ((OverlayItem) overlayItems.get(i)).getName();
        }

        AlertDialog.Builder ab0 = new AlertDialog.Builder(this);
        ab0.setTitle(StringRes.choose_watermark);
        // The chosen template is wrapped in a new WatermarkItem, so editing the copy leaves the
        // template unchanged.
        ab0.setItems(stringList, (dialog, which) -> {
            OverlayItem overlayItem = (OverlayItem) overlayItems.get(which);
            loadFontAndAdd(new WatermarkItem(overlayItem));
        });

        // Builds a fresh item from the localized default text instead of a template.
        ab0.setPositiveButton(StringRes.create_new, (dialog, which) -> {
            final OverlayItem item = OverlayItem.create(getString(StringRes.default_watermark_text));
            loadFontAndAdd(new WatermarkItem(item));
        });

        ab0.setNegativeButton(StringRes.cancel, null);
        ab0.create().show();
    }

    /**
     * Shows progress, then fills in a font path off the UI thread when the item has none, and
     * posts the add back to the UI thread.
     */
    public final void loadFontAndAdd(WatermarkItem watermarkItem0) {
        showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            if (StringUtils.isEmpty(watermarkItem0.getFontPath())) {
                // When the font lookup returns null the item keeps its empty font path, and
                // buildTextFilter then leaves out the font clause.
                FontItem item = FontPickerDialog.buildFontInfo(getApp());
                if (item != null) {
                    watermarkItem0.setFontPath(item.getFilePath());
                }
            }

            runOnSafeUiThread(() -> addItem(watermarkItem0));

            hideProgressDialog();
        });
    }

    public final void addItem(OverlayItem item0) {
        // The contains check stops an edited item from being listed twice when the dialog saves it
        // again; it is still rebound so its row shows the new values.
        if (!watermarkItems.contains(item0)) {
            // The parameter is typed as OverlayItem, but the cast means only WatermarkItem
            // instances get through; any other type throws ClassCastException.
            watermarkItems.add((WatermarkItem) item0);
        }
        bindItemView((WatermarkItem) item0);
        resetPlayback();
    }

    public void confirmRemoveItem(WatermarkItem watermarkItem0) {
        // Nothing is removed until the user confirms; the row view and the list entry are then
        // removed together and playback is reset.
        alert(StringRes.tip, StringRes.confirm_delete, StringRes.ok, (dialog, which) -> {
            View item_view_ = watermarkItem0.getView();
            if (item_view_ != null) {
                llItems.removeView(item_view_);
            }
            watermarkItems.remove(watermarkItem0);
            resetPlayback();
        }, StringRes.cancel);
    }

    public final void bindItemView(WatermarkItem watermarkItem0) {
        // Reuses the item's stored row when it has one, so rebinding an edited item updates its
        // row in place instead of adding a second row.
        View item_view_ = watermarkItem0.getView();
        if (item_view_ == null) {
            item_view_ = getLayoutInflater().inflate(LayoutRes.item_watermark, llItems, false);
            llItems.addView(item_view_);
        }
        TextView tv_text1 = (TextView) ViewHelper.findChildView(item_view_, ViewIds.tv_text);
        ImageView iv_monitor_1 = (ImageView) ViewHelper.findChildView(item_view_, ViewIds.iv_image);
        View iv_edit_1 = ViewHelper.findChildView(item_view_, ViewIds.iv_delete);

        // Type 1 shows the text, type 2 shows an image thumbnail, and type 0 leaves the row as it
        // is.
        switch (watermarkItem0.getType()) {
            case 0:
                break;
            case 1:   // 文字
                tv_text1.setText(watermarkItem0.getText());
                tv_text1.setVisibility(View.VISIBLE);
                iv_monitor_1.setVisibility(View.GONE);
                break;
            case 2:   // 图片
            {
                int iconSize = getResources().getDimensionPixelSize(LayoutIds3.icon_size);
                tv_text1.setVisibility(View.GONE);
                iv_monitor_1.setVisibility(View.VISIBLE);
                // The thumbnail is loaded as a square of the icon_size dimension.
                ImageLoader.load(watermarkItem0.getImagePath(), iv_monitor_1, new ImageLoader.ImageSize(iconSize, iconSize));
                break;
            }
        }

        // The iv_delete child opens the removal prompt, and a click anywhere else on the row opens
        // the editor.
        iv_edit_1.setOnClickListener(v -> confirmRemoveItem(watermarkItem0));
        item_view_.setOnClickListener(v -> editItem(watermarkItem0));
        watermarkItem0.setView(item_view_);
    }

    public final void editItem(OverlayItem watermarkItem0) {
        // Same prerequisites as the script builders; when any is missing the editor silently does
        // not open.
        if (mediaInfo == null) {
            return;
        }
        if (mediaInfo.getVideoStreams().size() <= 0) {
            return;
        }
        if (surfaceWidth <= 0 || surfaceHeight <= 0) {
            return;
        }
        overlayDialog.setItem(watermarkItem0);
        overlayDialog.show();
    }

    @Override
    public void executeScript() {
        // Runs only when media info with a video stream and a known surface size are present and
        // the activity is not finished.
        if (mediaInfo != null && mediaInfo.getVideoStreams().size() > 0 && !isFinished
                && surfaceWidth > 0 && surfaceHeight > 0) {
            // With three or more items, warnOnce runs before the script is built.
            if (watermarkItems.size() >= 3) {
                warnOnce();
            }
            String template_ = StorageHelper.getScript("add_watermark_script_1");
            // Template 1 takes the video path and the filter chain; the text is encoded with
            // ScriptEncoder before the asynchronous run.
            StringBuilder sb = new StringBuilder(StringUtils.format(template_, videoPath, buildFilterScript()));
            FfmpegExecutor.executeAsync(ScriptEncoder.encrypt(sb.toString()), this);
        }
    }

    /**
     * Returns an empty string when a prerequisite is missing or the list is empty; otherwise each
     * item reads the previous item's output label. Example with two items: item 0 reads "[in]" and
     * writes label 0, item 1 reads label 0 and writes label 1.
     */
    public final String buildFilterScript() {
        if (mediaInfo == null || mediaInfo.getVideoStreams().size() <= 0
                || surfaceWidth <= 0 || surfaceHeight <= 0
                || watermarkItems.size() <= 0) {
            return "";
        }
        String template_1 = StorageHelper.getScript("add_watermark_script_2");
        String template_8 = StorageHelper.getScript("add_watermark_script_8");

        StringBuilder subCommandBuffer = new StringBuilder();

        String before_out_name = "[in]";
        for (int i = 0; i < watermarkItems.size(); i++) {

            WatermarkItem watermarkItem = (WatermarkItem) watermarkItems.get(i);
            // The output label for each index comes from template 8.
            String after_out_name = StringUtils.format(template_8, i);
            switch (watermarkItem.getType()) {
                case 0:
                    break;

                case 1:
                    subCommandBuffer.append(buildTextFilter(watermarkItem, i, before_out_name, after_out_name));
                    break;

                case 2:
                    subCommandBuffer.append(buildImageFilter(watermarkItem, i, before_out_name, after_out_name));
                    break;
            }

            // The label advances for every item, including type 0 items that add no filter text.
            before_out_name = after_out_name;
        }

        // Cuts everything from the last '[' to the end of the buffer, which drops the final step's
        // trailing output label when labels are bracketed like "[in]".
        subCommandBuffer.delete(subCommandBuffer.lastIndexOf("["), subCommandBuffer.length());

        String command = StringUtils.format(template_1, subCommandBuffer.toString());

        return command;
    }

    public final String buildTextFilter(WatermarkItem watermarkItem,
                                        int index,
                                        String curr_in_video_name,
                                        String curr_out_video_name) {
        // Builds two filter steps for a text item: one renders the text into an output label, the
        // other places that label over the input at offsets cx, cy within the enabled time window.
        MediaInfo.VideoStream videoStream = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);

        String template_3 = StorageHelper.getScript("add_watermark_script_3");
        String template_4 = StorageHelper.getScript("add_watermark_script_4");
        String template_5 = StorageHelper.getScript("add_watermark_script_5");
        String template_6 = StorageHelper.getScript("add_watermark_script_6");
        String template_9 = StorageHelper.getScript("add_watermark_script_9");
        String template_11 = StorageHelper.getScript("add_watermark_script_11");
        String template_12 = StorageHelper.getScript("add_watermark_script_12");
        String template_14 = StorageHelper.getScript("add_watermark_script_14");

        // 文字内容写入缓存文件
        String font_path = getCacheDir().getAbsolutePath();
        // Each item writes its text to a cache file named by its list index; deleting first keeps
        // old content from the previous run out of the file.
        File fp_txt = new File(font_path + "/" + index + ".txt");
        if (fp_txt.exists()) {
            fp_txt.delete();
        }
        if (!fp_txt.getParentFile().exists()) {
            fp_txt.getParentFile().mkdirs();
        }

        StringBuilder character = new StringBuilder(watermarkItem.getText());
        FileUtils.writeString(character.toString(), fp_txt);

        double startSeconds = watermarkItem.getStartTime();
        double endSeconds = watermarkItem.getEndTime();

        // Clamps the time window: a negative start becomes 0, an end at or below 0 means the full
        // duration, and a start past the end makes the window a single point. Example: start 5,
        // end 0, duration 30 gives 5..30; start 12, end 8 gives 12..12.
        if (startSeconds < 0) {
            startSeconds = 0;
        }
        if (endSeconds <= 0) {
            endSeconds = mediaInfo.getDuration();
        }
        if (startSeconds > endSeconds) {
            endSeconds = startSeconds;
        }

        // The same enable clause is appended to several parts below, so all of them share one
        // window.
        String enable = StringUtils.format(template_14, startSeconds, endSeconds);

        int width = videoStream.getWidth();
        int height = videoStream.getHeight();

        // The stored coordinates are used unless an alignment code replaces them with a string
        // expression. Horizontal 0 is random, 2 centred, 3 left, 4 right; vertical uses 0, 2, 5
        // and 6 the same way. Example: width 1920 with code 2 gives "960-tw/2".
        String x = "" + watermarkItem.getX();
        String y = "" + watermarkItem.getY();

        switch (watermarkItem.getHorizontalAlign()) {
            case 0:
                x = (int) (Math.random() * width) + "-tw/2";
                break;
            case 2:
                x = width / 2 + "-tw/2";
                break;
            case 3:
                x = "0";
                break;
            case 4:
                x = width + "-tw";
                break;
        }

        switch (watermarkItem.getVerticalAlign()) {
            case 0:
                y = (int) (Math.random() * height) + "-th/2";
                break;
            case 2:
                y = height / 2 + "-th/2";
                break;
            case 5:
                y = "0";
                break;
            case 6:
                y = height + "-th";
                break;
        }

        StringBuilder subCommandBuffer = new StringBuilder();
        // 字体文件参数：
        if (StringUtils.isNotEmpty(watermarkItem.getFontPath())) subCommandBuffer.append(StringUtils.format(template_4, watermarkItem.getFontPath()));

        // The template receives the opacity, not the transparency; for example 0.3 gives 0.7.
        if (watermarkItem.getTransparency() > 0) {
            subCommandBuffer.append(StringUtils.format(template_12, 1 - watermarkItem.getTransparency()));
        }
        if (StringUtils.isNotEmpty(watermarkItem.getBorderColor())) {
            // The border clause gets a fixed width of 1 and the item's colour.
            subCommandBuffer.append(StringUtils.format(template_5, 1, watermarkItem.getBorderColor()));
        }
        if (StringUtils.isNotEmpty(watermarkItem.getBackgroundColor())) {
            subCommandBuffer.append(StringUtils.format(template_6, watermarkItem.getBackgroundColor()));
        }

        // 显示时间段参数：
        subCommandBuffer.append(enable);

        int cx = 0;
        int cy = 0;
        // For a rotated item, the video size is rotated by the same angle, and cx, cy become half
        // the difference, so a larger rotated box gives negative offsets. Degrees become radians,
        // for example 90 gives about 1.5708.
        if (watermarkItem.getRotation() != 0) {
            ImageLoader.ImageSize rotatedSize = RotationSizeCalculator.calculate(
                    videoStream.getWidth(),
                    videoStream.getHeight(),
                    watermarkItem.getRotation());
            cx = (videoStream.getWidth() - rotatedSize.getWidth()) / 2;
            cy = (videoStream.getHeight() - rotatedSize.getHeight()) / 2;
            double sp = watermarkItem.getRotation() * Math.PI / 180;
            subCommandBuffer.append(StringUtils.format(template_9, sp, sp, sp));
            subCommandBuffer.append(enable);
        }


        // The first step gets the frame size, the text file path, the position, the size and
        // colour, the optional clauses and the output label.
        String simpleTextVideoFilterCommand = StringUtils.format(template_3,
                videoStream.getWidth(), videoStream.getHeight(), fp_txt.getAbsolutePath(), x, y,
                watermarkItem.getFontSize(), watermarkItem.getTextColor(),
                subCommandBuffer.toString(), curr_out_video_name);

        // The second step reads the input and output labels joined together and ends with the
        // enable clause plus the output label.
        String simpleXVideoFilterCommand = StringUtils.format(template_11,
                curr_in_video_name + curr_out_video_name, cx, cy, enable + curr_out_video_name);

        StringBuilder sb = new StringBuilder();
        sb.append(simpleTextVideoFilterCommand).append(simpleXVideoFilterCommand);

        return sb.toString();
    }

    public final String buildImageFilter(WatermarkItem watermarkItem,
                                         int index,
                                         String curr_in_video_name,
                                         String curr_out_video_name) {
        // Builds one step that loads the image with its optional rotation and opacity clauses,
        // then a second that overlays it at x, y. The local template names do not match the script
        // keys they load.
        MediaInfo.VideoStream videoStream = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);

        String template_3 = StorageHelper.getScript("add_watermark_script_7");
        String template_4 = StorageHelper.getScript("add_watermark_script_9");
        String template_5 = StorageHelper.getScript("add_watermark_script_10");
        String template_6 = StorageHelper.getScript("add_watermark_script_11");
        String template_9 = StorageHelper.getScript("add_watermark_script_14");

        double startSeconds = watermarkItem.getStartTime();
        double endSeconds = watermarkItem.getEndTime();

        if (startSeconds < 0) {
            startSeconds = 0;
        }
        if (endSeconds <= 0) {
            endSeconds = mediaInfo.getDuration();
        }
        if (startSeconds > endSeconds) {
            endSeconds = startSeconds;
        }
        String enable = StringUtils.format(template_9, startSeconds, endSeconds);

        int rotation = watermarkItem.getRotation();
        double sp = watermarkItem.getRotation() * Math.PI / 180;

        // 读取图片尺寸
        int imageWidth = 0;
        int imageHeight;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(watermarkItem.getImagePath(), options);
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;
        } catch (Exception e) {
            e.printStackTrace();
            imageHeight = 0;
        }

        // Placement uses the image's bounding box after rotation, so a rotated image still fits
        // inside the frame when aligned.
        ImageLoader.ImageSize rotatedSize = RotationSizeCalculator.calculate(imageWidth, imageHeight, rotation);
        int overlayWidth = rotatedSize.getWidth();
        int overlayHeight = rotatedSize.getHeight();

        int x = watermarkItem.getX();
        int y = watermarkItem.getY();
        // Free space left beside and below the overlay. Example: a 1920x1080 video and a 400x200
        // overlay give centred x 760, y 440, and a right-aligned x of 1520.
        int spaceWidth = videoStream.getWidth() - overlayWidth;
        int spaceHeight = videoStream.getHeight() - overlayHeight;

        switch (watermarkItem.getHorizontalAlign()) {
            case 0:
                x = (int) (Math.random() * spaceWidth);
                break;

            case 2:
                x = spaceWidth / 2;
                break;

            case 3:
                x = 0;
                break;

            case 4:
                x = spaceWidth;
                break;
        }

        switch (watermarkItem.getVerticalAlign()) {
            case 0:
                y = (int) (Math.random() * spaceHeight);
                break;

            case 2:
                y = spaceHeight / 2;
                break;

            case 5:
                y = 0;
                break;

            case 6:
                y = spaceHeight;
                break;
        }

        StringBuilder subCommandBuffer = new StringBuilder();

        // The rotation and opacity clauses are added only when they apply, and each one is
        // followed by the enable clause.
        if (sp != 0) {
            subCommandBuffer.append(StringUtils.format(template_4, sp, sp, sp));
            subCommandBuffer.append(enable);
        }

        if (watermarkItem.getTransparency() > 0) {
            subCommandBuffer.append(StringUtils.format(template_5, 1 - watermarkItem.getTransparency()));
            subCommandBuffer.append(enable);
        }

        StringBuilder sb = new StringBuilder(StringUtils.format(template_3,
                watermarkItem.getImagePath(), subCommandBuffer.toString(), curr_out_video_name));

        sb.append(StringUtils.format(template_6,
                curr_in_video_name + curr_out_video_name, x, y, enable + curr_out_video_name));

        return sb.toString();
    }

    private boolean checkMaxCount(int maxMarkCount) {
        // Returns true while the list is below the given cap. Example: with a cap of 1 and one
        // item, it returns false and shows a toast.
        if (watermarkItems.size() < maxMarkCount) {
            return true;
        }
        // The message naming both caps is shown only to non-VIP users when the app's debug flag is
        // set; everyone else sees the plain limit message.
        if (!isVip() && getApp().isDebug()) {
            toastError(getString(StringRes.watermark_count_limit_vip, maxWatermarkCount, maxVipWatermarkCount));
        } else {
            toastError(getString(StringRes.watermark_count_limit, maxWatermarkCount));
        }
        return false;
    }

    private void startAddWatermark() {
        // Passing cap + 1 lets a list that is exactly at the cap start processing, while adding
        // more stays blocked at the cap.
        if (!checkMaxCount(maxWatermarkCount + 1)) {
            return;
        }

        if (watermarkItems.size() <= 0) {
            toastError(StringRes.no_watermark);
            return;
        }

        // The checks run in order: a non-empty list, then login when the ad config is missing,
        // then the VIP feature, then the score. Each failure shows its own prompt and stops.
        if (app.isAdConfigMissing()) {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }

        if (!hasFeatureAuth("add_watermark_vip")) {
            alertNeedVip();
            return;
        }

        if (scoreNotEnough("add_watermark_score")) {
            if (app.isAdConfigMissing()) {
                alertNeedLogin();
            } else {
                alertNeedScore("add_watermark_score");
            }
            return;
        }

        // Playback stops before the background run and again after it ends, and the progress
        // dialog closes once addWatermark returns.
        showProgressDialog();
        showInterstitial();

        stopPlayback();
        ThreadUtils.runInBackground(() -> {
            addWatermark();
            stopPlayback();
            hideProgressDialog();
        });
    }

    /**
     * 添加水印操作
     */
    private void addWatermark() {
        // Renders all items into a temporary file, copies it to the output location, then records
        // the export and charges the score only when the copy succeeds.
        BaseAppCompatActivity.checkPoint(getApp(), "point_0072");
        String template_13 = StorageHelper.getScript("add_watermark_script_13");
        // File suffix taken from the localized title, lower-cased with spaces turned into
        // underscores; for example "Add Watermark" becomes "add_watermark".
        String type_desc = getString(StringRes.add_watermark).replace(" ", "_").toLowerCase().trim();

        File in_video_file = new File(videoPath);
        File out_video_file = StorageHelper.createTempFile(getApp(), in_video_file, "_" + type_desc, null);
        double duration = mediaInfo.getDuration();
        String duration_hhmmss = DurationFormatter.format(duration);
        // Template 13 takes the source path, the filter chain, the formatted duration and the
        // temporary output path.
        String ffmpeg_command = StringUtils.format(
                template_13,
                videoPath,
                buildFilterScript(),
                duration_hhmmss,
                out_video_file.getAbsolutePath()
        );
        // This call is synchronous, so the background thread waits here until processing ends.
        boolean success = FfmpegExecutor.execute(BaseAppCompatActivity.encryptCmd(ffmpeg_command), new OnProcessingListener() {
            @Override
            public void onProcessUpdated(String id, double current_time_seconds) {
                // Progress percent is clamped to 0..100. Example: at 10 s of a 40 s video the
                // dialog shows "25.00%".
                double p = 100 * current_time_seconds / duration;
                if (p > 100) {
                    p = 100;
                }
                if (p < 0) {
                    p = 0;
                }
                VKWatermarkAddActivity.this.showProgressDialog(VKWatermarkAddActivity.this.getString(StringRes.processing_progress, StringUtils.format("%.2f%%", p)));
            }

            @Override
            public void onProcessBegin(String id) {
                // do nothing
            }

            @Override
            public void onProcessEnd(String id, boolean success, String message) {
                // do nothing
            }

            @Override
            public boolean wantToStop(String id) {
                // Returning false means the run is never cancelled from here.
                return false;
            }
        });

        File out_video_file_copy = null;
        // The copy runs only after a successful run; if the copy fails, both the temporary file
        // and the partial copy are deleted.
        if (success) {
            out_video_file_copy = StorageHelper.createOutputFile(getApp(), in_video_file.getName(), "_" + type_desc, null);
            success = FileUtils.copyFile(out_video_file, out_video_file_copy);
            if (!success) {
                if (out_video_file.exists()) {
                    out_video_file.delete();
                }
                if (out_video_file_copy.exists()) {
                    out_video_file_copy.delete();
                }
            }
        }
        if (success) {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0073");
            ExportRecord record = new ExportRecord();
            // Export type 22 is stored with the copied file and the current time; the score is
            // deducted only on this path.
            record.setType(22);
            record.setFile(out_video_file_copy);
            record.setCreateTime(System.currentTimeMillis());
            presenter.saveRecord(record);

            asyncDeductFeatureScore("add_watermark_score", getString(StringRes.add_watermark));
            toastSnackAction(getContentRootView(), getString(StringRes.process_success), getString(StringRes.go_back),
                    v -> finish());
        } else {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0074");
            // On failure, confirming the alert restarts playback.
            alert(StringRes.tip, StringRes.process_failed, StringRes.ok, (di, w) -> resetPlayback());
        }

        // The temporary file is always deleted; on success the copy already holds the result.
        if (out_video_file.exists()) {
            out_video_file.delete();
        }
    }
}
