/*
 * Lets the user pick media files grouped into albums, with thumbnails, a grid or list view, search
 * and a selection strip. onCreate wires the views and adapters, reads the extension filter and
 * deep-scan paths from the intent, restores the saved view mode, builds the FileChooser and the
 * presenter, and then calls checkPermissions. onPermissionSuccess asks the presenter to load
 * media. The groups come back through setItems, which shows the first group as the default album
 * and fills the folder list. The user's selection lives only in selectedAdapter's item list:
 * selectItem and deselectItem change it and notify both media adapters at the item's index, and
 * confirmSelection hands the selected URIs to finishWithFiles. Pull-to-refresh offers a deep scan
 * of storage, the system file chooser, or cancel.
 */
package com.garrolix.libs.android.common.imagepicker.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.HackSearchView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrolix.libs.android.common.adapter.CommonRecycleViewAdapter;
import com.garrolix.libs.android.common.adapter.CommonRecycleViewHolder;
import com.garrolix.libs.android.common.adapter.RecycleViewSpaceItemDecoration;
import com.garrolix.libs.android.common.widgets.IconTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.FileGroup;
import unnamed.AttrIds;
import unnamed.BaseListAdapter;
import unnamed.DimenRes;
import unnamed.FileChooser;
import unnamed.FileEntry;
import unnamed.FileItem;
import unnamed.IPickFilePresenter;
import unnamed.FileSource;
import unnamed.FileUtils;
import unnamed.ImageLoader;
import unnamed.IdRes;
import unnamed.ItemsCallback;
import unnamed.LayoutRes;
import unnamed.ListItem2;
import unnamed.Logger;
import unnamed.PickFilePresenter;
import unnamed.PrefsUtil;
import unnamed.StorageUtil;
import unnamed.StorageVolume;
import unnamed.StringIds;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.ViewHolder;

/**
 * 相册风格的媒体选择器(支持分组，支持缩略图)
 */
public class AlbumPickerActivity extends AbstractPickFileActivity implements ItemsCallback, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, FileChooser.FileChooserListener {

    public static final Logger LOG = Logger.getLogger(AlbumPickerActivity.class);

    /**
     * Presenter that loads album groups, scans folders and probes media info. It is created in
     * onCreate with this activity passed in, and its results reach setItems.
     */
    public IPickFilePresenter fileLoader = null;
    public RecyclerView mediaRecycler = null;
    /**
     * Both media adapters are built in onCreate and always receive the same item list. Every
     * change notifies both, so whichever one is attached to mediaRecycler is up to date after
     * toggleListMode swaps them.
     */
    public MediaAdapter gridAdapter = null;
    public MediaAdapter listAdapter = null;
    public RecyclerView selectedRecycler = null;
    /**
     * Its item list is the one record of what the user has chosen. Media rows, counters and
     * confirmSelection all read it, using contains and indexOf.
     */
    public CommonRecycleViewAdapter selectedAdapter = null;
    public ListView folderList = null;
    public BaseListAdapter folderAdapter = null;
    public TextView folderNameView = null;
    public TextView selectAllView = null;
    public TextView toggleAllView = null;
    public TextView countView = null;
    public TextView viewModeView = null;
    public View folderPanel = null;
    public SwipeRefreshLayout refreshLayout = null;
    public HackSearchView searchView = null;
    public View emptyView = null;
    public ViewGroup containerView = null;

    /**
     * Album currently on screen. Select-all and invert act on it, and the folder list shows the
     * check mark only on this group, compared by reference.
     */
    public FileGroup currentAlbum = null;
    /**
     * First group passed to setItems. Search always filters this group, whatever album is
     * currently shown.
     */
    public FileGroup defaultAlbum = null;
    public String[] extensions = null;
    public String deepSearchRootPath = null;
    public String[] deepSearchExcludePaths = null;
    /**
     * True means the vertical list and false means the 3-column grid. The value is saved under
     * KEY_USE_LIST_VIEW.
     */
    public boolean useListView = false;
    /**
     * Opens the system file chooser and gets its result through onActivityResult. It reports back
     * to onFilesSelected and onPermissionSuccess because this activity is its listener.
     */
    public FileChooser permissionHelper = null;

    /**
     * 获取布局ID。
     */
    @Override
    public int getLayoutId() {
        return LayoutRes.mainLayout;
    }


