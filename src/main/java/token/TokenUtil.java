package token;

import android.content.Context;
import android.provider.Settings;

/** The device's token. */
public class TokenUtil {
    /** The device's Android ID. */
    public static String getToken(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
