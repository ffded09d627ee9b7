/*
 * Keeps the app's file locations and file naming in one place. It covers cache, import and work
 * directories under the app's files or cache dir, and an export "kit" directory that sits either
 * in app storage or in the public Downloads folder, depending on a preference. It also loads two
 * decoded JSON asset maps into static fields, which getScript and resolveEvent read. Until
 * loadScriptsAndEvents (run by init) has filled those maps, both methods fall back to null or to
 * their input. Other parts move legacy export folders in the background and copy content URIs into
 * a local cache, and many public methods are plain aliases of a few builders.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.garrolix.videokit.VKApp;
import com.garrolix.videokit.activity.VKFormatFormatTemplateActivity;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class StorageHelper {

    /**
     * Double-brace HashMap that hands out colours in turn. Each put reads size() before inserting,
     * so the key at position n, counting from 0, gets COLORS[n % COLORS.length]. The 33 keys use
     * positions 0 to 32; with an 8-colour palette, GIF (position 30) would get COLORS[6]. An empty
     * COLORS array would make % throw ArithmeticException while the class initialises.
     */
    public static final Map mediaFormats = new HashMap() {
        {
            int[] colors = VKFormatFormatTemplateActivity.COLORS;
            // The empty-string key is inserted first, so it always takes COLORS[0].
            put("", colors[size() % colors.length]);
            put("MP3", colors[size() % colors.length]);
            put("OGG", colors[size() % colors.length]);
            put("WAV", colors[size() % colors.length]);
            put("M4A", colors[size() % colors.length]);
            put("AAC", colors[size() % colors.length]);
            put("M4R", colors[size() % colors.length]);
            put("WMA", colors[size() % colors.length]);
            put("FLAC", colors[size() % colors.length]);
            put("AC3", colors[size() % colors.length]);
            put("MMF", colors[size() % colors.length]);
            put("AMR", colors[size() % colors.length]);
            put("WV", colors[size() % colors.length]);
            put("MP2", colors[size() % colors.length]);

            put("MP4", colors[size() % colors.length]);
            put("MKV", colors[size() % colors.length]);
            put("AVI", colors[size() % colors.length]);
            put("WEBM", colors[size() % colors.length]);
            put("3GP", colors[size() % colors.length]);
            put("WMV", colors[size() % colors.length]);

            put("MPG", colors[size() % colors.length]);
            put("VOB", colors[size() % colors.length]);
            put("MOV", colors[size() % colors.length]);
            put("FLV", colors[size() % colors.length]);
            put("SWF", colors[size() % colors.length]);
            put("BLV", colors[size() % colors.length]);
            put("M3U8", colors[size() % colors.length]);
            put("M3U", colors[size() % colors.length]);
            put("AMV", colors[size() % colors.length]);
            put("TS", colors[size() % colors.length]);

            put("GIF", colors[size() % colors.length]);
            put("WEBP", colors[size() % colors.length]);

            put("APNG", colors[size() % colors.length]);
        }
    };

    /**
     * Builds the same path as getVideoCacheDir but does not create it, so a missing cache is left
     * alone. deleteRecursively also removes the video_cache directory itself.
     */
    public static void clearVideoCache(Context context) {
        File videoCacheDir = new File(context.getFilesDir().getAbsolutePath() + "/video_cache");
        if (videoCacheDir.exists()) {
            deleteRecursively(videoCacheDir);
        }
    }

    /**
     * An existing marker is left untouched. Errors from createNewFile are only printed, so callers
     * never see an exception from it.
     */
    public static void createNoMediaFile(String dir) {
        File noMediaFile = new File(dir + "/.nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes depth-first and returns the sum of file.length() over what it visited. Children are
     * removed before their parent, so the directory is empty when its own delete() runs. A null or
     * missing file returns 0. For example, a folder holding files of 10 and 20 bytes returns 30
     * plus the value the folder's own length() reports.
     */
    public static long deleteRecursively(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return size;
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles() returns null for an I/O error. A null or empty listing just deletes the
            // directory and adds nothing to the total.
            if (files != null && files.length > 0) {
                for (File f : files) {
                    size += deleteRecursively(f);
                }
                size += file.length();
                file.delete();
            } else {
                file.delete();
            }
        } else {
            size = file.length();
            file.delete();
        }
        return size;
    }

    public static File getAssCacheDir(Context context) {
        // Only the parent cache/ass directory is created here; the returned ass/cache directory
        // itself is not made.
        File assCacheDir = new File(context.getCacheDir().getAbsolutePath() + "/ass/cache");
        if (!assCacheDir.getParentFile().exists()) {
            assCacheDir.getParentFile().mkdirs();
        }
        return assCacheDir;
    }

    public static File getVideoCacheDir(Context context) {
        // The root for buildUniqueFile outputs, recreated here whenever it is missing, for example
        // after clearVideoCache.
        File videoCacheDir = new File(context.getFilesDir().getAbsolutePath() + "/video_cache");
        if (!videoCacheDir.exists()) {
            videoCacheDir.mkdirs();
        }
        return videoCacheDir;
    }

    /**
     * Set through setScripts and setEvents by loadScriptsAndEvents. They stay null until then and
     * keep their old value if an asset fails to load.
     */
    public static Map scripts = null;
    public static Map events = null;

    /**
     * Passes an event name through the events map. The input is kept when there is no map, no
     * entry, or a blank or null value. For example, with {"a":"b"} the input "a" becomes "b", but
     * with {"a":" "} it stays "a".
     */
    public static String resolveEvent(String event) {
        if (events != null && events.containsKey(event)) {
            Object eventResolve = events.get(event);
            if (eventResolve != null && !StringUtils.isBlank(eventResolve.toString())) {
                event = eventResolve.toString();
            }
        }
        return event;
    }

    public static File getImportsDir(Context context) {
        File importsDir = new File(context.getFilesDir().getAbsolutePath() + "/imports");
        if (!importsDir.exists()) {
            importsDir.mkdirs();
        }
        return importsDir;
    }

    public static File getFontsDir(Context context) {
        // getImportsDir runs first, so the imports parent exists before fonts is created;
        // getImgsDir below follows the same pattern for imgs.
        File fontsDir = new File(getImportsDir(context).getAbsolutePath() + "/fonts");
        if (!fontsDir.exists()) {
            fontsDir.mkdirs();
        }
        return fontsDir;
    }

    public static File getImgsDir(Context context) {
        File imgsDir = new File(getImportsDir(context).getAbsolutePath() + "/imgs");
        if (!imgsDir.exists()) {
            imgsDir.mkdirs();
        }
        return imgsDir;
    }

    /**
     * Only builds the path string; unlike getKitDir, it creates nothing on disk.
     */
    public static String getInternalKitDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/video_watermark_kit_files";
    }

    /**
     * The shared Downloads location, which getKitDir uses when isUseInAppStorage is false.
     */
    public static String getExternalKitDir(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/video_watermark_kit_files";
    }

    /**
     * Reads the storage preference on every call, so changing it moves later exports to the other
     * location. The directory is created if needed and a .nomedia marker is added each time, so
     * callers get a directory ready to hold files.
     */
    public static String getKitDir(Context context) {
        String video_watermark_kit_files = isUseInAppStorage(context) ? getInternalKitDir(context) : getExternalKitDir(context);
        File video_watermark_kit_files_file = new File(video_watermark_kit_files);
        if (!video_watermark_kit_files_file.exists()) {
            video_watermark_kit_files_file.mkdirs();
        }
        createNoMediaFile(video_watermark_kit_files);
        return video_watermark_kit_files;
    }

    public static String getScript(String tag) {
        // An empty tag, a missing map or a missing key all give null. A key that is present with a
        // null value would make toString() throw NullPointerException.
        if (!StringUtils.isEmpty(tag) && scripts != null && scripts.containsKey(tag)) {
            return scripts.get(tag).toString();
        } else {
            return null;
        }
    }

    public static File getUriFileCacheDir(Context context) {
        // Root under which getCachedFileForDownload keeps one subfolder per URI.
        File uriFileCacheDir = new File(context.getFilesDir().getAbsolutePath() + "/uri_file_cache");
        if (!uriFileCacheDir.exists()) {
            uriFileCacheDir.mkdirs();
        }
        return uriFileCacheDir;
    }

    public static void loadScriptsAndEvents(Context context) {
        try {
            // Each asset has its own try, so a failure to read, decode or parse the first still
            // lets the second load. The text goes through ScriptEncoder.decode and is then parsed
            // as a JSON object.
            InputStream is = context.getAssets().open("_ecripts");
            String result = ScriptEncoder.decode(FileUtils.readString(is, "UTF-8"));
            Map map = JSON.parseObject(result);
            setScripts(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            InputStream is = context.getAssets().open("_events");
            String result = ScriptEncoder.decode(FileUtils.readString(is, "UTF-8"));
            Map map = JSON.parseObject(result);
            setEvents(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isUseInAppStorage(Context context) {
        // The default is in-app storage when DeviceUtils reports no external storage support. A
        // stored PREF_KEY_USE_IN_APP_STORAGE value overrides that default.
        boolean defaultVal = !DeviceUtils.isExternalStorageSupported();
        return PreferenceStore.getInstance(context).getBoolean("PREF_KEY_USE_IN_APP_STORAGE", defaultVal);
    }

    /**
     * Builds a dated work path under video_cache, keyed by the md5 of the source's absolute path,
     * so sources with equal names in different folders don't collide. For example, clip.mp4 with
     * suffix "_small", extension "mp3" and timestamps on gives
     * <video_cache>/<md5>/<yyyyMMdd>/clip_small_<HHmmss>.mp3. Parent folders are created, but the
     * file itself is not.
     */
    public static File buildUniqueFile(Context context, File sourceFile, String suffix, String extension) {
        String sourceMD5 = HashUtils.md5(sourceFile.getAbsolutePath());
        File videoCacheDir = getVideoCacheDir(context);

        boolean windowsCompitable = PreferenceStore.getInstance(context).getBoolean("PREF_KEY_FILE_NAME_TIMESTAMP", Boolean.TRUE);
        String sourceName = sourceFile.getName();

        // An empty extension reuses the source's extension, dot included. One given without a dot
        // gets a dot in front, so "mp3" and ".mp3" give the same result.
        if (StringUtils.isEmpty(extension)) {
            extension = sourceName.substring(sourceName.lastIndexOf("."));
        } else if (!extension.startsWith(".")) {
            extension = "." + extension;
        }

        // A name with no dot makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException. For "a.b.mp4" only the last dot counts, leaving "a.b".
        String name = sourceName.substring(0, sourceName.lastIndexOf("."));
        if (StringUtils.isNotEmpty(suffix)) {
            name = name + suffix;
        }

        // PREF_KEY_FILE_NAME_TIMESTAMP defaults to true. When it is on, "_HHmmss" is added after
        // the suffix, so runs in different seconds get different names.
        if (windowsCompitable) {
            String now = StringUtils.formatDate(new Date(), "HHmmss");
            name = name + "_" + now;
        }

        String nowDay = StringUtils.formatDate(new Date(), "yyyyMMdd");
        String outFileFinalPath = videoCacheDir.getAbsolutePath() + "/" + sourceMD5 + "/" + nowDay + "/" + name + extension;
        File outFileFinal = new File(outFileFinalPath);
        File outFileFinalParent = outFileFinal.getParentFile();
        if (!outFileFinalParent.exists()) {
            outFileFinalParent.mkdirs();
        }

        return outFileFinal;
    }

    /**
     * Export counterpart of buildUniqueFile. The file goes into <kit dir>/<yyyyMMdd>/ with no md5
     * folder, and its name comes from a plain file name. For example, "trip.mp4" with suffix
     * "_wm", extension "mp4" and timestamps on gives <kit dir>/<yyyyMMdd>/trip_wm_<HHmmss>.mp4.
     */
    public static File buildExportFile(Context context, String inputFileName, String suffix, String extension) {
        boolean windowsCompitable = PreferenceStore.getInstance(context).getBoolean("PREF_KEY_FILE_NAME_TIMESTAMP", Boolean.TRUE);
        String outFileName;

        if (StringUtils.isEmpty(extension)) {
            // When the extension is empty, whatever FileUtils.getExtension returns is used as it
            // is; the dot-prefix step applies only to a supplied extension.
            extension = FileUtils.getExtension(inputFileName);
        } else if (!extension.startsWith(".")) {
            extension = "." + extension;
        }

        // inputFileName must contain a dot, or substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        String outFileNamePrefix = inputFileName.substring(0, inputFileName.lastIndexOf("."));
        if (StringUtils.isNotEmpty(suffix)) {
            outFileNamePrefix = outFileNamePrefix + suffix;
        }

        if (windowsCompitable) {
            String now = StringUtils.formatDate(new Date(), "HHmmss");
            outFileName = outFileNamePrefix + "_" + now + extension;
        } else {
            outFileName = outFileNamePrefix + extension;
        }

        String nowDay = StringUtils.formatDate(new Date(), "yyyyMMdd");
        String kitDir = getKitDir(context);
        File mediaDir = new File(kitDir);
        if (!mediaDir.exists()) {
            mediaDir.mkdirs();
        }

        // The day folder is created here, so the returned file's parent exists once mkdirs
        // succeeds. The file itself is not created.
        File outputDir = new File(kitDir + File.separator + nowDay);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        return new File(outputDir.getAbsolutePath() + File.separator + outFileName);
    }

    /**
     * Moves a tree file by file. Each file is copied with FileUtils.copyFile, and the original is
     * deleted only when the copy reports success; subdirectories recurse into target folders of
     * the same name. A source folder is removed only if it ends up empty, so anything that failed
     * to copy stays put. A null, missing or non-directory source, a null target, or a target that
     * exists as a plain file makes the method return without changes.
     */
    public static void moveDirectory(File from, File to) {
        if (from == null || !from.exists()) {
            return;
        }
        if (!from.isDirectory()) {
            return;
        }
        if (to == null) {
            return;
        }
        if (!to.exists()) {
            to.mkdirs();
        }
        if (!to.isDirectory()) {
            return;
        }

        File[] fromListFiles = from.listFiles();
        // A source that is already empty is left in place, because the final delete sits inside
        // this non-empty branch.
        if (fromListFiles != null && fromListFiles.length > 0) {
            for (File listFile : fromListFiles) {
                if (listFile.isFile()) {
                    File targetFile = new File(to.getAbsolutePath() + "/" + listFile.getName());
                    if (FileUtils.copyFile(listFile, targetFile)) {
                        listFile.delete();
                    }
                } else {
                    File target = new File(to.getAbsolutePath() + "/" + listFile.getName());
                    moveDirectory(listFile, target);
                }
            }

            // The folder is listed again after the moves. A null or empty listing means everything
            // has left, so the source folder itself is deleted.
            fromListFiles = from.listFiles();
            if (fromListFiles == null || fromListFiles.length <= 0) {
                from.delete();
            }
        }
    }

    /**
     * Replaces the whole map. Passing null turns off the mapping in resolveEvent.
     */
    public static void setEvents(Map events) {
        StorageHelper.events = events;
    }

    public static void setScripts(Map scripts) {
        StorageHelper.scripts = scripts;
    }

    /**
     * Moves four legacy export folders into the matching current kit directory: two older folder
     * names, each under both app storage and Downloads. Stored paths are then rewritten through
     * HistoryRecorder.replacePath. All four steps share one try, so an exception in one skips
     * those after it. Work is handed to ThreadUtils.runInBackground, and errors are only printed.
     */
    public static void migrateLegacyFiles(Context context) {
        ThreadUtils.runInBackground(() -> {
            try {
                // migrate internal Video_Compression_Kit
                {
                    String internalKitDir = getInternalKitDir(context);
                    String oldUseInAppExportDirPath = context.getFilesDir().getAbsolutePath() + "/Video_Compression_Kit";
                    File oldUseInAppExportDir = new File(oldUseInAppExportDirPath);
                    // Files move first, then recorded paths are rewritten from the old prefix to
                    // the new one. moveDirectory does nothing when the legacy folder is absent,
                    // but the path rewrite still runs.
                    moveDirectory(oldUseInAppExportDir, new File(internalKitDir));
                    HistoryRecorder.replacePath(VKApp.getInstance().getDatabase(), oldUseInAppExportDirPath, internalKitDir);
                }

                // migrate internal 视频水印工厂
                {
                    String internalKitDir = getInternalKitDir(context);
                    String oldUseInAppExportDirPath = context.getFilesDir().getAbsolutePath() + "/视频水印工厂";
                    File oldUseInAppExportDir = new File(oldUseInAppExportDirPath);
                    moveDirectory(oldUseInAppExportDir, new File(internalKitDir));
                    HistoryRecorder.replacePath(VKApp.getInstance().getDatabase(), oldUseInAppExportDirPath, internalKitDir);
                }

                // migrate external Video_Compression_Kit
                {
                    String externalKitDir = getExternalKitDir(context);
                    String oldNoUseInAppExportDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/Video_Compression_Kit";
                    File oldNoUseInAppExportDir = new File(oldNoUseInAppExportDirPath);
                    moveDirectory(oldNoUseInAppExportDir, new File(externalKitDir));
                    HistoryRecorder.replacePath(VKApp.getInstance().getDatabase(), oldNoUseInAppExportDirPath, externalKitDir);
                }

                // migrate external 视频水印工厂
                {
                    String externalKitDir = getExternalKitDir(context);
                    String oldNoUseInAppExportDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/视频水印工厂";
                    File oldNoUseInAppExportDir = new File(oldNoUseInAppExportDirPath);
                    moveDirectory(oldNoUseInAppExportDir, new File(externalKitDir));
                    HistoryRecorder.replacePath(VKApp.getInstance().getDatabase(), oldNoUseInAppExportDirPath, externalKitDir);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Caches a URI's content at uri_file_cache/<md5 of the URI string>/<getMimeType()>. An
     * existing file is returned without copying again. For example, "video/mp4" gives
     * <md5>/video/mp4, and the parent <md5>/video is created first. Returns null when
     * FileUtilsAndroid.copyToFile reports failure.
     */
    public static File getCachedFileForDownload(Context context, FileEntry fileEntry) {
        String md5 = HashUtils.md5(fileEntry.getUri().toString());
        String finalPath = getUriFileCacheDir(context).getAbsolutePath() + "/" + md5 + "/" + fileEntry.getMimeType();
        File finalFile = new File(finalPath);
        File finalParent = finalFile.getParentFile();
        if (!finalParent.exists()) {
            finalParent.mkdirs();
        }

        boolean downloadSuccess;
        if (finalFile.exists()) {
            downloadSuccess = true;
        } else {
            downloadSuccess = FileUtilsAndroid.copyToFile(context, fileEntry.getUri(), finalFile, null);
        }
        if (downloadSuccess) {
            return finalFile;
        } else {
            return null;
        }
    }

    /**
     * Same map as mediaFormats: colour per upper-case extension.
     */
    public static final Map extensionColors = mediaFormats;

    /**
     * Loads the script and event assets and creates the kit directory. Runs again after the
     * storage permission is granted, so the kit directory can move to shared storage.
     */
    public static void init(Context context) {
        loadScriptsAndEvents(context);
        // Called for its side effects of creating the kit directory and its .nomedia marker; the
        // returned path is discarded.
        getKitDir(context);
    }

    public static void initInBackground(Context context) {
        // Only starts the legacy-folder migration.
        migrateLegacyFiles(context);
    }

    /**
     * A secret from the app config (the "_fycfg" asset), e.g. "db_pwd". VKApp.instance is set
     * before initApp starts, BaseApplication.instance only after.
     */
    public static String getSecret(String name) {
        // The cast throws ClassCastException if the application instance is not a BaseApplication.
        return ((BaseApplication) VKApp.getInstance()).config.getString(name);
    }

    /**
     * getString, getConfig and getConfigString all read the scripts map through getScript, so they
     * return the same value for a given tag.
     */
    public static String getString(String tag) {
        return getScript(tag);
    }

    public static String getConfig(String tag) {
        return getScript(tag);
    }

    public static String getConfigString(String tag) {
        return getScript(tag);
    }

    /**
     * Returns the kit directory, creating it and its .nomedia marker if needed.
     */
    public static String getSavePath(Context context) {
        return getKitDir(context);
    }

    public static boolean isUsingInAppStorage(Context context) {
        return isUseInAppStorage(context);
    }

    /**
     * The temp and work folders are the video_cache and uri_file_cache roots, both created on
     * demand.
     */
    public static File getTempFolder(Context context) {
        return getVideoCacheDir(context);
    }

    public static File getWorkFolder(Context context) {
        return getUriFileCacheDir(context);
    }

    /**
     * Returns the byte total computed by deleteRecursively, or 0 for a null or missing directory.
     */
    public static long cleanDir(File dir) {
        return deleteRecursively(dir);
    }

    /**
     * These four names all build the same video_cache work path through buildUniqueFile. Identical
     * arguments within the same second resolve to the same File.
     */
    public static File getTempFile(Context context, File sourceFile, String suffix, String extension) {
        return buildUniqueFile(context, sourceFile, suffix, extension);
    }

    public static File createTempFile(Context context, File sourceFile, String suffix, String extension) {
        return buildUniqueFile(context, sourceFile, suffix, extension);
    }

    public static File newTempFile(Context context, File sourceFile, String suffix, String extension) {
        return buildUniqueFile(context, sourceFile, suffix, extension);
    }

    public static File buildTempFile(Context context, File sourceFile, String suffix, String extension) {
        return buildUniqueFile(context, sourceFile, suffix, extension);
    }

    /**
     * Only the source's file name is used. Its directory plays no part, and the output goes to the
     * dated kit folder.
     */
    public static File getOutputFile(Context context, File sourceFile, String suffix, String extension) {
        return buildExportFile(context, sourceFile.getName(), suffix, extension);
    }

    public static File getOutputFile(Context context, String inputFileName, String suffix, String extension) {
        return buildExportFile(context, inputFileName, suffix, extension);
    }

    public static File createOutputFile(Context context, String inputFileName, String suffix, String extension) {
        return buildExportFile(context, inputFileName, suffix, extension);
    }

    public static File newOutputFile(Context context, String inputFileName, String suffix, String extension) {
        return buildExportFile(context, inputFileName, suffix, extension);
    }

    /**
     * Thumbnails use the same export naming and dated kit folder as the other outputs.
     */
    public static File getThumbnailFile(Context context, String inputFileName, String suffix, String extension) {
        return buildExportFile(context, inputFileName, suffix, extension);
    }
}