    /**
     * 设置相册分组记录
     */
    @Override
    public void setItems(final List items) {
        // All view work is posted with runOnSafeUiThread, so the loader may call this from another
        // thread. The refresh spinner stops even when no groups arrive.
        runOnSafeUiThread(() -> {
            refreshLayout.setRefreshing(false);

            // An empty result leaves the current album and folder list as they were. Otherwise
            // group 0 becomes the default album; e.g. items [All, Camera] show All and list both
            // folders.
            if (items.size() > 0) {
                defaultAlbum = (FileGroup) items.get(0);
                showAlbum(defaultAlbum);
                folderAdapter.setItems(items);
                folderAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets FileChooser handle the result of the chooser it opened. It then reports through
        // onFilesSelected.
        permissionHelper.handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressedCompaitble() {
        // Back first closes an open folder panel, and only a second press cancels the picker.
        if (folderPanel.getVisibility() == View.VISIBLE) {
            hidePanel();
            return;
        }
        finishCancelled();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity against the four views that registered this listener in
        // onCreate.
        if (v == folderNameView) {
            togglePanel();
            return;
        }
        if (v == selectAllView) {
            selectAllInAlbum();
            return;
        }
        if (v == toggleAllView) {
            toggleAllInAlbum();
            return;
        }
        if (v == viewModeView) {
            toggleListMode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initToolbar();
        setTitle(StringRes.albumPickerTitle);

        mediaRecycler = getView(IdRes.mediaList);
        folderNameView = getView(IdRes.folderName);
        folderPanel = getView(IdRes.folderPanel);
        folderList = getView(IdRes.folderList);
        selectAllView = getView(IdRes.selectAll);
        countView = getView(IdRes.countView);
        toggleAllView = getView(IdRes.toggleAll);
        refreshLayout = getView(IdRes.refreshLayout);
        containerView = getView(IdRes.containerView);
        viewModeView = getView(IdRes.viewMode);
        emptyView = getView(IdRes.emptyView);
        selectedRecycler = getView(IdRes.selectedList);

        // The selected strip scrolls horizontally, so spacing is added only between items
        // horizontally.
        LinearLayoutManager selectedManager = new LinearLayoutManager(this);
        selectedManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecycler.setLayoutManager(selectedManager);
        RecycleViewSpaceItemDecoration selectedDecoration =
                new RecycleViewSpaceItemDecoration(getResources().getDimensionPixelSize(DimenRes.selectedSpacing));
        selectedDecoration.setSpaceHorizontal(true);
        selectedDecoration.setSpaceVertical(false);
        selectedRecycler.addItemDecoration(selectedDecoration);
        // Thumbnail edge in pixels. It is used as a square size for the selected strip, the grid
        // and the list.
        int p = getResources().getDimensionPixelOffset(DimenRes.thumbnailSize);

        ImageLoader.ImageSize thumbSize = new ImageLoader.ImageSize(p, p);
        selectedAdapter = new SelectedItemAdapter(this, thumbSize);
        // View type 1 is the only layout registered on each of these adapters.
        selectedAdapter.registerLayout(1, LayoutRes.selectedItemLayout);
        selectedRecycler.setAdapter(selectedAdapter);

        folderNameView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        toggleAllView.setOnClickListener(this);
        viewModeView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        folderList.setOnItemClickListener(this::onFolderSelected);

        Intent intent = getIntent();
        // An absent array or string extra comes back as null. A null deepSearchRootPath makes
        // checkAuthAndScan pick a storage volume instead.
        extensions = intent.getStringArrayExtra("KEY_EXTENTIONS");
        deepSearchRootPath = intent.getStringExtra("DEEP_SEARCH_ROOT_PATH");
        deepSearchExcludePaths = intent.getStringArrayExtra("DEEP_SEARCH_EXCLUDE_PATHS");
        SharedPreferences sp = PrefsUtil.getPrefs(getApp());
        useListView = sp.getBoolean("KEY_USE_LIST_VIEW", false);

        ImageLoader.ImageSize gridThumbSize = new ImageLoader.ImageSize(p, p);
        gridAdapter = new MediaAdapter(gridThumbSize);
        gridAdapter.registerLayout(1, LayoutRes.gridItemLayout);

        ImageLoader.ImageSize listThumbSize = new ImageLoader.ImageSize(p, p);
        listAdapter = new MediaAdapter(listThumbSize);
        listAdapter.registerLayout(1, LayoutRes.listItemLayout);

        // With no item animator, the notifyItemChanged calls on selection redraw rows directly,
        // without a change animation.
        mediaRecycler.setItemAnimator(null);
        // Inverting the saved value first lets toggleListMode flip it back while still doing its
        // setup: label, adapter, layout manager and saving. E.g. saved true becomes false here,
        // then true again with the list adapter attached.
        useListView = !useListView;
        toggleListMode();
        int folderCoverSize = getResources().getDimensionPixelOffset(DimenRes.thumbnailSize);
        ImageLoader.ImageSize folderThumbSize = new ImageLoader.ImageSize(folderCoverSize, folderCoverSize);
        // Binds each FileGroup row with its name, item count and cover image, and sets the check
        // box from the reference comparison with currentAlbum.
        folderAdapter = new BaseListAdapter(this, LayoutRes.folderItemLayout) {
            @Override
            public void bindView(ViewHolder holder, Object t, int position) {
                bindFolderItem(holder, (FileGroup) t, position);
            }

            public void bindFolderItem(ViewHolder holder, FileGroup folder, int position) {
                ImageView thumbImage = (ImageView) holder.findView(IdRes.thumbImage);
                TextView folderTitle = (TextView) holder.findView(IdRes.folderTitle);
                TextView folderCount = (TextView) holder.findView(IdRes.folderCount);
                CheckBox folderCheck = (CheckBox) holder.findView(IdRes.folderCheck);
                // Clears the recycled row's old cover before the new one loads, so a wrong folder
                // image is not shown meanwhile.
                thumbImage.setImageBitmap(null);
                if (AlbumPickerActivity.this.currentAlbum == folder) {
                    folderCheck.setVisibility(View.VISIBLE);
                } else {
                    folderCheck.setVisibility(View.GONE);
                }
                folderTitle.setText(folder.getName());
                folderCount.setText(AlbumPickerActivity.this.getString(StringRes.folderItemCount, folder.getItems().size()));
                ImageLoader.loadImage(AlbumPickerActivity.this.getApp(), folder.getUri(), thumbImage, folderThumbSize);
            }
        };
        folderList.setAdapter(folderAdapter);
        // Select all and invert add items without checking getMaxFiles(), so they are offered only
        // when there is no limit.
        if (getMaxFiles() > 0) {
            selectAllView.setVisibility(View.GONE);
            toggleAllView.setVisibility(View.GONE);
        }
        // checkPermissions runs last so that permissionHelper and fileLoader already exist when
        // onPermissionSuccess uses them.
        permissionHelper = new FileChooser();
        permissionHelper.setListener(this);
        fileLoader = new PickFilePresenter(getApp(), this);
        checkPermissions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(StringIds.appLabel, menu);

        boolean ret = super.onCreateOptionsMenu(menu);

        // Menu items with a custom action view do not reach onOptionsItemSelected when tapped, so
        // each action view's click is forwarded there by hand.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            View actionView = item.getActionView();
            if (actionView != null) {
                actionView.setOnClickListener(v -> onOptionsItemSelected(item));
            }
        }

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchItem = menu.findItem(IdRes.searchMenuItem);

        searchView = (HackSearchView) searchItem.getActionView();
        // Without an action view, search is not set up and searchView stays null. checkAuthAndScan
        // checks for that before collapsing it.
        if (searchView == null) {
            return ret;
        }

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The clear button collapses the search view back to its icon instead of only clearing the
        // text.
        searchView.setOnClearTextButtonListener(view -> searchView.setIconified(true));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke. Returning false leaves the default handling in
                // place.
                runSearch(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // On submit it filters as well and drops focus, and returns true to mark the event
                // handled.
                runSearch(query);
                searchView.clearFocus();
                return true;
            }
        });

        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Confirm starts finishing with the selection, and every item still goes on to the
        // superclass.
        if (itemId == IdRes.confirmItem) {
            confirmSelection();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPermissionSuccess() {
        // Starts loading with the intent's extension filter and shows the counter at once, e.g.
        // "0" or "0/9".
        fileLoader.loadMediaFiles(extensions);
        refreshCount();
    }

    @Override
    public void onRefresh() {
        boolean supportDeep = fileLoader.hasStorageAccess();
        // Options are matched by label, not index, because the deep search entry is absent when
        // hasStorageAccess() is false and the indexes would shift.
        List<String> tvs = new ArrayList<>();
        // Deep search is offered only when the presenter reports storage access.
        if (supportDeep) {
            tvs.add(getString(StringRes.deepSearchOption));
        }
        tvs.add(getString(StringRes.refreshOption));
        tvs.add(getString(StringRes.cancelLabel));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringRes.refreshChooserTitle);
        builder.setItems(tvs.toArray(new String[]{}), (dialog, which) -> {
            // which indexes the same tvs list that was shown, so the label found here is the one
            // the user tapped.
            String str = tvs.get(which);
            if (getString(StringRes.deepSearchOption).equalsIgnoreCase(str)) {
                checkAuthAndScan();
            } else if (getString(StringRes.refreshOption).equalsIgnoreCase(str)) {
                refreshLayout.setRefreshing(false);
                // Refresh opens the system chooser, whose result finishes the picker through
                // onFilesSelected.
                chooseFiles();
            } else {
                // Cancel, or any other label, only stops the spinner.
                refreshLayout.setRefreshing(false);
            }
        });
        builder.show();
    }

    private void filterItems(String query) {
        // Nothing has loaded yet, so there is nothing to filter.
        if (defaultAlbum == null || defaultAlbum.getItems() == null) {
            return;
        }
        List<FileItem> list = defaultAlbum.getItems();
        List<FileItem> datas = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            FileItem ha = list.get(i);
            // Case-insensitive substring match on the whole path, so folder names match too; e.g.
            // "dcim" matches ".../DCIM/a.jpg". This runs on a background thread.
            if (ha.getPath().toLowerCase().contains(query.toLowerCase())) {
                datas.add(ha);
            }
        }
        // Posted back because adapters must be changed on the UI thread.
        runOnSafeUiThread(() -> updateMediaList(datas));
    }
    /**
     * 切换 列表 或 网格 模式
     */
    private void toggleListMode() {
        useListView = !useListView;
        viewModeView.setText(useListView ? StringRes.switchToList : StringRes.switchToGrid);
        // Attaches the adapter for the new mode; both are then notified, since selection may have
        // changed while one was detached.
        mediaRecycler.setAdapter(useListView ? listAdapter : gridAdapter);
        gridAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetChanged();

        SharedPreferences sp = PrefsUtil.getPrefs(getApp());
        // apply writes the preference asynchronously, and onCreate reads it the next time.
        sp.edit().putBoolean("KEY_USE_LIST_VIEW", useListView).apply();
        if (useListView) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mediaRecycler.setLayoutManager(linearLayoutManager);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            mediaRecycler.setLayoutManager(gridLayoutManager);
        }
    }

    /**
     * 确认选择
     */
    private void confirmSelection() {
        // The selection in the order it was made; with no items the user only gets a toast.
        final List<FileItem> list = selectedAdapter.getItems();
        if (list.size() <= 0) {
            toast(StringRes.noItems);
            return;
        }
        showProgressDialog();
        // Collects the URIs on a background thread in selection order and passes them to
        // finishWithFiles.
        ThreadUtils.runInBackground(() -> {
            FileEntry[] fileEntries = new FileEntry[list.size()];
            List<Uri> uris = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                FileItem ha = list.get(i);
                uris.add(ha.getUri());
            }
            finishWithFiles(uris);
            hideProgressDialog();
        });
    }

