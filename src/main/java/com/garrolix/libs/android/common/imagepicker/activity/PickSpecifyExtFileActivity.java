/*
 * Lets the user pick files with given extensions, browsing them one folder group at a time.
 * onCreate reads the extensions, scan root and excluded paths from the intent, cancels when there
 * are no extensions, builds the file and folder adapters, then checks permissions.
 * onPermissionSuccess asks the presenter to load, and swipe-refresh asks it to scan from rootPath.
 * Either way the presenter delivers folder groups through setItems. Selection lives in
 * selectedItems, which FileItemAdapter, the click handlers and worker-thread bulk actions all read
 * and change. Confirming maps the selected items to URIs and finishes.
 */
package com.garrolix.libs.android.common.imagepicker.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AttrIds;
import unnamed.BaseListAdapter;
import unnamed.DimenRes;
import unnamed.FileGroup;
import unnamed.FileItem2;
import unnamed.IPickFilePresenter;
import unnamed.IdRes;
import unnamed.ImageLoader;
import unnamed.ItemsCallback;
import unnamed.LayoutRes2;
import unnamed.Logger;
import unnamed.PickFilePresenter;
import unnamed.StringIds;
import unnamed.StringRes2;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.ViewHelper;
import unnamed.ViewHolder;

/**
 * Deprecated picker that lists files with the requested extensions grouped by folder. The
 * selection is kept across folder switches and returned as a list of URIs through finishWithFiles.
 */
