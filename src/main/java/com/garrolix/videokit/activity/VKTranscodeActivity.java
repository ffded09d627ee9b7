/*
 * Screen for choosing an output format and queueing transcode jobs for one or more input files.
 * The loader fetches saved formats; these are sorted, interleaved with separator rows every fifth
 * entry, and given a preselected and a default item. On start, each input file is probed and
 * turned into a command assembled from option fragments that exist only for the format's non-empty
 * fields. Each job is wrapped in a DownloadTask and added to the app's queue. The processing
 * service is then started and the screen hands over to the task list.
 */
package com.garrolix.videokit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.garrolix.libs.android.common.widgets.PinnedSectionListView;
import com.garrolix.videokit.VKApp;
import com.garrolix.videokit.entity.Format;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ActivityListener;
import unnamed.AccountManager;
import unnamed.AudioMixLoader;
import unnamed.DownloadTask;
import unnamed.FormatInfo;
import unnamed.FormatListAdapter;
import unnamed.FfmpegExecutor;
import unnamed.HistoryManager;
import unnamed.LayoutRes;
import unnamed.Logger2;
import unnamed.MediaInfo;
import unnamed.MenuRes;
import unnamed.ScriptEncoder;
import unnamed.StorageHelper;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.ViewIds;

public class VKTranscodeActivity extends BaseAppCompatActivity implements ActivityListener {

    public static final Logger2 LOG = Logger2.getLogger(VKTranscodeActivity.class);

