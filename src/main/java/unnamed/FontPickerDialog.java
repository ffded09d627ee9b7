/*
 * Shows a dialog that lists the fonts in the app's fonts directory, lets the user add a font from
 * a local file or an online source, and reports the choice to a ResultListener. Construction
 * inflates the views, attaches a FontAdapter and starts loadFonts on a worker thread; loadFonts
 * scans the directory and posts the new list back to the UI thread. An imported file is copied
 * into the fonts directory and checked by FontScanner, and the list is reloaded when the check
 * finds a font. The listener receives (true, font) on selection and (false, null) on cancel.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolix.videokit.activity.BaseAppCompatActivity;
import com.garrolix.libs.android.common.adapter.CommonRecycleViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FontPickerDialog extends Dialog {
    /**
     * Entries are lower case with a leading dot. onFilesPicked compares them with the extension of
     * the lower-cased, trimmed path, and showSourceMenu passes the same set to the file picker as
     * its filter.
     */
    public static final Set FONT_EXTENSIONS = new HashSet<>(Arrays.asList(".ttf", ".otf", ".woff", ".ttc", ".eot", ".cff", ".otc"));

    public BaseAppCompatActivity activity = null;
    public ViewGroup container = null;
    public TextView tipText = null;
    public View cancelButton = null;
    public ProgressBar progressBar = null;
    public RecyclerView recyclerView = null;
    public CommonRecycleViewAdapter adapter = null;
    public int pickAction = 0; // 0 无事件, 1 选择本地文件
    public ResultListener listener = null;

    public FontPickerDialog(BaseAppCompatActivity activity) {
        super(activity);

        this.activity = activity;
        this.initViews();
    }

    public final void initViews() {
        this.setContentView(LayoutRes.dialog_font_picker);
        this.container = (ViewGroup) this.findViewById(ViewIds.ad_container);
        this.tipText = (TextView) this.findViewById(ViewIds.tv_tip);
        this.cancelButton = (View) this.findViewById(ViewIds.btn_cancel);
        this.progressBar = (ProgressBar) this.findViewById(ViewIds.progress_bar);

        this.recyclerView = findViewById(ViewIds.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // FontAdapter binds only type 1, so every row uses the item_font layout.
        this.adapter = new FontAdapter(this);
        this.adapter.registerLayout(1, LayoutRes.item_font);//页面类型,布局id
        recyclerView.setAdapter(adapter);

        this.cancelButton.setOnClickListener((view) -> {
            this.cancel();
        });

        // Any cancel, including the cancel button, reports (false, null). finishWithResult uses
        // dismiss instead, which does not fire this listener, so a selection is reported only
        // once.
        this.setOnCancelListener((dialogInterface) -> {
            if (this.listener != null) this.listener.onResult(false, null);
        });

        // Scanning touches the file system, so it runs off the UI thread; loadFonts posts its own
        // view changes back.
        ThreadUtils.execute(() -> loadFonts());
    }

    /**
     * Expects a worker thread: the scan is synchronous, and views are touched only through
     * runOnSafeUiThread. The list always starts with the enabled add entry, followed by one
     * StateHolder per scanned FontItem, so an empty directory still gives a one-row list.
     */
    public final void loadFonts() {
        activity.runOnSafeUiThread(() -> {
            this.progressBar.setVisibility(View.VISIBLE);
        });
        String fontsPath = StorageHelper.getFontsDir(getContext()).getAbsolutePath();
        List fontCacheList = FontScanner.scanFonts(new String[]{fontsPath}, getContext().getString(StringRes.font_test_chars));

        List items = new ArrayList<>();
        StateHolder addItem = new StateHolder();
        addItem.setEnabled(true);
        items.add(addItem);
        for (int i = 0; i < fontCacheList.size(); i++) {
            FontItem fontInfo = (FontItem) fontCacheList.get(i);
            StateHolder item = new StateHolder();
            item.setOwner(fontInfo);
            items.add(item);
        }

        // The adapter's items are replaced and fully refreshed, so every call rebuilds the whole
        // list.
        activity.runOnSafeUiThread(() -> {
            this.progressBar.setVisibility(View.GONE);
            this.adapter.setItems2(items);
            this.adapter.notifyDataSetChanged();
        });
    }

    /**
     * Handles the result of a local or online pick. Only the first path is used, and nothing
     * happens unless its extension is in FONT_EXTENSIONS. An interstitial is shown, then the copy
     * and the check run on a worker thread.
     */
    public void onFilesPicked(boolean okCancel, String[] items) {
        // Clears the local-pick flag set by showSourceMenu whether or not the pick succeeded.
        if (pickAction == 1) {
            pickAction = 0;
        }
        if (okCancel) {
            if (items == null || items.length <= 0) return;
            String filepath = items[0];
            String ext = FileUtils.getExtension(filepath.toLowerCase().trim());
            if (FONT_EXTENSIONS.contains(ext)) {
                activity.showInterstitial();
                ThreadUtils.execute(() -> {
                    File sourceFile = new File(filepath);
                    File cacheFile = StorageHelper.getFontsDir(activity.getApp());
                    // The stored name is lower-cased and trimmed, with spaces turned into
                    // underscores: "My Font.TTF" becomes "my_font.ttf". An existing file of that
                    // name is deleted first, so it is overwritten.
                    String fileName = sourceFile.getName().toLowerCase().trim();
                    fileName = fileName.replace(" ", "_");
                    File toFile = new File(cacheFile.getAbsolutePath() + "/" + fileName);
                    if (!toFile.getParentFile().exists()) toFile.getParentFile().mkdirs();
                    if (toFile.exists()) toFile.delete();
                    FileUtils.copyFile(sourceFile, toFile);
                    // Only the new copy is scanned, to check that it holds a usable font. With no
                    // result, the copy is deleted and an error toast is shown; otherwise the whole
                    // list is reloaded on another worker thread.
                    List fontCacheList = FontScanner.scanFontFile(toFile.getAbsolutePath(), getContext().getString(StringRes.font_test_chars));
                    if (fontCacheList != null && fontCacheList.size() > 0) {
                        ThreadUtils.execute(() -> loadFonts());
                    } else {
                        activity.toastError(StringRes.font_import_failed);
                        if (toFile.exists()) toFile.delete();
                    }
                    // The progress dialog is hidden on both outcomes.
                    activity.hideProgressDialog();
                });
            }
        }
    }

    /**
     * Hands the item's FontItem to the listener, if one is set, then dismisses the dialog without
     * firing the cancel listener.
     */
    public final void finishWithResult(StateHolder item) {
        if (this.listener != null) this.listener.onResult(true, item.getOwner());
        this.dismiss();
    }

    public final void showSourceMenu() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(StringRes.add_font);
        // Index 0 of font_sources sets pickAction to 1 and starts a local pick filtered by
        // FONT_EXTENSIONS. Index 1 requests an online font and forwards a non-empty String[]
        // result to onFilesPicked. Any other index does nothing.
        dialog.setItems(ArrayResIds.font_sources, (d, which) -> {
            if (which == 0) {
                pickAction = 1;
                activity.pickFiles(FONT_EXTENSIONS, 1);
            } else if (which == 1) {
                activity.pickOnlineFont((okCancel, picked) -> {
                    String[] items = (String[]) picked;
                    if (okCancel) {
                        if (items == null || items.length <= 0) return;
                        this.onFilesPicked(okCancel, items);
                    }
                });
            }
        });
        dialog.create().show();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        // The banner request is posted on the ad container one second after the dialog is shown.
        this.container.postDelayed(() -> this.activity.showBanner(this.container), 1000);
    }

    public interface ResultListener {
        void onResult(boolean okCancel, FontItem selectedItem);
    }

    void selectItem(StateHolder item) {
        this.finishWithResult(item);
    }

    void openSourceMenu() {
        this.showSourceMenu();
    }

    /**
     * Scans the fonts directory synchronously on the caller's thread and returns the first font
     * FontScanner finds, using the same test characters as the list.
     */
    public static FontItem buildFontInfo(Context context) {
        String fontsPath = StorageHelper.getFontsDir(context).getAbsolutePath();
        FontItem item = FontScanner.findFirstFont(new String[]{fontsPath}, context.getString(StringRes.font_test_chars));
        return item;
    }
}
