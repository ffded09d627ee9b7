/*
 * Keeps the export history in the t_history table of an SQLCipher database. record accepts an
 * ExportRecord or a DownloadTask and fills in a missing file and time. It then probes the file
 * through FfmpegExecutor for the duration and the first stream's details, inserts the row and
 * writes the new id back. loadAll turns rows back into DownloadTasks, update and delete act by
 * that id, and replacePath rewrites paths after a folder move. createTable must have run on db
 * first.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * The history table: one row per exported file, with the media details of that file.
 */
public class HistoryRecorder {
    public static final String TABLE = "t_history";

    public Context context;
    public SQLiteDatabase db;

    public HistoryRecorder(Context context, SQLiteDatabase db) {
        this.context = context;
        this.db = db;
    }

    /**
     * Can run on every open, as if not exists leaves an existing table alone; the column list must
     * stay in step with the insert in record and the reads in loadAll.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE + "("
                + "id integer primary key,"
                + "type integer,"
                + "path text,"
                + "uri text,"
                + "time integer,"
                + "input_path text,"
                + "duration real,"
                + "video_codec text,"
                + "width integer,"
                + "height integer,"
                + "video_bitrate integer,"
                + "frame_rate real,"
                + "audio_codec text,"
                + "sample_rate integer,"
                + "audio_bitrate integer,"
                + "channels integer"
                + ")");
    }

    /**
     * Rewrites stored paths under oldDir to the same place under newDir, after the files moved.
     */
    public static void replacePath(SQLiteDatabase db, String oldDir, String newDir) {
        // SQL substr is 1-based. With oldDir /a/b and newDir /c the bound length is 5. /a/b/x.mp4
        // matches because its first 5 characters are /a/b/, and it becomes /c plus substr(path,
        // 5), which is /x.mp4, giving /c/x.mp4. /a/b itself becomes /c, and /a/bc/y is left alone
        // because the slash is required.
        db.execSQL("update " + TABLE + " set path = ? || substr(path, ?) where path = ? or substr(path, 1, ?) = ?",
                new Object[]{newDir, oldDir.length() + 1, oldDir, oldDir.length() + 1, oldDir + "/"});
    }

    /**
     * Adds a row for the record's file. The media details are read from the file itself.
     */
    public void record(ExportRecord record) {
        // Copies the record into a DownloadTask so both overloads share one insert; a time of 0 or
        // less becomes now.
        DownloadTask task = new DownloadTask();
        task.setType(record.getType());
        task.setFile(record.getFile());
        task.setFileEntry(record.getFileEntry());
        task.setTime(record.getTime() > 0 ? record.getTime() : System.currentTimeMillis());
        // Binds to the DownloadTask overload, the more specific one for this declared type; the
        // new id is then copied back so delete can find the row.
        record(task);
        record.setId(task.getId());
    }

