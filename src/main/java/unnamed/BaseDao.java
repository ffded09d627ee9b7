/*
 * Both db and database point to the same SQLCipher database, so subclasses may use either. The get
 * methods only call the matching read methods.
 */
package unnamed;

import android.database.Cursor;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * Base of the table helpers: holds the database and reads columns by name. A NULL column reads
 * as 0 or null.
 */
public class BaseDao {
    public SQLiteDatabase db;
    public SQLiteDatabase database;

    public BaseDao(SQLiteDatabase db) {
        this.db = db;
        this.database = db;
    }

    public String readString(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the query has no such column.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public int readInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public long readLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    public String getString(Cursor cursor, String column) {
        return readString(cursor, column);
    }

    public Integer getInteger(Cursor cursor, String column) {
        // Boxes the int that was read, so this never returns null, even for a NULL column.
        return readInt(cursor, column);
    }

    public long getLong(Cursor cursor, String column) {
        return readLong(cursor, column);
    }
}
