/*
 * Lets the user browse, import and pick files in one directory, given by the ROOT_PATH extra, then
 * returns the chosen absolute paths to the caller. onCreate reads the options, registers the photo
 * picker and starts a load. The loader calls back onFilesLoaded, which sorts the files into
 * allFiles and feeds both the grid and list adapters, while searches filter allFiles on a
 * background thread. The selection strip's adapter list holds the selection state, and binding,
 * select-all, invert, delete and confirm all read and change it. Imports from the pickers, the
 * document provider or the permission helper all end in copyUrisToRoot and a reload.
 */
package com.garrolix.libs.android.common.activity;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ext.SdkExtensions;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.HackSearchView;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.garrolix.libs.android.common.adapter.CommonRecycleViewAdapter;
import com.garrolix.libs.android.common.adapter.CommonRecycleViewHolder;
import com.garrolix.libs.android.common.adapter.RecycleViewSpaceItemDecoration;
import com.garrolix.libs.android.common.widgets.IconTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.ArrayRes;
import unnamed.FileItem;
import unnamed.FileListListener;
import unnamed.FileSource;
import unnamed.FileUtils;
import unnamed.FileUtilsAndroid;
import unnamed.ImageLoader;
import unnamed.IdRes;
import unnamed.InputDialog;
import unnamed.InterstitialHelper;
import unnamed.IoUtils;
import unnamed.ListItem2;
import unnamed.LogUtil;
import unnamed.Logger;
import unnamed.DimenRes;
import unnamed.DeviceUtils;
import unnamed.LayoutRes;
import unnamed.MediaThumbnailLoader;
import unnamed.PermissionHelper;
import unnamed.PrefsUtil;
import unnamed.ResultListener;
import unnamed.StorageUtil;
import unnamed.StringIds;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.ThreadUtils;

public class FileLibraryActivity extends BaseAppCompatActivity implements FileListListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, PermissionHelper.Listener
{
    /**
     * Intent extra with the upper bound on returned files; it is only checked as greater than
     * zero, and a positive value also hides select-all and invert.
     */
    public final static String KEY_REQUEST_MAX_FILES = "KEY_REQUEST_MAX_FILES";
    /**
     * Intent extra holding a String[] of allowed extensions; each entry is trimmed and lowercased
     * when read.
     */
    public final static String KEY_EXTENTIONS = "KEY_EXTENTIONS";
    /**
     * Intent extra that sets selectMode.
     */
    public final static String KEY_MODE = "KEY_MODE";
    /**
     * Result extra holding the path of a cache file with a JSON array of the selected paths, not
     * the paths themselves; readSelectedFiles decodes it on the caller's side.
     */
    public final static String KEY_SELECTED_FILES = "KEY_SELECTED_FILES";
    /**
     * Preference key that remembers the last list/grid choice across launches.
     */
    public final static String KEY_USE_LIST_VIEW = "KEY_USE_LIST_VIEW";

    public static Logger LOG = Logger.forClass(FileLibraryActivity.class);

    /**
     * Scans rootPath and reports through onFilesLoaded; bindItem also uses it to fill in video and
     * audio details on demand.
     */
    public ResultListener fileLoader = null;
    public ViewGroup rootContainer = null;
    public TextView emptyView = null;
    public SwipeRefreshLayout refreshLayout = null;
    public RecyclerView recyclerView = null;
    /**
     * Two adapters fed the same items, one per view mode; only the one matching useListView is
     * attached, but both are notified on every change, so switching modes shows the current state
     * without a reload.
     */
    public MediaGridAdapter gridAdapter = null;
    public MediaGridAdapter listAdapter = null;
    public RecyclerView selectedRecyclerView = null;
    /**
     * Its getItems() list is the selection, kept in the order items were added and read directly
     * by binding, confirm and delete.
     */
    public CommonRecycleViewAdapter selectedAdapter = null;
    public View addButton = null;
    public View invertSelectButton = null;
    public View selectAllButton = null;
    public IconTextView viewModeButton = null;
    public TextView countText = null;
    public HackSearchView searchView = null;

    public String rootPath = null;

    /**
     * When true, every refresh goes through requestStoragePermissionAndLoad instead of loading
     * directly.
     */
    public boolean needExternalPermission = false; // 打开rootPath是否需要权限

    public Set<String> allowedExtensions = new LinkedHashSet<>(); // 允许的文件类型
    /**
     * Only values above zero limit anything, so the default -1, or 0, means unlimited.
     */
    public int maxFiles = -1;  // 最大允许返回的文件数量
    /**
     * A value of 2 removes the finish action from the toolbar; any other value removes the
     * delete-all action instead.
     */
    public int selectMode = 2;  // 选择文件模式
    public boolean useListView = false;  // 是否使用列表视图


    /**
     * Set once the first empty listing has opened the add menu, so later empty refreshes or
     * searches do not open it again.
     */
    public boolean emptyNotified = false;

    /**
     * Unfiltered, sorted result of the last load; filterFiles searches this list, while the
     * adapters hold what is currently shown.
     */
    public List<FileItem> allFiles = new ArrayList<>();
    public PermissionHelper permissionHelper = new PermissionHelper();
    /**
     * Stays null when the system photo picker is unavailable, in which case pickMedia falls back
     * to an ACTION_PICK chooser.
     */
    public ActivityResultLauncher<PickVisualMediaRequest> pickMediaLauncher = null;


