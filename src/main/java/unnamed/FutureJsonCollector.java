/*
 * Waits for a list of futures that produce JSON objects and gathers their non-null results, in
 * list order, into one JSON array. That array becomes a zzfaw together with the given extras and
 * tag. When no future gives a result, the outcome depends on the zzbhv.zzfd flag: either null or a
 * zzfaw holding an empty array.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.internal.ads.zzbhm;
import com.google.android.gms.internal.ads.zzbhv;
import com.google.android.gms.internal.ads.zzfav;
import com.google.android.gms.internal.ads.zzfaw;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FutureJsonCollector implements Callable {
    public final List futures;
    public final Bundle extras;
    public final String tag;

    public FutureJsonCollector(List futures, Bundle extras, String tag) {
        this.futures = futures;
        this.extras = extras;
        this.tag = tag;
    }

    @Override
    public final Object call() throws InterruptedException, ExecutionException {
        zzfaw defaultValue = zzfav.j;
        JSONArray results = new JSONArray();
        Iterator iterator = this.futures.iterator();

        // Each get() blocks until that future finishes. An ExecutionException or
        // InterruptedException from any future stops the loop and propagates out of call().
        while(iterator.hasNext()) {
            Future future = (ListenableFuture) iterator.next();
            // A finished Future returns the same result on every get(), so the second call adds
            // the value that was just checked for null. Futures whose result is null are skipped.
            if ((JSONObject) future.get() != null) {
                results.put(future.get());
            }
        }

        String tag = this.tag;
        Bundle extras = this.extras;
        // For example, two futures giving {"a":1} and null produce "[{\"a\":1}]". If every future
        // gives null, the flag decides whether the result is null or a zzfaw holding "[]".
        if (results.length() == 0) {
            zzbhm flag = zzbhv.zzfd;
            if (!(Boolean) zzba.zzc().zzd(flag)) {
                return null;
            } else {
                return new zzfaw((new JSONArray()).toString(), extras, tag);
            }
        } else {
            return new zzfaw(results.toString(), extras, tag);
        }
    }
}
