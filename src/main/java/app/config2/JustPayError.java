/*
 * Fixed set of SDK-side errors, each pairing a numeric code with fixed text. Codes run without
 * gaps from 1001 to 1016 in declaration order, so a new constant takes 1017 to keep every code
 * unique.
 */
package app.config2;

/**
 * Errors the JustPay identity SDK reports itself through onError(code, message), next to the
 * server's own error codes.
 */
public enum JustPayError {

    /**
     * Codes 1001 to 1004 cover missing input or setup before any request. From 1005 on they cover
     * the stored identity, failed requests, unreadable responses, and finally certificate states.
     */
    ERROR_INVALID_CHALLENGE(1001, "The challenge is missing"),
    ERROR_INVALID_PACKAGE(1002, "This application package is not registered"),
    ERROR_JSON_FILE_MISSING_OR_INVALID_JSON(1003, "The configuration file is missing or is not valid JSON"),
    ERROR_EMPTY_MESSAGE(1004, "The message to sign is empty"),
    ERROR_IDENTITY_NOT_FOUND(1005, "No identity is stored on this device"),
    ERROR_IDENTITY_API(1006, "The identity request failed"),
    ERROR_IDENTITY_STATUS_API(1007, "The identity status request failed"),
    ERROR_CERTIFICATE_API(1008, "The certificate request failed"),
    ERROR_CERTIFICATE_API_DATA(1009, "The certificate response could not be read"),
    ERROR_CERTIFICATE_STATUS_UPDATE_API(1010, "The certificate status update failed"),
    ERROR_CERTIFICATE_STATUS_UPDATE_API_DATA(1011, "The certificate status update response could not be read"),
    ERROR_CERTIFICATE_RENEWAL_API(1012, "The certificate renewal request failed"),
    ERROR_CERTIFICATE_RENEWAL_RESPONSE(1013, "The certificate renewal response could not be read"),
    ERROR_CERTIFICATE_REVOKED(1014, "The certificate has been revoked"),
    ERROR_CERTIFICATE_EXPIRED(1015, "The certificate has expired"),
    ERROR_CERTIFICATE_INVALID(1016, "The certificate is not valid");

    /**
     * Numeric value handed to the error callback, distinct for every constant.
     */
    private final int code;
    /**
     * English text fixed at declaration and not looked up from resources.
     */
    private final String message;

    JustPayError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
