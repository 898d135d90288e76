// A small stand-in for the runtime-permission library, written for this app: the answer to a
// permission request.
package permissions;

import java.util.ArrayList;

public interface PermissionCallback {

    // Some of the permissions were granted; allGranted says whether all were.
    void onGranted(boolean allGranted);

    // These permissions were refused; doNotAskAgain says the system will not ask for one of them
    // again, so only the settings page can grant it.
    void onDenied(ArrayList<String> permissions, boolean doNotAskAgain);
}
