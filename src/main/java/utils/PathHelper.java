package utils;

/**
 * The external storage root that the download paths start from; the callers append the app's
 * folder and the file name.
 */
public class PathHelper {
    public static String getStoragePath() {
        return FileUtils.getStorageRoot();
    }

    public static String getSavePath() {
        return FileUtils.getStorageRoot();
    }

    public static String getRootPath() {
        return FileUtils.getStorageRoot();
    }

    public static String downloadDir() {
        return FileUtils.getStorageRoot();
    }
}
