/*
 * Shared setup and helpers for the file tests. Each test gets a fresh local API server from
 * TestSupport and an emptied FileProvider root cache, and the server is stopped after the test.
 * Subclasses start the main screen as a VIP user and reach the file library through feature tiles,
 * the account centre menu or list dialogs. The lookup helpers then find listed items, the latest
 * dialog and text fields. The http, postJson, readAll and freePort helpers let a test talk to a
 * server over plain HttpURLConnection.
 */
package com.garrolix.videokit;

import static com.garrolix.videokit.TestSupport.idle;
import static com.garrolix.videokit.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.garrolix.libs.android.common.activity.FileLibraryActivity;
import com.garrolix.libs.android.plugins.activity.AdFileLibraryActivity;
import com.garrolix.videokit.activity.VKAccountCenterActivity;
import com.garrolix.videokit.activity.VKMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import unnamed.ApiServer;
import unnamed.FeatureItem;
import unnamed.FileItem;
import unnamed.MenuEntry;
import unnamed.ViewIds;

/** Shared start and helpers of the file tests (files, pickers, viewers, file server, shared files). */
public abstract class FilesTestBase {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so files made in one
     * test never reach the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by startServer before every test and stopped by stopServer, so helpers that log in or
     * start as VIP find it running.
     */
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
        // FileProvider keeps its roots in a static cache across tests, but each test has its own data folder
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so its access checks must be lifted before get(null) can read the
        // static map.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The main screen after the start, as a VIP user. */
    protected VKMainActivity startMain() {
        // The start intent comes from TestSupport.startAsVip against this test's own server.
        Intent intent = TestSupport.startAsVip(server);
        // setup() drives the activity through create, start and resume, so its views exist when it
        // is returned.
        VKMainActivity main = Robolectric.buildActivity(VKMainActivity.class, intent).setup().get();
        // Gives work posted during start-up a chance to run before the caller inspects the screen.
        idle(300);
        return main;
    }

    /**
     * Finds the grid tile whose FeatureItem id matches and clicks it as a tap would, passing the
     * position as both position and row id. If no tile matches it throws AssertionError, so a
     * missing feature fails the test instead of doing nothing.
     */
    protected static void clickTile(VKMainActivity main, int featureId) {
        GridView grid = main.findViewById(ViewIds.gv_features);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((FeatureItem) grid.getAdapter().getItem(i)).getId() == featureId) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no tile " + featureId);
    }

    /**
     * Robolectric only records the intents an activity starts, so tests build the next screen
     * themselves from that intent with this helper.
     */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The files the library grid currently lists, read from its grid adapter.
     */
    protected static List<FileItem> shown(FileLibraryActivity library) {
        return FileLibraryActivity.getGridAdapter(library).getItems();
    }

    /**
     * The files held by the library's selected adapter.
     */
    protected static List<FileItem> selected(FileLibraryActivity library) {
        return FileLibraryActivity.getSelectedAdapter(library).getItems();
    }

    /**
     * Returns the first listed item whose file name equals name exactly; only the bare name is
     * compared, not the folder.
     */
    protected static FileItem item(FileLibraryActivity library, String name) {
        for (FileItem item : shown(library)) {
            if (item.getFile().getName().equals(name)) return item;
        }
        throw new AssertionError("not listed: " + name);
    }

    /**
     * Waits until the newest dialog is a showing AlertDialog, then returns it. No dialog, or a
     * different dialog type on top, fails the assertion once waitFor gives up.
     */
    protected static AlertDialog latestDialog() {
        assertTrue("a dialog shows", waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the entry of the latest list dialog whose label is the given text. */
    protected static void choose(String label) {
        AlertDialog dialog = latestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Labels are compared through String.valueOf, so adapter items of any type match on
            // their text.
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                // Lets the click's handler run before the caller continues.
                idle(100);
                return;
            }
        }
        throw new AssertionError("no entry " + label);
    }

    /**
     * Depth-first search of a view tree for the first EditText, used to reach the input inside a
     * dialog's decor view. Returns null when the tree holds none.
     */
    protected static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = editText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static void confirm() {
        // Presses the positive button of the latest showing AlertDialog, then idles briefly so its
        // click handler takes effect.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** The account centre from the main screen's account view. */
    protected static VKAccountCenterActivity accountCentre(VKMainActivity main) {
        // The click only records a start intent, so the intent is first checked to target the
        // account centre and then used to build that screen.
        main.findViewById(ViewIds.v_account).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VKAccountCenterActivity.class.getName(), intent.getComponent().getClassName());
        return open(VKAccountCenterActivity.class, intent);
    }

    protected static Intent menuEntry(VKAccountCenterActivity centre, int id) {
        // Scans the centre's menu entries for the id and calls its click handler directly instead
        // of tapping a row. Returns the next intent the centre started, which is null if the entry
        // started none.
        for (MenuEntry entry : centre.mItems) {
            if (entry.getId() == id) {
                centre.onMenuItemClick(entry);
                return shadowOf(centre).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu entry " + id);
    }

    /** The file library in browse mode, from the account centre, listing the kit folder. */
    protected AdFileLibraryActivity browseLibrary(VKMainActivity main, int files) {
        // Opens the menu entry with id 100006 and checks that its intent targets the file library
        // with KEY_MODE set to 2 before building it.
        Intent intent = menuEntry(accountCentre(main), 100006);
        assertEquals(AdFileLibraryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra(FileLibraryActivity.KEY_MODE, 0));
        AdFileLibraryActivity library = open(AdFileLibraryActivity.class, intent);
        // The library fills its list later, so the wait is for exactly the count passed as files;
        // any other count times out and fails.
        assertTrue("the kit folder is listed", waitFor(() -> shown(library).size() == files));
        return library;
    }

    protected static int freePort() throws Exception {
        // Binding port 0 lets the system pick a free port; the socket is closed on return so the
        // caller can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    protected static byte[] readAll(InputStream in) throws Exception {
        // Reads the stream to its end into memory and returns the bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** status code and body of a request; type null = GET. */
    protected static Object[] http(String url, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A non-null type turns the request into a POST with that Content-Type and writes body; a
        // null type sends a plain GET and ignores body.
        if (type != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        int code = c.getResponseCode();
        // For status 400 and above the body is read from getErrorStream, since getInputStream
        // throws on error statuses. A null stream gives an empty body string.
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        // Index 0 holds the status code as an Integer and index 1 the body decoded as UTF-8.
        return new Object[]{code, in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8)};
    }

    protected static Object[] postJson(String url, Object body) throws Exception {
        // Serialises body with fastjson and posts it as application/json, returning the same code
        // and body pair as http.
        return http(url, "application/json", JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }
}
