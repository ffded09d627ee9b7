/*
 * Joins several videos into one with a single ffmpeg filter graph. Paths come from the "KVFPS"
 * intent extra or from the file picker. The presenter loads their MediaInfo, and
 * onMediaInfosLoaded appends the results to the adapter, whose order the user changes with moveUp
 * and moveDown. startMerge requires at least two items and passes the access checks, then runs
 * concatenateFiles on a background thread with a copy of the list and the checkbox state.
 * concatenateFiles finds the largest stream counts and frame size across all files, builds scale
 * or pad filters and silent audio where needed, encodes to a temp file, copies it out and records
 * history.
 */
package com.garrolix.videokit.activity;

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

import androidx.appcompat.widget.AppCompatCheckBox;

import com.garrolix.libs.android.common.widgets.PinnedSectionListView;
import com.garrolix.media.listeners.OnProcessingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.AnimIds;
import unnamed.AppLogger;
import unnamed.ConcatenationPresenter;
import unnamed.ConcatenationPresenterImpl;
import unnamed.ConcatenationView;
import unnamed.FileHelper;
import unnamed.HistoryRecord;
import unnamed.LayoutIds;
import unnamed.LoginManager;
import unnamed.FfmpegExecutor;
import unnamed.MediaInfo;
import unnamed.ConcatItem;
import unnamed.ConcatListAdapter;
import unnamed.MenuIds;
import unnamed.StorageHelper;
import unnamed.StringHelper;
import unnamed.StringIds;
import unnamed.ThreadUtils;
import unnamed.ViewIds;

public class VKConcatenationActivity extends BaseAppCompatActivity implements ConcatenationView {
    public static final AppLogger LOG = AppLogger.getLogger(VKConcatenationActivity.class);

