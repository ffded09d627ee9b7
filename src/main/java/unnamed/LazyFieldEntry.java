/*
 * Wraps another map entry whose values are zzqz objects. getKey passes straight through, setValue
 * accepts only zzrq values and hands them to zzqz.zzc, and getLazyValue exposes the stored object
 * unchanged.
 */
package unnamed;

import com.google.android.gms.internal.consent_sdk.zzqy;
import com.google.android.gms.internal.consent_sdk.zzqz;
import com.google.android.gms.internal.consent_sdk.zzrq;

import java.util.Map;

/**
 * map对于延迟字段的条目实现。
 */
public final class LazyFieldEntry implements Map.Entry<Object, Object> {
    public final Map.Entry entry;

    public LazyFieldEntry(Map.Entry entry, zzqy options) {
        this.entry = entry;
    }

    @Override
    public final Object getKey() {
        return this.entry.getKey();
    }

    @Override
    public final Object getValue() {
        zzqz value = (zzqz) this.entry.getValue();
        if (value == null) {
            return null;
        }
        throw null;
    }

    @Override
    public final Object setValue(Object entryServer) {
        if (entryServer instanceof zzrq) {
            return ((zzqz) this.entry.getValue()).zzc((zzrq) entryServer);
        }
        // Any other value is reported through LogUtils.report, and null is returned without
        // touching the stored value.
        LogUtils.report("LazyField now only used for MessageSet, and the value of MessageSet must be an instance of MessageLite");
        return null;
    }

    public final zzqz getLazyValue() {
        // Returns the stored object itself, including null.
        return (zzqz) entry.getValue();
    }
}
