/*
 * Lets the user pick video or audio files, lists them with ad rows mixed in, and writes a
 * shortened copy of each one by running a command template from configuration through
 * FfmpegExecutor. Picked files are added to fileItems on a worker thread, and refreshList then
 * rebuilds the adapter list from them with addAdPlaceholders. startProcessing checks login,
 * feature access and score, then hands fileItems to processFiles on a background thread.
 * processFiles works through the files in order, setting each item's state and progress and
 * calling updateItemProgress, which posts row refreshes and the button's counter text to the UI
 * thread. doneCount and failedCount are shared by processFiles and onBackPressed, and when a run
 * ends the action button is rebound to a dialog that closes the screen.
 */
package com.garrolix.videokit.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolix.media.activity.XgmPlayerActivity;
import com.garrolix.media.listeners.OnProcessingListener;
import com.garrolix.libs.android.common.adapter.CommonRecycleViewAdapter;
import com.garrolix.libs.android.common.adapter.CommonRecycleViewHolder;
import com.garrolix.libs.android.common.adapter.RecycleViewSpaceItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.AccountManager;
import unnamed.ColorIds;
import unnamed.DimenIds;
import unnamed.FfmpegExecutor;
import unnamed.FileItem;
import unnamed.FileUtils;
import unnamed.LayoutRes;
import unnamed.ListenerCallback;
import unnamed.Logger;
import unnamed.MediaInfo;
import unnamed.MenuRes;
import unnamed.DurationFormatter;
import unnamed.ExportRecord;
import unnamed.FileInfoUtils;
import unnamed.RecordManager;
import unnamed.RecordManagerImpl;
import unnamed.StorageHelper;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.ViewIds;

public class VKMd5ChangeActivity extends BaseAppCompatActivity implements ListenerCallback
{
    public static final Logger logger = Logger.getLogger(VKMd5ChangeActivity.class);

    /**
     * View references are filled in onActivityCreated, so they are null until that runs.
     */
    public RecyclerView recyclerView = null;
    public ViewGroup bannerContainer = null;
    public View emptyView = null;
    public android.widget.Button actionButton = null;
    public Menu optionsMenu = null;

    public RecordManager recordManager = null;
    public CommonRecycleViewAdapter adapter = null;
    /**
     * Holds only the picked files, which have type 1 when added, and never the ad placeholders;
     * the adapter keeps its own list that mixes both kinds.
     */
    public List<FileItem> fileItems = new ArrayList<>();
    /**
     * A limit of -1 means no limit. openFilePicker resets it on every call: -1 for VIP users, 4
     * otherwise.
     */
    public int maxFiles = 4;

    /**
     * Both counters are reset at the start of each run, and their sum is the number of files
     * handled so far; onBackPressed compares that sum with fileItems.size().
     */
    public int doneCount = 0;
    public int failedCount = 0;
    /**
     * Saved so updateItemProgress can restore the original background after swapping in the
     * disabled colour.
     */
    public Drawable defaultButtonBackground = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Keeps the screen on while this activity is visible, so long encodes run with the display
        // awake.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutRes.activityMd5Change);
        initToolbar();
        setTitle(StringRes.md5ChangeTitle);

        bannerContainer = getView(ViewIds.bannerContainer);
        recyclerView = getView(ViewIds.recyclerView);
        emptyView = getView(ViewIds.emptyView);
        actionButton = (Button) getView(ViewIds.actionButton);
        // Read before any progress update changes the background, so it is the layout's own
        // drawable.
        defaultButtonBackground = actionButton.getBackground();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        RecycleViewSpaceItemDecoration itemDecoration = new RecycleViewSpaceItemDecoration(getResources().getDimensionPixelSize(DimenIds.itemSpace));
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new ItemAdapter(this);
        // View type 1 is a file row and 5 is an ad row, matching the types used by
        // addAdPlaceholders and onBindItem.
        adapter.registerLayout(1, LayoutRes.itemMd5File);
        adapter.registerLayout(5, LayoutRes.itemFlowAd);
        recyclerView.setAdapter(adapter);

