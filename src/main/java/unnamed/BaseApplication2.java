/*
 * Records the most recently resumed activity and prepares app-wide resources at startup. onCreate
 * registers the lifecycle tracker and initializes ImageLoader and AnalyticsHelper on the calling
 * thread. It then hands initApp to ThreadUtils.execute; initApp creates the thumbnail cache
 * directory and initializes TypefaceCache, and its result is stored in initialized. getThumbDir
 * returns null until initApp has set thumbDir, so callers can check isInited first. Subclasses
 * must supply getPcTransferUrl.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;

public abstract class BaseApplication2 extends Application {

    /**
     * Null until initApp runs; afterwards it points at the thumb folder under the app cache
     * directory.
     */
    public File thumbDir = null;

    /**
     * Held weakly so a finished activity can still be garbage collected; replaced on every resume.
     */
    public WeakReference currentActivity = null;

    public abstract String getPcTransferUrl();

    public void registerActivityTracker() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * @return the most recently resumed activity, or null if there is none
     */
    public Activity getCurrentActivity() {
        if(currentActivity == null)
            return null;
        return (Activity) currentActivity.get();
    }

    public File getThumbDir() {
        return thumbDir;
    }

    public boolean isFilePickerEnabled() {
        return true;
    }

    /**
     * Creates the thumbnail cache directory and runs startup initialization
     * @return true when initialization has finished
     */
    public boolean initApp() {
        // The path is the cache directory followed by /thumb; mkdirs also creates any missing
        // parent directories.
        thumbDir = new File(getCacheDir().getAbsolutePath() + "/" + "thumb");
        if(!thumbDir.exists()){
            thumbDir.mkdirs();
        }

        TypefaceCache.init(this);

        return true;
    }

    public boolean initialized = false;
    public boolean isInited() {
        return initialized;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityTracker();

        ImageLoader.init(this);

        AnalyticsHelper.init(this);

        ThreadUtils.execute(() -> {
            long st = System.currentTimeMillis();
            // initialized only becomes true after initApp returns, so it stays false while
            // thumbDir and TypefaceCache are being set up.
            initialized = initApp();
            long ct = System.currentTimeMillis() - st;
            Log.e("CommonApplication", "appInited " + initialized + "  cost " + ct + "ms");
        });
    }
}
