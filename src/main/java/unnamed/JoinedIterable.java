/*
 * Exposes the pieces of a character sequence as an Iterable by asking the zzw splitter for an
 * iterator on each request. It also renders those pieces as a bracketed, comma-separated list.
 */
package unnamed;

import com.google.android.gms.internal.common.zzq;
import com.google.android.gms.internal.common.zzw;

import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;

public final class JoinedIterable implements Iterable {
    public final CharSequence sequence;
    public final zzw splitter;

    public JoinedIterable(zzw splitter, CharSequence sequence) {
        this.sequence = sequence;
        Objects.requireNonNull(splitter);
        this.splitter = splitter;
    }

    @Override
    public final Iterator iterator() {
        // Asks the splitter again on every call instead of keeping an iterator.
        return this.splitter.a(this.sequence);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        Iterator iterator = iterator();
        try {
            // The first piece gets no leading separator, so pieces a and b give [a, b], and an
            // empty iterator gives [].
            if (iterator.hasNext()) {
                sb.append(zzq.a(iterator.next(), ", "));
                while (iterator.hasNext()) {
                    sb.append(", ");
                    sb.append(zzq.a(iterator.next(), ", "));
                }
            }
        } catch (IOException e) {
            // On IOException, toString reports the error through ErrorHandler and returns null
            // instead of a partial string.
            ErrorHandler.handle(e);
            return null;
        }
        sb.append(']');
        return sb.toString();
    }
}