    /**
     * Order matters here. Options are parsed before initAdapters because toggleViewMode reads
     * useListView. The photo-picker launcher is registered before the early finish on a missing
     * root, because registerForActivityResult must be called before the activity is started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.fila_activity_file_library);
        initToolbar();
        setTitle(StringRes.fila_title_file_library);
        rootContainer = getView(IdRes.fila_root_container);
        emptyView = getView(IdRes.fila_empty_text);
        refreshLayout = getView(IdRes.fila_refresh_layout);
        recyclerView = getView(IdRes.fila_recycler_view);
        selectedRecyclerView = getView(IdRes.fila_selected_recycler_view);
        addButton = getView(IdRes.fila_add_button);
        invertSelectButton = getView(IdRes.fila_invert_select_button);
        selectAllButton = getView(IdRes.fila_select_all_button);
        viewModeButton = getView(IdRes.fila_view_mode_button);
        countText = getView(IdRes.fila_count_text);

        addButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        invertSelectButton.setOnClickListener(this);
        viewModeButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        initSelectedList();

        // 解析参数

        String[] exts = getIntent().getStringArrayExtra(FileLibraryActivity.KEY_EXTENTIONS);
        if (exts != null && exts.length > 0)
        {
            for (String e : exts)
            {
                // Stored trimmed and lowercased so isNameAllowed can compare them with a
                // lowercased extension.
                allowedExtensions.add(e.trim().toLowerCase());
            }
        }

        maxFiles = getIntent().getIntExtra(FileLibraryActivity.KEY_REQUEST_MAX_FILES, maxFiles);
        selectMode = getIntent().getIntExtra(FileLibraryActivity.KEY_MODE, selectMode);
        // Restores the saved view mode; initAdapters inverts it once so that its toggle lands back
        // on the saved value.
        useListView = PrefsUtil.get(getApp()).getBoolean(KEY_USE_LIST_VIEW, false);

        initAdapters();

        // With a cap, bulk select-all and invert could overshoot it, so both buttons are hidden.
        if (maxFiles > 0)
        {
            selectAllButton.setVisibility(View.GONE);
            invertSelectButton.setVisibility(View.GONE);
        }

        // 初始化媒体选择器（仅当设备支持时）
        if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(this))
        {
            int maxLimit;
            // On SDK 30 with extension level 2 or later, the system's own pick limit is used;
            // otherwise a fixed 100 is passed to the multi-pick contract.
            if (Build.VERSION.SDK_INT >= 30 && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2)
            {
                maxLimit = MediaStore.getPickImagesMaxLimit();
            }
            else
            {
                maxLimit = 100;
            }
            pickMediaLauncher = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(maxLimit), uris -> {
                if (!uris.isEmpty())
                {
                    // Copied into a linked set to drop duplicate URIs while keeping order, then
                    // copied into rootPath on a background thread, after which the directory is
                    // reloaded.
                    Set<Uri> filteredUris = new LinkedHashSet<>(uris);
                    showProgressDialog(getString(StringRes.fila_handling_progress, ""));
                    ThreadUtils.runInBackground(() -> {
                        copyUrisToRoot(filteredUris);
                        fileLoader.loadFiles(rootPath);
                        hideProgressDialog();
                    });
                }
            });
        }

        refreshLayout.setOnRefreshListener(this);
        // Must exist before onRefresh below and before any picker result arrives, since both paths
        // call loadFiles.
        fileLoader = new MediaThumbnailLoader(getApp(), this);

        rootPath = getIntent().getStringExtra("ROOT_PATH");
        // Without a root directory there is nothing to list or import into, so the screen cancels
        // itself.
        if (StringUtils.isEmpty(rootPath))
        {
            toastError(StringRes.fila_invalid_root_path);
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        File rootPathDir = new File(rootPath);
        if (!rootPathDir.exists())
        {
            rootPathDir.mkdirs();
        }

        // Paths under shared external storage default to the permission flow; the intent extra
        // overrides this default in either direction.
        needExternalPermission = rootPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
        needExternalPermission = getIntent().getBooleanExtra("NEED_EXTERNAL_STORAGE_PERMISSION", needExternalPermission);

        // Shows the spinner, then loads directly or through the permission path; onFilesLoaded
        // turns the spinner off.
        refreshLayout.setRefreshing(true);
        onRefresh();
        updateCountText();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(StringIds.fila_toolbar, menu);
        boolean handled = super.onCreateOptionsMenu(menu);
        // Only one of finish or delete-all stays in the toolbar, chosen by selectMode.
        if (selectMode == 2)
        {
            menu.removeItem(IdRes.menu_finish);
        }
        else
        {
            menu.removeItem(IdRes.menu_none);
        }
        // Menu items with a custom action view do not reach onOptionsItemSelected by themselves,
        // so each action view's click is forwarded to it.
        for (int i = 0; i < menu.size(); i++)
        {
            MenuItem item = menu.getItem(i);
            View actionView = item.getActionView();
            if (actionView != null) actionView.setOnClickListener(v -> {
                onOptionsItemSelected(item);
            });
        }
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(IdRes.menu_search);
        searchView = (HackSearchView) searchItem.getActionView();
        // Without a search action view the rest of the search setup is skipped.
        if (null == searchView) return handled;
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnClearTextButtonListener(v -> {
            searchView.setIconified(true);
        });
        // Typing and submitting both filter the list; submit also clears focus to hide the
        // keyboard and returns true to consume the event.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextChange(String newText)
            {
                applySearch(FileLibraryActivity.this, newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String newText)
            {
                applySearch(FileLibraryActivity.this, newText);
                searchView.clearFocus();
                return true;
            }
        });
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The superclass still receives every item after these are handled.
        if (item.getItemId() == IdRes.menu_finish)
        {
            confirmSelection();
        }
        else if (item.getItemId() == IdRes.menu_none)
        {
            confirmDeleteAll();
        }
        return super.onOptionsItemSelected(item);
    }

    public PermissionHelper getPermissionHelper()
    {
        return permissionHelper;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 101 and 102 are the ACTION_PICK and document-picker requests started in
        // pickFromSystem and openDocuments, and their returned URIs are imported into rootPath.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == 102 && data != null) // SAF
            {
                handleResultIntent(data);
            }
            if (requestCode == 101 && data != null)
            {
                handleResultIntent(data);
            }
            else
            {
                getPermissionHelper().handleActivityResult(requestCode, resultCode, data);
            }
        }
        // Every result, including cancels, triggers a refresh, so the listing reflects whatever
        // the returned screen changed.
        onRefresh();
    }

    @Override
    public void onBackPressedCompaitble()
    {
        // Back always finishes with RESULT_CANCELED and returns no paths.
        cancelAndFinish();
    }

    @Override
    public void onClick(View v)
    {
        if (v == addButton)
        {
            showAddMenu();
        }
        else if (v == selectAllButton)
        {
            selectAll();
        }
        else if (v == invertSelectButton)
        {
            invertSelection();
        }
        else if (v == viewModeButton)
        {
            toggleViewMode();
        }
    }

    /**
     * Sorting and the allFiles replacement run on the calling thread, and only the view work is
     * posted to the UI thread. A load shows the full list, not the current search filter.
     */
    @Override
    public void onFilesLoaded(List<FileItem> fileItems)
    {
        sortFiles(fileItems);
        allFiles.clear();
        allFiles.addAll(fileItems);
        runOnSafeUiThread(() -> {
            refreshLayout.setRefreshing(false);
            refreshAdapters(fileItems);
        });
    }

    /**
     * Called from the background task in bindItem after loadMediaInfo. It marks the item loaded
     * and rebinds that position in both adapters, so the loaded branch draws the thumbnail and
     * details. The view hash and request id go back to ImageLoader along with the task.
     */
    public void onThumbnailLoaded(CommonRecycleViewHolder holder, FileItem fileItem, int adapterPosition, long hashCode, int requestId)
    {
        ImageLoader.runDelayed(() -> {
            fileItem.setThumbnailLoaded(true);
            gridAdapter.notifyItemChanged(adapterPosition);
            listAdapter.notifyItemChanged(adapterPosition);
        }, hashCode, requestId);
    }

    @Override
    public void onRefresh()
    {
        // The spinner is stopped here because the permission path may only request and return; it
        // restarts the spinner itself when it actually loads.
        if (needExternalPermission)
        {
            refreshLayout.setRefreshing(false);
            requestStoragePermissionAndLoad();
        }
        else
        {
            fileLoader.loadFiles(rootPath);
        }
    }

    @Override
    public void onSelectionConfirmed(boolean all, boolean deselect, List<Uri> uris)
    {
        // PermissionHelper callback for file-picker results. Only a non-empty list with all set is
        // deduplicated, copied and followed by a reload; deselect is not consulted.
        if (all && uris != null && uris.size() > 0)
        {
            Set<Uri> filteredUris = new LinkedHashSet<>(uris);
            showProgressDialog(getString(StringRes.fila_handling_progress, ""));
            ThreadUtils.runInBackground(() -> {
                copyUrisToRoot(filteredUris);
                fileLoader.loadFiles(rootPath);
                hideProgressDialog();
            });
        }
    }

