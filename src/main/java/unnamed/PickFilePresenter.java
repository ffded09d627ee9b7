/*
 * Builds folder-grouped lists of files for a picker from one of two sources and hands them to the
 * ItemsCallback. loadMediaFiles queries MediaStore on a background thread, while scanFiles walks a
 * directory through FileScanner. Both produce a list whose first element is an "all files" group
 * holding every item, followed by one group per folder, and each item is added to both. Both
 * finish by calling view.setItems and then hideProgressDialog. loadMediaInfo later fills in one
 * item's dimensions, duration and thumbnail, using a JPEG cache in the app's thumb directory.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PickFilePresenter implements IPickFilePresenter {
    public static final Logger LOG = Logger.get("PickFilePresenter");
    public BaseApplication2 context;
    public ItemsCallback view;

    public PickFilePresenter(BaseApplication2 baseApplication, ItemsCallback itemsCallback) {
        this.context = baseApplication;
        this.view = itemsCallback;
    }

    /**
     * Lowercases and trims the path before the suffix test, but the extensions are used as they
     * are, so only lowercase entries in AUDIO_EXTENSIONS can ever match; paths that
     * StringUtils.isEmpty reports empty give false.
     */
    public static boolean isAudioFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        for (String extension : FileUtils.AUDIO_EXTENSIONS) {
            if (path.toLowerCase().trim().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same suffix test as isAudioFile, against FileUtils.IMAGE_EXTENSIONS.
     */
    public static boolean isImageFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        for (String extension : FileUtils.IMAGE_EXTENSIONS) {
            if (path.toLowerCase().trim().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same suffix test as isAudioFile, against FileUtils.VIDEO_EXTENSIONS.
     */
    public static boolean isVideoFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        for (String extension : FileUtils.VIDEO_EXTENSIONS) {
            if (path.toLowerCase().trim().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasStorageAccess() {
        // On API level 29 and below no check is made and access is reported as granted; newer
        // levels defer to StorageUtil.
        if (Build.VERSION.SDK_INT <= 29) {
            return true;
        }
        return StorageUtil.hasStorageAccess(this.context);
    }

    @Override
    public void loadMediaFiles(final String[] extensions) {
        // The progress dialog is shown on the calling thread before the query starts, and the
        // background task hides it after delivering the items.
        this.view.showProgressDialog();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                String[] selectionArgs;
                String selection;
                ContentResolver contentResolver = PickFilePresenter.this.context.getContentResolver();
                Uri contentUri = MediaStore.Files.getContentUri("external");
                // A null or empty extension array leaves selection and its arguments null, so the
                // query returns every row of the external files table.
                if (extensions == null || extensions.length <= 0) {
                    selectionArgs = null;
                    selection = null;
                } else {
                    selectionArgs = new String[extensions.length];
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < extensions.length; i++) {
                        // The leading % turns each argument into a suffix match on the display
                        // name, so extension "MP3" becomes "%mp3".
                        selectionArgs[i] = "%" + extensions[i].toLowerCase();
                        stringBuffer.append("_display_name like ? or ");
                    }
                    // Cutting at the last "or" drops the trailing connector; for two extensions
                    // the selection becomes "_display_name like ? or _display_name like ?"
                    // followed by " COLLATE NOCASE".
                    selection = stringBuffer.substring(0, stringBuffer.lastIndexOf("or")) + " COLLATE NOCASE";
                }
                System.currentTimeMillis();
                // Sorting by date_modified descending puts the newest row first, so the "all
                // files" group and each folder group list items newest first, and each group's uri
                // comes from its newest item.
                Cursor cursor = contentResolver.query(contentUri, null, selection, selectionArgs, "date_modified desc");
                PickFilePresenter.LOG.getClass();
                // The map is keyed by groupKey and finds a row's folder group; arrayList keeps the
                // groups in first-seen order for the view.
                HashMap map = new HashMap();
                ArrayList arrayList = new ArrayList();
                // This group is created first so it is always element 0, and it is returned alone
                // and empty when the cursor is null.
                FileGroup allGroup = new FileGroup();
                allGroup.setName(PickFilePresenter.this.context.getString(StringRes2.all_files));
                arrayList.add(allGroup);
                if (cursor != null) {
                    int idColumn = cursor.getColumnIndex("_id");
                    int mediaTypeColumn = cursor.getColumnIndex("media_type");
                    int dataColumn = cursor.getColumnIndex("_data");
                    int mimeTypeColumn = cursor.getColumnIndex("mime_type");
                    int nameColumn = cursor.getColumnIndex("_display_name");
                    int sizeColumn = cursor.getColumnIndex("_size");
                    int bucketIdColumn = cursor.getColumnIndex("bucket_id");
                    int bucketNameColumn = cursor.getColumnIndex("bucket_display_name");
                    int modifiedColumn = cursor.getColumnIndex("date_modified");
                    System.currentTimeMillis();
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idColumn);
                        Long boxedId = id;
                        String dataPath = cursor.getString(dataColumn);
                        String mimeType = cursor.getString(mimeTypeColumn);
                        String displayName = cursor.getString(nameColumn);
                        long size = cursor.getLong(sizeColumn);
                        long modified = cursor.getLong(modifiedColumn);
                        Uri itemUri = Uri.withAppendedPath(contentUri, String.valueOf(boxedId));
                        int mediaType = cursor.getInt(mediaTypeColumn);
                        // getColumnIndex gives -1 for a missing column, so the bucket values fall
                        // back to null rather than reading an invalid index.
                        Integer bucketId = bucketIdColumn >= 0 ? Integer.valueOf(cursor.getInt(bucketIdColumn)) : null;
                        String bucketName = bucketNameColumn >= 0 ? cursor.getString(bucketNameColumn) : null;
                        // Rows with both bucket values are grouped as name + "_" + id, for example
                        // "Camera_12"; otherwise the parent folder of the _data path is the key.
                        String groupKey = (bucketName != null && bucketId != null) ? bucketName + "_" + bucketId : PickFilePresenter.this.getParentPath(dataPath);
                        // A blank bucket name is replaced by the last segment of the parent
                        // folder, so "/storage/x/Music/a.mp3" is named "Music".
                        if (StringUtils.isBlank(bucketName) && StringUtils.isNotEmpty(dataPath)) {
                            bucketName = new File(PickFilePresenter.this.getParentPath(dataPath)).getName();
                        }
                        FileGroup group = (FileGroup) map.get(groupKey);
                        // A new group takes its uri from the row that created it, and its type is
                        // set only for media_type 2 (audio) and 3 (video) in MediaStore's
                        // numbering.
                        if (group == null) {
                            group = new FileGroup();
                            group.setUri(itemUri);
                            group.setName(bucketName);
                            arrayList.add(group);
                            if (mediaType == 2) {
                                group.setType(FileType.AUDIO);
                            } else if (mediaType == 3) {
                                group.setType(FileType.VIDEO);
                            } else if (mediaType == 1) {
                                group.setUri(itemUri);
                            }
                            map.put(groupKey, group);
                        }
                        // The item's path holds the display name only, the row _id goes through
                        // setTotalSize, and the MIME type goes through setTitle.
                        FileItem fileItem = new FileItem();
                        fileItem.setPath(displayName);
                        fileItem.setTotalSize(id);
                        fileItem.setUri(itemUri);
                        fileItem.setModifiedTime(modified);
                        fileItem.setSizeBytes(size);
                        // IMAGE is the default source, so rows that are not audio, video or image
                        // still end up marked IMAGE.
                        fileItem.setSource(FileSource.IMAGE);
                        fileItem.setTitle(mimeType);
                        if (mediaType == 2) {
                            fileItem.setSource(FileSource.AUDIO);
                            // The "all files" group is still empty only for the first row, so its
                            // type and uri come from the newest row, and only if that row is
                            // audio, video or image.
                            if (allGroup.getItems().size() == 0) {
                                allGroup.setType(fileItem.resolveFileType());
                                allGroup.setUri(fileItem.getUri());
                            }
                        } else if (mediaType == 3) {
                            fileItem.setSource(FileSource.VIDEO);
                            if (allGroup.getItems().size() == 0) {
                                allGroup.setType(fileItem.resolveFileType());
                                allGroup.setUri(fileItem.getUri());
                            }
                        } else if (mediaType == 1) {
                            fileItem.setSource(FileSource.IMAGE);
                            // Image rows start out selected, and the content uri doubles as their
                            // preview.
                            fileItem.setSelected(true);
                            fileItem.setPreviewUri(itemUri);
                            if (allGroup.getItems().size() == 0) {
                                allGroup.setUri(itemUri);
                            }
                            // The image size is read from the _data path, and the height is stored
                            // through setPageCount.
                            ImageLoader.ImageSize imageSize = ImageLoader.getImageSize(dataPath);
                            fileItem.setWidth(imageSize.getWidth());
                            fileItem.setPageCount(imageSize.getHeight());
                        }
                        // Each row goes into both the "all files" group and its own folder group,
                        // so the same FileItem object appears in two lists.
                        allGroup.getItems().add(fileItem);
                        group.getItems().add(fileItem);
                    }
                    cursor.close();
                }
                PickFilePresenter.LOG.getClass();
                // Delivery happens on the background thread that ran the query.
                PickFilePresenter.this.view.setItems(arrayList);
                PickFilePresenter.this.view.hideProgressDialog();
            }
        });
    }

    @Override
    public void loadMediaInfo(FileItem2 fileItem) {
        if (fileItem != null) {
            System.currentTimeMillis();
            // The cache file name comes from CacheKeys.forPath applied to the item's uri string,
            // so the same uri always maps to the same thumbnail path.
            String thumbPath = this.context.getThumbDir().getAbsolutePath() + "/" + CacheKeys.forPath(fileItem.getUri().toString());
            File file = new File(thumbPath);
            // An existing cached thumbnail is reused; clearing the preview otherwise is what makes
            // the extraction step below generate one.
            if (file.exists()) {
                fileItem.setPreviewUri(Uri.fromFile(file));
            } else {
                fileItem.setPreviewUri(null);
            }
            Bitmap bitmap = null;
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(this.context, fileItem.getUri());
                // MediaMetadataRetriever keys 19, 18 and 9 are its video height, video width and
                // duration in milliseconds; each may come back null, which the emptiness checks
                // skip.
                String height = mediaMetadataRetriever.extractMetadata(19);
                String width = mediaMetadataRetriever.extractMetadata(18);
                String duration = mediaMetadataRetriever.extractMetadata(9);
                if (StringUtils.isNotEmpty(width)) {
                    fileItem.setWidth(Integer.parseInt(width));
                }
                if (StringUtils.isNotEmpty(height)) {
                    // As in loadMediaFiles, the height is stored through setPageCount.
                    fileItem.setPageCount(Integer.parseInt(height));
                }
                if (StringUtils.isNotEmpty(duration)) {
                    fileItem.setDurationMs(Long.parseLong(duration));
                }
                // A thumbnail is generated only when no cached one was found, and only for audio
                // and video sources; for other sources no bitmap is made and the preview stays
                // null.
                if (fileItem.getPreviewUri() == null) {
                    if (fileItem.getSource() == FileSource.AUDIO) {
                        // For audio the embedded artwork is decoded, and an empty or missing
                        // picture leaves bitmap null.
                        byte[] embeddedPicture = mediaMetadataRetriever.getEmbeddedPicture();
                        if (embeddedPicture != null && embeddedPicture.length > 0) {
                            bitmap = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length);
                        }
                    } else if (fileItem.getSource() == FileSource.VIDEO) {
                        bitmap = mediaMetadataRetriever.getFrameAtTime();
                    }
                    if (bitmap != null) {
                        // The thumbnail is written as JPEG to the cache path before the preview
                        // points at it, and the bitmap is recycled only after saving.
                        BitmapFiles.save(bitmap, thumbPath, Bitmap.CompressFormat.JPEG);
                        fileItem.setPreviewUri(Uri.fromFile(new File(thumbPath)));
                        bitmap.recycle();
                    }
                }
                LOG.getClass();
            } catch (Exception ignored) {
            }
            // release runs in its own try block so the retriever is freed even after the
            // extraction above threw, with its error discarded.
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void scanFiles(String[] extensions, String dirPath, String[] extraFilters) {
        // Without extensions the scanner receives a single "*" in their place.
        if (extensions == null || extensions.length <= 0) {
            extensions = new String[]{"*"};
        }
        FileScanner.scan(new File(dirPath), extraFilters, extensions, new ArrayItemsCallback() {
            @Override
            public void setItems(List<File> list) {
                // newest first
                Collections.sort(list, (first, second) -> {
                    // The comparator returns only the sign of the long difference, since casting
                    // that difference to int could overflow; later modification times sort first.
                    long diff = second.lastModified() - first.lastModified();
                    if (diff > 0) {
                        return 1;
                    }
                    return diff < 0 ? -1 : 0;
                });
                // Groups are keyed by the lowercased parent path, so folders whose paths differ
                // only in case merge into one group named after the first one seen.
                HashMap map = new HashMap();
                ArrayList arrayList = new ArrayList();
                FileGroup allGroup = new FileGroup();
                allGroup.setName(PickFilePresenter.this.context.getString(StringRes2.all_files));
                arrayList.add(allGroup);
                for (int i = 0; i < list.size(); i++) {
                    File file = list.get(i);
                    // Files that no longer exist by the time the results arrive are skipped, but
                    // their index i is still used up.
                    if (file.exists()) {
                        String absolutePath = file.getAbsolutePath();
                        String parentPath = PickFilePresenter.this.getParentPath(absolutePath);
                        FileGroup group = (FileGroup) map.get(parentPath.toLowerCase());
                        if (group == null) {
                            FileGroup newGroup = new FileGroup();
                            newGroup.setName(PickFilePresenter.this.getFileName(parentPath));
                            arrayList.add(newGroup);
                            map.put(parentPath.toLowerCase(), newGroup);
                            group = newGroup;
                        }
                        FileItem fileItem = new FileItem();
                        fileItem.setPath(PickFilePresenter.this.getFileName(absolutePath));
                        // setTotalSize receives the file's position in the sorted list, not its
                        // length.
                        fileItem.setTotalSize(i);
                        fileItem.setUri(Uri.fromFile(new File(absolutePath)));
                        fileItem.setSizeBytes(file.length());
                        // The first matching category wins, checked as image, audio, video, then
                        // plain file; only images get dimensions and start selected.
                        if (PickFilePresenter.isImageFile(absolutePath)) {
                            ImageLoader.ImageSize imageSize = ImageLoader.getImageSize(absolutePath);
                            fileItem.setWidth(imageSize.getWidth());
                            fileItem.setPageCount(imageSize.getHeight());
                            fileItem.setSource(FileSource.IMAGE);
                            fileItem.setSelected(true);
                        } else if (PickFilePresenter.isAudioFile(absolutePath)) {
                            fileItem.setSource(FileSource.AUDIO);
                        } else if (PickFilePresenter.isVideoFile(absolutePath)) {
                            fileItem.setSource(FileSource.VIDEO);
                        } else {
                            fileItem.setSource(FileSource.FILE);
                        }
                        // Because getUri() stays null until set, each group takes the first
                        // non-null preview uri among its items.
                        if (allGroup.getUri() == null) {
                            allGroup.setUri(fileItem.getPreviewUri());
                        }
                        if (group.getUri() == null) {
                            group.setUri(fileItem.getPreviewUri());
                        }
                        allGroup.getItems().add(fileItem);
                        group.getItems().add(fileItem);
                    }
                }
                // Unlike loadMediaFiles, this method never shows the progress dialog itself, and
                // it delivers the list on whatever thread FileScanner uses to call setItems.
                PickFilePresenter.this.view.setItems(arrayList);
                PickFilePresenter.this.view.hideProgressDialog();
            }
        });
    }

    /**
     * Takes everything after the last "/", so "a/b.txt" gives "b.txt" and a path without a slash
     * is returned whole.
     */
    public final String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Takes everything before the last "/", so "/sdcard/DCIM/x.jpg" gives "/sdcard/DCIM" and
     * "/x.jpg" gives "".
     */
    public final String getParentPath(String path) {
        // A path that is missing or has no folder part has the empty parent.
        return path == null || path.lastIndexOf("/") < 0 ? "" : path.substring(0, path.lastIndexOf("/"));
    }
}
