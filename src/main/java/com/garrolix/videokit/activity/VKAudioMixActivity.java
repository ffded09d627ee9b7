/*
 * Lets the user mix extra audio tracks into an opened video file. It loads the video named by the
 * "KVFP" intent extra and lists its first audio stream, plus the first audio stream of each picked
 * audio or video file, as rows that can be reordered and edited. From those rows, buildScript
 * assembles a filter script that executeScript uses for preview and exportMix uses for export.
 * Media info requests go to the AudioMixLoader presenter, whose onMediaInfoLoaded callback either
 * seeds the list from the opened file or prepends a picked file's track. Every edit changes the
 * adapter's items and then calls resetPlayback. startMix checks the loaded media, login, feature
 * rights and score before exportMix runs on a background thread, writing a temporary file that is
 * then copied to the export location.
 */
package com.garrolix.videokit.activity;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.garrolix.libs.android.common.widgets.PinnedSectionListView;
import com.garrolix.media.activity.LibXgmPlayerActivity;
import com.garrolix.media.listeners.OnProcessingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.ActivityListener;
import unnamed.AccountManager;
import unnamed.AnimIds;
import unnamed.AudioMixLoader;
import unnamed.AudioTrackItem;
import unnamed.BaseListAdapter2;
import unnamed.ExportRecord;
import unnamed.FfmpegExecutor;
import unnamed.FileUtils;
import unnamed.HistoryManager;
import unnamed.InputDialog;
import unnamed.LayoutRes;
import unnamed.Logger;
import unnamed.MediaInfo;
import unnamed.MenuRes;
import unnamed.ScriptEncoder;
import unnamed.StorageHelper;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.ViewHelper;
import unnamed.ViewHolder;
import unnamed.ViewIds;

public class VKAudioMixActivity extends LibXgmPlayerActivity implements ActivityListener {
    public static final Logger LOGGER = Logger.getLogger(VKAudioMixActivity.class);

    public PinnedSectionListView listView = null;
    public ViewGroup bannerContainer = null;
    public LinearLayout adContainer = null;
    public ViewGroup emptyContainer = null;
    public View startButton = null;

    /**
     * Path of the opened video; onMediaInfoLoaded compares each loaded path against it, ignoring
     * case, to tell the opened file from picked ones.
     */
    public String filePath = null;
    public BaseListAdapter2<AudioTrackItem> adapter = null;

    /**
     * Surface size reported by onSurfaceViewSizeChanged; both stay 0 until then, and
     * executeScript, startMix and updateDisplayRect do nothing useful while either is 0.
     */
    public int outputWidth = 0;
    public int outputHeight = 0;
    /**
     * Area inside the surface where the video frame is drawn, recomputed by updateDisplayRect;
     * starts empty.
     */
    public RectF displayRect = new RectF(0, 0, 0, 0);
    public HistoryManager presenter = null;

    /**
     * Set only from the opened file's info, and only after it passes the video stream and size
     * checks; picked files never replace it.
     */
    public MediaInfo mediaInfo = null;
    public int mediaWidth = 0;
    public int mediaHeight = 0;

    /**
     * Upper bound on list rows, reset to 8 or 2 from isVip on each pick request.
     */
    public int maxTrackCount = 2;