    /**
     * Adds a row for a finished task's output file.
     */
    public void record(DownloadTask task) {
        // A task with neither a file nor a content entry falls back to its target file.
        if (task.getFile() == null && task.getFileEntry() == null) {
            task.setFile(task.getTargetFile());
        }
        if (task.getTime() <= 0) {
            // The time falls back to the finish time, then to now.
            task.setTime(task.getFinishTime() > 0 ? task.getFinishTime() : System.currentTimeMillis());
        }
        // Only a local file that exists is probed; a task with only a content uri keeps whatever
        // media fields it already had.
        if (task.getFile() != null && task.getFile().exists()) {
            MediaInfo info = FfmpegExecutor.getMediaInfo(task.getFile().getAbsolutePath());
            if (info != null) {
                task.setDuration(info.getDuration());
                // Only the first video stream and the first audio stream are stored.
                if (info.getVideoStreams().size() > 0) {
                    MediaInfo.VideoStream v = info.getVideoStreams().get(0);
                    task.setVideoCodec(v.getCodec());
                    task.setWidth(v.getWidth());
                    task.setHeight(v.getHeight());
                    task.setVideoBitrate((int) v.getBitRate());
                    task.setVideoFramerate(v.getFrameRate());
                }
                if (info.getAudioStreams().size() > 0) {
                    MediaInfo.AudioStreamInfo a = (MediaInfo.AudioStreamInfo) info.getAudioStreams().get(0);
                    task.setAudioCodec(a.getCodec());
                    task.setAudioSamplerate(a.getSampleRate());
                    task.setAudioBitrate((int) a.getBitRate());
                    task.setAudioChannels(a.getChannelLayout());
                }
            }
        }
        // The values follow the column list one for one; reordering either list without the other
        // writes fields into the wrong columns.
        db.execSQL("insert into " + TABLE + "(type,path,uri,time,input_path,duration,video_codec,width,height,video_bitrate,frame_rate,audio_codec,sample_rate,audio_bitrate,channels)"
                        + " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{task.getType(), path(task), uri(task), task.getTime(), task.getInputPath(), task.getDuration(),
                        task.getVideoCodec(), task.getWidth(), task.getHeight(), task.getVideoBitrate(), task.getFrameRate(),
                        task.getAudioCodec(), task.getSampleRate(), task.getAudioBitrate(), task.getChannelLayout()});
        // The new id is read as the largest id, which is this row as long as no other insert runs
        // between the two statements; an empty result leaves the task's id unchanged.
        Cursor c = db.rawQuery("select max(id) from " + TABLE);
        if (c.moveToFirst()) {
            task.setId(c.getLong(0));
        }
        c.close();
    }

    /**
     * Stores the record's file again, after it was renamed.
     */
    public void update(DownloadTask task) {
        // Matches by id, so the task must carry the id set by record or loadAll.
        db.execSQL("update " + TABLE + " set path = ?, uri = ? where id = ?", new Object[]{path(task), uri(task), task.getId()});
    }

    public void delete(ExportRecord record) {
        db.execSQL("delete from " + TABLE + " where id = ?", new Object[]{record.getId()});
    }

    /**
     * Every row, newest first.
     */
    public List<DownloadTask> loadAll() {
        List<DownloadTask> list = new ArrayList<>();
        // Among rows with the same time, the one inserted later comes first.
        Cursor c = db.rawQuery("select * from " + TABLE + " order by time desc, id desc");
        while (c.moveToNext()) {
            DownloadTask t = new DownloadTask();
            t.setStatus(3);
            t.setId(c.getLong(c.getColumnIndexOrThrow("id")));
            t.setType(c.getInt(c.getColumnIndexOrThrow("type")));
            String path = c.getString(c.getColumnIndexOrThrow("path"));
            // A row may hold a path, a uri or both; a SQL NULL leaves that side unset on the task.
            if (path != null) {
                t.setFile(new File(path));
            }
            String uri = c.getString(c.getColumnIndexOrThrow("uri"));
            if (uri != null) {
                FileEntry fe = new FileEntry();
                fe.setUri(Uri.parse(uri));
                t.setFileEntry(fe);
            }
            t.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
            t.setInputPath(c.getString(c.getColumnIndexOrThrow("input_path")));
            t.setDuration(c.getDouble(c.getColumnIndexOrThrow("duration")));
            t.setVideoCodec(c.getString(c.getColumnIndexOrThrow("video_codec")));
            t.setWidth(c.getInt(c.getColumnIndexOrThrow("width")));
            t.setHeight(c.getInt(c.getColumnIndexOrThrow("height")));
            t.setVideoBitrate(c.getInt(c.getColumnIndexOrThrow("video_bitrate")));
            t.setVideoFramerate(c.getDouble(c.getColumnIndexOrThrow("frame_rate")));
            t.setAudioCodec(c.getString(c.getColumnIndexOrThrow("audio_codec")));
            t.setAudioSamplerate(c.getInt(c.getColumnIndexOrThrow("sample_rate")));
            t.setAudioBitrate(c.getInt(c.getColumnIndexOrThrow("audio_bitrate")));
            t.setAudioChannels(c.getInt(c.getColumnIndexOrThrow("channels")));
            list.add(t);
        }
        c.close();
        return list;
    }

    /**
     * A missing file or uri is stored as SQL NULL, which loadAll turns back into no File or no
     * FileEntry.
     */
    private static String path(ExportRecord r) {
        return r.getFile() != null ? r.getFile().getAbsolutePath() : null;
    }

    private static String uri(ExportRecord r) {
        return r.getFileEntry() != null && r.getFileEntry().getUri() != null ? r.getFileEntry().getUri().toString() : null;
    }
}
