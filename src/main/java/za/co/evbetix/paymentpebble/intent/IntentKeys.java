/*
 * Holds shared string constants: a response action name, a result key, and the keys for merchant,
 * amount, authentication, calling-app and launch values.
 */
package za.co.evbetix.paymentpebble.intent;

public class IntentKeys {
    public static final String BACKGROUND_SERVICE_RESPONSE_URL = "fastpay.anz.com.PebbleService.RESPONSE";
    public static final String BACKGROUND_SERVICE_RESPONSE = "SERVICE_RESULT";

    public static final String merchantID = "merchantID";
    public static final String merchantUsername = "merchantUsername";
    public static final String transactionAmount = "transactionAmount";
    public static final String applicationKey = "applicationKey";
    public static final String authenticationKey = "authenticationKey";
    /**
     * The stored key is "namespace", not the field's name, so code should refer to this constant
     * rather than retyping its name.
     */
    public static final String callingAppNamespace = "namespace";
    public static final String launchType = "launchType";
    public static final String appVersion = "appVersion";
}
