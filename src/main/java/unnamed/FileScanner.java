/*
 * Recursively collects files under a root directory in parallel on one shared pool of six threads.
 * scan lowercases and trims the include and exclude strings into sets, then submits a ScanTask for
 * the root. Each task lists its directory, submits a new task for every non-excluded subdirectory,
 * and adds entries passing the suffix filter to one shared list. A shared counter of unfinished
 * tasks rises before every submission and falls as each task finishes. A task that reads zero
 * after its decrement hands the list to the callback.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class FileScanner {
    /**
     * Shared by every scan and by every nested task, so concurrent scans compete for the same six
     * threads.
     */
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(6);

    public interface ScanCallback {
        void onScanComplete(List<File> results);
    }

    public static class ScanTask implements Runnable {
        public Set<String> excludes;
        public Set<String> includes;
        public File root;
        public List<File> results;
        public AtomicInteger pending;
        public ScanCallback callback;

        public ScanTask(File root, Set<String> excludes, Set<String> includes, List<File> results, AtomicInteger pending, ScanCallback callback) {
            this.excludes = excludes;
            this.includes = includes;
            this.root = root;
            this.results = results;
            this.pending = pending;
            this.callback = callback;
        }

        public final boolean isExcluded(File file) {
            for (String exclude : this.excludes) {
                // Excludes are lowercase prefixes of the absolute path, so an exclude of
                // /sdcard/android also skips /sdcard/android_data.
                if (file.getAbsolutePath().toLowerCase().trim().startsWith(exclude)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void run() {
            File[] files = this.root.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!isExcluded(file)) {
                        if (file.isDirectory()) {
                            // Counting the child before it is submitted keeps the counter above
                            // zero while that child is still queued; the parent's own count is
                            // only released after its loop.
                            this.pending.incrementAndGet();
                            EXECUTOR.submit(new ScanTask(file, this.excludes, this.includes, this.results, this.pending, this.callback));
                        }

                        // Directories reach this filter too, so a directory passing it is both
                        // scanned and added to results.
                        String lpath = file.toString().toLowerCase().trim();

                        // check types
                        boolean willAdd = true;
                        // A null set or one containing "*" accepts every entry. An empty set
                        // accepts none, and scan always passes a set. Otherwise a lowercase suffix
                        // must match, so "mp4" accepts both a.mp4 and a file named xmp4.
                        if (this.includes != null && !this.includes.contains("*")) {
                            willAdd = false;
                            for (String s : this.includes) {
                                if (lpath.endsWith(s)) {
                                    willAdd = true;
                                    break;
                                }
                            }
                        }

                        if (willAdd) {
                            // Every task shares one plain ArrayList, so each add is synchronized
                            // on it.
                            synchronized (results) {
                                results.add(file);
                            }
                        }
                    }
                }
            }
            // Each run decrements exactly once, matching the one increment made before its
            // submission.
            this.pending.decrementAndGet();

            // The callback runs on a pool thread, not on the thread that called scan.
            if (this.pending.get() == 0 && this.callback != null) {
                this.callback.onScanComplete(this.results);
            }
        }
    }

    public static void scan(File root,
                            String[] excludes,
                            String[] includes,
                            ScanCallback callback) {
        // Counts unfinished tasks across the whole tree; created per scan, so separate scans do
        // not share it.
        final AtomicInteger pending = new AtomicInteger(0);

        // includes
        Set<String> includeSet = new HashSet<>();
        if (includes != null) {
            for (String include : includes) {
                includeSet.add(include.toLowerCase().trim());
            }
        }

        // excludes
        Set<String> excludeSet = new HashSet<>();
        if (excludes != null) {
            for (String exclude : excludes) {
                excludeSet.add(exclude.toLowerCase().trim());
            }
        }

        // The root task is counted before submission, like every child task.
        pending.incrementAndGet();
        final List<File> results = new ArrayList<>();
        ScanTask task = new ScanTask(root, excludeSet, includeSet, results, pending, callback);
        EXECUTOR.submit(task);
    }
}
