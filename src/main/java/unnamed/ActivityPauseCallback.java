/*
 * When zza is handed a lifecycle-callbacks object, it reports a pause of the activity captured at
 * construction to that object.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.internal.ads.zzbei;

import java.util.Objects;

public final class ActivityPauseCallback
    implements zzbei
{
    public final Activity activity;

    /**
     * The host is checked for null but never stored, so passing null throws NullPointerException.
     */
    public ActivityPauseCallback(ConsentHost host, Activity activity) {
        this.activity = activity;
        Objects.requireNonNull(host);
    }

    @Override
    public final void zza(final Application.ActivityLifecycleCallbacks callbacks) {
        callbacks.onActivityPaused(activity);
    }

}
