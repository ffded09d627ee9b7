/*
 * Stores Format records in the t_format table through the db handle inherited from BaseDao.
 * createTable defines the columns. insertFormat and updateFormat write every field with a fresh
 * updated timestamp, and cursorToFormat turns a row back into a Format for the query methods.
 * Preset rows are kept apart from user rows: replacePresetFormats swaps the whole preset set in
 * one transaction, deleteFormat refuses presets, and getFormatsByName returns only non-preset
 * rows.
 */
package unnamed;

import android.database.Cursor;

import com.garrolix.videokit.entity.Format;

import java.util.ArrayList;
import java.util.List;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

public class FormatDao extends BaseDao {

    public FormatDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * These column names must match the names used by cursorToFormat, insertFormat and
     * updateFormat. The "if not exists" clause lets this run on every start without error.
     */
    public static void createTable(SQLiteDatabase db) {
        String SQL = "create table if not exists " + "t_format" + "("
                + "id integer primary key,"
                + "name text,"
                + "extension text,"
                + "resolutionName1 text,"
                + "resolutionName2 text,"
                + "videoCodec text,"
                + "width integer,"
                + "height integer,"
                + "video_framerate integer,"
                + "video_bitrate integer,"
                + "audioCodec text,"
                + "audio_channels integer,"
                + "audio_bitrate integer,"
                + "audio_sample_rate integer,"
                + "fixed integer,"
                + "is_preset integer,"
                + "updated integer"
                + ")";
        db.execSQL(SQL);
    }

    /**
     * Booleans are stored as integers: only 1 maps to true, so fixed=1 gives setFixed(true) and 0
     * or any other value gives false.
     */
    public final Format cursorToFormat(Cursor cursor) {
        Format x = new Format();
        x.setId(getInteger(cursor, "id"));
        x.setName(getString(cursor, "name"));
        x.setExtension(getString(cursor, "extension"));
        x.setResolutionName1(getString(cursor, "resolutionName1"));
        x.setResolutionName2(getString(cursor, "resolutionName2"));
        x.setWidth(getInteger(cursor, "width"));
        x.setHeight(getInteger(cursor, "height"));
        x.setVideoFramerate(getInteger(cursor, "video_framerate").intValue());
        x.setVideoBitrate(getInteger(cursor, "video_bitrate"));
        x.setAudioChannels(getInteger(cursor, "audio_channels"));
        x.setAudioBitrate(getInteger(cursor, "audio_bitrate"));
        x.setAudioSamplerate(getInteger(cursor, "audio_sample_rate"));
        x.setVideoCodec(getString(cursor, "videoCodec"));
        x.setAudioCodec(getString(cursor, "audioCodec"));
        x.setFixed(getInteger(cursor, "fixed").intValue() == 1);
        x.setPreset(getInteger(cursor, "is_preset").intValue() == 1);
        x.setUpdated(getLong(cursor, "updated"));
        return x;
    }

    public void deleteFormat(Format format) {
        // Null formats, presets and ids of zero or below are ignored without notice, so presets
        // can only be removed through replacePresetFormats.
        if (format == null)
            return;
        if (format.isPreset())
            return;
        if (format.getId() <= 0)
            return;
        db.execSQL(
                "delete from " + "t_format" + " where id=?",
                new Object[]{format.getId()});
    }

    public void replacePresetFormats(List<Format> formats) {
        // The delete and all inserts share one transaction. If any step throws,
        // setTransactionSuccessful is skipped and endTransaction rolls everything back, leaving
        // the old presets in place.
        db.beginTransaction();
        try {
            db.execSQL("delete from t_format where is_preset=?",
                    new Object[]{true});
            for (Format format : formats) {
                // Each Format passed in is marked preset before insertion, so the caller's objects
                // are changed and callers need not set the flag.
                format.setPreset(true);
                insertFormat(format);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is only printed, so callers get no signal that the replacement did not
            // happen.
            e.printStackTrace();
        }
        db.endTransaction();
    }

    /**
     * id is left out so SQLite assigns the integer primary key. updated is set to the current
     * time, not read from the Format.
     */
    public void insertFormat(Format x) {
        db.execSQL("insert into "
                        + "t_format" +
                        "(name,extension,resolutionName1,resolutionName2,videoCodec,width,height,video_framerate,video_bitrate,audioCodec,audio_channels,audio_bitrate,audio_sample_rate,fixed,is_preset,updated)"
                        +
                        " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{x.getName(), x.getExtension(),
                        x.getResolutionName1(), x.getResolutionName2(), x.getVideoCodec(), x.getWidth(), x.getHeight(),
                        x.getVideoFramerate(), x.getVideoBitrate(), x.getAudioCodec(), x.getAudioChannels(),
                        x.getAudioBitrate(), x.getAudioSamplerate(),
                        x.isFixed(), x.isPreset(), System.currentTimeMillis()});
    }

    public List<Format> getAllFormats() {
        List<Format> list = new ArrayList<>();
        Cursor c = db.rawQuery(
                "select * from " + "t_format",
                new String[]{});

        while (c.moveToNext()) {

            list.add(cursorToFormat(c));
        }

        IoUtils.closeQuietly(c);
        return list;
    }

    public List<String> getFormatNames() {
        List<String> list = new ArrayList<>();
        // distinct makes each name appear once, even when several rows share it.
        Cursor c = db.rawQuery("select distinct(name) as tname from t_format order by id asc", null);

        while (c.moveToNext()) {
            list.add(c.getString(c.getColumnIndex("tname")));
        }

        IoUtils.closeQuietly(c);
        return list;
    }

    public List<Format> getFormatsByName(String name) {
        List<Format> list = new ArrayList<>();
        // Only user rows (is_preset 0) with this name are returned, most recently updated first.
        // Preset rows with the same name are left out.
        Cursor c = db.rawQuery(
                "select * from " + "t_format" + " where name = ? and is_preset = ? order by updated desc",
                new String[]{name, "0"});

        while (c.moveToNext()) {

            list.add(cursorToFormat(c));
        }

        IoUtils.closeQuietly(c);
        return list;
    }

    /**
     * Every column is overwritten, including is_preset, and updated is reset to now. The row is
     * chosen by the Format's id, so an id matching no row changes nothing.
     */
    public void updateFormat(Format x) {

        db.execSQL(
                "update " + "t_format" +
                        " set name=?,extension=?,resolutionName1=?,resolutionName2=?,videoCodec=?,width=?,height=?,video_framerate=?,video_bitrate=?,audioCodec=?,audio_channels=?,audio_bitrate=?,audio_sample_rate=?,fixed=?,is_preset=?,updated=?  where id=?",
                new Object[]{x.getName(), x.getExtension(), x.getResolutionName1(),
                        x.getResolutionName2(), x.getVideoCodec(), x.getWidth(), x.getHeight(), x.getVideoFramerate(),
                        x.getVideoBitrate(), x.getAudioCodec(), x.getAudioChannels(), x.getAudioBitrate(),
                        x.getAudioSamplerate(), x.isFixed(), x.isPreset(), System.currentTimeMillis(),
                        x.getId()});
    }
}
