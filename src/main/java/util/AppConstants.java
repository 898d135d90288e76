package util;

/** Shared values of the app. */
public class AppConstants {
    /** Read by DownAdapter before it stops or cancels a task. */
    public static int FLAG;
}
