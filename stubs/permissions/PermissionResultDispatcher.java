// A small stand-in for the runtime-permission library, written for this app: turns the system's
// answer into PermissionCallback calls.
package permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionResultDispatcher {

    private PermissionResultDispatcher() {
    }

    public static void dispatchGranted(List<String> permissions, boolean allGranted, PermissionCallback callback) {
        callback.onGranted(allGranted);
    }

    // A name the answer leaves out (an interrupted request answers with none) counts as refused.
    static void dispatchResult(Activity activity, List<String> permissions, String[] names, int[] grantResults,
            PermissionCallback callback) {
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        boolean doNotAskAgain = false;
        for (String permission : permissions) {
            int i = Arrays.asList(names).indexOf(permission);
            if (i >= 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                doNotAskAgain |= !activity.shouldShowRequestPermissionRationale(permission);
            }
        }
        if (!granted.isEmpty()) {
            dispatchGranted(granted, denied.isEmpty(), callback);
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, doNotAskAgain);
        }
    }
}
