/*
 * Runs the welcome screen's start checks in order and reports each outcome to the WelcomeView.
 * checkPermissions asks once and then lets the screen continue. onStatusChanged posts the device
 * info and channel to the status endpoint. applyStatus spreads the answer over the application and
 * the account, payment and ad managers before marking the app ready. If a saved login exists it
 * logs in again, and every login outcome ends in checkVersion, which either shows the upgrade
 * dialog or passes the check; skipUpgrade then uses forceUpgrade to decide between closing and
 * going on.
 */
package unnamed;

import android.content.pm.PackageInfo;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.plugins.activity.AdAppCompatActivity;
import com.garrolix.libs.android.plugins.activity.AdWelcomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Start step of the welcome screen: asks for the storage permissions, then loads the status and
 * config answer of the vendor API into the application (debug, extra, channels, login and pay
 * switches...), logs in again with the saved token and lets the screen go on, or offers the
 * upgrade, or exits when the app is disabled.
 */
public class AdWelcomePresenter implements StatusListener {
    public static final int REQUEST_PERMISSIONS = 1001;

    public BaseApplication app;
    public WelcomeView view;
    /**
     * Set once the request dialog has been shown, so the next check passes even if the user
     * denied.
     */
    public boolean permissionsAsked = false;
    public boolean permissionsPassed = false;
    public boolean forceUpgrade = false;
    /**
     * Kept so that onRetry can repeat the status request with the same channel.
     */
    public int channelId = 0;

    public AdWelcomePresenter(BaseApplication app, WelcomeView view) {
        this.app = app;
        this.view = view;
    }

