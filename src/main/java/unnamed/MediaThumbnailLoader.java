/*
 * Finds media files under a directory and fills in each file's thumbnail and metadata. loadFiles
 * walks the tree with collectFiles inside a task given to TaskExecutor, then hands the list to the
 * FileListListener. loadMediaInfo handles one FileItem on the caller's thread: it reuses a cached
 * JPEG thumbnail when one exists, and otherwise extracts one from embedded art or a video frame.
 * Thumbnails are cached in the storage's thumbnail directory under names built by CacheKeys.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaThumbnailLoader implements ResultListener {
    public BaseApplication2 storage;
    public FileListListener mediaRepository;

    public MediaThumbnailLoader(BaseApplication2 storage2, FileListListener fileItemRunnable) {
        this.storage = storage2;
        this.mediaRepository = fileItemRunnable;
    }

    /**
     * The path is turned into a File right away, but whether it exists is checked only inside the
     * task, by collectFiles.
     */
    @Override
    public void loadFiles(final String str) {
        // The list is filled and handed off inside the task, so the listener gets it only after
        // the whole walk has finished.
        final List stepOneItems = new ArrayList();
        final File file = new File(str);
        TaskExecutor.execute(new Runnable() {
            public void run() {
                MediaThumbnailLoader.this.collectFiles(file, stepOneItems);
                mediaRepository.onFilesLoaded(stepOneItems);
            }
        });
    }

    /**
     * Recursive depth-first walk. A null or missing file adds nothing, ".nomedia" files are
     * skipped in any case, names starting with "." are skipped when the "show hidden files"
     * setting is off, and an unreadable directory yields null and is skipped.
     */
    public final void collectFiles(File file, List<FileItem> list) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            if (!file.getName().equalsIgnoreCase(".nomedia")) {
                list.add(new FileItem(file));
                return;
            }
            return;
        }
        // An empty directory yields an empty array and adds nothing, just as an unreadable one
        // does.
        File[] listFiles = file.listFiles();
        if (listFiles != null && listFiles.length > 0) {
            // The setting is read once per directory and defaults to true, so hidden entries are
            // included unless the setting has been explicitly turned off.
            boolean includeHidden = PreferenceStore.getInstance(storage).getBoolean("PREF_KEY_INCLUDE_HIDDEN_FILES", true);
            for (File collectFiles : listFiles) {
                if (!includeHidden && collectFiles.getName().startsWith(".")) {
                    continue;
                }
                collectFiles(collectFiles, list);
            }
        }
    }

    @Override
    public void loadMediaInfo(final FileItem fileItem) {
        if (fileItem != null) {
            // The cache file is placed in the storage's thumbnail directory and named by CacheKeys
            // from the media file's absolute path.
            final String str = this.storage.getThumbDir().getAbsolutePath() + "/" + CacheKeys.forPath(fileItem.getFile().getAbsolutePath());
            File file = new File(str);
            // An existing cache file is reused; otherwise the path is cleared so a thumbnail is
            // generated below.
            if (file.exists()) {
                fileItem.setThumbnailPath(file.getAbsolutePath());
            } else {
                fileItem.setThumbnailPath(null);
            }
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                // Any exception from here on, such as an unreadable source or a non-numeric value
                // in parseInt, is swallowed by the catch below, and the fields not yet set stay as
                // they were.
                mediaMetadataRetriever.setDataSource(fileItem.getFile().getAbsolutePath());
                String extractMetadata = mediaMetadataRetriever.extractMetadata(19);
                String extractMetadata2 = mediaMetadataRetriever.extractMetadata(18);
                String extractMetadata3 = mediaMetadataRetriever.extractMetadata(9);
                // Only non-empty values are parsed: key 18 sets the width, key 19 the page count
                // and key 9 the duration.
                if (TextUtil.isNotEmpty(extractMetadata2)) {
                    fileItem.setWidth(Integer.parseInt(extractMetadata2));
                }
                if (TextUtil.isNotEmpty(extractMetadata)) {
                    fileItem.setPageCount(Integer.parseInt(extractMetadata));
                }
                if (TextUtil.isNotEmpty(extractMetadata3)) {
                    fileItem.setDurationMs(Long.parseLong(extractMetadata3));
                }
                // A thumbnail is generated only for items that have no cached one.
                if (fileItem.getThumbnailPath() == null) {
                    Bitmap bitmap = null;
                    // Audio uses its embedded picture decoded from bytes, video uses a frame from
                    // getFrameAtTime, and other media types get no thumbnail.
                    if (fileItem.getMediaType() == MediaType.AUDIO) {
                        byte[] embeddedPicture = mediaMetadataRetriever.getEmbeddedPicture();
                        if (embeddedPicture != null && embeddedPicture.length > 0) {
                            bitmap = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length);
                        }
                    } else if (fileItem.getMediaType() == MediaType.VIDEO) {
                        bitmap = mediaMetadataRetriever.getFrameAtTime();
                    }
                    if (bitmap != null) {
                        // The bitmap is written as JPEG to the cache path before it is recycled,
                        // and the item then points at that path.
                        BitmapFiles.save(bitmap, str, Bitmap.CompressFormat.JPEG);
                        fileItem.setThumbnailPath(str);
                        bitmap.recycle();
                    }
                }
            } catch (Exception unused) {
            }
            // Release runs whether the block above finished normally or its exception was
            // swallowed, so the retriever is freed either way; errors from release are ignored as
            // well.
            try {
                mediaMetadataRetriever.release();
            } catch (Exception unused2) {
            }
        }
    }
}
