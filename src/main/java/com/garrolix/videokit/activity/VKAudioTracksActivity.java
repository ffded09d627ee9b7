/*
 * Edits the audio tracks of one video and exports an mp4 that combines the video's streams with
 * the chosen audio tracks, using ffmpeg scripts. The screen reads the source path from the intent,
 * and the presenter loads media info for it. onMediaInfoLoaded fills the adapter with the source's
 * embedded audio streams, and later adds streams from picked files at the front of the list. The
 * adapter order is shared state: item 0 drives the preview in executeScript, and the full order
 * drives exportAudio. Generate runs its checks on the UI thread, then exports on a background
 * thread. Preview and export both wait until mediaInfo and the surface size are valid.
 */
package com.garrolix.videokit.activity;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;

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
import unnamed.LayoutRes;
import unnamed.Logger;
import unnamed.MediaInfo;
import unnamed.MenuRes;
import unnamed.ScriptEncoder;
import unnamed.StorageHelper;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.ViewIds;

public class VKAudioTracksActivity extends LibXgmPlayerActivity implements ActivityListener
{
    public static final Logger logger = Logger.forClass(VKAudioTracksActivity.class);

    public PinnedSectionListView trackList = null;
    public ViewGroup adContainer = null;
    public LinearLayout footerLayout = null;
    public View generateButton = null;

    public String filePath = null;
    public BaseListAdapter2 adapter = null;

    /**
     * Surface size from onSurfaceViewSizeChanged; while either is 0, preview, export and the video
     * rectangle are all skipped.
     */
    public int surfaceWidth = 0;
    public int surfaceHeight = 0;
    /**
     * Letterboxed area of the video inside the surface, recomputed by updateVideoRect.
     */
    public RectF videoRect = new RectF(0, 0, 0, 0);

    /**
     * Loads media info for every path and stores export records.
     */
    public HistoryManager presenter = null;

    public MediaInfo mediaInfo = null;
    public int mediaWidth = 0;
    public int mediaHeight = 0;

    /**
     * Track limit, reset on each add click: 8 for VIP users, otherwise 2.
     */
    public int maxTracks = 2;

    /**
     * Static entry used by the adapter's remove button; it goes through a confirmation dialog
     * rather than removing at once.
     */
    public static void removeTrack(VKAudioTracksActivity activity, AudioTrackItem item)
    {
        activity.confirmRemove(item);
    }

