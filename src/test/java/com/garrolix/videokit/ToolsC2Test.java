/*
 * Robolectric tests drive the media-detect screen, the extract-and-save screen, the photo album
 * limit and the subtitle screen. They run against a local API server and a local HTTP media
 * server. Before each test a two-second clip is made and cut by ffmpeg into an HLS playlist. The
 * clip, the playlist and a page naming both plus an image are served from a temporary folder. The
 * media server keeps each request's headers by path, so tests can check what the app sent. After
 * each test the opened screens are closed, then both servers stop.
 */
package com.garrolix.videokit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garrolix.videokit.activity.VKMainActivity;
import com.garrolix.videokit.activity.VKOnlineDetectActivity;
import com.garrolix.videokit.activity.VKRecordActivity;
import com.garrolix.videokit.activity.VKSubtitleActivity;
import com.garrolix.videokit.activity.VKVideoAlbumActivity;
import com.garrolix.videokit.activity.VKVideoExtractActivity;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ApiServer;
import unnamed.ExportItem;
import unnamed.StorageHelper;
import unnamed.VideoItem;

/** Video tools C: detect media in a page and download/record it; the rules the tools rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ToolsC2Test {

    /**
     * Gives each test a fresh folder, removed afterwards, that holds the served site and the
     * photos and videos the tests make.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Passed to TestSupport to log in as a VIP or to register a free user.
     */
    private ApiServer server;
    /**
     * Serves the files under the site folder on loopback, on a port chosen when it starts.
     */
    private HttpServer media;
    /** The headers of each request the media server answered, by path. */
    private final Map<String, Headers> requests = new ConcurrentHashMap<>();
    private String base;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        File root = tmp.newFolder("site");
        TestSupport.makeVideo(root, "clip.mp4", 2, 160, 120);
        File hls = new File(root, "live");
        hls.mkdirs();
        // Codecs are copied into segments of about one second, and a list size of 0 keeps every
        // segment in the playlist, so the whole two seconds can be recorded. ffmpeg must be on the
        // PATH and exit with 0, or setup fails.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", new File(root, "clip.mp4").getAbsolutePath(), "-c", "copy",
                "-f", "hls", "-hls_time", "1", "-hls_list_size", "0", new File(hls, "index.m3u8").getAbsolutePath()).start();
        assertEquals(0, p.waitFor());
        // The clip is named in a video src, the playlist only inside a script string, and the logo
        // does not exist, so it gets a 404.
        Files.writeString(new File(root, "page.html").toPath(), "<html><body><video src=\"/clip.mp4\"></video>"
                + "<script>var live = '/live/index.m3u8';</script><img src=\"/logo.png\"></body></html>");
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        media.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Headers are stored before the file lookup, so requests that get a 404 are recorded
            // too. A later request to the same path replaces the earlier entry.
            requests.put(path, exchange.getRequestHeaders());
            // The request path is joined onto the site folder, so "/clip.mp4" maps to
            // site/clip.mp4.
            File f = new File(root, path);
            byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            // A missing file gets 404 with length -1, meaning no body, and the write below then
            // writes an empty array. A file gets 200 with its exact byte count.
            exchange.sendResponseHeaders(f.isFile() ? 200 : 404, f.isFile() ? body.length : -1);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        media.start();
        base = "http://127.0.0.1:" + media.getAddress().getPort();
    }

    @After
    public void stop() {
        TestSupport.closeOpened();
        media.stop(0);
        server.stop();
    }

    /**
     * Builds the smallest request a WebViewClient sees for a subresource: a GET, not the main
     * frame, not a redirect, no gesture, carrying the given headers.
     */
    private static WebResourceRequest request(String url, Map<String, String> headers) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return headers; }
        };
    }

    @Test
    public void detectsTheMediaAPageLoads() throws Exception {
        // Feature 14 opens the detect screen; the same number is later passed to
        // TestSupport.exported to find this tool's outputs.
        VKMainActivity main = TestSupport.closedAfterTest(Robolectric.buildActivity(VKMainActivity.class, TestSupport.startAsVip(server))).setup().get();
        main.onFeatureClicked(14);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VKOnlineDetectActivity.class.getName(), next.getComponent().getClassName());
        VKOnlineDetectActivity detect = TestSupport.closedAfterTest(Robolectric.buildActivity(VKOnlineDetectActivity.class, next)).setup().visible().get();
        detect.detectButton.performClick();
        ToolsCTest.confirm();
        // Clicking detect with an empty address only shows a toast.
        assertTrue(TestSupport.waitFor(() -> "Enter a web address first".equals(ShadowToast.getTextOfLatestToast())));
        String page = base + "/page.html";
        detect.urlInput.setText(page);
        detect.detectButton.performClick();
        ToolsCTest.confirm();
        // Right after detect is clicked the list is still empty, so extract reports that nothing
        // was found.
        assertEquals(0, detect.videoItems.size());
        detect.extractButton.performClick();
        assertTrue(TestSupport.waitFor(() -> "No media was found on the page".equals(ShadowToast.getTextOfLatestToast())));

        // the WebView's part: fetch the page, then each resource it names goes through the screen's client
        CookieManager.getInstance().setCookie(base, "sid=42");
        WebViewClient client = shadowOf(detect.webView).getWebViewClient();
        // The page is fetched directly and each resource it names is replayed through the screen's
        // client, in place of the WebView loading it.
        String html = new String(new java.net.URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Group 1 takes a single-quoted path from the script and group 2 a src attribute. On this
        // page the matches come in page order: "/clip.mp4" (group 2), "/live/index.m3u8" (group
        // 1), "/logo.png" (group 2).
        Matcher m = Pattern.compile("'(/[^']+)'|src=\"(/[^\"]+)\"").matcher(html);
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", page);
        headers.put("X-Requested-With", "test");
        while (m.find()) {
            String path = m.group(1) != null ? m.group(1) : m.group(2);
            // Null lets the WebView load the resource itself; the client must still note any media
            // it sees while returning null.
            assertNull(client.shouldInterceptRequest(detect.webView, request(base + path, headers)));
        }
        TestSupport.idle(100);
        // The clip and the playlist become items; the logo does not.
        assertEquals(2, detect.videoItems.size());
        assertTrue(detect.infoText.getText().toString().contains("2"));

        detect.extractAudioCheckBox.setChecked(true);
        detect.extractButton.performClick();
        Intent extract = shadowOf(detect).getNextStartedActivity();
        assertEquals(VKVideoExtractActivity.class.getName(), extract.getComponent().getClassName());
        // The "KEIJ" extra holds a JSON array in the order the requests arrived: the clip first,
        // then the playlist.
        JSONArray items = JSON.parseArray(extract.getStringExtra("KEIJ"));
        assertEquals(base + "/clip.mp4", items.getJSONObject(0).getString("url"));
        assertFalse(items.getJSONObject(0).getBooleanValue("live"));
        // The cookie set for the base URL above is read back into the item, and the Referer comes
        // from the request headers.
        assertEquals("sid=42", items.getJSONObject(0).getString("cookie"));
        assertEquals(page, items.getJSONObject(0).getJSONObject("headers").getString("Referer"));
        assertEquals(base + "/live/index.m3u8", items.getJSONObject(1).getString("url"));
        assertTrue(items.getJSONObject(1).getBooleanValue("live"));

        // with "extract audio" ticked, the file and the recording are saved as their audio alone
        VKVideoExtractActivity saving = TestSupport.closedAfterTest(Robolectric.buildActivity(VKVideoExtractActivity.class, extract)).setup().visible().get();
        // Waits until the adapter shows a row for each item before saving starts.
        assertTrue(TestSupport.waitFor(() -> saving.adapter.getCount() >= 2));
        saving.actionButton.performClick();
        // With audio extraction ticked, each of the two outputs is .m4a, has no video stream and
        // still lasts about 2 s, within 0.2.
        for (File out : TestSupport.exported(14, 2)) {
            assertTrue(out.getName(), out.getName().endsWith(".m4a"));
            assertEquals(0, ToolsCTest.streams(out, "video").size());
            assertEquals(2.0, TestSupport.duration(out), 0.2);
        }
        assertTrue(TestSupport.waitFor(() -> "Done: 2 of 2 saved".equals(saving.actionButton.getText().toString())));
    }

    @Test
    public void downloadsAFileAndRecordsAStream() throws Exception {
        // Logs in as a VIP without opening the main screen; the extract screen is started
        // directly.
        TestSupport.startAsVip(server);
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", base + "/page.html");
        headers.put("X-Requested-With", "test");
        // The fifth argument is the live flag: false for the plain file, true for the playlist,
        // matching the "live" field the detect screen sends.
        VideoItem file = new VideoItem(base + "/clip.mp4", "GET", headers, "sid=42", false);
        VideoItem live = new VideoItem(base + "/live/index.m3u8", "GET", headers, "sid=42", true);
        // Set only on the stream; checked below as the User-Agent the playlist request carried.
        live.setUserAgent("TestAgent/1.0");
        JSONArray items = new JSONArray();
        items.add(file.toJson());
        items.add(live.toJson());
        Intent intent = new Intent(TestSupport.app(), VKVideoExtractActivity.class).putExtra("KEIJ", items.toJSONString());
        VKVideoExtractActivity extract = TestSupport.closedAfterTest(Robolectric.buildActivity(VKVideoExtractActivity.class, intent)).setup().visible().get();
        assertTrue(TestSupport.waitFor(() -> extract.adapter.getCount() >= 2));

        extract.actionButton.performClick();
        List<File> outs = TestSupport.exported(14, 2);
        // The download is identified by having the same byte length as the source; the MD5 check
        // then confirms identical content.
        File downloaded = outs.stream().filter(f -> f.length() == new File(tmp.getRoot(), "site/clip.mp4").length()).findFirst().orElse(null);
        assertTrue("the plain file arrives whole", downloaded != null);
        assertEquals(ToolsCTest.md5(new File(tmp.getRoot(), "site/clip.mp4")), ToolsCTest.md5(downloaded));
        ExportItem fileRow = extract.adapter.getItems().stream().filter(i -> (base + "/clip.mp4").equals(i.getUrl())).findFirst().get();
        assertEquals("its row counts every byte", downloaded.length(), fileRow.getDownloadedBytes());
        // The plain file is fetched with the item's Referer and X-Requested-With, and its cookie
        // is sent as a Cookie header.
        assertEquals(base + "/page.html", requests.get("/clip.mp4").getFirst("Referer"));
        assertEquals("test", requests.get("/clip.mp4").getFirst("X-Requested-With"));
        assertEquals("sid=42", requests.get("/clip.mp4").getFirst("Cookie"));

        // Of the two outputs, the one that is not the download is the recording.
        File recorded = outs.get(outs.get(0).equals(downloaded) ? 1 : 0);
        assertTrue(recorded.getName(), recorded.getName().endsWith(".mp4"));
        // Audio extraction is off here, so the recording keeps one video stream and about two
        // seconds.
        assertEquals(2.0, TestSupport.duration(recorded), 0.2);
        assertEquals(1, ToolsCTest.streams(recorded, "video").size());
        // Only the playlist request's headers are checked, not those of its segments.
        assertEquals("TestAgent/1.0", requests.get("/live/index.m3u8").getFirst("User-Agent"));
        assertEquals(base + "/page.html", requests.get("/live/index.m3u8").getFirst("Referer"));
        assertEquals("test", requests.get("/live/index.m3u8").getFirst("X-Requested-With"));

        // Once both saves finish, the button is enabled again, and clicking it opens the record
        // screen.
        assertTrue(TestSupport.waitFor(() -> extract.actionButton.isEnabled()));
        extract.actionButton.performClick();
        assertEquals(VKRecordActivity.class.getName(), shadowOf(extract).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void freeUsersPickAtMostFifteenPhotos() throws Exception {
        Intent start = TestSupport.passWelcome();
        // The timestamp makes the address unique, so repeated runs do not collide on the server's
        // accounts.
        TestSupport.registerAndLogin(server, "free" + System.nanoTime() + "@example.org", "secret1");
        VKMainActivity main = TestSupport.closedAfterTest(Robolectric.buildActivity(VKMainActivity.class, start)).setup().get();
        main.onFeatureClicked(23);
        VKVideoAlbumActivity album = TestSupport.closedAfterTest(Robolectric.buildActivity(VKVideoAlbumActivity.class,
                ToolsCTest.nextStarted(main, VKVideoAlbumActivity.class))).setup().visible().get();
        File photo = TestSupport.makeImage(tmp.getRoot(), "p.png", 160, 120);
        // The first pick, with ten photos, returns 15; the second returns 5, that is 15 minus the
        // ten already held.
        assertEquals(15, TestSupport.answerPicker(album, copies(photo, 0, 10)));
        assertTrue(TestSupport.waitFor(() -> album.items.size() == 10));
        shadowOf(album).clickMenuItem(unnamed.ViewIds.pick);
        assertEquals(5, TestSupport.answerPicker(album, copies(photo, 10, 5)));
        assertTrue(TestSupport.waitFor(() -> album.items.size() == 15));
        // Drains started intents so the loop below sees only what the third pick starts.
        while (shadowOf(album).getNextStartedActivity() != null) { }
        shadowOf(album).clickMenuItem(unnamed.ViewIds.pick);
        TestSupport.idle(100);
        // At fifteen photos a third pick must start no FileLibrary screen, and the toast must name
        // the limit.
        for (Intent started; (started = shadowOf(album).getNextStartedActivity()) != null; ) {
            assertFalse("no picker past the limit", started.getComponent().getClassName().contains("FileLibrary"));
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("15"));
    }

    /**
     * Copies the file count times as photo<from+i>.png beside it; for example, from 10 and count 5
     * give photo10 to photo14. The names differ between picks because Files.copy fails when the
     * target exists.
     */
    private static File[] copies(File file, int from, int count) throws Exception {
        File[] files = new File[count];
        for (int i = 0; i < count; i++) {
            files[i] = new File(file.getParentFile(), "photo" + (from + i) + ".png");
            Files.copy(file.toPath(), files[i].toPath());
        }
        return files;
    }

    @Test
    public void subtitleScriptKeptOnReturnAndDroppedForANewScreen() throws Exception {
        VKMainActivity main = TestSupport.closedAfterTest(Robolectric.buildActivity(VKMainActivity.class, TestSupport.startAsVip(server))).setup().get();
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 2, 160, 120);
        // Feature 24, answered with the video in the picker, starts the subtitle screen.
        main.onFeatureClicked(24);
        TestSupport.answerPicker(main, in);
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<VKSubtitleActivity> first = TestSupport.closedAfterTest(Robolectric.buildActivity(VKSubtitleActivity.class, open)).setup().visible();
        VKSubtitleActivity tool = first.get();
        assertTrue(TestSupport.waitFor(() -> tool.mediaInfo != null && tool.assScript != null));
        File cache = StorageHelper.getAssCacheDir(tool);
        // Adding a subtitle writes the script to the cache file.
        shadowOf(tool).clickMenuItem(unnamed.ViewIds.addSubtitleAction);
        assertTrue(TestSupport.waitFor(() -> cache.exists()));

        // away to another screen and back: the script and its cache stay
        first.pause().stop();
        TestSupport.idle(200);
        first.restart().start().resume();
        TestSupport.idle(200);
        assertEquals(1, tool.eventItems.size());
        assertTrue(Files.readString(cache.toPath()).contains("Dialogue:"));

        // a new subtitle screen starts from an empty script
        first.pause().stop().destroy();
        VKSubtitleActivity again = TestSupport.closedAfterTest(Robolectric.buildActivity(VKSubtitleActivity.class, open)).setup().visible().get();
        assertTrue(TestSupport.waitFor(() -> again.mediaInfo != null && again.assScript != null));
        assertFalse(cache.exists());
        assertEquals(0, again.eventItems.size());
    }
}