    /**
     * Binds one file cell for either layout. thumbSize is its only per-instance state; the
     * selection, loader and filters come from the enclosing activity.
     */
    public class MediaGridAdapter extends CommonRecycleViewAdapter
    {
        public ImageLoader.ImageSize thumbSize;

        public MediaGridAdapter(ImageLoader.ImageSize thumbSize)
        {
            this.thumbSize = thumbSize;
        }

        @Override
        public void onBindItem(CommonRecycleViewHolder holder, ListItem2 item, int position, int itemType)
        {
            bindItem(holder, (FileItem) item, position, itemType);
        }

        public void bindItem(CommonRecycleViewHolder holder, FileItem fileItem, int adapterPosition, int itemType)
        {
            ImageView ivThumb = holder.findView(IdRes.fila_item_thumb);
            CheckBox cbSelected = holder.findView(IdRes.fila_item_checkbox);
            View selectedFlagView = holder.findView(IdRes.fila_item_selected_flag);
            TextView nameText = holder.findView(IdRes.fila_item_name_text);
            TextView sizeText = holder.findView(IdRes.fila_item_size_text);
            TextView pathText = holder.findView(IdRes.fila_item_path_text);
            TextView filterMatchLabel = holder.findView(IdRes.fila_item_filter_match_label);
            IconTextView iconType = holder.findView(IdRes.fila_selected_item_type);
            IconTextView menuButton = holder.findView(IdRes.fila_item_menu_button);

            // The ImageView's hash and a fresh request id tag the async media-info task, tying its
            // completion to this view.
            long hashCode = ivThumb.hashCode();
            // Clears the previous bitmap of a recycled view before the new thumbnail loads.
            ivThumb.setImageBitmap(null);

            // Shows the label on files whose extension is outside allowedExtensions; these sort
            // last and cannot be selected.
            filterMatchLabel.setVisibility(isNameAllowed(fileItem.getFile().getName()) ? View.GONE : View.VISIBLE);
            List<FileItem> cacheItems = getSelectedAdapter(FileLibraryActivity.this).getItems();
            if (cacheItems.contains(fileItem))
            {
                selectedFlagView.setVisibility(View.VISIBLE);
            }
            else
            {
                selectedFlagView.setVisibility(View.GONE);
            }

            holder.setText2(IdRes.fila_item_name_text, fileItem.getFile().getName());
            if (pathText != null)
            {
                pathText.setText(fileItem.getFile().getAbsolutePath());
            }

            // Collects a prefix of media details, each part followed by two spaces, that is put in
            // front of the formatted size.
            StringBuffer sb = new StringBuffer();

            // The listener is installed before setChecked, so a recycled checkbox whose old state
            // differs fires it at once. The add and remove paths check membership first, so a call
            // matching the current state leaves the selection as it was.
            cbSelected.setOnCheckedChangeListener((v, c) -> {
                if (c) addToSelection(fileItem);
                else removeFromSelection(fileItem);
            });
            cbSelected.setChecked(cacheItems.contains(fileItem));

            if (fileItem.getSource() == FileSource.IMAGE)
            {
                // 直接使用原始路径加载缩略图
                ImageLoader.loadThumbnail(fileItem.getFile().getAbsolutePath(), ivThumb, thumbSize);
                iconType.setVisibility(View.GONE);
                sb.append(fileItem.getWidth());
                sb.append("x");
                sb.append(fileItem.getPageCount());
                sb.append("  ");
            }
            else if (fileItem.getSource() == FileSource.VIDEO)
            {
                iconType.setVisibility(View.VISIBLE);
                iconType.setText(StringRes.fila_svg_film);
                // Until details are loaded the row has no thumbnail or details; a background task
                // loads them and onThumbnailLoaded triggers a rebind that reaches this branch.
                if (fileItem.isThumbnailLoaded())
                {
                    if (fileItem.getThumbnailPath() != null)
                    {
                        ImageLoader.loadThumbnail(fileItem.getThumbnailPath(), ivThumb, thumbSize);
                    }

                    sb.append(fileItem.getWidth());
                    sb.append("x");
                    sb.append(fileItem.getPageCount());
                    sb.append("  ");
                    sb.append(fileItem.getDuration());
                    sb.append("  ");

                }
                else
                {
                    int requestId = ImageLoader.nextRequestId();
                    ImageLoader.runAsync(() -> {
                        fileLoader.loadMediaInfo(fileItem);
                        onThumbnailLoaded(holder, fileItem, adapterPosition, hashCode, requestId);
                    }, hashCode, requestId);
                }
            }
            else if (fileItem.getSource() == FileSource.AUDIO)
            {
                iconType.setVisibility(View.VISIBLE);
                iconType.setText(StringRes.fila_svg_audio);
                if (fileItem.isThumbnailLoaded())
                {
                    if (fileItem.getThumbnailPath() != null)
                    {
                        ImageLoader.loadThumbnail(fileItem.getThumbnailPath(), ivThumb, thumbSize);
                    }
                    sb.append(fileItem.getDuration());
                    sb.append("  ");
                }
                else
                {
                    int requestId = ImageLoader.nextRequestId();
                    ImageLoader.runAsync(() -> {
                        fileLoader.loadMediaInfo(fileItem);
                        onThumbnailLoaded(holder, fileItem, adapterPosition, hashCode, requestId);
                    }, hashCode, requestId);
                }
            }
            else
            {
                iconType.setVisibility(View.VISIBLE);
                iconType.setText(StringRes.fila_svg_file);
            }

            // Example: a loaded audio item shows its duration, two spaces, then the formatted file
            // length.
            holder.setText2(IdRes.fila_item_size_text, sb.append(FileUtils.formatSize(fileItem.getFile().length())).toString());
            // Tapping a row toggles its selection; a long press or the menu button opens the
            // open/share/rename/delete menu.
            holder.itemView.setOnClickListener(v -> onItemClick(holder, adapterPosition, fileItem));
            holder.itemView.setOnLongClickListener(view -> {
                showItemMenu(fileItem);
                return true;
            });
            menuButton.setOnClickListener(view -> {
                showItemMenu(fileItem);
            });
        }
    }

