/*
 * Lets the user browse downloadable media materials of one type, filter them by category, pick
 * some, and return the chosen local file paths to the calling activity. A MaterialLoader fetches
 * the materials and categories and reports back through the MaterialCallback methods. refreshList
 * then rebuilds the adapter rows from allMaterials and inserts ad rows. The adapter and its check
 * listener change selectedMaterials through selectMaterial, removeMaterial and toggleMaterial. On
 * confirm, the selected materials are downloaded one after another, and their paths are written as
 * a JSON array to a temporary file; that file's path goes back in the result intent, where
 * getSelectedFiles reads it.
 */
package com.garrolix.libs.android.plugins.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garrolix.libs.android.common.widgets.PinnedSectionListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.BaseListAdapter2;
import unnamed.Category;
import unnamed.DownloadListener;
import unnamed.FileUtils;
import unnamed.HttpClient;
import unnamed.HashUtils;
import unnamed.InfoDialog;
import unnamed.Logger;
import unnamed.LayoutIds4;
import unnamed.MaterialCallback;
import unnamed.MaterialLoader;
import unnamed.MaterialLoaderImpl;
import unnamed.MediaItem;
import unnamed.MenuIds;
import unnamed.StringRes2;
import unnamed.StringRes3;
import unnamed.StringUtils;
import unnamed.ViewIds2;

/**
 * Receives loader results through MaterialCallback; the list and selection state in the fields
 * below is shared with MaterialAdapter and MaterialCheckListener.
 */
public class AdMediaMaterialLibrayActivity extends AdAppCompatActivity implements MaterialCallback {

    private final static Logger logger = Logger.forClass(AdMediaMaterialLibrayActivity.class);

    private ViewGroup bannerContainer = null;
    private TextView emptyView = null;
    private TextView countView = null;
    private TextView helpView = null;
    private RadioGroup typeGroup = null;
    private PinnedSectionListView listView = null;

    private BaseListAdapter2 adapter = null;
    private MaterialLoader loader = null;

    /**
     * Every material reported by the loader; showCategories only appends to it, and refreshList
     * filters a copy without changing it.
     */
    private List<MediaItem> allMaterials = new ArrayList<MediaItem>();
    /**
     * Materials the user picked, in pick order; this order decides the order of the returned
     * paths, and selectMaterial checks contains first so a material is not added twice.
     */
    private List<MediaItem> selectedMaterials = new ArrayList<MediaItem>();

    /**
     * 过滤类型
     */
    private int filterType = 0;
    /**
     * 最多数量素材
     * -1表示不限制
     */
    private int maxCount = -1;

    /**
     * Returns the live list rather than a copy, so the adapter and check listener read the current
     * selection through it.
     */
    public static List<MediaItem> getSelectedMaterials(AdMediaMaterialLibrayActivity activity) {
        return activity.selectedMaterials;
    }

    /**
     * Reads the file paths returned by this activity, or null when there are none.
     */
    public static List<String> getSelectedFiles(Intent intent) {
        // The result intent carries only the path of the JSON file written by returnSelectedFiles,
        // not the list itself.
        String path = intent.getStringExtra("KEY_SELECTED_FILES");
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        String json = FileUtils.readText(file);
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseArray(json, String.class);
    }

    /**
     * Opens the library with maxCount -1; every cap check tests maxCount > 0, so any value of zero
     * or below means unlimited.
     */
    public static void start(Activity activity, int materialType, int requestCode) {
        startForResult(activity, materialType, -1, requestCode);
    }