@Deprecated
public class PickSpecifyExtFileActivity extends AbstractPickFileActivity implements ItemsCallback, AdapterView.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final Logger LOGGER = Logger.getLogger(PickSpecifyExtFileActivity.class);

    public ListView fileListView;
    public TextView filterButton;
    public TextView selectAllButton;
    public TextView toggleAllButton;
    public View filterPanel;
    public ListView folderListView;
    public SwipeRefreshLayout refreshLayout;
    public ViewGroup emptyContainer;

    public BaseListAdapter fileAdapter;
    public BaseListAdapter folderAdapter;

    /**
     * Extensions passed to both the media load and the deep scan; onCreate cancels the picker when
     * this is null or empty.
     */
    public String[] extensions;
    public MenuItem confirmMenuItem;
    /**
     * Selection across all folders, compared with contains, so membership relies on FileItem2
     * equality. Worker threads in the bulk actions and confirmSelection read and write it.
     */
    public List selectedItems = new ArrayList<>();
    /**
     * The folder shown in the file list; the folder adapter compares it by reference to place the
     * check mark.
     */
    public FileGroup currentFolder;
    /**
     * Root of the deep scan; when the intent gives an empty value it falls back to the external
     * storage directory.
     */
    public String rootPath;
    public String[] excludePaths;
    public IPickFilePresenter filePresenter;

    @Override
    public int getLayoutId() {
        return LayoutRes2.activity_pick_specify_ext_file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressedCompaitble() {
        // Back closes an open filter panel first, and only cancels the picker when the panel is
        // not visible.
        if (filterPanel.getVisibility() == View.VISIBLE) {
            hideFilterPanel();
        } else {
            finishCancelled();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == filterButton) {
            toggleFilterPanel();
        } else if (v == selectAllButton) {
            selectAllInFolder();
        } else if (v == toggleAllButton) {
            toggleAllInFolder();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        setTitle(StringRes2.pick_file_title);
        // init views
        fileListView = getView(IdRes.lv_files);
        filterButton = getView(IdRes.tv_filter);
        filterPanel = getView(IdRes.filter_panel);
        folderListView = getView(IdRes.lv_folders);
        selectAllButton = getView(IdRes.tv_select_all);
        toggleAllButton = getView(IdRes.tv_invert_select);
        refreshLayout = getView(IdRes.swipe_refresh);
        emptyContainer = getView(IdRes.content_container);

        // init event listener
        filterButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        toggleAllButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        fileListView.setOnItemClickListener(this);
        folderListView.setOnItemClickListener(this);

        // Both the media load and the deep scan need extensions, so the picker cannot run without
        // them.
        extensions = getIntent().getStringArrayExtra("KEY_EXTENTIONS");
        rootPath = getIntent().getStringExtra("DEEP_SEARCH_ROOT_PATH");
        excludePaths = getIntent().getStringArrayExtra("DEEP_SEARCH_EXCLUDE_PATHS");

        if (extensions == null || extensions.length <= 0) {
            finishCancelled();
            return;
        }

        if (StringUtils.isEmpty(rootPath)) {
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        int folderThumbSize = getResources().getDimensionPixelOffset(DimenRes.preview_size);
        ImageLoader.ImageSize imageSize = new ImageLoader.ImageSize(folderThumbSize, folderThumbSize);
        // The file adapter needs the activity itself for the selection list, selectItem and the
        // app used by the image loader.
        fileAdapter = new FileItemAdapter(PickSpecifyExtFileActivity.this, this, LayoutRes2.item_pick_file, imageSize);
        fileListView.setAdapter(fileAdapter);

        int folderImageSize = getResources().getDimensionPixelOffset(DimenRes.preview_size);
        ImageLoader.ImageSize folderImageSIZE = new ImageLoader.ImageSize(folderImageSize, folderImageSize);
        folderAdapter = new BaseListAdapter(this, LayoutRes2.item_pick_folder) {
            @Override
            public void bindView(ViewHolder holder, Object data, int position) {
                FileGroup folder = (FileGroup) data;

                ImageView previewImageView = (ImageView) holder.findView(IdRes.iv_preview);
                TextView nameTextView = (TextView) holder.findView(IdRes.tv_folder_name);
                TextView infoTextView = (TextView) holder.findView(IdRes.tv_folder_info);
                CheckBox checkBox = (CheckBox) holder.findView(IdRes.cb_folder_checked);

                // Compared by reference, so only the exact FileGroup instance being shown gets
                // the check mark.
                if (currentFolder == folder) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }

                nameTextView.setText(folder.getName());
                infoTextView.setText(getString(StringRes2.folder_file_count, folder.getItems().size()));
                int dimen = getResources().getDimensionPixelOffset(DimenRes.preview_size);
                if (folder.getUri() != null) {
                    ImageLoader.loadImage(getApp(), folder.getUri(), previewImageView, folderImageSIZE);
                } else {
                    previewImageView.setImageResource(folder.getIconRes());
                }
            }
        };

        folderListView.setAdapter(folderAdapter);

        // With a file limit, the bulk buttons are hidden because selectAllInFolder and
        // toggleAllInFolder add items without checking the limit.
        if (getMaxFiles() > 0) {
            selectAllButton.setVisibility(View.GONE);
            toggleAllButton.setVisibility(View.GONE);
        }

        // The activity is passed as the ItemsCallback, so results arrive in setItems.
        filePresenter = new PickFilePresenter(getApp(), this);

        // Loading starts only from onPermissionSuccess, so nothing is listed before permissions
        // are granted.
        checkPermissions();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(StringIds.menu_pick_file, menu);
        // updateConfirmTitle writes to this menu item, so the menu has to be created first.
        confirmMenuItem = menu.findItem(IdRes.action_confirm);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row tap inverts the item's current membership instead of reading the checkbox, so list
        // and box cannot drift apart here.
        if (parent == fileListView) {
            ImageView previewImageView = (ImageView) ViewHelper.findChildView(view, IdRes.iv_preview);
            CheckBox checkBox = (CheckBox) ViewHelper.findChildView(view, IdRes.cb_file_checked);
            View checkBoxMask = (View) ViewHelper.findChildView(view, IdRes.v_check_mask);


            FileItem2 item = (FileItem2) fileAdapter.getItem(position);
            selectItem(checkBox, checkBoxMask, item, !selectedItems.contains(item));
        } else if (parent == folderListView) {
            // Picking a folder closes the panel and swaps the file list to that folder's items.
            hideFilterPanel();
            FileGroup folder = (FileGroup) folderAdapter.getItem(position);
            setCurrentFolder(folder);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes.action_confirm) {
            confirmSelection();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPermissionSuccess() {
        filePresenter.loadMediaFiles(extensions);
    }

    @Override
    public void onRefresh() {
        if (filePresenter.hasStorageAccess()) {
            // On API 30+ with a target of 30+, the deep scan needs all-files access. Without it
            // the user is sent to the system setting and the spinner is stopped on either dialog
            // button.
            if (Build.VERSION.SDK_INT >= 30 && getApplicationInfo().targetSdkVersion >= 30) {
                // 需要声明android.permission.MANAGE_EXTERNAL_STORAGE权限才行
                if (!Environment.isExternalStorageManager()) {
                    alert(StringRes2.dialog_title,
                            StringRes2.all_files_access_required,
                            StringRes2.confirm,
                            (dialog, which) -> {
                                // 请求权限 android.permission.MANAGE_EXTERNAL_STORAGE
                                startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
                                refreshLayout.setRefreshing(false);
                            },
                            StringRes2.cancel,
                            (dialog, which) -> refreshLayout.setRefreshing(false));
                    return;
                }
            }
            toast(StringRes2.searching);
            filePresenter.scanFiles(extensions, rootPath, excludePaths);
        } else {
            // Without storage access the spinner is stopped and an alert explains that deep search
            // is unavailable.
            runOnSafeUiThread(() -> {
                refreshLayout.setRefreshing(false);
                alert(StringRes2.dialog_title,
                        StringRes2.deep_search_unavailable,
                        StringRes2.confirm);
            });
        }
    }

    /**
     * The presenter may call back off the UI thread, so the work is posted to it. An empty result
     * only stops the spinner and leaves the previous folders and files in place. The first group
     * becomes current before the folder adapter gets the list.
     */
    @Override
    public void setItems(List items) {
        runOnSafeUiThread(() -> {
            refreshLayout.setRefreshing(false);
            if (items.size() > 0) {
                setCurrentFolder((FileGroup) items.get(0));
                folderAdapter.setItems(items);
                folderAdapter.notifyDataSetChanged();
            }
        });
    }

    public void updateConfirmTitle() {
        runOnSafeUiThread(() -> {
            // With a limit of 9 and 3 items selected the title reads as the confirm text followed
            // by "(3/9)". With no limit it reads as the confirm text followed by "(3)".
            int selectCount = getMaxFiles();
            if (selectCount > 0) {
                confirmMenuItem.setTitle(getString(StringRes2.confirm) + "(" + selectedItems.size() + "/" + getMaxFiles() + ")");
            } else {
                confirmMenuItem.setTitle(getString(StringRes2.confirm) + "(" + selectedItems.size() + ")");
            }
        });
    }

    /**
     * setChecked can re-enter this method through the checkbox listener set in FileItemAdapter.
     * The membership comparison makes the later pass change nothing, so the item is not added
     * twice.
     */
    public final void selectItem(CheckBox checkBox, View checkBoxMask, FileItem2 item, boolean selected) {
        checkBox.setChecked(selected);
        if (selected) {
            checkBoxMask.setVisibility(View.GONE);
        } else {
            checkBoxMask.setVisibility(View.GONE);
        }

        if (selectedItems.contains(item) != selected) {
            if (selected) {
                // At the limit the method calls itself with false to uncheck the box. That inner
                // call finds membership already false and leaves the list alone. Example: limit 5,
                // 5 selected, tapping a sixth unchecks it and shows the tip.
                if (getMaxFiles() > 0 && selectedItems.size() >= getMaxFiles()) {
                    selectItem(checkBox, checkBoxMask, item, false);
                    toast(getString(StringRes2.max_select_tips, getMaxFiles()));
                } else {
                    selectedItems.add(item);
                }
            } else {
                selectedItems.remove(item);
            }
        }
        // Runs even when membership did not change, so the title always matches the list size.
        updateConfirmTitle();
    }

    private void hideFilterPanel() {
        // The panel is made visible so the animation can play on it, and is set to GONE only when
        // the animation ends.
        Animation anim = AnimationUtils.loadAnimation(this, AttrIds.ATTR_STYLE);

        filterPanel.setVisibility(View.VISIBLE);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                filterPanel.setVisibility(View.GONE);
            }
        });
        filterPanel.startAnimation(anim);
    }

    private void toggleFilterPanel() {
        if (filterPanel.getVisibility() == View.VISIBLE) {
            hideFilterPanel();
        } else {
            showFilterPanel();
        }
    }

    /**
     * An empty selection only shows a toast. URIs are collected on a worker thread, so
     * finishWithFiles is also called off the UI thread.
     */
    private void confirmSelection() {
        if (selectedItems.size() <= 0) {
            toast(StringRes2.no_file_selected);
            return;
        }
        showProgressDialog();
        // finishWithFiles runs before hideProgressDialog, both on the worker thread.
        ThreadUtils.execute(() -> {
            List uriList = new ArrayList<>();
            for (int i = 0; i < selectedItems.size(); i++) {
                uriList.add(((FileItem2) selectedItems.get(i)).getUri());
            }
            finishWithFiles(uriList);
            hideProgressDialog();
        });
    }

    /**
     * Adds only missing items from the current folder and keeps selections from other folders. The
     * adapter refresh is posted to the UI thread because this runs on a worker thread.
     */
    private void selectAllInFolder() {
        showProgressDialog();
        ThreadUtils.execute(() -> {
            if (currentFolder != null) {
                List folderItems = currentFolder.getItems();
                if (folderItems != null) {
                    for (int i = 0; i < folderItems.size(); i++) {
                        FileItem2 item = (FileItem2) folderItems.get(i);
                        if (!selectedItems.contains(item)) {
                            selectedItems.add(item);
                        }
                    }
                }
            }
            runOnSafeUiThread(() -> fileAdapter.notifyDataSetChanged());
            updateConfirmTitle();
            hideProgressDialog();
        });
    }

    /**
     * Inverts membership for each item of the current folder only. Example: folder {a,b,c} with
     * selected [a,x] ends as [x,b,c], since a is removed and b and c are appended.
     */
    private void toggleAllInFolder() {
        showProgressDialog();
        ThreadUtils.execute(() -> {
            if (currentFolder != null) {
                List folderItems = currentFolder.getItems();

                if (folderItems != null) {
                    for (int i = 0; i < folderItems.size(); i++) {
                        FileItem2 item = (FileItem2) folderItems.get(i);
                        boolean isSelected = selectedItems.contains(item);
                        if (isSelected) {
                            selectedItems.remove(item);
                        } else {
                            selectedItems.add(item);
                        }
                    }
                }
            }
            runOnSafeUiThread(() -> fileAdapter.notifyDataSetChanged());
            updateConfirmTitle();
            hideProgressDialog();
        });
    }

    private void showFilterPanel() {
        Animation inAnim = AnimationUtils.loadAnimation(this, AttrIds.ATTR_SIZE);

        // The panel is made visible before the enter animation starts, so the animation plays on a
        // shown view.
        filterPanel.setVisibility(View.VISIBLE);
        filterPanel.startAnimation(inAnim);
    }

    /**
     * Both adapters are notified: the file list shows the new items and the folder list moves its
     * check mark. The folder name goes to the filter button and the title.
     */
    private void setCurrentFolder(FileGroup folder) {
        currentFolder = folder;
        fileAdapter.setItems(currentFolder.getItems());
        fileAdapter.notifyDataSetChanged();
        folderAdapter.notifyDataSetChanged();
        filterButton.setText(folder.getName());
        setTitle(folder.getName());
    }
}
