/*
 * Shows pictures in ImageViews off the main thread and keeps decoded bitmaps in a shared memory
 * cache. display first tries the cache, then records in pending which key the view now wants and
 * runs decode on the pool. decode opens the source through open twice, once to read the bounds and
 * once to decode it scaled. The bitmap is posted back to the main thread and applied only if
 * pending still holds that key. init must run first so content, file and resource Uris can be
 * opened. Separately, runAsync and nextRequestId drop queued work that a newer id for the same
 * hash has replaced.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads pictures from a file path, a content or file Uri, or an http(s) URL into an ImageView.
 * Decoding runs on a small pool, scaled down to the requested size, and results are kept in a
 * memory cache. A view that was given another picture meanwhile keeps the newer one.
 */
public abstract class ImageLoader {
    /**
     * Set by init; open needs it for content, file and android.resource Uris, and stays null until
     * init runs.
     */
    public static Context context = null;
    /**
     * Three worker threads share every load, so at most three decodes run at once; they are daemon
     * threads, so they never keep the process alive.
     */
    public static final ExecutorService pool = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "image-loader");
        t.setDaemon(true);
        return t;
    });
    /**
     * Source of the ids handed to runAsync and scheduleLoad.
     */
    public static final AtomicInteger requestIds = new AtomicInteger();
    /** Latest request id per view hash, for the runAsync/scheduleLoad tasks. */
    public static final Map<Long, Integer> latestRequests = new HashMap<>();
    /** What each view should show now; touched on the main thread only. */
    public static final Map<ImageView, String> pending = new WeakHashMap<>();
    /**
     * Capacity is counted in bytes because sizeOf returns each bitmap's byte count; with a 256 MB
     * heap limit the cache holds up to 16 MB, evicting the least recently used entries first.
     */
    public static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * Target size in pixels. It is part of the cache key, and a zero or negative side makes decode
     * skip scaling.
     */
    public static class ImageSize {
        public final int width;
        public final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Keeps the application context rather than the given one, so the static field holds no
     * Activity.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void load(String src, ImageView view) {
        display(src, view, null, true, null);
    }

    public static void load(String src, ImageView view, ImageSize size) {
        display(src, view, size, true, null);
    }

    public static void loadImage(String src, ImageView view) {
        display(src, view, null, true, null);
    }

    public static void loadImage(Context ctx, Object src, ImageView view, ImageSize size) {
        display(src, view, size, true, null);
    }

    public static void loadImage(String src, ImageView view, ImageSize size, boolean useCache, Object listener) {
        display(src, view, size, useCache, listener);
    }

    public static void displayImage(String src, ImageView view) {
        display(src, view, null, true, null);
    }

    public static void displayImageResized(String src, ImageView view, ImageSize size, boolean useCache, Object listener) {
        display(src, view, size, useCache, listener);
    }

    public static void loadThumbnail(String src, ImageView view, ImageSize size) {
        display(src, view, size, true, null);
    }

    /**
     * Must be called on the main thread. A null or empty source clears the view. The listener is
     * not called.
     */
    public static void display(Object src, ImageView view, ImageSize size, boolean useCache, Object listener) {
        // A null view is ignored, and nothing is queued for it.
        if (view == null) {
            return;
        }
        // Any object is accepted as a source through its toString, so a Uri or a File works as
        // well as a String.
        String source = src == null ? "" : src.toString();
        if (source.isEmpty()) {
            // Dropping the pending entry keeps an earlier load still in flight from putting a
            // picture back over the cleared view.
            pending.remove(view);
            view.setImageDrawable(null);
            return;
        }
        // A sized request gets its own key, for example a.jpg at 200 x 100 becomes a.jpg@200x100,
        // so the same picture at different sizes is cached separately.
        String key = size == null ? source : source + "@" + size.width + "x" + size.height;
        // With useCache false, the cache is neither read here nor written after decoding.
        Bitmap cached = useCache ? cache.get(key) : null;
        if (cached != null) {
            // A cache hit also cancels any older load still running for this view, because that
            // load will no longer find its key in pending.
            pending.remove(view);
            view.setImageBitmap(cached);
            return;
        }
        // The latest call for a view overwrites its entry, so only the newest key can win the
        // check on the main thread.
        pending.put(view, key);
        pool.execute(() -> {
            Bitmap bitmap = decode(source, size);
            // A failed decode is not cached, so the next request for the same key tries again.
            if (bitmap != null && useCache) {
                cache.put(key, bitmap);
            }
            // pending and the view are only touched on the main thread, so the result is handed
            // back there.
            mainHandler().post(() -> {
                // If the view was cleared or given another key meanwhile, this bitmap is dropped
                // for the view, though it stays in the cache.
                if (key.equals(pending.get(view))) {
                    pending.remove(view);
                    // A failed decode clears the pending entry but leaves whatever the view
                    // already shows.
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    }
                }
            });
        });
    }

    /**
     * The scheme test is made on a lowercased copy, while the original string is the one opened.
     * Anything without an http, https, content, file or android.resource prefix is treated as a
     * plain file path.
     */
    public static InputStream open(String source) throws IOException {
        String lower = source.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
            // Waits at most 15 seconds to connect and 30 seconds between reads.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            return conn.getInputStream();
        }
        if (lower.startsWith("content:") || lower.startsWith("file:") || lower.startsWith("android.resource:")) {
            return context.getContentResolver().openInputStream(Uri.parse(source));
        }
        return new FileInputStream(source);
    }

    /**
     * Decodes the picture, sampled down so it is not much larger than size; null on failure.
     */
    public static Bitmap decode(String source, ImageSize size) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Without a size, or with a zero or negative side, the picture is decoded at full
            // resolution in one pass.
            if (size != null && size.width > 0 && size.height > 0) {
                options.inJustDecodeBounds = true;
                // The bounds pass reads the stream, so the source is opened again for the real
                // decode.
                try (InputStream in = open(source)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                int sample = 1;
                // Doubles the sample while halving once more still leaves both sides at least the
                // target. For 4000 x 3000 with a target of 1000 x 1000: at 2 the check gives 2000
                // and 1500, so the sample becomes 2; at 4 the height would be 750, so it stops at
                // 2 and decodes 2000 x 1500.
                while (options.outWidth / (sample * 2) >= size.width && options.outHeight / (sample * 2) >= size.height) {
                    sample *= 2;
                }
                // A fresh Options object turns inJustDecodeBounds back off, so the second pass
                // returns pixels.
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
            }
            try (InputStream in = open(source)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The picture's width and height from its header (0 x 0 when it cannot be read).
     */
    public static ImageSize getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // BitmapFactory reports -1 for a side it could not read; Math.max turns that into 0.
        return new ImageSize(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    public static int nextRequestId() {
        // Ids are unique across threads and rise from 1, so a larger id always means a later
        // request.
        return requestIds.incrementAndGet();
    }

    /**
     * Runs the task on the pool unless a newer request for the same view hash came meanwhile.
     */
    public static void runAsync(Runnable task, long hash, int requestId) {
        synchronized (latestRequests) {
            // Records this id as the newest for the hash before queuing, so a task queued earlier
            // can see that it was replaced.
            latestRequests.put(hash, requestId);
        }
        pool.execute(() -> {
            synchronized (latestRequests) {
                Integer latest = latestRequests.get(hash);
                // latest is unboxed here, so the values are compared. For example, ids 5 and 6
                // queued for the same hash: when task 5 runs, the latest is 6, so it returns
                // without running. A hash with no entry still runs.
                if (latest != null && latest != requestId) {
                    return;
                }
            }
            task.run();
        });
    }

    public static void scheduleLoad(Runnable task, long hash, int requestId) {
        // Same as runAsync.
        runAsync(task, hash, requestId);
    }

    /**
     * Runs the task on the main thread.
     */
    public static void runDelayed(Runnable task, long hash, int requestId) {
        // Posts at once with no delay; hash and requestId are not used.
        mainHandler().post(task);
    }

    public static void schedule(Runnable task, long hash, int requestId) {
        runDelayed(task, hash, requestId);
    }

    public static Handler mainHandler() {
        // A new Handler is made on each call, but all of them post to the main looper's single
        // queue, so posts run in the order they are made.
        return new Handler(Looper.getMainLooper());
    }
}
