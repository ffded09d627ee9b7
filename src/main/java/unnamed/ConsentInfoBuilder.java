/*
 * Assembles a zzcl consent request from the builder's request parameters, debug settings and
 * activity, plus facts read from the application, the device, the screen and the locale. The
 * static buildConsentRequest reads the builder's final fields and reaches the Application through
 * ConsentFormRequester.getApplication, filling one request field after another. Package lookups
 * that fail are ignored and leave their values unset. The only failure it reports is a missing
 * application ID, raised as zzg with code 3.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.google.android.gms.internal.consent_sdk.zzcf;
import com.google.android.gms.internal.consent_sdk.zzcg;
import com.google.android.gms.internal.consent_sdk.zzch;
import com.google.android.gms.internal.consent_sdk.zzci;
import com.google.android.gms.internal.consent_sdk.zzcj;
import com.google.android.gms.internal.consent_sdk.zzck;
import com.google.android.gms.internal.consent_sdk.zzcl;
import com.google.android.gms.internal.consent_sdk.zzg;
import com.google.android.gms.internal.consent_sdk.zzo;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentRequestParameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** 同意请求的本地构建器。 */
public final class ConsentInfoBuilder {

  /** 保存与同意服务交互所需的对象的强引用。 */
  public final ConsentFormRequester contextHolder;

  /**
   * May be null; it is read only on API 28 and above, to find display cutouts.
   */
  public final Activity activity;
  public final ConsentDebugSettings debugSettings;
  public final ConsentRequestParameters requestParameters;

  public ConsentInfoBuilder(
          ConsentFormRequester contextHolder,
          Activity activity,
          ConsentDebugSettings debugSettings,
          ConsentRequestParameters requestParameters,
          zzo unused) {
    this.contextHolder = contextHolder;
    this.activity = activity;
    this.debugSettings = debugSettings;
    this.requestParameters = requestParameters;
  }

