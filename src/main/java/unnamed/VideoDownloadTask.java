/*
 * Downloads or records the items of an export list one at a time on a background thread, and saves
 * each result as an exported file with a saved record. startDownloads picks each pending item and
 * hands it to processTask. processTask chooses a cache path and fills it through downloadFile
 * (HTTP) or recordLiveStream (an FFmpeg script). It may turn that file into audio with
 * extractAudio, then copies it into export storage. Progress and status changes go to the Callback
 * through onEvent; setting an item's status to 5 makes the copy loop and the recording stop.
 */
package unnamed;

import com.garrolix.media.listeners.OnProcessingListener;
import com.garrolix.videokit.activity.BaseAppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * 视频下载
 */
public class VideoDownloadTask extends BasePresenter implements DownloadPresenter {
    public static final Logger LOGGER = Logger.getLogger(VideoDownloadTask.class);

    /**
     * Receives onDone before a batch, onEvent for each progress or status change, and onError with
     * the count of items that succeeded.
     */
    public Callback downloadManager;

    public VideoDownloadTask(BaseApplication baseApplication, Callback downloadManager) {
        super(baseApplication, downloadManager);
        this.downloadManager = downloadManager;
    }

    @Override
    public void startDownloads(final List tasks) {
        // Called on the caller's thread, before any background work begins.
        downloadManager.onDone();

        ThreadUtils.runInBackground(() -> {
            int doneTaskCount = 0;
            // Rescans the list from the start on each pass and takes the first item with type 0
            // and status 1. processTask sets the status to 2 at once, so no item is picked twice
            // and the loop ends when none match.
            while (true) {
                ExportItem task = null;
                for (int i = 0; i < tasks.size(); i++) {
                    ExportItem candidate = (ExportItem) tasks.get(i);
                    if (candidate.getType() != 0 || candidate.getStatus() != 1) continue;
                    task = candidate;
                    break;
                }
                if (task == null) break;

                if (processTask(task)) {
                    doneTaskCount++;
                }
            }

            // The count only includes items for which processTask returned true.
            downloadManager.onError(doneTaskCount);
        });
    }

    public final boolean downloadFile(ExportItem task, File file) {
        // An empty URL fails at once, with no request sent.
        if (StringUtils.isEmpty(task.getUrl())) return false;

        HttpCall call = null;

        boolean isSuccessed = true;

        String m = "GET";
        if (StringUtils.isNotEmpty(task.getMethod())) {
            m = task.getMethod();
        }

        HttpClient client = HttpClients.getClient();
        Plan.Builder b = new Plan.Builder();
        b.url(task.getUrl());
        b.method(m, null);
        if (task.getHeaders() != null) {
            b.headers(HeadersFactory.fromMap(task.getHeaders()));
        }
        if (StringUtils.isNotEmpty(task.getCookie())) {
            b.header("cookie", task.getCookie());
        }
        call = client.newCall(b.build());

        OutputStream fos = null;
        DataSource response = null;
        InputStream inputStream = null;

        // The body is copied in chunks of at most 8192 bytes.
        byte[] buffer = new byte[8192];
        int bytesRead;
        try {
            response = call.execute();

            if (response.isSuccessful()) {
                // The old target is removed so that the later rename of the .tmp file does not
                // meet an existing file.
                if (file.exists()) {
                    file.delete();
                }

                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                File tmpFile = new File(file.getAbsolutePath() + ".tmp");

                fos = new FileOutputStream(tmpFile);

                inputStream = response.getBody().byteStream();
                long lastTime = 0;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    // Status is checked before each write, so the chunk just read is dropped. The
                    // loop still flushes and renames, so a partial file becomes the target and the
                    // method returns true.
                    if(task.getStatus() == 5) {
                        break;
                    }

                    fos.write(buffer, 0, bytesRead);
                    task.setDownloadedBytes(task.getDownloadedBytes() + bytesRead);

                    // Progress is sent at most once every 500 ms; because lastTime starts at 0,
                    // the first chunk always reports.
                    if(System.currentTimeMillis() - lastTime > 500) {
                        downloadManager.onEvent(task);
                        lastTime = System.currentTimeMillis();
                    }
                }
                fos.flush();
                tmpFile.renameTo(file);
            } else {
                isSuccessed = false;
            }
        } catch (Exception e) {
            // Any exception, including a read error mid-stream, makes the result false.
            isSuccessed = false;
            e.printStackTrace();
        } finally {
            // Response, stream and file are closed on every path, success or failure.
            IoUtils.closeQuietly(response);
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(fos);
        }

