/*
 * Issues HTTP requests through HttpURLConnection in two styles. The static send, post and download
 * calls queue work on the shared EXECUTOR, build the connection with open, write with write and
 * read with readText or a stream loop. Every callback they make goes to the main thread through
 * runOnMain. newCall instead returns an HttpCall that runs a Plan on whichever thread calls
 * execute, or on EXECUTOR through enqueue.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP on java.net.HttpURLConnection. The static calls run on a worker thread and deliver their
 * callbacks on the main thread, since the callers touch views there. HttpClients.getClient()
 * instances run a Plan synchronously on the caller's thread.
 */
public class HttpClient {

    /**
     * A cached pool adds a thread for each concurrent request and reuses idle ones; daemon threads
     * let the process exit with requests still pending.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "http");
        thread.setDaemon(true);
        return thread;
    });

    public static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * post and postJson both forward unchanged to send, so they behave identically.
     */
    public static <T> void post(String url, Map<String, String> headers, Map<String, ?> body, JsonCallback<T> callback) {
        send(url, headers, body, callback);
    }

    public static <T> void postJson(String url, Map<String, String> headers, Map<String, ?> body, JsonCallback<T> callback) {
        send(url, headers, body, callback);
    }

    /**
     * Posts body as JSON. An answer that parses as a JSON object goes to onSuccess whatever its
     * "status"; anything else to onFailure (HTTP status, or -1 without an answer).
     */
    @SuppressWarnings("unchecked")
    public static <T> void send(String url, Map<String, String> headers, Map<String, ?> body, JsonCallback<T> callback) {
        EXECUTOR.execute(() -> {
            // Stays -1 when the request fails before a response code is read, and onFailure then
            // receives -1.
            int code = -1;
            String msg;
            try {
                HttpURLConnection conn = open(url, "POST", headers);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                write(conn, JSON.toJSONString(body));
                code = conn.getResponseCode();
                String text = readText(conn);
                // Integer division tests for any 2xx code: 204 / 100 is 2, while 302 / 100 is 3.
                if (code / 100 == 2) {
                    JSONObject json = JSON.parseObject(text);
                    // A null parse result falls through to onFailure with the 2xx code and the
                    // message empty response.
                    if (json != null) {
                        // Without a callback the request is still sent and its answer dropped.
                        if (callback != null) {
                            runOnMain(() -> callback.onSuccess((T) json));
                        }
                        return;
                    }
                    msg = "empty response";
                } else {
                    msg = "HTTP " + code;
                }
            } catch (Exception e) {
                msg = String.valueOf(e.getMessage());
            }
            if (callback != null) {
                int failCode = code;
                String failMsg = msg;
                runOnMain(() -> callback.onFailure(failCode, failMsg, null));
            }
        });
    }

    /**
     * Posts params form-encoded; the answer's text goes to the callback.
     */
    @SuppressWarnings("unchecked")
    public static <T> void post(String url, Map<String, String> params, HttpCallback<T> callback) {
        EXECUTOR.execute(() -> {
            int code = -1;
            String text = null;
            String msg;
            try {
                // Builds the form body: a = x y and b = null encode to a=x+y&b=null, since
                // URLEncoder writes a space as plus and String.valueOf turns null into the text
                // null; a null params map throws and ends in onFailure with -1.
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
                HttpURLConnection conn = open(url, "POST", null);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                write(conn, form.toString());
                code = conn.getResponseCode();
                text = readText(conn);
                // Read after the body; an exception before this point leaves msg as the
                // exception's message and text null.
                msg = conn.getResponseMessage();
            } catch (Exception e) {
                msg = String.valueOf(e.getMessage());
            }
            if (callback == null) return;
            int status = code;
            String body = text;
            String message = msg;
            // Answers outside 2xx still pass their error body text, so the caller can read what
            // the server said; failures without an answer pass -1 and null.
            if (status / 100 == 2) {
                runOnMain(() -> callback.onSuccess((T) body));
            } else {
                runOnMain(() -> callback.onFailure(status, message, (T) body));
            }
        });
    }

    public static <T> void download(String url, File file, boolean overwrite, boolean resume, DownloadListener<T> listener) {
        download(url, null, file, overwrite, resume, listener);
    }