    /**
     * The extras are read back in onActivityCreated; the caller gets the result in
     * onActivityResult under requestCode.
     */
    public static void startForResult(Activity activity, int materialType, int maxCount, int requestCode) {
        Intent intent = new Intent(activity, AdMediaMaterialLibrayActivity.class);
        intent.putExtra("MATERIAL_TYPE", materialType);
        intent.putExtra("KEY_REQUEST_MAX_FILES", maxCount);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Maps a stream URL to a fixed file under the app's files dir in media_materials/streams,
     * named by the URL's hash plus its extension, so the same URL maps to the same file and a
     * finished download is found again by downloadMaterial and MaterialAdapter.
     */
    public static File getCacheFile(Context context, String url) {
        String path = context.getFilesDir().getAbsolutePath() + "/media_materials/streams";
        File dir = new File(path);
        // Creates the folder on first use so the downloader can write the returned file.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String extension = FileUtils.getExtension(url);
        return new File(dir.getAbsolutePath() + "/" + HashUtils.hash(url) + extension);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setContentView(LayoutIds4.activity_media_material_library);
        initToolbar();
        setTitle(StringRes3.media_material_library);

        bannerContainer = getView(ViewIds2.ad_container);
        emptyView = getView(ViewIds2.tv_empty);
        countView = getView(ViewIds2.tv_selected_count);
        typeGroup = getView(ViewIds2.rg_categories);
        listView = getView(ViewIds2.lv_materials);
        helpView = getView(ViewIds2.tv_help);
        helpView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        helpView.setOnClickListener(this::onHelpClick);

        // Defaults to type 3 when the extra is missing; the type picks what the loader fetches and
        // how MaterialAdapter shows each row.
        int materialType = getIntent().getIntExtra("MATERIAL_TYPE", 3);
        // Keeps the field's -1, meaning no cap, when the caller passed no limit.
        this.maxCount = getIntent().getIntExtra("KEY_REQUEST_MAX_FILES", this.maxCount);

        adapter = new MaterialAdapter(this, this, materialType);
        // View types 0 and 1 are the material and ad rows that MaterialAdapter.bindView switches
        // on.
        adapter.addItemLayout(0, LayoutIds4.item_media_material, false);
        adapter.addItemLayout(1, LayoutIds4.item_media_material_ad, false);
        adapter.setData(allMaterials);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);

        // Each category button's id is its category id, so the checked id becomes the subType
        // filter used by refreshList.
        typeGroup.setOnCheckedChangeListener((group, checkId) -> {
            filterType = group.getCheckedRadioButtonId();
            refreshList();
        });

        loader = new MaterialLoaderImpl(this.getApp(), this);
        // The dialog stays up until refreshList or onError hides it after the loader answers.
        showProgressDialog(StringRes3.loading);
        loader.load(materialType);

        updateCountView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_material_library, menu);
        // A custom action view takes its own clicks, which then never reach onOptionsItemSelected,
        // so each one forwards its click there.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            View actionView = menuItem.getActionView();
            if (actionView != null) {
                actionView.setOnClickListener(v -> {
                    onOptionsItemSelected(menuItem);
                });
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds2.action_confirm) {
            confirmSelection();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the banner 2 seconds after each resume.
        bannerContainer.postDelayed(() -> showBanner(bannerContainer), 2000);
    }

    @Override
    public void onError(int code, String message) {
        // Ends the loading dialog and shows the message with the code appended; for example,
        // message "timeout" with code 500 reads "timeout[500]".
        hideProgressDialog();
        alert(app.getString(StringRes3.tips), message + "[" + code + "]", app.getString(StringRes3.ok));
    }

    @Override
    public void showCategories(List<MediaItem> materials, List<Category> categories) {
        // Appends rather than replaces, so materials from repeated calls accumulate.
        if (materials != null && materials.size() > 0) {
            allMaterials.addAll(materials);
        }

        // Inflating buttons touches views, so it runs on the UI thread, while the refreshList call
        // below starts on the calling thread.
        runOnSafeUiThread(() -> {
            typeGroup.removeAllViews();
            for (int i = 0; i < categories.size(); i++) {
                Category category = categories.get(i);
                RadioButton button = (RadioButton) LayoutInflater.from(this).inflate(LayoutIds4.item_material_category, typeGroup, false);
                button.setText(category.getTitle());
                button.setId(category.getId());
                // Checking the first button makes the first category the starting filter.
                if (i == 0) {
                    button.setChecked(true);
                }
                typeGroup.addView(button);
            }
        });

        refreshList();
    }

    /**
     * Builds a fresh row list from allMaterials for the current filter, inserts ad rows, and hands
     * the list to the adapter on the UI thread.
     */
    private void refreshList() {
        List<Object> objects = new ArrayList<>();
        for (int i = 0; i < allMaterials.size(); i++) {
            MediaItem material = allMaterials.get(i);
            // filterType 0 keeps every material; any other value keeps only materials whose
            // subType equals it.
            if (filterType == 0) {
                objects.add(material);
            } else if (material.getSubType() == filterType) {
                objects.add(material);
            }
        }

        // insert an ad entry after every 6 materials
        for (int i = objects.size() - 1; i >= 0; i--) {
            // Walks backward so that an insert does not shift the positions still to be visited;
            // with 13 materials, p hits 12 and then 6, giving 6 materials, ad, 6 materials, ad, 1
            // material.
            int p = i + 1;
            if (p % 6 == 0) {
                objects.add(p, new MediaItem(1));
            }
        }

        // short lists still get one ad entry at the end
        if (objects.size() < 6) {
            // With 5 or fewer materials the loop above inserts nothing, so 5 materials become 5
            // plus one ad, and an empty filter result still gets a lone ad row.
            objects.add(new MediaItem(1));
        }

        hideProgressDialog();
        runOnSafeUiThread(() -> {
            // Replaces the adapter data each time, so every filter starts from allMaterials and
            // not from the previous filtered list.
            adapter.setData(objects);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(objects.size() > 0 ? View.GONE : View.VISIBLE);
        });
    }

