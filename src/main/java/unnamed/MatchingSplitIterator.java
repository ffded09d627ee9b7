/*
 * Split iterator that scans the text one character at a time and treats any character the zzgrx
 * matcher accepts as a one-character separator.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgrx;
import com.google.android.gms.internal.ads.zzgsj;
import com.google.android.gms.internal.ads.zzgsy;

public final class MatchingSplitIterator extends SplitIteratorBase {

    public final zzgrx finder;

    public MatchingSplitIterator(zzgsy splitter, CharSequence charSequence, zzgrx matcher) {
        super(splitter, charSequence);
        this.finder = matcher;
    }

    @Override
    public final int indexOfMatch(int start) {
        CharSequence charSequence = this.text;
        int length = charSequence.length();
        // Checks start against the text length, using the label "index", before scanning.
        zzgsj.zzn(start, length, "index");
        // Scans forward from start. For example, text "a,b" with a comma matcher and start 0
        // returns 1; -1 means no further separator.
        while (start < length) {
            if (this.finder.zzb(charSequence.charAt(start))) {
                return start;
            }
            start++;
        }
        return -1;
    }

    @Override
    public final int separatorEnd(int separatorPosition) {
        return separatorPosition + 1;
    }
}
