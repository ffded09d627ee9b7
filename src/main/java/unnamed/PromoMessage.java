/*
 * Holds a promotional message parsed from a fastjson object and carries out its action according
 * to actionType. The action can open a URL, an in-app web page or another app, or show a confirm
 * alert that first copies text to the clipboard. handleAction chooses the helper, and each helper
 * reads actionUrl, pkgName or the alert fields from the same message.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.plugins.activity.AdWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class PromoMessage {
    public String title = null;
    public String content = null;
    public String iconUrl = null;
    public boolean outAppAlert = false;
    public List<String> imageUrls = new ArrayList<>();
    public int actionType = 0;
    public String pkgName = null;
    public String actionUrl = null;
    /**
     * showOutAppAlert acts only when both alert fields are non-empty; the JSON constructor leaves
     * them null.
     */
    public String alertTitle = null;
    public String alertMessage = null;

    /**
     * Type 1 or 3 opens actionUrl, 2 opens the web view, 4 opens an app and 5 shows the alert.
     */
    public static boolean handleAction(Context context, PromoMessage promoMessage) {
        // Returns false for a null message, for type 0 and for any type outside 1 to 5. Otherwise
        // it returns true once a helper has run, even if that helper did nothing.
        if (promoMessage == null || promoMessage.getActionType() == 0)
            return false;

        switch (promoMessage.getActionType()) {
            case 1:
            case 3:
                openActionUrl(context, promoMessage);
                return true;
            case 2:
                openWebView(context, promoMessage);
                return true;
            case 4:
                openApp(context, promoMessage);
                return true;
            case 5:
                showOutAppAlert(context, promoMessage);
                return true;
            default:
                return false;
        }
    }

    public static void openActionUrl(Context context, PromoMessage promoMessage) {
        DeviceUtils.openUrl(context, promoMessage.getActionUrl());
    }

    public static void showOutAppAlert(Context context, PromoMessage promoMessage) {
        String alertTitle = promoMessage.alertTitle;
        String alertMessage = promoMessage.alertMessage;
        String actionUrl = promoMessage.actionUrl;
        // The title is copied to the clipboard even when the context is not an Activity and no
        // dialog can be shown.
        if (StringUtils.allNotEmpty(alertTitle, alertMessage)) {
            ClipboardUtils.copyText(context, alertTitle);
            if(context instanceof Activity){
                // The dialog title comes from a resource, so alertTitle is used only as clipboard
                // text. Confirming opens actionUrl only if it is non-empty; cancelling does
                // nothing.
                AnalyticsHelper.showConfirmDialog((Activity) context, context.getString(StringRes3.alert_title),
                        alertMessage,
                        context.getString(StringRes3.open),
                        (dialog, which) -> {
                            if (StringUtils.isNotEmpty(actionUrl)) {
                                DeviceUtils.openUrl(context, promoMessage.getActionUrl());
                            }
                        }, context.getString(StringRes3.cancel),
                        (dialog, which) -> {
                        });
            }
        }
    }

    /**
     * Opens actionUrl in AdWebViewActivity, passing title as the page title when it is non-empty;
     * any exception while starting it is printed and swallowed.
     */
    public static void openWebView(Context context, PromoMessage promoMessage) {
        try {
            if (StringUtils.allNotEmpty(promoMessage.actionUrl)) {
                if (StringUtils.allNotEmpty(promoMessage.title)) {
                    String promoUrl = promoMessage.actionUrl;
                    AdWebViewActivity.start(context, promoUrl, promoMessage.title);
                } else {
                    String promoUrl = promoMessage.actionUrl;
                    AdWebViewActivity.start(context, promoUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openApp(Context context, PromoMessage promoMessage) {
        // When launching other apps is restricted, a long toast is posted to the UI thread
        // instead; otherwise both pkgName and actionUrl must be non-empty.
        if (DeviceUtils.isAppLaunchRestricted())
            AnalyticsHelper.runOnUiThread(() -> Toast.makeText(context,
                    StringRes3.open_app_unavailable, Toast.LENGTH_LONG).show());
        else {
            String pkgName = promoMessage.pkgName;
            String url = promoMessage.actionUrl;
            if (StringUtils.allNotEmpty(pkgName, url)) {
                AccountManager.getInstance().openCustomerService(context, pkgName, url, null);
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public int getActionType() {
        return actionType;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * Missing keys leave the String fields null and make actionType 0 and outAppAlert false,
     * because getIntValue and getBooleanValue return those defaults.
     */
    public PromoMessage(JSONObject jobject) {
        this.title = jobject.getString("title");
        this.content = jobject.getString("content");
        this.iconUrl = jobject.getString("iconUrl");
        this.actionType = jobject.getIntValue("actionType");
        this.pkgName = jobject.getString("pkgName");
        this.outAppAlert = jobject.getBooleanValue("outAppAlert");

        this.actionUrl = jobject.getString("actionUrl");

        // The key "acionUrl" is read only when "actionUrl" is missing or empty.
        if (StringUtils.isEmpty(this.actionUrl)) {
            this.actionUrl = jobject.getString("acionUrl");
        }

        // imageUrls keeps its empty list unless the JSON array exists and is non-empty.
        JSONArray jimageUrls = jobject.getJSONArray("imageUrls");
        if (jimageUrls != null && jimageUrls.size() > 0) {
            this.imageUrls = jimageUrls.toJavaList(String.class);
        }
    }

    public PromoMessage() {
    }
}
