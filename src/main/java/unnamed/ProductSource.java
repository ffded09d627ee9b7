/*
 * Declares access to a zzgl details object, an int status and a validity flag.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzgl;

public interface ProductSource {
    zzgl getDetails();

    int getStatus();

    boolean isValid();
}
