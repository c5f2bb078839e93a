package app.config2;

/**
 * Values of the JustPay (LCTrusted) identity SDK that the certificate tasks read. baseUrl and
 * packageName are set when the SDK configuration is loaded (TrustedDevice); token is the device
 * identifier stored by IdentityManager.loadConfigFile.
 */
public class JustPayConfig {

    public static String baseUrl = "";

    public static String packageName = "";

    public static String token = "";
}
