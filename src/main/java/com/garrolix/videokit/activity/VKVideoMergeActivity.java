/*
 * Screen for laying several video clips onto one output canvas over either a solid colour or a
 * chosen background file, previewing the mix and exporting it to a new video. The source path from
 * the intent is loaded first, and each loaded clip is appended to clipAdapter, whose list is the
 * single source of clip state. Split, reorder, edit and remove actions change that list and then
 * call resetPlayback to refresh the preview. The preview (executeScript) and the export
 * (exportMerge) both build their command text through buildFilterScript, which joins
 * buildHeaderScript and buildClipScript. A merge first passes the login, feature and score checks
 * in startMerge, then runs exportMerge on a background thread.
 */
package com.garrolix.videokit.activity;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.garrolix.libs.android.common.widgets.PinnedSectionListView;
import com.garrolix.media.activity.LibXgmPlayerActivity;
import com.garrolix.media.listeners.OnProcessingListener;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.ActivityListener;
import unnamed.AccountManager;
import unnamed.AnimIds;
import unnamed.AudioMixLoader;
import unnamed.BaseListAdapter2;
import unnamed.BaseListAdapter2.ListItem;
import unnamed.ColorFormatter;
import unnamed.ColorPickerDialog;
import unnamed.CustomSizeDialog;
import unnamed.DurationFormatter;
import unnamed.ExportRecord;
import unnamed.FfmpegExecutor;
import unnamed.FileUtils;
import unnamed.HistoryManager;
import unnamed.ItemEditDialog;
import unnamed.LayoutRes;
import unnamed.Logger;
import unnamed.MediaInfo;
import unnamed.MenuRes;
import unnamed.ScriptEncoder;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.StorageHelper;
import unnamed.ThreadUtils;
import unnamed.VideoItem;
import unnamed.ViewIds;

public class VKVideoMergeActivity extends LibXgmPlayerActivity implements ActivityListener
{
    /**
     * Logger shared by this screen.
     */
    public static final Logger LOG13 = Logger.getLogger(VKVideoMergeActivity.class);

    // 横幅广告
    public ViewGroup bannerViewTop = null;
    // 横幅广告
    public ViewGroup bannerViewBottom = null;
    // 区域广告
    public LinearLayout adView = null;
    /**
     * List of clips; it also carries the footer that holds the area ad and the empty-state view.
     */
    public PinnedSectionListView pinnedListView = null;
    // 背景模式
    public RadioGroup radioGroup = null;
    /**
     * Checking this option selects solid-colour mode in updateUi; it is also re-checked when
     * picking a background file is cancelled.
     */
    public RadioButton colorRadio = null;
    public RadioButton fileRadio = null;
    public TextView sizeTextView = null;
    public TextView radioButtonTextView = null;
    public View backgroundColorBlock = null;
    public View colorBlock = null;
    public View backgroundFileBlock = null;
    public View splitVerticallyButton = null;
    public View splitHorizontallyButton = null;
    public DrawerLayout drawerLayout = null;
    public View drawerLayoutContent = null;
    public View merge_btn = null;

    public ItemEditDialog itemEditDialog = null;

    public String filePath = null;
    public int surfaceWidth = 0;
    public int surfaceHeight = 0;
    /**
     * Letterboxed rectangle of the output frame inside the preview surface, recomputed by
     * updateCropRect.
     */
    public RectF pRectF = new RectF(0, 0, 0, 0);

    /**
     * Loads media files and saves export records; created once the views are bound.
     */
    public HistoryManager presenter = null;

    public BaseListAdapter2 clipAdapter = null;

    // 最大文件数
    public int fileCount = 2;
    // 输出宽度
    public int outputWidth = 0;
    // 输出高度
    public int outputHeight = 0;

    /**
     * Solid colour used behind the clips while mixMode is 2.
     */
    public int backgroundColor = Color.parseColor("#333333");

    /**
     * Path of the background media; while it is empty, buildHeaderScript falls back to mode 2.
     */
    public String backgroundFile = null;

    /**
     * 2 selects the colour-background template and 3 selects the background-file template in
     * buildHeaderScript.
     */
    public int mixMode = 2;