    @Override
    public ViewGroup getPlayerViewGroup() {
        return (ViewGroup) getView(ViewIds.player_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutRes.activity_audio_mix);
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        setTitle(StringRes.audio_mix);

        bannerContainer = getView(ViewIds.banner_container);
        listView = getView(ViewIds.track_list);
        emptyContainer = getView(ViewIds.empty_container);
        startButton = getView(ViewIds.btn_start);

        filePath = getIntent().getStringExtra("KVFP");

        // A missing or nonexistent path ends the screen at once; the return keeps the list,
        // adapter and loader from being set up for an activity that is finishing.
        if (StringUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            toastError(StringRes.file_not_exist);
            finish();
            return;
        }

        // Footer row holding the area ad that onResume fills; it is added before setAdapter so it
        // sits under the track rows.
        adContainer = new LinearLayout(this);
        adContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        adContainer.setOrientation(LinearLayout.VERTICAL);
        listView.addFooterView(adContainer);

        listView.setEmptyView(getView(ViewIds.empty_view));
        adapter = new BaseListAdapter2<AudioTrackItem>(this) {
            @Override
            public void bindItemView(ViewHolder viewHolder, AudioTrackItem item, int position, int itemType) {
                // Only item type 0 is registered, so every row takes this branch.
                switch (itemType) {
                    case 0 -> {
                        View upButton = viewHolder.findView(ViewIds.btn_move_up);
                        View removeButton = viewHolder.findView(ViewIds.btn_remove);
                        View durationButton = viewHolder.findView(ViewIds.btn_start_time);
                        View volumeButton = viewHolder.findView(ViewIds.btn_volume);
                        TextView nameTV = (TextView) viewHolder.findView(ViewIds.tv_name);

                        // Rows from the opened video have no file path and are named by stream
                        // index, such as "#3"; picked files show their file name.
                        if (StringUtils.isEmpty(item.getFilePath())) {
                            nameTV.setText(getString(StringRes.audio_track_name, "#" + item.getStreamIndex()));
                        } else {
                            nameTV.setText(new File(item.getFilePath()).getName());
                        }

                        // A volume of 0.75 shows as "75%"; the start time is cut to whole seconds
                        // for display.
                        viewHolder.setText4(ViewIds.tv_volume, StringUtils.format("%d%%", (int) (item.getVolume() * 100)));
                        viewHolder.setText4(ViewIds.tv_start_time, getString(StringRes.start_time_format, (int) item.getStartTime()));

                        // Listeners capture the bound position; notifyDataSetChanged after any
                        // reorder or removal rebinds the rows, so the captured positions stay
                        // current.
                        removeButton.setOnClickListener(v -> {
                            confirmRemove(item);
                        });

                        durationButton.setOnClickListener(v -> {
                            editDuration(position);
                        });

                        volumeButton.setOnClickListener(v -> {
                            showVolumeDialog(position);
                        });

                        upButton.setOnClickListener(v -> {
                            moveItemUp(position);
                        });
                    }
                }
            }
        };
        adapter.addItemType(0, LayoutRes.item_audio_mix_track, false);
        listView.setAdapter(adapter);
        startButton.setOnClickListener(v -> runOnVersionSafeUiThread(() -> {
            startMix();
        }));

        // The loader reports back through onMediaInfoLoaded; this first request is for the opened
        // file, which seeds the list.
        presenter = new AudioMixLoader(getApp(), this);
        presenter.loadMediaInfo(filePath);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.audio_mix, menu);
        // Items with an action view don't forward their clicks to onOptionsItemSelected by
        // themselves, so each such view is wired to it here.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            View itemView = item.getActionView();
            if (itemView != null) {
                itemView.setOnClickListener(v -> {
                    onOptionsItemSelected(item);
                });
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The add action opens the file picker; every item still reaches the superclass handler.
        if (id == ViewIds.action_add) {
            pickAudioFiles();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void pickAudioFiles() {

        // The limit is refreshed on every request, so a change in isVip takes effect without
        // reopening the screen.
        if (isVip()) {
            maxTrackCount = 8;
        } else {
            maxTrackCount = 2;
        }

        // The picker allows only the remaining slots: with a limit of 2 and one row listed, one
        // file can be picked. Audio and video extensions are both accepted, since only a file's
        // first audio stream is used.
        if (adapter.getCount() < maxTrackCount) {
            Set<String> exts = new HashSet<>();
            exts.addAll(FileUtils.AUDIO_EXTENSIONS);
            exts.addAll(FileUtils.VIDEO_EXTENSIONS);
            pickFiles(exts, maxTrackCount - adapter.getCount());
        } else {
            // At the limit, the message naming the larger limit of 8 appears only for non-VIP
            // users in debug builds; everyone else sees the current limit.
            if(!isVip() && getApp().isDebug()){
                toastError(getString(StringRes.track_limit_vip, maxTrackCount, "8"));
            }else{
                toastError(getString(StringRes.track_limit, maxTrackCount));
            }
        }
    }

    @Override
    public void onFilePickResult(boolean success, String[] uris) {
        // A failed or cancelled pick changes nothing.
        if (success) {
            // Every returned uri is loaded.
            for (String uri : uris) {
                presenter.loadMediaInfo(uri);
            }
        }
    }

    @Override
    public void onMediaInfoLoaded(MediaInfo mediaInfo) {
        // Any load with no info or a non-positive duration closes the screen, including loads for
        // picked files.
        if (mediaInfo == null || mediaInfo.getDuration() <= 0) {
            toastError(StringRes.load_media_failed);
            finish();
            return;
        }
        // the opened video itself: its audio becomes the first track
        if (filePath.equalsIgnoreCase(mediaInfo.getFilePath())) {
            // The opened file needs at least one video stream. Its size is checked
            // right below.
            if (mediaInfo.getVideoStreams().size() <= 0) {
                toastError(StringRes.load_media_failed);
                finish();
                return;
            }
            // Only the first video stream supplies the size.
            MediaInfo.VideoStream videoStream = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);
            mediaWidth = videoStream.getWidth();
            mediaHeight = videoStream.getHeight();

            if (mediaWidth <= 0 || mediaHeight <= 0) {
                toastError(StringRes.load_media_failed);
                finish();
                return;
            }

            // The info is kept only after all checks pass, which is what lets executeScript and
            // startMix proceed.
            this.mediaInfo = mediaInfo;
            List<AudioTrackItem> items = new ArrayList<>();
            List<MediaInfo.AudioStreamInfo> audioStreamInfoList = mediaInfo.getAudioStreams();
            // A video with no audio stream starts with an empty list; it still opens, and picked
            // tracks can be added.
            if (audioStreamInfoList.size() > 0) {
                MediaInfo.AudioStreamInfo audioStreamInfo = audioStreamInfoList.get(0);
                AudioTrackItem audioTrackItem = new AudioTrackItem(-1, audioStreamInfo, 0);
                audioTrackItem.setDuration(mediaInfo.getDuration());
                items.add(audioTrackItem);
            }
            // The list is replaced, not merged, so a second load of the opened file resets all
            // rows.
            runOnSafeUiThread(() -> {
                updateDisplayRect();
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                resetPlayback();
            });
            return;
        }

        // Picked files also use only their first audio stream; one with none adds no row, but the
        // list is still refreshed.
        List<AudioTrackItem> items = new ArrayList<>();
        List<MediaInfo.AudioStreamInfo> audioStreamInfoList = mediaInfo.getAudioStreams();
        if (audioStreamInfoList.size() > 0) {
            MediaInfo.AudioStreamInfo audioStreamInfo = audioStreamInfoList.get(0);
            AudioTrackItem audioTrackItem = new AudioTrackItem(-1, audioStreamInfo, 0);
            audioTrackItem.setDuration(mediaInfo.getDuration());
            audioTrackItem.setFilePath(mediaInfo.getFilePath());
            items.add(audioTrackItem);
        }
        runOnSafeUiThread(() -> {
            // Existing rows are appended after the new one, so each newly picked file lands at the
            // top: rows [A] plus a loaded B become [B, A].
            items.addAll(adapter.getItems());
            updateDisplayRect();
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            resetPlayback();
        });
    }

    @Override
    public void executeScript() {
        // Preview runs only once the opened file is loaded, the surface has a size, and the
        // activity isn't finished.
        if (mediaInfo == null
                || mediaInfo.getVideoStreams().size() <= 0
                || outputWidth <= 0
                || outputHeight <= 0
                || isFinished) return;

        // The preview template takes the source path and the filter from buildScript; the result
        // is encoded before FfmpegExecutor.play gets it, with this activity as listener.
        String scriptSource = StorageHelper.getScript("audio_mix_script_6");
        String script = StringUtils.format(
                scriptSource,
                filePath,
                buildScript());
        FfmpegExecutor.play(ScriptEncoder.encode(script), this);
    }

    public final String buildScript() {
        // Builds the mixing part of the command from the adapter's rows using stored templates;
        // executeScript and exportMix each wrap the result in their own outer template.
        List<AudioTrackItem> items = adapter.getItems();
        String templateSource1 = StorageHelper.getScript("audio_mix_script_1");
        String templateSource2 = StorageHelper.getScript("audio_mix_script_2");
        String templateSource3 = StorageHelper.getScript("audio_mix_script_3");
        String templateSource4 = StorageHelper.getScript("audio_mix_script_4");
        String templateSource5 = StorageHelper.getScript("audio_mix_script_5");
        String templateSource8 = StorageHelper.getScript("audio_mix_script_8");
        String templateSource9 = StorageHelper.getScript("audio_mix_script_9");

        StringBuilder input = new StringBuilder();
        StringBuilder filter = new StringBuilder();
        StringBuilder mix = new StringBuilder();

        // First pass: totalDuration is the latest end among the rows, start plus duration; rows
        // starting at 5 s for 30 s and at 0 s for 20 s give 35.
        double totalDuration = 0.0;
        // cleared when the video's own audio track is in the list
        boolean isFirstTrackAudio = true;

        for (int i = 0; i < items.size(); i++) {
            AudioTrackItem item = items.get(i);
            if (item.getItemType() != 0) continue;

            if (StringUtils.isEmpty(item.getFilePath())) {
                isFirstTrackAudio = false;
            }
            double end = item.getStartTime() + item.getDuration();
            if (totalDuration < end) {
                totalDuration = end;
            }
        }

        int addedTracks = 0;
        for (int i = 0; i < items.size(); i++) {
            AudioTrackItem item = items.get(i);
            if (item.getItemType() != 0) continue;

            // The alias is formatted from the list index i, not from addedTracks, so aliases stay
            // tied to row positions.
            String audioAlias = StringUtils.format(templateSource1, i);
            input.append(audioAlias);

            // The start time goes to the filter in milliseconds, so 2.5 s becomes 2500; the same
            // value fills all eight start slots of the filter template.
            int startTime = (int) (item.getStartTime() * 1000d);
            double volume = item.getVolume();
            // The opened video's own track reads from "[in]" and needs no input section, so only
            // its filter goes into mix; picked files also add a source input to filter.
            if (StringUtils.isEmpty(item.getFilePath())) {
                String audioFilter = StringUtils.format(
                        templateSource3,
                        "[in]",
                        startTime,
                        startTime,
                        startTime,
                        startTime,
                        startTime,
                        startTime,
                        startTime,
                        startTime,
                        volume,
                        totalDuration,
                        audioAlias
                );
                mix.append(audioFilter);
            } else {
                String sourceInput = StringUtils.format(
                        templateSource2,
                        item.getFilePath(),
                        audioAlias
                );
                String audioFilter = StringUtils.format(
                        templateSource3,
                        audioAlias,
                        startTime,
                        startTime,
                        startTime,
                        startTime,
                        startTime,
                        startTime,
                        startTime,
                        startTime,
                        volume,
                        totalDuration,
                        audioAlias
                );
                filter.append(sourceInput);

                // Templates 8 and 9 are added only for a picked file in row 0 when no row for the
                // video's own audio is listed.
                if (i == 0 && isFirstTrackAudio) {
                    filter.append(templateSource8);
                    String copyFilter = StringUtils.format(
                            templateSource9,
                            audioAlias,
                            audioAlias
                    );
                    filter.append(copyFilter);
                }
                mix.append(audioFilter);
            }
            addedTracks++;
        }

        // With no usable rows, script 10 is returned instead of a mix.
        if (addedTracks <= 0) {
            return StorageHelper.getScript("audio_mix_script_10");
        }

        // The combining template gets every alias and the track count twice; for three rows it
        // receives 3 and 3.
        String complex = StringUtils.format(
                templateSource4,
                input.toString(),
                addedTracks,
                addedTracks
        );

        // Section order matters: source inputs come first, then the per-track filters, then the
        // combining step that consumes their aliases.
        return StringUtils.format(
                templateSource5,
                filter.toString()
                        + mix
                        + complex
        );
    }

    public final void swapItems(int position1, int position2) {
        // Both visible rows animate first, and the data swap waits 200 ms so the animation plays
        // before the list is rebound; rows scrolled off screen skip the animation.
        View view1 = getVisibleItemView(position1);
        View view2 = getVisibleItemView(position2);
        if (view1 != null) {
            view1.startAnimation(AnimationUtils.loadAnimation(this, AnimIds.move_down));
        }
        if (view2 != null) {
            view2.startAnimation(AnimationUtils.loadAnimation(this, AnimIds.move_up));
        }
        listView.postDelayed(() -> {
            List<AudioTrackItem> items = adapter.getItems();
            Collections.swap(items, position1, position2);
            adapter.notifyDataSetChanged();
            resetPlayback();
        }, 200);
    }

    /**
     * After confirmation, the row is removed by identity; the opened video's own row can be
     * removed too, leaving buildScript without it.
     */
    public final void confirmRemove(AudioTrackItem item) {
        alert(
                StringRes.alert_title,
                StringRes.confirm_remove,
                StringRes.ok,
                (dialog, which) -> {
                    adapter.getItems().remove(item);
                    adapter.notifyDataSetChanged();
                    resetPlayback();
                },
                StringRes.cancel
        );
    }

    public final void showVolumeDialog(int position) {
        // The seek bar works in percent: a volume of 0.8 starts it at 80, and OK stores the
        // progress divided by 100.
        AudioTrackItem item = (AudioTrackItem) adapter.getItem(position);
        View contentView = getLayoutInflater().inflate(LayoutRes.dialog_volume, null);
        AppCompatSeekBar dbSB = (AppCompatSeekBar) ViewHelper.findChildView(contentView, ViewIds.sb_volume);
        TextView dbTV = (TextView) ViewHelper.findChildView(contentView, ViewIds.tv_volume);

        dbSB.setProgress((int) (item.getVolume() * 100));
        dbTV.setText(StringUtils.format("%d", (int) (item.getVolume() * 100)));
        dbSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                dbTV.setText(StringUtils.format("%d%%", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The volume changes only when OK is pressed; dismissing the dialog keeps the old value.
        new AlertDialog.Builder(this).setView(contentView).setTitle(StringRes.volume).setPositiveButton(StringRes.ok, (dialog, which) -> {
            item.setVolume(dbSB.getProgress() / 100.0);
            refreshItem(position);
            resetPlayback();
        }).create().show();
    }

    /**
     * The start time is edited in whole seconds.
     */
    public final void editDuration(int position) {
        AudioTrackItem item = (AudioTrackItem) adapter.getItem(position);

        int duration = (int) (item.getStartTime());
        InputDialog.show(this, getString(StringRes.start_time), duration + "", new InputDialog.InputCallback() {
            @Override
            public void onInput(String fps) {
                // Input that doesn't parse as an int shows an error and reopens the dialog with
                // the stored value, repeating until a number is entered or the dialog is
                // cancelled.
                try {
                    int finalDuration = Integer.parseInt(fps);
                    item.setStartTime(finalDuration);
                    refreshItem(position);
                    resetPlayback();
                } catch (Exception e) {
                    e.printStackTrace();
                    toastError(StringRes.invalid_number);
                    editDuration(position);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Rebinds one visible row in place by passing its current view to getView, avoiding a full
     * list refresh; rows off screen are refreshed when next bound.
     */
    public final void refreshItem(int position) {
        View view = getVisibleItemView(position);
        if (view != null) {
            adapter.getView(position, view, listView);
        }
    }

    /**
     * Maps an adapter position to a child index: with the first visible row at 3, position 5 is
     * child 2. Positions outside the visible range give null.
     */
    public final View getVisibleItemView(int position) {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        if (position < 0 || position < first || position > last) {
            return null;
        }
        return listView.getChildAt(position - first);
    }

    public void moveItemUp(int position) {
        // The top row can't move up; any other row swaps with the one above it.
        if (position == 0) {
            toastError(StringRes.already_first);
        } else {
            swapItems(position - 1, position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner and area ad are requested 2 s after each resume.
        bannerContainer.postDelayed(() -> {
            showBanner(bannerContainer);
            showAreaAd(adContainer);
        }, 2000);
    }

    /**
     * These lifecycle callbacks only delegate to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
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
    public void onSurfaceViewSizeChanged(int w, int h) {
        super.onSurfaceViewSizeChanged(w, h);
        outputHeight = h;
        outputWidth = w;
        runOnSafeUiThread(() -> {
            updateDisplayRect();
        });
    }

    // fits the video frame into the surface, keeping its aspect ratio
    private void updateDisplayRect() {
        // Nothing is computed until the opened file has loaded.
        if (mediaInfo == null || mediaInfo.getDuration() <= 0) return;

        if (mediaInfo.getVideoStreams().size() > 0 && outputWidth > 0 && outputHeight > 0) {
            MediaInfo.VideoStream videoStream = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);
            int originWidth = videoStream.getWidth();
            int originHeight = videoStream.getHeight();

            // The scale is the smaller ratio, so the frame fits both ways: a 1920x1080 video on a
            // 1080x1920 surface gets 0.5625 and is drawn 1080x607 at (0, 656).
            double scale = Math.min((outputWidth * 1.0) / originWidth, (outputHeight * 1.0) / originHeight);

            int displayWidth = (int) (originWidth * scale);
            int displayHeight = (int) (originHeight * scale);

            int displayX = ((outputWidth - displayWidth) / 2);
            int displayY = ((outputHeight - displayHeight) / 2);

            displayRect.set(displayX, displayY, displayX + displayWidth, displayY + displayHeight);
        }
    }

    private void startMix() {
        // Checks run in order: loaded media and surface, login when isAdConfigMissing holds,
        // feature right, then score. The first one that fails shows its prompt and stops the
        // export.
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0 || outputWidth <= 0 || outputHeight <= 0) {
            toastError(StringRes.load_media_failed);
            return;
        }
        if (app.isAdConfigMissing()) {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }
        if (!hasFeatureAuth("audio_mix_vip")) {
            alertNeedVip();
            return;
        }
        if (scoreNotEnough("audio_mix_score")) {
            if (app.isAdConfigMissing()) {
                alertNeedLogin();
            } else {
                alertNeedScore("audio_mix_score");
            }
            return;
        }

        // The dialogs and the first togglePlay run on the calling thread; the export, the second
        // togglePlay and hiding the dialog run in the background once the export returns.
        showProgressDialog();
        showInterstitial();
        togglePlay();
        ThreadUtils.runInBackground(() -> {
            exportMix();
            togglePlay();
            hideProgressDialog();
        });
    }

    private void exportMix() {
        BaseAppCompatActivity.checkPoint(getApp(), "point_0060");
        // The progress denominator is the video's duration or the latest row end, whichever is
        // larger; unlike buildScript, every row type counts here.
        double totalDuration = mediaInfo.getDuration();
        String scriptSource = StorageHelper.getScript("audio_mix_script_7");
        List<AudioTrackItem> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            AudioTrackItem item = items.get(i);
            double duration = (item.getStartTime() + item.getDuration());
            if (totalDuration < duration) {
                totalDuration = duration;
            }
        }

        // The file name suffix comes from the localized title: "Audio Mix" becomes "_audio_mix".
        String addType = "_" + getString(StringRes.audio_mix).replace(" ", "_").toLowerCase().trim();
        File sourceFile = new File(filePath);
        // The script writes to a unique temporary file first; only a successful run is copied to
        // the export location.
        File tmpFile = StorageHelper.buildUniqueFile(getApp(), sourceFile, addType, null);

        String script = StringUtils.format(
                scriptSource,
                filePath,
                buildScript(),
                tmpFile.getAbsolutePath()
        );

        double finalTotalDuration = totalDuration;
        // execute blocks until the run finishes and returns whether it succeeded; wantToStop
        // always returns false, so the run can't be stopped from here.
        boolean exportSuccess = FfmpegExecutor.execute(BaseAppCompatActivity.encryptCmd(script), new OnProcessingListener() {
            @Override
            public void onProcessBegin(String command) {
            }

            @Override
            public void onProcessUpdated(String command, double time) {
                // Reported time over the total: 45 of 90 shows "50.00%", and values are clamped to
                // 0–100.
                double progress = time * 100 / finalTotalDuration;
                if (progress > 100) {
                    progress = 100;
                }
                progress = Math.max(progress, 0);
                String msg = StringUtils.format("%.2f%%", progress);
                showProgressDialog(getString(StringRes.export_progress, msg));
            }

            @Override
            public void onProcessEnd(String command, boolean success, String errorMsg) {
            }

            @Override
            public boolean wantToStop(String command) {
                return false;
            }
        });
        File expFile = null;
        if (exportSuccess) {
            expFile = StorageHelper.buildExportFile(getApp(), sourceFile.getName(), addType, null);
            // A failed copy counts as a failed export, and both files are removed so no partial
            // output stays.
            exportSuccess = FileUtils.copyFile(tmpFile, expFile);
            if (!exportSuccess) {
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                if (expFile.exists()) {
                    expFile.delete();
                }
            }
        }

        if (exportSuccess) {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0061");
            // Successful exports are recorded with type 18, the file and the current time, and
            // only then is the score deducted.
            ExportRecord exportRecord = new ExportRecord();
            exportRecord.setType(18);
            exportRecord.setFile(expFile);
            exportRecord.setCreateTime(System.currentTimeMillis());
            presenter.addExportRecord(exportRecord);

            asyncDeductFeatureScore("audio_mix_score", getString(StringRes.audio_mix));

            // The snackbar action lets the user leave the screen; otherwise it stays open.
            toastSnackAction(
                    getContentRootView(),
                    getString(StringRes.export_success),
                    getString(StringRes.action_finish),
                    v -> {
                        finish();
                    }
            );
        } else {
            BaseAppCompatActivity.checkPoint(getApp(), "point_0062");
            // On failure the rows stay as they were, and OK resets playback.
            alert(
                    StringRes.alert_title,
                    StringRes.export_failed,
                    StringRes.ok,
                    (dialog, which) -> {
                        resetPlayback();
                    }
            );
        }
        // The temporary file is removed on every path that reaches here.
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
    }

    @Override
    public void seekTo(double time) {
        toastInfo(StringRes.seek_not_supported);
    }

    @Override
    public void onItemsChanged(List items) {
    }

    @Override
    public void onFilesChanged(List items) {
    }

}
