/*
 * Shows the account's score history in a pinned-section list, loaded one page at a time.
 * onActivityCreated sets up an anonymous adapter with three row types and calls loadScores. Each
 * successful response goes to onScoresLoaded, which appends to scores and rebuilds the whole
 * display list with ad rows and an optional load-more row. It then swaps that list into the
 * adapter on the UI thread. Tapping the load-more row fetches the next page, and pageNo and
 * totalPages carry the paging state between calls.
 */
package com.garrolix.libs.android.plugins.login.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrolix.libs.android.common.widgets.PinnedSectionListView;
import com.garrolix.libs.android.plugins.activity.AdAppCompatActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AccountManager;
import unnamed.BaseListAdapter2;
import unnamed.ColorIds2;
import unnamed.LayoutIds4;
import unnamed.ScoreListItem;
import unnamed.ScoreListResponse;
import unnamed.StringRes3;
import unnamed.StringUtils;
import unnamed.ViewHolder;
import unnamed.ViewIds2;

public class UnifyScoreListActivity extends AdAppCompatActivity {

    public PinnedSectionListView listView = null;
    public BaseListAdapter2 adapter = null;
    public View emptyView = null;
    /**
     * Number of pages already loaded. It starts at 0, is sent as the page to fetch, and is
     * incremented only after a successful response.
     */
    public Integer pageNo = 0;
    /**
     * Null until the first response arrives.
     */
    public Integer totalPages = null;
    /**
     * Raw records from every page loaded so far; the display list is rebuilt from it each time.
     */
    public List scores = new ArrayList<ScoreListItem>();
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setContentView(LayoutIds4.activity_score_list);
        initToolbar();
        setTitle(StringRes3.A2);

        listView = getView(ViewIds2.n0);
        emptyView = getView(ViewIds2.V0);
        adapter = new BaseListAdapter2(this) {
            @Override
            public void onBindItem(ViewHolder viewHolder, BaseListAdapter2.ListItem item, int position, int type) {
                bindItem(viewHolder, (ScoreListItem) item, position, type);
            }

            public void bindItem(ViewHolder v, ScoreListItem item, int position, int type) {
                switch (type) {
                    case 0:
                        v.setText4(ViewIds2.a1, item.getTitle());
                        v.setText4(ViewIds2.P0, StringUtils.formatDate(new Date(item.getTime())));
                        TextView scoreView = (TextView) v.findView(ViewIds2.v1);
                        // Zero or positive scores get a plus sign and one color, so 5 shows +5;
                        // negatives already carry their minus sign, so -3 shows -3.
                        if (item.getScore() >= 0) {
                            scoreView.setText("+" + item.getScore());
                            scoreView.setTextColor(getResources().getColor(ColorIds2.a));
                        } else {
                            scoreView.setText("" + item.getScore());
                            scoreView.setTextColor(getResources().getColor(ColorIds2.c));
                        }
                        break;
                    case 1:
                        // Ad rows fill themselves by showing a flow ad inside the row's root view.
                        showFlowAd((ViewGroup) v.getRootView());
                        break;
                }
            }
        };
        // Type 0 is a score record; these ids must match the types handled in bindItem and in the
        // click listener.
        adapter.registerLayout(0, LayoutIds4.item_score_record, false);
        adapter.registerLayout(1, LayoutIds4.item_score_flow_ad, false);
        adapter.registerLayout(2, LayoutIds4.item_score_load_more, false);
        adapter.setItems(scores);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener((parent, view, pos, id) -> {
            // Every row, including ad and load-more rows, is a ScoreListItem, so the cast holds;
            // only a tap on type 2 fetches more.
            ScoreListItem item = (ScoreListItem) adapter.getItem(pos);
            if (item.getItemType() == 2) {
                loadScores();
            }
        });

        loadScores();
    }

    public final void loadScores() {
        // Without an ad configuration the screen shows an error and closes instead of requesting
        // data.
        if (getApp().getAdConfig() == null) {
            toastError(StringRes3.a2);
            finish();
            return;
        }
        showProgressDialog(StringRes3.v);

        AccountManager.getInstance().getScoreList(getApp(), pageNo, (success, response) -> {
            onScoresLoaded(success, response);
        });
    }

    public final void onScoresLoaded(boolean success, ScoreListResponse response) {
        hideProgressDialog();
        // A failed load closes the screen, even when earlier pages are already shown.
        if (!success) {
            toastError(StringRes3.g1);
            finish();
            return;
        }
        pageNo++;
        totalPages = response.getTotalPages();
        scores.addAll(response.getList());

        // item type 1 is an ad slot, type 2 is the "load more" row
		List items = new ArrayList<ScoreListItem>();
        // An ad row follows every sixth record, so 14 records give records 1-6, an ad, records
        // 7-12, an ad, then records 13-14: 16 rows in all.
        for (int i = 0; i < scores.size(); i++) {
            items.add((ScoreListItem) scores.get(i));
            if ((i + 1) % 6 == 0) {
                items.add(new ScoreListItem(1));
            }
        }
        // With fewer than six records, one ad row is appended at the end. So 4 records give 5
        // rows, and an empty result still gives one row, which means the list is never counted as
        // empty.
        if (scores.size() < 6) {
            items.add(new ScoreListItem(1));
        }
        // After the increment pageNo equals the pages loaded, so with 3 total pages the load-more
        // row appears after pages 1 and 2 but not after page 3.
        if (pageNo < totalPages) {
            items.add(new ScoreListItem(2));
        }
        // The adapter is only changed through runOnSafeUiThread, which keeps list updates on the
        // UI thread.
        runOnSafeUiThread(() -> {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Thirty seconds after each resume an interstitial is shown; outside the special channel a
        // timed interstitial is also started with 3 * 60 * 1000 = 180000 ms.
        emptyView.postDelayed(() -> {
            showInterstitial();
            if (!app.isSpecialChannel()) showTimerInterstitial(3 * 60 * 1000);
        }, 30000);
    }
}