    /**
     * 在默认分组中按文件名搜索
     *
     * @param text 搜索关键字
     */
    private void runSearch(String text) {
        // Always resets to the default album first, so clearing the text brings back the full list
        // before the empty-text return.
        showAlbum(defaultAlbum);
        if (StringUtils.isEmpty(text) || defaultAlbum == null) {
            return;
        }
        // Empties the list while the background filter runs, so results from an older query are
        // not left on screen.
        updateMediaList(new ArrayList<>());
        ThreadUtils.runInBackground(() -> filterItems(text));
    }

    /**
     * 全选当前分组中的所有文件
     */
    private void selectAllInAlbum() {
        showProgressDialog();
        // List contains is linear, so selecting a large album costs album size times selection
        // size checks.
        runOnSafeUiThread(() -> {
            if (currentAlbum != null) {
                List<FileItem> selectedItems = selectedAdapter.getItems();
                List<FileItem> albumItems = currentAlbum.getItems();
                if (albumItems != null) {
                    for (FileItem item : albumItems) {
                        // Only items not yet selected are appended, so earlier selections keep
                        // their order and no item appears twice.
                        if (!selectedItems.contains(item)) {
                            selectedItems.add(item);
                        }
                    }
                }
            }
            // All three adapters and the counter are refreshed together once the selection list
            // has changed.
            runOnSafeUiThread(() -> {
                gridAdapter.notifyDataSetChanged();
                listAdapter.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();
                refreshCount();
                hideProgressDialog();
            });
        });
    }
    /**
     * 反选当前分组中的所有文件
     */
    private void toggleAllInAlbum() {
        showProgressDialog();
        runOnSafeUiThread(() -> {
            if (currentAlbum != null) {
                List<FileItem> selectedItems = selectedAdapter.getItems();
                List<FileItem> albumItems = currentAlbum.getItems();
                if (albumItems != null) {
                    for (FileItem item : albumItems) {
                        // Each album item flips membership, and selections from other albums stay.
                        // E.g. album {a,b,c} with selection {a,x} gives {x,b,c}.
                        if (selectedItems.contains(item)) {
                            selectedItems.remove(item);
                        } else {
                            selectedItems.add(item);
                        }
                    }
                }
            }
            runOnSafeUiThread(() -> {
                gridAdapter.notifyDataSetChanged();
                listAdapter.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();
                refreshCount();
                hideProgressDialog();
            });
        });
    }

