/*
 * Holds the app-wide state that the screens share: a static instance, an encrypted SQLite
 * database, the parsed config JSON, two maps between formats and hardware encoders, and a task
 * list guarded by TASK_LOCK. At startup, initApp opens the database and creates its tables. It
 * then calls loadFormatConfig, which reads and decrypts an asset, initialises FfmpegExecutor and
 * hands the JSON to loadConfig. loadConfig writes the preset formats and codecs to the database
 * and rebuilds the encoder maps from the encoders the device reports. The task methods take
 * TASK_LOCK, and getTasksSnapshot returns a copy so callers can iterate without holding the lock.
 */
package com.garrolix.videokit;

import android.content.Context;
import android.content.Intent;

import androidx.multidex.MultiDex;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.videokit.entity.Format;
import com.garrolix.videokit.entity.FormatItem;
import com.garrolix.videokit.services.ProccessService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import unnamed.BaseApplication;
import unnamed.CodecDao;
import unnamed.DownloadTask;
import unnamed.FfmpegExecutor;
import unnamed.FileUtils;
import unnamed.FormatDao;
import unnamed.HistoryRecorder;
import unnamed.Logger;
import unnamed.ScriptEncoder;
import unnamed.StorageHelper;
import unnamed.StringRes;
import unnamed.StringUtils;
import unnamed.TableInitializer;
import unnamed.ThreadUtils;

public class VKApp extends BaseApplication {

    public static final Logger LOG = Logger.getLogger(VKApp.class);
    /**
     * Assigned in onCreate, so it is null before that callback runs.
     */
    public static VKApp instance = null;
    public SQLiteDatabase database = null;

    /**
     * Maps format to hardware encoder name, while codecFormats maps the other way; loadConfig
     * clears and refills both.
     */
    public Map<String,String> codecNames = new HashMap<>();
    public Map<String,String> codecFormats = new HashMap<>();
    public JSONObject config = new JSONObject();

    public List<DownloadTask> tasks = new ArrayList<>();
    public int runningCount = 0;