    /**
     * Runs on a background thread started by onGenerateClick, and blocks until ffmpeg finishes.
     * Input 0 is always the source file. Each file-based track adds a new input, numbered by
     * inputCount, which is incremented before use. Example: items [embedded stream 1, file A
     * stream 0, file B stream 0] give inputs source, A, B and audio maps (0,1), (1,0), (2,0),
     * placed after the maps for the source's video streams.
     */
    private void exportAudio()
    {
        checkPoint(getApp(), "point_0051");

        String scriptFormat = StorageHelper.getScript("audio_track_script_5");
        String script6 = StorageHelper.getScript("audio_track_script_6");
        String script7 = StorageHelper.getScript("audio_track_script_7");

        StringBuilder audioSb = new StringBuilder();
        StringBuilder inputSb = new StringBuilder();

        double duration = mediaInfo.getDuration();

        inputSb.append(StringUtils.format(script6, filePath));
        inputSb.append(" ");

        List<MediaInfo.VideoStream> videoStreams = mediaInfo.getVideoStreams();
        // Every video stream of the source is mapped from input 0 before any audio, so the output
        // keeps the original video.
        for (MediaInfo.VideoStream videoStream : videoStreams)
        {
            audioSb.append(StringUtils.format(script7, 0, videoStream.getIndex()));
            audioSb.append(" ");
        }

        List<AudioTrackItem> items = adapter.getItems();
        int inputCount = 0;

        for (int i = 0; i < items.size(); i++)
        {
            AudioTrackItem item = items.get(i);
            // Embedded tracks reuse input 0 and need no extra input.
            if (StringUtils.isEmpty(item.getPath()))
            {
                audioSb.append(StringUtils.format(script7, 0, item.getStreamIndex()));
                audioSb.append(" ");
            } else
            {
                inputSb.append(StringUtils.format(script6, item.getPath()));
                inputSb.append(" ");
                audioSb.append(StringUtils.format(script7, ++inputCount, item.getStreamIndex()));
                audioSb.append(" ");
            }

            // The progress base is the longest of the source duration and all track durations, so
            // a longer added file still ends at 100%.
            if (duration < item.getDuration())
            {
                duration = item.getDuration();
            }
        }

        // Output suffix from the localized title, with spaces turned to underscores and
        // lowercased, e.g. "Audio Tracks" becomes "_audio_tracks".
        String h264Label = "_" + getString(StringRes.audioTracks).replace(" ", "_").toLowerCase().trim();
        String inputPath = inputSb.toString();

        File inputFile = new File(filePath);
        // ffmpeg writes to this unique temporary file first; it is only copied to the export
        // location after ffmpeg succeeds.
        File compFile = StorageHelper.buildUniqueFile(getApp(), inputFile, h264Label, "mp4");
        String script = StringUtils.format(scriptFormat, inputPath, audioSb.toString(), compFile.getAbsolutePath());

        final double finalDuration = duration;
        boolean success = FfmpegExecutor.execute(encryptCmd(script),
                new OnProcessingListener()
                {
                    @Override
                    public void onProcessUpdated(String id, double dTime)
                    {
                        // Percent of the longest duration, clamped to 0–100, e.g. 30 s of 120 s
                        // shows "25.00%".
                        double per = 100.0 * dTime / finalDuration;
                        if (per > 100.0)
                        {
                            per = 100.0;
                        }
                        showProgressDialog(getString(StringRes.processingProgress, StringUtils.format("%.2f%%", per < 0 ? 0 : per)));
                    }

                    @Override
                    public void onProcessBegin(String s)
                    {

                    }

                    @Override
                    public void onProcessEnd(String id, boolean success, String errMsg)
                    {

                    }

                    @Override
                    public boolean wantToStop(String s)
                    {
                        return false;
                    }
                }
        );

        // If the copy fails, both the temporary file and the partial export are deleted, so no
        // half-written file is left behind.
        File desFile = null;
        if (success)
        {
            desFile = StorageHelper.buildExportFile(getApp(), inputFile.getName(), h264Label, null);
            success = FileUtils.copyFile(compFile, desFile);
            if (!success)
            {
                if (compFile.exists())
                {
                    compFile.delete();
                }
                if (desFile.exists())
                {
                    desFile.delete();
                }
            }
        }

        // Only a fully copied export is recorded, and the feature score is deducted only in this
        // case.
        if (success)
        {
            checkPoint(getApp(), "point_0052");

            ExportRecord exportRecord = new ExportRecord();
            exportRecord.setType(15);
            exportRecord.setFile(desFile);
            exportRecord.setTime(System.currentTimeMillis());
            presenter.addRecord(exportRecord);

            asyncDeductFeatureScore("audio_tracks_score", getString(StringRes.audioTracks));

            VKAudioTracksActivity activity = this;
            toastSnackAction(activity.getContentRootView(),
                    activity.getString(StringRes.exportSuccess),
                    activity.getString(StringRes.done),
                    view -> activity.finish());
        } else
        {
            checkPoint(getApp(), "point_0053");

            // On failure, the preview restarts once the alert is dismissed.
            alert(StringRes.alertTitle, StringRes.exportFailed, StringRes.ok, (dialog, which) ->
            {
                resetPlayback();
            });
        }

        // The temporary output is removed in every outcome; on success the copy in the export
        // location remains.
        if(compFile.exists())
        {
            compFile.delete();
        }
    }

    /**
     * Starts slide animations on whichever of the two rows are visible, then swaps the data 200 ms
     * later so the animation plays before the rows rebind. The preview is reset because item 0 may
     * have changed.
     */
    private void swapTracks(int i, int j)
    {
        View firstView = getVisibleChild(i);
        View secondView = getVisibleChild(j);

        if (firstView != null)
        {
            Animation appearAnim = AnimationUtils.loadAnimation(this, AnimIds.slideDown);
            firstView.startAnimation(appearAnim);
        }
        if (secondView != null)
        {
            Animation disappearAnim = AnimationUtils.loadAnimation(this, AnimIds.slideUp);
            secondView.startAnimation(disappearAnim);
        }

        VKAudioTracksActivity activity = this;
        trackList.postDelayed(() ->
        {
            Collections.swap(activity.adapter.getItems(), i, j);
            activity.adapter.notifyDataSetChanged();
            activity.resetPlayback();
        }, 200);
    }