    /**
     * Downloads url into file. Without overwrite an existing non-empty file is the result at once;
     * with resume a partial file left by an earlier try is continued with a Range request.
     */
    @SuppressWarnings("unchecked")
    public static <T> void download(String url, Map<String, String> headers, File file, boolean overwrite, boolean resume, DownloadListener<T> listener) {
        // The target File itself is the result handed to every listener call, cast to T; listener
        // must not be null, since it is called without a check.
        T result = (T) file;
        EXECUTOR.execute(() -> {
            // This shortcut calls onSuccess without onStart or onProgress.
            if (!overwrite && file.exists() && file.length() > 0) {
                runOnMain(() -> listener.onSuccess(result));
                return;
            }
            // Bytes go to a .part sibling, so file is created only by the rename after a complete
            // transfer.
            File part = new File(file.getAbsolutePath() + ".part");
            int code = -1;
            String msg;
            try {
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                if (!resume) {
                    // Without resume a leftover part file is dropped, so the transfer starts from
                    // byte 0.
                    part.delete();
                }
                HttpURLConnection conn = open(url, "GET", headers);
                long done = part.exists() ? part.length() : 0;
                // An open-ended Range asks for the rest: 1000 bytes on disk send bytes=1000-.
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                code = conn.getResponseCode();
                if (code / 100 == 2) {
                    // Appending needs a 206 answer; a 200 means the server sent the whole file, so
                    // the part file is rewritten from the start.
                    boolean append = done > 0 && code == 206;
                    long loaded = append ? done : 0;
                    long length = conn.getContentLengthLong();
                    // The total counts the bytes already on disk: 1000 kept plus a 206 of length
                    // 4000 gives 5000, and an unknown length gives -1.
                    long total = length < 0 ? -1 : loaded + length;
                    runOnMain(() -> listener.onStart(total));
                    long last = 0;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part, append)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            loaded += n;
                            long now = System.currentTimeMillis();
                            // Progress reaches the main thread at most every 200 ms; last starts
                            // at 0, so the first chunk always reports.
                            if (now - last > 200) {
                                last = now;
                                long progress = loaded;
                                runOnMain(() -> listener.onProgress(progress, total));
                            }
                        }
                    }
                    long size = loaded;
                    // File.renameTo does not replace an existing target on every platform, so the
                    // old file is deleted first.
                    file.delete();
                    if (part.renameTo(file)) {
                        runOnMain(() -> {
                            // A final progress call reports completion, with the total replaced by
                            // the byte count when the length was unknown.
                            listener.onProgress(size, total < 0 ? size : total);
                            listener.onSuccess(result);
                        });
                        return;
                    }
                    // When the rename fails the part file stays, so a later call with resume
                    // continues from it.
                    msg = "cannot write " + file;
                } else {
                    msg = "HTTP " + code;
                }
            } catch (Exception e) {
                msg = String.valueOf(e.getMessage());
            }
            int failCode = code;
            String failMsg = msg;
            runOnMain(() -> listener.onError(failCode, failMsg, result));
        });
    }

    /**
     * Runs plan on the caller's thread when the call is executed.
     */
    public HttpCall newCall(Plan plan) {
        // The call keeps its connection so cancel, coming from another thread, can disconnect it;
        // both fields are volatile for that access across threads.
        return new HttpCall() {
            private volatile boolean canceled;
            private volatile HttpURLConnection connection;

            @Override
            public DataSource execute() {
                try {
                    connection = open(plan.url, plan.method, plan.headers);
                    int code = connection.getResponseCode();
                    // Codes below 400 give the body stream and others the error stream, which can
                    // be null; enqueue closes the returned DataSource at once.
                    InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    return new DataSource(code, body);
                } catch (IOException e) {
                    // IOException is rethrown unchecked, so callers of execute must catch
                    // RuntimeException.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void enqueue(Callback body) {
                // Runs execute on the pool and discards the body; onDone or onError(-1) runs on
                // that worker thread, not on the main thread.
                EXECUTOR.execute(() -> {
                    try {
                        execute().close();
                        body.onDone();
                    } catch (Exception e) {
                        body.onError(-1);
                    }
                });
            }

            @Override
            public void cancel() {
                // Only a call that is already connecting or reading is interrupted, by disconnect;
                // execute does not read the flag.
                canceled = true;
                if (connection != null) {
                    connection.disconnect();
                }
            }

            @Override
            public boolean isCanceled() {
                return canceled;
            }
        };
    }

    public static HttpURLConnection open(String url, String method, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        // HttpURLConnection follows redirects only within the same protocol, not between http and
        // https.
        conn.setInstanceFollowRedirects(true);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
        }
        return conn;
    }

    public static void write(HttpURLConnection conn, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // Fixed-length mode sends Content-Length and streams without buffering; it must be set
        // before getOutputStream, and write must run before the response is read.
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(data.length);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(data);
        }
    }

    public static String readText(HttpURLConnection conn) throws IOException {
        // Error codes are read from the error stream, and a null error stream gives empty text;
        // the body is decoded as UTF-8 whatever charset the server names.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        if (in == null) return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