    private void onHelpClick(View v) {
        alert(StringRes3.help, StringRes3.material_library_help, StringRes3.ok);
    }

    /**
     * Adds the material unless it is already selected or the cap is reached; with maxCount 3 and
     * three already picked, a fourth pick only shows the limit toast. The count label is refreshed
     * in every case.
     */
    public void selectMaterial(MediaItem material) {
        if (!selectedMaterials.contains(material)) {
            if (this.maxCount > 0) {
                if (selectedMaterials.size() >= this.maxCount) {
                    toastError(getString(StringRes2.max_materials_reached, this.maxCount));
                } else {
                    selectedMaterials.add(material);
                }
            } else {
                selectedMaterials.add(material);
            }
        }
        updateCountView();
    }

    /**
     * Used for row and checkbox taps; callers compare the selection afterwards, because the cap
     * can refuse a pick.
     */
    public void toggleMaterial(MediaItem material) {
        if (selectedMaterials.contains(material)) {
            removeMaterial(material);
        } else {
            selectMaterial(material);
        }
    }

    /**
     * Shows "selected/max", such as "2/5", when capped, or just "2" when unlimited.
     */
    public void updateCountView() {
        if (this.maxCount > 0) {
            this.countView.setText(this.selectedMaterials.size() + "/" + this.maxCount);
        } else {
            this.countView.setText("" + this.selectedMaterials.size());
        }
    }

    public void removeMaterial(MediaItem material) {
        this.selectedMaterials.remove(material);
        updateCountView();
    }

    private void confirmSelection() {
        updateCountView();

        // An empty selection stops here with a toast and leaves the activity open.
        if (this.selectedMaterials.size() <= 0) {
            toast(StringRes3.no_material_selected);
            return;
        }

        if (this.maxCount > 0 && this.selectedMaterials.size() > this.maxCount) {
            toastError(getString(StringRes3.too_many_materials_selected, this.maxCount));
            return;
        }

        showProgressDialog(StringRes3.loading);
        // Downloads the selected materials in list order; the listener below fires once, either
        // after the last one succeeds or at the first failure.
        downloadMaterials(this.selectedMaterials, 0, new DownloadListener<File>() {
            @Override
            public void onStart(long length) {
            }

            @Override
            public void onProgress(long loaded, long length) {
            }

            @Override
            public void onSuccess(File file) {
                // The file argument is null because downloadMaterials reports completion that way;
                // the paths come from each material's file, which is set during download.
                List<String> fileList = new ArrayList<>();
                Set<String> ids = new HashSet<>();
                for (int i = 0; i < selectedMaterials.size(); i++) {
                    MediaItem material = selectedMaterials.get(i);
                    // Only materials whose file exists on disk are returned and reported, so the
                    // result can be shorter than the selection.
                    if (material.getFile() != null && material.getFile().exists()) {
                        ids.add(String.valueOf(material.getId()));
                        fileList.add(material.getFile().getAbsolutePath());
                    }
                }

                // Reports the downloaded material ids to the loader as strings; the set drops
                // duplicate ids.
                if (!ids.isEmpty()) {
                    loader.onDownloaded(ids);
                }

                returnSelectedFiles(fileList);
                hideProgressDialog();
            }

            @Override
            public void onError(int code, String message, File file) {
                // A single failure ends the whole confirmation, and the activity stays open.
                hideProgressDialog();
                alert(app.getString(StringRes3.tips), getString(StringRes3.material_download_failed), app.getString(StringRes3.ok));
            }
        });
    }