    public PinnedSectionListView listView = null;
    public ViewGroup bannerLayout = null;
    /**
     * Added as a list footer so the area ad shown in onResume scrolls with the rows.
     */
    public LinearLayout footerLayout = null;
    public AppCompatCheckBox optionCheckBox = null;
    public View mergeButton = null;
    public ConcatenationPresenter presenter = null;
    public ConcatListAdapter adapter = null;
    /**
     * The pick limit, where -1 means unlimited; pickMoreFiles recomputes it on every call.
     */
    public int maxFileCount = 8;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutIds.activityConcatenation);
        initToolbar();

        setTitle(StringIds.videoConcatenation);

        bannerLayout = getView(ViewIds.adContainer);

        listView = getView(ViewIds.fileList);
        optionCheckBox = getView(ViewIds.mixCheckBox);
        mergeButton = getView(ViewIds.concatButton);

        footerLayout = new LinearLayout(this);
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        listView.addFooterView(footerLayout);

        // The empty view shows while the adapter has no items.
        listView.setEmptyView(getView(ViewIds.emptyView));

        adapter = new ConcatListAdapter(this);
        adapter.addViewType(0, LayoutIds.itemConcatMedia, false);
        adapter.addViewType(2, LayoutIds.itemConcatSection, true);
        adapter.addViewType(1, LayoutIds.itemConcatFooter, false);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(position));

        mergeButton.setOnClickListener(v -> runOnVersionSafeUiThread(this::startMerge));

        // 历史记录
        presenter = new ConcatenationPresenterImpl(getApp(), this);

        // 使用调用者传递过来的文件列表
        String[] filePaths = getIntent().getStringArrayExtra("KVFPS");
        // Paths passed in are loaded directly; otherwise the picker opens at once.
        if (filePaths != null && filePaths.length > 0) {
            onFilePickResult(true, filePaths);
        } else {
            // 文件选择
            pickMoreFiles();
        }
    }

    private void onItemClick(int position) {
    }

    /**
     * Moving up from position 0 is refused; any other position swaps with the one above it.
     */
    public void moveUp(int position) {
        if (position == 0) {
            toastError(StringIds.alreadyFirst);
            return;
        }
        animateSwap(position - 1, position);
    }

    public void moveDown(int position) {
        // The last adapter index is count - 1, and that row cannot move down.
        if (position == adapter.getCount() - 1) {
            toastError(StringIds.alreadyLast);
            return;
        }
        animateSwap(position, position + 1);
    }

    /**
     * Returns null for rows that are off screen, because list children are indexed from the first
     * visible position: if the first visible position is 3, position 5 is child 2.
     */
    private View getVisibleChildView(int position) {
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition();
        if (position < 0 || position < firstPosition || position > lastPosition) return null;
        return listView.getChildAt(position - firstPosition);
    }

    /**
     * Only visible rows animate, and the data swap waits 200 ms so the rows slide before the
     * adapter redraws them in their new order.
     */
    private void animateSwap(int pos1, int pos2) {
        View view1 = getVisibleChildView(pos1);
        View view2 = getVisibleChildView(pos2);
        if (view1 != null) {
            Animation animation1 = AnimationUtils.loadAnimation(this, AnimIds.moveDown);
            view1.startAnimation(animation1);
        }
        if (view2 != null) {
            Animation animation2 = AnimationUtils.loadAnimation(this, AnimIds.moveUp);
            view2.startAnimation(animation2);
        }
        listView.postDelayed(() -> {
            Collections.swap(adapter.getItems(), pos1, pos2);
            adapter.notifyDataSetChanged();
        }, 200);
    }

    public void startMerge() {
        List<ConcatItem> items = adapter.getItems();
        // A null list or a single item cannot be merged, so at least two are needed.
        if (items == null || items.size() <= 1) {
            toastError(getString(StringIds.minFilesFormat, 2));
            return;
        }

        if (app.isAdConfigMissing()) {
            LoginManager.getInstance().showLogin(VKConcatenationActivity.this);
            return;
        }

        if (!hasFeatureAuth("concat_vip")) {
            alertNeedVip();
            return;
        }

        if (scoreNotEnough("concat_score")) {
            if (app.isAdConfigMissing()) {
                alertNeedLogin();
            } else {
                alertNeedScore("concat_score");
            }
            return;
        }

        // The checkbox is read here on the UI thread, before the work moves to the background.
        boolean checked = optionCheckBox.isChecked();

        showProgressDialog();

        VKConcatenationActivity activity = this;
        ThreadUtils.runAsync(() -> {
            // A copy of the list is passed, so reordering during the merge does not change the
            // running job.
            activity.concatenateFiles(new ArrayList<>(items), checked);

            activity.hideProgressDialog();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both ads are requested 2 s after each resume.
        bannerLayout.postDelayed(() -> {
            showBanner(bannerLayout);
            showAreaAd(footerLayout);
        }, 2000);
    }

    /**
     * VIP users pick without a limit; others may add only up to 8 minus the items already loaded,
     * so with 5 loaded the picker allows 3. At 0 or fewer, only an error is shown, and which text
     * it uses depends on isVip and isDebug.
     */
    private void pickMoreFiles() {
        // -1 means no limit on the number of files
        if (isVip()) {
            maxFileCount = -1;
        } else {
            maxFileCount = 8;
        }
        if (maxFileCount == -1) {
            pickFiles(FileHelper.VIDEO_TYPES, maxFileCount);
        } else {
            int pcc = maxFileCount - adapter.getCount();
            if (pcc > 0) {
                pickFiles(FileHelper.VIDEO_TYPES, pcc);
            } else if (isVip() || !getApp().isDebug()) {
                toastError(getString(StringIds.maxFilesFormat, maxFileCount));
            } else {
                toastError(getString(StringIds.vipMaxFilesFormat, maxFileCount, getString(StringIds.vip)));
            }
        }
    }

    @Override
    public void onFilePickResult(boolean isOk, String[] paths) {
        if (isOk) {
            // A cancelled pick or an empty result does nothing.
            if (paths.length > 0) {
                presenter.loadMediaInfos(Arrays.asList(paths));
            }
        }
    }

    @Override
    public void onMediaInfoLoaded(MediaInfo info) {
    }

    @Override
    public void onMediaInfosLoaded(List<MediaInfo> infos) {
        // Null entries are skipped, and the rest are appended on the UI thread, so earlier items
        // are kept.
        if (infos != null && infos.size() > 0) {
            List<ConcatItem> ws = new ArrayList<>();
            for (int i = 0; i < infos.size(); i++) {
                MediaInfo info = infos.get(i);
                if (info != null) {
                    ws.add(new ConcatItem(info));
                }
            }
            runOnSafeUiThread(() -> {
                adapter.getItems().addAll(ws);
                adapter.notifyDataSetChanged();
            });
        } else {
            // A null or empty result clears the list and shows an alert whose OK button ends the
            // activity.
            runOnSafeUiThread(() -> {
                adapter.setItems(new ArrayList<>());
                adapter.notifyDataSetChanged();
            });

            alert(StringIds.errorTitle, StringIds.mediaInfoError, StringIds.buttonOk, (dialog, which) -> finish());
        }
    }

    @Override
    public void onListLoaded(List list) {
    }

    /**
     * Runs on a background thread and blocks until ffmpeg ends. mixDiffRes picks script10 (scale
     * to the largest size) over script11 (centre the frame in the largest size).
     */
    public final void concatenateFiles(List<ConcatItem> items, boolean mixDiffRes) {
        checkPoint(getApp(), "point_0042");
        String actionName = getString(StringIds.videoConcatenation);
        actionName = actionName.replace(" ", "_").toLowerCase().trim();
        // This file is used only to name the temp and output files; it is never written itself.
        File file1 = new File(getFilesDir().getAbsolutePath() + "/" + actionName + ".mp4");
        File outFile1 = StorageHelper.getTempFile(getApp(), file1, null, null);
        File outFile2 = null;
        boolean ret = false;
        String script1 = StorageHelper.getScript("concat_script_1");
        String script2 = StorageHelper.getScript("concat_script_2");
        String script3 = StorageHelper.getScript("concat_script_3");
        String script4 = StorageHelper.getScript("concat_script_4");
        String script6 = StorageHelper.getScript("concat_script_5");
        String script7 = StorageHelper.getScript("concat_script_6");
        String script9 = StorageHelper.getScript("concat_script_7");
        String script10 = StorageHelper.getScript("concat_script_8");
        String script11 = StorageHelper.getScript("concat_script_9");
        double duration = 0;
        int maxVs = 0;
        int maxAs = 0;
        int maxWidth = 0;
        int maxHeight = 0;
        // The first pass takes maxima over all files. For example, A at 1280x720 with one video
        // and one audio stream, and B at 1920x1080 with one video and no audio, give maxVs 1,
        // maxAs 1 and a 1920x1080 target.
        for (int i = 0; i < items.size(); i++) {
            MediaInfo info = items.get(i);
            int vc = info.getVideoStreams().size();
            int ac = info.getAudioStreams().size();
            if (maxVs < vc) {
                maxVs = vc;
            }
            for (int j = 0; j < vc; j++) {
                MediaInfo.VideoStream vs = info.getVideoStreams().get(j);
                if (maxWidth < vs.getWidth()) {
                    maxWidth = vs.getWidth();
                }
                if (maxHeight < vs.getHeight()) {
                    maxHeight = vs.getHeight();
                }
            }
            if (maxAs < ac) {
                maxAs = ac;
            }
        }

        StringBuilder inputArgs = new StringBuilder();
        StringBuilder concatInputs = new StringBuilder();
        StringBuilder filters = new StringBuilder();
        StringBuilder outputLabels = new StringBuilder();
        StringBuilder outputMaps = new StringBuilder();

        for (int i = 0; i < items.size(); i++) {
            MediaInfo info = items.get(i);
            // Each file adds one input argument, and the durations are summed to serve as the
            // progress denominator.
            inputArgs.append(StringHelper.format(script6, info.getPath()));
            duration += info.getDuration();
            List<MediaInfo.VideoStream> vss = info.getVideoStreams();
            List<MediaInfo.AudioStream> ass = info.getAudioStreams();

            // Each file adds exactly maxVs video labels, so every segment fed to the concat step
            // has the same number of streams.
            for (int m = 0; m < maxVs; m++) {
                // files with fewer streams reuse their last stream
                int j = m;
                if (j >= vss.size()) {
                    j = vss.size() - 1;
                }
                MediaInfo.VideoStream vs = vss.get(j);

                String inputLabel = StringHelper.format(script2, i, vs.getIndex());
                String scaledLabel = StringHelper.format(script9, i, vs.getIndex());

                if (mixDiffRes) {
                    filters.append(StringHelper.format(script10, inputLabel, maxWidth, maxHeight, scaledLabel));
                } else {
                    // The offsets centre a smaller frame: 1280x720 inside 1920x1080 gives x = 320
                    // and y = 180.
                    int x = (maxWidth - vs.getWidth()) / 2;
                    int y = (maxHeight - vs.getHeight()) / 2;
                    filters.append(StringHelper.format(script11, inputLabel, maxWidth, maxHeight, x, y, scaledLabel));
                }

                // concatInputs lists each file's video labels and then its audio labels, and this
                // order must match the per-segment counts given to script3.
                concatInputs.append(scaledLabel);
            }

            for (int m = 0; m < maxAs; m++) {
                // A file without audio gives silence of its own length for each audio entry.
                if (ass.isEmpty()) {
                    // The silence label is unique per file and audio index, for example "[s1_0]".
                    String silence = StringHelper.format("[s%s_%s]", i, m);
                    filters.append(StringHelper.format("anullsrc=r=44100:cl=stereo,atrim=duration=%s%s;", info.getDuration(), silence));
                    concatInputs.append(silence);
                    continue;
                }
                int j = m;
                // A file with fewer audio streams repeats its last one.
                if (j >= ass.size()) {
                    j = ass.size() - 1;
                }
                MediaInfo.AudioStream as = ass.get(j);

                concatInputs.append(StringHelper.format(script2, i, as.getIndex()));
            }

        }

        // One output label is made for each stream of the result, maxVs + maxAs in total;
        // outputMaps maps each one.
        for (int i = 0; i < maxVs + maxAs; i++) {
            // script7 builds the output label for stream i, and script4 wraps that label in a
            // mapping argument.
            String pns = StringHelper.format(script7, i);

            outputLabels.append(pns);

            outputMaps.append(StringHelper.format(script4, pns));
        }

        // Fills the graph template with the filters, the ordered inputs, the segment count, the
        // video and audio counts per segment, and the output labels.
        String filterGraph = StringHelper.format(script3, filters.toString(), concatInputs, items.size(), maxVs, maxAs, outputLabels.toString());

        String script = StringHelper.format(script1, inputArgs.toString(), filterGraph, outputMaps.toString(), outFile1.getAbsolutePath());

        // The command is passed through encryptCmd before FfmpegExecutor runs it.
        script = encryptCmd(script);

        double totalDuration = duration;
        ret = FfmpegExecutor.execute(script, new OnProcessingListener() {
            @Override
            public void onProcessBegin(String s) {
            }

            @Override
            public void onProcessEnd(String s, boolean b, String s1) {
            }

            @Override
            public void onProcessUpdated(String s, double v) {
                // Measured against the summed duration, so 45 s processed out of a 90 s total
                // shows "50.00%".
                double t = v * 100.0 / totalDuration;
                if (t > 100) {
                    t = 100.00;
                }
                if (t < 0) {
                    t = 0.00;
                }
                String tsstr = StringHelper.format("%.2f%%", t);
                showProgressDialog(getString(StringIds.progressFormat, tsstr));
            }

            @Override
            public boolean wantToStop(String s) {
                return false;
            }
        });

        // A failed copy deletes both the temp file and the partial output and counts as failure.
        if (ret) {
            outFile2 = StorageHelper.getOutputFile(getApp(), new File(file1.getAbsolutePath()).getName(), "_" + actionName, null);
            ret = FileHelper.copyFile(outFile1, outFile2);
            if (!ret) {
                if (outFile1.exists()) {
                    outFile1.delete();
                }
                if (outFile2.exists()) {
                    outFile2.delete();
                }
            }
        }

        if (ret) {
            checkPoint(getApp(), "point_0043");
            HistoryRecord record = new HistoryRecord();
            // The type-12 record points to the copied output file.
            record.setType(12);
            record.setFile(outFile2);
            record.setCreateTime(System.currentTimeMillis());
            presenter.saveRecord(record);

            asyncDeductFeatureScore("concat_score", getString(StringIds.videoConcatenation));
            // The snackbar's close action ends the activity; otherwise the screen stays open.
            toastSnackAction(getContentRootView(), getString(StringIds.concatSuccess), getString(StringIds.buttonClose), v -> finish());
        } else {
            checkPoint(getApp(), "point_0044");
            alert(StringIds.failureTitle, StringIds.processFailed, StringIds.buttonOk, (dialog, which) -> {
            });
        }

        // The temp file is removed whatever the outcome.
        if (outFile1.exists()) {
            outFile1.delete();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.concatenation, menu);

        // 添加按钮点击监听器
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Items with an action view do not deliver their clicks to onOptionsItemSelected on
            // their own, so each such view forwards its clicks there.
            View viewFromMenuItem = item.getActionView();
            if (viewFromMenuItem != null) {
                viewFromMenuItem.setOnClickListener(view -> onOptionsItemSelected(item));
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The add action reopens the picker with the remaining limit; every item is still passed
        // on to the base class.
        if (id == ViewIds.actionAdd) {
            pickMoreFiles();
        }

        return super.onOptionsItemSelected(item);
    }
}
