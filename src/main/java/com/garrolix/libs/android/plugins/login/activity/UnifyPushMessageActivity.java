/*
 * Shows locally stored push messages in a paged list that mixes message rows with flow-ad rows and
 * hosts a footer ad. onActivityCreated builds the list, adapter and listeners, then starts the
 * first loadData. loadData queries the message store off the main thread and appends rows on the
 * UI thread, lowering the oldestTime cursor as it goes. The adapter calls loadData again when it
 * binds the last row while hasMore is set, so items, oldestTime and hasMore are paging state
 * shared by the loader, the adapter, pull-to-refresh and the menu actions. Every action that
 * changes stored messages (read, delete, mark all read, delete all) also calls
 * scheduleSyncLoad(true).
 */
package com.garrolix.libs.android.plugins.login.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrolix.libs.android.common.widgets.PinnedSectionListView;
import com.garrolix.libs.android.plugins.activity.AdAppCompatActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.BaseApplication;
import unnamed.BaseListAdapter2;
import unnamed.DrawableIds;
import unnamed.MenuIds;
import unnamed.MessageDao;
import unnamed.MessageItem;
import unnamed.PromoMessage;
import unnamed.SessionTracker;
import unnamed.StringRes3;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.ViewHolder;
import unnamed.ViewIds2;
import unnamed.LayoutIds4;
import unnamed.Logger;

public class UnifyPushMessageActivity extends AdAppCompatActivity {
    public static final Logger LOG = Logger.getLogger(UnifyPushMessageActivity.class);

    public PinnedSectionListView listView = null;
    public BaseListAdapter2 adapter = null;
    public View emptyView = null;
    public LinearLayout footerView = null;
    public SwipeRefreshLayout refreshLayout = null;

    /**
     * Rows shown by the adapter after setData(items); each path that adds, removes or clears
     * entries here follows with notifyDataSetChanged so the list redraws.
     */
    public List<MessageItem> items = new ArrayList<>();
    // 分页游标：已加载消息中最早的时间，初始为一个远未来的时间
    public long oldestTime = 9718024546000L;
    /**
     * True only when the last query returned a full page; the adapter reads it to decide whether
     * binding the last row should fetch another page.
     */
    public boolean hasMore = false;

    @Override
    public void onResume() {
        super.onResume();

        // Footer ad after 2 s. After 30 s comes an interstitial, then the timed interstitial with
        // 3 * 60 * 1000 = 180000 ms, which starts only once. This is scheduled again on every
        // resume.
        footerView.postDelayed(() -> showAreaAd(footerView), 2000);
        footerView.postDelayed(() -> {
            showInterstitial();
            showTimerInterstitial(3 * 60 * 1000);
        }, 30 * 1000);
    }

    /**
     * Runs the query off the main thread. Appending to items and the adapter refresh go through
     * runOnSafeUiThread, and the progress dialog is hidden once the page is appended.
     */
    public final void loadData() {
        showProgressDialog();
        ThreadUtils.runAsync(() -> {
            BaseApplication baseApp = BaseApplication.getInstance();
            MessageDao messageDao = baseApp.getDatabaseHelper();
            // Fetches at most 1000 rows against the current oldestTime, which is read here, so
            // callers that reset the cursor do so before calling loadData, as the refresh listener
            // and both menu actions do.
            List<SessionTracker> messages = messageDao.queryMessages(-1, oldestTime, 1000);
            // A full page means more may remain: 1000 rows gives true, while 999 gives false and
            // stops the adapter from paging further.
            hasMore = messages.size() >= 1000;
            runOnSafeUiThread(() -> {
                for (SessionTracker message : messages) {
                    MessageItem messageVO = new MessageItem(message);

                    long t = message.getId();

                    // Moves the cursor to the smallest id seen, so the next query continues below
                    // the last row of this page.
                    if (t < oldestTime) {
                        oldestTime = t;
                    }

                    // Type 0 selects the item_push_message layout registered on the adapter; type
                    // 1 rows are ads.
                    messageVO.setItemType(0);
                    items.add(messageVO);

                    // 插入信息流广告条目
                    if ((items.size() + 1) % 4 == 0) {
                        messageVO = new MessageItem();
                        messageVO.setItemType(1);
                        items.add(messageVO);
                    }
                }
                // Ends the spinner started by setRefreshing(true) in onActivityCreated or by a
                // pull gesture.
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            });
            hideProgressDialog();
        });
    }