    /**
     * Set just before a background pick, so that onFilePickResult can tell that pick apart from a
     * clip pick.
     */
    public boolean isBackgroundFile = false;

    /**
     * Binds the views, rejects a missing source file, wires every listener and then starts loading
     * the source file.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Keeps the screen awake while the user previews or exports.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The layout is set before super runs, so that the parent class can find its views in it.
        setContentView(LayoutRes.activity_video_merge);
        super.onActivityCreated(savedInstanceState);

        initToolbar();

        setTitle(StringRes.video_merge);

        bannerViewTop = getView(ViewIds.banner_top);
        bannerViewBottom = getView(ViewIds.banner_bottom);
        pinnedListView = getView(ViewIds.list_view);

        radioButtonTextView = getView(ViewIds.tv_background_mode);
        radioGroup = getView(ViewIds.rg_background_mode);
        backgroundColorBlock = getView(ViewIds.ll_background_color);
        colorBlock = getView(ViewIds.v_background_color);
        backgroundFileBlock = getView(ViewIds.ll_background_file);
        colorRadio = getView(ViewIds.rb_color);
        fileRadio = getView(ViewIds.rb_file);
        sizeTextView = getView(ViewIds.tv_size);
        drawerLayoutContent = getView(ViewIds.btn_open_drawer);
        splitHorizontallyButton = getView(ViewIds.btn_split_horizontally);
        splitVerticallyButton = getView(ViewIds.btn_split_vertically);
        drawerLayout = getView(ViewIds.drawer_layout);
        merge_btn = getView(ViewIds.btn_merge);

        VKVideoMergeActivity mActivity = this;

        filePath = getIntent().getStringExtra("KVFP");

        // An empty extra or a path that does not exist ends the screen before any listener or
        // loader is set up.
        if (StringUtils.isEmpty(filePath) || !(new File(filePath).exists()))
        {
            toastError(StringRes.file_not_found);
            finish();
            return;
        }

        // Clicks are forwarded to the UI thread before startMerge runs its checks and dialogs.
        merge_btn.setOnClickListener(v ->
        {
            mActivity.runOnVersionSafeUiThread(() ->
            {
                mActivity.startMerge();
            });
        });

        // 列表底部广告
        adView = new LinearLayout(mActivity);
        // Fills the width and wraps the height (-1 and -2), as list-row layout params require for
        // a footer view.
        adView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        adView.setOrientation(LinearLayout.VERTICAL);
        // The footer is added before setAdapter, because older ListView versions reject footers
        // added afterwards.
        pinnedListView.addFooterView(adView, null, false);

        pinnedListView.setEmptyView(getView(ViewIds.empty_view));

        pinnedListView.setOnItemClickListener((parent, view, position, id) ->
        {
            showItemEditor(position);
        });

        clipAdapter = new VideoItemAdapter(mActivity, mActivity);
        // Only view type 0 gets a layout, which matches the single case that VideoItemAdapter
        // binds.
        clipAdapter.registerLayout(0, LayoutRes.item_video_merge, false);

        pinnedListView.setAdapter(clipAdapter);

        // Choosing the file option with no background yet opens the picker at once; updateUi then
        // switches the visible block and the mode.
        radioGroup.setOnCheckedChangeListener((group, checkedId) ->
        {
            if (checkedId == ViewIds.rb_file)
            {
                if (StringUtils.isEmpty(backgroundFile))
                {
                    pickBackgroundFile();
                }
            }

            mActivity.updateUi();
        });

        backgroundColorBlock.setOnClickListener(v ->
        {
            mActivity.showColorPicker();
        });

        backgroundFileBlock.setOnClickListener(v ->
        {
            mActivity.pickBackgroundFile();
        });

        sizeTextView.setOnClickListener(v ->
        {
            mActivity.showSizeDialog();
        });

        splitHorizontallyButton.setOnClickListener(v ->
        {
            mActivity.splitHorizontallyButtonClick();
        });

        splitVerticallyButton.setOnClickListener(v ->
        {
            mActivity.splitVerticallyButtonClick();
        });

        drawerLayoutContent.setOnClickListener(v ->
        {
            mActivity.drawerLayout.openDrawer(Gravity.RIGHT);
        });

        // Runs once before loading, so that the size shows as 0 x 0 until the first clip sets it.
        updateUi();

        presenter = new AudioMixLoader(getApp(), this);
        // Starts loading the intent's file; onMediaInfoLoaded is where a loaded file becomes a
        // list item.
        presenter.loadFile(filePath);

        // Removes the button's default press elevation animation.
        merge_btn.setStateListAnimator(null);
    }

    @Override
    public ViewGroup getPlayerViewGroup()
    {
        return (ViewGroup) getView(ViewIds.player_container);
    }

    /**
     * Brings the size label, colour swatch and background block in line with the fields, and
     * derives mixMode from the checked radio button.
     */
    private void updateUi()
    {

        sizeTextView.setText(outputWidth + " x " + outputHeight);

        colorBlock.setBackgroundColor(backgroundColor);

        // Both blocks are hidden first, so that at most the one for the checked mode is shown
        // again.
        backgroundColorBlock.setVisibility(View.GONE);
        backgroundFileBlock.setVisibility(View.GONE);

        if (radioGroup.getCheckedRadioButtonId() == ViewIds.rb_color)
        {
            mixMode = 2;
            radioButtonTextView.setText(StringRes.background_color);
            backgroundColorBlock.setVisibility(View.VISIBLE);
        }
        else if (radioGroup.getCheckedRadioButtonId() == ViewIds.rb_file)
        {
            mixMode = 3;
            radioButtonTextView.setText(StringRes.background_file);
            backgroundFileBlock.setVisibility(View.VISIBLE);
        }
    }

