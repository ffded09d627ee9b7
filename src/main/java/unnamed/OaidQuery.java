/*
 * Reads a device identifier from a fixed content provider URI, taking column device_ids_grndid
 * from the first row. Returns null for a null context, a null cursor or an empty result.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class OaidQuery implements IdProvider {

    @Override
    public String getId(Context context) {
        if (context == null) {
            return null;
        }
        String result = null;
        Uri uri = Uri.parse("content://cn.nubia.provider.deviceid.dataid/oaid");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex("device_ids_grndid"));
            }
            // The cursor is closed after reading whenever query returned one.
            cursor.close();
        }
        return result;
    }
}
