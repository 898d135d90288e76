// A small stand-in for the runtime-permission library, written for this app: its shared settings.
package permissionconfig;

import interceptor.PermissionInterceptor;

public final class PermissionConfig {

    // Launches each request that is not yet granted; set on first use.
    public static PermissionInterceptor interceptor;

    // Whether the caller checks its request against the manifest; null until first read.
    public static Boolean debugMode;

    private PermissionConfig() {
    }
}
