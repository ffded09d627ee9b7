/*
 * Lets the user pick media files, lists each file's audio streams as checkable rows, and queues
 * one background processing task per file. Picked paths come from the "KVFPS" intent extra or the
 * file picker. They are added to selectedFiles and handed to the presenter, which calls back
 * onMediaInfosLoaded. That callback rebuilds both mediaItems and the list rows. Row toggles edit
 * the stream index set of the matching MediaItem2, and onRemoveClicked turns those sets into
 * script options in runRemovalScripts. Row groupIndex values must stay aligned with positions in
 * mediaItems and selectedFiles.
 */
package com.garrolix.videokit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.garrolix.libs.android.common.widgets.PinnedSectionListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import unnamed.AccountManager;
import unnamed.AudioRemoveItemBinder;
import unnamed.AudioTrackItem;
import unnamed.DownloadTask;
import unnamed.FilePicker;
import unnamed.FilePickListener;
import unnamed.FilePresenter;
import unnamed.FileUtils;
import unnamed.LayoutRes;
import unnamed.MediaInfo;
import unnamed.MediaItem2;
import unnamed.MenuRes;
import unnamed.ScriptEncoder;
import unnamed.StorageHelper;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.ViewIds;

public class VKAudioRemoveActivity extends BaseAppCompatActivity implements FilePickListener {

    public PinnedSectionListView listView = null;
    public ViewGroup bannerContainer = null;

    public LinearLayout footerLayout = null;
    public View removeButton = null;
    /**
     * Receives the media-info requests. It calls this activity back through the FilePickListener
     * methods.
     */
    public FilePicker filePresenter = null;
    /**
     * Every path picked so far, in pick order; each new pick appends here and the whole list is
     * reloaded.
     */
    public List<String> selectedFiles = new ArrayList<String>();
    /**
     * One entry per loaded file, indexed by the rows' groupIndex; its stream index set is what
     * gets passed to the script.
     */
    public List<MediaItem2> mediaItems = new ArrayList<MediaItem2>();
    public AudioRemoveItemBinder listAdapter = null;

    /**
     * Maximum file count for non-VIP users; -1 means no limit.
     */
    public int pickLimit = 2;

