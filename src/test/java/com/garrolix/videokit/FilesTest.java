/*
 * Checks the file library in its two uses. Started for a result by a tool tile, it picks files
 * under a limit. Opened to browse, it manages files. The same class also covers the Wi-Fi file
 * server, reached from the records screen, and files or links shared into the app through the
 * welcome screen. Results between separately built screens are handed over by hand with
 * receiveResult. Folder contents are created on disk first, and the tests then check both the
 * lists shown and the files actually left on disk.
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

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.common.activity.FileLibraryActivity;
import com.garrolix.libs.android.plugins.activity.AdImageViewerActivity;
import com.garrolix.libs.android.plugins.activity.AdFileLibraryActivity;
import com.garrolix.libs.android.plugins.activity.AdMediaPlayerActivity;
import com.garrolix.libs.android.plugins.activity.AdTxtReaderActivity;
import com.garrolix.libs.android.plugins.activity.AdWebFileServerActivity;
import com.garrolix.videokit.activity.VKClipDurationActivity;
import com.garrolix.videokit.activity.VKMainActivity;
import com.garrolix.videokit.activity.VKOnlineDetectActivity;
import com.garrolix.videokit.activity.VKRecordActivity;
import com.garrolix.videokit.activity.VKWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import unnamed.FileItem;
import unnamed.IdRes;
import unnamed.StorageHelper;
import unnamed.StringRes;
import unnamed.ViewIds;

/** File picker, file library, Wi-Fi file server, shared files and links. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest extends FilesTestBase {

    // ---------------------------------------------------------------- 1. file picker

    @Test
    public void clipTilePicksOneVideoFromKitFolderAndOpensTheTool() throws Exception {
        // The two videos and the text file make a mix of allowed and disallowed names in the kit
        // folder.
        VKMainActivity main = startMain();
        File kit = new File(StorageHelper.getKitDir(main));
        TestSupport.makeVideo(kit, "a.mp4", 1, 160, 120);
        TestSupport.makeVideo(kit, "b.mp4", 1, 160, 120);
        File text = new File(kit, "note.txt");
        Files.writeString(text.toPath(), "hello");

        // Tile 4 starts the library for a result, so the intent is taken from the for-result
        // queue.
        clickTile(main, 4);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AdFileLibraryActivity.class.getName(), pick.getComponent().getClassName());
        AdFileLibraryActivity library = open(AdFileLibraryActivity.class, pick);
        // Polled, because the folder listing fills asynchronously; all three files appear,
        // including the one that cannot be picked.
        assertTrue("the kit folder is listed", waitFor(() -> shown(library).size() == 3));
        assertEquals("the text file is not allowed and sorts last", text, shown(library).get(2).getFile());
        assertFalse(library.isNameAllowed("note.txt"));

        FileItem first = shown(library).get(0);
        FileItem second = shown(library).get(1);
        // Clicking two items under a limit of one still leaves a single selection, as the next
        // check requires.
        library.onItemClick(null, 0, first);
        library.onItemClick(null, 1, second);
        assertEquals("max is one file", 1, FileLibraryActivity.getSelectedAdapter(library).getItems().size());
        shadowOf(library).clickMenuItem(IdRes.menu_finish);
        assertTrue(waitFor(library::isFinishing));
        Intent result = shadowOf(library).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        // readSelectedFiles turns the result intent back into paths; only the first file's path is
        // expected.
        assertEquals(List.of(first.getFile().getAbsolutePath()), FileLibraryActivity.readSelectedFiles(result));

        // Handing the result to the main screen is what makes it start the clip tool, with the
        // picked path under KVFP.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, result);
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent tool = shadowOf(main).getNextStartedActivity();
        assertEquals(VKClipDurationActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals(first.getFile().getAbsolutePath(), tool.getStringExtra("KVFP"));
    }

    @Test
    public void addMenuCopiesDocumentAndSystemPickerUrisIntoTheLibrary() throws Exception {
        VKMainActivity main = startMain();
        File kit = new File(StorageHelper.getKitDir(main));
        clickTile(main, 4);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        AdFileLibraryActivity library = open(AdFileLibraryActivity.class, pick);

        // an empty library opens the add menu by itself; the document picker's content URI is copied
        File shared = TestSupport.makeVideo(main.getCacheDir(), "shared.mp4", 1, 160, 120);
        // The URI is built through the app's FileProvider authority, so the library has to copy it
        // through a content resolver rather than read a plain path.
        Uri uri = FileProvider.getUriForFile(main, main.getString(StringRes.file_provider_authorities), shared);
        choose(main.getString(StringRes.local_device_upload));
        ShadowActivity.IntentForResult documents = shadowOf(library).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, documents.intent.getAction());
        // A document picker returns the chosen file as the result's data URI; the copied file must
        // match the original's length.
        shadowOf(library).receiveResult(documents.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue("the document is copied and listed", waitFor(() -> shown(library).size() == 1));
        assertEquals(shared.length(), new File(kit, "shared.mp4").length());

        // the system file picker's result (ClipData) is copied under a free name
        library.addButton.performClick();
        // The library is no longer empty, so the add menu has to be opened by hand this time.
        choose(main.getString(StringRes.get_file_from_file_picker));
        ShadowActivity.IntentForResult system = shadowOf(library).getNextStartedActivityForResult();
        Intent picked = new Intent();
        // The system picker returns its choice as ClipData instead of data; the same URI is used
        // again.
        picked.setClipData(android.content.ClipData.newRawUri("", uri));
        shadowOf(library).receiveResult(system.intent, Activity.RESULT_OK, picked);
        assertTrue("the picked file is copied and listed", waitFor(() -> shown(library).size() == 2));
        // shared.mp4 already exists, so the copy gets the free name shared_1.mp4 instead of
        // overwriting it.
        assertTrue(new File(kit, "shared_1.mp4").isFile());

        // the web upload entry opens the file server on the library's root
        library.addButton.performClick();
        // The third add entry starts the file server and passes the library's root as ROOT_PATH.
        choose(main.getString(StringRes.get_file_from_other));
        Intent web = shadowOf(library).getNextStartedActivity();
        assertEquals(AdWebFileServerActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(kit.getAbsolutePath(), web.getStringExtra("ROOT_PATH"));
    }

    // ---------------------------------------------------------------- 2. browse mode

    @Test
    public void browseModeListsSearchesSelectsRenamesDeletesSharesAndOpens() throws Exception {
        VKMainActivity main = startMain();
        File kit = new File(StorageHelper.getKitDir(main));
        TestSupport.makeImage(kit, "picture.png", 64, 48);
        TestSupport.makeVideo(kit, "clip.mp4", 1, 160, 120);
        Files.writeString(new File(kit, "note.txt").toPath(), "hello");
        // A listing of 3 holds the image, the video and the text file.
        AdFileLibraryActivity library = browseLibrary(main, 3);

        Object grid = library.recyclerView.getAdapter();
        library.viewModeButton.performClick();
        // Comparing adapter identity shows that the view mode button swaps in a different adapter.
        assertTrue("list and grid switch", library.recyclerView.getAdapter() != grid);

        // The uppercase query still matches note.txt, so the search ignores case; clearing the
        // query brings back all three.
        library.searchView.setQuery("NOTE", false);
        assertTrue("search filters by name", waitFor(() -> shown(library).size() == 1));
        library.searchView.setQuery("", false);
        assertTrue(waitFor(() -> shown(library).size() == 3));

        library.selectAllButton.performClick();
        assertTrue("select all", waitFor(() -> selected(library).size() == 3));
        // Select all gives 3; clicking the video removes it, leaving 2; invert then leaves only
        // the video.
        library.onItemClick(null, 0, item(library, "clip.mp4"));
        library.invertSelectButton.performClick();
        assertTrue("invert", waitFor(() -> selected(library).size() == 1 && selected(library).get(0) == item(library, "clip.mp4")));

        library.showItemMenu(item(library, "note.txt"));
        choose("Rename");
        // The rename dialog's text field is reached through the latest dialog's decor view.
        editText(latestDialog().getWindow().getDecorView()).setText("renamed.txt");
        confirm();
        assertTrue(new File(kit, "renamed.txt").isFile());
        assertFalse(new File(kit, "note.txt").exists());

        library.showItemMenu(item(library, "clip.mp4"));
        choose("Delete");
        confirm();
        assertFalse(new File(kit, "clip.mp4").exists());
        assertEquals(2, shown(library).size());
        // Deleting the selected video also clears the selection, not just the list entry.
        assertTrue(selected(library).isEmpty());

        library.showItemMenu(item(library, "picture.png"));
        choose("Share");
        Intent chooser = shadowOf(library).getNextStartedActivity();
        // Share starts a chooser whose EXTRA_INTENT wraps an ACTION_SEND carrying the file as
        // EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        library.showItemMenu(item(library, "picture.png"));
        choose("Open with");
        assertEquals(AdImageViewerActivity.class.getName(), shadowOf(library).getNextStartedActivity().getComponent().getClassName());
        library.showItemMenu(item(library, "renamed.txt"));
        choose("Open with");
        Intent reader = shadowOf(library).getNextStartedActivity();
        assertEquals(AdTxtReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The reader gets the renamed file's absolute path under FILE_PATH.
        assertEquals(new File(kit, "renamed.txt").getAbsolutePath(), reader.getStringExtra("FILE_PATH"));
        File song = TestSupport.makeAudio(kit, "song.m4a", 1);
        // openFile is given a new FileItem for a file that is not in the list, so opening does not
        // depend on the listing.
        library.openFile(new FileItem(song));
        assertEquals(AdMediaPlayerActivity.class.getName(), shadowOf(library).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- 3. Wi-Fi file server

    @Test
    public void fileServerFromRecordsMenuServesTheSaveFolderOverHttp() throws Exception {
        VKMainActivity main = startMain();
        // The records screen is built from the intent that menu entry 100001 of the account centre
        // would start.
        VKRecordActivity records = open(VKRecordActivity.class, menuEntry(accountCentre(main), 100001));
        shadowOf(records).clickMenuItem(ViewIds.action_pc_connector);
        Intent intent = shadowOf(records).getNextStartedActivity();
        assertEquals(AdWebFileServerActivity.class.getName(), intent.getComponent().getClassName());
        String root = intent.getStringExtra("ROOT_PATH");
        // A free port is put into the intent, so the server does not clash with other listeners.
        int port = freePort();
        intent.putExtra("PORT", port);
        AdWebFileServerActivity screen = open(AdWebFileServerActivity.class, intent);
        String base = "http://127.0.0.1:" + port;
        // Connection errors count as not yet up, so the poll keeps going until the index answers
        // 200.
        assertTrue("the server starts", waitFor(() -> {
            try {
                return (int) http(base + "/", null, null)[0] == 200;
            } catch (Exception e) {
                return false;
            }
        }));
        assertTrue(((String) http(base + "/", null, null)[1]).contains("/upload"));

        String boundary = "b0undary";
        // The multipart body holds a dir field set to the root and a file part named up.txt; each
        // part starts with the boundary and the body ends with the boundary followed by two
        // dashes, with CRLF line ends.
        String form = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"dir\"\r\n\r\n" + root + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"up.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nuploaded text\r\n--" + boundary + "--\r\n";
        Object[] upload = http(base + "/upload", "multipart/form-data; boundary=" + boundary, form.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, upload[0]);
        assertEquals("uploaded text", Files.readString(new File(root, "up.txt").toPath()));

        // Listing the URI "/" must include the uploaded file under data.files.
        JSONObject list = JSON.parseObject((String) postJson(base + "/file", JSON.parseObject("{\"uri\":\"/\"}"))[1]);
        assertTrue(list.getJSONObject("data").getJSONArray("files").toJSONString().contains("up.txt"));
        String file = new File(root, "up.txt").getAbsolutePath();
        // Downloading takes the absolute path as a URL-encoded uri parameter and returns the
        // file's text.
        assertEquals("uploaded text", http(base + "/download?uri=" + java.net.URLEncoder.encode(file, "UTF-8"), null, null)[1]);

        JSONObject mkdir = new JSONObject();
        mkdir.put("uri", root + "/folder");
        assertEquals(200, postJson(base + "/mkdirs", mkdir)[0]);
        assertTrue(new File(root, "folder").isDirectory());
        JSONObject delete = new JSONObject();
        delete.put("uris", List.of(file));
        assertEquals(200, postJson(base + "/delete", delete)[0]);
        assertFalse(new File(file).exists());

        // paths outside the root are refused
        File outside = tmp.newFile("secret.txt");
        // Both forms are refused with 400: a path under the root whose .. segments climb out of
        // it, and a raw absolute path outside the root.
        assertEquals(400, http(base + "/download?uri=" + java.net.URLEncoder.encode(root + "/../../" + outside.getAbsolutePath(), "UTF-8"), null, null)[0]);
        assertEquals(400, http(base + "/download?uri=" + outside.getAbsolutePath(), null, null)[0]);
        mkdir.put("uri", root + "/../escaped");
        // mkdirs with a path that climbs out of the root gets 400 and creates nothing.
        assertEquals(400, postJson(base + "/mkdirs", mkdir)[0]);
        assertFalse(new File(root, "../escaped").exists());
        delete.put("uris", List.of(outside.getAbsolutePath()));
        // The delete reply's status is not checked; only the survival of the outside file is.
        postJson(base + "/delete", delete);
        assertTrue(outside.exists());
        JSONObject listOutside = new JSONObject();
        listOutside.put("uri", tmp.getRoot().getAbsolutePath());
        // Listing the parent folder of the root is refused as well.
        assertEquals(400, postJson(base + "/file", listOutside)[0]);

        screen.findViewById(IdRes.stop_button).performClick();
        // The stop button finishes the screen at once, with no wait.
        assertTrue(screen.isFinishing());
    }

    // ---------------------------------------------------------------- 9. shared files and links

    @Test
    public void sharedVideoGoesThroughChooseToolToTheTool() throws Exception {
        // Every shared-input test starts as VIP before the welcome screen is opened.
        TestSupport.startAsVip(server);
        File video = TestSupport.makeVideo(TestSupport.app().getCacheDir(), "sent.mp4", 1, 160, 120);
        Uri uri = FileProvider.getUriForFile(TestSupport.app(), TestSupport.app().getString(StringRes.file_provider_authorities), video);
        // The shared video reaches the welcome screen as an ACTION_SEND with a content URI.
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, uri)
                .setClassName(TestSupport.app(), VKWelcomeActivity.class.getName());
        VKWelcomeActivity welcome = open(VKWelcomeActivity.class, send);
        assertTrue(waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null));
        Intent mainIntent = shadowOf(welcome).getNextStartedActivity();
        String path = mainIntent.getStringExtra("KEF");
        // KEF holds the path of a local copy, and its length must equal the original's.
        assertEquals(video.length(), new File(path).length());

        VKMainActivity main = open(VKMainActivity.class, mainIntent);
        idle(300);
        // With a file pending, the main screen shows a tool chooser; picking clip duration passes
        // the same copied path under KVFP.
        choose(main.getString(StringRes.clip_duration));
        Intent tool = shadowOf(main).getNextStartedActivity();
        assertEquals(VKClipDurationActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals(path, tool.getStringExtra("KVFP"));
    }

    @Test
    public void sharedTextWithUrlOpensMediaDetection() throws Exception {
        TestSupport.startAsVip(server);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look at this https://example.org/watch?v=1 now")
                .setClassName(TestSupport.app(), VKWelcomeActivity.class.getName());
        VKWelcomeActivity welcome = open(VKWelcomeActivity.class, send);
        assertTrue(waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null));
        Intent mainIntent = shadowOf(welcome).getNextStartedActivity();
        // Only the URL is taken out of the surrounding text and passed under KEU.
        assertEquals("https://example.org/watch?v=1", mainIntent.getStringExtra("KEU"));
        VKMainActivity main = open(VKMainActivity.class, mainIntent);
        // The main screen asks before detecting; confirming starts the detect screen with the URL
        // under KVUL.
        confirm();
        Intent detect = shadowOf(main).getNextStartedActivity();
        assertEquals(VKOnlineDetectActivity.class.getName(), detect.getComponent().getClassName());
        assertEquals("https://example.org/watch?v=1", detect.getStringExtra("KVUL"));
    }
}
