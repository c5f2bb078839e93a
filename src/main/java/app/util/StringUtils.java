package app.util;

/** The text PermissionHelper shows when a permission is refused. */
public final class StringUtils {

    public static final String permissionMessage = "Permission is required to continue";

    private StringUtils() {
    }
}
