/*
 * Lets the user time, write and style subtitles for a video and export them into a new file.
 * onActivityCreated reads the video path from the intent and starts presenter.load; the
 * onMediaInfoLoaded callback then records the video size, loads or creates the Ass script and
 * fills the list. Each edit changes assScript, updates the adapter and calls saveScript, which
 * writes the built script to the cache file that executeScript adds to the preview command when
 * that file exists. Export checks access, then on a worker thread runs an ffmpeg command into a
 * temporary mkv, copies it to the export location and stores a record.
 */
package com.garrolix.videokit.activity;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garrolix.media.activity.LibXgmPlayerActivity;
import com.garrolix.media.listeners.OnProcessingListener;
import com.garrolix.videokit.ass.Ass;
import com.garrolix.videokit.ass.Event;
import com.garrolix.videokit.ass.ScriptInfo;
import com.garrolix.videokit.ass.V4Style;
import com.garrolix.libs.android.common.adapter.CommonRecycleViewAdapter;
import com.garrolix.libs.android.common.adapter.RecycleViewSpaceItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityListener;
import unnamed.AccountManager;
import unnamed.AudioMixLoader;
import unnamed.DurationFormatter;
import unnamed.EventItem;
import unnamed.ExportRecord;
import unnamed.FfmpegExecutor;
import unnamed.FileUtils;
import unnamed.FontItem;
import unnamed.FontPickerDialog;
import unnamed.HistoryManager;
import unnamed.InputDialog;
import unnamed.LayoutIds3;
import unnamed.LayoutRes;
import unnamed.Logger;
import unnamed.MediaInfo;
import unnamed.MenuRes;
import unnamed.ScriptEncoder;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.StorageHelper;
import unnamed.StyleEditDialog;
import unnamed.ThreadUtils;
import unnamed.TimePickerDialog;
import unnamed.ViewIds;

public class VKSubtitleActivity extends LibXgmPlayerActivity implements ActivityListener
{
    public static final Logger LOG = Logger.getLogger(VKSubtitleActivity.class);

    public ViewGroup bannerContainer = null;

    public RecyclerView subtitleList = null;
    public CommonRecycleViewAdapter<EventItem> eventAdapter = null;
    /**
     * Row wrappers kept index-aligned with assScript.getEvents(): entry i wraps event i, which
     * addEvent and confirmDeleteEvent rely on.
     */
    public List<EventItem> eventItems = new ArrayList<>();
    public StyleEditDialog styleDialog = null;
    public View styleButton = null;
    public RadioGroup burnModeGroup = null;
    public View exportButton = null;

    public String videoPath = null;
    public String audioPath = null;

    /**
     * Player surface size in pixels, set by onSurfaceViewSizeChanged; while either is zero,
     * preview and export do nothing.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;

    /**
     * Area the video occupies inside the surface after aspect-fit scaling, in view pixels,
     * computed by updateVideoRect.
     */
    public RectF videoRect = new RectF(0, 0, 0, 0);

    /**
     * Loads media info for the video, reported back through onMediaInfoLoaded, and receives the
     * export records.
     */
    public HistoryManager presenter = null;

