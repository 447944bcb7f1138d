/*
 * Holds the billing server's answer for a one-time in-app product after it creates and verifies
 * the order, shaped like the productPurchase record named in the sample's kind value. Each field
 * is a plain property with a getter and a setter and no checks, so whatever fills it decides the
 * values, for example a JSON parser matching the field names. The state and type fields are ints,
 * so each reads 0 until it is set.
 */
package os.sdk.playpay.billingmodule.entity;

public class ServerCreateAndVerifyInAppEnitiy extends BaseServerEnitiy {

    /**
     * acknowledgementState : 0
     * consumptionState : 0
     * developerPayload :
     * kind : androidpublisher#productPurchase
     * orderId :
     * purchaseState : 0
     * purchaseTimeMillis : 1551517651753
     * purchaseType : 0
     */

    private int acknowledgementState;
    private int consumptionState;
    private String developerPayload;
    private String kind;
    private String orderId;
    private int purchaseState;
    /**
     * Boxed Long rather than long, so it stays null until set, unlike the int fields;
     * auto-unboxing it or calling longValue() while it is null throws NullPointerException.
     */
    private Long purchaseTimeMillis;
    private int purchaseType;

    public int getAcknowledgementState() {
        return acknowledgementState;
    }

    public int getConsumptionState() {
        return consumptionState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getKind() {
        return kind;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public Long getPurchaseTimeMillis() {
        return purchaseTimeMillis;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setAcknowledgementState(int acknowledgementState) {
        this.acknowledgementState = acknowledgementState;
    }

    public void setConsumptionState(int consumptionState) {
        this.consumptionState = consumptionState;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setPurchaseTimeMillis(Long purchaseTimeMillis) {
        this.purchaseTimeMillis = purchaseTimeMillis;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

}