    /**
     * Maps an adapter position to a child view of the list, or returns null when the position is
     * off screen. Example: first visible 3, last visible 8, index 5 gives child 2.
     */
    private View getVisibleChild(int index)
    {
        int start = trackList.getFirstVisiblePosition();
        int end = trackList.getLastVisiblePosition();
        if (index < 0 || index < start || index > end)
        {
            return null;
        }
        return trackList.getChildAt(index - start);
    }

    /**
     * Removes by object, not by index, so the correct item is removed even if positions shifted
     * while the dialog was open.
     */
    private void confirmRemove(AudioTrackItem item)
    {
        VKAudioTracksActivity activity = this;
        alert(StringRes.alertTitle, StringRes.confirmRemoveTrack, StringRes.ok, (dialog, w) ->
        {
            activity.adapter.getItems().remove(item);
            activity.adapter.notifyDataSetChanged();
            activity.resetPlayback();

        }, StringRes.cancel);
    }

    /**
     * Checks run in order: usable media and surface, then account, then feature permission, then
     * score. Only after all pass is the preview paused, the export run in the background, and the
     * preview toggled back with the progress dialog hidden.
     */
    private void onGenerateClick()
    {
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0 || surfaceWidth <= 0 || surfaceHeight <= 0)
        {
            toastError(StringRes.invalidMedia);
            return;
        }

        if (app.isAdConfigMissing())
        {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }

        if (!hasFeatureAuth("audio_tracks_vip"))
        {
            alertNeedVip();
            return;
        }

        if (scoreNotEnough("audio_tracks_score"))
        {
            if (app.isAdConfigMissing())
            {
                alertNeedLogin();
            } else
            {
                alertNeedScore("audio_tracks_score");
            }
            return;
        }