    public MediaInfo mediaInfo = null;
    /**
     * Dimensions of the first video stream, also written into the script's PlayResX and PlayResY
     * so subtitle coordinates use the video's resolution.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;

    public double lastPosition = -1;

    /**
     * Null until onMediaInfoLoaded runs; the add-event menu action is ignored while it is null.
     */
    public Ass assScript = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceStat)
    {
        // Keeps the screen on while the user previews and exports.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(LayoutRes.activitySubtitle);
        super.onActivityCreated(savedInstanceStat);
        initToolbar();

        setTitle(StringRes.subtitleTitle);

        bannerContainer = getView(ViewIds.bannerContainer);

        subtitleList = getView(ViewIds.subtitleList);
        burnModeGroup = getView(ViewIds.burnModeGroup);
        styleButton = getView(ViewIds.styleButton);
        exportButton = getView(ViewIds.exportButton);
        styleDialog = new StyleEditDialog(this);

        videoPath = getIntent().getStringExtra("KVFP");
        audioPath = getIntent().getStringExtra("KAFP");
        // Without an existing video file there is nothing to edit, so the activity closes before
        // any list or player setup.
        if (StringUtils.isEmpty(videoPath) || !new File(videoPath).exists())
        {
            toastError(StringRes.fileNotExist);
            finish();
            return;
        }

        LinearLayoutManager fontLayoutManager = new LinearLayoutManager(this);
        fontLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        subtitleList.setLayoutManager(fontLayoutManager);
        int spacing = getResources().getDimensionPixelSize(LayoutIds3.itemSpacing);
        RecycleViewSpaceItemDecoration itemSpaceDecoration = new RecycleViewSpaceItemDecoration(spacing);
        subtitleList.addItemDecoration(itemSpaceDecoration);

        eventAdapter = new SubtitleAdapter(this);
        eventAdapter.registerLayout(SubtitleAdapter.ITEM_TYPE_EVENT, LayoutRes.itemSubtitleEvent);
        // The adapter is handed this eventItems list; addEvent appends to the field, while
        // refreshEventList refills the adapter's own list.
        eventAdapter.setItems2(eventItems);
        subtitleList.setAdapter(eventAdapter);

        styleButton.setOnClickListener(v->{
            showStyleDialog();
        });

        // A script left in the cache from an earlier session is removed, so executeScript previews
        // the video without subtitles until saveScript writes a new one.
        File assCacheFile = StorageHelper.getAssCacheDir(this);
        if (assCacheFile.exists())
        {
            assCacheFile.delete();
        }

        exportButton.setOnClickListener(v->{
            runOnVersionSafeUiThread(this::startExport);
        });

        presenter = new AudioMixLoader(getApp(), this);
        // Media info arrives later in onMediaInfoLoaded; until then mediaInfo and assScript stay
        // null.
        presenter.load(videoPath);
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

        // Each resume posts the banner again after a 2000 ms delay.
        bannerContainer.postDelayed(()->{
            showBanner(bannerContainer);
        }, 2000);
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
    public ViewGroup getPlayerViewGroup()
    {
        return getView(ViewIds.playerContainer);
    }

    @Override
    public void onFilePickResult(boolean isMedia, String[] filePaths)
    {
        // File pick results are forwarded to the style dialog, the only consumer of them on this
        // screen.
        if (styleDialog != null)
        {
            styleDialog.forwardPermissionResult(isMedia, filePaths);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(MenuRes.subtitleMenu, menu);
        // A menu item with a custom action view does not reach onOptionsItemSelected by itself
        // when tapped, so each such view is wired to call it with its item.
        for (int i = 0; i < menu.size(); i++)
        {
            MenuItem menuItem = menu.getItem(i);
            View actionView = menuItem.getActionView();
            if (actionView != null)
            {
                actionView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onOptionsItemSelected(menuItem);
                    }
                });
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        // The add action is ignored until onMediaInfoLoaded has created assScript; the base
        // handler still runs either way.
        if (itemId == ViewIds.addSubtitleAction && assScript != null)
        {
            addEvent();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSurfaceViewSizeChanged(int surfaceViewWidth, int surfaceViewHeight)
    {
        super.onSurfaceViewSizeChanged(surfaceViewWidth, surfaceViewHeight);
        viewHeight = surfaceViewHeight;
        viewWidth = surfaceViewWidth;

        // The rect needs both the view size and the video size, so it is recomputed here as well
        // as after media info loads.
        runOnSafeUiThread(this::updateVideoRect);
    }

    @Override
    public void onMediaInfoLoaded(MediaInfo mediaInfo)
    {
        // A missing duration or video stream ends the activity, since event times, export progress
        // and the video rect all depend on them.
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0)
        {
            toastError(StringRes.videoInfoInvalid);
            finish();
            return;
        }

        MediaInfo.VideoStream videoStream = mediaInfo.getVideoStreams().get(0);
        videoWidth = videoStream.getWidth();
        videoHeight = videoStream.getHeight();
        if (videoWidth <= 0 || videoHeight <= 0)
        {
            toastError(StringRes.videoInfoInvalid);
            finish();
            return;
        }

        // mediaInfo is stored only once these checks pass, so a non-null mediaInfo here has a
        // positive duration and at least one video stream.
        this.mediaInfo = mediaInfo;

        // audioPath, taken from the second intent extra, is read as a saved script; loadAssFile
        // leaves assScript non-null in every case, so the next lines can use it.
        loadAssFile(audioPath);

        ScriptInfo scriptInfo = assScript.getScriptInfo();
        scriptInfo.setPlayResX(videoWidth);
        scriptInfo.setPlayResY(videoHeight);

        runOnSafeUiThread(() -> {
            refreshEventList();
            updateVideoRect();
        });
    }

    @Override
    public void onFileListChanged(List fileList) { }

    @Override
    public void onSubtitleListChanged(List subtitleList) { }

    public final void loadAssFile(String assFilePath)
    {
        if (StringUtils.isNotEmpty(assFilePath))
        {
            File assFile = new File(assFilePath);
            if (assFile.exists())
            {
                try
                {
                    String assText = FileUtils.readText(assFile);
                    // The file text goes through ScriptEncoder.decode and is parsed as JSON into
                    // an Ass object; any read, decode or parse exception leaves assScript null.
                    assScript = JSON.parseObject(ScriptEncoder.decode(assText), Ass.class);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    assScript = null;
                }
            }
        }

        // With no usable file, a fresh script with one V4Style is created, so showStyleDialog has
        // a style at index 0.
        if (assScript == null)
        {
            assScript = new Ass();
            V4Style v4Style = new V4Style();
            assScript.getV4Styles().add(v4Style);
        }

        // 设置字体
        V4Style defaultStyle = assScript.getDefaultStyle();
        // Only an empty font name is filled in, so a loaded script keeps its own font. The chosen
        // font's file path is stored so preview and export can point ffmpeg at its folder.
        if (defaultStyle != null)
        {
            if (StringUtils.isEmpty(defaultStyle.getFontname()))
            {
                FontItem defaultFontItem = FontPickerDialog.buildFontInfo(getApp());
                if (defaultFontItem != null)
                {
                    defaultStyle.setFontname(defaultFontItem.getFontName());
                    assScript.setFontFile(defaultFontItem.getFilePath());
                }
            }
        }
    }

    public final void showStyleDialog()
    {
        // Only the first style is edited; with no styles the dialog is not shown.
        if (assScript == null || assScript.getV4Styles().size() <= 0)
        {
            return;
        }

        styleDialog.bind(assScript, assScript.getV4Styles().get(0));
        // Save and cancel both call saveScript, so the cache file and preview are refreshed either
        // way.
        styleDialog.setSaveCallback((dialog)->{
            saveScript();
        });
        styleDialog.setCancelCallback((dialog)->{
            saveScript();
        });
        styleDialog.show();
    }

    private void startExport()
    {
        // Export needs media info and a laid-out player view, the same readiness that
        // executeScript requires.
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0
                || viewWidth <= 0 || viewHeight <= 0)
        {
            toastError(StringRes.videoInfoInvalid);
            return;
        }

        // Checks run in this order: isAdConfigMissing opens login, then an empty event list,
        // missing feature access and too low a score each show a prompt and stop the export.
        if (app.isAdConfigMissing())
        {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }
        else
        {
            if (assScript == null || assScript.getEvents().size() <= 0)
            {
                toastInfo(StringRes.noSubtitleEvents);
                return;
            }
            if (!hasFeatureAuth("subtitle_vip"))
            {
                alertNeedVip();
                return;
            }
            else if (this.scoreNotEnough("subtitle_score"))
            {
                if (app.isAdConfigMissing())
                {
                    alertNeedLogin();
                }
                else
                {
                    alertNeedScore("subtitle_score");
                }
            }
            else
            {
                // The burn mode is read here on the UI thread, before the work moves to a
                // background thread.
                boolean isHardBurn = burnModeGroup.getCheckedRadioButtonId() == ViewIds.hardBurnOption;

                showProgressDialog();
                showInterstitial();
                // togglePlay runs once before and once after exportVideo, so the player's play
                // state is restored when exportVideo returns, whether it succeeded or not.
                togglePlay();
                ThreadUtils.runAsync(()->{
                    exportVideo(isHardBurn);
                    togglePlay();
                    hideProgressDialog();
                });
            }
        }
    }

    public final void addEvent()
    {
        // New events are 2 seconds long and start where the last event in the script ends; for
        // example, a last event ending at 7.5 gives 7.5 to 9.5, and an empty script gives 0 to 2.
        double startTime = 0;
        double endTime = 2;
        if (assScript.getEvents().size() > 0)
        {
            startTime = assScript.getEvents().get(assScript.getEvents().size() - 1).getEnd();
            endTime = startTime + 2;
        }

        Event event = new Event();
        event.setText("<" + getString(StringRes.subtitleText) + ">");
        event.setStart(startTime);
        event.setEnd(endTime);
        // The event goes into the script and its wrapper into eventItems at the same end position,
        // keeping both lists index-aligned.
        assScript.getEvents().add(event);

        EventItem eventItem = new EventItem();
        eventItem.setEvent(event);
        eventItems.add(eventItem);
        eventAdapter.notifyItemInserted(eventItems.size() - 1);

        saveScript();
    }

    private void updateUi()
    {
    }

    private void updateVideoRect()
    {
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0
                || viewWidth <= 0 || viewHeight <= 0)
        {
            return;
        }

        MediaInfo.VideoStream videoStream = mediaInfo.getVideoStreams().get(0);
        int videoWidth = videoStream.getWidth();
        int videoHeight = videoStream.getHeight();
        // Aspect fit: the smaller ratio fits the whole video in the view and the leftover is split
        // evenly. For example, a 1080x1920 view with a 1920x1080 video gives scale min(0.5625,
        // 1.78) = 0.5625, size 1080x607, left 0, top 656, rect (0, 656, 1080, 1263).
        double scale = Math.min((viewWidth * 1.0) / (videoWidth * 1.0), (viewHeight * 1.0) / (videoHeight * 1.0));
        int scaledWidth = (int) (scale * videoWidth);
        int scaledHeight = (int) (scale * videoHeight);
        int left = (viewWidth - scaledWidth) / 2;
        int top = (viewHeight - scaledHeight) / 2;
        videoRect.set(left, top, left + scaledWidth, top + scaledHeight);
    }

    public final void editEventStartTime(int index, EventItem eventItem)
    {
        Event event = eventItem.getEvent();
        // Splits the start time in seconds into picker fields; for example, 3725.25 gives hour 1,
        // minute 2, second 5 and ms 250.
        int duration = (int) event.getStart();
        int hour = duration / 3600;
        int minute = (duration % 3600) / 60;
        int second = duration % 60;
        int ms = (int) ((event.getStart() * 1000.0) % 1000);
        TimePickerDialog.show(this, hour, minute, second, ms, new TimePickerDialog.OnTimeSelectedListener()
        {
            @Override
            public void onConfirm(int hour2, int minute2, int second2, int ms2)
            {
                // Milliseconds are kept apart and added back as a fraction when stored; for
                // example, 0:01:02 plus 500 ms is stored as 62.5.
                int startTemp = hour2 * 3600 + minute2 * 60 + second2;
                if(startTemp < 0)
                {
                    toastError(StringRes.invalidTime);
                    return;
                }
                if(startTemp > event.getEnd())
                {
                    toastError(StringRes.startAfterEnd);
                    return;
                }
                event.setStart(startTemp + ((double)ms2) / 1000);

                // Only the changed row is rebound, then the edited time is saved to the cache
                // script.
                eventAdapter.notifyItemChanged(index);
                saveScript();
                updateUi();
            }

            @Override
            public void onCancel()
            {
            }
        });
    }

    public final void editEventEndTime(int index, EventItem eventItem)
    {
        Event event = eventItem.getEvent();
        // Same split as editEventStartTime, applied to the end time.
        int duration = (int) event.getEnd();
        int hour = duration / 3600;
        int minute = (duration % 3600) / 60;
        int second = duration % 60;
        int ms = (int) ((event.getEnd() * 1000.0) % 1000);
        TimePickerDialog.show(this, hour, minute, second, ms, new TimePickerDialog.OnTimeSelectedListener()
        {
            @Override
            public void onConfirm(int hour2, int minute2, int second2, int ms2)
            {
                int endTemp = hour2 * 3600 + minute2 * 60 + second2;
                if(endTemp < 0)
                {
                    toastError(StringRes.invalidTime);
                    return;
                }
                // Rejects an end that falls before the event's start; an end equal to the start
                // passes.
                if(endTemp < event.getStart())
                {
                    toastError(StringRes.endBeforeStart);
                    return;
                }
                event.setEnd(endTemp + ((double)ms2) / 1000);

                eventAdapter.notifyItemChanged(index);
                saveScript();
                updateUi();
            }

            @Override
            public void onCancel()
            {
            }
        });
    }

    public final void confirmDeleteEvent(int index, EventItem eventItem)
    {
        alert(StringRes.dialogTitle, StringRes.confirmDeleteMessage, StringRes.okButton, (dialog, which) -> {
            eventItems.remove(index);
            assScript.getEvents().remove(index);
            eventAdapter.notifyItemRemoved(index);
            // notifyDataSetChanged after the removal rebinds every row, so later rows get their
            // new one-based numbers and their listeners capture the shifted indices.
            eventAdapter.notifyDataSetChanged();
            saveScript();
        }, StringRes.cancelButton);
    }

    public final void showEditTextDialog(int index, EventItem eventItem)
    {
        InputDialog inputDialog = new InputDialog(this);
        inputDialog.setTitle(StringRes.subtitleText);
        inputDialog.setText(eventItem.getEvent().getText());
        EditText editText = inputDialog.getEditText();
        // Multi-line input is allowed, so a caption can span several lines.
        editText.setSingleLine(false);
        inputDialog.setCallback(new InputDialog.InputCallback()
        {
            @Override
            public void onInput(String text)
            {
                // The text goes to the Event the item wraps, then the row is rebound and the
                // script saved.
                eventItem.getEvent().setText(text);
                eventAdapter.notifyItemChanged(index);
                saveScript();
            }

            @Override
            public void onCancel() { }
        });
        inputDialog.show();
    }

    public final void saveScript()
    {
        // The progress dialog stays up while the script is built and written on a background
        // thread; resetPlayback then runs and the dialog is hidden, even if writing threw.
        showProgressDialog();
        ThreadUtils.runAsync(()->{
            try
            {
                if (assScript != null)
                {
                    String scriptText = assScript.buildScript();
                    File assCacheFile = StorageHelper.getAssCacheDir(this);
                    FileUtils.writeText(scriptText, assCacheFile);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            resetPlayback();
            hideProgressDialog();
        });
    }

    @Override
    public void executeScript()
    {
        // isFinished is checked so no preview command is started for a closing activity.
        if (mediaInfo == null || mediaInfo.getVideoStreams().size() <= 0
                || viewWidth <= 0 || viewHeight <= 0 || isFinished)
        {
            return;
        }

        String template1 = StorageHelper.getScript("subtitle_script_1");
        String template2 = StorageHelper.getScript("subtitle_script_2");

        // Stays empty when no cache script exists, so template1 is then formatted with the video
        // path and no subtitle part.
        String subfiles = "";

        File assCacheFile = StorageHelper.getAssCacheDir(this);
        if (assCacheFile.exists())
        {
            File fontsDir = StorageHelper.getFontsDir(this);
            String fontsDirPath = fontsDir.getAbsolutePath();
            String fontDirPath;
            // The font folder is the parent of the script's font file when one is set, and the
            // app's fonts folder otherwise.
            if (StringUtils.isNotEmpty(assScript.getFontFile()))
            {
                File fontFile = new File(assScript.getFontFile());
                fontDirPath = fontFile.getParentFile().getAbsolutePath();
            }
            else
            {
                fontDirPath = fontsDirPath;
            }
            subfiles = StringUtils.format(template2, assCacheFile.getAbsolutePath(), fontDirPath);
        }

        String cmd = StringUtils.format(template1, videoPath, subfiles);
        FfmpegExecutor.execute(ScriptEncoder.encode(cmd), this);
    }

    /**
     * Runs on the background thread started by startExport. It rewrites the cache script so the
     * export uses the current events, formats one of two command templates, runs ffmpeg into a
     * unique temporary mkv, then copies that file to the export location.
     */
    public final void exportVideo(boolean isHardBurn)
    {
        checkPoint(getApp(), "point_0078");

        File assCacheFile = StorageHelper.getAssCacheDir(this);
        String assScriptText = assScript.buildScript();
        // If the script cannot be written, export stops before any ffmpeg work.
        if(!FileUtils.writeText(assScriptText, StorageHelper.getAssCacheDir(this)))
        {
            toastError(StringRes.saveFailed);
            return;
        }

        File inputFile = new File(videoPath);
        // The suffix is the lowercased subtitle title with spaces turned into underscores, used in
        // both the temporary and the export file names.
        String suffix = getString(StringRes.subtitleTitle).replace(" ", "_").toLowerCase().trim();
        File cacheFile = StorageHelper.buildUniqueFile(getApp(), inputFile, "_" + suffix, "mkv");
        String commandTemplate;
        String template1 = StorageHelper.getScript("subtitle_script_3");
        String template2 = StorageHelper.getScript("subtitle_script_4");
        double duration = mediaInfo.getDuration();
        String durationFmt = DurationFormatter.format(duration);
        String cmd;
        // Hard burn fills subtitle_script_3 with input, script, duration and temporary output;
        // otherwise subtitle_script_4 also takes the font folder between script and duration.
        if (isHardBurn)
        {
            commandTemplate = template1;
            cmd = StringUtils.format(commandTemplate, inputFile.getAbsolutePath(), assCacheFile.getAbsolutePath(),
                    durationFmt, cacheFile.getAbsolutePath());
        }
        else
        {
            commandTemplate = template2;
            // As in executeScript, the app's fonts folder stands in when no font file is set.
            String fontDirPath = StringUtils.isNotEmpty(assScript.getFontFile())
                    ? new File(assScript.getFontFile()).getParentFile().getAbsolutePath() : StorageHelper.getFontsDir(this).getAbsolutePath();
            cmd = StringUtils.format(commandTemplate, inputFile.getAbsolutePath(), assCacheFile.getAbsolutePath(),
                    fontDirPath, durationFmt, cacheFile.getAbsolutePath());
        }

        boolean copyResult = false;
        File outputFile = null;
        if (FfmpegExecutor.run(encryptCmd(cmd), new OnProcessingListener()
        {
            @Override
            public boolean wantToStop(String cmd) { return false; }

            @Override
            public void onProcessBegin(String cmd) { }

            @Override
            public void onProcessEnd(String cmd, boolean success, String errorMsg) { }

            @Override
            public void onProcessUpdated(String cmd, double processedTime)
            {
                // Progress is processed time over total duration, clamped to 0 through 100; for
                // example, 50 s of a 200 s video shows 25.00%.
                double percent = processedTime * 100.0 / duration;
                percent = (percent > 100 ? 100 : percent);

                String percentStr = StringUtils.format("%.2f%%", percent < 0 ? 0 : percent);
                String text = getString(StringRes.progressFormat, percentStr);
                showProgressDialog(text);
            }
        }))
        {
            // 第二阶段复制到输出目录
            outputFile = StorageHelper.buildExportFile(this.getApp(), inputFile.getName(), "_" + suffix, "mkv");
            copyResult = FileUtils.copyFile(cacheFile, outputFile);
            // A failed copy deletes both the temporary file and any partial export file.
            if (!copyResult)
            {
                if (cacheFile.exists())
                {
                    cacheFile.delete();
                }
                if (outputFile.exists())
                {
                    outputFile.delete();
                }
            }
        }

        // A record is added and the score deducted only after the copy succeeds; a failed run or
        // copy instead shows an alert whose OK button saves the script again.
        if (copyResult)
        {
            checkPoint(getApp(), "point_0079");

            ExportRecord record = new ExportRecord();
            record.setType(24);
            record.setFile(outputFile);
            record.setTime(System.currentTimeMillis());
            presenter.addRecord(record);

            asyncDeductFeatureScore("subtitle_score", getString(StringRes.subtitleTitle));

            toastSnackAction(getContentRootView(), getString(StringRes.exportSuccess), getString(StringRes.finishAction), v -> {
                finish();
            });
        }
        else
        {
            checkPoint(getApp(), "point_0080");

            alert(StringRes.dialogTitle, StringRes.exportFailed, StringRes.okButton, (dialog, which) -> {
                saveScript();
            });
        }

        // The temporary file is removed after both success and failure once the command has been
        // attempted.
        if (cacheFile != null && cacheFile.exists())
        {
            cacheFile.delete();
        }
    }

    public final void refreshEventList()
    {
        // Rebuilds every wrapper from the script's events in order, so row i wraps event i;
        // onMediaInfoLoaded calls it after the script is loaded.
        List<Event> events = assScript.getEvents();
        List<EventItem> eventItems = eventAdapter.getItems();
        eventItems.clear();
        for (int i = 0; i < events.size(); i++)
        {
            Event event = events.get(i);
            EventItem eventItem = new EventItem();
            eventItem.setEvent(event);
            eventItems.add(eventItem);
        }
        eventAdapter.notifyDataSetChanged();
    }
}
