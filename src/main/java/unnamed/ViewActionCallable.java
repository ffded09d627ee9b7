/*
 * Defers a call to adDataSource.fetch with the captured context, view and activity until call()
 * runs, on whatever thread invokes it; the str constructor argument is not kept, so fetch always
 * gets a null String.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.concurrent.Callable;

public final class ViewActionCallable
        implements Callable {
    public final AdDataSource adDataSource;
    public final Context context;
    public final View view;
    public final Activity activity;

    public ViewActionCallable(AdDataSource adDataSource, Context context, String str, View view, Activity activity) {
        this.adDataSource = adDataSource;
        this.context = context;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final Object call() {
        View view = this.view;
        AdDataSource adDataSource = this.adDataSource;
        Context context = this.context;
        Activity activity = this.activity;
        // The fetch result is returned unchanged as the Callable's result.
        return adDataSource.fetch(context, (String) null, view, activity);
    }
}
