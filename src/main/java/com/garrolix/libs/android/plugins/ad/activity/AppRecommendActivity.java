/*
 * Shows the application's promotion list and acts on taps. onActivityCreated sets the title and
 * copies the list from getApp().getChannels(). It leaves early when there is no data, drops this
 * app's own entry and binds the rest through RecommendAdapter. The adapter's click listener calls
 * dispatchClick, which reaches handleRecommendation. The item type picks the action: 1 opens an
 * installed app or its store page, 2 opens a link, and 3 opens an official account through
 * AccountManager.
 */
package com.garrolix.libs.android.plugins.ad.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolix.libs.android.common.adapter.CommonRecycleViewAdapter;
import com.garrolix.libs.android.plugins.activity.AdAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.LayoutIds4;
import unnamed.Logger;
import unnamed.PromoItem;
import unnamed.StringRes3;
import unnamed.StringUtils;
import unnamed.ViewIds2;
import unnamed.DeviceUtils;

public class AppRecommendActivity extends AdAppCompatActivity {
    public static final Logger LOG = Logger.getLogger(AppRecommendActivity.class);
    public RecyclerView recyclerView = null;
    public CommonRecycleViewAdapter adapter = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setContentView(LayoutIds4.activity_app_recommend);
        initToolbar();
        // A non-blank CUSTOM_TITLE extra overrides the default title.
        String customTitle = getIntent().getStringExtra("CUSTOM_TITLE");
        if (StringUtils.isNotBlank(customTitle)) {
            setTitle(customTitle);
        } else {
            setTitle(StringRes3.app_recommend);
        }
        this.recyclerView = getView(ViewIds2.recycler_view);

        // With no extra data the screen shows an error and closes before it builds the list.
        if (getApp().getExtra() == null) {
            toastError(StringRes3.no_recommend_data);
            finish();
            return;
        }
        // Copied into a new list, so removing this app's entry leaves the application's list
        // unchanged.
        List<PromoItem> recommendationList = new ArrayList<>(getApp().getChannels());
        if (recommendationList.size() <= 0) {
            toastError(StringRes3.no_recommend_data);
            finish();
            return;
        }

        // Hide the entry that points to this app itself
        String packageName = getPackageName();
        for (PromoItem recommendationItem : recommendationList) {
            if (recommendationItem.getType() == 1 && packageName.equalsIgnoreCase(recommendationItem.getPkgName())) {
                // Removing inside the for-each works only because the loop breaks right after;
                // another pass would throw ConcurrentModificationException. At most the first
                // matching entry is removed.
                recommendationList.remove(recommendationItem);
                break;
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        this.recyclerView.addItemDecoration(itemDecoration);

        this.adapter = new RecommendAdapter(this);
        // Registers the row layout under key 1; the adapter casts each bound item to PromoItem.
        this.adapter.registerLayout(1, LayoutIds4.item_app_recommend);
        this.adapter.setItems2(recommendationList);
        this.recyclerView.setAdapter(this.adapter);
    }

    public static void dispatchClick(AppRecommendActivity activity, PromoItem item) {
        activity.handleRecommendation(item);
    }

    public final void handleRecommendation(PromoItem item) {
        // Null items and type 0 do nothing.
        if (item == null || item.getType() == 0) {
            return;
        }
        switch (item.getType()) {
            case 1:
                if (StringUtils.isNotEmpty(item.getPkgName())) {
                    try {
                        // getLaunchIntentForPackage returns null when the package is not installed
                        // or has no launcher activity; in that case, or after an exception,
                        // control falls through to the store.
                        Intent intent = getPackageManager().getLaunchIntentForPackage(item.getPkgName());
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            return;
                        }
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                    // With no market, openAppMarket is never called. The download page opens when
                    // there is no market or openAppMarket returns false, so an uninstalled package
                    // on a device without a market goes straight to openDownloadPage.
                    if (!DeviceUtils.hasAppMarket() || !DeviceUtils.openAppMarket(this, item.getPkgName())) {
                        DeviceUtils.openDownloadPage(this, item.getPkgName());
                    }
                }
                break;
            case 2:
                if (StringUtils.isNotEmpty(item.getLinkUrl())) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(item.getLinkUrl()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The link opens through a chooser titled open_with; any exception thrown
                        // here is swallowed.
                        startActivity(Intent.createChooser(intent, getString(StringRes3.open_with)));
                    } catch (Exception ignored) {
                    }
                }
                break;
            case 3:
                // For type 3 the package-name field holds the account username and the link field
                // holds the article path.
                String username = item.getPkgName();
                String articlePath = item.getLinkUrl();
                // When launching is blocked the user gets a warning and nothing opens; an empty
                // username also opens nothing.
                if (DeviceUtils.isWxLaunchBlocked()) {
                    toastWarning(StringRes3.wx_unavailable);
                    return;
                } else {
                    if (StringUtils.isNotEmpty(username)) {
                        AccountManager.getInstance().openWxOfficialAccount(app, username, articlePath, null);
                    }
                }
                break;
            default:
                break;
        }
    }

}
