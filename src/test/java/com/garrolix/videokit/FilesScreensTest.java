/*
 * Robolectric tests that drive the app's file screens: the web view, the image viewer, the text
 * reader, the online material library, the two file pickers and the image cropper. Most tests take
 * the intent an earlier screen started, build the next screen from it, act on that screen's views,
 * menu items or listeners directly, and then check its title, what it loaded or the result it set.
 * The base class supplies a local server, whose testExtra map changes the app's answers and whose
 * downloadedMaterials list records reported downloads, and a temporary folder. The picker tests
 * call pickFolder first, build their request with pickIntent, and read the chosen paths back with
 * returned.
 */
package com.garrolix.videokit;

import static com.garrolix.videokit.TestSupport.idle;
import static com.garrolix.videokit.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.common.activity.ImageViewerActivity;
import com.garrolix.libs.android.common.imagepicker.activity.AbstractPickFileActivity;
import com.garrolix.libs.android.common.imagepicker.activity.CropImageActivity;
import com.garrolix.libs.android.common.imagepicker.activity.PickSpecifyExtFileActivity;
import com.garrolix.libs.android.plugins.activity.AdAlbumPickerActivity;
import com.garrolix.libs.android.plugins.activity.AdFileLibraryActivity;
import com.garrolix.libs.android.plugins.activity.AdImageViewerActivity;
import com.garrolix.libs.android.plugins.activity.AdMediaMaterialLibrayActivity;
import com.garrolix.libs.android.plugins.activity.AdTxtReaderActivity;
import com.garrolix.libs.android.plugins.activity.AdWebViewActivity;
import com.garrolix.libs.android.txtreader.main.TxtReaderView;
import com.garrolix.videokit.activity.VKMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.FileItem;
import unnamed.IdRes;
import unnamed.PreferenceStore;
import unnamed.StorageHelper;
import unnamed.StringRes;
import unnamed.ViewIds2;

/** Web view, image viewer, text reader, material library, album/extension pickers and cropper. */
@RunWith(RobolectricTestRunner.class)
public class FilesScreensTest extends FilesTestBase {

    // ---------------------------------------------------------------- 4. web view

    @Test
    public void webTileOpensUrlWithTitleAndBackWalksHistory() throws Exception {
        // The page URL points at the local server's own port so the loads stay inside the test.
        // Stored under ad_web_url, it becomes the target of the web tile, as the later assertion
        // on the last loaded URL confirms.
        String first = "http://127.0.0.1:" + server.getPort() + "/page1";
        server.testExtra.put("ad_web_url", first);
        VKMainActivity main = startMain();
        // The tile with id 9998 is the one whose click starts AdWebViewActivity, as the next two
        // lines check.
        clickTile(main, 9998);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AdWebViewActivity.class.getName(), intent.getComponent().getClassName());
        AdWebViewActivity web = open(AdWebViewActivity.class, intent);
        assertEquals(main.getString(StringRes.ad_web_title), String.valueOf(web.getTitle()));
        WebView view = web.webView;
        assertEquals(first, shadowOf(view).getLastLoadedUrl());
        // The shadow WebView keeps its back list apart from loads, so each loaded URL is pushed by
        // hand. Without these pushes the back presses below would have no history to walk.
        shadowOf(view).pushEntryToHistory(first);