    private void showColorPicker()
    {
        // The colour is applied only on confirm; a cancel leaves the preview untouched.
        ColorPickerDialog.show(this, backgroundColor, false, (confirmed, color, colorText, dialog) ->
        {
            if (confirmed)
            {
                backgroundColor = color;
                resetPlayback();
                updateUi();
            }
        });
    }

    public final void showSizeDialog()
    {
        VKVideoMergeActivity mActivity = this;
        // The current size is passed both as the initial value and as the reference value; a new
        // size updates the label and restarts the preview.
        new CustomSizeDialog(this, outputWidth, outputHeight, outputWidth, outputHeight, (width, height) ->
        {
            mActivity.outputWidth = width;
            mActivity.outputHeight = height;
            mActivity.updateUi();
            mActivity.resetPlayback();
        }).show();
    }

    /**
     * The flag must be set before pickFiles, because onFilePickResult reads it to route the
     * result.
     */
    private void pickBackgroundFile()
    {
        isBackgroundFile = true;
        pickFiles(FileUtils.BACKGROUND_FILTER, 1);
    }

    /**
     * Routes a pick result by isBackgroundFile: a background pick stores only the first path, and
     * a clip pick hands all paths to the loader.
     */
    @Override
    public void onFilePickResult(boolean succ, String[] paths)
    {
        if (succ)
        {
            if (isBackgroundFile)
            {
                backgroundFile = paths[0];
                mixMode = 3;
                isBackgroundFile = false;
                resetPlayback();
            } else
            {
                presenter.loadFiles(Arrays.asList(paths));
            }
        } else
        {
            // Cancelling a background pick checks the colour option again, so that the file mode
            // is never left selected with no file.
            if (isBackgroundFile)
            {
                runOnSafeUiThread(() ->
                {
                    colorRadio.setChecked(true);
                });
                isBackgroundFile = false;
            }
        }
    }

