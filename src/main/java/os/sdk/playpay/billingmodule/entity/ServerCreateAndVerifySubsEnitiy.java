/*
 * Holds the billing server's answer for a subscription after it creates and verifies it, shaped
 * like the subscriptionPurchase record named in the sample's kind value. Each field is a plain
 * property with a getter and a setter and no logic. Unlike the in-app answer, the numeric fields
 * are doubles, matching the sample, where paymentState, the price and the timestamps appear in
 * exponent form such as 1.554096603673E12.
 */
package os.sdk.playpay.billingmodule.entity;

public class ServerCreateAndVerifySubsEnitiy extends BaseServerEnitiy {

    /**
     * acknowledgementState : 1
     * autoRenewing : true
     * countryCode : HK
     * developerPayload :
     * expiryTimeMillis : 1.554096603673E12
     * kind : androidpublisher#subscriptionPurchase
     * orderId :
     * paymentState : 1.0
     * priceAmountMicros : 1.0E7
     * priceCurrencyCode : HKD
     * purchaseType : 0
     * startTimeMillis : 1.554093003673E12
     */

    private double acknowledgementState;
    private boolean autoRenewing;
    private String countryCode;
    private String developerPayload;
    /**
     * A double holds whole numbers exactly up to 2^53, so a millisecond value such as
     * 1554096603673 keeps every digit; cast it to long before comparing it with clock readings. In
     * the sample, expiry minus start is 1554096603673 - 1554093003673 = 3600000 ms, which is one
     * hour.
     */
    private double expiryTimeMillis;
    private String kind;
    private String orderId;
    private double paymentState;
    /**
     * Price in micro-units, one million per currency unit: the sample 1.0E7 divided by 1000000
     * gives 10 in the currency named by priceCurrencyCode, here HKD.
     */
    private double priceAmountMicros;
    private String priceCurrencyCode;
    private double purchaseType;
    private double startTimeMillis;

    public double getAcknowledgementState() {
        return acknowledgementState;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public double getExpiryTimeMillis() {
        return expiryTimeMillis;
    }

    public String getKind() {
        return kind;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getPaymentState() {
        return paymentState;
    }

    public double getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public double getPurchaseType() {
        return purchaseType;
    }

    public double getStartTimeMillis() {
        return startTimeMillis;
    }

    /**
     * This is the only boolean field, hence the is-prefixed getter; it reads false until set.
     */
    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAcknowledgementState(double acknowledgementState) {
        this.acknowledgementState = acknowledgementState;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setExpiryTimeMillis(double expiryTimeMillis) {
        this.expiryTimeMillis = expiryTimeMillis;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentState(double paymentState) {
        this.paymentState = paymentState;
    }

    public void setPriceAmountMicros(double priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public void setPurchaseType(double purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setStartTimeMillis(double startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }
}
