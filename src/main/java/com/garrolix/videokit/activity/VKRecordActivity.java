/*
 * Shows the export history as a list grouped by day. RecordLoader loads the records and hands them
 * to onListReady, which inserts date header and spacer rows before passing the list to the
 * adapter. The adapter maps row type 0 to a record row, 1 to a date header and 2 to a blank
 * spacer. The menu can clear the history, with or without the exported files, on a background
 * thread. It can also start a web file server over the save folder.
 */
package com.garrolix.videokit.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.garrolix.libs.android.plugins.activity.AdWebFileServerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.DownloadTask;
import unnamed.MenuRes;
import unnamed.FileListAdapter;
import unnamed.HistoryRecorder;
import unnamed.ViewIds;
import unnamed.RecordLoader;
import unnamed.StringUtils;
import unnamed.FileEntry;
import unnamed.Callback2;
import unnamed.ArrayResIds;
import unnamed.StringRes;
import unnamed.ListCallback2;
import unnamed.ThreadUtils;
import unnamed.LayoutRes;
import unnamed.StorageHelper;
import unnamed.ExportRecord;

public class VKRecordActivity extends BaseAppCompatActivity implements ListCallback2 {

    public ViewGroup bannerContainer = null;
    public ListView listView = null;
    public List records = new ArrayList();
    public FileListAdapter adapter = null;
    public Callback2 recordLoader = null;

    /**
     * Deletes every row currently in the adapter from the database through HistoryRecorder. When
     * deleteFile is true, it also deletes the exported file and file entry wherever they still
     * exist. It runs off the UI thread and clears the adapter on the UI thread only at the end.
     */
    public final void deleteRecords(boolean deleteFile) {
        showProgressDialog(StringRes.tip_34);
        HistoryRecorder recorder = new HistoryRecorder(getApp(), getApp().getDatabase());

        // Iterating a copy keeps the loop independent of the adapter list, which is cleared later
        // on the UI thread.
        List<ExportRecord> list = new ArrayList<>(adapter.getItems());
        for (int i = 0; i < list.size(); i++) {
            ExportRecord rec = list.get(i);
            recorder.delete(rec);
            if (deleteFile) {
                File file = rec.getFile();
                if (file != null && file.exists()) {
                    file.delete();
                }
                FileEntry fileEntry = rec.getFileEntry();
                if (fileEntry != null && fileEntry.exists(getApp())) {
                    fileEntry.delete(getApp());
                }
            }
        }
        runOnSafeUiThread(() -> {
            adapter.getItems().clear();
            toast(StringRes.tip_35);
            adapter.notifyDataSetChanged();
        });
        hideProgressDialog();
    }

    /**
     * Builds the adapter rows. A type 1 header is added whenever a record's day, formatted
     * yyyy-MM-dd, differs from the previous record's, so a day gets one header only if its records
     * are adjacent. A type 2 spacer goes before every fourth record, counted over the whole list.
     * Six records on one day give header, r1, r2, r3, spacer, r4, r5, r6.
     */
    public final List groupByDate(List list) {
        List list1 = new ArrayList();
        String lastShowDateStr = "";
        for (int i = 0; i < list.size(); i++) {
            DownloadTask exampleBean = (DownloadTask) list.get(i);
            String dateStr = StringUtils.formatDate(new Date(exampleBean.getTime()), "yyyy-MM-dd");
            if (!dateStr.equalsIgnoreCase(lastShowDateStr)) {
                DownloadTask header = new DownloadTask();
                header.setItemType(1);
                header.setDateText(dateStr);
                list1.add(header);
                lastShowDateStr = dateStr;
            }
            // spacer row after every fourth record
            int p = i + 1;
            if (p % 4 == 0) {
                DownloadTask spacer = new DownloadTask();
                spacer.setItemType(2);
                list1.add(spacer);
            }
            list1.add(exampleBean);
        }
        return list1;
    }

    public final void showManageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Entry 0 deletes records and files, entry 1 deletes only records. Both run in the
        // background because deleteRecords touches the database and files.
        builder.setItems(ArrayResIds.records_opt, (dialog, which) -> {
            if (which == 0) {
                checkPoint(getApp(), "point_102");
                ThreadUtils.runInBackground(() -> {
                    deleteRecords(true);
                });
            } else if (which == 1) {
                checkPoint(getApp(), "point_101");
                ThreadUtils.runInBackground(() -> {
                    deleteRecords(false);
                });
            }
        }).show();
    }

    @Override
    public void onListReady(List list) {
        // A null or empty result only shows a toast. The adapter keeps its items, and the empty
        // view covers an empty list.
        if (list != null && list.size() > 0) {
            List list1 = groupByDate(list);
            runOnSafeUiThread(() -> {
                adapter.setItems(list1);
                adapter.notifyDataSetChanged();
            });
        } else {
            toast(StringRes.tip_70);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setContentView(LayoutRes.activity_record);
        initToolbar();

        setTitle(StringRes.title_3);

        bannerContainer = getView(ViewIds.banner_container);

        listView = getView(ViewIds.listview);
        listView.setEmptyView(getView(ViewIds.empty_text));

        adapter = new FileListAdapter(this);
        // These row types must match the values set in groupByDate: 1 header, 2 spacer, 0 record.
        adapter.addItemType(1, LayoutRes.list_item_date, true);
        adapter.addItemType(2, LayoutRes.list_item_blank, false);
        adapter.addItemType(0, LayoutRes.list_item_record, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Clicking any row flips its expanded flag and redraws the list.
            DownloadTask record = (DownloadTask) adapter.getItem(position);
            record.setExpanded(!record.isExpanded());
            adapter.notifyDataSetChanged();
        });

        checkPoint(getApp(), "point_103");
        recordLoader = new RecordLoader(getApp(), this);
        recordLoader.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.records, menu);

        // Items with an action view do not deliver clicks to onOptionsItemSelected by themselves,
        // so each action view forwards its click there.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            View actionView = menuItem.getActionView();
            if (actionView != null) {
                actionView.setOnClickListener((v) -> {
                    onOptionsItemSelected(menuItem);
                });
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.action_mgr) {
            showManageDialog();
        } else if (item.getItemId() == ViewIds.action_pc_connector) {
            // Serves the save folder through AdWebFileServerActivity on port 8888.
            AdWebFileServerActivity.startOnPort(this, StorageHelper.getSavePath(getApp()), 8888);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerContainer.postDelayed(() -> showBanner(bannerContainer), 1000);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