    /**
     * Asks the picker only for the remaining room. For example, a non-VIP user with 1 loaded file
     * may pick 1 more, and with 2 loaded gets an error toast instead.
     */
    private void startFilePicking() {
        if (isVip()) {
            pickLimit = -1;
        } else {
            pickLimit = 2;
        }
        if (pickLimit == -1) {
            pickFiles(FileUtils.MEDIA_TYPES, pickLimit);
        } else {
            if (mediaItems.size() < pickLimit) {
                pickFiles(FileUtils.MEDIA_TYPES, pickLimit - mediaItems.size());
            } else {
                // VIP users, or an app not in debug mode, get the plain limit hint; otherwise the
                // hint also names the VIP tier.
                if (isVip() || !getApp().isDebug()) {
                    toastError(getString(StringRes.pick_limit_hint, pickLimit));
                } else {
                    toastError(getString(StringRes.pick_limit_vip_hint, pickLimit, getString(StringRes.vip)));
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Keeps the screen on while this activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutRes.activity_audio_remove);
        initToolbar();
        setTitle(StringRes.remove_audio);

        bannerContainer = getView(ViewIds.ll_banner);
        listView = getView(ViewIds.lv_list);
        removeButton = getView(ViewIds.btn_start);

        // Empty vertical container added as a list footer; onResume later fills it with the area
        // ad.
        footerLayout = new LinearLayout(this);
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        listView.addFooterView(footerLayout);
        listView.setEmptyView(getView(ViewIds.tv_empty));

        // Row types: 0 is an audio stream, 2 is a file header, 1 is a blank spacer; only the
        // header type passes true as the third argument.
        listAdapter = new AudioRemoveItemBinder(this);
        listAdapter.registerViewType(0, LayoutRes.item_audio_stream, false);
        listAdapter.registerViewType(2, LayoutRes.item_file_header, true);
        listAdapter.registerViewType(1, LayoutRes.item_blank, false);
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener((parent, view, position, id) -> toggleItemSelected(position));

        removeButton.setOnClickListener(v -> runOnVersionSafeUiThread(this::onRemoveClicked));

        filePresenter = new FilePresenter(getApp(), this);

        // Paths supplied by the caller skip the picker and load directly.
        String[] files = getIntent().getStringArrayExtra("KVFPS");
        if (files != null && files.length > 0) {
            onFilePickResult(true, files);
        } else {
            startFilePicking();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuRes.menu_add, menu);
        // Menu items with a custom action view do not route their clicks through
        // onOptionsItemSelected, so each click is forwarded by hand.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            View view = mi.getActionView();
            if (view != null) {
                view.setOnClickListener(v -> onOptionsItemSelected(mi));
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == ViewIds.action_add) {
            startFilePicking();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onFilePickResult(boolean success, String[] pickedPaths) {
        // Failed or empty picks change nothing.
        if (success && pickedPaths.length > 0) {
            toastInfo(StringRes.loading);
            // The full list, old and new paths together, is reloaded, so onMediaInfosLoaded
            // rebuilds every row and resets earlier checkbox choices to checked.
            selectedFiles.addAll(Arrays.asList(pickedPaths));
            filePresenter.loadMediaInfos(selectedFiles);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 显示广告条
        bannerContainer.postDelayed(() -> {
            showBanner(bannerContainer);
            showAreaAd(footerLayout);
        }, 2000);
    }

    public final void toggleItemSelected(int position) {
        // A click on the footer arrives with a position equal to the adapter count and is ignored.
        if (position >= listAdapter.getCount()) return;
        AudioTrackItem info = (AudioTrackItem) listAdapter.getItem(position);
        // Only stream rows (type 0) toggle. Header (2) and blank (1) rows ignore clicks.
        if (info.getType() == 0) {
            info.setChecked(!info.isChecked());
            // Checked means the stream is left out of the set. Integer.valueOf makes
            // remove(Object) delete the value rather than the element at that position: unchecking
            // stream 1 adds 1, and checking it again removes the value 1.
            if (info.getGroupIndex() < mediaItems.size()) {
                MediaItem2 info2 = mediaItems.get(info.getGroupIndex());
                if (info2 != null) {
                    if (info.isChecked()) {
                        info2.getStreamIndexes().remove(Integer.valueOf(info.getStreamIndex()));
                    } else {
                        info2.getStreamIndexes().add(info.getStreamIndex());
                    }
                }
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMediaInfosLoaded(List infos) {
        // Rebuilt from scratch on each load, so mediaItems positions match the loop index i used
        // as groupIndex.
        mediaItems.clear();
        if (infos != null && infos.size() > 0) {
            List<AudioTrackItem> dataList = new ArrayList<AudioTrackItem>();
            for (int i = 0; i < infos.size(); i++) {
                MediaInfo info = (MediaInfo) infos.get(i);
                if (info == null) continue;

                MediaItem2 info2 = new MediaItem2(info.getPath());
                info2.setDuration(info.getDuration());
                mediaItems.add(info2);


                List<MediaInfo.VideoStream> videoStreams = info.getVideoStreams();
                // Seeding the set with every video stream index keeps video in the options
                // whatever the user toggles.
                for (MediaInfo.VideoStream videoStreamInfo : videoStreams) {
                    info2.getStreamIndexes().add(videoStreamInfo.getIndex());
                }


                // 标题项
                AudioTrackItem audioTitle = new AudioTrackItem();
                audioTitle.setType(2);
                audioTitle.setGroupIndex(i);
                File inFile = new File(info.getPath());
                audioTitle.setTitle(inFile.getName());
                // The header shows how many audio streams the file has.
                audioTitle.setStreamCount(info.getAudioStreams().size());
                dataList.add(audioTitle);

                // 音频项
                String fileSuffix = FileUtils.getExtension(info.getPath());
                // A missing or empty extension falls back to "mp4".
                if (StringUtils.isNotEmpty(fileSuffix)) {
                    fileSuffix = fileSuffix.trim();
                } else {
                    fileSuffix = "mp4";
                }
                List<MediaInfo.AudioStreamInfo> audioStreams = info.getAudioStreams();
                for (int j = 0; j < audioStreams.size(); j++) {
                    MediaInfo.AudioStreamInfo audioStreamInfo = audioStreams.get(j);
                    AudioTrackItem listItem = new AudioTrackItem(i, audioStreamInfo, 0);
                    listItem.setExtension(fileSuffix);
                    listItem.setFilePath(info.getPath());
                    // Each audio stream starts checked and is absent from the stream index set.
                    listItem.setChecked(true);
                    dataList.add(listItem);
                }

                // 添加空白项
                if ((i + 1) % 4 == 0) {
                    AudioTrackItem blankItem = new AudioTrackItem();
                    blankItem.setType(1);
                    dataList.add(blankItem);
                }
            }

            // The new rows are handed to the adapter through runOnSafeUiThread.
            runOnSafeUiThread(() -> {
                listAdapter.setData(dataList);
                listAdapter.notifyDataSetChanged();
            });
        } else {
            runOnSafeUiThread(() -> {
                listAdapter.setData(new ArrayList<AudioTrackItem>());
                listAdapter.notifyDataSetChanged();
            });

            // When nothing loaded, the user is told so and the activity closes once they tap OK.
            alert(StringRes.tip, StringRes.media_info_empty, StringRes.ok, (dialog, which) -> finish());
        }
    }

    @Override
    public void onItemsLoaded(List infos) {

    }

    @Override
    public void onMediaInfoLoaded(MediaInfo info) {

    }

    /**
     * Drops every row of file group pos and moves later groups down by one so that they still
     * index mediaItems. For example, removing group 1 of 3 turns group 2's rows into group 1.
     * Blank rows have no group and are skipped. mediaItems and selectedFiles lose the same
     * position to stay aligned.
     */
    public void removeRowsAt(int pos) {
        showProgressDialog();
        List<AudioTrackItem> d = listAdapter.getItems();
        runOnSafeUiThread(() -> {
            Iterator<AudioTrackItem> iterator = d.iterator();
            while (iterator.hasNext()) {
                AudioTrackItem info = iterator.next();
                if (info.getType() == 1) continue;
                if (info.getGroupIndex() > pos) {
                    info.setGroupIndex(info.getGroupIndex() - 1);
                } else if (info.getGroupIndex().intValue() == pos) iterator.remove();
            }

            mediaItems.remove(pos);
            selectedFiles.remove(pos);

            runOnSafeUiThread(listAdapter::notifyDataSetChanged);
            hideProgressDialog();
        });
    }

    /**
     * Checks run in order: no files, missing ad config (opens login), missing remove_audio_vip
     * feature, then not enough transcode score. Only when all pass does processing start.
     */
    public void onRemoveClicked() {
        if (mediaItems == null || mediaItems.size() <= 0) {
            toast(StringRes.no_file_selected);
            return;
        }

        if (app.isAdConfigMissing()) {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }

        if (!hasFeatureAuth("remove_audio_vip")) {
            alertNeedVip();
            return;
        }

        if (scoreNotEnough("transcode_score")) {
            if (app.isAdConfigMissing()) {
                alertNeedLogin();
            } else {
                alertNeedScore("transcode_score");
            }
            return;
        }

        showProgressDialog();
        showInterstitial();
        // Script building and task queuing run off the UI thread; the progress dialog is hidden
        // once they finish.
        ThreadUtils.runInBackground(() -> {
            runRemovalScripts(mediaItems);
            hideProgressDialog();
        });
    }

    public final void runRemovalScripts(List<MediaItem2> items) {
        // Two stored templates: the main one is filled with input path, stream options and output
        // path; the second is filled once per kept stream index.
        String script = StorageHelper.getScript("audio_remove_script_2");
        String audioStreamCfg = StorageHelper.getScript("audio_remove_script_3");

        for (int i = 0; i < items.size(); i++) {
            MediaItem2 task = items.get(i);
            StringBuilder options = new StringBuilder();
            for (Integer v : task.getStreamIndexes()) {
                options.append(StringUtils.format(audioStreamCfg, v));
                options.append(" ");
            }

            File inFile = new File(task.getPath());
            // The output tag comes from the localized title, lowercased with underscores. A title
            // "Remove Audio" gives the suffix "_remove_audio_1" for the first file.
            String tagName2 = getString(StringRes.remove_audio).replace(" ", "_").toLowerCase().trim();
            File outFile = StorageHelper.getOutputFile(getApp(), inFile, "_" + tagName2 + "_" + (i + 1), null);
            File thumnailFile = StorageHelper.getThumbnailFile(getApp(), inFile.getName(), "_" + tagName2 + "_" + (i + 1), null);

            String script2 = StringUtils.format(script, inFile.getAbsolutePath(), options.toString(), outFile.getAbsolutePath());

            DownloadTask dt = new DownloadTask();
            dt.setType(2);
            dt.setInputPath(inFile.getAbsolutePath());
            dt.setSourceType(1);
            dt.setDuration(task.getDuration());
            // The task stores the encoded form of the filled script, not the plain text.
            dt.setScript(ScriptEncoder.encode(script2));
            dt.setOutputPath(outFile.getAbsolutePath());
            dt.setThumbnailFile(thumnailFile);
            dt.setAutoOpen(false);
            BaseAppCompatActivity.checkPoint(getApp(), "point_0014");
            getApp().addTask(dt);
        }

        // The service is started only after every file's task has been added.
        getApp().startProcessService();
        // 跳转到任务界面
        runOnVersionSafeUiThread(() -> {
            Intent intent = new Intent(this, VKTasksActivity.class);
            startActivity(intent);
            finish();
        });
    }
}
