/*
 * Runs a priority race over the ads of one request. Ads start in list order, up to a concurrency
 * cap, and the loaded ad with the best rank wins. next() hands out the next ad to start, and
 * onLoaded and onError report results, update the current winner and decide when to finish. Every
 * method synchronizes on the queue, so these callbacks share its lists, flags and best rank one at
 * a time. finish hands the winning loader to the completion object, or an error if nothing loaded.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.internal.ads.zzeoi;
import com.google.android.gms.internal.ads.zzeoj;
import com.google.android.gms.internal.ads.zzeom;
import com.google.android.gms.internal.ads.zzeop;
import com.google.android.gms.internal.ads.zzfjk;
import com.google.android.gms.internal.ads.zzfjv;
import com.google.android.gms.internal.ads.zzhbo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AdLoadQueue {
    /**
     * Maps each ad to its index in the request list, and a lower index ranks higher. For equal
     * ads, the map keeps the later index.
     */
    public final Map<zzfjk, Integer> priorityIndex = new HashMap<>();

    public final List<zzfjk> pending = new ArrayList<>();
    public final List<zzfjk> inFlight = new ArrayList<>();
    /**
     * Holds the ids of ads that were started and have not reported an error. A pending ad whose id
     * is here is not started.
     */
    public final Set<String> failedIds = new HashSet<>();
    /**
     * Index of the current winner. It stays MAX_VALUE until an ad loads, so any indexed pending ad
     * counts as better.
     */
    public int bestPriority = Integer.MAX_VALUE;
    /**
     * Set while a zzav ad is running, and blocks further starts until onLoaded or onError clears
     * it.
     */
    public boolean waiting = false;

    public final int maxConcurrent;
    public final zzeoi listener;
    public final zzhbo completion;

    public final String requestId;

    public zzeoj currentLoader;
    public zzfjk currentAd;

    public AdLoadQueue(zzfjv request, zzeoi listener, zzhbo completion) {

        this.maxConcurrent = request.zzb.zzb.zzr;
        this.listener = listener;
        this.completion = completion;


        this.requestId = zzeop.a(request);


        List ads = request.zzb.zza;
        for (int i = 0; i < ads.size(); i++) {
            priorityIndex.put((zzfjk) ads.get(i), i);
        }

        // pending keeps request order, and hasBetterCandidate relies on that order to stop early.
        pending.addAll(ads);
    }

    public synchronized zzfjk next() {

        if (!canStart()) return null;


        for (int i = 0; i < pending.size(); i++) {
            zzfjk ad = pending.get(i);

            // The ad is skipped rather than removed, so it can still start once onError releases
            // its id.
            if (failedIds.contains(ad.zzat)) continue;


            if (ad.zzav) {

                waiting = true;
            }


            // Empty ids are not recorded, so ads without an id never block each other.
            if (!TextUtils.isEmpty(ad.zzat)) {
                failedIds.add(ad.zzat);
            }

            inFlight.add(ad);
            return pending.remove(i);
        }

        return null;
    }

    public synchronized void onLoaded(zzeoj loader, zzfjk ad) {

        waiting = false;
        inFlight.remove(ad);


        // Once the completion is done, a late loader goes to zzm and nothing else changes.
        if (isDone()) {
            loader.zzm();
            return;
        }


        Integer priorityBox = (Integer) priorityIndex.get(ad);
        int priority = priorityBox != null ? priorityBox : Integer.MAX_VALUE;


        // A result that ranks worse than the current winner is handed to zzf at once, and the
        // winner stays.
        if (priority > bestPriority) {

            listener.zzf(ad);
            return;
        }


        // The winner being replaced goes to zzf before the new ad takes its place.
        if (currentLoader != null) {

            listener.zzf(currentAd);
        }


        bestPriority = priority;

        currentLoader = loader;
        currentAd = ad;


        // Example with ads A, B and C: B loads first and bestPriority becomes 1, but A is still in
        // flight, so the race goes on. When A loads, B goes to zzf and bestPriority becomes 0.
        // Nothing better is left, so finish runs.
        if (!shouldContinue()) {
            finish();
        }
    }

    public synchronized void onError(Throwable error, zzfjk ad) {

        waiting = false;
        inFlight.remove(ad);


        // Releasing the id lets another pending ad with the same id start.
        failedIds.remove(ad.zzat);

        if (!isDone() && !shouldContinue()) {

            finish();
        }
    }

    public synchronized boolean isDone() {

        return this.completion.isDone();
    }


    public synchronized boolean canStart() {
        // A zzav ad at the head of pending starts only when nothing is in flight. With
        // maxConcurrent at zero, nothing ever starts.
        if (!waiting
                && (pending.isEmpty() || !((zzfjk) pending.get(0)).zzav || inFlight.isEmpty())
                && !isDone()
                && inFlight.size() < this.maxConcurrent
                && hasBetterCandidate(false)) {
            return true;
        }
        return false;
    }


    /**
     * Scans pending in order and breaks at the first ad that ranks worse, since later entries rank
     * lower still. Example: with bestPriority 2, pending indexes 1 and 3 give true, while 3 and 4
     * break at 3 and give false. includeFailed also counts ads whose id is blocked.
     */
    public synchronized boolean hasBetterCandidate(boolean includeFailed) {

        for (zzfjk ad : pending) {
            Integer box = (Integer) priorityIndex.get(ad);
            int priority = (box != null) ? box.intValue() : Integer.MAX_VALUE;


            if (!includeFailed && failedIds.contains(ad.zzat)) continue;
            if (priority < bestPriority) return true;
            if (priority > bestPriority) break;
        }
        return false;
    }


    public synchronized boolean hasBetterInFlight() {

        for (zzfjk ad : inFlight) {
            Integer box = (Integer) priorityIndex.get(ad);
            int priority = (box != null) ? box.intValue() : Integer.MAX_VALUE;


            if (priority < bestPriority) return true;
        }
        return false;
    }


    public synchronized boolean shouldContinue() {
        // Keeps the race open while a better-ranked ad is still pending, even one whose id is
        // blocked, or is still in flight.
        if (hasBetterCandidate(true) || hasBetterInFlight()) {
            return true;
        }
        return false;
    }


    public synchronized void finish() {
        // currentAd is null when nothing loaded, and it is still passed to zzd.
        zzfjk winningAd = this.currentAd;
        this.listener.zzd(winningAd);
        zzeoj loader = this.currentLoader;
        if (loader != null) {

            this.completion.zza(loader);
        } else {

            // With no loaded ad, the completion gets a zzeom built from code 3 and the request id.
            zzeom e = new zzeom(3, this.requestId);

            this.completion.zzb(e);
        }
    }
}
