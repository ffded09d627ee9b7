/*
 * Shows a list of items parsed from the JSON array in the KEIJ extra, lets the user tick which
 * ones to process, and after login, VIP and score checks hands the adapter's list to a
 * VideoDownloadTask. Parsing runs on a background thread, every item starts checked, and an
 * ad-slot row is added after each item whose index is divisible by 3. The task reports back
 * through onEvent, which redraws a single visible row, and through onError and onDone, which
 * rewrite the action button. Back navigation is refused while any item is in state 2.
 */
package com.garrolix.videokit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.common.widgets.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.Callback;
import unnamed.DownloadPresenter;
import unnamed.ExportItem;
import unnamed.ExportProgress;
import unnamed.ItemAdapter;
import unnamed.LayoutRes;
import unnamed.Logger;
import unnamed.MediaInfo;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.VideoDownloadTask;
import unnamed.ViewIds;

public class VKVideoExtractActivity extends BaseAppCompatActivity implements Callback
{
    public static final Logger LOG = Logger.getLogger(VKVideoExtractActivity.class);

    public PinnedSectionListView listView = null;
    public ViewGroup bannerContainer = null;
    /**
     * Vertical footer row under the list that receives the area ad in onResume.
     */
    public LinearLayout footerLayout = null;
    public Button actionButton = null;

    public DownloadPresenter presenter = null;
    public ItemAdapter adapter = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(LayoutRes.x504_ve_activity);
        initToolbar();
        setTitle(StringRes.video_extract_title);

        // Each element of this JSON array is itself a string that is parsed again into an object
        // in loadItems.
        final String json = getIntent().getStringExtra("KEIJ");
        if(StringUtils.isEmpty(json))
        {
            toastError(StringRes.tip_need_select_source_file);
            finish();
            return;
        }

        bannerContainer = getView(ViewIds.aov_banner_container);
        listView = getView(ViewIds.aov_recording_list_view);
        actionButton = getView(ViewIds.aov_submit);

        footerLayout = new LinearLayout(this);
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        // The footer is added as not selectable, so clicks on it never reach toggleItemSelected.
        listView.addFooterView(footerLayout, null, false);
        
        listView.setEmptyView(getView(ViewIds.aov_empty));

        // view types: 0 recording item, 2 pinned header, 1 ad slot
        adapter = new ItemAdapter(this);
        adapter.registerViewType(0, LayoutRes.x504_ve_item, false);
        adapter.registerViewType(2, LayoutRes.x536_item_head, true);
        adapter.registerViewType(1, LayoutRes.x534_item_footer, false);
        listView.setAdapter(adapter);

        // Only view type 0 rows change their checked state; header and ad rows ignore clicks.
        listView.setOnItemClickListener((parent , view , position , id)->{
            toggleItemSelected(position);
        });

        // This first binding starts processing; onError later replaces it with one that opens
        // VKRecordActivity.
        actionButton.setOnClickListener(v->{
            runOnVersionSafeUiThread(this::startSelectedRecording);
        });

        presenter = new VideoDownloadTask(getApp(), this);

