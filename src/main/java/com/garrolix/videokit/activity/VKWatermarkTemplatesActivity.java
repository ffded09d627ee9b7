/*
 * Lists the saved watermark templates and lets the user add, edit and delete them within a
 * per-user count limit. TemplatePresenter loads the templates and reports them to
 * onTemplatesLoaded, which wraps each one in a TemplateItem and inserts an ad row after every
 * fourth; TemplateAdapter draws item type 0 as a template and type 1 as an ad. Tapping a template
 * opens the shared TextOverlayDialog, whose save goes to presenter.saveTemplate; the add action
 * asks for a type and a name before presenter.createTemplate, and each delete is confirmed before
 * presenter.deleteTemplate.
 */
package com.garrolix.videokit.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.garrolix.libs.android.common.widgets.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionListener;
import unnamed.ArrayResIds;
import unnamed.BaseListAdapter2;
import unnamed.InputDialog;
import unnamed.LayoutRes;
import unnamed.Logger;
import unnamed.MediaInfo;
import unnamed.MenuRes;
import unnamed.OverlayItem;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.TemplateItem;
import unnamed.TemplateListener;
import unnamed.TemplatePresenter;
import unnamed.TextOverlayDialog;
import unnamed.ViewIds;

public class VKWatermarkTemplatesActivity extends BaseAppCompatActivity implements TemplateListener {

    /**
     * Number of templates between ad rows in onTemplatesLoaded.
     */
    private static final int COLUMN_COUNT = 4;
    
    public static final Logger LOG = Logger.getLogger(VKWatermarkTemplatesActivity.class);
    
    /**
     * Defaults for the template limits; initData overwrites both from the app's extra config.
     */
    public static int maxVipWatermarkCount = 8;
    public static int maxNoVipWatermarkCount = 2;

    public ViewGroup bannerContainer = null;
    /**
     * Footer row of the list, filled with an area ad on resume.
     */
    public LinearLayout footerLayout = null;
    public PinnedSectionListView templateListView = null;
    public BaseListAdapter2 templateAdapter = null;
    /**
     * One dialog instance is reused for editing every template and also receives file-pick
     * results.
     */
    public TextOverlayDialog overlayDialog = null;
    public TemplatePresenter presenter = null;
    public int maxTemplateCount = 8;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // 初始化视图
        setContentView(LayoutRes.activity_watermark_templates);
        initToolbar();
        setTitle(StringRes.watermark_templates);
        
        // 获取视图引用
        initViews();
        
        // 配置适配器
        setupAdapter();
        
        // 配置监听器
        setupListeners();
        
