/*
 * Classifies each request by its trimmed, lowercased URL: an rtmp or rtsp prefix marks a stream,
 * otherwise the extension of the last path segment, after the query and fragment are cut off,
 * decides. A URL that passes is added to seenUrls under this object's lock, because requests
 * arrive on several threads, and the callback is made only for the first sighting, outside the
 * lock, on the thread that sent the request.
 */
package unnamed;

import com.garrolix.videokit.VKApp;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Receives every request a page makes (from the WebView, on its threads) and reports each new one
 * whose URL names a video or audio file, or a stream (m3u8 playlist, rtmp, rtsp), as a VideoItem.
 * Streams are marked live, so the extract screen records them with ffmpeg instead of downloading.
 * HLS segments (.ts) are not reported: the playlist that lists them is.
 */
public class VideoSniffer implements EventSender {
    public VKApp app;
    public SnifferCallback callback;
    public Set<String> seenUrls = new HashSet<>();

    public VideoSniffer(VKApp app, SnifferCallback callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public void send(String url, String method, Map headers, String cookie) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // The lowercased copy is used only for the checks; the original url goes into seenUrls and
        // the VideoItem.
        String lower = url.trim().toLowerCase();
        boolean stream = lower.startsWith("rtmp") || lower.startsWith("rtsp");
        String path = lower;
        int pos = path.indexOf('?');
        if (pos >= 0) {
            path = path.substring(0, pos);
        }
        pos = path.indexOf('#');
        if (pos >= 0) {
            path = path.substring(0, pos);
        }
        String ext = null;
        pos = path.lastIndexOf('.');
        if (pos >= 0 && pos > path.lastIndexOf('/')) {
            ext = path.substring(pos);
        }
        boolean playlist = ".m3u8".equals(ext);
        // The extension keeps its leading dot, so it is compared in forms like ".mp4"; ".ts" is
        // excluded even when listed as a video extension.
        boolean media = ext != null && !".ts".equals(ext)
                && (FileUtils.VIDEO_EXTENSIONS.contains(ext) || FileUtils.AUDIO_EXTENSIONS.contains(ext));
        if (!stream && !playlist && !media) {
            return;
        }
        synchronized (this) {
            // Duplicates are judged by the untrimmed original text, so URLs that differ only in
            // case or surrounding spaces are reported separately.
            if (!seenUrls.add(url)) {
                return;
            }
        }
        // Streams and playlists are both passed as live; the raw headers map is cast unchecked to
        // String keys and values.
        callback.onVideoFound(new VideoItem(url, method, (Map<String, String>) headers, cookie, stream || playlist));
    }
}
