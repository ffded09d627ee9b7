/*
 * Provides the base for file-picking screens and the handoff of their results to the caller.
 * onCreate sets the subclass layout and reads the file limit. checkPermissions either calls
 * onPermissionSuccess at once or requests storage or media permissions, and
 * onRequestPermissionsResult later decides between success, a settings prompt or closing.
 * finishWithFiles writes the chosen URIs as a JSON array to a cache file and returns only its
 * path, which getSelectedFiles reads back on the receiving side.
 */
package com.garrolix.libs.android.common.imagepicker.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garrolix.libs.android.common.activity.BaseAppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.StringUtils;
import unnamed.FileUtils;
import unnamed.StringRes2;

public abstract class AbstractPickFileActivity extends BaseAppCompatActivity {

    /**
     * Stays -1 unless the launching Intent carries KEY_REQUEST_MAX_FILES.
     */
    public int maxFiles = -1;

    /**
     * Returns null for null or empty input. Otherwise each path is normalized and collected in a
     * HashSet, so paths that normalize alike appear once and the input order is not kept.
     */
    public static String[] normalizePaths(String[] paths) {
        if (paths == null || paths.length <= 0)
            return null;
        Set<String> set = new HashSet<>();
        if (paths.length > 0) {
            for (int i = 0; i < paths.length; i++) {
                String path = paths[i];
                path = FileUtils.normalize(path);
                set.add(path);
            }
        }
        return set.toArray(new String[0]);
    }

    /**
     * Reverses finishWithFiles. It returns null when the path extra is empty, the file is gone or
     * its text is empty; otherwise the JSON strings become Uris in array order. The temp file is
     * left in place.
     */
    public static List<Uri> getSelectedFiles(Intent intent) {
        String tempJsonFilePath = intent.getStringExtra("KEY_SELECTED_FILES");

        if (StringUtils.isEmpty(tempJsonFilePath))
            return null;

        File tempJsonFile = new File(tempJsonFilePath);
        if (!tempJsonFile.exists())
            return null;

        String json = FileUtils.readText(tempJsonFile);
        if (StringUtils.isEmpty(json)) {
            return null;
        }

        List<Uri> uris = new ArrayList<>();
        JSONArray jsonArray = JSON.parseArray(json);
        for (int i = 0; i < jsonArray.size(); i++) {
            String uriStr = jsonArray.getString(i);
            uris.add(Uri.parse(uriStr));
        }
        return uris;
    }

    /**
     * The MIME types of the given extensions, each once; extensions without a known type are left
     * out. Returns null for null.
     */
    public static String[] getMimeTypes(String[] extensions) {
        if (extensions == null)
            return null;
        Set<String> types = new HashSet<>();
        for (String ext : extensions) {
            String type = FileUtils.getMimeTypeByExt(ext);
            // The generic octet-stream type counts as unknown and is compared case-insensitively.
            // An empty input array yields an empty array, not null.
            if (!"application/octet-stream".equalsIgnoreCase(type)) {
                types.add(type);
            }
        }
        return types.toArray(new String[0]);
    }

    public int getMaxFiles() {
        return maxFiles;
    }

    public abstract int getLayoutId();