    public static final Lock TASK_LOCK = new ReentrantLock();

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, because MultiDex.install needs the base context to
        // be attached.
        MultiDex.install(this);
    }

    public static VKApp getInstance() {
        return instance;
    }

    public String getCodecName(String format){
        // A null or empty format returns null without looking up the map.
        if (StringUtils.isEmpty(format)){
            return null;
        }
        return codecNames.get(format);
    }

    /**
     * The encoder to use for a codec: the device's hardware encoder from "mcodecs" when there is
     * one, else the codec itself.
     */
    public String resolveCodec(String codec) {
        String name = getCodecName(codec);
        // If the format has no device encoder, the input comes back unchanged, and so does a null
        // or empty input, since getCodecName gave null.
        return StringUtils.isNotEmpty(name) ? name : codec;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public List<String> getNumberListLabels(String name, Class<? extends Number> clazz) {
        List<? extends Number> numbers = parseListOf(name, clazz);
        List<String> ret = new ArrayList<>();
        for (Number n : numbers) {
            // Uses intValue, so any value that truncates to 0 gets the label; for example [0, 0.5,
            // 128] becomes ["<label>", "<label>", "128"].
            if (n.intValue() == 0) {
                ret.add("<"+getString(StringRes.zero_value_label)+">");
            } else {
                ret.add(n.toString());
            }
        }
        return ret;
    }

    public <T extends Number> List<T> parseListOf(String name, Class<T> clazz) {
        String value = config.getString(name);
        // Reads the config entry stored under name as a JSON array of clazz.
        return JSON.parseArray(value, clazz);
    }

    public String getAppName2() {
        return getString(StringRes.app_title);
    }

    public int getRunningCount() {
        return runningCount;
    }

    public List<DownloadTask> getTasksSnapshot() {
        TASK_LOCK.lock();
        // Copies under the lock, so later add or remove calls do not change the list the caller
        // holds.
        List<DownloadTask> ret = new ArrayList<>(tasks);
        TASK_LOCK.unlock();
        return ret;
    }

    public final void loadCodecs(JSONObject config, String name, int type) {
        CodecDao codecDao = new CodecDao(getDatabase());
        // Each element becomes a FormatItem tagged with type, and the whole list is saved with
        // that same type; loadConfig uses 1, 2 and 3.
        JSONArray ary = config.getJSONArray(name);
        List<FormatItem> formatItems = new ArrayList<>();
        for (int i=0;i<ary.size();i++) {
            JSONObject jo = ary.getJSONObject(i);
            formatItems.add(new FormatItem(jo,type));
        }
        codecDao.saveAll(formatItems, type);
    }

    public void loadFormatConfig() {
        try {
            // The asset text is read as UTF-8 and decrypted before parsing. On IOException the
            // trace is only printed, so config stays as it was and the database presets are not
            // rewritten.
            InputStream in = getAssets().open("_fmtcfg");
            String jsonStr = FileUtils.readToString(in,"UTF-8");
            jsonStr = ScriptEncoder.decrypt(jsonStr);
            JSONObject config2 = JSON.parseObject(jsonStr);
            // FfmpegExecutor.init runs before loadConfig, because loadConfig calls
            // FfmpegExecutor.getMediaCodecs.
            FfmpegExecutor.init(this);
            getInstance().loadConfig(config2);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean hasProcessingTask() {
        boolean ret = false;
        // Returns true as soon as any task has status 2, checking the list while holding the lock.
        VKApp.TASK_LOCK.lock();
        for (DownloadTask task : tasks) {
            if (task.getStatus() == 2) {
                ret = true;
                break;
            }
        }
        VKApp.TASK_LOCK.unlock();
        return ret;
    }

    public void removeTask(DownloadTask task) {
        TASK_LOCK.lock();
        tasks.remove(task);
        TASK_LOCK.unlock();
    }

    public void setRunningCount(int runningCount) {
        this.runningCount = runningCount;
    }

    public void startProcessService() {
        // Uses the static instance, so onCreate must already have run.
        Intent serviceIntent = new Intent(VKApp.instance, ProccessService.class);
        VKApp.instance.startService(serviceIntent);
    }

    public void loadConfig(JSONObject config) {
        // Stored before the database writes, so parseListOf sees the new values even if a later
        // step throws.
        this.config = config;

        // 格式
        FormatDao formatDao = new FormatDao(this.getDatabase());
        JSONArray ary = config.getJSONArray("formats");
        List<Format> formats = new ArrayList<>();
        for (int i=0;i<ary.size();i++) {
            JSONObject jo = ary.getJSONObject(i);
            formats.add(new Format(jo));
        }
        // All preset formats built from "formats" are handed to FormatDao in one replace call.
        formatDao.replacePresetFormats(formats);

        // codec
        loadCodecs(config, "vcodecs", 1);
        loadCodecs(config, "acodecs", 2);
        loadCodecs(config, "sample_rates", 3);

        // 获取当前设备支持的硬编码器 Set
        String mcstr = FfmpegExecutor.getMediaCodecs();
        Set<String> mcodecs = new HashSet<>();
        if (StringUtils.isNotEmpty(mcstr)) {
            String[] ss = mcstr.split(",");
            Collections.addAll(mcodecs, ss);
        }
        for (String mc : mcodecs) {
        }

        // 硬编码器
        JSONArray mcs = config.getJSONArray("mcodecs");
        // Cleared before rebuilding so encoders from an earlier config do not remain; if "mcodecs"
        // is missing or empty, both maps stay empty.
        codecFormats.clear();
        codecNames.clear();
        if (mcs != null && mcs.size() > 0) {
            for (int i=0;i<mcs.size();i++) {
                JSONObject jo = mcs.getJSONObject(i);
                String format = jo.getString("format");
                String name = jo.getString("name");

                // Example: {format:"h264", name:"X"} is kept only if "X" is in the device set,
                // giving h264→X and X→h264. A later entry with the same format overwrites the
                // earlier one.
                if (mcodecs.contains(name)) {
                    codecNames.put(format,name);
                    codecFormats.put(name, format);
                }

                if (!mcodecs.contains(name)) {
                }
            }
        }
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate, so code that calls getInstance during the parent's onCreate
        // already gets this object.
        instance = this;
        super.onCreate();
    }

    @Override
    public boolean initApp() {
        boolean ret = super.initApp();
        StorageHelper.init(this);

        // StorageHelper.init must come before getSecret. The database file sits in the app's files
        // directory and is opened with the secret stored under "db_pwd".
        String database_path = getFilesDir().getAbsolutePath() + "/db_enc_v2";
        File database_file = new File(database_path);
        String password_str = StorageHelper.getSecret("db_pwd");

        database = SQLiteDatabase.openOrCreateDatabase(database_file, password_str, null, null, null);

        // Tables are created before loadFormatConfig, because loadConfig writes through FormatDao
        // and CodecDao.
        FormatDao.createTable(database);
        CodecDao.createTable(database);
        HistoryRecorder.createTable(database);
        TableInitializer.createTable(database);
        this.loadFormatConfig();

        // Both background jobs start without being awaited, so initApp returns while they may
        // still be running.
        ThreadUtils.runInBackground(this::initAfterStart);

        ThreadUtils.runInBackground(() -> {
            StorageHelper.initInBackground(this);
        });
        return ret;
    }

    public final void initAfterStart() {

    }

    public void addTask(DownloadTask task) {
        TASK_LOCK.lock();
        // A task already in the list, judged by contains, is not added a second time.
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
        TASK_LOCK.unlock();
    }

    public void clearTasks() {
        TASK_LOCK.lock();
        tasks.clear();
        TASK_LOCK.unlock();
    }
}