    /**
     * Turns one loaded file into a list item; a null result or a non-positive duration closes the
     * whole screen, even when the file came from a later pick.
     */
    @Override
    public void onMediaInfoLoaded(MediaInfo mediaInfo)
    {
        if (mediaInfo == null || mediaInfo.getDuration() <= 0)
        {
            toastError(StringRes.invalid_media);
            finish();
            return;
        }

        List<MediaInfo.VideoStream> videoStreams = mediaInfo.getVideoStreams();

        // A file without video streams is reported and skipped, but the screen stays open.
        if (videoStreams.size() <= 0)
        {
            toastError(StringRes.no_video_stream);
            return;
        }

        MediaInfo.VideoStream videoMediaStream = videoStreams.get(0);

        // Only the first clip sets the output size; later clips keep the size that is already in
        // place.
        if (outputWidth <= 0 || outputHeight <= 0)
        {
            outputWidth = videoMediaStream.getWidth();
            outputHeight = videoMediaStream.getHeight();
        }

        VideoItem videoItem = new VideoItem(videoMediaStream);
        videoItem.setPath(mediaInfo.getPath());
        videoItem.setDuration(mediaInfo.getDuration());
        // Type 0 marks a regular clip; every split, count and script loop acts only on this type.
        videoItem.setType(0);

        // The list is changed only on the UI thread, because the adapter backs a visible ListView.
        runOnSafeUiThread(() ->
        {
            List<ListItem> list = clipAdapter.getItems();
            list.add(videoItem);
            clipAdapter.notifyDataSetChanged();
            updateCropRect();
            updateUi();
            resetPlayback();
        });
    }

    @Override
    public void onFilesLoaded(List files)
    {
    }

    /**
     * Feeds each result through the single-file path, so that every file passes the same checks.
     */
    @Override
    public void onMediaInfoListLoaded(List mediaInfoList)
    {
        for (MediaInfo mediaInfo : (List<MediaInfo>) mediaInfoList)
        {
            onMediaInfoLoaded(mediaInfo);
        }
    }

    /**
     * Opens the shared edit dialog for a type-0 row; the dialog is created once and reused with
     * the new item.
     */
    public final void showItemEditor(int index)
    {
        VideoItem mediaItem = (VideoItem) clipAdapter.getItem(index);

        if (mediaItem.getType() != 0)
        {
            return;
        }

        if (itemEditDialog == null)
        {
            itemEditDialog = new ItemEditDialog(this);
        }

        itemEditDialog.setItem(mediaItem);
        itemEditDialog.show();
    }

    /**
     * Counts type-0 items; both split actions use it as the number of tiles.
     */
    public final int countPlainItems()
    {
        List<ListItem> list = clipAdapter.getItems();
        int count = 0;
        for (int i = 0; i < list.size(); i++)
        {
            VideoItem videoItem = (VideoItem) list.get(i);
            if (videoItem.getType() == 0)
            {
                count++;
            }
        }
        return count;
    }

    /**
     * Lays the clips side by side across the full height. For example, a width of 1000 with 3
     * clips gives w = ceil(333.3) = 334 and x = 0, 334 and 668.
     */
    public final void splitVerticallyButtonClick()
    {
        int count = countPlainItems();
        // An empty list returns early, which also keeps the division below from running with zero.
        if (count <= 0) return;

        int height = outputHeight;
        int w = (int) Math.ceil(outputWidth * 1.0 / count);

        List<ListItem> list = clipAdapter.getItems();
        int x = 0;
        for (int i = 0; i < list.size(); i++)
        {
            VideoItem videoItem = (VideoItem) list.get(i);
            if (videoItem.getType() == 0)
            {
                videoItem.setWidth(w);
                videoItem.setHeight(height);
                videoItem.setX(x);
                videoItem.setY(0);

                x += w;
            }
        }
        resetPlayback();
        clipAdapter.notifyDataSetChanged();
    }

    /**
     * Stacks the clips top to bottom across the full width. For example, a height of 1080 with 2
     * clips gives h = 540 and y = 0 and 540.
     */
    public final void splitHorizontallyButtonClick()
    {
        int count = countPlainItems();
        if (count <= 0) return;

        int h = (int) Math.ceil(outputHeight * 1.0 / count);
        int w = outputWidth;

        List<ListItem> list = clipAdapter.getItems();
        int y = 0;
        for (int i = 0; i < list.size(); i++)
        {
            VideoItem videoItem = (VideoItem) list.get(i);
            if (videoItem.getType() == 0)
            {
                videoItem.setWidth(w);
                videoItem.setHeight(h);
                videoItem.setX(0);
                videoItem.setY(y);

                y += h;
            }
        }
        resetPlayback();
        clipAdapter.notifyDataSetChanged();
    }