        return isSuccessed;
    }

    /**
     * Takes the last dot-suffix of the URL path, lower-cased and without the query. It keeps the
     * suffix only if it is in the audio set, or in the video set without starting with ".m3u".
     * Otherwise it guesses from substrings of the whole URL.
     */
    public final String getFileExtension(String url){
        String fileExtension = null;
        String str = url.trim().toLowerCase();
        int pos = str.indexOf("?");
        if(pos >= 0){
            str = str.substring(0, pos);
        }
        pos = str.lastIndexOf(".");
        if(pos >= 0){
            fileExtension = str.substring(pos);
            if( (FileUtils.VIDEO_EXTENSIONS.contains(fileExtension) && !fileExtension.startsWith(".m3u")) || FileUtils.AUDIO_EXTENSIONS.contains(fileExtension)){

            } else {
                fileExtension = null;
            }
        }

        if(StringUtils.isEmpty(fileExtension)){
            if(str.contains("mp4") || str.contains("m3u8") || str.contains("mpeg4") || str.contains("ts")){
                fileExtension = ".mp4";
            } else {
                fileExtension = ".flv";
            }
        }

        return fileExtension;
    }

    public final boolean processTask(ExportItem task) {
        BaseAppCompatActivity.checkPoint(app, "point_223");
        boolean isSuccessed = false;
        // Setting status 2 before any work is what keeps startDownloads from selecting this item
        // again.
        task.setStatus(2);
        downloadManager.onEvent(task);
        String fileNameKey = app.getString(StringRes.file_name_prefix);
        // Example: a prefix "My Clip" becomes "my_clip".
        fileNameKey = fileNameKey.replace(" ", "_");
        fileNameKey = fileNameKey.toLowerCase().trim();

        String tmpPath = app.getCacheDir() + "/" + fileNameKey + getFileExtension(task.getUrl());

        // 临时文件
        File tmpFile = new File(tmpPath);
        // tmpFile may be replaced by the helper's result, while tmpPath keeps the plain name later
        // used for the exported file.
        tmpFile = StorageHelper.buildUniqueFile(app, tmpFile, null, null);

        if (task.isLive()) {
            isSuccessed = recordLiveStream(task, tmpFile);
        } else {
            isSuccessed = downloadFile(task, tmpFile);
        }

        // Extraction also runs for an item stopped with status 5 if its partial file is valid. The
        // video temp is deleted afterwards, and the result now reflects only the extraction.
        if ((isSuccessed || task.getStatus() == 5) && task.isExtractAudio() && FileUtils.isValidFile(tmpFile)) {
            File videoFile = tmpFile;
            // Only the exported name changes extension: ".../my_clip.mp4" becomes
            // ".../my_clip.m4a".
            tmpPath = tmpPath.substring(0, tmpPath.lastIndexOf(".")) + ".m4a";
            tmpFile = StorageHelper.buildUniqueFile(app, videoFile, null, ".m4a");
            isSuccessed = extractAudio(videoFile, tmpFile);
            videoFile.delete();
        }

        if ((isSuccessed || task.getStatus() == 5) && FileUtils.isValidFile(tmpFile)) {
            // A stopped live recording counts as finished, and the listener is told before the
            // copy.
            if(task.isLive() && task.getStatus() == 5){
                task.setStatus(3);
                downloadManager.onEvent(task);
            }

            // 最终的文件
            File outputFile = new File(tmpPath);
            outputFile = StorageHelper.buildExportFile(app, outputFile.getName(), null, null);
            // If the name is taken, "_1", "_2" and so on are passed as a suffix until a free file
            // is found.
            for (int n = 1; outputFile.exists(); n++) outputFile = StorageHelper.buildExportFile(app, new File(tmpPath).getName(), "_" + n, null);

            isSuccessed = FileUtils.copy(tmpFile, outputFile);
            if (isSuccessed && FileUtils.isValidFile(outputFile)) {
                BaseAppCompatActivity.checkPoint(app, "point_224");
                ExportRecord outputFileRecord = new ExportRecord();
                outputFileRecord.setType(14);
                outputFileRecord.setFile(outputFile);
                outputFileRecord.setCreateTime(System.currentTimeMillis());

                // A stopped non-live item keeps status 5 even though its partial file is exported.
                if(task.getStatus() != 5) {
                    task.setStatus(3);
                }

                saveRecord(outputFileRecord);
            } else {
                // A failed copy leaves no half-written export behind.
                if(FileUtils.isValidFile(outputFile)) {
                    outputFile.delete();
                }
            }
        } else {
            BaseAppCompatActivity.checkPoint(app, "point_225");
            // Reached when the step failed and the item was not stopped, or when the temp file is
            // not valid.
            task.setStatus(4);
        }

        // The cache file is removed on every path once it is valid, since only the exported copy
        // is kept.
        if (FileUtils.isValidFile(tmpFile)) {
            tmpFile.delete();
        }

        // Sends the final status, whatever the outcome.
        downloadManager.onEvent(task);

        return isSuccessed;
    }

    /**
     * Saves the audio of a downloaded or recorded file alone, for an item whose "extract audio" box
     * was ticked.
     */
    public final boolean extractAudio(File videoFile, File audioFile) {
        // Fills the stored template with the input and output paths. The listener ignores progress
        // and never asks to stop, so the result is simply what FfmpegExecutor.execute returns.
        String script = StringUtils.format(StorageHelper.getScript("extract_audio_script_1"),
                videoFile.getAbsolutePath(), audioFile.getAbsolutePath());
        return FfmpegExecutor.execute(ScriptEncoder.encode(script), new OnProcessingListener() {
            @Override
            public void onProcessBegin(String processId) {
            }

            @Override
            public void onProcessUpdated(String processId, double percent) {
            }

            @Override
            public boolean wantToStop(String processId) {
                return false;
            }

            @Override
            public void onProcessEnd(String processId, boolean successed, String result) {
            }
        });
    }

    /**
     * 录制直播流
     */
    public final boolean recordLiveStream(ExportItem task, File outputFile) {
        StringBuilder sbHeaders = new StringBuilder();
        StringBuilder sbCookies = new StringBuilder();
        String method = task.getMethod();
        String body = task.getBody();
        Map<String, String> headers = task.getHeaders();
        // Headers are joined as "key:value\r\n" lines. User-Agent is skipped here because it is
        // passed as its own first template argument.
        if(headers != null && headers.size() > 0){
            for(String key : headers.keySet()){
                if("user-agent".equalsIgnoreCase(key.trim())){
                    continue;
                }
                sbHeaders.append(key);
                sbHeaders.append(":");
                sbHeaders.append(headers.get(key));
                sbHeaders.append("\r\n");
            }
        }
        if(StringUtils.isNotEmpty(task.getCookie())){
            sbCookies.append(task.getCookie());
        }

        // Defaults keep the template arguments non-empty: GET when no method is set, and an empty
        // string when there is no body.
        if(StringUtils.isEmpty(method)){
            method = "GET";
        }
        if(StringUtils.isEmpty(body)){
            body = "";
        }

        // 开始录制直播流
        String url = task.getUrl();
        String script = "";
        // Any URL beginning with "http", including https, uses the template that takes user agent,
        // headers, cookie, body, method, URL and output path, in that order.
        if (url.toLowerCase().trim().startsWith("http")) {
            script = StorageHelper.getConfig("live_recording_script_1");
            script = StringUtils.format(script,
                    task.getUserAgent(),
                    sbHeaders.toString(),
                    sbCookies.toString(),
                    body,
                    method,
                    task.getUrl(),
                    outputFile.getAbsolutePath());
        } else {
            // Other schemes get only the URL and the output path.
            script = StorageHelper.getConfig("live_recording_script_2");
            script = StringUtils.format(script, task.getUrl(), outputFile.getAbsolutePath());
        }

        // 执行脚本
        boolean ret = FfmpegExecutor.execute(ScriptEncoder.encode(script), new OnProcessingListener() {
            @Override
            public void onProcessBegin(String processId) {
            }

            @Override
            public void onProcessUpdated(String processId, double percent) {
                // Unlike downloadFile, every update is forwarded at once, with no time throttle.
                task.setProgress(percent);
                downloadManager.onEvent(task);
            }

            @Override
            public boolean wantToStop(String processId) {
                // Polled during the run: setting status 5 on the item asks the recording to end.
                return task.getStatus() == 5 ? true : false;
            }

            @Override
            public void onProcessEnd(String processId, boolean successed, String result) {
            }
        });

        return ret;
    }
}
