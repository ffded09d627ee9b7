/*
 * Creates the pushed-message table on the given encrypted database by passing it on to MessageDao.
 */
package unnamed;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * Creates the remaining app table, the pushed-message table.
 */
public class TableInitializer {
    public static void createTable(SQLiteDatabase db) {
        MessageDao.createTable(db);
    }
}