    private void returnSelectedFiles(List<String> files) {
        // The temporary file sits in the cache dir and is named from the current time in
        // milliseconds; getSelectedFiles reads it back through the path extra.
        String intentData = getCacheDir().getAbsolutePath() + "/tmp_" + System.currentTimeMillis() + ".js";
        FileUtils.writeText(JSON.toJSONString(files), new File(intentData));

        Intent intent = new Intent();
        intent.putExtra("KEY_SELECTED_FILES", intentData);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void playMaterial(MediaItem material) {
        // Needs the material's file to be set; openMaterial calls this only after
        // FileUtils.isReady has passed.
        AdMediaPlayerActivity.startWithFile(this, material.getName(), material.getFile().getAbsolutePath());
    }

    /**
     * Once the file is local, types 4 and 3 play in AdMediaPlayerActivity, and type 5 shows a font
     * preview when a text view is given. Otherwise it downloads the file first and calls itself
     * again, and that call takes the local branch.
     */
    public final void openMaterial(MediaItem material, TextView previewableTextView) {
        if (FileUtils.isReady(material.getFile())) {  // 检查本地是否存在文件，直接打开
            if (material.getType() == 4 || material.getType() == 3) {
                playMaterial(material);
            } else if (material.getType() == 5 && previewableTextView != null) {
                // 字体类素材，预览素材
                previewableTextView.post(() -> {
                    // Runs on the text view's thread; applies the font file to the given view and
                    // shows it in a dialog titled with the material name.
                    Typeface newFont = Typeface.createFromFile(material.getFile());
                    previewableTextView.setTypeface(newFont);
                    InfoDialog infoDialog = new InfoDialog(this);
                    infoDialog.setTypefaceFromFile(material.getFile());
                    infoDialog.setTitle(material.getName());
                    infoDialog.show();
                });
            }

            // Other types, or type 5 without a text view, do nothing once the file is local.
            return;
        }

        showProgressDialog(StringRes3.loading);
        downloadMaterial(material, false, new DownloadListener<File>() {
            @Override
            public void onStart(long length) {
            }

            @Override
            public void onProgress(long loaded, long length) {
                // Shows the percentage with two decimals; 512 of 2048 bytes shows "25.00%".
                showProgressDialog(StringUtils.format("%.2f%%", loaded * 100d / length));
            }

            @Override
            public void onSuccess(File file) {
                hideProgressDialog();

                // Records the file so that the recursive call finds it ready and does not download
                // again.
                material.setFile(file);
                openMaterial(material, previewableTextView);
            }

            @Override
            public void onError(int code, String message, File file) {
                hideProgressDialog();
                alert(app.getString(StringRes3.tips), getString(StringRes3.material_download_failed), app.getString(StringRes3.ok));
            }
        });
    }

    /**
     * With whenError false it uses the primary URL, and with true the backup URL. An empty primary
     * URL or a failed primary download falls through to the backup, and only an empty or failed
     * backup reaches listener.onError. A cached file with content succeeds without any network
     * call.
     */
    private void downloadMaterial(MediaItem material, boolean whenError, DownloadListener<File> listener) {
        String streamUrl;
        if (whenError) {
            streamUrl = material.getStreamBackupUrl();
        } else {
            streamUrl = material.getStreamUrl();
        }

        if (StringUtils.isEmpty(streamUrl)) {
            if (whenError) {
                if (listener != null) {
                    listener.onError(-1, "download errr", null);
                }
            } else {
                downloadMaterial(material, true, listener);
            }
        } else {
            File file = getCacheFile(this, streamUrl);
            // A zero-length file counts as absent and is downloaded again.
            if (file.exists() && file.length() > 0) {  // 文件已存在，直接返回
                material.setFile(file);
                listener.onSuccess(file);
            } else {  // 先尝试原始文件，失败再尝试备用文件
                HttpClient.download(streamUrl, file, false, false, new DownloadListener<File>() {
                    @Override
                    public void onStart(long length) {
                        if (listener != null) {
                            listener.onStart(length);
                        }
                    }

                    @Override
                    public void onProgress(long loaded, long length) {
                        if (listener != null) {
                            listener.onProgress(loaded, length);
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        if (listener != null) {
                            material.setFile(file);
                            listener.onSuccess(file);
                        }
                    }

                    @Override
                    public void onError(int code, String message, File file) {
                        if (whenError) {
                            if (listener != null) {
                                listener.onError(code, message, file);
                            }
                        } else {
                            // A failed primary download retries with the backup URL, passing on
                            // the same listener.
                            downloadMaterial(material, true, listener);
                        }
                    }
                });
            }
        }
    }

    /**
     * Walks materials from index onward, recursing from each success; an index past the end
     * reports completion with onSuccess(null).
     */
    private void downloadMaterials(List<MediaItem> materials, int index, DownloadListener<File> listener) {
        if (index >= materials.size()) {
            if (listener != null) {
                listener.onSuccess(null);
            }

            return;
        }

        MediaItem material = materials.get(index);
        downloadMaterial(material, false, new DownloadListener<File>() {
            @Override
            public void onStart(long length) {
            }

            @Override
            public void onProgress(long loaded, long length) {
                // Shows position and percentage; the second of three materials at 50% shows
                // "2/3(50.00%)".
                showProgressDialog(StringUtils.format("%d/%d(%.2f%%)", index + 1, materials.size(), loaded * 100d / length));
            }

            @Override
            public void onSuccess(File file) {
                downloadMaterials(materials, index + 1, listener);
            }

            @Override
            public void onError(int code, String message, File file) {
                // Stops at the first failure, so later materials are not attempted.
                if (listener != null) {
                    listener.onError(code, message, file);
                }
            }
        });
    }

}