    /**
     * Asks once for the permissions not granted yet; after the answer, granted or not, the screen
     * goes on.
     */
    @Override
    public void checkPermissions() {
        // Once the check has passed, further calls return at once without touching the view again.
        if (permissionsPassed) return;
        AdWelcomeActivity activity = (AdWelcomeActivity) view.getHostActivity();
        PermissionChecker checker = activity.permissionHelper;
        // Refreshes the granted state first, so permissions granted since the last check are not
        // asked for again.
        checker.refreshGrantedState();
        List<String> missing = new ArrayList<>();
        for (PermissionChecker.PermissionItem item : checker.permissions) {
            if (!item.granted) {
                missing.add(PermissionChecker.PermissionItem.getName(item));
            }
        }
        // Passing when permissionsAsked is true means a denial does not block startup. For
        // example, a first call with two missing permissions requests them, and the call after the
        // answer passes even if both stayed denied.
        if (missing.isEmpty() || permissionsAsked) {
            permissionsPassed = true;
            view.onPermissionSuccess();
            return;
        }
        permissionsAsked = true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRetry() {
        onStatusChanged(channelId);
    }

    @Override
    public void onStatusChanged(int channelId) {
        this.channelId = channelId;
        RequestParams params = new RequestParams(app, null);
        Map<String, Object> json = new HashMap<>();
        json.put("deviceInfo", params.getDeviceInfo());
        json.put("channelId", channelId);
        HttpClient.postJson(app.getApiUrl() + "/api/app/status", params.getHeaders(), json, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // Both a success status and a data object are needed. Otherwise the screen exits
                // with the server's msg, or with "status " plus the code, such as "status 500",
                // when msg is empty.
                if (params.isSuccess(json) && json.getJSONObject("data") != null) {
                    applyStatus(json.getJSONObject("data"));
                } else {
                    view.showErrorDialogAndExit(StringUtils.isEmpty(json.getString("msg")) ? "status " + json.getIntValue("status") : json.getString("msg"));
                }
            }

            @Override
            public void onFailure(int code, String msg, JSONObject json) {
                AdAppCompatActivity activity = view.getHostActivity();
                // A network failure does not exit: it shows an alert whose retry button runs
                // onRetry, which repeats this request with the saved channelId.
                activity.runOnSafeUiThread(() -> activity.alert(StringRes3.alertTitle, StringRes3.networkUnavailable, StringRes3.retry, (d, w) -> onRetry()));
            }
        });
    }

    public void applyStatus(JSONObject data) {
        // A disabled app stops here, before any setting is applied or any manager is configured.
        if (!data.getBooleanValue("enabled")) {
            view.showErrorDialogAndExit(data.getString("msg"));
            return;
        }
        app.setDebug(data.getBooleanValue("debug"));
        // A missing extra object becomes an empty one, so setExtra is always given an object.
        app.setExtra(data.getJSONObject("extra") == null ? new JSONObject() : data.getJSONObject("extra"));
        AnalyticsManager.getInstance().initCrashHandlers();
        List<PromoItem> channels = new ArrayList<>();
        JSONArray array = data.getJSONArray("channels");
        // The null check in the loop condition makes a missing channels array produce an empty
        // list.
        for (int i = 0; array != null && i < array.size(); i++) {
            channels.add(new PromoItem(array.getJSONObject(i)));
        }
        app.setChannels(channels);
        app.setAppKey(data.getString("appKey"));
        app.setAdUnit(data.getString("adUnit"));
        app.setSessionId(data.getString("sessionId"));
        app.setToken(data.getString("token"));
        app.setRegion(data.getString("upgradeUrl"));
        // Without a limit key, the previous limit stays as it was.
        if (data.containsKey("limit")) {
            app.setLimit(data.getIntValue("limit"));
        }
        int latestVersion = data.getIntValue("latestVersionCode");
        // For example, latest 42 and installed 40 marks the app as outdated; if getVersionCode
        // fails it returns 0, so any positive latest code counts as outdated.
        app.setVersionOutdated(latestVersion > getVersionCode());
        forceUpgrade = data.getBooleanValue("forceUpgrade");

        // Each manager gets the same config object, which is empty if the answer has none, and
        // setReady runs only after all three managers have run.
        JSONObject config = data.getJSONObject("config") == null ? new JSONObject() : data.getJSONObject("config");
        AccountManager.getInstance().applyConfig(app, config);
        PaymentManager.getInstance().initChannels(app, config);
        AdManager.getInstance().loadConfig(app, config);
        app.setReady(true);

        String userToken = AccountManager.getInstance().getUserToken(app);
        long accountId = AccountManager.getInstance().getAccountId(app);
        // Without a saved token or a positive account id there is nothing to log in with, so the
        // version check follows directly.
        if (StringUtils.isEmpty(userToken) || accountId <= 0) {
            checkVersion(data);
            return;
        }
        AccountManager.getInstance().loginWithToken(app, accountId, userToken, new LoginCallback() {
            @Override
            public void onSuccess(int loginPluginId, Map result) {
                // Only this success path starts the ping timer; all four outcomes, failures
                // included, still go on to checkVersion, so a failed login does not hold up the
                // version check.
                AccountManager.getInstance().startPingTimer(app);
                checkVersion(data);
            }

            @Override
            public void onFailed(int loginPluginId, int stateCode, String message) {
                checkVersion(data);
            }

            @Override
            public void onLoginSuccess(int loginPluginId, AdConfig adConfig) {
                checkVersion(data);
            }

            @Override
            public void onLoginError(int loginPluginId, String errorMessage) {
                checkVersion(data);
            }
        });
    }

    public void checkVersion(JSONObject data) {
        if (app.isVersionOutdated()) {
            view.showUpgradeDialog(data.getString("upgradeMsg"), data.getString("upgradeUrl"));
        } else {
            view.onCheckPassed();
        }
    }

    /**
     * A forced upgrade cannot be skipped: the screen closes.
     */
    @Override
    public void skipUpgrade() {
        // forceUpgrade keeps its default of false until applyStatus reads the answer.
        if (forceUpgrade) {
            view.finishView();
        } else {
            view.onCheckPassed();
        }
    }

    public int getVersionCode() {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