        // This first listener stays in place until a run finishes; after that, startProcessing's
        // worker swaps in onGotoRecords.
        actionButton.setOnClickListener(view -> runOnVersionSafeUiThread(this::startProcessing));

        recordManager = new RecordManagerImpl(getApp(), this);
    }

    @Override
    public void onBackPressed()
    {
        // The sum stays below the list size while a run is going, and also before any run has
        // started if files are listed. Either way the user has to confirm leaving; with an empty
        // list the sum is 0 and equals the size, so back works at once.
        if ((doneCount + failedCount) < fileItems.size())
        {
            alert(StringRes.dialogTitle, StringRes.confirmExitWhileProcessing, StringRes.backConfirmButton, (dialogInterface, i) -> {
                VKMd5ChangeActivity.super.onBackPressed();
            }, StringRes.backCancelButton);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(MenuRes.md5ChangeMenu, menu);
        optionsMenu = menu;

        // Menu items with a custom action view do not route their clicks to onOptionsItemSelected
        // by themselves, so each such view is wired to call it directly.
        for (int i = 0, x = menu.size(); i < x; i++)
        {
            MenuItem tmp = menu.getItem(i);
            View actionView = tmp.getActionView();

            if (actionView != null)
            {
                actionView.setOnClickListener(view -> onOptionsItemSelected(tmp));
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == ViewIds.actionAddFile)
        {
            openFilePicker();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs three gates in order: a missing ad configuration opens login, missing feature access
     * shows the VIP alert, and too little score shows a login or score alert. Only after all three
     * pass does the run start.
     */
    public void startProcessing()
    {
        if (fileItems != null && fileItems.size() > 0)
        {
            if (app.isAdConfigMissing())
            {
                AccountManager.getInstance().openLoginActivity(this);
                return;
            }

            if (!hasFeatureAuth("md5_update_vip"))
            {
                alertNeedVip();
                return;
            }

            if (scoreNotEnough("md5_update_score"))
            {
                if (app.isAdConfigMissing())
                {
                    alertNeedLogin();
                }
                else
                {
                    alertNeedScore("md5_update_score");
                }
                return;
            }

            // The button is disabled and the add-file action is removed before the worker starts,
            // so the list cannot change while processFiles walks it.
            actionButton.setEnabled(false);
            if (optionsMenu != null)
            {
                optionsMenu.removeItem(ViewIds.actionAddFile);
            }

            ThreadUtils.execute(() -> {

                processFiles(fileItems);

                runOnSafeUiThread(() -> {
                    // After the run the same button leads to the records dialog instead of
                    // starting a second run.
                    actionButton.setOnClickListener(this::onGotoRecords);
                    adapter.notifyDataSetChanged();
                });
            });
        }
        else
        {
            toastInfo(StringRes.noFilesSelected);
        }
    }

    public void onGotoRecords(View view)
    {
        alert(StringRes.dialogTitle, StringRes.gotoRecordsMessage, StringRes.gotoRecordsButton, (dialogInterface, i) -> {
            VKMd5ChangeActivity.this.finish();
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        
        // Scheduled on every resume, so the banner is shown again 2000 ms after each return to the
        // screen.
        bannerContainer.postDelayed(() -> showBanner(bannerContainer), 2000);
    }

    /**
     * Runs on a worker thread and blocks on each command in turn. Type 1 items are processed;
     * items that already have type 3 or type 4 are just counted as done or failed. Every item,
     * whatever its type, ends with a progress update that uses the running total.
     */
    public final void processFiles(List<FileItem> items)
    {
        doneCount = failedCount = 0;
        for (FileItem fi : items)
        {
            if (fi.getType() == 1)
            {
                // Once the activity is finishing, the remaining files are marked with state 3
                // without running the command, so the loop ends quickly.
                if (isFinished)
                {
                    fi.setState(3);
                    updateItemProgress(fi, (doneCount + failedCount), items.size());
                    continue;
                }

                checkPoint(getApp(), "point_0087");

                fi.setState(2);
                updateItemProgress(fi, (doneCount + failedCount), items.size());

                // The localized title becomes the file name suffix. Spaces become underscores and
                // the text is lower-cased, so a title of "Change MD5" gives "_change_md5".
                String strMD5 = getString(StringRes.md5ChangeTitle);
                strMD5 = strMD5.replace(" ", "_").toLowerCase().trim();

                final File inputFile = fi.getFile();
                File targetFile = StorageHelper.getTempFile(
                        getApp(), inputFile, "_" + strMD5, null);

                MediaInfo mi = FfmpegExecutor.probe(inputFile.getAbsolutePath());
                // A probe that returns nothing, or a duration of zero or less, marks the item
                // failed without building a command. This also keeps the division in
                // onProcessUpdated away from a zero duration.
                if (mi == null || mi.getDuration() <= 0)
                {
                    fi.setState(4);
                    updateItemProgress(fi, (doneCount + failedCount), items.size());
                    failedCount++;
                    continue;
                }

                final double duration = mi.getDuration();
                // trim slightly off the end so the re-encoded file differs from the source
                double endTime = duration > 0.5 ? duration - 0.5 : duration - 0.1;
                String defaultCmd = StorageHelper.getConfigString("md5_script_1");

                // The configured template gets four values in this order: input path, start time
                // 0, end time, and temp target path.
                String cmd = StringUtils.format(defaultCmd,
                        inputFile.getAbsolutePath(),
                        DurationFormatter.format(0),
                        DurationFormatter.format(endTime),
                        targetFile.getAbsolutePath());

                cmd = encryptCmd(cmd);

                // Copied into a final local so the listener can use it; the counters themselves
                // change later in the loop.
                final int curIndex = (doneCount + failedCount);

                boolean succ = FfmpegExecutor.execute(cmd, new OnProcessingListener()
                {
                    @Override
                    public void onProcessBegin(String s)
                    {
                    }

                    @Override
                    public void onProcessEnd(String s, boolean ok, String s1)
                    {
                    }

                    @Override
                    public boolean wantToStop(String s)
                    {
                        return isTaskStopped(VKMd5ChangeActivity.this);
                    }

                    @Override
                    public void onProcessUpdated(String s, double v)
                    {
                        // Converts the reported time into a percentage of the probed duration,
                        // clamped to 0..100. With a 20 s duration, an update of 5 gives 25 and an
                        // update of 24 is capped at 100.
                        double progress = 100 * v / duration;
                        if (progress > 100)
                        {
                            progress = 100;
                        }
                        if (progress < 0)
                        {
                            progress = 0;
                        }
                        fi.setProgress((int) progress);
                        updateItemProgress(fi, curIndex, items.size());
                    }
                });
                // A command that returns while the activity is finishing counts as failed, even if
                // the executor reported success.
                if (isFinished)
                {
                    succ = false;
                }

                File outputFile = null;
                if (succ)
                {
                    outputFile = StorageHelper.getOutputFile(getApp(), inputFile.getName(),
                            "_" + strMD5, null);

                    // The encoded output goes to a temp file first and is moved to the output
                    // location only on success. If the move fails, both files are removed so no
                    // partial output is left behind.
                    succ = FileUtils.moveFile(targetFile, outputFile);

                    if (!succ)
                    {
                        if (targetFile.exists())
                        {
                            targetFile.delete();
                        }
                        if (outputFile.exists())
                        {
                            outputFile.delete();
                        }
                    }
                }

                if (succ)
                {
                    checkPoint(getApp(), "point_0088");

                    // 生成历史记录
                    ExportRecord exportRecord = new ExportRecord();
                    exportRecord.setAction(27);
                    exportRecord.setFile(outputFile);
                    exportRecord.setTime(System.currentTimeMillis());
                    recordManager.addRecord(exportRecord);

                    // The score is deducted on both the success and the failure path.
                    asyncDeductFeatureScore("md5_update_score", getString(StringRes.md5ChangeTitle));

                    fi.setState(3);
                    fi.setOutputFile(outputFile);
                    fi.setResolution(FileInfoUtils.getFileInfo(outputFile));

                    doneCount++;
                }
                else
                {
                    checkPoint(getApp(), "point_0089");

                    asyncDeductFeatureScore("md5_update_score", getString(StringRes.md5ChangeTitle));

                    fi.setState(4);
                    failedCount++;
                }
                updateItemProgress(fi, (doneCount + failedCount), items.size());
                // Clears the temp file whatever the result. After a successful move it normally no
                // longer exists at that path.
                if (targetFile.exists())
                {
                    targetFile.delete();
                }
                continue;
            }
            else if (fi.getType() == 3)
            {
                doneCount++;
            }
            else if (fi.getType() == 4)
            {
                failedCount++;
            }
            updateItemProgress(fi, (doneCount + failedCount), items.size());
        }
    }

    /**
     * Returns a new list with an ad item (type 5) placed just before every fourth file; the input
     * list is left unchanged. Five files f0..f4 give f0, f1, f2, ad, f3, f4, and fewer than four
     * files give no ads.
     */
    public final List<FileItem> addAdPlaceholders(List<FileItem> items)
    {
        List<FileItem> newItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++)
        {
            FileItem fileItem = items.get(i);

            if ((i + 1) % 4 == 0)
            {
                FileItem adItem = new FileItem();
                adItem.setType(5);
                newItems.add(adItem);
            }
            newItems.add(fileItem);
        }
        return newItems;
    }

    /**
     * Polled by the executor's wantToStop callback, so finishing the activity stops a running
     * command.
     */
    public static boolean isTaskStopped(VKMd5ChangeActivity activity)
    {
        if (activity.isFinished)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Ignored while the button is disabled, which covers a running job. Only the file row is
     * removed from the adapter, so ad rows stay where they are until the next refreshList rebuilds
     * the list.
     */
    public final void removeFile(FileItem item)
    {
        if (!actionButton.isEnabled())
        {
            return;
        }
        fileItems.remove(item);
        int adapterIndex = adapter.getItems().indexOf(item);
        if (adapterIndex >= 0)
        {
            adapter.getItems().remove(item);
            adapter.notifyItemRemoved(adapterIndex);
        }
        emptyView.setVisibility(adapter.getItems().size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Static wrappers that forward to the instance methods; the adapter's click lambdas call
     * through them.
     */
    public static void removeFileStatic(VKMd5ChangeActivity activity, FileItem item)
    {
        activity.removeFile(item);
    }

    public static void playFileStatic(VKMd5ChangeActivity activity, FileItem item)
    {
        activity.playFile(item);
    }

    public static void updateItemProgressStatic(VKMd5ChangeActivity activity, FileItem fi, int successCount, int totalCount)
    {
        activity.updateItemProgress(fi, successCount, totalCount);
    }

    @Override
    public void onFilesChanged(List files)
    {

    }

    @Override
    public void onMediaProbed(MediaInfo mediaInfo)
    {

    }

    @Override
    public void onFilesSelected(List files)
    {

    }

    /**
     * A non-VIP user with, for example, 3 files listed may pick 1 more, and one with 4 files gets
     * an error toast instead. Which toast appears depends on the VIP and debug checks.
     */
    public final void openFilePicker()
    {
        if (isVip())
        {
            maxFiles = -1;
        }
        else
        {
            maxFiles = 4;
        }

        Set<String> filterExts = new LinkedHashSet<>();
        filterExts.addAll(FileUtils.VIDEO_EXTS);
        filterExts.addAll(FileUtils.AUDIO_EXTS);

        if (maxFiles == -1)
        {
            pickFiles(filterExts, maxFiles);
        }
        else if (fileItems.size() < maxFiles)
        {
            pickFiles(filterExts, maxFiles - fileItems.size());
        }
        else
        {
            if (isVip() || !getApp().isDebug())
            {
                toastError(getString(StringRes.fileLimitReached, maxFiles));
            }
            else
            {
                toastError(getString(StringRes.fileLimitUpgradeHint, maxFiles, getString(StringRes.vipLabel)));
            }
        }
    }

    public final void playFile(FileItem fileItem)
    {
        if (fileItem == null || fileItem.getFile() == null || !fileItem.getFile().exists())
        {
            return;
        }

        showProgressDialog();
        ThreadUtils.execute(() -> {
            File file = fileItem.getFile();
            XgmPlayerActivity.startPlayFileNoUiThread(VKMd5ChangeActivity.this,
                    file.getAbsolutePath(), file.getName());

            showInterstitialNextResume();

            hideProgressDialog();
        });
    }

    @Override
    public void onFilePickResult(boolean ok, String[] paths)
    {
        // A cancelled pick or an empty selection changes nothing.
        if (ok)
        {
            if (paths.length > 0)
            {
                showProgressDialog(StringRes.loadingFiles);
                // Loading runs on a worker thread because getFileInfo is called for each new file.
                // Paths already in fileItems are skipped using a case-insensitive match on the
                // absolute path, and the count of skipped paths is reported.
                ThreadUtils.execute(() -> {

                    int repeatCount = 0;
                    for (String path : paths)
                    {
                        boolean repeated = false;
                        for (FileItem fileItem : fileItems)
                        {
                            if (fileItem.getFile().getAbsolutePath().equalsIgnoreCase(path))
                            {
                                repeated = true;
                                break;
                            }
                        }
                        if (repeated)
                        {
                            repeatCount++;
                            continue;
                        }
                        FileItem fi = new FileItem();
                        fi.setFile(new File(path));
                        fi.setDuration(FileInfoUtils.getFileInfo(fi.getFile()));
                        fi.setType(1);
                        fileItems.add(fi);
                    }
                    if (repeatCount > 0)
                    {
                        toastInfo(getString(StringRes.duplicateFilesSkipped, repeatCount));
                    }

                    hideProgressDialog();
                    // The list is rebuilt on the UI thread only after every path has been added.
                    runOnSafeUiThread(this::refreshList);
                });
            }
        }
    }

    /**
     * Rebuilds the whole adapter list from fileItems, with ads inserted, and shows the empty view
     * when there is nothing to show.
     */
    public final void refreshList()
    {
        List<FileItem> items = addAdPlaceholders(fileItems);

        emptyView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);

        adapter.setItems2(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Despite its name, successCount receives done plus failed. The button stays disabled until
     * that count reaches totalCount, and its text shows "count/total", for example "2/5".
     */
    public final void updateItemProgress(FileItem fi, int successCount, int totalCount)
    {
        runOnSafeUiThread(() -> {
            // Rows are looked up by identity in the adapter list, so an item that has been removed
            // is simply not refreshed.
            int index = adapter.getItems().indexOf(fi);
            if (index >= 0)
            {
                adapter.notifyItemChanged(index);
            }

            if (successCount < totalCount)
            {
                actionButton.setEnabled(false);
                actionButton.setBackgroundResource(ColorIds.buttonDisabled);
            }
            else
            {
                actionButton.setEnabled(true);
                actionButton.setBackground(defaultButtonBackground);
            }
            actionButton.setText(getString(StringRes.processingProgress, successCount + "/" + totalCount));
        });
    }

    /**
     * Binds file rows (type 1) and ad rows (type 5) from the adapter list that refreshList builds.
     */
    public class ItemAdapter extends CommonRecycleViewAdapter<FileItem>
    {
        public final VKMd5ChangeActivity activity;

        public ItemAdapter(VKMd5ChangeActivity activity)
        {
            super();
            this.activity = activity;
        }

        @Override
        public void onBindItem(CommonRecycleViewHolder holder, FileItem fi, int superPosition, int dataType)
        {
            if (dataType == 1)
            {
                String duration = fi.getDuration();
                String resolution = fi.getResolution();

                // An empty or missing duration or resolution is shown as a dashed placeholder.
                if (!StringUtils.isNotEmpty(duration))
                {
                    duration = " ---- ";
                }

                if (!StringUtils.isNotEmpty(resolution))
                {
                    resolution = " ---- ";
                }

                holder.setText2(ViewIds.fileNameText, fi.getFile().getName());
                holder.setText2(ViewIds.durationText, activity.getString(StringRes.durationFormat, duration));
                holder.setText2(ViewIds.resolutionText, activity.getString(StringRes.resolutionFormat, resolution));

                ProgressBar pb = (ProgressBar) holder.findView(ViewIds.progressBar);
                TextView t1 = (TextView) holder.findView(ViewIds.extensionText);
                TextView t2 = (TextView) holder.findView(ViewIds.statusText);
                View vDetail = holder.findView(ViewIds.playView);
                View vDel = holder.findView(ViewIds.deleteView);

                pb.setProgress(fi.getProgress());

                String ext = FileUtils.getExtension(fi.getFile().getName());
                // The colour is looked up by the upper-cased extension. If there is no match, a
                // second lookup is tried, and then 0, which is a fully transparent colour.
                Integer bgcolor = (Integer) StorageHelper.extensionColors.get(ext.toUpperCase().trim());
                if (bgcolor == null)
                {
                    bgcolor = (Integer) StorageHelper.extensionColors.get("");
                }
                if (bgcolor == null)
                {
                    bgcolor = 0;
                }

                t1.setText(ext);
                t1.setBackgroundColor(bgcolor);

                vDetail.setOnClickListener(view -> playFileStatic(activity, fi));
                // Only type 1 rows can be deleted; for any other type the delete control is
                // hidden.
                if (fi.getType() == 1)
                {
                    vDel.setVisibility(View.VISIBLE);
                    vDel.setOnClickListener(view -> removeFileStatic(activity, fi));
                }
                else
                {
                    vDel.setVisibility(View.GONE);
                }

                int backgroundColor = activity.getResources().getColor(ColorIds.statusDefault);
                // The status text and its colour follow the item's type. Type 2 shows the progress
                // as a percentage, so 42 becomes "42%", and type 3 forces a full progress bar.
                switch (fi.getType())
                {
                    case 1:
                    {
                        t2.setText(StringRes.statusWaiting);
                        break;
                    }
                    case 2:
                    {
                        t2.setText(StringUtils.format("%d%%", fi.getProgress()));
                        backgroundColor = activity.getResources().getColor(ColorIds.statusWorking);
                        break;
                    }
                    case 3:
                    {
                        t2.setText(StringRes.statusDone);
                        backgroundColor = activity.getResources().getColor(ColorIds.statusSuccess);
                        pb.setVisibility(View.VISIBLE);
                        pb.setProgress(100);
                        break;
                    }
                    case 4:
                    {
                        t2.setText(activity.getString(StringRes.statusFailed));
                        backgroundColor = activity.getResources().getColor(ColorIds.statusFailed);
                        break;
                    }
                    case 5:
                    {
                        t2.setText(StringRes.statusCanceled);
                        backgroundColor = activity.getResources().getColor(ColorIds.statusFailed);
                        break;
                    }
                }
                // The chosen colour is applied to the status text, not to the row background.
                t2.setTextColor(backgroundColor);
            }
            else if (dataType == 5)
            {
                // Ad rows are handed to the activity, which fills the row's root view with an ad.
                activity.showFlowAd((ViewGroup) holder.itemView);
            }
        }
    }
}