        loadItems(json);
    }

    @Override
    public void onBackPressed()
    {
        // Back does not call the base implementation; the running-task check is done off the UI
        // thread and only finishes the activity when no item is in state 2.
        ThreadUtils.runInBackground(()->{
            checkAndFinish();
        });
    }

    public final void checkAndFinish()
    {
        List<ExportItem> items = adapter.getItems();
        for(ExportItem item:items)
        {
            // state 2: task still running
            if(item.getState() == 2)
            {
                toastWarning(StringRes.tip_task_is_running);
                return;
            }
        }
        runOnSafeUiThread(this::finish);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Two seconds after each resume the banner and the footer area ad are requested together.
        bannerContainer.postDelayed(()->{
            showBanner(bannerContainer);
            showAreaAd(footerLayout);
        } , 2000);
    }

    @Override
    public void onEvent(ExportItem item)
    {
        // The item's position is found with indexOf, and only that row is redrawn if it is on
        // screen; rows out of view pick up the new state when next bound.
        runOnSafeUiThread(()->{
            List<ExportItem> items = adapter.getItems();
            final int position = items.indexOf(item);
            if (position >= 0)
            {
                refreshItemView(position);
            }
        });
    }

    @Override
    public void onError(int count)
    {
        // The score is deducted only when count is positive.
        if(count>0)
        {
            asyncDeductFeatureScore("live_recording_score", getString(StringRes.video_extract_title));
        }

        runOnSafeUiThread(()->{
            actionButton.setEnabled(true);
            // total counts only view type 0 rows, so ad slots and headers are left out of the
            // message.
            int total = 0;
            for (int i=0; i<adapter.getCount(); i++)
            {
                ExportItem item = (ExportItem) adapter.getItem(i);
                if(item.getViewType() == 0)
                {
                    total++;
                }
            }
            actionButton.setText(getString(StringRes.tip_all_finish_error, count, total));
            actionButton.setOnClickListener(v->{
                Intent intent = new Intent(this, VKRecordActivity.class);
                startActivity(intent);
                finish();
            });
        });
    }

    @Override
    public void onDone()
    {
        runOnSafeUiThread(()->{
            // After onDone the button is disabled, so processing cannot be started a second time
            // from it.
            actionButton.setEnabled(false);
            actionButton.setText(StringRes.tip_all_finish);
        });
    }

    private void toggleItemSelected(final int position)
    {
        ExportItem item = (ExportItem) adapter.getItem(position);

        if(item.getViewType() == 0)
        {
            item.setChecked(!item.isChecked());
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshItemView(final int position)
    {
        View itemView = getVisibleChildView(position);
        if(itemView!=null)
        {
            // Passing the existing row as the convert view rebinds it in place without notifying
            // the whole adapter.
            adapter.getView(position , itemView , listView);
        }
    }

    private View getVisibleChildView(final int position)
    {
        final int firstVisibleItem = listView.getFirstVisiblePosition();
        final int lastVisibleItem = listView.getLastVisiblePosition();
        // Child views are indexed from the first visible row; with rows 5 to 9 on screen, position
        // 7 maps to child 2, and positions outside that range give null.
        if (position >= 0 && position >= firstVisibleItem && position <= lastVisibleItem)
        {
            return listView.getChildAt(position - firstVisibleItem);
        }
        return null;
    }

    @Override
    public void onMediaInfoLoaded(MediaInfo mediaInfo)
    {

    }

    public final void loadItems(final String json)
    {
        showProgressDialog();
        ThreadUtils.runInBackground(()->{
            JSONArray dfs = JSON.parseArray(json);
            // A missing or empty array hides the dialog, shows an error and closes the activity.
            if(dfs==null || dfs.size()<=0)
            {
                hideProgressDialog();
                toastError(StringRes.tip_need_select_source_file);
                finish();
                return;
            }

            List<ExportItem> items = new ArrayList<>();
            final int size = dfs.size();
            for (int i = 0; i < size; i++)
            {
                final String url = dfs.getString(i);
                JSONObject jo = JSON.parseObject(url);
                ExportItem item = new ExportItem(jo);
                item.setChecked(true);
                items.add(item);

                // Ad slots follow items at indices 0, 3, 6 and so on: five items give item0, ad,
                // item1, item2, item3, ad, item4.
                if(i%3==0)
                {
                    ExportItem adItem = new ExportItem();
                    adItem.setViewType(1);
                    items.add(adItem);
                }
            }
            hideProgressDialog();
            runOnSafeUiThread(()->{
                // The new list is set and announced on the UI thread, after the dialog is hidden.
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            });
        });
    }

    @Override
    public void onItemsLoaded(List ris)
    {

    }

    @Override
    public void onItemsChanged(List ris)
    {

    }

    @Override
    public void onProgress(ExportProgress exportProgress)
    {

    }

    /**
     * Requires at least one checked row, then checks ad config and login, VIP rights and score in
     * that order; the whole adapter list, including unchecked and ad rows, is passed to
     * startDownloads.
     */
    public void startSelectedRecording()
    {
        List<ExportItem> items = adapter.getItems();
        if (items==null || items.size()<=0)
        {
            toast(StringRes.tip_need_select_recording);
            return;
        }

        boolean selected = false;
        for(ExportItem item: items)
        {
            if(item.isChecked())
            {
                selected = true;
                break;
            }
        }
        if(!selected)
        {
            toast(StringRes.tip_need_select_recording);
            return;
        }

        if(app.isAdConfigMissing())
        {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }

        if(!hasFeatureAuth("live_recording_vip"))
        {
            alertNeedVip();
            return;
        }

        if(scoreNotEnough("live_recording_score"))
        {
            if(app.isAdConfigMissing())
            {
                alertNeedLogin();
                return;
            }

            alertNeedScore("live_recording_score");
            return;
        }

        showInterstitial();
        presenter.startDownloads(items);
    }
}
