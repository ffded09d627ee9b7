/*
 * Builds a consent request from an Activity and ConsentRequestParameters, using the held
 * Application and consent service. The static accessors expose both fields to collaborators such
 * as ConsentInfoBuilder, which receives this requester in its constructor.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.internal.consent_sdk.zzaq;
import com.google.android.gms.internal.consent_sdk.zzcl;
import com.google.android.gms.internal.consent_sdk.zzg;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentRequestParameters;

public final class ConsentFormRequester {
    public final Application application;
    public final zzaq consentService;

    public ConsentFormRequester(Application application, zzaq zzaqVar) {
        this.application = application;
        this.consentService = zzaqVar;
    }

    public static Application getApplication(ConsentFormRequester requester) {
        return requester.application;
    }

    public static zzaq getConsentService(ConsentFormRequester requester) {
        return requester.consentService;
    }

    /**
     * When the parameters carry no debug settings, default settings built from the application are
     * substituted, so ConsentInfoBuilder always receives settings; request failures surface as
     * zzg.
     */
    public final zzcl requestConsentForm(Activity activity, ConsentRequestParameters consentRequestParameters) throws zzg {
        ConsentDebugSettings consentDebugSettings;
        ConsentDebugSettings consentDebugSettings2 = consentRequestParameters.getConsentDebugSettings();
        if (consentDebugSettings2 == null) {
            consentDebugSettings = new ConsentDebugSettings.Builder(this.application).build();
        } else {
            consentDebugSettings = consentDebugSettings2;
        }
        return ConsentInfoBuilder.buildConsentRequest(new ConsentInfoBuilder(this, activity, consentDebugSettings, consentRequestParameters, null));
    }
}
