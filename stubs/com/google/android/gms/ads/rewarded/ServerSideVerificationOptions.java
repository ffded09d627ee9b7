// Stand-in for the Google Mobile Ads SDK (AdMob) class com.google.android.gms.ads.rewarded.ServerSideVerificationOptions.
package com.google.android.gms.ads.rewarded;

/**
 * Unlike the SDK, which offers getUserId, this stub gives no getter.
 */
public class ServerSideVerificationOptions {
    private String userId;

    public static class Builder {
        private final ServerSideVerificationOptions options = new ServerSideVerificationOptions();

        public Builder setUserId(String userId) {
            options.userId = userId;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return options;
        }
    }
}
