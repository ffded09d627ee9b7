/*
 * Creates a SeparatorIterator over a character sequence. The stored zzgrz strategy first builds a
 * zzgry for the input through zza, and the iterator combines it with the given splitter and the
 * sequence. Each call builds a fresh zzgry and a fresh iterator, so iterators share no state.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgry;
import com.google.android.gms.internal.ads.zzgrz;
import com.google.android.gms.internal.ads.zzgsy;

import java.util.Iterator;

public final class SplitterIteratorFactory implements IteratorStrategy {
    public final zzgrz strategy;

    public SplitterIteratorFactory(zzgrz strategy) {
        this.strategy = strategy;
    }

    @Override
    public final Iterator createIterator(zzgsy splitter, CharSequence charSequence) {
        zzgry matcher = this.strategy.zza(charSequence);
        SeparatorIterator iterator = new SeparatorIterator(splitter, charSequence, matcher);
        return iterator;
    }
}