        String second = "http://127.0.0.1:" + server.getPort() + "/page2";
        // A true return means the app's client keeps the link inside this WebView and loads it
        // there itself, which the next assertion confirms.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, second));
        assertEquals(second, shadowOf(view).getLastLoadedUrl());
        shadowOf(view).pushEntryToHistory(second);
        // With two history entries, the first back press only goes back to page1. The second
        // press, with nothing left to go back to, finishes the screen.
        web.onBackPressed();
        assertFalse("back walks the history first", web.isFinishing());
        assertEquals(first, view.getUrl());
        web.onBackPressed();
        assertTrue("then closes", web.isFinishing());
    }

    // ---------------------------------------------------------------- 5. image viewer

    @Test
    public void imageFromTheLibraryShowsInTheViewer() throws Exception {
        VKMainActivity main = startMain();
        // The image goes straight into the kit folder, which the library lists. Its 64 by 48 size
        // is what the viewer's drawable is later checked against.
        TestSupport.makeImage(new File(StorageHelper.getKitDir(main)), "picture.png", 64, 48);
        AdFileLibraryActivity library = browseLibrary(main, 1);
        // The kit folder holds only picture.png, so entry 0 is that file, and openFile picks the
        // viewer for it from its type.
        library.openFile(shown(library).get(0));
        Intent intent = shadowOf(library).getNextStartedActivity();
        assertEquals(AdImageViewerActivity.class.getName(), intent.getComponent().getClassName());
        ImageViewerActivity viewer = open(AdImageViewerActivity.class, intent);
        assertEquals("picture.png", String.valueOf(viewer.getTitle()));
        assertNotNull("the image is shown", viewer.imageView.getDrawable());
        // An intrinsic width of 64 means the written file itself was decoded at its own size.
        assertEquals(64, viewer.imageView.getDrawable().getIntrinsicWidth());
    }

    /** Names starting with "." are listed only while "show hidden files" is on. */
    @Test
    public void hiddenFilesListedOnlyWhenTheSettingIsOn() throws Exception {
        VKMainActivity main = startMain();
        TestSupport.makeImage(new File(StorageHelper.getKitDir(main)), "picture.png", 64, 48);
        TestSupport.makeImage(new File(StorageHelper.getKitDir(main)), ".secret.png", 64, 48);
        // This preference key is the same one the settings screen's hidden-files switch writes.
        PreferenceStore.getInstance(main).putBoolean("PREF_KEY_INCLUDE_HIDDEN_FILES", false);
        // With the setting off, .secret.png is left out, so picture.png is the first and only
        // entry.
        assertEquals("picture.png", shown(browseLibrary(main, 1)).get(0).getFile().getName());
        PreferenceStore.getInstance(main).putBoolean("PREF_KEY_INCLUDE_HIDDEN_FILES", true);
        // The library is browsed again after the setting is turned on, and .secret.png must now be
        // among its entries.
        item(browseLibrary(main, 2), ".secret.png");
    }

    // ---------------------------------------------------------------- 6. text reader

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textFromTheLibraryOpensInTheReaderAndPagesTurn() throws Exception {
        // Native graphics mode is set on this test because paging the text depends on real text
        // measurement.
        VKMainActivity main = startMain();
        StringBuilder text = new StringBuilder();
        // 300 lines of about 30 characters each are far more than one 480 by 800 page can hold, so
        // the reader has to split the text over several pages.
        for (int i = 1; i <= 300; i++) text.append("Line ").append(i).append(" of the made text file.\n");
        Files.writeString(new File(StorageHelper.getKitDir(main), "book.txt").toPath(), text);
        AdFileLibraryActivity library = browseLibrary(main, 1);
        library.openFile(shown(library).get(0));
        Intent intent = shadowOf(library).getNextStartedActivity();
        AdTxtReaderActivity reader = Robolectric.buildActivity(AdTxtReaderActivity.class, intent).setup().visible().get();
        TxtReaderView view = reader.readerView;
        // In Robolectric the reader view gets no window size of its own, so it is measured and
        // laid out by hand. Pagination needs these 480 by 800 bounds.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        // Paging finishes some time after layout, so waitFor polls until more than three pages
        // exist.
        assertTrue("the text is paged", waitFor(() -> view.getPageCount() > 3));
        assertEquals("book.txt", String.valueOf(reader.getTitle()));
        // x=400 lies in the right half of the 480-wide view, so the page moves from 0 to 1. The
        // next right tap takes it to 2, and the tap at x=50 brings it back to 1.
        tap(view, 400, 400);
        assertEquals("a tap on the right half turns forward", 1, view.getCurrentPage());
        tap(view, 400, 400);
        tap(view, 50, 400);
        assertEquals("a tap on the left half turns back", 1, view.getCurrentPage());
        // Drawing the current page onto a real ARGB bitmap runs the render path. This passes as
        // long as nothing throws.
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /**
     * Sends a down at time t and an up 50 ms later at the same point, in the view's own
     * coordinates, so the view sees a short tap with no movement.
     */
    private static void tap(View view, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    // ---------------------------------------------------------------- 7. material library

    @Test
    public void onlineFontsAreListedDownloadedAndReturnedAsPaths() throws Exception {
        VKMainActivity main = startMain();
        // The callback writes into this array because a lambda can't assign to a local. Slot 0
        // holds the ok flag and slot 1 holds the paths.
        Object[] picked = new Object[2];
        main.pickOnlineFont((ok, paths) -> {
            picked[0] = ok;
            picked[1] = paths;
        });
        // The library is started for a result. Its MATERIAL_TYPE extra is 5 for the font pick.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(5, started.intent.getIntExtra("MATERIAL_TYPE", 0));
        AdMediaMaterialLibrayActivity materials = open(AdMediaMaterialLibrayActivity.class, started.intent);
        RadioGroup categories = materials.findViewById(ViewIds2.rg_categories);
        ListView list = materials.findViewById(ViewIds2.lv_materials);
        // The server's answer gives two categories, each a radio button, and three rows for the
        // list.
        assertTrue("categories from the API stand-in", waitFor(() -> categories.getChildCount() == 2));
        assertTrue("fonts listed", waitFor(() -> list.getAdapter().getCount() == 3));
        ListAdapter adapter = list.getAdapter();
        // Only rows of view type 0 are clicked. The result holds two paths, so two of the three
        // rows are selectable fonts.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) == 0) adapter.getView(i, null, list).performClick();
        }
        // Confirming downloads the chosen fonts before the screen finishes, so the test polls
        // isFinishing and doesn't check at once.
        shadowOf(materials).clickMenuItem(ViewIds2.action_confirm);
        assertTrue("downloaded and returned", waitFor(materials::isFinishing));
        // Robolectric doesn't deliver results by itself. receiveResult hands the library's code
        // and intent to main, and main then calls the pick callback.
        shadowOf(main).receiveResult(started.intent, shadowOf(materials).getResultCode(), shadowOf(materials).getResultIntent());
        assertEquals(true, picked[0]);
        String[] paths = (String[]) picked[1];
        assertEquals(2, paths.length);
        for (String path : paths) {
            assertTrue(path.contains("/media_materials/streams/"));
            // Each path lies in the streams folder of the material cache and must load as a font
            // of more than 1000 bytes.
            assertTrue("a real font file", android.graphics.Typeface.createFromFile(path) != null && new File(path).length() > 1000);
        }
        // The app reports each download to the server, so two picked fonts give two reports.
        assertTrue("the download is reported", waitFor(() -> server.downloadedMaterials.size() == 2));

        // picked again, the fonts come from the download cache and are still returned
        picked[1] = null;
        main.pickOnlineFont((ok, again) -> picked[1] = again);
        started = shadowOf(main).getNextStartedActivityForResult();
        AdMediaMaterialLibrayActivity cached = open(AdMediaMaterialLibrayActivity.class, started.intent);
        ListView cachedList = cached.findViewById(ViewIds2.lv_materials);
        assertTrue(waitFor(() -> cachedList.getAdapter().getCount() == 3));
        // This uses the same selection as the first pick. The count of 3 was waited for on the
        // line above.
        for (int i = 0; i < 3; i++) {
            if (cachedList.getAdapter().getItemViewType(i) == 0) cachedList.getAdapter().getView(i, null, cachedList).performClick();
        }
        shadowOf(cached).clickMenuItem(ViewIds2.action_confirm);
        assertTrue(waitFor(cached::isFinishing));
        shadowOf(main).receiveResult(started.intent, shadowOf(cached).getResultCode(), shadowOf(cached).getResultIntent());
        assertEquals(2, ((String[]) picked[1]).length);
    }

    // ---------------------------------------------------------------- 8. album picker, extension file picker, cropper

    /** A folder holding two videos and a text file, and all-files access granted, for the deep search. */
    private File pickFolder() throws Exception {
        // Two .mp4 videos and one .txt file: the pickers ask only for .mp4, so the text file must
        // be skipped and exactly two entries found.
        File dir = tmp.newFolder("pick");
        TestSupport.makeVideo(dir, "one.mp4", 1, 160, 120);
        TestSupport.makeVideo(dir, "two.mp4", 1, 160, 120);
        Files.writeString(new File(dir, "note.txt").toPath(), "not a video");
        // addExternalDir gives the shadow a usable external storage folder.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("external");
        android.app.AppOpsManager ops = TestSupport.app().getSystemService(android.app.AppOpsManager.class);
        // Allowing MANAGE_EXTERNAL_STORAGE for this app's uid and package grants the all-files
        // access the deep search needs.
        shadowOf(ops).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(),
                TestSupport.app().getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        return dir;
    }

    private static Intent pickIntent(Class<?> screen, File dir) {
        // Builds the same request for either picker class: .mp4 files only, a deep search rooted
        // at dir, and at most one file chosen.
        return new Intent(TestSupport.app(), screen).putExtra("KEY_EXTENTIONS", new String[]{".mp4"})
                .putExtra("DEEP_SEARCH_ROOT_PATH", dir.getAbsolutePath()).putExtra("KEY_REQUEST_MAX_FILES", 1);
    }

    private static List<String> returned(Activity picker) {
        // Waits for the picker to finish, requires RESULT_OK, and turns each selected Uri into a
        // file path in the order given.
        assertTrue(waitFor(picker::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<String> paths = new ArrayList<>();
        for (Uri uri : AbstractPickFileActivity.getSelectedFiles(shadowOf(picker).getResultIntent())) paths.add(uri.getPath());
        return paths;
    }

    /**
     * Deep search is started only after the media store has filled the folder list. onRefresh
     * offers a choice, and the deep search option is chosen and confirmed.
     */
    @Test
    public void albumPickerDeepSearchesItsRootAndReturnsThePickedVideo() throws Exception {
        File dir = pickFolder();
        AdAlbumPickerActivity picker = open(AdAlbumPickerActivity.class, pickIntent(AdAlbumPickerActivity.class, dir));
        assertTrue("the media store is read first", waitFor(() -> picker.folderAdapter.getCount() > 0));
        picker.onRefresh();
        choose(picker.getString(StringRes.deepSearchOption));
        confirm();
        assertTrue("the videos are found", waitFor(() -> picker.gridAdapter.getItems().size() == 2));
        FileItem first = (FileItem) picker.gridAdapter.getItems().get(0);
        // Both videos are clicked, but KEY_REQUEST_MAX_FILES is 1, so only the first click's file
        // comes back. The expected path resolves the item's path against dir.
        picker.onMediaItemClick(null, 0, first);
        picker.onMediaItemClick(null, 1, (FileItem) picker.gridAdapter.getItems().get(1));
        shadowOf(picker).clickMenuItem(IdRes.confirmItem);
        assertEquals(List.of(new File(dir, first.getPath()).getAbsolutePath()), returned(picker));
    }

    @Test
    public void albumPickerListsAMediaStoreRowWithoutAFolder() throws Exception {
        // Registering LooseFileMediaStore under the media store authority makes every media store
        // query from the picker return its single row.
        Robolectric.setupContentProvider(LooseFileMediaStore.class, android.provider.MediaStore.AUTHORITY);
        AdAlbumPickerActivity picker = open(AdAlbumPickerActivity.class, pickIntent(AdAlbumPickerActivity.class, pickFolder()));
        // The row has no bucket, yet it still gets a group of its own beside the all-files group,
        // which makes two.
        assertTrue("all files and the row's own group", waitFor(() -> picker.folderAdapter.getCount() == 2));
    }

    /** A media store whose one video row has no bucket and a bare file name for its path. */
    public static class LooseFileMediaStore extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection and order, and returns the same one-row cursor on
         * every call. Media type 3 is a video in MediaStore.Files, and bucket_id and
         * bucket_display_name are null.
         */
        @Override public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{"_id", "media_type", "_data", "mime_type", "_display_name", "_size", "bucket_id", "bucket_display_name", "date_modified"});
            rows.addRow(new Object[]{7, 3, "loose.mp4", "video/mp4", "loose.mp4", 1000, null, null, 0});
            return rows;
        }
        /**
         * Every write method is a no-op that returns null or 0, because the test only reads.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void extensionFilePickerDeepSearchesItsRootAndReturnsThePickedFile() throws Exception {
        File dir = pickFolder();
        PickSpecifyExtFileActivity picker = open(PickSpecifyExtFileActivity.class, pickIntent(PickSpecifyExtFileActivity.class, dir));
        assertTrue("the media store is read first", waitFor(() -> picker.folderAdapter.getCount() > 0));
        picker.onRefresh();
        assertTrue("the videos are found", waitFor(() -> picker.fileAdapter.getCount() == 2));
        // The row view for position 1 comes from the adapter. performItemClick then fires the
        // list's item-click listener just as a tap on the second file would.
        View row = picker.fileAdapter.getView(1, null, picker.fileListView);
        picker.fileListView.performItemClick(row, 1, 1);
        shadowOf(picker).clickMenuItem(IdRes.action_confirm);
        List<String> paths = returned(picker);
        assertEquals(1, paths.size());
        // The test doesn't fix which video is picked, only that the path is an .mp4 directly
        // inside dir.
        assertTrue(paths.get(0).endsWith(".mp4") && new File(paths.get(0)).getParentFile().equals(dir));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropperWritesTheImageAtTheAskedSize() throws Exception {
        // The asked 40 by 30 has a different ratio from the 200 by 100 source, so the size checked
        // at the end is the asked size, not a scaled copy of the source.
        File image = TestSupport.makeImage(tmp.getRoot(), "photo.png", 200, 100);
        File out = new File(tmp.getRoot(), "cropped.png");
        Intent intent = new Intent(TestSupport.app(), CropImageActivity.class)
                .putExtra("KEY_IMAGE_URI", Uri.fromFile(image).toString()).putExtra("KEY_IMAGE_OUT_WIDTH", 40)
                .putExtra("KEY_IMAGE_OUT_HEIGHT", 30).putExtra("KEY_IMAGE_OUT_PATH", out.getAbsolutePath());
        CropImageActivity cropper = open(CropImageActivity.class, intent);
        // Gives the cropper time to load the image before the done item is clicked.
        idle(500);
        shadowOf(cropper).clickMenuItem(IdRes.action_done);
        assertTrue(waitFor(cropper::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertEquals(out.getAbsolutePath(), shadowOf(cropper).getResultIntent().getStringExtra("KEY_IMAGE_OUT_PATH"));
        // probe reads the written file's stream info, and the first stream gives the output's
        // pixel size.
        JSONObject stream = TestSupport.probe(out).getJSONArray("streams").getJSONObject(0);
        assertEquals(40, stream.getIntValue("width"));
        assertEquals(30, stream.getIntValue("height"));
    }
}
