// A small stand-in for the runtime-permission library, written for this app: checks that the
// manifest registers a permission up to a given Android version.
package permissions;

import java.util.List;

public final class ManifestPermissionChecker {

    private ManifestPermissionChecker() {
    }

    public static void checkManifestPermission(List<AndroidManifestInfo.PermissionInfo> permissions, String name,
            int maxSdkVersion) {
        for (AndroidManifestInfo.PermissionInfo item : permissions) {
            if (PermissionHelper.equalsPermission(item.name, name)) {
                if (item.maxSdkVersion < maxSdkVersion) {
                    throw new IllegalArgumentException("The android:maxSdkVersion of " + name
                            + " in AndroidManifest.xml must be at least " + maxSdkVersion);
                }
                return;
            }
        }
        throw new IllegalStateException("Please register <uses-permission android:name=\"" + name
                + "\" /> in AndroidManifest.xml");
    }
}
