/*
 * Shared NamedMatcher instance labelled "CharMatcher.none()".
 */
package unnamed;

import com.google.android.gms.internal.consent_sdk.zzdh;

public final class NoneMatcher extends NamedMatcher {
    /**
     * Callers use this one instance rather than creating new ones.
     */
    public static final zzdh NONE = new NoneMatcher();

    public NoneMatcher() {
        super("CharMatcher.none()");
    }
}
