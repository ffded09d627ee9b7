/*
 * Routes incoming result intents to request handlers and launches authorization and share calls at
 * installed host apps. handleIntent reads a numeric type from the intent extras and hands it to a
 * handler registered in the constructor or to a freshly created one. share, checkSupport and
 * authorizeInApp each scan ClientHostInfo.listInstalled for the first host that supports the
 * needed call type and version. The launch paths then fill an AuthConfig with that host's entry,
 * package and name before starting the call.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.ui.DouYinWebAuthorizeActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseApiHandler {
    /**
     * Held weakly so this handler does not keep the activity alive; get() can return null once the
     * activity is gone, and that value is passed straight to the lookup and launch calls.
     */
    public final WeakReference<Activity> activityRef;

    public final String clientKey;

    public final ActivityRouter activityLauncher;

    public final ApiClientHolder webLauncher;

    public final SessionTokenStore sessionStore;

    public final StringHolder permissionChecker;

    public final ShareLauncher shareLauncher;

    /**
     * Handlers keyed by the Integers 1, 2 and 3; handleIntent picks them by these keys, not by the
     * intent type itself.
     */
    public Map handlers;

    public BaseApiHandler(Activity activity, String str) {
        handlers = new HashMap<>(4);
        activityRef = new WeakReference<>(activity);
        clientKey = str;
        activityLauncher = new ActivityRouter(str);
        webLauncher = new ApiClientHolder(activity.getApplicationContext(), str);
        sessionStore = new SessionTokenStore(str);
        permissionChecker = new StringHolder(str);
        shareLauncher = new ShareLauncher(activity.getApplicationContext(), str);
        handlers.put(Integer.valueOf(1), new InAppRequestHandler());
        handlers.put(Integer.valueOf(2), new WebRequestHandler());
        handlers.put(Integer.valueOf(3), new BundleDispatcher());
    }

    /**
     * A null callback returns false with nothing called; a null intent or missing extras is
     * reported through onErrorIntent and also gives false. Otherwise the chosen handler's result
     * is returned.
     */
    public boolean handleIntent(Intent intent, ResponseCallback dyOpenApiCallback) {
        RequestHandler requestHandler;
        if (dyOpenApiCallback == null) {
            return false;
        }
        if (intent == null) {
            dyOpenApiCallback.onErrorIntent(intent);
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            dyOpenApiCallback.onErrorIntent(intent);
            return false;
        }
        // The first key is tried first; getInt yields 0 for an absent key, so 0 falls back to the
        // second key. Example: extras holding only _aweme_open_sdk_params_type = 4 give 0, then 4,
        // which routes to the handler under key 2.
        int i2 = extras.getInt("_bytedance_params_type");
        if (i2 == 0) {
            i2 = extras.getInt("_aweme_open_sdk_params_type");
        }
        // Types come in pairs per handler, and types 5 to 8 get a new handler on every call. Any
        // other value, including 0 when neither key is set, is logged and sent to the handler
        // under key 1.
        switch (i2) {
            case 1:
            case 2:
                requestHandler = (RequestHandler) handlers.get(1);
                return requestHandler.handle(i2, extras, dyOpenApiCallback);
            case 3:
            case 4:
                requestHandler = (RequestHandler) handlers.get(2);
                return requestHandler.handle(i2, extras, dyOpenApiCallback);
            case 5:
            case 6:
                requestHandler = new OpenRequestHandler();
                return requestHandler.handle(i2, extras, dyOpenApiCallback);
            case 7:
            case 8:
                requestHandler = new AuthRequestHandler();
                return requestHandler.handle(i2, extras, dyOpenApiCallback);
            case 9:
            case 10:
                requestHandler = (RequestHandler) handlers.get(3);
                return requestHandler.handle(i2, extras, dyOpenApiCallback);
            default:
                Logger2.warn("DouYinOpenBaseApiImpl", "handleIntent: unknown type " + i2);
                requestHandler = (RequestHandler) handlers.get(1);
                return requestHandler.handle(i2, extras, dyOpenApiCallback);
        }
    }

    /**
     * Only call types 1 to 5 are checked: true as soon as any installed host supports type i at
     * version i2, false when none does or none is installed.
     */
    public boolean checkSupport(int i, int i2, PlatformTarget platformTarget) {
        Iterator hostInfoIterator;
        ClientHostInfo clientHostInfo;
        switch (i) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                hostInfoIterator = ClientHostInfo.listInstalled(activityRef.get(), platformTarget).iterator();
                do {
                    if (hostInfoIterator.hasNext()) {
                        clientHostInfo = (ClientHostInfo) hostInfoIterator.next();
                        if (clientHostInfo.isSupported(i, i2)) {
                            return true;
                        }
                    }
                } while (hostInfoIterator.hasNext());
                return false;
            default:
                return false;
        }
    }

    /**
     * LogReporter.begin runs before the null check, so it is called even when a null request then
     * returns false.
     */
    public boolean share(ShareApi.ShareRequest shareRequest, PlatformTarget platformTarget) {
        LogReporter.begin("common");
        if (shareRequest == null) {
            return false;
        }
        AuthConfig authConfig = new AuthConfig(this.clientKey, "opensdk-china-external", "0.2.0.9", "douyinapi.DouYinEntryActivity");
        EventTracker.attach(authConfig.getExtras(), "common");
        int i = shareRequest.shareType;
        Iterator hostInfoIterator = ClientHostInfo.listInstalled(activityRef.get(), platformTarget).iterator();
        do {
            if (hostInfoIterator.hasNext()) {
                ClientHostInfo clientHostInfo = (ClientHostInfo) hostInfoIterator.next();
                // The version used is the larger of this share type's minimum and the request's
                // requiredVersion; a minimum of 3 and a requested 5 give 5. The first host
                // supporting call type 5 at that version is launched.
                int shareMinSdkVersion = ShareApi.minVersionFor(i);
                int videoSdkVersion = shareRequest.requiredVersion;
                shareMinSdkVersion = Math.max(shareMinSdkVersion, videoSdkVersion);
                if (clientHostInfo.isSupported(5, shareMinSdkVersion)) {
                    authConfig.targetEntry = clientHostInfo.getEntry(5);
                    authConfig.targetPackage = clientHostInfo.getPackageName();
                    authConfig.getExtras().putValue("call_host_name", clientHostInfo.getHostName());
                    return shareLauncher.launch(activityRef.get(), shareRequest, authConfig);
                }
            } else {
                // With no hosts left, sharing returns false; unlike authorize, there is no web
                // fallback.
                return false;
            }
        } while (hostInfoIterator.hasNext());
        return false;
    }

    /**
     * Picks the first installed host supporting call type 1 at version 1 and fills authConfig in
     * place before launching; returns false when no host qualifies.
     */
    public boolean authorizeInApp(AuthConfig authConfig, Authorization.Request authRequest, PlatformTarget platformTarget) {
        for (Object hostInfo : ClientHostInfo.listInstalled(activityRef.get(), platformTarget)) {
            ClientHostInfo clientHostInfo = (ClientHostInfo) hostInfo;
            boolean d = clientHostInfo.isSupported(1, 1);
            // The lite client is only used when the request allows it.
            if ((!TextUtils.equals(clientHostInfo.getHostName(), "douyinLite") || authRequest.isSupportLite) && d) {
                authConfig.targetEntry = clientHostInfo.getEntry(1);
                authConfig.targetPackage = clientHostInfo.getPackageName();
                authConfig.getExtras().putValue("call_host_name", clientHostInfo.getHostName());
                return activityLauncher.authorize(activityRef.get(), authRequest, authConfig);
            }
        }
        return false;
    }

    /**
     * Tried in order: installed host, authorizeFallback, then the web flow. call_host_name becomes
     * sdk only after no installed host was used.
     */
    public boolean authorize(Authorization.Request authRequest, PlatformTarget platformTarget) {
        LogReporter.begin("auth");
        if (authRequest == null) {
            return false;
        }
        AuthConfig authConfig = new AuthConfig(this.clientKey, "opensdk-china-external", "0.2.0.9", "douyinapi.DouYinEntryActivity");
        EventTracker.attach(authConfig.getExtras(), "auth");
        if (authorizeInApp(authConfig, authRequest, platformTarget)) {
            return true;
        }
        authConfig.getExtras().putValue("call_host_name", "sdk");
        return authorizeFallback(authRequest, authConfig) || authorizeViaWeb(authRequest, authConfig);
    }

    /**
     * Always false here, so authorize moves on to the web flow unless a subclass overrides this.
     */
    public boolean authorizeFallback(Authorization.Request request, AuthConfig authConfig) {
        return false;
    }

    public boolean authorizeViaWeb(Authorization.Request request, AuthConfig authConfig) {
        request.openExtraData = authConfig.getExtras();
        return activityLauncher.authorizeByWeb(activityRef.get(), DouYinWebAuthorizeActivity.class, request);
    }
}
