/*
 * Holds a session token and an app id. equals and hashCode use only these two strings, so any
 * zzgpy whose zza and zzb return equal values compares equal.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgpy;

public final class OverlayDismissRequest extends zzgpy {

    public final String sessionToken;
    public final String appId;

    /**
     * The byte array argument is neither stored nor read.
     */
    public OverlayDismissRequest(String sessionToken, String appId, byte[] ignored) {
        this.sessionToken = sessionToken;
        this.appId = appId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Compares through the base type's accessors rather than this class's fields, so a
        // different zzgpy subclass holding the same two values is equal.
        if (!(obj instanceof zzgpy)) {
            return false;
        }
        zzgpy other = (zzgpy) obj;
        String str = this.sessionToken;
        // Null-safe: two null tokens match, but a null token and a non-null token do not.
        if (str == null ? other.zza() == null : str.equals(other.zza())) {
            String str2 = this.appId;
            String otherAppId = other.zzb();
            return str2 == null ? otherAppId == null : str2.equals(otherAppId);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        String str = this.sessionToken;
        int i = 0;
        // Uses the same two fields as equals, mixing each hash with 1000003; a null field
        // contributes 0.
        int hashCode = ((str == null ? 0 : str.hashCode()) ^ 1000003) * 1000003;
        String str2 = this.appId;
        if (str2 != null) {
            i = str2.hashCode();
        }
        return hashCode ^ i;
    }

    @Override
    public final String toString() {
        String str = this.sessionToken;
        int length = String.valueOf(str).length();
        String str2 = this.appId;
        // The capacity is the text length of both values (null counts as the 4 characters of
        // "null") plus 50 and 1 for the fixed labels and brace, so the builder never has to grow.
        StringBuilder sb = new StringBuilder(length + 50 + String.valueOf(str2).length() + 1);
        sb.append("OverlayDisplayDismissRequest{sessionToken=");
        sb.append(str);
        sb.append(", appId=");
        sb.append(str2);
        sb.append("}");
        return sb.toString();
    }

    /**
     * zza and zzb are the accessors that equals reads from the other object.
     */
    @Override
    public final String zza() {
        return this.sessionToken;
    }

    @Override
    public final String zzb() {
        return this.appId;
    }
}
