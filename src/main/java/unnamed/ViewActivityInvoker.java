/*
 * zzgib subclass bound to a View and an Activity. Its constructor passes two fixed strings, the
 * given collaborators and zzgph.zza(111) to the superclass. The callback a invokes the supplied
 * Method with the view and activity and copies the first three elements of the returned array into
 * zzaww.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.internal.ads.zzaww;
import com.google.android.gms.internal.ads.zzggx;
import com.google.android.gms.internal.ads.zzgib;
import com.google.android.gms.internal.ads.zzgph;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ViewActivityInvoker extends zzgib {
    public final Activity activity;
    public final View view;

    public ViewActivityInvoker(zzaww zzawwVar, zzggx zzggxVar, View view, Activity activity, zzgph zzgphVar) {
        super("vHVbss8pw1Cpnxa+PMwS+HqvkYaWBQAIcFfY+FwdQ2tWvE3LPpZAADuI68WVxWes", "ri7nMNpYfS5JOjamXgVP7WWe2AZppaDil2fVwn8UTH0=", zzawwVar, zzggxVar, zzgphVar.zza(111));
        this.view = view;
        this.activity = activity;
    }

    @Override // com.google.android.gms.internal.ads.zzgib
    public final void a(Method method, zzaww zzawwVar) throws IllegalAccessException, InvocationTargetException {
        View view = this.view;
        Activity activity = this.activity;
        Object[] objArr = (Object[]) method.invoke("", view, activity);
        // Forces a NullPointerException when the method returned null, before zzaww is touched.
        objArr.getClass();
        // Under zzaww's lock all three values are set together; elements 0 and 1 must be Long and
        // element 2 a String, or the cast throws.
        synchronized (zzawwVar) {
            zzawwVar.zzS((Long) objArr[0]);
            zzawwVar.zzT((Long) objArr[1]);
            zzawwVar.zzU((String) objArr[2]);
        }
    }
}
