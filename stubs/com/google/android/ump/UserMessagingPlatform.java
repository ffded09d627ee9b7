// Stand-in for Google User Messaging Platform (UMP) com.google.android.ump.UserMessagingPlatform.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    private static ConsentInformation information;

    private UserMessagingPlatform() {
    }

    /**
     * The context is ignored in this stub; UMP uses it to reach the app's stored consent state.
     */
    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (information == null) {
            information = new ConsentInformation();
        }
        return information;
    }

    /** No form can be fetched here: ends in the failure listener. */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success, OnConsentFormLoadFailureListener failure) {
        MAIN.post(() -> failure.onConsentFormLoadFailure(new FormError(FormError.ErrorCode.INTERNET_ERROR, "No consent form available")));
    }
}
