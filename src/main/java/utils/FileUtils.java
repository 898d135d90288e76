package utils;

import android.os.Environment;

import java.io.File;

/** The external storage root and folder creation. */
public class FileUtils {
    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Creates the folder and its missing parents. */
    public static void createFolder(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }
}
