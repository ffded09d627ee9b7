/*
 * Stateless helpers for sleeping, device and locale checks, package lookups, app identity, and
 * intents for links, mail, app stores, files and sharing. Most launchers go through startActivity,
 * which adds the new-task flag for non-Activity contexts and turns a missing handler into false.
 * File handoffs use getUriForFile so other apps get a content URI with read permission. Only
 * getDeviceId and markCrashReported write state, into PreferenceStore.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * Static device, package and intent helpers. The channel checks (Tencent store PC build, ZYT,
 * web platform) are all off on a plain Android device.
 */
public abstract class DeviceUtils {

    public static void sleep(long ms) {
        try {
            // On interruption the interrupt flag is restored so callers can still see it, and the
            // sleep ends early.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static boolean isYybPc() {
        return false;
    }

    public static boolean isZyt(Context context) {
        return false;
    }

    public static boolean isYybChannel() {
        return false;
    }

    public static boolean isWebPlatform() {
        return false;
    }

    /**
     * Follows isYybPc, so it is false as well.
     */
    public static boolean isPcTransferAvailable() {
        return isYybPc();
    }

    public static boolean isAppLaunchRestricted() {
        return false;
    }

    public static boolean isWxLaunchBlocked() {
        return false;
    }

    public static boolean isGlobalOpen() {
        return false;
    }

    /**
     * Ignores its argument and always returns false.
     */
    public static boolean isActivityOpen(Activity activity) {
        return false;
    }

    /**
     * True when the device's locale is set to mainland China.
     */
    public static boolean isDomesticDevice() {
        // Uses only the default Locale's country, not the SIM or the network. E.g. zh_CN gives
        // true, while zh_TW and en_US give false, and the answer changes when the user switches
        // language.
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /**
     * isDomesticRegion and isRestrictedDevice are both the same locale check.
     */
    public static boolean isDomesticRegion() {
        return isDomesticDevice();
    }

    public static boolean isRestrictedDevice() {
        return isDomesticDevice();
    }

    public static boolean isExternalStorageSupported() {
        // A read-only mount counts as unsupported, since only MEDIA_MOUNTED matches.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasWeChatInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isInstalled(Context context, String pkg) {
        try {
            // Any package the lookup cannot see gives false. On Android 11 and later, that
            // includes installed packages hidden by package-visibility rules.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Both a null versionName and a failed lookup yield an empty string, never null.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getAppName(Context context) {
        // loadLabel returns a CharSequence; String.valueOf turns it into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getLanguage(Context context) {
        // getLocales needs API 24. The first locale in the user's list is used, returned as a
        // language tag such as en-US.
        return context.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
    }

    public static String i(Context context) {
        // Ignores the context and returns the device model string.
        return Build.MODEL;
    }

    /**
     * ANDROID_ID, or a random id kept in preferences when the system gives none.
     */
    public static String getDeviceId(Context context) {
        // A non-empty ANDROID_ID always wins, so the stored fallback is read only while the system
        // returns none. The fallback is a random UUID without dashes, 32 hex characters, saved
        // under PLG_DEVICE_ID so later calls return the same value.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isEmpty(id)) {
            PreferenceStore store = PreferenceStore.getInstance(context);
            id = store.getString("PLG_DEVICE_ID", null);
            if (StringUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                store.putString("PLG_DEVICE_ID", id, true);
            }
        }
        return id;
    }

    /**
     * Records the crash time with a synchronous commit, which also writes out pending changes
     * before the process ends.
     */
    public static void markCrashReported(Context context) {
        PreferenceStore.getInstance(context).put("PLG_LAST_CRASH_TIME", System.currentTimeMillis(), true);
    }

    public static boolean startActivity(Context context, Intent intent) {
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK makes
        // the platform throw, so the flag is added here; note that this changes the caller's
        // intent object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean openUrl(Context context, String url) {
        // Uri.parse does not validate the text, so a URL that no app can open returns false rather
        // than throwing.
        return startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean openWeChatUrl(Context context, String url) {
        // Same as openUrl, with no app-specific handling.
        return openUrl(context, url);
    }

    public static boolean sendEmail(Activity activity, String email, String subject, String body) {
        // ACTION_SENDTO with a mailto URI limits the choice to mail apps. The address is put into
        // the URI unencoded, and the subject and body go as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return startActivity(activity, intent);
    }

    public static boolean hasAppMarket() {
        // Uses the application instance instead of a caller's context, and only checks whether
        // some app handles market URIs for this package; if none does, the result is false.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BaseApplication.getInstance().getPackageName()));
        return intent.resolveActivity(BaseApplication.getInstance().getPackageManager()) != null;
    }

    public static boolean openAppMarket(Activity activity, String pkg) {
        // A market URI needs an installed store app; without one, startActivity returns false.
        return startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
    }

    public static boolean openAppMarket(Activity activity) {
        // openMarket and rateApp both end here, opening this app's own listing.
        return openAppMarket(activity, activity.getPackageName());
    }

    public static boolean openMarket(Activity activity) {
        return openAppMarket(activity);
    }

    public static boolean rateApp(Activity activity) {
        return openAppMarket(activity);
    }

    public static boolean openDownloadPage(Activity activity, String pkg) {
        // Opens the store's web listing for pkg in whatever app handles https links, so it works
        // without a store app.
        return openUrl(activity, "https://play.google.com/store/apps/details?id=" + pkg);
    }

    public static boolean openPcTransfer(Activity activity, String url) {
        return openUrl(activity, url);
    }

    public static Uri getUriForFile(Context context, File file) {
        // The authority is the package name plus .fileprovider and must match the provider
        // declared for the app. FileProvider throws IllegalArgumentException for a file outside
        // its configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static boolean openFile(Activity activity, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUriForFile(activity, file), mimeType);
        // Grants the opening app read access to the content URI; without this grant the viewer
        // could not read the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return startActivity(activity, intent);
    }

    public static boolean openFileWithSystem(Activity activity, File file) {
        return openFile(activity, file, FileUtils.getMimeType(file));
    }

    public static void scanFile(Context context, File file) {
        // With null MIME types and a null callback, the scanner infers the type from the extension
        // and nothing is notified when it finishes.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * Copies the file into the public Movies, Music or Pictures folder by its type and has the
     * media scanner index it.
     */
    public static boolean saveToAlbum(Context context, File file) {
        // Movies is the default, so any file that is neither audio nor a listed image goes there,
        // and audio is checked first. E.g. a.mp3 goes to Music, and b.PNG is lowercased and goes
        // to Pictures if png is in IMAGE_EXTENSIONS. c.mp4 or notes.txt goes to Movies.
        String dirType = Environment.DIRECTORY_MOVIES;
        if (FileUtils.isAudio(file.getName())) {
            dirType = Environment.DIRECTORY_MUSIC;
        } else if (FileUtils.IMAGE_EXTENSIONS.contains(FileUtils.getExtension(file).toLowerCase(Locale.ROOT))) {
            dirType = Environment.DIRECTORY_PICTURES;
        }
        File dest = new File(Environment.getExternalStoragePublicDirectory(dirType), file.getName());
        boolean ok = FileUtils.copyFile(file, dest);
        // Only a successful copy is scanned, and the source file is left where it was.
        if (ok) {
            scanFile(context, dest);
        }
        return ok;
    }

    public static boolean share(Activity activity, Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title gives the system's default chooser heading, and the read grant lets the
        // chosen app open uri.
        return startActivity(activity, Intent.createChooser(intent, null));
    }
}
