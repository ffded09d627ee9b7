/*
 * Static helpers that turn Android URIs into local file paths, classify URIs by provider authority
 * or MediaStore prefix, and copy URI content into a file. getFilePath tries three sources in turn:
 * the file scheme path, then the DATA column of a content query, then document IDs for external
 * storage, downloads and media documents, looking the last two up through queryDataColumn. The URI
 * checks return false for null. copyToFile streams into a uniquely named cache temp file,
 * reporting through CopyCallback, then moves that file onto the target.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public abstract class FileUtilsAndroid {
	public static final Logger LOG = Logger.getLogger(FileUtilsAndroid.class);

	/**
	 * Tree URI of the downloads documents provider; its path segments are tree and downloads, so
	 * isTreeUri accepts it.
	 */
	public static final Uri DOWNLOADS_TREE_URI = Uri.parse("content://com.android.providers.downloads.documents/tree/downloads");

	/**
	 * Queries only the _data column and returns its value from the first row, or null when the
	 * cursor is null or empty; any returned cursor is closed in the finally block.
	 */
	public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = { column };
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(columnIndex);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

    /**
     * Returns the document ID of a document URI.
     *
     * @see DocumentsContract#getDocumentId(Uri)
     * @see #getTreeDocumentId(Uri)
     */
    public static String getDocumentId(Uri treeUri) {
    	return DocumentsContract.getDocumentId(treeUri);
    }

	/**
	 * Resolves a local file path for the URI, or null if none can be found.
	 */
	public static String getFilePath(Context context, Uri uri) {
		String ret = null;

		if (uri == null) {
			return null;
		}
		try {
			if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
				ret = uri.getPath();
			}

			// A file URI whose path is missing on disk falls through; its scheme then matches none
			// of the content branches, so the method returns null.
			if (StringUtils.isNotEmpty(ret) && FileUtils.exists(ret))
				return ret;

			if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
				// First content attempt: read the DATA column straight from the given URI, as for
				// plain MediaStore item URIs.
				Cursor cursor = context.getContentResolver().query(uri, new String[] { Media.DATA }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndexOrThrow(Media.DATA);
						if (columnIndex > -1) {
							ret = cursor.getString(columnIndex);
						}
					}
					cursor.close();
				}
			}

			if (StringUtils.isNotEmpty(ret) && FileUtils.exists(ret))
				return ret;

			// Clears the candidate so that a non-existent path from the DATA query is not returned
			// when none of the document branches apply.
			ret = null;
			if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && isDocumentUri(context, uri)) {
				if (isExternalStorageDocument(context, uri)) {
					String docId = DocumentsContract.getDocumentId(uri);
					// For a document ID such as primary:DCIM/a.jpg, split gives primary and
					// DCIM/a.jpg, and the path becomes the external storage directory plus
					// /DCIM/a.jpg; other volume types leave ret null.
					String[] split = docId.split(":");
					String type = split[0];
					if ("primary".equalsIgnoreCase(type)) {
						ret = Environment.getExternalStorageDirectory() + "/" + split[1];
					}
				} else if (isDownloadsDocument(context, uri)) {
					String id = DocumentsContract.getDocumentId(uri);
					Uri contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
					ret = queryDataColumn(context, contentUri, null, null);
				} else if (isMediaDocument(context, uri)) {
					String docId = DocumentsContract.getDocumentId(uri);
					String[] split = docId.split(":");
					String type = split[0];
					Uri contentUri = null;
					// An ID such as image:42 selects the images table, and the query then matches
					// the row whose _id is 42; the type prefix picks images, video or audio.
					if ("image".equals(type)) {
						contentUri = Media.EXTERNAL_CONTENT_URI;
					} else if ("video".equals(type)) {
						contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					} else if ("audio".equals(type)) {
						contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					}
					String selection = "_id=?";
					String[] selectionArgs = new String[] { split[1] };
					ret = queryDataColumn(context, contentUri, selection, selectionArgs);
				}
			}

			// Unlike the earlier stages, a path derived from a document ID is returned without
			// checking that the file exists.
			if (StringUtils.isNotEmpty(ret)) {
				return ret;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

    /**
     * Extract the tree document ID from a tree URI.
     *
     * @param treeUri The URI to query.
     * @return The tree document ID, or null if the URI is not a tree URI.
     * @see #getDocumentId(Uri)
     */
    public static String getTreeDocumentId(Uri treeUri) {
    	if(!isTreeUri(treeUri))
    		return null;
        return DocumentsContract.getTreeDocumentId(treeUri);
    }

	/**
	 * Test if a URI is a tree URI (as String)
	 *
	 * A Tree URI can be used in combination with
	 * {@link DocumentsContract#buildDocumentUriUsingTree(Uri, String)} and
	 * {@link DocumentsContract#getTreeDocumentId(Uri)}.
	 *
	 * @param treeUri The Uri to query.
	 * @return true if the URI is a tree URI, false otherwise.
	 *
	 * @see DocumentsContract#buildDocumentUriUsingTree(Uri, String)
	 * @see DocumentsContract#getTreeDocumentId(Uri)
	 *
	 */
	public static boolean isTreeUri(Uri treeUri) {
		if(treeUri == null)
			return false;
		final List<String> paths = treeUri.getPathSegments();
		return (paths.size() >= 2) && PATH_TREE.equals(paths.get(0));
	}

	private static final String PATH_TREE = "tree";

    public static boolean isDocumentUri(Context context, Uri uri) {
        return DocumentsContract.isDocumentUri(context, uri);
    }

    public static boolean isDownloadsDocument(Context context, Uri uri) {
    	if(uri == null)
    		return false;
		return isDocumentUri(context, uri) && "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Context context, Uri uri) {
    	if(uri == null)
    		return false;
		return isDocumentUri(context, uri) && "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

	public static boolean isFileUri(Uri uri){
		if(uri == null)
			return false;

		return uri.toString().startsWith("file://");
	}

	public static boolean isMediaDocument(Context context, Uri uri) {
		if(uri == null) {
			return false;
		}
		return isDocumentUri(context, uri) && "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	public static boolean isAudioUri(Context context, Uri uri) {
		if(uri == null) {
			return false;
		}

		// Prefix match on the string form, so item URIs under either the external or internal
		// audio table count, such as the table URI followed by /42.
		return uri.toString().startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()) ||
				uri.toString().startsWith(MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString());
	}

	public static boolean isDownloadsUri(Context context, Uri uri) {
		if(uri == null) {
			return false;
		}

		// MediaStore.Downloads exists only from Android Q, so earlier versions always report
		// false.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			return false;
		}

		try {
			Uri externalUri = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL);
			Uri internalUri = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_INTERNAL);

			return uri.toString().startsWith(externalUri.toString()) ||
					uri.toString().startsWith(internalUri.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean isFilesUri(Context context, Uri uri) {
		if(uri == null) {
			return false;
		}

		try {
			Uri externalUri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
			Uri internalUri = MediaStore.Files.getContentUri(MediaStore.VOLUME_INTERNAL);

			return uri.toString().startsWith(externalUri.toString()) ||
					uri.toString().startsWith(internalUri.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean isImageUri(Context context, Uri uri) {
		if(uri == null) {
			return false;
		}

		return uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()) ||
				uri.toString().startsWith(MediaStore.Images.Media.INTERNAL_CONTENT_URI.toString());
	}

	public static boolean isMediaUri(Context context, Uri uri) {
		// True when the URI falls under any of the audio, image, video, files or downloads
		// MediaStore tables.
		return isAudioUri(context, uri) || isImageUri(context, uri) ||
			isVideoUri(context, uri) || isFilesUri(context, uri) ||
			isFilesUri(context, uri) || isDownloadsUri(context, uri);
	}

	public static boolean isVideoUri(Context context, Uri uri) {
		if(uri == null) {
			return false;
		}

		return uri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()) ||
				uri.toString().startsWith(MediaStore.Video.Media.INTERNAL_CONTENT_URI.toString());
	}

	public static int tempCounter = 0;

	/**
	 * copy file from uri to local file path, going through a temp file in the cache dir
	 */
	public static boolean copyToFile(Context context, Uri uri, File saveFile, CopyCallback copyCallback) {
		boolean copyStatus = false;

		if(saveFile == null) {
			return false;
		}

		if (copyCallback != null) {
			copyCallback.onStart2(uri, saveFile);
		}

		if (!saveFile.getParentFile().exists()) {
			saveFile.getParentFile().mkdirs();
		}

		// Temp name is the cache dir, /tmp_, the current millis, _ and the counter, so two copies
		// in the same millisecond give tmp_1000_0 and tmp_1000_1.
		String tempFileAbsPath = context.getCacheDir().getAbsolutePath() + "/tmp_" + System.currentTimeMillis() + "_" + (tempCounter ++);
		File tempFile = new File(tempFileAbsPath);
		if (tempFile.exists()) {
			tempFile.delete();
		}
		if (!tempFile.getParentFile().exists()) {
			tempFile.getParentFile().mkdirs();
		}

		byte[] buffer = new byte[8192];
		InputStream fileInputStream = null;
		OutputStream fileOutputStream = null;
		try {
			fileInputStream = context.getContentResolver().openInputStream(uri);
			// available() only estimates the remaining bytes and may be 0, so it serves just as
			// the starting total for progress reports.
			long totalSize = fileInputStream.available();
			fileOutputStream = new FileOutputStream(tempFile);
			int s = 0;
			long totalProgress = 0;
			while ((s = fileInputStream.read(buffer)) != -1) {
				totalProgress += (long)s;
				fileOutputStream.write(buffer, 0, s);

				if (copyCallback != null) {
					// Raises the total to the bytes read whenever the estimate was too low, so
					// reported progress never exceeds the total; with an estimate of 0, each
					// report shows progress equal to total.
					if(totalSize < totalProgress)
						totalSize = totalProgress;
					copyCallback.onProgress(uri, saveFile, totalProgress, totalSize);
				}
			}
			fileOutputStream.flush();
			copyStatus = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(fileInputStream);
			IoUtils.closeQuietly(fileOutputStream);
		}

		// The temp file is moved into place only after the whole stream was read and flushed; an
		// existing target is deleted first so the rename can take its name.
		if (copyStatus) {
			if (saveFile.exists()) {
				saveFile.delete();
			}
			// A failed rename, for example across storage volumes, falls back to copying the bytes.
			copyStatus = tempFile.renameTo(saveFile) || FileUtils.copyFile(tempFile, saveFile);
		}
		// Removes the temp file after a failure or a fallback copy; after a successful rename it
		// no longer exists.
		if(tempFile.exists())
			tempFile.delete();

		// onFinish is reported once with the final status, whether reading, renaming or copying
		// failed.
		if (copyCallback != null) {
			copyCallback.onFinish(copyStatus, uri, saveFile);
		}

		return copyStatus;
	}

	/**
	 * Callbacks for copyToFile, called synchronously on the copying thread. onStart2 comes before
	 * any I/O, onProgress after each chunk with the bytes so far and the current total, and
	 * onFinish at the end.
	 */
	public interface CopyCallback {
		
		void onStart2(Uri uri, File cacheFile);

		void onProgress(Uri uri, File cacheFile, long currentProgress, long totalProgress);

		void onFinish(boolean success, Uri uri, File cacheFile);
		
	}
}
