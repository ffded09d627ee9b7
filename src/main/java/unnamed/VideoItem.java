/*
 * The two constructors fill disjoint parts: the request constructor leaves the clip fields at
 * their defaults, and the stream constructor sets only width and height and leaves url null.
 * toJson serializes only the request part, so type and all clip fields are lost in that form.
 * Equality and hash rest on url alone, so collections treat two found videos with the same URL as
 * one, while clip items, whose url is null, equal only themselves.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * A video used by two screens. The online detect screen fills the request part (url, method,
 * headers, cookie, user agent) and passes it on as JSON (read back by ExportItem). The video mix
 * screen fills the clip part: the file, its place and size on the output canvas (x, y, width,
 * height), the start time and volume; type 0 is a clip row.
 */
public class VideoItem implements BaseListAdapter2.ListItem {
    /**
     * The only field equals and hashCode compare.
     */
    public String url = null;
    public String method = null;
    /**
     * The map is stored as passed, so later changes by the caller show up here and in toJson.
     */
    public Map<String, String> headers = null;
    public String cookie = null;
    public String userAgent = null;
    /**
     * VideoSniffer sets this for rtmp/rtsp streams and m3u8 playlists.
     */
    public boolean live = false;
    /**
     * Stays false unless setExtractAudio is called after construction; toJson includes it.
     */
    public boolean extractAudio = false;

    /**
     * Returned by getItemType for the list adapter; 0 is a clip row.
     */
    public int type = 0;
    public String path = null;
    public double duration = 0;
    public double startTime = 0;
    /**
     * Defaults keep a new clip at full volume and enabled.
     */
    public double volume = 1.0;
    public boolean enabled = true;
    /**
     * Placement on the output canvas; both start at 0 and width and height come from the stream
     * until the screen changes them.
     */
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;

    /**
     * userAgent stays null until setUserAgent is called, and toJson then writes a null value for
     * it.
     */
    public VideoItem(String url, String method, Map<String, String> headers, String cookie, boolean live) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.cookie = cookie;
        this.live = live;
    }

    /**
     * A clip shown at the stream's own size until the screen lays it out.
     */
    public VideoItem(MediaInfo.VideoStream stream) {
        this.width = stream.getWidth();
        this.height = stream.getHeight();
    }

    /**
     * Writes a fresh object each call with the seven request keys; a null headers map becomes a
     * null value, not an empty object.
     */
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        jo.put("url", url);
        jo.put("method", method);
        jo.put("headers", headers);
        jo.put("cookie", cookie);
        jo.put("userAgent", userAgent);
        jo.put("live", live);
        jo.put("extractAudio", extractAudio);
        return jo;
    }

    /**
     * Two found videos are the same when their URLs are.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VideoItem)) {
            return false;
        }
        VideoItem that = (VideoItem) o;
        return url != null ? url.equals(that.url) : this == that;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal URLs give equal hashes, and a null url falls back to the identity
        // hash.
        return url != null ? url.hashCode() : System.identityHashCode(this);
    }

    @Override
    public int getItemType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setExtractAudio(boolean extractAudio) {
        this.extractAudio = extractAudio;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getStartTime() {
        return startTime;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