    /**
     * On API 33 and above, all three media permissions are requested if any one is missing; below
     * that, only write access to external storage is checked. After a request the method returns
     * without calling onPermissionSuccess, leaving it to the permission-result callback.
     */
    public void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (notPermission(Manifest.permission.READ_MEDIA_IMAGES)
                    || notPermission(Manifest.permission.READ_MEDIA_VIDEO)
                    || notPermission(Manifest.permission.READ_MEDIA_AUDIO)
            ) {
                BaseAppCompatActivity.requestPermissions(this, new String[]{
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO,
                                Manifest.permission.READ_MEDIA_AUDIO
                        },
                        getString(StringRes2.permission_storage_title), getString(StringRes2.permission_storage_message));
                return;
            }
        } else {
            if (notPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        getString(StringRes2.permission_storage_title), getString(StringRes2.permission_storage_message));
                return;
            }
        }
        onPermissionSuccess();
    }

    public abstract void onPermissionSuccess();

    /**
     * The temp file name carries the current time in milliseconds. Only its path goes into the
     * Intent, and getSelectedFiles is the reader for it.
     */
    public final void finishWithFiles(List<Uri> uris) {
        JSONArray jsonArray = new JSONArray();
        for (Uri uri : uris) {
            jsonArray.add(uri.toString());
        }
        String tempJsonFilePath = getCacheDir().getAbsolutePath() + "/tmp_" + System.currentTimeMillis() + ".js";
        File tempJsonFile = new File(tempJsonFilePath);
        FileUtils.writeText(jsonArray.toJSONString(), tempJsonFile);

        Intent it = new Intent();
        it.putExtra("KEY_SELECTED_FILES", tempJsonFilePath);
        // Both this method and finishCancelled set the pick-file flag to true and the folder flag
        // to false, so the caller sees the same markers on either result.
        it.putExtra("KEY_IS_PICK_FILE_FLAG", true);
        it.putExtra("KEY_PICK_FOLDER", false);

        setResult(RESULT_OK, it);
        finish();
    }

    /**
     * No KEY_SELECTED_FILES extra is set here, so getSelectedFiles returns null for a cancelled
     * result.
     */
    public final void finishCancelled() {
        Intent it = new Intent();
        it.putExtra("KEY_IS_PICK_FILE_FLAG", true);
        it.putExtra("KEY_PICK_FOLDER", false);

        setResult(RESULT_CANCELED, it);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        // The current field value, -1 by default, serves as the fallback when the extra is absent.
        maxFiles = getIntent().getIntExtra("KEY_REQUEST_MAX_FILES", maxFiles);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1001 is handled here; every other code goes to the superclass.
        if (requestCode == 1001) {
            int mTargetSdkVersion = getApplicationInfo().targetSdkVersion;
            // Evaluation goes ahead when permissions came back, or when the app targets an SDK
            // below M. In that second case the later check treats access as granted.
            if ((permissions != null && permissions.length > 0)
                    || mTargetSdkVersion < Build.VERSION_CODES.M) {
                boolean hasPermission = false;
                boolean writeFilePermission = false;
                boolean readMediaImagePermission = false;
                boolean readMediaVideoPermission = false;
                boolean readMediaAudioPermission = false;
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        writeFilePermission = true;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (permissions[i].equals(Manifest.permission.READ_MEDIA_IMAGES)
                                && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            readMediaImagePermission = true;
                        }
                        if (permissions[i].equals(Manifest.permission.READ_MEDIA_VIDEO)
                                && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            readMediaVideoPermission = true;
                        }
                        if (permissions[i].equals(Manifest.permission.READ_MEDIA_AUDIO)
                                && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            readMediaAudioPermission = true;
                        }
                    }
                }
                // On API 33 and above, all three media grants are required. For example, images
                // and video granted with audio denied gives no permission and leads to the
                // settings prompt.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    hasPermission = readMediaImagePermission && readMediaVideoPermission && readMediaAudioPermission;
                } else {
                    hasPermission = writeFilePermission;
                }

                if (hasPermission || mTargetSdkVersion < Build.VERSION_CODES.M) {
                    onPermissionSuccess();
                } else {
                    // On denial, this offers to open the app's system details page. If launching
                    // that page throws, an error alert is shown instead.
                    alert(StringRes2.permission_title, StringRes2.permission_settings_message, StringRes2.go_settings,
                            (dialog1, which) -> {
                                try {
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    Uri uri = Uri.fromParts("package", AbstractPickFileActivity.this.getPackageName(), null);
                                    intent.setData(uri);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    alert(StringRes2.settings_error_title, StringRes2.settings_error_message,
                                            StringRes2.ok);
                                }
                            }, StringRes2.ok);
                }
            } else {
                // An empty permissions result, with a target of M or above, shows a denial alert
                // whose button closes the activity.
                alert(StringRes2.permission_title, StringRes2.permission_denied_message, StringRes2.ok,
                        (di, w) -> AbstractPickFileActivity.this.finish());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
