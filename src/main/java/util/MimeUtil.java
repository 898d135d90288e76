package util;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/** MIME types of files. */
public class MimeUtil {
    /** The MIME type of the file at path from its extension, or the wildcard type when it is unknown. */
    public static String getMimeType(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type != null ? type : "*/*";
    }
}