    /**
     * 选择文件
     */
    public void selectItem(FileItem item) {
        List<FileItem> selectedItems = selectedAdapter.getItems();
        if (!selectedItems.contains(item)) {
            // A limit of 0 or less means unlimited. E.g. with a limit of 3 and 3 already chosen,
            // the toast shows 3 and nothing is added.
            if (getMaxFiles() > 0 && selectedItems.size() >= getMaxFiles()) {
                toastError(getString(StringRes.maxReached, getMaxFiles()));
            } else {
                selectedItems.add(item);
                // The item was appended, so the inserted position is the last index.
                selectedAdapter.notifyItemInserted(selectedItems.size() - 1);
            }
        }
        if (selectedItems.size() > 0) {
            // Shows the strip as soon as anything is selected; deselectItem hides it again when
            // the list empties.
            selectedRecycler.setVisibility(View.VISIBLE);
        }
        refreshCount();

        // The row is rebound even when nothing was added, so its check box and mark are read again
        // from the selection.
        int gridIndex = gridAdapter.getItems().indexOf(item);
        if (gridIndex >= 0) {
            // When this runs from a CheckBox listener during binding, RecyclerView is computing
            // layout and would throw on a direct notify, so the notify is posted to run after
            // layout.
            if (mediaRecycler.isComputingLayout()) {
                mediaRecycler.post(() -> gridAdapter.notifyItemChanged(gridIndex));
            } else {
                gridAdapter.notifyItemChanged(gridIndex);
            }
        }

        int listIndex = listAdapter.getItems().indexOf(item);
        if (listIndex >= 0) {
            if (mediaRecycler.isComputingLayout()) {
                mediaRecycler.post(() -> listAdapter.notifyItemChanged(listIndex));
            } else {
                listAdapter.notifyItemChanged(listIndex);
            }
        }
    }

