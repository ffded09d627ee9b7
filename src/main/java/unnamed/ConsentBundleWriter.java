/*
 * Copies consent data into a Bundle passed to zza. Both strings are always written, even when
 * null, while the nested iab_consent_info bundle is added only when one was given.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.internal.ads.zzfbn;

public final class ConsentBundleWriter implements zzfbn {

	public final String consentString;
	public final Bundle iabConsentInfo;
	public final String fcConsent;

	public ConsentBundleWriter(String consentString, String fcConsent, Bundle iabConsentInfo, byte[] extra) {
		this.consentString = consentString;
		this.fcConsent = fcConsent;
		this.iabConsentInfo = iabConsentInfo;
	}

	@Override
	public final void zza(Object obj) {
		// The argument must be a Bundle; any other type fails here with ClassCastException.
		Bundle bundle = (Bundle) obj;
		bundle.putString("consent_string", this.consentString);
		bundle.putString("fc_consent", this.fcConsent);
		Bundle bundle2 = this.iabConsentInfo;
		if (bundle2 != null) {
			bundle.putBundle("iab_consent_info", bundle2);
		}
	}
}
