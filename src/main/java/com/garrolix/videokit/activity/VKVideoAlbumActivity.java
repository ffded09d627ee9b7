/*
 * Builds a photo slideshow video from the images the user picks, with an optional background audio
 * track. Picked images go into `items`, which the three-column grid adapter shows and lets the
 * user drag to reorder. A picked audio file goes to the presenter's media-info loader, and its
 * callback sets `musicPath` and `musicDuration`. `startProcessing` checks the input and the login,
 * feature and score gates, then calls `buildScript` on a background thread to assemble a script
 * from stored templates. A preview writes that script to a cache file and opens the player; an
 * export passes it to `renderVideo`, which runs ffmpeg into a temp file, copies the result out and
 * saves a record. `pickMode` holds which kind of pick is pending, so `onFilePickResult` can route
 * the result.
 */
package com.garrolix.videokit.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolix.libs.android.common.widgets.IconTextView;
import com.garrolix.media.activity.XgmPlayerActivity;
import com.garrolix.media.listeners.OnProcessingListener;
import com.garrolix.libs.android.common.adapter.CommonRecycleViewAdapter;
import com.garrolix.videokit.utils.RecycleViewDragSortCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import unnamed.AccountManager;
import unnamed.ActivityListener;
import unnamed.AudioMixLoader;
import unnamed.DurationFormatter;
import unnamed.ExportRecord;
import unnamed.FfmpegExecutor;
import unnamed.FileUtils;
import unnamed.HistoryManager;
import unnamed.ItemListListener;
import unnamed.LayoutRes;
import unnamed.Logger;
import unnamed.MediaInfo;
import unnamed.MenuRes;
import unnamed.ScriptItem;
import unnamed.StorageHelper;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.ViewHelper;
import unnamed.ViewIds;

