// A small stand-in for the runtime-permission library, written for this app: whether permissions
// are granted, asked of the platform.
package permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

public final class PermissionApi {

    private PermissionApi() {
    }

    public static boolean isGrantedPermissions(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (!isGrantedPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    // All-files access and notifications are switched on in settings, not granted at run time.
    static boolean isGrantedPermission(Context context, String permission) {
        if (PermissionHelper.equalsPermission(permission, PermissionNames.MANAGE_EXTERNAL_STORAGE)) {
            return !AndroidVersion.isAndroid11() || Environment.isExternalStorageManager();
        }
        if (PermissionHelper.equalsPermission(permission, PermissionNames.NOTIFICATION_SERVICE)) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
