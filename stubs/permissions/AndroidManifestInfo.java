// A small stand-in for the runtime-permission library, written for this app: the parts of the
// app's manifest that a permission request is checked against (see PermissionHelper).
package permissions;

import java.util.ArrayList;

public final class AndroidManifestInfo {

    public AppInfo applicationInfo;
    public UsesSdkInfo usesSdkInfo;
    public final ArrayList<PermissionInfo> permissionInfoList = new ArrayList<>();
    public final ArrayList<ActivityInfo> activityInfoList = new ArrayList<>();
    public final ArrayList<ServiceInfo> serviceInfoList = new ArrayList<>();

    public static final class AppInfo {
        public boolean requestLegacyExternalStorage;
    }

    public static final class UsesSdkInfo {
        public int minSdkVersion;
    }

    public static final class PermissionInfo {
        public String name;
        public int maxSdkVersion = Integer.MAX_VALUE;
        public int usesPermissionFlags;
    }

    public static final class ActivityInfo {
        public boolean supportsPictureInPicture;
    }

    public static final class ServiceInfo {
        public String permission;
    }
}