    /**
     * Order matters: the content view comes first so getView can find the refresh layout, list and
     * empty view, then the footer, adapter and listeners, and the first load comes last.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setContentView(LayoutIds4.activity_unify_push_message);

        initToolbar();
        setTitle(StringRes3.push_messages);

        refreshLayout = getView(ViewIds2.srl_refresh);
        listView = getView(ViewIds2.lv_messages);
        emptyView = getView(ViewIds2.v_empty);

        // Plain vertical container that showAreaAd fills from onResume; it is added before
        // setAdapter, which older ListView versions require, with isSelectable false so it is not
        // treated as a clickable list item.
        footerView = new LinearLayout(this);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        footerView.setOrientation(LinearLayout.VERTICAL);
        listView.addFooterView(footerView, null, false);

        adapter = new BaseListAdapter2(this) {
            // Dispatches on item type: messages get title, content, formatted time and the unread
            // dot, and ad rows pass their root view to showFlowAd.
            @Override
            public void bindData(ViewHolder holder, ListItem data, int position, int itemType) {
                MessageItem item = (MessageItem) data;
                switch (itemType) {
                    case 0: {
                        holder.setText4(ViewIds2.tv_title, item.getTitle());
                        holder.setText4(ViewIds2.tv_content, item.getContent());
                        holder.setText4(ViewIds2.tv_time, StringUtils.formatDate(new Date(item.getCreateTime())));
                        // The default icon is set before any URL load so a recycled row cannot
                        // keep the previous row's icon when this message has no icon URL.
                        holder.setImageResource2(ViewIds2.iv_icon, DrawableIds.ic_message_default);
                        View unreadFlagView = holder.findView(ViewIds2.v_unread);
                        unreadFlagView.setVisibility(item.isRead() ? View.GONE : View.VISIBLE);

                        String link = item.getIconUrl();
                        if (StringUtils.isNotEmpty(link)) {
                            holder.setImageUrl(ViewIds2.iv_icon, link);
                        }
                        break;
                    }
                    case 1: {
                        ViewGroup viewGroup = (ViewGroup) holder.getRootView();
                        showFlowAd(viewGroup);
                        break;
                    }
                }
                // 到达列表末尾且还有更多数据时继续加载
                if (position >= items.size() - 1 && hasMore) {
                    loadData();
                }
            }
        };
        adapter.addItemType(0, LayoutIds4.item_push_message, false);
        adapter.addItemType(1, LayoutIds4.item_flow_ad, false);
        adapter.setData(items);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        // Ad rows are ignored. A message is marked read, saved, synced and redrawn before its
        // action runs; when PromoMessage.handleAction returns false, its title and content are
        // shown in a plain alert.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            BaseApplication baseApp = BaseApplication.getInstance();

            MessageItem item = (MessageItem) adapter.getItem(position);
            if (item.getItemType() != 0) {
                return;
            }

            MessageDao messageDao = BaseApplication.getInstance().getDatabaseHelper();
            item.setRead(true);
            messageDao.updateMessage(item);
            baseApp.scheduleSyncLoad(true);
            adapter.notifyDataSetChanged();

            if (!PromoMessage.handleAction(this, item)) {
                alert(item.getTitle(), item.getContent(), getString(StringRes3.ok));
            }

        });
        // Returning true consumes the long press so the click listener does not also fire; ad rows
        // return false and get no menu. Option 0 deletes from the store and from items, and option
        // 1 only dismisses.
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            MessageItem item = (MessageItem) adapter.getItem(position);
            if (item.getItemType() != 0) {
                return false;
            }
            new AlertDialog.Builder(this).setItems(new CharSequence[]{getString(StringRes3.delete), getString(StringRes3.cancel)}, (dialog, which) -> {
                if (which == 0) {
                    BaseApplication.getInstance().getDatabaseHelper().deleteMessage(item);
                    items.remove(item);
                    adapter.notifyDataSetChanged();
                    BaseApplication.getInstance().scheduleSyncLoad(true);
                }
            }).create().show();
            return true;
        });

        // Pull-to-refresh restarts paging from the initial cursor value with an empty list.
        refreshLayout.setOnRefreshListener(() -> {
            oldestTime = 9718024546000L;
            items.clear();
            loadData();
        });
        // Shows the spinner for the first load; loadData's UI step turns it off.
        refreshLayout.setRefreshing(true);
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(MenuIds.menu_push_message, menu);
        return true;
    }

    /**
     * Both menu actions change every stored message, so the list is cleared, redrawn empty and
     * reloaded from the initial cursor; any other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        BaseApplication baseApp = BaseApplication.getInstance();
        MessageDao messageDao = baseApp.getDatabaseHelper();
        if (item.getItemId() == ViewIds2.action_mark_all_read) {
            messageDao.setAllRead(true);
            oldestTime = 9718024546000L;
            items.clear();
            adapter.notifyDataSetChanged();
            baseApp.scheduleSyncLoad(true);

            // 重新加载
            loadData();
        } else if (item.getItemId() == ViewIds2.action_delete_all) {
            messageDao.deleteAll();
            oldestTime = 9718024546000L;
            items.clear();
            adapter.notifyDataSetChanged();
            baseApp.scheduleSyncLoad(true);

            // 重新加载
            loadData();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