  /**
   * Fills the request in a fixed order and returns it; a missing application ID is the only case
   * that throws, and it throws before any other field is set.
   */
  public static zzcl buildConsentRequest(ConsentInfoBuilder builder) throws zzg {
    zzcl consentRequest = new zzcl();

    // An ID from the request parameters wins; the manifest is consulted only when it is null or
    // empty, since TextUtils.isEmpty treats both the same.
    String mobileAdsMetadataAppId = builder.requestParameters.zza();
    if (TextUtils.isEmpty(mobileAdsMetadataAppId)) {
      BaseBundle bundle = null;
      try {
        // GET_META_DATA is needed, or ApplicationInfo.metaData comes back null and the manifest ID
        // could never be found.
        ApplicationInfo applicationInfo =
                ConsentFormRequester.getApplication(builder.contextHolder)
                        .getPackageManager()
                        .getApplicationInfo(
                                ConsentFormRequester.getApplication(builder.contextHolder).getPackageName(),
                                PackageManager.GET_META_DATA);
        bundle = applicationInfo.metaData;
      } catch (PackageManager.NameNotFoundException e) {
        // ignore
      }

      // metaData is null when the manifest declares no meta-data entries at all.
      if (bundle != null) {
        mobileAdsMetadataAppId = bundle.getString("com.google.android.gms.ads.APPLICATION_ID");
      }

      if (TextUtils.isEmpty(mobileAdsMetadataAppId)) {
        throw new zzg(
                3,
                "The UMP SDK requires a valid application ID in your AndroidManifest.xml "
                        + "through a com.google.android.gms.ads.APPLICATION_ID meta-data "
                        + "tag.\n"
                        + "Example AndroidManifest:\n"
                        + "    <meta-data\n"
                        + "        android:name=\"com.google.android.gms.ads.APPLICATION_ID\"\n"
                        + "        android:value=\"ca-app-pub-0000000000000000~0000000000\">");
      }
    }
    consentRequest.zza = mobileAdsMetadataAppId;

    List<zzcg> debugFlags;
    // A non-test device sends no flags. On a test device, geography 1 to 4 adds one override flag
    // and any other value adds none, but the preview flag is always appended; for example,
    // geography 2 gives [GEO_OVERRIDE_NON_EEA, PREVIEWING_DEBUG_MESSAGES].
    if (!builder.debugSettings.isTestDevice()) {
      debugFlags = Collections.emptyList();
    } else {
      debugFlags = new ArrayList<>();
      switch (builder.debugSettings.getDebugGeography()) {
        case 1:
          debugFlags.add(zzcg.GEO_OVERRIDE_EEA);
          break;
        case 2:
          debugFlags.add(zzcg.GEO_OVERRIDE_NON_EEA);
          break;
        case 3:
          debugFlags.add(zzcg.GEO_OVERRIDE_REGULATED_US_STATE);
          break;
        case 4:
          debugFlags.add(zzcg.GEO_OVERRIDE_OTHER);
          break;
      }
      debugFlags.add(zzcg.PREVIEWING_DEBUG_MESSAGES);
    }
    consentRequest.zzj = debugFlags;

    consentRequest.zzf = ConsentFormRequester.getConsentService(builder.contextHolder).zzc();

    consentRequest.zze = builder.requestParameters.isTagForUnderAgeOfConsent();

    // A BCP 47 tag of the default locale, such as "en-US".
    String localeLanguage = Locale.getDefault().toLanguageTag();
    consentRequest.zzd = localeLanguage;

    zzch deviceInfo = new zzch();
    deviceInfo.zzb = Build.VERSION.SDK_INT;
    deviceInfo.zza = Build.MODEL;
    deviceInfo.zzc = 2;
    consentRequest.zzc = deviceInfo;

    Configuration config =
            ConsentFormRequester.getApplication(builder.contextHolder).getResources().getConfiguration();

    ConsentFormRequester.getApplication(builder.contextHolder).getResources().getConfiguration();
    zzcj screenInfo = new zzcj();
    // Width and height are in dp; the density factor lets the receiver convert them to pixels.
    screenInfo.zza = config.screenWidthDp;
    screenInfo.zzb = config.screenHeightDp;
    screenInfo.zzc =
            ConsentFormRequester.getApplication(builder.contextHolder).getResources().getDisplayMetrics().density;

    List<zzci> safeAreaCutouts;
    // DisplayCutout exists only from API 28, so older devices report an empty list.
    if (Build.VERSION.SDK_INT < 28) {
      safeAreaCutouts = Collections.emptyList();
    } else {
      // Each step is null-checked: a missing activity or window, or a decor view that is not yet
      // attached (no root insets), ends as an empty cutout list rather than an exception.
      Window window = builder.activity == null ? null : builder.activity.getWindow();
      View decorView = window == null ? null : window.getDecorView();
      WindowInsets windowInsets = decorView == null ? null : decorView.getRootWindowInsets();
      DisplayCutout cutout = windowInsets == null ? null : windowInsets.getDisplayCutout();

      if (cutout == null) {
        safeAreaCutouts = Collections.emptyList();
      } else {
        cutout.getSafeInsetBottom();

        safeAreaCutouts = new ArrayList<>();

        // Each non-null bounding rectangle is copied in pixels, with top in zza, left in zzb,
        // right in zzc and bottom in zzd.
        for (Rect rect : cutout.getBoundingRects()) {
          if (rect != null) {
            zzci safeArea = new zzci();
            safeArea.zzb = rect.left;
            safeArea.zzc = rect.right;
            safeArea.zza = rect.top;
            safeArea.zzd = rect.bottom;
            safeAreaCutouts.add(safeArea);
          }
        }
      }
    }
    screenInfo.zzd = safeAreaCutouts;
    consentRequest.zzg = screenInfo;

    String packageName = ConsentFormRequester.getApplication(builder.contextHolder).getPackageName();

    // If the package cannot be found, packageInfo stays null and the version field below is left
    // unset.
    PackageInfo packageInfo = null;
    try {
      packageInfo =
              ConsentFormRequester.getApplication(builder.contextHolder).getPackageManager().getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      // ignore
    }

    zzcf appInfo = new zzcf();
    appInfo.zza = packageName;
    CharSequence applicationLabel =
            ConsentFormRequester.getApplication(builder.contextHolder).getPackageManager().getApplicationLabel(ConsentFormRequester.getApplication(builder.contextHolder).getApplicationInfo());
    appInfo.zzb = applicationLabel != null ? applicationLabel.toString() : null;

    // From API 28 the long version code is read, since the int versionCode is deprecated there;
    // for example, a version code of 42 is sent as "42".
    if (packageInfo != null) {
      appInfo.zzc =
              Long.toString(
                      Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                              ? packageInfo.getLongVersionCode()
                              : packageInfo.versionCode);
    }
    consentRequest.zzh = appInfo;

    // The SDK version reported with every request is a fixed string.
    String sdkVersion = "4.0.0";

    zzck sdkInfo = new zzck();
    sdkInfo.zza = sdkVersion;
    consentRequest.zzi = sdkInfo;
    // The sync ID is copied as given and may be null.
    consentRequest.zzb = builder.requestParameters.getConsentSyncId();
    return consentRequest;
  }
}
