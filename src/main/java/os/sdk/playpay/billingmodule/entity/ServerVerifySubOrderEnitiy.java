/*
 * Holds the billing server's answer when it checks a subscription order: a numeric state, that
 * state's name and a usable flag, each a plain property with a getter and setter. In the sample,
 * state 1 comes with the name Subscription_Active and usable true; nothing here ties the three
 * together, so callers read each one as sent.
 */
package os.sdk.playpay.billingmodule.entity;

public class ServerVerifySubOrderEnitiy extends BaseServerEnitiy {

    /**
     * subscriptionState : 1
     * subscriptionStateName : Subscription_Active
     * usable : true
     */


    private int subscriptionState;
    private String subscriptionStateName;
    private boolean usable;

    public int getSubscriptionState() {
        return subscriptionState;
    }

    public String getSubscriptionStateName() {
        return subscriptionStateName;
    }

    public boolean isUsable() {
        return usable;
    }

    public void setSubscriptionState(int subscriptionState) {
        this.subscriptionState = subscriptionState;
    }

    public void setSubscriptionStateName(String subscriptionStateName) {
        this.subscriptionStateName = subscriptionStateName;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }
}
