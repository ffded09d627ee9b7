/*
 * Single-method source; what fetch returns, and whether it may be null, is up to each
 * implementation.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/** Source that ViewActionCallable fetches from for a view. */
public interface AdDataSource {
    Object fetch(Context context, String str, View view, Activity activity);
}
