/*
 * Holds one request found on a page with the data needed to replay it (URL, method, headers,
 * cookie, body and user agent), the live and audio-only flags, and its download progress. The JSON
 * constructor fills the request fields, while status, downloadedBytes and progress change during
 * the download. The checked state and the status share one field.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * One entry of the extract screen: a media request found by VideoSniffer (read from the JSON that
 * VideoItem.toJson writes) and its download state. View type 0 is an entry, 1 an ad row.
 * Status: 0 not selected, 1 selected and waiting, 2 running, 3 done, 4 failed, 5 stop requested.
 */
public class ExportItem implements BaseListAdapter2.ListItem {
    public int viewType = 0;
    /**
     * isChecked, setChecked, getStatus and getState all read or write this field.
     */
    public int status = 0;
    public String url = null;
    public String method = null;
    public Map<String, String> headers = null;
    public String cookie = null;
    public String body = null;
    public String userAgent = null;
    public boolean live = false;
    public boolean extractAudio = false;
    public long downloadedBytes = 0;
    public double progress = 0;

    public ExportItem() {
    }

    public ExportItem(JSONObject jo) {
        // fastjson's getString gives null for a missing key and getBooleanValue gives false, so a
        // partial object still builds an entry.
        url = jo.getString("url");
        method = jo.getString("method");
        JSONObject h = jo.getJSONObject("headers");
        if (h != null) {
            // Headers become a plain Map, and an absent headers object leaves the field null.
            headers = h.toJavaObject(Map.class);
        }
        cookie = jo.getString("cookie");
        body = jo.getString("body");
        userAgent = jo.getString("userAgent");
        live = jo.getBooleanValue("live");
        extractAudio = jo.getBooleanValue("extractAudio");
    }

    @Override
    public int getItemType() {
        return viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getType() {
        return viewType;
    }

    public boolean isChecked() {
        // Only status 1 counts as checked, so an entry that is running or done reads as unchecked.
        return status == 1;
    }

    /**
     * Selecting puts the entry in the waiting state that VideoDownloadTask picks up.
     */
    public void setChecked(boolean checked) {
        // Unchecking sets status 0 from any state, including running or done.
        status = checked ? 1 : 0;
    }

    public int getStatus() {
        return status;
    }

    public int getState() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getCookie() {
        return cookie;
    }

    public String getBody() {
        return body;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isExtractAudio() {
        return extractAudio;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public double getProgress() {
        return progress;
    }

    /**
     * For a live recording this is the recorded time in seconds.
     */
    public void setProgress(double progress) {
        this.progress = progress;
    }
}
