// A small stand-in for the runtime-permission library, written for this app: starts a request
// for the permissions that are missing.
package interceptor;

import android.app.Activity;

import java.util.List;

import permissions.PermissionCallback;
import permissions.PermissionFragment;

public class PermissionInterceptor {

    public void launchPermissionRequest(Activity activity, List<String> permissions, PermissionCallback callback) {
        PermissionFragment.request(activity, permissions, callback);
    }
}