    /**
     * Fits the output aspect ratio inside the surface and centres it. For example, a surface of
     * 1080x1920 with an output of 1920x1080 gives scale = min(0.5625, 1.78) = 0.5625, a size of
     * 1080x607, x = 0 and y = 656.
     */
    private void updateCropRect()
    {
        // Nothing is computed until both the surface size and the output size are known.
        if (surfaceWidth <= 0 || surfaceHeight <= 0 || outputWidth <= 0 || outputHeight <= 0)
        {
            return;
        }

        double scale = Math.min(surfaceWidth * 1.0 / outputWidth, surfaceHeight * 1.0 / outputHeight);
        int scaledWidth = (int) (scale * outputWidth);
        int scaledHeight = (int) (scale * outputHeight);

        int x = (surfaceWidth - scaledWidth) / 2;
        int y = (surfaceHeight - scaledHeight) / 2;

        pRectF.set(x, y, x + scaledWidth, y + scaledHeight);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(MenuRes.menu_video_merge, menu);

        // Menu items with a custom action view do not reach onOptionsItemSelected on their own, so
        // their clicks are forwarded here.
        for (int i = 0; i < menu.size(); i++)
        {
            MenuItem menuItem = menu.getItem(i);
            View view = menuItem.getActionView();
            if (view != null)
            {
                view.setOnClickListener(v ->
                {
                    onOptionsItemSelected(menuItem);
                });
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();

        if (itemId == ViewIds.action_add)
        {
            pickMoreFiles();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Works out the file limit (8 or 2), then asks for only the remaining slots. For example, a
     * limit of 2 with 1 clip picks 1 more file.
     */
    private void pickMoreFiles()
    {
        if (isVip())
        {
            fileCount = 8;
        } else
        {
            fileCount = 2;
        }
        if (clipAdapter.getCount() < fileCount)
        {
            pickFiles(FileUtils.VIDEO_FILTER, fileCount - clipAdapter.getCount());
        } else
        {
            // When the limit is reached, the message chosen depends on the VIP and debug flags,
            // and the extra argument "8" goes only into the second message.
            if (isVip() || !getApp().isDebug())
            {
                toastError(getString(StringRes.max_files, fileCount));
            } else
            {
                toastError(getString(StringRes.vip_max_files, fileCount, "8"));
            }
        }
    }

    /**
     * Animates the two rows if they are on screen, then swaps the list entries after 200 ms so
     * that the animation plays before the rows rebind.
     */
    private void swapItems(int firstPosition, int secondPosition)
    {
        View v1 = getChildViewAt(firstPosition);
        View v2 = getChildViewAt(secondPosition);

        if (v1 != null)
        {
            Animation anim = AnimationUtils.loadAnimation(this, AnimIds.slide_down);
            v1.startAnimation(anim);
        }
        if (v2 != null)
        {
            Animation anim = AnimationUtils.loadAnimation(this, AnimIds.slide_up);
            v2.startAnimation(anim);
        }

        pinnedListView.postDelayed(() ->
        {
            List<ListItem> list = clipAdapter.getItems();
            Collections.swap(list, firstPosition, secondPosition);
            clipAdapter.notifyDataSetChanged();
            resetPlayback();
        }, 200);
    }

    /**
     * Maps an adapter position to a child of the ListView by subtracting the first visible
     * position; it returns null when the row is off screen.
     */
    private View getChildViewAt(int position)
    {
        int firstVisiblePosition = pinnedListView.getFirstVisiblePosition();
        int lastVisiblePosition = pinnedListView.getLastVisiblePosition();
        View childView = null;

        if (position >= 0 && position >= firstVisiblePosition && position <= lastVisiblePosition)
        {
            childView = pinnedListView.getChildAt(position - firstVisiblePosition);
        }
        return childView;
    }

    /**
     * 将指定图层上移
     *
     * @param position 图层索引
     */
    public void moveItemUp(int position)
    {
        // The first row cannot move up; any other row swaps with the row above it.
        if (position == 0)
        {
            toastError(StringRes.already_first);
        } else
        {
            swapItems(position - 1, position);
        }
    }

    /**
     * Asks before removing a row, and refuses when it is the only one left, so that the list never
     * becomes empty through this path.
     */
    public final void confirmRemoveItem(int position)
    {
        if (clipAdapter.getCount() == 1)
        {
            toastWarning(StringRes.keep_at_least_one);
            return;
        }
        alert(StringRes.dialog_title, StringRes.confirm_delete, StringRes.ok, (dialog, which) ->
        {
            List<ListItem> list = clipAdapter.getItems();
            list.remove(position);
            clipAdapter.notifyDataSetChanged();
            resetPlayback();
        }, StringRes.cancel);
    }

    /**
     * Builds the preview command and hands it to the player; it does nothing until the surface has
     * a size or after the screen has finished.
     */
    @Override
    public void executeScript()
    {
        if (surfaceWidth <= 0 || surfaceHeight <= 0 || isFinished)
        {
            return;
        }

        // Preview length is the latest end time among type-0 clips, counting disabled ones too.
        // For example, clips ending at 5 s and at 2+10 s give 12 s.
        double duration = 0;
        int ic = 0;
        List<ListItem> list = clipAdapter.getItems();
        for (int i = 0; i < list.size(); i++)
        {
            VideoItem videoItem = (VideoItem) list.get(i);
            if (videoItem.getType() == 0)
            {
                double v = videoItem.getStartTime() + videoItem.getDuration();
                if (duration < v)
                {
                    duration = v;
                }
                ic++;
            }
        }

        // From three clips upward, a one-time warning is shown.
        if (ic >= 3)
        {
            warnOnce();
        }

        String cs = buildFilterScript();

        String template = StorageHelper.getScript("video_merge_script_4");

        String commandScript = StringUtils.format(template, cs, duration);

        FfmpegExecutor.executeForPlayer(ScriptEncoder.encode(commandScript), this);
    }

    /**
     * Concatenates the header and clip parts, then drops the final character of the combined text,
     * so the two builders must each end with one separator character.
     */
    public final String buildFilterScript()
    {
        StringBuilder sb = new StringBuilder();

        String representativeCommand = buildHeaderScript();

        String clipScript = buildClipScript();

        sb.append(representativeCommand);
        sb.append(clipScript);

        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }

    /**
     * Emits the background source, then one input-and-place pair per type-0 clip, using the clip's
     * index as its label.
     */
    public final String buildHeaderScript()
    {
        // End time is taken only over enabled type-0 clips; it limits the background input when in
        // file mode.
        double duration = 0;
        List<ListItem> list = clipAdapter.getItems();
        for (int i = 0; i < list.size(); i++)
        {
            VideoItem videoItem = (VideoItem) list.get(i);
            if (videoItem.getType() == 0 && videoItem.isEnabled())
            {
                double v = videoItem.getStartTime() + videoItem.getDuration();
                if (duration < v)
                {
                    duration = v;
                }
            }
        }

        String newTemplate = StorageHelper.getScript("video_merge_script_1");
        String videoFilterTemplate = StorageHelper.getScript("video_merge_script_2");
        String clipTemplate = StorageHelper.getScript("video_merge_script_3");
        String videoTemplate = StorageHelper.getScript("video_merge_script_5");
        String targetTemplate = StorageHelper.getScript("video_merge_script_7");

        StringBuilder sb = new StringBuilder();

        // 未选择背景文件时使用纯色背景
        if (StringUtils.isEmpty(backgroundFile))
        {
            mixMode = 2;
        }

        if (mixMode == 2)
        {
            sb.append(StringUtils.format(newTemplate,
                    ColorFormatter.toHex(backgroundColor),
                    outputWidth,
                    outputHeight));
        } else if (mixMode == 3)
        {
            sb.append(StringUtils.format(videoFilterTemplate,
                    backgroundFile,
                    0.0,
                    outputWidth,
                    outputHeight,
                    "[vmx]",
                    0.0f,
                    duration,
                    0.0f,
                    "[vbg]"));
        }

        for (int i = 0; i < list.size(); i++)
        {
            VideoItem videoItem = (VideoItem) list.get(i);

            if (videoItem.getType() == 0)
            {
                String valFilterId = StringUtils.format(videoTemplate, i);

                sb.append(StringUtils.format(videoFilterTemplate,
                        videoItem.getPath(),
                        videoItem.getStartTime(),
                        videoItem.getWidth(),
                        videoItem.getHeight(),
                        valFilterId));

                sb.append(StringUtils.format(clipTemplate,
                        valFilterId,
                        videoItem.getX(),
                        videoItem.getY()));
            }
        }

        // Replaces the five characters that come before the last one with the target text, keeping
        // the final character so that buildFilterScript can remove it.
        sb.replace(sb.length() - 6, sb.length() - 1, targetTemplate);

        return sb.toString();
    }

    /**
     * Emits one input per enabled type-0 clip followed by a single merge step over all of their
     * output labels; it returns an empty string when no clip qualifies.
     */
    public final String buildClipScript()
    {
        double duration = 0;
        List<ListItem> list = clipAdapter.getItems();
        for (int i = 0; i < list.size(); i++)
        {
            VideoItem videoItem = (VideoItem) list.get(i);
            if (videoItem.getType() == 0 && videoItem.isEnabled())
            {
                double v = videoItem.getStartTime() + videoItem.getDuration();
                if (duration < v)
                {
                    duration = v;
                }
            }
        }

        String valFilterIdTemplate = StorageHelper.getScript("video_merge_script_6");
        String clipTemplate = StorageHelper.getScript("video_merge_script_9");
        String mergeTemplate = StorageHelper.getScript("video_merge_script_10");

        StringBuilder sb = new StringBuilder();
        StringBuilder sb1 = new StringBuilder();

        int validItemCount = 0;

        for (int i = 0; i < list.size(); i++)
        {
            VideoItem item = (VideoItem) list.get(i);
            if (item.getType() == 0 && item.isEnabled())
            {
                // Start time is converted to whole milliseconds, for example 2.5 s becomes 2500,
                // and is repeated for each slot in the template.
                int start = (int) (item.getStartTime() * 1000);
                String outputId = StringUtils.format(valFilterIdTemplate, i);

                sb.append(StringUtils.format(
                        clipTemplate,
                        item.getPath(),
                        start,
                        start,
                        start,
                        start,
                        start,
                        start,
                        start,
                        start,
                        item.getVolume(),
                        duration,
                        outputId
                ));

                validItemCount++;
                // Labels are joined with nothing in between, in list order, to form the merge
                // step's input list.
                sb1.append(outputId);
            }
        }

        if (sb.length() <= 0)
        {
            return "";
        }
        sb.append(StringUtils.format(
                mergeTemplate,
                sb1.toString(),
                validItemCount,
                validItemCount
        ));

        return sb.toString();
    }

    /**
     * Checks run in a fixed order (clips and surface, login, feature, score) and stop at the first
     * failure; only then does the export start off the UI thread.
     */
    private void startMerge()
    {
        if (clipAdapter.getCount() <= 0 || surfaceWidth <= 0 || surfaceHeight <= 0)
        {
            toastError(StringRes.invalid_media);
            return;
        }

        if (app.isAdConfigMissing())
        {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }

        if (!hasFeatureAuth("video_mix_vip"))
        {
            alertNeedVip();
            return;
        }

        // A missing ad config here leads to the login prompt instead of the score prompt.
        if (scoreNotEnough("video_mix_score"))
        {
            if (app.isAdConfigMissing())
            {
                alertNeedLogin();
            } else
            {
                alertNeedScore("video_mix_score");
            }
            return;
        }

        showProgressDialog();
        showInterstitial();
        // Playback is toggled before the export and toggled again when the background task ends.
        togglePlay();

        VKVideoMergeActivity mActivity = this;
        ThreadUtils.runInBackground(() ->
        {
            mActivity.exportMerge();
            mActivity.togglePlay();
            mActivity.hideProgressDialog();
        });
    }

    /**
     * Renders to a temporary mp4, copies it to the output location and records the result; the
     * temporary file is deleted at the end whether or not the export succeeded.
     */
    private void exportMerge()
    {
        checkPoint(getApp(), "point_0063");

        double duration = 0;
        List<ListItem> list = clipAdapter.getItems();
        for (int i = 0; i < list.size(); i++)
        {
            VideoItem videoItem = (VideoItem) list.get(i);
            if (videoItem.getType() == 0
                    && videoItem.isEnabled())
            {
                double v = videoItem.getStartTime() + videoItem.getDuration();
                if (duration < v)
                {
                    duration = v;
                }
            }
        }

        boolean succ = false;

        double totalDuration = duration;

        String scriptTemplate = StorageHelper.getScript("video_merge_script_11");

        // Suffix derived from the localized title; for example, "Video Merge" becomes
        // "video_merge".
        String extra = getString(StringRes.video_merge).replace(" ", "_").toLowerCase().trim();

        String mp4File = StorageHelper.newTempFile(getApp(), new File(filePath), "_" + extra, "mp4").getAbsolutePath();

        String timeStr = DurationFormatter.format(totalDuration);

        String commandScript = StringUtils.format(scriptTemplate, buildFilterScript(), timeStr, mp4File);

        succ = FfmpegExecutor.execute(encryptCmd(commandScript), new OnProcessingListener()
        {
            @Override
            public void onProcessBegin(String command)
            {
            }

            @Override
            public void onProcessEnd(String command, boolean succ, String msg)
            {
            }

            // Maps the processed seconds to a percentage of the total and clamps it to 0 to 100.
            // For example, 30 s of 120 s shows 25.00%.
            @Override
            public void onProcessUpdated(String command, double processedSeconds)
            {
                // 0 - 100
                double progress = processedSeconds * 100.0 / totalDuration;
                if (progress > 100)
                {
                    progress = 100;
                }
                if (progress < 0)
                {
                    progress = 0;
                }
                showProgressDialog(getString(StringRes.processing_progress, StringUtils.format("%.2f%%", progress)));
            }

            @Override
            public boolean wantToStop(String command)
            {
                return false;
            }
        });

        File toFile = null;

        if (succ)
        {
            File fromFile = new File(mp4File);

            toFile = StorageHelper.newOutputFile(getApp(), new File(filePath).getName(), "_" + extra, null);

            succ = FileUtils.copyFile(fromFile, toFile);

            // A failed copy removes both the source and any partial target, so the failure branch
            // below sees succ as false.
            if (!succ)
            {
                if (fromFile.exists())
                {
                    fromFile.delete();
                }
                if (toFile.exists())
                {
                    toFile.delete();
                }
            }
        }

        if (succ)
        {
            checkPoint(getApp(), "point_0064");
            ExportRecord exportRecord = new ExportRecord();
            // Type 19 tags this record as a merge export.
            exportRecord.setType(19);
            exportRecord.setFile(toFile);
            exportRecord.setCreateTime(System.currentTimeMillis());

            presenter.saveRecord(exportRecord);

            // Score is deducted only after a successful copy.
            asyncDeductFeatureScore("video_mix_score", getString(StringRes.video_merge));

            VKVideoMergeActivity mActivity = this;
            toastSnackAction(getContentRootView(), getString(StringRes.export_success), getString(StringRes.action_finish), v ->
            {
                mActivity.finish();
            });
        } else
        {
            checkPoint(getApp(), "point_0065");
            VKVideoMergeActivity mActivity = this;
            alert(StringRes.dialog_title, StringRes.process_failed, StringRes.ok, (dialog, which) ->
            {
                mActivity.resetPlayback();
            });
        }

        File mp4FileObj = new File(mp4File);
        if (mp4FileObj.exists())
        {
            mp4FileObj.delete();
        }
    }

    /**
     * Stores the new surface size for the script and crop checks, then recomputes the crop on the
     * UI thread.
     */
    @Override
    public void onSurfaceViewSizeChanged(int width, int height)
    {
        super.onSurfaceViewSizeChanged(width, height);

        surfaceWidth = width;
        surfaceHeight = height;

        runOnSafeUiThread(() ->
        {
            updateCropRect();
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        VKVideoMergeActivity mActivity = this;
        // Banner and area ads load 2 s after each resume, posted on the top banner view.
        bannerViewTop.postDelayed(() ->
        {
            mActivity.showBanner(mActivity.bannerViewTop);
            mActivity.showBanner(mActivity.bannerViewBottom);
            mActivity.showAreaAd(mActivity.adView);
        }, 2000);
    }

    @Override
    public void onPause()
    {
        super.onPause();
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
}
