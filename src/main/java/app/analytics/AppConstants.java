package app.analytics;

/**
 * App-wide constants and flags. The server base URLs come from one setting: the system property
 * "melrara.server", else the environment variable MELRARA_SERVER, else the stand-in server on this
 * machine (stubs/server). Every API path is absolute, so all base URLs name the same host.
 */
public class AppConstants {
    public static final String serverUrl = setting("melrara.server", "MELRARA_SERVER", "http://localhost:8089/");

    public static String driverGoUrl = serverUrl;
    public static String v2BaseUrl = serverUrl;
    public static String selfRegistrationUrl = serverUrl;
    public static String deliveryApiUrl = serverUrl;
    public static String chatServerUrl = serverUrl;
    public static String paymentUrl = serverUrl;

    // CleverTap credentials (a real key is not part of the source tree).
    public static String appKey = setting("melrara.clevertap.key", "CLEVERTAP_KEY", "");
    public static String appVersionCode = setting("melrara.clevertap.token", "CLEVERTAP_TOKEN", "");

    public static String environment = "dev";
    public static String driversTopic = "drivers";
    public static String fcmTokenKey = "fcm_token";
    public static String fcmToken = "";
    public static String deviceBrand = "";

    // Service groups (TripDetailsSummaryResponse.getServiceGroup, as TripRemoteDataSource.findServiceCategory
    // names them from the config's service_group_category) and service codes.
    public static final String ridesCategoryKey = "RIDES_CATEGORY";
    public static final String rideCategoryKey = "RIDES_CATEGORY";
    public static final String deliveryCategoryKey = "DELIVERY_CATEGORY";
    public static final String flashCategoryKey = "FLASH_CATEGORY";
    public static final String shuttleCategoryKey = "SHUTTLE_CATEGORY";
    public static final String ridesCategory = "RD";
    public static final String parcelCategory = "PR";
    public static final String shuttleCategory = "SH";
    public static final String foodDeliveryCategory = "FD";
    public static final String foodServiceGroupCode = "FD";
    public static final String bookForFriendCategory = "BF";
    public static final String passengerSelfCode = "PS";
    public static final String parcelFlowSelf = "PS";
    public static final int countryCode = 1;
    public static final int tripChangeTypeRestart = 1;
    public static final int ESEWA = 9;

    public static boolean logEnabled = false;
    public static boolean navigationDisabled = false;
    public static boolean analyticsDisabled = false;
    public static boolean isAlertShowing = false;
    public static boolean localeUpdated = false;
    public static boolean localeChanged = false;
    public static String CASA_LINK_ACCOUNT_STATUS = "";
    public static String addAccountLabel = "";

    private static String setting(String property, String env, String fallback) {
        String value = System.getProperty(property);
        if (value == null) value = System.getenv(env);
        return value == null || value.isEmpty() ? fallback : value;
    }
}
