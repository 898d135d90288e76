// A small stand-in for the runtime-permission library, written for this app: list helpers, the
// settings page for refused permissions, and the app's manifest as the package manager reads it.
package permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class PermissionHelper {

    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    // ActivityInfo's flag for android:supportsPictureInPicture (not in the public SDK).
    private static final int FLAG_SUPPORTS_PICTURE_IN_PICTURE = 0x400000;

    private PermissionHelper() {
    }

    @SafeVarargs
    public static <T> ArrayList<T> asArrayList(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    public static boolean containsPermission(Collection<String> permissions, String permission) {
        for (String item : permissions) {
            if (equalsPermission(item, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean equalsPermission(String permission1, String permission2) {
        return permission1 != null && permission1.equals(permission2);
    }

    // The settings page where the user can still grant the refused permissions.
    public static Intent getPermissionSettingIntent(Context context, List<String> permissions) {
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        if (AndroidVersion.isAndroid11() && containsPermission(permissions, PermissionNames.MANAGE_EXTERNAL_STORAGE)) {
            return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
    }

    // Null when the package manager does not know the app. A uses-permission whose maxSdkVersion
    // is below the running version is left out by the package manager, so each listed one holds
    // here without an upper bound.
    public static AndroidManifestInfo parseAndroidManifest(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        ApplicationInfo app = context.getApplicationInfo();
        AndroidManifestInfo info = new AndroidManifestInfo();
        info.applicationInfo = new AndroidManifestInfo.AppInfo();
        info.applicationInfo.requestLegacyExternalStorage =
                AndroidVersion.isAndroid10() && app.hasRequestedLegacyExternalStorage();
        info.usesSdkInfo = new AndroidManifestInfo.UsesSdkInfo();
        info.usesSdkInfo.minSdkVersion = app.minSdkVersion;
        if (packageInfo.requestedPermissions != null) {
            for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {
                AndroidManifestInfo.PermissionInfo item = new AndroidManifestInfo.PermissionInfo();
                item.name = packageInfo.requestedPermissions[i];
                item.usesPermissionFlags = packageInfo.requestedPermissionsFlags[i]
                        & PackageInfo.REQUESTED_PERMISSION_NEVER_FOR_LOCATION;
                info.permissionInfoList.add(item);
            }
        }
        if (packageInfo.activities != null) {
            for (android.content.pm.ActivityInfo activity : packageInfo.activities) {
                AndroidManifestInfo.ActivityInfo item = new AndroidManifestInfo.ActivityInfo();
                item.supportsPictureInPicture = (activity.flags & FLAG_SUPPORTS_PICTURE_IN_PICTURE) != 0;
                info.activityInfoList.add(item);
            }
        }
        if (packageInfo.services != null) {
            for (android.content.pm.ServiceInfo service : packageInfo.services) {
                AndroidManifestInfo.ServiceInfo item = new AndroidManifestInfo.ServiceInfo();
                item.permission = service.permission;
                info.serviceInfoList.add(item);
            }
        }
        return info;
    }
}