    private void requestStoragePermissionAndLoad()
    {
        // 对于 Android 13+，检查媒体读取相关权限
        if (Build.VERSION.SDK_INT >= 33)
        {
            if (notPermission(Manifest.permission.READ_MEDIA_IMAGES)
                    || notPermission(Manifest.permission.READ_MEDIA_VIDEO)
                    || notPermission(Manifest.permission.READ_MEDIA_AUDIO))
            {
                BaseAppCompatActivity.requestPermissions(this, new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO
                }, getString(StringRes.qkcj_alert_cancel), getString(StringRes.qkcj_alert_positive));
                return;
            }
        }
        else
        {
            // 对于较低版本的 Android，请求写外部存储权限
            if (notPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(StringRes.qkcj_alert_cancel), getString(StringRes.qkcj_alert_positive));
                return;
            }
        }

        // With permission in place, the directory is created if needed and loaded only when it is
        // writable; otherwise the user gets an info toast asking for access.
        File rootPathDir = new File(rootPath);
        if (!rootPathDir.exists()) rootPathDir.mkdirs();
        if (!rootPathDir.canWrite())
        {
            if (rootPathDir.canWrite())
            {
                refreshLayout.setRefreshing(true);
                fileLoader.loadFiles(rootPath);
            }
            else
            {
                toastInfo(StringRes.qkcj_msg_need_saf_permission);
            }
        }
        else
        {
            refreshLayout.setRefreshing(true);
            fileLoader.loadFiles(rootPath);
        }
    }

    /**
     * 确认选择并返回结果
     */
    private void confirmSelection()
    {
        // cacheItems is the live selection list; the background task reads it in selection order.
        List<FileItem> cacheItems = selectedAdapter.getItems();
        if (cacheItems.size() <= 0)
        {
            toast(StringRes.fila_no_selection_tip);
            return;
        }
        // Example: with maxFiles 5 and 6 selected, the limit error shows and nothing is returned.
        if (maxFiles > 0)
        {
            if (cacheItems.size() > maxFiles)
            {
                toastError(getString(StringRes.fila_max_selection_tip, maxFiles));
                return;
            }
        }
        showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            // 返回缓存的文件
            ArrayList<String> paths = new ArrayList<>();
            for (int i = 0; i < cacheItems.size(); i++)
            {
                FileItem item = cacheItems.get(i);
                paths.add(item.getFile().getAbsolutePath());
            }
            // returnSelectedFiles finishes the activity, so hideProgressDialog runs after finish
            // has been requested.
            returnSelectedFiles(paths);
            hideProgressDialog();
        });
    }

    /**
     * 显示添加菜单（添加文件）
     */
    public final void showAddMenu()
    {
        // items and actions are parallel lists. The dialog's index picks the runnable at the same
        // position, so every label added must add exactly one action.
        List<String> items = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        String fileUrl = getApp().getPcTransferUrl();
        // The PC transfer entry appears only when the device supports it and the app supplies a
        // non-empty URL.
        if (DeviceUtils.isPcTransferAvailable() && StringUtils.isNotEmpty(fileUrl))
        {
            items.add(getString(StringRes.get_file_from_pc));
            actions.add(() -> {
                DeviceUtils.openPcTransfer(this, fileUrl);
            });
        }

        if (getApp().isFilePickerEnabled())
        {
            items.add(getString(StringRes.get_file_from_file_picker));
            actions.add(() -> {
                // A non-empty extension set restricts the picker, and an empty one picks any file.
                // The activity registers as listener so results arrive in onSelectionConfirmed.
                String[] extensions = null;
                if (allowedExtensions != null && allowedExtensions.size() > 0)
                {
                    extensions = allowedExtensions.toArray(new String[]{});
                }
                getPermissionHelper().setListener(this);
                if (extensions != null)
                {
                    getPermissionHelper().pickFiles(this, -1, extensions);
                }
                else
                {
                    getPermissionHelper().pickAllFiles(this, -1);
                }
            });
        }

        items.add(getString(StringRes.get_file_from_media));
        actions.add(this::pickMedia);
        items.add(getString(StringRes.local_device_upload));
        actions.add(this::openDocuments);
        items.add(getString(StringRes.get_file_from_other));
        actions.add(() -> openWebUpload(rootPath));
        // Cancel keeps a no-op action so the indices stay aligned with the labels.
        items.add(getString(StringRes.common_cancel));
        actions.add(() -> { // 啥也不动
        });

        new AlertDialog.Builder(this)
                .setTitle(StringRes.fila_add_method_tip)
                .setItems(items.toArray(new String[]{}), (dialog, which) -> actions.get(which).run())
                .create()
                .show();
    }

    public void pickMedia()
    {
        if (pickMediaLauncher != null)
        {
            // 使用系统照片选择器拾取图片或视频
            pickMediaLauncher.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE)
                    .build());
        }
        else
        {
            // 若不支持则回退到系统选择器（仅图片或视频）
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Fallback chooser: index 0 picks images and 1 picks videos; any other row does
            // nothing.
            builder.setItems(ArrayRes.fila_media_type_items, (dialog, which) -> {
                if (which == 0)
                {
                    pickFromSystem("image/*");
                }
                else if (which == 1)
                {
                    pickFromSystem("video/*");
                }
            });
            builder.create().show();
        }
    }

    public void pickFromSystem(String type)
    {
        try
        {
            Intent openFileIntent = new Intent(Intent.ACTION_PICK);
            openFileIntent.putExtra("android.content.extra.SHOW_ADVANCED", true);
            openFileIntent.setType(type);
            openFileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            // The result arrives in onActivityResult under code 101, possibly with several URIs in
            // ClipData.
            startActivityForResult(openFileIntent, 101);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            toastWarning(getString(StringRes.common_invalid_media_file) + e.getMessage());
        }
    }

    public void openDocuments()
    {
        // MIME types are derived from the allowed extensions, leaving out generic
        // application/octet-stream results. If none remain, no type filter is added and any file
        // can be picked.
        Set<String> mimeTypes = new HashSet<>();
        if (allowedExtensions != null && allowedExtensions.size() > 0)
        {
            for (String ext : allowedExtensions)
            {
                String mt = FileUtils.getMimeTypeByExt(ext);
                if (!"application/octet-stream".equalsIgnoreCase(mt))
                {
                    mimeTypes.add(mt);
                }
            }
        }
        String mimeType;
        Intent openFileIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        openFileIntent.putExtra("android.content.extra.SHOW_ADVANCED", true);
        // Read, write and persistable grants are requested along with the returned document URIs.
        int flag = Intent.FLAG_GRANT_READ_URI_PERMISSION;
        flag |= Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        flag |= Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION;
        openFileIntent.addFlags(flag);
        openFileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        mimeType = "*/*"; // 默认全部文件
        openFileIntent.setType(mimeType);
        if (mimeTypes.size() > 0)
        {
            openFileIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[]{}));
        }
        try
        {
            // The result arrives under code 102; if no activity can handle the intent, an error
            // toast is shown instead.
            startActivityForResult(openFileIntent, 102);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            toastError(StringRes.fila_no_file_app_found);
        }
    }

    public void openWebUpload(String rootPath1)
    {
        WebFileServerActivity.start(this, rootPath1, 8888, 103);
    }

    public void showItemMenu(FileItem item)
    {
        String[] itemArray = getResources().getStringArray(ArrayRes.fila_selected_item_menu);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(itemArray, (dialog, which) -> {
            switch (which)
            {
                case 0: // 打开方式
                    openFile(item);
                    break;
                case 1: // 分享
                    shareFile(item);
                    break;
                case 2: // 重命名
                    renameFile(item);
                    break;
                case 3: // 删除
                    confirmDelete(item);
                    break;
            }
        });
        builder.create().show();
    }

    /**
     * Both query callbacks route here, and filtering runs off the UI thread.
     */
    public static void applySearch(FileLibraryActivity fileLibraryActivity, String text)
    {
        fileLibraryActivity.searchAsync(text);
    }

    /**
     * 选择全部
     */
    public final void selectAll()
    {
        // Runs on the UI thread; the inner post only queues the view refresh after the list has
        // changed. Allowed, unselected items are appended in list order until maxFiles is reached.
        // Example: with maxFiles 3 and 2 already selected, one item is added, the loop stops and
        // the limit toast shows.
        showProgressDialog();
        runOnSafeUiThread(() -> {
            List<FileItem> cacheItems = selectedAdapter.getItems();
            List<FileItem> items = listAdapter.getItems();
            if (items != null)
            {
                for (FileItem fileItem : items)
                {
                    if (!cacheItems.contains(fileItem) && isNameAllowed(fileItem.getFile().getName()))
                    {
                        cacheItems.add(fileItem);
                    }
                    if (maxFiles > 0 && cacheItems.size() >= maxFiles) break;
                }
                // Reaching the cap exactly also shows the limit message; any entries beyond it are
                // removed from the end.
                if (maxFiles > 0 && cacheItems.size() >= maxFiles)
                {
                    // 只保留 maxFiles 个
                    while (cacheItems.size() > maxFiles)
                    {
                        cacheItems.remove(cacheItems.size() - 1);
                    }
                    toastError(getString(StringRes.fila_max_selection_tip, maxFiles));
                }

            }
            runOnSafeUiThread(() -> {
                gridAdapter.notifyDataSetChanged();
                listAdapter.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();
                updateCountText();
                hideProgressDialog();
            });
        });
    }

    /**
     * 反向选择
     */
    public final void invertSelection()
    {
        showProgressDialog();
        // Selected items in the list are dropped and unselected allowed ones are added; adding
        // stops at maxFiles, so later items are not visited. Example: with max 2, nothing selected
        // and allowed items A, B, C, A and B are added, the loop breaks, C is untouched and the
        // limit toast shows.
        runOnSafeUiThread(() -> {
            List<FileItem> cacheItems = selectedAdapter.getItems();
            List<FileItem> items = listAdapter.getItems();
            if (items != null)
            {
                for (FileItem fileItem : items)
                {
                    if (cacheItems.contains(fileItem))
                    {
                        int index = cacheItems.indexOf(fileItem);
                        cacheItems.remove(fileItem);
                    }
                    else if (isNameAllowed(fileItem.getFile().getName()))
                    {
                        cacheItems.add(fileItem);
                        if (maxFiles > 0 && cacheItems.size() >= maxFiles) break;
                    }
                }
                if (maxFiles > 0 && cacheItems.size() >= maxFiles)
                {
                    // 只保留 maxFiles 个
                    while (cacheItems.size() > maxFiles)
                    {
                        cacheItems.remove(cacheItems.size() - 1);
                    }
                    toastError(getString(StringRes.fila_max_selection_tip, maxFiles));
                }
            }
            runOnSafeUiThread(() -> {
                gridAdapter.notifyDataSetChanged();
                listAdapter.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();
                updateCountText();
                hideProgressDialog();
            });
        });
    }

    public final void initAdapters()
    {
        // Both adapters use the same square thumbnail size and register layout type 1, one as a
        // grid cell and one as a list row.
        int thumbSize = getResources().getDimensionPixelOffset(DimenRes.common_thumb_size);
        gridAdapter = new MediaGridAdapter(new ImageLoader.ImageSize(thumbSize, thumbSize));
        gridAdapter.registerLayout(1, LayoutRes.fila_cell_grid_file);
        listAdapter = new MediaGridAdapter(new ImageLoader.ImageSize(thumbSize, thumbSize));
        listAdapter.registerLayout(1, LayoutRes.fila_cell_list_file);
        // Item animations are off, so the frequent notifyItemChanged calls redraw in place.
        recyclerView.setItemAnimator(null);
        // Example: a saved true becomes false here, and toggleViewMode turns it back to true,
        // attaches the list adapter and saves true again.
        useListView = !useListView; // 反向使用，让下面的切换逻辑可以执行
        toggleViewMode();
    }


    public final void initSelectedList()
    {
        // Horizontal strip spaced between columns only; its adapter holds the selection shared
        // with the rest of the activity.
        selectedRecyclerView = getView(IdRes.fila_selected_recycler_view);
        LinearLayoutManager selectedLayout = new LinearLayoutManager(this);
        selectedLayout.setOrientation(RecyclerView.HORIZONTAL);
        selectedRecyclerView.setLayoutManager(selectedLayout);

        // 已选文件列表的间距
        int space = getResources().getDimensionPixelSize(DimenRes.common_recycle_view_spacing);
        RecycleViewSpaceItemDecoration spaceItemDecoration = new RecycleViewSpaceItemDecoration(space);
        spaceItemDecoration.setSpaceHorizontal(true);
        spaceItemDecoration.setSpaceVertical(false);
        selectedRecyclerView.addItemDecoration(spaceItemDecoration);

        int thumbSize = getResources().getDimensionPixelOffset(DimenRes.common_thumb_size);
        ImageLoader.ImageSize imageSize = new ImageLoader.ImageSize(thumbSize, thumbSize);
        selectedAdapter = new SelectedFilesAdapter(this, imageSize);
        selectedAdapter.registerLayout(1, LayoutRes.fila_cell_selected_file);
        selectedRecyclerView.setAdapter(selectedAdapter);
    }

    public final void toggleViewMode()
    {
        useListView = !useListView;
        viewModeButton.setText(useListView ? StringRes.fila_svg_view_mode_list : StringRes.fila_svg_view_mode_grid);
        // Swaps both the adapter and the layout manager: the list uses a vertical linear layout
        // and the grid uses three columns. The new mode is saved on every call.
        recyclerView.setAdapter(useListView ? listAdapter : gridAdapter);
        gridAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetChanged();
        PrefsUtil.get(getApp()).edit().putBoolean(KEY_USE_LIST_VIEW, useListView).apply();
        if (useListView)
        {
            LinearLayoutManager listLayout = new LinearLayoutManager(this);
            listLayout.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(listLayout);
        }
        else
        {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
    }

    /**
     * Static accessors used from anonymous and inner classes such as the rename callback and the
     * cell binding.
     */
    public static HackSearchView getSearchView(FileLibraryActivity fileLibraryActivity)
    {
        return fileLibraryActivity.searchView;
    }

    public static MediaGridAdapter getGridAdapter(FileLibraryActivity fileLibraryActivity)
    {
        return fileLibraryActivity.gridAdapter;
    }

    public static MediaGridAdapter getListAdapter(FileLibraryActivity fileLibraryActivity)
    {
        return fileLibraryActivity.listAdapter;
    }

    public static CommonRecycleViewAdapter getSelectedAdapter(FileLibraryActivity fileLibraryActivity)
    {
        return fileLibraryActivity.selectedAdapter;
    }

    public static boolean checkNameAllowed(FileLibraryActivity fileLibraryActivity, String name)
    {
        return fileLibraryActivity.isNameAllowed(name);
    }

    public static ResultListener getFileLoader(FileLibraryActivity fileLibraryActivity)
    {
        return fileLibraryActivity.fileLoader;
    }

    public void onItemClick(CommonRecycleViewHolder holder, int adapterPosition, FileItem fileItem)
    {
        // A tap toggles membership in the selection, with the same type and limit checks as the
        // checkbox.
        List<FileItem> cacheItems = selectedAdapter.getItems();
        if (cacheItems.contains(fileItem))
        {
            removeFromSelection(fileItem);
        }
        else
        {
            addToSelection(fileItem); // 支持多选：加入选择区域
        }
    }

    public final void confirmDeleteAll()
    {
        // Deletes every file in the selection, not the whole listing.
        alert(StringRes.common_tip, StringRes.fila_delete_all_tip,
                StringRes.common_ok, (dialog, which) -> deleteSelectedFiles(),
                StringRes.common_cancel);
    }

    public void confirmDelete(FileItem item)
    {
        alert(StringRes.common_tip, StringRes.fila_ask_is_delete_file,
                StringRes.common_ok, (dialog, which) -> {
                    // Removes the file from disk, from allFiles, from the shown list and from the
                    // selection. The index found in the grid adapter's list is used to notify both
                    // the grid and list adapters.
                    item.getFile().delete();
                    allFiles.remove(item);
                    List<FileItem> items = gridAdapter.getItems();
                    int index = items.indexOf(item);
                    if (index >= 0)
                    {
                        items.remove(item);
                        gridAdapter.notifyItemRemoved(index);
                        listAdapter.notifyItemRemoved(index);
                    }
                    List<FileItem> cacheItems = selectedAdapter.getItems();
                    index = cacheItems.indexOf(item);
                    if (index >= 0)
                    {
                        cacheItems.remove(item);
                        selectedAdapter.notifyItemRemoved(index);
                    }
                },
                StringRes.common_cancel);
    }

    public final void filterFiles(String query)
    {
        // Case-insensitive substring match on the file name; a null or empty query keeps
        // everything. Example: the query IMG keeps img_001.jpg. The result is sorted like a load
        // and pushed on the UI thread.
        List<FileItem> filtered = new ArrayList<>();
        for (FileItem item : allFiles)
        {
            if (query == null || query.length() <= 0 || item.getFile().getName().toLowerCase().contains(query.toLowerCase()))
            {
                filtered.add(item);
            }
        }
        sortFiles(filtered);
        runOnSafeUiThread(() -> refreshAdapters(filtered));
    }

    public final void refreshAdapters(List<FileItem> items)
    {
        // Both adapters receive the same list, so switching views needs no reload.
        gridAdapter.setItems2(items);
        listAdapter.setItems2(items);
        gridAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetChanged();
        emptyView.setVisibility(items.size() <= 0 ? View.VISIBLE : View.GONE);
        // Only the first empty result opens the add menu, since nothing here resets emptyNotified.
        if (!emptyNotified && items.size() <= 0)
        {
            emptyNotified = true;
            // 若为空，弹出添加菜单
            runOnSafeUiThread(this::showAddMenu);
        }
    }

    public final void sortFiles(List<FileItem> items)
    {
        // Allowed types come first, then the newest modification time first. Example: for two
        // allowed files modified at 100 and 200, comparing (older, newer) gives dt = 100 and
        // returns 1, so the newer one sorts ahead.
        Collections.sort(items, (fi1, fi2) -> {
            boolean b1 = isNameAllowed(fi1.getFile().getName());
            boolean b2 = isNameAllowed(fi2.getFile().getName());
            if (b1 != b2) return b1 ? -1 : 1;
            long dt = fi2.getFile().lastModified() - fi1.getFile().lastModified();
            if (dt == 0) return 0;
            return dt > 0 ? 1 : -1;
        });
    }

    public final boolean isNameAllowed(String name)
    {
        // An empty set or a '*' entry allows every name. Otherwise the lowercased extension is
        // tried both as returned and with its dots removed, so a stored 'jpg' matches whether or
        // not getExtension includes the dot.
        String ext = FileUtils.getExtension(name);
        if (StringUtils.isNotEmpty(ext)) ext = ext.toLowerCase().trim();
        return allowedExtensions == null || allowedExtensions.size() <= 0
                || allowedExtensions.contains("*")
                || allowedExtensions.contains(ext)
                || allowedExtensions.contains(ext.replace(".", ""));
    }

    public void addToSelection(FileItem item)
    {
        // Files of a disallowed type are not added; an alert lists the allowed extensions instead.
        if (isNameAllowed(item.getFile().getName()))
        {
            List<FileItem> cacheItems = selectedAdapter.getItems();
            if (!cacheItems.contains(item))
            {
                // At the cap the item is refused with the limit toast, and an item that is already
                // selected is ignored.
                if (maxFiles > 0)
                {
                    if (cacheItems.size() >= maxFiles)
                    {
                        toastError(getString(StringRes.fila_max_selection_tip, maxFiles));
                    }
                    else
                    {
                        cacheItems.add(item);
                        selectedAdapter.notifyItemInserted(cacheItems.size() - 1);
                    }
                }
                else
                {
                    cacheItems.add(item);
                    selectedAdapter.notifyItemInserted(cacheItems.size() - 1);
                }
            }
            // The strip is shown whenever the selection is non-empty; removeFromSelection hides it
            // again when the selection empties.
            if (cacheItems.size() > 0) selectedRecyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            String message = getString(StringRes.fila_file_type_not_support, StringUtils.join(allowedExtensions, "   "));
            alert(getString(StringRes.common_tip), message, getString(StringRes.common_ok));
        }
        updateCountText();
        // 更新列表项标记状态
        int gridIndex = gridAdapter.getItems().indexOf(item); // 重新获取列表项标记状态
        if (gridIndex >= 0)
        {
            // Notifying during a layout pass, for example when bindItem's setChecked fires the
            // checkbox listener, makes RecyclerView throw, so the update is posted until layout
            // ends.
            if (recyclerView.isComputingLayout())
            {
                recyclerView.post(() -> gridAdapter.notifyItemChanged(gridIndex));
            }
            else
            {
                gridAdapter.notifyItemChanged(gridIndex);
            }
        }
        int listIndex = listAdapter.getItems().indexOf(item); // 重新获取列表项标记状态
        if (listIndex >= 0)
        {
            if (recyclerView.isComputingLayout())
            {
                recyclerView.post(() -> listAdapter.notifyItemChanged(listIndex));
            }
            else
            {
                listAdapter.notifyItemChanged(listIndex);
            }
        }
    }

    public boolean openImage(FileItem item)
    {
        // The viewer is used only when a custom FileProvider authority is configured. With the
        // placeholder value a warning is logged and false is returned, so openFile falls back to
        // the system handler.
        String providerAuthority = getString(StringRes.file_provider_authorities);
        if (!providerAuthority.equalsIgnoreCase("com.example.libs.android.file_provider"))
        {
            ImageViewerActivity.start(this, FileProvider.getUriForFile(this, providerAuthority, item.getFile()));
            return true;
        }
        LOG.getClass();
        LogUtil.warn("you must set the unique file_provider_authorities to your strings.xml");
        return false;
    }

    public boolean playMediaInPlayer(FileItem item)
    {
        // Reports success as soon as the player is started.
        MediaPlayerActivity.startWithFile(this, item.getFile().getName(), item.getFile().getAbsolutePath());
        return true;
    }

    public boolean canOpenText(FileItem item)
    {
        // Returns false, so plain text goes to the system handler unless a subclass overrides
        // this.
        return false;
    }

    public boolean playWithExternalPlayer(FileItem item)
    {
        String fileName = item.getFile().getName();
        String pathName = item.getFile().getAbsolutePath();
        try
        {
            // Searches this app's own declared activities for a class name ending in the given
            // suffix and calls its static startPlayFileNoUiThread(Context, path, name) by
            // reflection on a background thread. Returns true as soon as a match is found, before
            // that call has run; no match or any lookup error returns false.
            PackageInfo pkg = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activityInfos = pkg.activities;
            if (activityInfos != null && activityInfos.length > 0)
            {
                for (ActivityInfo ai : activityInfos)
                {
                    if (ai.name.toLowerCase().endsWith("xgmplayeractivity"))
                    {
                        Class<?> cls = Class.forName(ai.name);
                        Method method = cls.getDeclaredMethod("startPlayFileNoUiThread", Context.class, String.class, String.class);
                        showProgressDialog();
                        ThreadUtils.runInBackground(() -> {
                            try
                            {
                                method.invoke(null, this, pathName, fileName);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            hideProgressDialog();
                        });
                        return true;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static List<String> readSelectedFiles(Intent intent)
    {
        // Caller-side counterpart of returnSelectedFiles: returns null when the extra, the file or
        // its text is missing, and otherwise the JSON array as strings.
        String tmpName = intent.getStringExtra(KEY_SELECTED_FILES);
        if (StringUtils.isEmpty(tmpName))
        {
            return null;
        }
        File tmpFle = new File(tmpName);
        if (!tmpFle.exists())
        {
            return null;
        }
        String json = FileUtils.readText(tmpFle);
        if (StringUtils.isEmpty(json))
        {
            return null;
        }
        return JSON.parseArray(json, String.class);
    }

    /**
     * 更新选中计数文本（线程安全）
     */
    public void updateCountText()
    {
        // Posted to the UI thread so it can be called from any thread. Example: 2 selected with
        // maxFiles 5 shows 2/5; with no cap it shows just 2.
        runOnSafeUiThread(() -> {
            List<FileItem> cacheItems = getSelectedAdapter(this).getItems();
            int maxFiles1 = this.maxFiles;
            TextView countText1 = this.countText;
            if (maxFiles1 > 0)
            {
                countText1.setText(cacheItems.size() + "/" + this.maxFiles);
            }
            else
            {
                countText1.setText(cacheItems.size() + "");
            }
        });
    }

    public final void returnSelectedFiles(List<String> paths)
    {
        // The paths travel in a timestamped JSON file in the cache directory, so the result Intent
        // carries one path however many files are selected.
        File tmpFile = new File(getCacheDir().getAbsolutePath() + "/tmp_" + System.currentTimeMillis() + ".js");
        FileUtils.writeText(JSON.toJSONString(paths), tmpFile);
        Intent intent = new Intent();
        intent.putExtra(FileLibraryActivity.KEY_SELECTED_FILES, tmpFile.getAbsolutePath());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public final void cancelAndFinish()
    {
        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * 在后台线程中按关键字过滤文件
     */
    public final void searchAsync(String newText)
    {
        ThreadUtils.runInBackground(() -> {
            filterFiles(newText);
        });
    }

    public void openFile(FileItem item)
    {
        // A missing item, file reference or file on disk ends the call silently.
        if (item == null) return;
        if (item.getFile() == null) return;
        if (!item.getFile().exists()) return;
        boolean matchedBuildInOpen = false;
        // Dispatches by MIME type. Images go to the viewer, video and audio to the built-in player
        // with the reflected player as second choice, and plain text to canOpenText; anything
        // unmatched or unhandled opens with the system.
        String mimeType = FileUtils.getMimeTypeOfFile(item.getFile());
        if (mimeType == null) mimeType = "";
        mimeType = mimeType.trim().toLowerCase();
        if (mimeType.startsWith("image/"))
        {
            matchedBuildInOpen = openImage(item);
        }
        else if (mimeType.startsWith("video/") || mimeType.startsWith("audio/"))
        {
            matchedBuildInOpen = playMediaInPlayer(item);
            if (!matchedBuildInOpen)
            {
                matchedBuildInOpen = playWithExternalPlayer(item);
            }
        }
        else if (mimeType.startsWith("text/plain"))
        {
            matchedBuildInOpen = canOpenText(item);
        }
        if (!matchedBuildInOpen) // 使用系统默认打开方式打开
        {
            DeviceUtils.openFileWithSystem(this, item.getFile());
        }
    }

    public void renameFile(FileItem fileItem)
    {
        File file = fileItem.getFile();
        String oldName = file.getName();
        InputDialog.show(this, StringRes.fila_enter_new_name, fileItem.getFile().getName(), new InputDialog.InputCallback()
        {
            @Override
            public void onInput(String newName)
            {
                // Invalid names and names already taken reopen the dialog, so the user stays in
                // the prompt until a usable name is entered or the dialog is cancelled.
                if (!FileUtils.isValidFileName(newName))
                {
                    toastError(StringRes.fila_illegal_char_in_name);
                    renameFile(fileItem);
                    return;
                }
                // A change in case only counts as no change, and nothing happens.
                if (!oldName.equalsIgnoreCase(newName))
                {
                    String newPath = file.getParentFile().getAbsolutePath() + File.separator + newName;
                    File newFile = new File(newPath);
                    if (newFile.exists())
                    {
                        toastError(getString(StringRes.fila_name_already_exists, newName));
                        renameFile(fileItem);
                    }
                    else
                    {
                        // 重命名文件
                        if (file.renameTo(newFile))
                        {
                            // 更新fileItem对象为新文件
                            fileItem.setFile(newFile);
                            toastSuccess(StringRes.fila_rename_success);
                            int index;
                            // 更新列表项
                            index = getGridAdapter(FileLibraryActivity.this).getItems().indexOf(fileItem);
                            if (index >= 0)
                            {
                                getGridAdapter(FileLibraryActivity.this).notifyItemChanged(index);
                            }
                            index = getListAdapter(FileLibraryActivity.this).getItems().indexOf(fileItem);
                            if (index >= 0)
                            {
                                getListAdapter(FileLibraryActivity.this).notifyItemChanged(index);
                            }
                            index = getSelectedAdapter(FileLibraryActivity.this).getItems().indexOf(fileItem);
                            if (index >= 0)
                            {
                                getSelectedAdapter(FileLibraryActivity.this).notifyItemChanged(index);
                            }
                        }
                        else
                        {
                            toastError(StringRes.fila_rename_failed);
                        }
                    }

                }

            }

            @Override
            public void onCancel()
            {
            }
        });
    }

    public void shareFile(FileItem item)
    {
        InterstitialHelper.shareFile(this, item.getFile());
    }

    public void removeFromSelection(FileItem item)
    {
        // An item that is not selected leaves the list unchanged but still refreshes the count,
        // the strip visibility and the row markers.
        List<FileItem> cacheItems = selectedAdapter.getItems();
        int index = cacheItems.indexOf(item);
        if (index >= 0)
        {
            cacheItems.remove(item);
            selectedAdapter.notifyItemRemoved(index);
        }
        updateCountText();
        // 当选择项为空的时候，隐藏选择数据的RecyclerView
        if (cacheItems.size() <= 0)
        {
            selectedRecyclerView.setVisibility(View.GONE);
        }
        // 更新列表项标记状态
        int gridIndex = gridAdapter.getItems().indexOf(item); // 重新获取列表项标记状态
        if (gridIndex >= 0)
        {
            // Same deferral as in addToSelection, for a notify that arrives during a layout pass.
            if (recyclerView.isComputingLayout())
            {
                recyclerView.post(() -> gridAdapter.notifyItemChanged(gridIndex));
            }
            else
            {
                gridAdapter.notifyItemChanged(gridIndex);
            }
        }
        int listIndex = listAdapter.getItems().indexOf(item); // 重新获取列表项标记状态
        if (listIndex >= 0)
        {
            if (recyclerView.isComputingLayout())
            {
                recyclerView.post(() -> listAdapter.notifyItemChanged(listIndex));
            }
            else
            {
                listAdapter.notifyItemChanged(listIndex);
            }
        }
    }

    public final void deleteSelectedFiles()
    {
        showProgressDialog(StringRes.fila_deleting_selected_progress);
        // Files are deleted on a background thread; the selection is then cleared and the folder
        // reloaded on the UI thread.
        ThreadUtils.runInBackground(() -> {
            List<FileItem> items = selectedAdapter.getItems();
            if (items != null && items.size() > 0)
            {
                for (FileItem fi : items)
                {
                    fi.getFile().delete();
                }
                runOnSafeUiThread(() -> {
                    items.clear();
                    selectedAdapter.notifyDataSetChanged();
                    selectedRecyclerView.setVisibility(View.GONE);
                    fileLoader.loadFiles(rootPath);
                });
                hideProgressDialog();
            }
            else
            {
                toastInfo(StringRes.fila_no_handles_file_tip);
                hideProgressDialog();
            }
        });
    }

    public void handleResultIntent(Intent data)
    {
        // 收集返回的所有 Uri
        Set<Uri> uris = new HashSet<>();
        if (data.getData() != null)
        {
            uris.add(data.getData());
        }
        ClipData clipData = data.getClipData();
        if (clipData != null)
        {
            if (clipData.getItemCount() > 0)
            {
                for (int i = 0; i < clipData.getItemCount(); i++)
                {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            }
        }
        showProgressDialog(getString(StringRes.fila_handling_progress, ""));
        ThreadUtils.runInBackground(() -> {
            copyUrisToRoot(uris);
            fileLoader.loadFiles(rootPath);
            hideProgressDialog();
        });
    }

    public void copyUrisToRoot(Set<Uri> uris)
    {
        // Runs on a background thread. For each URI a display name is resolved, a free name in
        // rootPath is chosen and the stream is copied; a progress message shows index/total.
        if (uris == null || uris.size() <= 0) return;
        boolean needCopyPermission = false;
        int index = 0;
        for (Uri uri : uris)
        {
            index++;
            String fileName = null;
            // Document URIs take their name from DocumentFile, other content URIs from the
            // DISPLAY_NAME column and file URIs from their path.
            if (FileUtilsAndroid.isDocumentUri(getApp(), uri))
            {
                // 这是一个document类型的uri
                DocumentFile documentFile = DocumentFile.fromSingleUri(getApp(), uri);
                if (documentFile != null)
                {
                    fileName = documentFile.getName();
                }
            }
            else
            {
                if (uri.getScheme().equalsIgnoreCase("content"))
                {
                    Cursor cursor = null;
                    try
                    {
                        cursor = getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst())
                        {
                            fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    }
                    finally
                    {
                        IoUtils.closeQuietly(cursor);
                    }
                }
                else if (uri.getScheme().equalsIgnoreCase("file"))
                {
                    fileName = new File(uri.getPath()).getName();
                }
            }
            // baseName drops any directory part and rejects '.' and '..', so the target name
            // contains no separator and the copy lands directly in rootPath.
            fileName = baseName(fileName);
            if (StringUtils.isEmpty(fileName))
            {
                // Fallback from the URI's last segment: the text after the last ':' is kept, then
                // the text after the last '/'. Example: primary:DCIM/x.jpg becomes DCIM/x.jpg,
                // then x.jpg.
                fileName = uri.getLastPathSegment();
                if (fileName.contains(":"))
                {
                    fileName = fileName.substring(fileName.lastIndexOf(":") + 1);
                }
                if (fileName.contains("/"))
                {
                    fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                }
                fileName = baseName(fileName);
            }
            // URIs whose name cannot be resolved are skipped, but they still count in the progress
            // index.
            if (StringUtils.isEmpty(fileName))
            {
                continue;
            }
            String message = getString(StringRes.fila_handling_progress, index + "/" + uris.size());
            showProgressDialog(message);

            String suffix = FileUtils.getExtension(fileName);
            // The name is split into a stem and an extension, and on a clash _1, _2, ... goes
            // between them. Example: with extension .pdf and report.pdf already present, the copy
            // becomes report_1.pdf, or report_2.pdf if that exists too.
            String filename2 = fileName.substring(0, fileName.length() - suffix.length());

            File dstFile = new File(rootPath + "/" + filename2 + suffix);
            int i = 1;
            while (dstFile.exists())
            {
                String newName = filename2 + "_" + i;
                dstFile = new File(rootPath + "/" + newName + suffix);
                i++;
            }
            // A FileNotFoundException here or when creating the target marks that storage access
            // may be missing; other errors only skip the item.
            InputStream is = null;
            try
            {
                is = getContentResolver().openInputStream(uri);
            }
            catch (FileNotFoundException e)
            {
                // 找不到文件要去申请文件读取权限/存储读写权限
                e.printStackTrace();
                toastError("doc uri file not found");
                needCopyPermission = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (is != null)
            {
                FileOutputStream os = null;
                try
                {
                    os = new FileOutputStream(dstFile);
                    FileUtils.copyStream(is, os);
                }
                catch (FileNotFoundException e)
                {
                    // 找不到文件要去申请文件读取权限
                    e.printStackTrace();
                    toastError("os file not found");
                    needCopyPermission = true;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    IoUtils.closeQuietly(is);
                    IoUtils.closeQuietly(os);
                }
            }
        }

        // After all items, on SDK 30 and above, if the storage helper reports that all-files
        // access is needed and it is not granted, the user is offered the system settings screen
        // for it.
        if (needCopyPermission && Build.VERSION.SDK_INT >= 30 && StorageUtil.needsAllFilesAccess(getApplicationContext()) && !Environment.isExternalStorageManager())
        {
            alert(StringRes.common_tip, StringRes.fila_all_files_access_permission_desc,
                    StringRes.common_ok, (dialog, which) -> {
                        // 申请 MANAGE_EXTERNAL_STORAGE
                        startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
                        refreshLayout.setRefreshing(false);
                    },
                    StringRes.common_cancel);
        }
    }

    /**
     * Keeps the text after the last '/', returns null for null and an empty string for '.' or
     * '..'. Example: a/b/c.txt gives c.txt.
     */
    private static String baseName(String name)
    {
        if (name == null) return null;
        String base = name.substring(name.lastIndexOf('/') + 1);
        if (base.equals(".") || base.equals("..")) return "";
        return base;
    }
}
