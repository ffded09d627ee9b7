/*
 * Launch helpers start this activity in browse mode (2) or pick mode (1), and they decide from the
 * path whether external-storage permission is needed. Pick mode is always started for a result.
 * For a logged-out user, onResume shows a banner and schedules interstitial preloads, which repeat
 * every minute through showInterstitial until the screen finishes or the user logs in. Opening an
 * image, media file, text file or web upload is routed to the Ad-prefixed viewer, player, reader
 * and web-server screens.
 */
package com.garrolix.libs.android.plugins.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.garrolix.libs.android.common.activity.FileLibraryActivity;

import unnamed.ActivityLauncher;
import unnamed.AccountManager;
import unnamed.AdManager;
import unnamed.AnalyticsManager;
import unnamed.FileChooserHelper;
import unnamed.FileItem;
import unnamed.PermissionHelper;
import unnamed.StringRes;

/**
 * File library that opens images, media, text and web upload in the Ad-prefixed screens, and adds
 * ads for logged-out users.
 */
public class AdFileLibraryActivity extends FileLibraryActivity
{
    public FileChooserHelper chooserHelper = new FileChooserHelper();

    /**
     * Held in a field so that one instance can be removed and posted again; a fresh lambda on each
     * resume could not be cancelled this way.
     */
    private final Runnable interstitialRunnable = this::showInterstitial;

    public static void launchFileLibrary(Activity activity, String rootPath)
    {
        // Passes -1, so the library opens without a result being expected.
        launchFileLibraryInRoot(activity, rootPath, -1);
    }

    public static void launchFileLibraryInRoot(Activity activity, String rootPath, int requestCode)
    {
        // Case-insensitive prefix test. With external storage at /storage/emulated/0, a root of
        // /Storage/Emulated/0/Pictures needs the permission, and a path outside it does not.
        String externalRootPathLowercase = Environment.getExternalStorageDirectory().getAbsolutePath().toLowerCase();
        boolean needExternalStoragePermission = rootPath.toLowerCase().startsWith(externalRootPathLowercase);

        launchFileLibraryWith(activity, rootPath, needExternalStoragePermission, requestCode);
    }

    public static void launchFileLibraryWith(Activity activity, String rootPath, boolean needExternalStoragePermission, int requestCode)
    {
        Intent data = new Intent(activity, AdFileLibraryActivity.class);
        data.putExtra("ROOT_PATH", rootPath);
        data.putExtra("NEED_EXTERNAL_STORAGE_PERMISSION", needExternalStoragePermission);
        // mode 2: browse the file library
        data.putExtra("KEY_MODE", 2);
        // Only positive request codes start for a result; 0 and -1 use a plain start.
        if (requestCode > 0)
        {
            activity.startActivityForResult(data, requestCode);
        }
        else
        {
            activity.startActivity(data);
        }
    }

    /**
     * requestFileSize is forwarded as the most files the user may pick.
     */
    public static void launchPicker(Activity activity, String defaultPath, String[] exts, int requestFileSize, int requestCode)
    {
        String externalRootPathLowercase = Environment.getExternalStorageDirectory().getAbsolutePath().toLowerCase();
        boolean needExternalStoragePermission = defaultPath.toLowerCase().startsWith(externalRootPathLowercase);

        launchPickerWithOptions(activity, defaultPath, exts, requestFileSize, needExternalStoragePermission, requestCode);
    }

    public static void launchPickerWithOptions(Activity activity, String defaultPath, String[] exts, int requestFileSize, boolean needExternalStoragePermission, int requestCode)
    {
        Intent data = new Intent(activity, AdFileLibraryActivity.class);
        data.putExtra("ROOT_PATH", defaultPath);
        data.putExtra("NEED_EXTERNAL_STORAGE_PERMISSION", needExternalStoragePermission);
        // mode 1: pick files
        data.putExtra("KEY_MODE", 1);
        data.putExtra("KEY_EXTENTIONS", exts);
        data.putExtra("KEY_REQUEST_MAX_FILES", requestFileSize);
        activity.startActivityForResult(data, requestCode);
    }

    @Override
    public PermissionHelper getPermissionHelper()
    {
        // Returns chooserHelper so the parent's permission requests go through it.
        return chooserHelper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        AnalyticsManager.getInstance().onActivityResumed(this);
        if (!AccountManager.isLoggedIn(getApp()))
        {
            AdManager.getInstance().showBannerAd(this, rootContainer);

            // Each resume by a logged-out user restarts the single interstitial chain, which starts
            // 15 s later.
            rootContainer.removeCallbacks(interstitialRunnable);
            rootContainer.postDelayed(interstitialRunnable, 15000);
        }
    }

    /**
     * Runs only while the screen is alive and the user is still logged out. Each run preloads an
     * interstitial and posts itself again 60 s later, so logging in or finishing ends the chain.
     */
    private void showInterstitial()
    {
        if (!isFinished && !AccountManager.isLoggedIn(getApp()))
        {
            AdManager adManager = AdManager.getInstance();
            adManager.preloadInterstitial(this);
            rootContainer.postDelayed(interstitialRunnable, 60 * 1000);
        }
    }

    @Override
    public void onPause()
    {
        AnalyticsManager.getInstance().onActivityPaused(this);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean openImage(FileItem fi)
    {
        Intent intent = new Intent(this, AdImageViewerActivity.class);
        // The image goes over as a content URI from the app's FileProvider with read permission
        // granted, so the viewer reads it without a file path.
        intent.setData(FileProvider.getUriForFile(this, getString(StringRes.file_provider_authorities), fi.getFile()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
        return true;
    }

    @Override
    public boolean playMediaInPlayer(FileItem fi)
    {
        AdMediaPlayerActivity.startWithFile(this, fi.getFile().getName(), fi.getFile().getAbsolutePath());
        return true;
    }

    @Override
    public boolean canOpenText(FileItem fi)
    {
        // Returns true once the reader is launched; if launching throws, false reports that the
        // text was not opened.
        try
        {
            ActivityLauncher.openFile(
                    this,
                    fi.getFile().getAbsolutePath(),
                    fi.getFile().getName(),
                    AdTxtReaderActivity.class
            );
            return true;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void openWebUpload(String rootPath)
    {
        // Starts the web upload server screen on its default port, serving rootPath.
        AdWebFileServerActivity.startWithDefaultPort(this, rootPath);
    }
}
