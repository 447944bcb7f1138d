/*
 * Declares only getBillingManager, with the same signature as the one in ActivityReturnListener.
 */
package os.sdk.playpay.billingmodule.billing;

/**
 * Gives the SKU rows access to the BillingManager of the screen that asked for them.
 */
public interface BillingProvider {

    BillingManager getBillingManager();
}