    public ViewGroup bannerContainer = null;
    public PinnedSectionListView formatList = null;
    public View startButton = null;
    public FormatListAdapter formatAdapter = null;
    public HistoryManager presenter = null;
    /**
     * File paths from the launching intent; an empty or absent array closes the screen during
     * creation.
     */
    public String[] inputPaths = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutRes.activity_vk_transcode);

        initToolbar();
        setTitle(StringRes.transcode);

        bannerContainer = getView(ViewIds.banner_container);
        formatList = getView(ViewIds.lv_formats);
        startButton = getView(ViewIds.btn_transcode);

        inputPaths = getIntent().getStringArrayExtra("KSFPS");
        if (inputPaths == null || inputPaths.length <= 0) {
            toast(StringRes.no_file_selected);
            finish();
            return;
        }

        formatAdapter = new FormatListAdapter(this);
        // Item types: 1 is a pinned section header, 2 a separator line, 0 a selectable format.
        // Only type 0 rows react to clicks.
        formatAdapter.addViewType(1, LayoutRes.item_format_section, true);
        formatAdapter.addViewType(2, LayoutRes.item_format_line, false);
        formatAdapter.addViewType(0, LayoutRes.item_format, false);
        formatList.setAdapter(formatAdapter);

        formatList.setOnItemClickListener((parent, view, position, id) -> {
            FormatInfo formatInfo = (FormatInfo) formatAdapter.getItem(position);
            if (formatInfo.getItemType() == 0) {
                formatAdapter.setSelected(position);
                formatAdapter.notifyDataSetChanged();
            }
        });
        startButton.setOnClickListener(v -> runOnVersionSafeUiThread(this::startTranscode));

        presenter = new AudioMixLoader(getApp(), this);

        toast(StringRes.select_format);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Formats are reloaded on every resume, so templates edited on the format-template screen
        // show up on return.
        presenter.loadFormats();
        bannerContainer.postDelayed(() -> showBanner(bannerContainer), 2000);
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
    public void onFormatsLoaded(List newFormats) {
        List<FormatInfo> fis = new ArrayList<>();

        // custom formats first (newest first), then presets by id
        Collections.sort(newFormats, (Comparator<Format>) (f1, f2) -> {
            if (f1.isPreset() || f2.isPreset()) {
                if (!f1.isPreset()) {
                    return -1;
                }
                if (!f2.isPreset()) {
                    return 1;
                }
                // Because non-presets return early, custom formats sort before presets; the id
                // subtraction gives ascending order for presets and descending order for custom
                // formats.
                return f1.getId() - f2.getId();
            }
            return f2.getId() - f1.getId();
        });

        FormatInfo mp4Video = null;
        FormatInfo defaultFormat = null;
        int defaultIndex = 0;
        for (int i = 0; i < newFormats.size(); i++) {
            Format format = (Format) newFormats.get(i);
            FormatInfo formatInfo = new FormatInfo(format);
            // mp4Video ends as the last format in sorted order whose video codec is empty and
            // whose extension is mp4.
            if (StringUtils.isEmpty(formatInfo.getVideoCodec()) && formatInfo.getExtension().equalsIgnoreCase("mp4")) {
                mp4Video = formatInfo;
            }
            // Before the 5th, 10th, and so on format (i = 4, 9, ...) a type-2 separator row is
            // inserted.
            boolean addLine = (i + 1) % 5 == 0;
            if (!formatInfo.isPreset()) {
                // defaultIndex counts the list slots taken by custom formats and their separators.
                // Because custom formats come first, it points at the first slot after them; for
                // example, two custom formats give 2.
                defaultIndex++;
                if (addLine) {
                    defaultIndex++;
                }
                // With custom formats sorted newest first, defaultFormat ends as the last custom
                // format visited; with none, mp4Video is used.
                defaultFormat = formatInfo;
            }
            if (addLine) {
                FormatInfo titleLine = new FormatInfo();
                titleLine.setItemType(2);
                fis.add(titleLine);
            }
            fis.add(formatInfo);
        }

        if (defaultFormat == null) {
            defaultFormat = mp4Video;
        }
        if (mp4Video != null) {
            // mp4Video is moved into the defaultIndex slot and preselected, so it sits right after
            // the custom formats.
            Collections.swap(fis, defaultIndex, fis.indexOf(mp4Video));
            mp4Video.setSelected(true);
        }
        if (defaultFormat != null) {
            defaultFormat.setDefault(true);
        }

        runOnSafeUiThread(() -> {
            // The adapter is replaced on the UI thread because this callback may come from the
            // loader's thread.
            formatAdapter.setData(fis);
            formatAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onMediaInfoLoaded(MediaInfo mediaInfo) {
    }

    @Override
    public void onItemsChanged(List items) {
    }

    public void startTranscode() {
        FormatInfo formatInfo = formatAdapter.getSelected();
        // Guards against no selection or a non-format row before the account, permission and score
        // checks.
        if (formatInfo == null || formatInfo.getItemType() != 0) {
            toast(StringRes.select_format);
            return;
        }
        if (app.isAdConfigMissing()) {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }
        if (!hasFeatureAuth("transcode_vip")) {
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
        // Probing and queueing run off the UI thread; the dialog closes after every file has been
        // queued.
        ThreadUtils.runInBackground(() -> {
            transcodeFiles(formatInfo);
            hideProgressDialog();
        });
    }

    public final void transcodeFiles(FormatInfo formatInfo) {
        int title_id = StringRes.transcode;
        String newName = getString(title_id).replace(" ", "_").toLowerCase().trim();
        // Files that cannot be probed are skipped with a toast. The loop then continues, and the
        // service start and navigation still happen afterwards.
        for (int i = 0; i < inputPaths.length; i++) {
            String inputPath = inputPaths[i];
            boolean addM4r = formatInfo.getExtension().equalsIgnoreCase("m4r");

            File inputF = new File(inputPath);
            MediaInfo mediaInfo = FfmpegExecutor.getMediaInfo(inputPath);
            if (mediaInfo == null) {
                toastError(StringRes.cannot_read_media);
                continue;
            }
            MediaInfo.VideoStream videoStream = null;
            if (mediaInfo.getVideoStreams().size() > 0) {
                videoStream = (MediaInfo.VideoStream) mediaInfo.getVideoStreams().get(0);
            }

            // The 1-based index is part of both names, so several inputs with the same name get
            // distinct outputs.
            File tmpOutputF = StorageHelper.buildUniqueFile(getApp(), inputF, "_" + newName + "_" + (i + 1), formatInfo.getExtension());
            File finalOutputF = StorageHelper.buildExportFile(getApp(), inputF.getName(), "_" + newName + "_" + (i + 1), formatInfo.getExtension());
            if (!tmpOutputF.getParentFile().exists()) {
                tmpOutputF.getParentFile().mkdirs();
            }

            StringBuilder sb = new StringBuilder();
            sb.append(" ");
            if (videoStream != null && (formatInfo.getWidth() > 0 || formatInfo.getHeight() > 0)) {
                int inputWidth = videoStream.getWidth();
                int inputHeight = videoStream.getHeight();
                int outputWidth = formatInfo.getWidth();
                int outputHeight = formatInfo.getHeight();
                // A missing dimension is derived from the input aspect and rounded up to even. For
                // example, 1366x768 scaled to height 480 gives 853.75, truncated to 853 and bumped
                // to 854.
                if (outputWidth <= 0) {
                    outputWidth = (int) ((outputHeight * 1.0 / inputHeight) * inputWidth * 1.0);
                    if (outputWidth % 2 != 0) {
                        outputWidth += 1;
                    }
                } else if (outputHeight <= 0) {
                    outputHeight = (int) ((outputWidth * 1.0 / inputWidth) * inputHeight * 1.0);
                    if (outputHeight % 2 != 0) {
                        outputHeight += 1;
                    }
                }
                sb.append(StringUtils.format(StorageHelper.getScript("transcode_script_2"), outputWidth + "", outputHeight + ""));
                sb.append(" ");
            }
            String vc = getApp().resolveCodec(formatInfo.getVideoCodec());
            if (StringUtils.isNotEmpty(vc)) {
                sb.append(StringUtils.format(StorageHelper.getScript("transcode_script_3"), vc));
                sb.append(" ");
            }
            if (formatInfo.getVideoBitrate() > 0) {
                // Bitrates are multiplied by 1000, so a stored 128 is written as 128000.
                sb.append(StringUtils.format(StorageHelper.getScript("transcode_script_4"), (formatInfo.getVideoBitrate() * 1000) + ""));
                sb.append(" ");
            }
            if (formatInfo.getVideoFramerate() > 0) {
                sb.append(StringUtils.format(StorageHelper.getScript("transcode_script_5"), formatInfo.getVideoFramerate() + ""));
                sb.append(" ");
            }
            // vc is reused for the audio codec after the video codec has been appended.
            vc = getApp().resolveCodec(formatInfo.getAudioCodec());
            if (StringUtils.isNotEmpty(vc)) {
                sb.append(StringUtils.format(StorageHelper.getScript("transcode_script_6"), vc));
                sb.append(" ");
            }
            if (formatInfo.getAudioBitrate() > 0) {
                sb.append(StringUtils.format(StorageHelper.getScript("transcode_script_7"), (formatInfo.getAudioBitrate() * 1000) + ""));
                sb.append(" ");
            }
            if (formatInfo.getAudioSamplerate() > 0) {
                sb.append(StringUtils.format(StorageHelper.getScript("transcode_script_8"), formatInfo.getAudioSamplerate() + ""));
                sb.append(" ");
            }
            if (formatInfo.getAudioChannels() > 0) {
                String script = StorageHelper.getScript("transcode_script_9");
                // 6 and 8 are 5.1 and 7.1, as the template screen stores them. Any other value
                // appends nothing except the space.
                switch (formatInfo.getAudioChannels()) {
                    case 1:
                        sb.append(StringUtils.format(script, "1"));
                        break;
                    case 2:
                        sb.append(StringUtils.format(script, "2"));
                        break;
                    case 4:
                        sb.append(StringUtils.format(script, "4"));
                        break;
                    case 6:
                        sb.append(StringUtils.format(script, "6"));
                        break;
                    case 8:
                        sb.append(StringUtils.format(script, "8"));
                        break;
                }
                sb.append(" ");
            }

            String script = StorageHelper.getScript("transcode_script_1");
            // The fragments fill the middle placeholder. For .m4r targets the command writes a
            // .m4a path, while the task keeps the .m4r path and the toM4r flag.
            script = StringUtils.format(script, inputF.getAbsolutePath(), sb.toString(), tmpOutputF.getAbsolutePath().replace(".m4r", ".m4a"));
            sb = new StringBuilder();
            sb.append(script);

            DownloadTask task = new DownloadTask();
            task.setType(1);
            task.setInputPath(inputPath);
            task.setState(1);
            task.setDuration(mediaInfo.getDuration());
            task.setVideoCodec(formatInfo.getVideoCodec());
            task.setWidth(formatInfo.getWidth());
            task.setHeight(formatInfo.getHeight());
            task.setVideoBitrate(formatInfo.getVideoBitrate());
            task.setVideoFramerate(formatInfo.getVideoFramerate());
            task.setAudioCodec(formatInfo.getAudioCodec());
            task.setAudioSamplerate(formatInfo.getAudioSamplerate());
            task.setAudioBitrate(formatInfo.getAudioBitrate());
            task.setAudioChannels(formatInfo.getAudioChannels());
            task.setScript(ScriptEncoder.encode(sb.toString()));
            task.setOutputPath(tmpOutputF.getAbsolutePath());
            task.setTargetFile(finalOutputF);
            task.setToM4r(addM4r);
            getApp().addTask(task);
            // A checkpoint named after the extension is recorded for each queued file.
            checkPoint(getApp(), "point_to_" + formatInfo.getExtension());
        }
        // The service is started once, after all tasks are queued.
        getApp().startProcessService();
        runOnVersionSafeUiThread(() -> {
            // 跳转到任务中心
            startActivity(new Intent(this, VKTasksActivity.class));
            finish();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.transcode, menu);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem menuItem = menu.getItem(i);
            View actionView = menuItem.getActionView();
            if (actionView != null) {
                // Clicks on a custom action view are forwarded by hand so they reach
                // onOptionsItemSelected like a plain menu item.
                actionView.setOnClickListener(v -> onOptionsItemSelected(menuItem));
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens the format-template editor; on return, onResume reloads the list.
        if (id == ViewIds.action_set_format_temp) {
            startActivity(new Intent(this, VKFormatFormatTemplateActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
