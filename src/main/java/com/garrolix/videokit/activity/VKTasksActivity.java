/*
 * Shows the app's processing tasks and polls them every second, switching the action button and
 * title between retry, running and finished states. Tasks come from getApp().getTasksSnapshot().
 * Paths passed in the "KSFPS" extra are dropped with a toast when tasks already exist. Leaving
 * through back while nothing runs, or through the records button, clears the app's tasks on a
 * background thread.
 */
package com.garrolix.videokit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrolix.videokit.entity.Format;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityListener;
import unnamed.AudioMixLoader;
import unnamed.BaseListAdapter;
import unnamed.DownloadTask;
import unnamed.HistoryManager;
import unnamed.LayoutRes;
import unnamed.MediaInfo;
import unnamed.MediaTaskAdapter;
import unnamed.StringRes;
import unnamed.ThreadUtils;
import unnamed.ViewIds;

public class VKTasksActivity extends BaseAppCompatActivity implements ActivityListener
{
    public ViewGroup bannerContainer = null;
    public ListView taskList = null;
    public TextView titleText = null;
    public Button actionButton = null;
    public LinearLayout footerArea = null;

    public List tasks = new ArrayList<>();
    public BaseListAdapter taskAdapter = null;

    public HistoryManager presenter = null;
    public Format format = null;

    public String[] pendingPaths = null;

    /**
     * Restarts processing through the app; the next refreshTasks poll picks up the new state.
     */
    public void retryTask()
    {
        getApp().startProcessService();
    }

    /**
     * Statuses 1 and 2 are counted together and status 3 is counted as errors. With nothing
     * running, if every task is 1 or 2 (which includes an empty list), the button offers retry.
     * Otherwise it shows errors over total and leads to the records. Example: 5 tasks, 2 in error,
     * none running gives tasks_progress_format filled with 2 and 5.
     */
    public final void refreshTasks()
    {
        List tasks = getApp().getTasksSnapshot();
        int totalStatusFinished = 0;
        int totalStatusError = 0;
        for (Object taskObject : tasks)
        {
            DownloadTask task = (DownloadTask) taskObject;
            task.getStatus();
            if (task.getStatus() == 2 || task.getStatus() == 1)
            {
                totalStatusFinished += 1;
            }
            if (task.getStatus() == 3)
            {
                totalStatusError += 1;
            }
        }
        int uploadingCount = getApp().getRunningCount();
        if (uploadingCount == 0)
        {
            if (totalStatusFinished == tasks.size())
            {
                actionButton.setText(StringRes.retry);
                actionButton.setOnClickListener(v -> runOnVersionSafeUiThread(VKTasksActivity.this::retryTask));
                setTitle(StringRes.tasks_title_waiting);
            }
            else
            {
                actionButton.setText(getString(StringRes.tasks_progress_format, totalStatusError, tasks.size()));
                actionButton.setOnClickListener(this::onGotoRecords);
                setTitle(StringRes.tasks_title_done);
            }
            actionButton.setEnabled(true);
        }
        else if (uploadingCount == 1)
        {
            actionButton.setText(getString(StringRes.tasks_progress_format, totalStatusError, tasks.size()));
            actionButton.setEnabled(false);
            actionButton.setOnClickListener(null);
            setTitle(StringRes.tasks_title_running);
        }
        taskAdapter.setItems(tasks);
        taskAdapter.notifyDataSetChanged();
        // Each run queues the next one a second later on the list view.
        taskList.postDelayed(this::refreshTasks, 1000);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setFlags(flags, flags);
        setContentView(LayoutRes.activity_tasks);

        initToolbar();

        bannerContainer = getView(ViewIds.ad_banner);
        taskList = getView(ViewIds.lv_tasks);
        actionButton = getView(ViewIds.btn_action);
        titleText = getView(ViewIds.tv_title);
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleText.setSingleLine(true);
        titleText.setSelected(true);
        titleText.setFocusable(true);
        titleText.setFocusableInTouchMode(true);

        pendingPaths = getIntent().getStringArrayExtra("KSFPS");

        tasks = getApp().getTasksSnapshot();
        // New paths are refused when the app already holds tasks, so the existing list is shown
        // instead.
        if (pendingPaths != null && pendingPaths.length > 0)
        {
            if (tasks != null && tasks.size() > 0)
            {
                toast(StringRes.tasks_already_running);
                pendingPaths = null;
            }
        }

        // Footer row under the list where onResume places an area ad.
        footerArea = new LinearLayout(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerArea.setLayoutParams(params);
        footerArea.setOrientation(LinearLayout.VERTICAL);
        taskList.addFooterView(footerArea);

        presenter = new AudioMixLoader(getApp(), this);

        taskAdapter = new MediaTaskAdapter(this, LayoutRes.item_task);
        taskList.setAdapter(taskAdapter);
        taskAdapter.setItems(tasks);
        refreshTasks();
    }

    @Override
    public void onBackPressed()
    {
        // With exactly one running task, back opens the home screen and keeps this activity.
        // Otherwise tasks are cleared in the background and the activity closes normally.
        if (getApp().getRunningCount() == 1)
        {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            toast(StringRes.running_in_background);
        }
        else
        {
            ThreadUtils.runInBackground(() ->
            {
                getApp().clearTasks();
            });
            super.onBackPressed();
        }
    }

    /**
     * Clears tasks in the background, then shows a dialog whose button finishes the activity.
     */
    public void onGotoRecords(View view)
    {
        ThreadUtils.runInBackground(() ->
        {
            getApp().clearTasks();
        });

        alert(StringRes.goto_records, StringRes.process_success, StringRes.done, (dialog, which) -> finish());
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
        // The banner and footer ad are requested 2 seconds after each resume.
        bannerContainer.postDelayed(() ->
        {
            showBanner(bannerContainer);
            showAreaAd(footerArea);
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
    public void onMediaInfoLoaded(MediaInfo info)
    {
    }

    @Override
    public void onTrackListLoaded(List tracks)
    {
    }

    @Override
    public void onTrackListChanged(List tracks)
    {
    }

}