    /**
     * 显示卷选择对话框
     */
    public final void showVolumeChooser(List<StorageVolume> volumes) {
        // Dialog entries are volume titles in list order, so which maps straight back into
        // volumes.
        String[] names = new String[volumes.size()];
        for (int i = 0; i < volumes.size(); i++) {
            StorageVolume v = volumes.get(i);
            names[i] = v.getTitle();
        }

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(StringRes.chooseVolume);
        b.setItems(names, (dialog, which) -> {
            StorageVolume sv = volumes.get(which);
            // Scans the chosen volume and skips the excluded paths; the spinner keeps running
            // until the presenter's results arrive.
            fileLoader.scanFiles(extensions, sv.getPath(), deepSearchExcludePaths);
        });
        // Dismissing the chooser without a pick stops the spinner.
        b.setOnCancelListener(dialog -> refreshLayout.setRefreshing(false));
        b.create().show();
    }

    /**
     * 隐藏图片分组面板
     */
    public final void hidePanel() {
        Animation animation = AnimationUtils.loadAnimation(this, AttrIds.ATTR_STYLE);
        // Keeps the panel visible while the exit animation plays, and the end listener hides it.
        folderPanel.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel becomes GONE only when the animation finishes.
                folderPanel.setVisibility(View.GONE);
            }
        });
        folderPanel.startAnimation(animation);
    }

    /**
     * 认证并扫描媒体文件
     */
    public final void checkAuthAndScan() {
        SharedPreferences sp = PrefsUtil.getPrefs(getApp());
        // Deep search needs a one-time consent stored in preferences. Confirming stores it with a
        // synchronous commit and calls this method again, which then skips the dialog; "later"
        // only stops the spinner.
        boolean isAuthed = sp.getBoolean("KEY_AUTH_DEEP_SEARCHING", false);
        if (!isAuthed) {
            alert(StringRes.permissionTitle, StringRes.deepSearchMessage, StringRes.deepSearchConfirm, (dialog, which) -> {
                PrefsUtil.getPrefs(getApp()).edit().putBoolean("KEY_AUTH_DEEP_SEARCHING", true).commit();
                checkAuthAndScan();
            }, StringRes.laterLabel, (dialog, which) -> refreshLayout.setRefreshing(false));
            return;
        }
        // Without all-files access on these versions, the user is sent to the settings screen and
        // no scan starts. After granting access, the user must start a refresh again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R // 如果是Android 11或以上
                && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R // 并且面向API 30或以上
                && !Environment.isExternalStorageManager()) {
            alert(StringRes.permissionTitle, StringRes.permissionMessage, StringRes.openSettings, (dialog, which) -> {
                startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
                refreshLayout.setRefreshing(false);
            }, StringRes.cancelLabel, (dialog, which) -> refreshLayout.setRefreshing(false));
            return;
        }
        toast(StringRes.searchingDeep);
        if (searchView != null) {
            // Collapses any open search before the scan starts.
            searchView.onActionViewCollapsed();
        }
        // An intent-supplied root takes priority. Otherwise one volume is scanned directly,
        // several open a chooser, and none falls back to the primary external storage directory.
        if (StringUtils.isNotEmpty(deepSearchRootPath)) {
            fileLoader.scanFiles(extensions, deepSearchRootPath, deepSearchExcludePaths);
        } else {
            List<StorageVolume> volumes = StorageUtil.getVolumes(getApplicationContext(), false);
            if (volumes.size() > 1) {
                showVolumeChooser(volumes);
            } else if (volumes.size() == 1) {
                fileLoader.scanFiles(extensions, volumes.get(0).getPath(), deepSearchExcludePaths);
            } else {
                fileLoader.scanFiles(extensions, Environment.getExternalStorageDirectory().getAbsolutePath(), deepSearchExcludePaths);
            }
        }
    }

    /**
     * 媒体项目点击事件
     */
    public void onMediaItemClick(CommonRecycleViewHolder holder, int position, FileItem item) {
        // A tap toggles the item's membership in the selection.
        if (selectedAdapter.getItems().contains(item)) {
            deselectItem(item);
        } else {
            selectItem(item);
        }
    }

    public void onFolderSelected(AdapterView adapterView, View view, int position, long id) {
        hidePanel();
        // Shows the tapped group; the position indexes folderAdapter's item list.
        showAlbum((FileGroup) folderAdapter.getItem(position));
    }

    /**
     * 切换文件夹面板的显示/隐藏。
     */
    public final void togglePanel() {
        if (folderPanel.getVisibility() == View.VISIBLE) {
            hidePanel();
        } else {
            showPanel();
        }
    }

    /**
     * 选择文件回调。
     *
     * @param success 是否成功选择
     * @param uris 选择的文件Uri列表
     */
    @Override
    public void onFilesSelected(boolean success, boolean outOfMaxCount, List uris) {
        // Only a successful result with at least one URI finishes with files; anything else,
        // including an empty list, cancels the whole picker.
        if (success && uris != null && uris.size() > 0) {
            finishWithFiles(uris);
        } else {
            finishCancelled();
        }
    }
    /**
     * 选择文件。
     */
    public final void chooseFiles() {
        refreshLayout.setRefreshing(false);
        // The hint is shown unless exactly one file is allowed, so 0 (unlimited) shows it too.
        if (getMaxFiles() != 1) {
            toastInfo(StringRes.selectFilesHint);
        }
        String[] types = AbstractPickFileActivity.getMimeTypes(extensions);
        // Extensions are turned into MIME types for the chooser, and the file limit is passed
        // along.
        permissionHelper.open(AlbumPickerActivity.this, types, getMaxFiles());
    }

    /**
     * 标记已加载缩略图。
     *
     * @param holder 媒体项ViewHolder
     * @param item 媒体项
     * @param position 列表位置
     * @param hash 缩略图控件的哈希值
     * @param requestId 请求ID
     */
    public void markThumbLoaded(CommonRecycleViewHolder holder, FileItem item, int position, long hash, int requestId) {
        // FileItem.setSelected marks here that loadMediaInfo has run for the item. bindMediaItem
        // reads isSelected to show duration and preview instead of probing again. The user's
        // selection lives only in selectedAdapter.
        ImageLoader.schedule(() -> {
            item.setSelected(true);
            // Uses the position captured at bind time and notifies both adapters, since they hold
            // the same list.
            gridAdapter.notifyItemChanged(position);
            listAdapter.notifyItemChanged(position);
        }, hash, requestId);
    }

    public void refreshCount() {
        // Posted so it works from any thread. With a limit of 9 and 2 chosen it shows "2/9";
        // without a limit it shows "2".
        runOnSafeUiThread(() -> {
            List<FileItem> list = selectedAdapter.getItems();
            int maxCount = getMaxFiles();
            if (maxCount > 0) {
                countView.setText("" + list.size() + "/" + getMaxFiles());
            } else {
                countView.setText("" + list.size());
            }
        });
    }
    /**
     * 取消选择文件
     */
    public void deselectItem(FileItem item) {
        List<FileItem> selectedItems = selectedAdapter.getItems();
        // The index is taken before removal so notifyItemRemoved reports the item's old position.
        int selectedIndex = selectedItems.indexOf(item);
        if (selectedIndex >= 0) {
            selectedItems.remove(item);
            selectedAdapter.notifyItemRemoved(selectedIndex);
        }
        refreshCount();
        // The strip hides once the last item is removed.
        if (selectedItems.size() <= 0) {
            selectedRecycler.setVisibility(View.GONE);
        }
        int gridIndex = gridAdapter.getItems().indexOf(item);
        if (gridIndex >= 0) {
            if (mediaRecycler.isComputingLayout()) {
                mediaRecycler.post(() -> gridAdapter.notifyItemChanged(gridIndex));
            } else {
                gridAdapter.notifyItemChanged(gridIndex);
            }
        }

        int listIndex = listAdapter.getItems().indexOf(item);
        if (listIndex >= 0) {
            if (mediaRecycler.isComputingLayout()) {
                mediaRecycler.post(() -> listAdapter.notifyItemChanged(listIndex));
            } else {
                listAdapter.notifyItemChanged(listIndex);
            }
        }
    }
    /**
     * 显示图片分组面板
     */
    public final void showPanel() {
        Animation animation = AnimationUtils.loadAnimation(this, AttrIds.ATTR_SIZE);
        folderPanel.setVisibility(View.VISIBLE);
        folderPanel.startAnimation(animation);
    }

    /**
     * 切换到指定图片的分组
     */
    public final void showAlbum(FileGroup album) {
        // A null album shows an empty list and leaves currentAlbum as it was, e.g. a search run
        // before setItems has supplied groups.
        if (album == null) {
            updateMediaList(new ArrayList<>());
            return;
        }
        currentAlbum = album;
        List<FileItem> list = album.getItems();
        updateMediaList(list);
        // Rebinds the folder list so its check mark moves to the new current album.
        folderAdapter.notifyDataSetChanged();
        folderNameView.setText(album.getName());
        setTitle(album.getName());
    }

    /**
     * 更新文件列表
     */
    public final void updateMediaList(List<FileItem> newItems) {
        // Both adapters get the same list, and it must not be null, since its size decides whether
        // the empty view shows.
        gridAdapter.setItems2(newItems);
        listAdapter.setItems2(newItems);
        gridAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetChanged();
        emptyView.setVisibility(newItems.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Inner class so that binding can read the activity's selection and call its select and
     * deselect methods. One instance serves the grid and one the list, each with its own layout.
     */
    public class MediaAdapter extends CommonRecycleViewAdapter {

        public ImageLoader.ImageSize thumbSize = null;

        public MediaAdapter(ImageLoader.ImageSize thumbSize) {
            this.thumbSize = thumbSize;
        }

        @Override
        public void onBindItem(CommonRecycleViewHolder holder, ListItem2 item, int position, int layout) {
            bindMediaItem(holder, (FileItem) item, position, layout);
        }

        public void bindMediaItem(
                final CommonRecycleViewHolder holder,
                final FileItem item, final int position, int layout) {
            ImageView thumbImage = (ImageView) holder.findView(IdRes.thumbImage);
            CheckBox itemCheck = (CheckBox) holder.findView(IdRes.itemCheck);
            View selectedMark = holder.findView(IdRes.selectedMark);
            TextView titleText = (TextView) holder.findView(IdRes.titleText);
            TextView infoText = (TextView) holder.findView(IdRes.infoText);
            TextView selectedInfo = (TextView) holder.findView(IdRes.selectedInfo);
            IconTextView typeIcon = (IconTextView) holder.findView(IdRes.typeIcon);
            // The ImageView's hash goes to scheduleLoad and markThumbLoaded together with a
            // request id, so both refer to the view that started the load.
            long hash = thumbImage.hashCode();

            ImageLoader.loadImage(getApp(), item.getUri(), thumbImage, thumbSize);
            List<FileItem> list = outerActivity().selectedAdapter.getItems();
            // The selected mark comes from the selection list, not from item.isSelected, which
            // only marks probed media info.
            selectedMark.setVisibility(list.contains(item) ? View.VISIBLE : View.GONE);
            holder.setText2(IdRes.titleText, item.getPath());
            if (selectedInfo != null) {
                selectedInfo.setText(item.getUri().toString());
            }

            CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {
                if (isChecked) outerActivity().selectItem(item);
                else outerActivity().deselectItem(item);
            };
            final StringBuffer infoText2 = new StringBuffer();

            // The listener is attached before setChecked, so a state change during binding calls
            // selectItem or deselectItem. Those find the selection already matching and only
            // refresh the row, posting the notify because layout is in progress.
            itemCheck.setOnCheckedChangeListener(onCheckedChangeListener);
            itemCheck.setChecked(list.contains(item));
            if (item.getSource() == FileSource.IMAGE) {
                ImageLoader.loadImage(getApp(), item.getUri(), thumbImage, thumbSize);
                typeIcon.setVisibility(View.GONE);
                infoText2.append(item.getWidth()).append("x").append(item.getPageCount()).append("  ");
            } else if (item.getSource() == FileSource.VIDEO) {
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setText(StringRes.videoLabel);
                // isSelected means loadMediaInfo has already filled in the preview and duration.
                if (item.isSelected()) {
                    if (item.getPreviewUri() != null) {
                        ImageLoader.loadImage(getApp(), item.getPreviewUri(), thumbImage, thumbSize);
                    }
                    infoText2.append(item.getWidth()).append("x").append(item.getPageCount()).append("  ");
                    infoText2.append(item.formatDuration()).append("  ");
                } else {
                    // Each bind gets a fresh request id. The scheduled job probes media info and
                    // then calls markThumbLoaded, which sets isSelected and rebinds so the branch
                    // above shows the preview and duration.
                    final int requestId = ImageLoader.nextRequestId();
                    ImageLoader.scheduleLoad(() -> {
                        outerActivity().fileLoader.loadMediaInfo(item);
                        outerActivity().markThumbLoaded(holder, item, position, hash, requestId);
                    }, hash, requestId);
                }
            } else if (item.getSource() == FileSource.AUDIO) {
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setText(StringRes.audioLabel);
                // For audio, only the duration is added to the info text, with no dimensions.
                if (item.isSelected()) {
                    if (item.getPreviewUri() != null) {
                        ImageLoader.loadImage(getApp(), item.getPreviewUri(), thumbImage, thumbSize);
                    }
                    infoText2.append(item.formatDuration()).append("  ");
                } else {
                    final int requestId = ImageLoader.nextRequestId();
                    ImageLoader.scheduleLoad(() -> {
                        outerActivity().fileLoader.loadMediaInfo(item);
                        outerActivity().markThumbLoaded(holder, item, position, hash, requestId);
                    }, hash, requestId);
                }
            } else {
                // Any other source gets a generic label, and its info text holds only the size.
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setText(StringRes.unknownLabel);
            }
            // The formatted size always ends the info text, after any dimensions or duration added
            // above.
            infoText2.append(FileUtils.formatSize(item.getSizeBytes()));
            holder.setText2(IdRes.infoText, infoText2.toString());
            // The click uses the position and item captured at bind time, and the activity toggles
            // the selection from there.
            holder.itemView.setOnClickListener(v -> outerActivity().onMediaItemClick(holder, position, item));
        }

        private AlbumPickerActivity outerActivity() {
            return AlbumPickerActivity.this;
        }
    }
}