public class VKVideoAlbumActivity extends BaseAppCompatActivity
        implements ActivityListener, ItemListListener
{
    public static final Logger LOGGER = Logger.getLogger(VKVideoAlbumActivity.class);

    // views
    public ViewGroup bannerContainer = null;
    public EditText widthInput = null;
    public EditText heightInput = null;
    public TextView fileNameText = null;
    public IconTextView pickFileView = null;

    public AppCompatCheckBox customSizeCheckBox = null;
    public TextView durationLabel = null;
    public EditText durationInput = null;
    public EditText intervalInput = null;

    public View previewButton = null;
    public View exportButton = null;
    public RecyclerView photoList = null;
    public CommonRecycleViewAdapter photoAdapter = null;

    /**
     * Passed to the adapter in `onActivityCreated`; `addPickedImages` appends to it and then
     * notifies the adapter so the grid refreshes.
     */
    public List<ScriptItem> items = new ArrayList<>();
    public HistoryManager presenter = null;

    /**
     * Each `pickMorePhotos` call sets this again: 15 for non-VIP users, and -1 (no limit) for VIP
     * users.
     */
    public int maxPhotoCount = 15;
    /**
     * Set just before `pickFiles`, and reset to 0 after every pick result, so an old mode cannot
     * route a later result.
     */
    public int pickMode = 0; // 0:不选择文件 1:选择图片 2:选择背景音乐

    public String musicPath = null;
    /**
     * Stays 0 until `onMediaInfoLoaded` accepts a track; `buildScript` compares against it and
     * `renderVideo` adds the extra audio option only when it is above 0.
     */
    public double musicDuration = 0;

    /**
     * Each `buildScript` call recomputes this; it then sets the preview length, the render
     * duration argument and the progress percentage.
     */
    public double totalDuration = 0;

    /**
     * Seeds the random choice of effects. A preview draws a new seed, while an export reuses the
     * current one, so an export keeps the effect sequence of the last preview.
     */
    public long randomSeed = new Random().nextLong();

    /**
     * Lets the adapter read the list it binds from.
     */
    public static List<ScriptItem> getItems(VKVideoAlbumActivity activity)
    {
        return activity.items;
    }

    /**
     * Lets the adapter start the remove confirmation for a tapped photo.
     */
    public static void requestRemoveItem(VKVideoAlbumActivity activity, int position)
    {
        activity.confirmRemoveItem(position);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Keeps the screen on while the page is open, so a long render is not interrupted by
        // screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutRes.vk__activity_video_album);
        initToolbar();
        setTitle(StringRes.video_album);

        // 绑定页面控件
        bannerContainer = getView(ViewIds.banner_container);
        photoList = getView(ViewIds.photo_list);
        widthInput = getView(ViewIds.width_input);
        heightInput = getView(ViewIds.height_input);
        fileNameText = getView(ViewIds.file_name);
        pickFileView = getView(ViewIds.pick_file);
        customSizeCheckBox = getView(ViewIds.custom_size_checkbox);
        durationLabel = getView(ViewIds.duration_label);
        durationInput = getView(ViewIds.duration_input);
        intervalInput = getView(ViewIds.interval_input);
        previewButton = getView(ViewIds.preview_button);
        exportButton = getView(ViewIds.export_button);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Photos are shown in a grid of three columns.
        photoList.setLayoutManager(new GridLayoutManager(this, 3));
        photoAdapter = new VideoAlbumAdapter(VKVideoAlbumActivity.this,
                LayoutRes.vk__item_ve__photo_draggable);
        photoList.setAdapter(photoAdapter);
        photoAdapter.setItems2(items);

        // Dragging reorders the adapter's items, and `buildScript` reads the photo order from
        // `photoAdapter.getItems()`, so the reorder shows up in the video.
        ItemTouchHelper.Callback callback = new RecycleViewDragSortCallback(photoAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(photoList);

        // The presenter delivers its results, such as `onMediaInfoLoaded`, back to this activity
        // through its listener interfaces.
        presenter = new AudioMixLoader(getApp(), this);

        // 监听清除背景音乐按钮
        pickFileView.setOnClickListener(v -> onClearMusicClick(v));
        // 监听选择背景音乐文件按钮
        fileNameText.setOnClickListener(v -> onPickMusicClick(v));
        // 监听预览按钮
        previewButton.setOnClickListener(v -> startProcessing(true));
        // 监听导出按钮
        exportButton.setOnClickListener(v -> {
            runOnVersionSafeUiThread(() -> {
                startProcessing(false);
            });
        });

        // 勾选状态变化时刷新界面
        customSizeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Toggling the checkbox shows or hides the duration label and input through
            // `refreshMusicViews`.
            refreshMusicViews();
        });

        // Opens the image picker as soon as the page is created, then sets the initial visibility
        // of the music and duration views.
        pickMorePhotos();
        refreshMusicViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(MenuRes.vk__menu_video_album, menu);
        for (int i = 0; i < menu.size(); i++)
        {
            MenuItem mi = menu.getItem(i);
            // 对于有ActionView的Item，没有CallBack回调，需要自己写代码触发
            View actionView = mi.getActionView();
            if (actionView != null)
            {
                actionView.setOnClickListener(v -> onOptionsItemSelected(mi));
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();

        if (itemId == ViewIds.pick)
        {
            pickMorePhotos();
        }
        // The pick item is handled here and still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The banner is shown two seconds after every resume, not only the first.
        bannerContainer.postDelayed(() -> showBanner(bannerContainer), 2000);
    }

    public final void onClearMusicClick(View v)
    {
        alert(StringRes.tips, StringRes.confirm_delete, StringRes.ok, (dialog, which) -> {
            musicPath = null;
            refreshMusicViews();
        }, StringRes.cancel);
    }

    public final void confirmRemoveItem(int targetPosition)
    {
        alert(StringRes.tips, StringRes.confirm_delete, StringRes.ok, (dialog, which) -> {
            // The position comes from the moment the adapter bound the tapped cell.
            photoAdapter.getItems().remove(targetPosition);
            photoAdapter.notifyItemRemoved(targetPosition);
        }, StringRes.cancel);
    }

    /**
     * Hides the views first and shows them only when the condition holds. The clear view appears
     * only when a music path is set, and the duration fields only while the custom checkbox is
     * ticked.
     */
    private void refreshMusicViews()
    {
        pickFileView.setVisibility(View.GONE);
        if (StringUtils.isNotEmpty(musicPath))
        {
            pickFileView.setVisibility(View.VISIBLE);
            fileNameText.setText(new File(musicPath).getName());
        }

        durationLabel.setVisibility(View.GONE);
        durationInput.setVisibility(View.GONE);
        if (customSizeCheckBox.isChecked())
        {
            durationLabel.setVisibility(View.VISIBLE);
            durationInput.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the inputs and gates, then builds the script off the UI thread. With `isPreview` true
     * it opens the player on a cache file; otherwise it renders and exports the video.
     */
    public final void startProcessing(boolean isPreview)
    {
        // The default of 0 given to the parse helpers is rejected by the size and interval checks
        // below.
        Integer defaultInt = 0;
        Double defaultDouble = 0.0;
        // 判断参数是否有错误
        if (items.size() <= 0)
        {
            toastError(StringRes.no_photos_selected);
            return;
        }

        int width = ViewHelper.parseIntOrDefault(widthInput, defaultInt);
        int height = ViewHelper.parseIntOrDefault(heightInput, defaultInt);
        double interval = ViewHelper.parseDoubleOrDefault(intervalInput, defaultDouble);
        double duration = ViewHelper.parseDoubleOrDefault(durationInput, defaultDouble);
        boolean customSize = customSizeCheckBox.isChecked();

        if (width <= 0 || height <= 0)
        {
            toastError(StringRes.invalid_size);
            return;
        }

        if (interval <= 0)
        {
            toastError(StringRes.invalid_interval);
            return;
        }

        // The transition duration is needed only when the custom checkbox is ticked; otherwise
        // `buildScript` treats it as 0.
        if (customSize && duration <= 0)
        {
            toastError(StringRes.invalid_duration);
            return;
        }

        // The duration is capped at the interval. With interval 3, a duration of 5 becomes 3 and a
        // duration of 1 stays 1.
        final double showDuration = duration > interval ? interval : duration;

        if (app.isAdConfigMissing()) // 游客用户，跳转登录页面
        {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }
        // A preview skips the feature check; only an export needs `video_album_vip`.
        if (!isPreview && !hasFeatureAuth("video_album_vip"))
        {
            alertNeedVip();
            return;
        }
        // The score check applies to both preview and export; the score is deducted only after a
        // successful export.
        if (scoreNotEnough("video_album_score"))
        {
            if (app.isAdConfigMissing())
            {
                alertNeedLogin();
            }
            else
            {
                alertNeedScore("video_album_score");
            }
            return;
        }

        if (isPreview)
        {
            // Only a preview draws a new seed, so the next export repeats this preview's effects.
            randomSeed = new Random().nextLong();
        }

        showProgressDialog();
        showInterstitial();

        // Builds the script and renders off the UI thread; the progress dialog is hidden after
        // either branch ends.
        ThreadUtils.runInBackground(() -> {
            String script = buildScript(width, height, interval, customSize, showDuration, musicPath);
            if (isPreview)
            {
                String dstFileName = getString(StringRes.vk__preview_video_album);
                // Wraps the built script in a template that also takes `totalDuration`, which
                // `buildScript` has just set.
                script = StringUtils.format(StorageHelper.getScript("album_script_7"), script, totalDuration);
                FileUtils.writeText(script, new File("/sdcard/script.txt"));
                String encryptCmd = encryptCmd(script);
                // The name is stamped to the second, so each preview usually gets its own file
                // under the cache `scripts` folder.
                File workFile = new File(getCacheDir().getAbsolutePath() + "/scripts/"
                        + StringUtils.formatDate(new Date(), "yyyyMMddHHmmss") + ".stxt");
                FileUtils.writeText(encryptCmd, workFile);

                // The player gets the same total length that the script was built for.
                XgmPlayerActivity.startPlayFileAt(this, workFile, dstFileName, totalDuration);
            }
            else
            {
                renderVideo(script, musicPath);
            }
            hideProgressDialog();
        });
    }

    /**
     * Fills the render command template, runs it with ffmpeg into a unique temp file and reports
     * progress as a percentage of `totalDuration`. On success it copies the temp file to an export
     * file, saves an `ExportRecord` and deducts the score; on any failure it shows an alert.
     */
    public final void renderVideo(String script, String musicPath)
    {
        BaseAppCompatActivity.checkPoint(getApp(), "point_0075");

        String cmdTemplate = StorageHelper.getScript("album_script_9");
        String exportFileTitle = getString(StringRes.video_album);
        // Turns the localized title into a file-name stem, for example "Video Album" becomes
        // "video_album".
        String exportFileTitle2 = exportFileTitle.replace(" ", "_").toLowerCase().trim();

        String copyTo = StorageHelper.getScript("album_script_11");
        // The extra audio option is appended only when a track was loaded with a positive
        // duration.
        if (StringUtils.isNotEmpty(this.musicPath) && musicDuration > 0)
        {
            copyTo += " " + StorageHelper.getScript("album_script_12");
        }

        File workFile = new File(getCacheDir().getAbsolutePath() + "/" + exportFileTitle2 + ".mp4");
        // The temp output path is derived from `workFile` through `buildUniqueFile`; `workFile`
        // itself supplies only the name for the export file.
        File tempFile = StorageHelper.buildUniqueFile(getApp(), workFile, null, null);
        // Arguments in template order: music path, audio options, formatted total duration, temp
        // output path, then the built script.
        cmdTemplate = StringUtils.format(cmdTemplate, musicPath, copyTo,
                DurationFormatter.format(totalDuration), tempFile.getAbsolutePath(), script);

        // Effectively final copies so the anonymous listener can read them.
        String finalCmdTemplate = cmdTemplate;
        double finalTotalDuration = totalDuration;
        boolean ok = FfmpegExecutor.execute(encryptCmd(finalCmdTemplate), new OnProcessingListener()
        {
            @Override
            public void onProcessBegin(String commandId)
            {

            }

            @Override
            public void onProcessEnd(String commandId, boolean ok, String cmd)
            {

            }

            @Override
            public void onProcessUpdated(String commandId, double progress)
            {
                // Turns `progress` into a percentage of the total length, kept between 0 and 100.
                // For example, progress 12.5 with a total of 50 gives 25%, and 60 with a total of
                // 50 gives 100%.
                double progressVal = progress * 100 / finalTotalDuration;
                if (progressVal > 100)
                {
                    progressVal = 100;
                }
                if (progressVal < 0)
                {
                    progressVal = 0;
                }

                showProgressDialog(getString(StringRes.processing_progress,
                        StringUtils.format("%.2f%%", progressVal)));
            }

            @Override
            public boolean wantToStop(String commandId)
            {
                // The render is never asked to stop early.
                return false;
            }
        });

        File expFile = null;
        if (ok)
        {
            // The export file is named from `workFile`'s name plus an underscore and the title
            // stem.
            expFile = StorageHelper.buildExportFile(getApp(), workFile.getName(), "_" + exportFileTitle2, null);
            ok = FileUtils.copyFile(tempFile, expFile);
            // If the copy fails, both the temp file and any partial export file are deleted.
            if (!ok)
            {
                if (tempFile.exists())
                {
                    tempFile.delete();
                }
                if (expFile.exists())
                {
                    expFile.delete();
                }
            }
        }

        if (ok)
        {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0076");

            // save
            ExportRecord exportRecord = new ExportRecord();
            exportRecord.setType(23);
            exportRecord.setFile(expFile);
            exportRecord.setCreateTime(System.currentTimeMillis());
            // The record is saved before the score is deducted, and both happen only after a
            // successful copy.
            presenter.addRecord(exportRecord);

            // deduct score
            asyncDeductFeatureScore("video_album_score", getString(StringRes.video_album));

            String message = getString(StringRes.export_success);
            // The snackbar's action closes this activity.
            toastSnackAction(getContentRootView(),
                    message, getString(StringRes.finish_action), v -> finish());
        }
        else
        {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0077");

            alert(StringRes.tips, StringRes.export_failed, StringRes.ok, (dialog, which) -> {

            });
        }

        // The temp file is deleted whatever the outcome; only the exported copy remains.
        if (tempFile.exists())
        {
            tempFile.delete();
        }
    }

    /**
     * Appends a background segment, then one clip and one effect segment per photo, cycling
     * through the photos. It stops once every photo was used and, if music is set, the total
     * length exceeds the music length. It also sets `totalDuration` as a side effect.
     */
    public final String buildScript(int width, int height, double interval, boolean customSize, double duration, String musicPath)
    {
        // Without the custom checkbox, the transition duration is 0.
        duration = customSize ? duration : 0;

        // Seeding with `randomSeed` gives the same effect order for the same seed.
        Random r = new Random(randomSeed);
        // 图片标签模板：album_script_1
        String photoTemplate = StorageHelper.getScript("album_script_1");
        StorageHelper.getScript("album_script_2");
        // 背景模板：album_script_6
        String bgEffTemp = StorageHelper.getScript("album_script_6");
        // 图片模板：album_script_3
        String effTemplate = StorageHelper.getScript("album_script_3");
        // 图片特效模板：album_script_10
        String mergeScript = StorageHelper.getScript("album_script_10");
        // 背景音乐模板：album_script_8
        String pantialScript = StorageHelper.getScript("album_script_8");

        // 特效列表：album_script_efs
        String effsStr = StorageHelper.getScript("album_script_efs");
        // The list is split on commas, and each photo segment takes one entry at random.
        String[] effConfigs = effsStr.split(",");

        List<ScriptItem> items = photoAdapter.getItems();

        StringBuilder script = new StringBuilder();
        // 首先是背景
        script.append(StringUtils.format(bgEffTemp, width, height));

        totalDuration = 0;
        int i = 0;
        boolean needPlayMusic = StringUtils.isNotEmpty(musicPath);
        while (true)
        {
            // Wraps around the list: with three photos, step i=4 reuses photo index 1.
            int index = i % items.size();
            ScriptItem item = items.get(index);
            if (item.getType() == 1)
            {
                // 单片段脚本
                String picTag = StringUtils.format(photoTemplate, i);
                // Each clip lasts interval + 2 × duration + 1; interval 3 and duration 0.5 give 5.
                // Its effect segment starts at i × interval, so the third photo (i=2) with
                // interval 3 starts at 6.
                script.append(StringUtils.format(effTemplate,
                        item.getPath(), width, height,
                        interval + duration * 2 + 1, picTag));
                // 每个图片的特效
                script.append(StringUtils.format(mergeScript, picTag,
                        effConfigs[r.nextInt(effConfigs.length)],
                        duration, i * interval));
                // The total grows by one interval per photo; the transition duration is not added.
                totalDuration += interval;
                i++;
            }
            // Example: 4 photos, interval 3, music 20. After four photos the total is 12, so
            // photos repeat until seven are used and the total reaches 21, which is greater than
            // 20.
            if (i >= items.size() && (!needPlayMusic || totalDuration > musicDuration))
            {
                break;
            }
        }

        if (StringUtils.isNotEmpty(musicPath)
                && totalDuration < musicDuration)
        {
            // 如果音乐时长大于原视频总时长，强制使用音乐时长
            totalDuration = musicDuration;
        }

        String lastTag = "[bg]";
        int lastIndex = script.lastIndexOf(lastTag);
        // Overwrites the two characters that sit 4 to 2 places from the end of the script with
        // "out0", renaming the end of the last appended segment's label.
        script.replace(script.length() - 4, script.length() - 2, "out0");

        if (StringUtils.isNotEmpty(musicPath))
        {
            // The background audio template is appended only when a music path is set.
            script.append(StringUtils.format(pantialScript, musicPath));
        }

        // 删除最后一个字符
        script.deleteCharAt(script.length() - 1);

        return script.toString();
    }

    /**
     * Runs on a background thread. It reads only the bounds of each image and keeps the largest
     * width and the largest height separately, so 1920×1080 and 1080×1920 give 1920×1920. On the
     * UI thread it fills only those size fields that are blank or not positive, then appends one
     * item per path.
     */
    public final void addPickedImages(String[] pathList)
    {
        int optimalWidth = 0;
        int optimalHeight = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the bounds, not the pixels, so large photos are cheap to measure.
        options.inJustDecodeBounds = true;
        for (int i = 0; i < pathList.length; i++)
        {
            String path = pathList[i];
            try
            {
                // A file that fails to decode is skipped by the catch below and does not stop the
                // others.
                BitmapFactory.decodeFile(path, options);
                if (optimalWidth < options.outWidth)
                {
                    optimalWidth = options.outWidth;
                }
                if (optimalHeight < options.outHeight)
                {
                    optimalHeight = options.outHeight;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Effectively final copies for the UI-thread lambda.
        int optimalWidth2 = optimalWidth;
        int optimalHeight2 = optimalHeight;
        runOnSafeUiThread(() -> {
            Integer defaultInt = 0;
            int widthInt = ViewHelper.parseIntOrDefault(widthInput, defaultInt);
            int heightInt = ViewHelper.parseIntOrDefault(heightInput, defaultInt);

            if (widthInt <= 0)
            {
                widthInput.setText("" + optimalWidth2);
            }
            if (heightInt <= 0)
            {
                heightInput.setText("" + optimalHeight2);
            }

            for (int i = 0; i < pathList.length; i++)
            {
                String path = pathList[i];
                ScriptItem item = new ScriptItem();
                item.setPath(path);
                items.add(item);
            }
            // Refreshes the whole grid after a batch of photos is added.
            photoAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onFilePickResult(boolean ok, String[] pathList)
    {
        if (ok)
        {
            if (pickMode == 1) // 图片
            {
                // Images are measured on a background thread.
                ThreadUtils.runInBackground(() -> addPickedImages(pathList));
            }
            else if (pickMode == 2) // 背景音乐
            {
                // Only the first path is used; the result comes back through `onMediaInfoLoaded`.
                presenter.loadMediaInfo(pathList[0]);
            }
        }
        // Reset whether or not the pick succeeded.
        pickMode = 0;
    }

    public final void onPickMusicClick(View v)
    {
        pickMode = 2;
        // Picks a single audio file.
        pickFiles(FileUtils.AUDIO_TYPES, 1);
    }

    /**
     * VIP users may pick without limit. Others are limited to 15 photos in total and are asked
     * only for the free slots, so with 10 photos already chosen, up to 5 more can be picked.
     */
    public final void pickMorePhotos()
    {
        if (isVip())
        {
            maxPhotoCount = -1;
        }
        else
        {
            maxPhotoCount = 15;
        }

        if (maxPhotoCount == -1)
        {
            pickMode = 1;
            pickFiles(FileUtils.IMAGE_TYPES, maxPhotoCount);
        }
        else if (photoAdapter.getItemCount() < maxPhotoCount)
        {
            pickMode = 1;
            pickFiles(FileUtils.IMAGE_TYPES, maxPhotoCount - photoAdapter.getItemCount());
        }
        else
        {
            // A non-VIP user in a debug build sees the VIP upgrade hint; in every other case the
            // plain limit message is shown.
            if (!isVip() && getApp().isDebug())
            {
                toastError(getString(StringRes.photo_limit_vip_hint,
                        maxPhotoCount, getString(StringRes.vip_name)));
            }
            else
            {
                toastError(getString(StringRes.photo_limit_reached, maxPhotoCount));
            }
        }
    }

    @Override
    public void onItemsLoaded(List list)
    {

    }

    @Override
    public void onMediaInfoLoaded(MediaInfo mediaInfo)
    {
        // Rejects a null result, a non-positive duration or a track with no streams, and clears
        // any music previously chosen.
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getStreams().size() <= 0)
        {
            toastError(StringRes.audio_parse_failed);
            musicPath = null;
            musicDuration = 0;
            // The view refresh is posted to the UI thread.
            runOnSafeUiThread(this::refreshMusicViews);
        }
        else
        {
            musicPath = mediaInfo.getPath();
            musicDuration = mediaInfo.getDuration();
            runOnSafeUiThread(this::refreshMusicViews);
        }

    }

    @Override
    public void onItemsChanged(List list)
    {

    }

    @Override
    public void onItemsUpdated(List list)
    {

    }
}
