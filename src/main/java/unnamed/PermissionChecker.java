package unnamed;

import android.app.Activity;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionChecker
{
    public Activity activity = null;
    public List<PermissionItem> permissions = new ArrayList<>();
    /**
     * Called from the constructor before subclass fields are initialized, so overrides must not
     * depend on them. Items are appended after the storage permissions.
     */
    public List<PermissionItem> createExtraPermissions () {
        return new ArrayList<>();
    }

    public void refreshGrantedState() {
       for (PermissionItem item : permissions) {
           // 0 is PackageManager.PERMISSION_GRANTED. activity must be non-null.
           item.setGranted(ContextCompat.checkSelfPermission(activity, PermissionItem.getName(item)) == 0);
       }

    }

    /**
     * One permission with its grant state, rationale text and hint. The built-in items have a null
     * hint and start not granted.
     */
    public static class PermissionItem
    {
        public String name;
        public boolean granted;
        public String rationale;
        public String hint;

        public static String getName(PermissionItem permissionItem)
        {
            return  permissionItem.name;
        }

        public PermissionItem(String name, boolean granted, String rationale, String hint)
        {
            this.name = name;
            this.granted = granted;
            this.rationale = rationale;
            this.hint = hint;
        }

        public void setGranted(boolean granted)
        {
            this.granted = granted;
        }
    }

    public PermissionChecker(Activity activity)
    {
        this.activity = activity;
        permissions.clear();
        // API 33 and above use the separate media read permissions. Older releases use external
        // storage read and write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(new PermissionItem("android.permission.READ_MEDIA_IMAGES", false, activity.getString(StringResources.readStorageRationale), null));
            permissions.add(new PermissionItem("android.permission.READ_MEDIA_VIDEO", false, activity.getString(StringResources.readStorageRationale), null));
            permissions.add(new PermissionItem("android.permission.READ_MEDIA_AUDIO", false, activity.getString(StringResources.readStorageRationale), null));
        } else {
            permissions.add(new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE", false, activity.getString(StringResources.writeStorageRationale), null));
            permissions.add(new PermissionItem("android.permission.READ_EXTERNAL_STORAGE", false, activity.getString(StringResources.readStorageRationale), null));
        }
        permissions.addAll(createExtraPermissions());
    }
}
