/*
 * Each getter builds its event name at call time by putting sGameName in front, so a later
 * setGameName changes every name returned after it. Call setGameName before the first getter so
 * that names carry the game prefix.
 */
package os.sdk.playpay.billingmodule.constant;

/**
 * The AppsFlyer event names the billing module sends, each prefixed with the game (app) name
 * given to BillingManager, e.g. "com.example.app_iap_goods_send".
 */
public class AppsFlyerTrackEventConstant {

    /**
     * Static and shared by every caller in the process; the last setGameName wins.
     */
    private static String sGameName = "";

    public static void setGameName(String gameName) {
        // A null name is concatenated as the text null, giving for example null_iap_goods_send.
        sGameName = gameName;
    }

    /** The goods were handed over (consumed or acknowledged). */
    public static String getIapGoodsSend() {
        return sGameName + "_iap_goods_send";
    }

    /** Play reported a payment. */
    public static String getIapPaymentReceive() {
        return sGameName + "_iap_payment_receive";
    }

    /** The billing server answered (or failed to) a create-and-verify request. */
    public static String getIapServerResponse() {
        return sGameName + "_iap_server_response";
    }

    /** A subscription verify request was answered (or failed). */
    public static String getIapSubVerify() {
        return sGameName + "_iap_sub_verify";
    }

    /** An owned purchase was found by the purchase query. */
    public static String getIapQueryPurchase() {
        return sGameName + "_iap_query_purchase";
    }

    /** A product's price was listed. */
    public static String getIapPriceList() {
        return sGameName + "_iap_price_list";
    }

    /** The verify result was passed on to the app. */
    public static String getIapSubVerifyNotify() {
        return sGameName + "_iap_sub_verify_notify";
    }
}