        showProgressDialog();
        showInterstitial();
        togglePlay();
        VKAudioTracksActivity activity = this;
        ThreadUtils.runOnBackground(() ->
        {
            activity.exportAudio();
            activity.togglePlay();
            activity.hideProgressDialog();
        });
    }


    /**
     * Asks the picker for only the free slots, e.g. a VIP user with 3 tracks may pick up to 5 more
     * files; at the limit, a message is shown instead.
     */
    private void onAddClick()
    {
        if (isVip())
        {
            maxTracks = 8;
        } else
        {
            maxTracks = 2;
        }

        if (adapter.getCount() < maxTracks)
        {
            Set<String> fileExts = new HashSet<>();
            fileExts.addAll(FileUtils.audioExtensions);
            fileExts.addAll(FileUtils.videoExtensions);
            pickFiles(fileExts, maxTracks - adapter.getCount());
        } else
        {
            // The hint that names the VIP limit of 8 is shown only to non-VIP users on debug
            // builds; all others see the plain limit message.
            if (!isVip() && getApp().isDebug())
            {
                toastError(getString(StringRes.trackLimitVipHint, maxTracks, "8"));
            } else
            {
                toastError(getString(StringRes.trackLimitReached, maxTracks));
            }
        }
    }

    /**
     * Scales the first video stream to fit the surface while keeping its aspect ratio, and centers
     * it. Example: surface 1080x1920 and video 1920x1080 give scale min(0.5625, 1.78) = 0.5625.
     * The size becomes 1080x607 (the int assignment truncates 607.5), and top = (1920 − 607) / 2 =
     * 656. The rectangle is therefore (0, 656, 1080, 1263).
     */
    private void updateVideoRect()
    {
        if (mediaInfo == null || mediaInfo.getDuration() <= 0 || mediaInfo.getVideoStreams().size() <= 0 || surfaceWidth <= 0 || surfaceHeight <= 0)
        {
            return;
        }

        // 根据视频大小调整绘制的位置
        MediaInfo.VideoStream videoStream = mediaInfo.getVideoStreams().get(0);
        int videoWidth = videoStream.getWidth();
        int videoHeight = videoStream.getHeight();

        double scale = Math.min(1.0 * surfaceWidth / videoWidth, 1.0 * surfaceHeight / videoHeight);
        videoWidth *= scale;
        videoHeight *= scale;
        int left = (surfaceWidth - videoWidth) / 2;
        int top = (surfaceHeight - videoHeight) / 2;
        videoRect.set(left, top, left + videoWidth, top + videoHeight);
    }

    @Override
    public void onItemsLoaded(List items)
    {

    }

    /**
     * Called for the source file and for each picked file. The two cases are told apart by a
     * case-insensitive path comparison. An unusable source closes the screen, while a picked file
     * only adds tracks.
     */
    @Override
    public void onMediaInfoLoaded(MediaInfo mediaInfo)
    {
        if (mediaInfo == null || mediaInfo.getDuration() <= 0)
        {
            toastError(StringRes.invalidMedia);
            finish();
            return;
        }

        // Source file: its video size is validated, and its embedded streams, which have no path,
        // replace the whole list.
        if (filePath.equalsIgnoreCase(mediaInfo.getFilePath()))
        {
            if (mediaInfo.getVideoStreams().size() <= 0)
            {
                toastError(StringRes.invalidMedia);
                finish();
                return;
            }
            MediaInfo.VideoStream videoStream = mediaInfo.getVideoStreams().get(0);
            int videoWidth = videoStream.getWidth();
            int videoHeight = videoStream.getHeight();
            mediaWidth = videoWidth;
            mediaHeight = videoHeight;

            if (mediaWidth <= 0 || mediaHeight <= 0)
            {
                toastError(StringRes.invalidMedia);
                finish();
                return;
            }

            this.mediaInfo = mediaInfo;

            List<AudioTrackItem> audioTrackItems = new ArrayList<>();
            List<MediaInfo.AudioStreamInfo> audioStreams = mediaInfo.getAudioStreams();
            for (int i = 0; i < audioStreams.size(); i++)
            {
                MediaInfo.AudioStreamInfo audioStreamInfo = audioStreams.get(i);
                AudioTrackItem item = new AudioTrackItem(-1, audioStreamInfo, 0);
                item.setDuration(mediaInfo.getDuration());
                audioTrackItems.add(item);
            }

            VKAudioTracksActivity activity = this;
            runOnSafeUiThread(() ->
            {
                activity.updateVideoRect();
                activity.adapter.setItems(audioTrackItems);
                activity.adapter.notifyDataSetChanged();
                activity.resetPlayback();
            });
        } else
        {
            // Picked file: each stream records the file's path, which later makes it a separate
            // ffmpeg input in exportAudio and a file track in executeScript.
            List<AudioTrackItem> audioTrackItems = new ArrayList<>();
            List<MediaInfo.AudioStreamInfo> audioStreams = mediaInfo.getAudioStreams();
            for (int i = 0; i < audioStreams.size(); i++)
            {
                MediaInfo.AudioStreamInfo audioStreamInfo = audioStreams.get(i);
                AudioTrackItem item = new AudioTrackItem(-1, audioStreamInfo, 0);
                item.setDuration(mediaInfo.getDuration());
                item.setPath(mediaInfo.getFilePath());
                audioTrackItems.add(item);
            }
            VKAudioTracksActivity activity = this;
            runOnSafeUiThread(() ->
            {
                // The new file's tracks go in front of the existing ones, so the newest file
                // becomes item 0, which is highlighted and previewed.
                audioTrackItems.addAll(activity.adapter.getItems());
                activity.updateVideoRect();
                activity.adapter.setItems(audioTrackItems);
                activity.adapter.notifyDataSetChanged();
                activity.resetPlayback();
            });
        }
    }

    @Override
    public void onItemsChanged(List items)
    {

    }

    /**
     * Seeking is refused while any track comes from another file.
     */
    @Override
    public void seekTo(double duration)
    {
        if (hasFileTracks())
        {
            toastInfo(StringRes.seekNotSupported);
            return;
        }
        super.seekTo(duration);
    }

    /**
     * Builds the preview for item 0 only. With no tracks, script 1 uses the source alone. An
     * embedded first track uses script 2 with its stream index. A file first track uses script 3
     * with that file's path. This activity is passed as the listener for the async run.
     */
    @Override
    public void executeScript()
    {
        if (mediaInfo == null || mediaInfo.getVideoStreams().size() <= 0 || surfaceWidth <= 0 || surfaceHeight <= 0)
        {
            return;
        }

        if (isFinished)
        {
            return;
        }

        String scriptFormat = null;
        if (adapter.getCount() <= 0)
        {
            scriptFormat = StorageHelper.getScript("audio_track_script_1");
            scriptFormat = StringUtils.format(scriptFormat, filePath);
        } else
        {
            AudioTrackItem item = (AudioTrackItem) adapter.getItem(0);
            if (StringUtils.isEmpty(item.getPath()))
            {
                scriptFormat = StorageHelper.getScript("audio_track_script_2");
                scriptFormat = StringUtils.format(scriptFormat, filePath, item.getStreamIndex());
            } else
            {
                scriptFormat = StorageHelper.getScript("audio_track_script_3");
                scriptFormat = StringUtils.format(scriptFormat, filePath, item.getPath());
            }
        }

        {
            String script = scriptFormat;

            FfmpegExecutor.executeAsync(ScriptEncoder.encode(script), this);
        }
    }

    @Override
    public ViewGroup getPlayerViewGroup()
    {
        return (ViewGroup) getView(ViewIds.playerContainer);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(LayoutRes.activityAudioTracks);

        super.onActivityCreated(savedInstanceState);

        initToolbar();
        setTitle(StringRes.audioTracks);

        adContainer = getView(ViewIds.adContainer);
        trackList = getView(ViewIds.trackList);
        generateButton = getView(ViewIds.generateButton);
        // Source path from the "KVFP" intent extra; the screen closes if it is empty or the file
        // does not exist.
        filePath = getIntent().getStringExtra("KVFP");

        if (StringUtils.isEmpty(filePath) || !new File(this.filePath).exists())
        {
            toastError(StringRes.fileNotFound);
            finish();
            return;
        }

        // A footer container inside the list, later filled by showAreaAd in onResume.
        footerLayout = new LinearLayout(this);
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        trackList.addFooterView(footerLayout);

        trackList.setEmptyView(getView(ViewIds.emptyView));

        // The adapter must exist before loadFile, because onMediaInfoLoaded writes into it.
        adapter = new AudioTrackAdapter(this, this);
        adapter.addItemType(0, LayoutRes.itemAudioTrack, false);
        trackList.setAdapter(adapter);

        VKAudioTracksActivity activity = this;
        // Clicks are routed through runOnVersionSafeUiThread before onGenerateClick runs.
        generateButton.setOnClickListener(view -> activity.runOnVersionSafeUiThread(() -> activity.onGenerateClick()));

        presenter = new AudioMixLoader(getApp(), this);
        presenter.loadFile(filePath);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(MenuRes.audioTracks, menu);
        // Menu items with a custom action view do not call onOptionsItemSelected on their own, so
        // each action view's click is forwarded here.
        for (int i = 0; i < menu.size(); i++)
        {
            MenuItem item = menu.getItem(i);
            View actionView = item.getActionView();
            if (actionView != null)
            {
                VKAudioTracksActivity activity = VKAudioTracksActivity.this;
                actionView.setOnClickListener(v -> activity.onOptionsItemSelected(item));
            }
        }
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onFilePickResult(boolean success, String[] filePaths)
    {
        if (success)
        {
            // Every returned path is loaded.
            for (String path : filePaths)
            {
                presenter.loadFile(path);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == ViewIds.actionAddTrack)
        {
            onAddClick();
        }
        return super.onOptionsItemSelected(item);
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
        VKAudioTracksActivity activity = this;
        // The banner and the footer ad are shown 2 s after every resume.
        adContainer.postDelayed(() ->
        {
            activity.showBanner(activity.adContainer);
            activity.showAreaAd(activity.footerLayout);
        }, 2000);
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
    public void onSurfaceViewSizeChanged(int width, int height)
    {
        super.onSurfaceViewSizeChanged(width, height);
        this.surfaceHeight = height;
        this.surfaceWidth = width;
        VKAudioTracksActivity activity = this;
        // The size is stored first, because updateVideoRect returns early while either dimension
        // is 0.
        runOnSafeUiThread(() -> activity.updateVideoRect());
    }

    /**
     * True as soon as any item has a path, i.e. comes from a picked file rather than the source's
     * embedded streams.
     */
    public final boolean hasFileTracks()
    {
        List<AudioTrackItem> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++)
        {
            AudioTrackItem item = items.get(i);
            if (StringUtils.isNotEmpty(item.getPath()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Swaps the row with the one above it, e.g. position 2 swaps items 1 and 2; position 0 shows a
     * message instead.
     */
    public void moveTrackUp(int position)
    {
        if (position == 0)
        {
            toastError(StringRes.alreadyAtTop);
            return;
        }

        swapTracks(position - 1, position);
    }
}