        // 初始化数据
        initData();
    }
    
    private void initViews() {
        bannerContainer = getView(ViewIds.ll_ad_container);
        templateListView = getView(ViewIds.lv_templates);
        
        // 设置ListView的footer
        footerLayout = new LinearLayout(this);
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 
                AbsListView.LayoutParams.WRAP_CONTENT));
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        templateListView.addFooterView(footerLayout);
        templateListView.setEmptyView(getView(ViewIds.tv_empty));
    }
    
    private void setupAdapter() {
        templateAdapter = new TemplateAdapter(this, this);
        // View type 0 is a template row; types 1 and 2 share the ad container layout, and
        // TemplateAdapter binds only types 0 and 1.
        templateAdapter.registerViewType(0, LayoutRes.item_watermark_template, false);
        templateAdapter.registerViewType(1, LayoutRes.item_ad_container, false);
        templateAdapter.registerViewType(2, LayoutRes.item_ad_container, false);
        templateListView.setAdapter(templateAdapter);
    }
    
    private void setupListeners() {
        // 列表项点击
        templateListView.setOnItemClickListener((adapterView, view, position, id) -> {
            onItemClicked(position);
        });
        
        overlayDialog = new TextOverlayDialog(this);
        // Edits saved in the dialog are persisted through the presenter.
        overlayDialog.setOnSaveListener(rf -> {
            TemplateItem templateItem = (TemplateItem) rf;
            applyTemplate(templateItem);
        });
    }
    
    private void initData() {
        presenter = new TemplatePresenter(getApp(), this);
        presenter.loadTemplates();
        
        // 从配置获取最大数量限制
        Integer maxVipCount = getApp().getExtra().getInteger("max_vip_watermark_count");
        // Without a config value the VIP limit falls back to 8 and, below, the non-VIP limit to 1.
        maxVipWatermarkCount = (maxVipCount != null ? maxVipCount.intValue() : 8);
        
        Integer maxNoVipCount = getApp().getExtra().getInteger("max_no_vip_watermark_count");
        maxNoVipWatermarkCount = (maxNoVipCount != null ? maxNoVipCount.intValue() : 1);
        
        maxTemplateCount = isVip() ? maxVipWatermarkCount : maxNoVipWatermarkCount;
    }

    @Override
    public void onItemsLoaded(List items) {
    }

    @Override
    public void onMediaInfoLoaded(MediaInfo info) {

    }

    @Override
    public void onItemsChanged(List items) {

    }

    private void onItemClicked(int index) {
        // The footer row sits past the last adapter item.
        if (index < 0 || index >= templateAdapter.getCount()) {
            return;
        }
        TemplateItem templateItem = (TemplateItem) templateAdapter.getItem(index);

        // Ad rows are not editable.
        if (templateItem.getItemType() != 0) {
            return;
        }

        overlayDialog.setItem(templateItem);
        overlayDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // One second after each resume the banner and the footer area ad are shown.
        bannerContainer.postDelayed(() -> {
            showBanner(bannerContainer);
            showAreaAd(footerLayout);
        }, 1000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.menu_watermark_templates, menu);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem m = menu.getItem(i);
            // A menu item with its own action view does not report clicks through the menu
            // callback, so its view forwards them to onOptionsItemSelected.
            View view = m.getActionView();
            if (view != null) {
                view.setOnClickListener(v -> {
                    onOptionsItemSelected(m);
                });
            }
        }
        return true;
    }

    @Override
    public void onFilePickResult(boolean bl, String[] strings) {
        // File picks are passed on to the overlay dialog; before it exists they are dropped.
        if (overlayDialog != null) {
            overlayDialog.onFilesPicked(bl, strings);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.action_add) {
            showAddTemplateMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    //显示添加水印对话框
    public final void showAddTemplateMenu() {
        // Only template rows count toward the limit; ad rows are skipped. With a non-VIP limit of
        // 1 and one saved template, the add is refused.
        int count = 0;
        for (int i = 0; i < templateAdapter.getCount(); i++) {
            TemplateItem rItem = (TemplateItem) templateAdapter.getItem(i);
            if (rItem.getItemType() != 0) {
                continue;
            }
            count++;
        }

        if (count >= maxTemplateCount) {
            // Debug builds show non-VIP users the VIP limit next to their own.
            if (!isVip() && getApp().isDebug()) {
                toastError(getString(StringRes.watermark_limit_non_vip, maxTemplateCount, "" + maxVipWatermarkCount));
            } else {
                toastError(getString(StringRes.watermark_limit, maxTemplateCount));
            }
            return;
        }
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setTitle(StringRes.add_watermark);
        // The chosen entry sets the template type: entry 0 gives text (type 1) and entry 1 gives
        // image (type 2), the same codes TemplateAdapter uses to choose the preview.
        dlg.setItems(ArrayResIds.watermark_types, (dialog, which) -> {
            switch (which) {
                case 0://text
                    promptTemplateName(1);
                    break;
                case 1://image
                    promptTemplateName(2);
                    break;
                default:
                    break;
            }
        });
        dlg.create().show();
    }

    public final void applyTemplate(TemplateItem templateItem) {
        presenter.saveTemplate(templateItem);
    }

    public final void confirmDeleteItem(int index) {
        // index is an adapter row position, so ad rows are counted in it; ad rows cannot be
        // deleted.
        TemplateItem templateItem = (TemplateItem) templateAdapter.getItem(index);
        if (templateItem.getItemType() != 0) {
            return;
        }

        alert(StringRes.dialog_title_tip, StringRes.confirm_delete, StringRes.ok, (dialog, which) -> presenter.deleteTemplate(templateItem), StringRes.cancel);
    }

    //对话框-输入水印名称
    public final void promptTemplateName(final int type) {
        // An empty name shows an error and reopens the same prompt; cancelling does nothing.
        InputDialog.show(this, StringRes.input_name, "", new InputDialog.InputCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onInput(String inputText) {
                if (StringUtils.isEmpty(inputText)) {
                    toastError(StringRes.name_empty);
                    promptTemplateName(type);
                    return;
                }

                // An interstitial is shown before the presenter creates the template with the
                // entered name and type.
                showInterstitial();
                presenter.createTemplate(inputText, type);
            }
        });
    }

    @Override
    public void onTemplatesLoaded(List overlayItems) {
        // A null or empty result shows a notice and clears the list.
        if (overlayItems == null || overlayItems.size() <= 0) {
            toastInfo(StringRes.no_data);
            overlayItems = new ArrayList<>();
        }

        List items = new ArrayList<>();
        for (int i = 0; i < overlayItems.size(); i++) {
            OverlayItem overlayItem = (OverlayItem) overlayItems.get(i);
            TemplateItem templateItem = new TemplateItem(overlayItem);
            items.add(templateItem);
            // An ad row follows every fourth template; e.g. 9 templates give 11 rows: four
            // templates, an ad, four more, an ad, then the last template.
            if ((i + 1) % COLUMN_COUNT == 0) {
                TemplateItem adItem = new TemplateItem();
                adItem.setItemType(1);
                items.add(adItem);
            }
        }
        // The adapter data is replaced and refreshed through runOnSafeUiThread, since list updates
        // must happen on the UI thread.
        runOnSafeUiThread(() -> {
            templateAdapter.setData(items);
            templateAdapter.notifyDataSetChanged();
        });
    }
}
