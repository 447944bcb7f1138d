/*
 * Wraps the Google Play Billing client for one Activity: it connects, loads SKU details for
 * display, launches purchase flows and sends each purchase update to a backend over OkHttp for
 * creation and verification. Purchases reaching onPurchasesUpdated are saved as JSON in shared
 * preferences and then posted. The server's reply decides whether an in-app item is consumed or a
 * subscription acknowledged, with results passed to BillingUpdatesListener and tracked as
 * AppsFlyer events. Retries run on AlarmScheduler alarms 1001 (pending), 1002 (server timeout) and
 * 1003 (subscription check), with intervals that grow each time an alarm fires. With no network, a
 * connectivity receiver resends the saved purchases.
 */
package os.sdk.playpay.billingmodule.billing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import alarm.library.core.scheduler.timer.Alarm;
import alarm.library.core.scheduler.timer.AlarmScheduler;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

import os.sdk.playpay.billingmodule.constant.AppsFlyerTrackEventConstant;
import os.sdk.playpay.billingmodule.entity.ServerCreateAndVerifyInAppEnitiy;
import os.sdk.playpay.billingmodule.entity.ServerCreateAndVerifySubsEnitiy;
import os.sdk.playpay.billingmodule.entity.ServerOrderEntity;
import os.sdk.playpay.billingmodule.entity.ServerVerifySubOrderEnitiy;
import os.sdk.playpay.billingmodule.row.SkuQueryData;
import os.sdk.playpay.billingmodule.row.SkuRowData;
import os.sdk.playpay.billingmodule.row.SkuTypeIndex;
import os.sdk.playpay.billingmodule.utils.LogUtil;
import os.sdk.playpay.billingmodule.utils.NetworkUtil;
import os.sdk.playpay.billingmodule.utils.OkHttpUtil;
import os.sdk.playpay.billingmodule.utils.SharedPreferencesUtil;

/**
 * Implements PurchasesUpdatedListener so the billing client delivers flow and query results to
 * onPurchasesUpdated, and Alarm.OnAlarmListener so every scheduled retry arrives in onAlarm. The
 * interval fields and success flags below are shared by billing callbacks, OkHttp callbacks and
 * alarm callbacks.
 */
public class BillingManager implements PurchasesUpdatedListener, Alarm.OnAlarmListener {
    private static final String TAG = "BillingManager";


    /**
     * Serves as the Context for shared preferences, AppsFlyer, the alarm scheduler and receiver
     * registration, and as the Activity that launchBillingFlow opens over.
     */
    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    /**
     * Set to null by destroy only when the client was ready; onQueryPurchasesFinished checks for
     * null before it uses a result.
     */
    private BillingClient mBillingClient;
    private Gson mGson;
    /**
     * Cleared on each successful purchase query and filled only by handlePurchase, and only with
     * purchases whose signature passes verifyValidSignature.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();
    private Set<String> mTokensToBeConsumed;
    /**
     * Holds the SKU ids in the order querySkuDetails received them; the comparator in addSkuRows
     * reads this order to sort the rows it reports.
     */
    private List<String> mSkuQuerySkuID;
    /**
     * Built in querySkuDetails from the provider and query list, and asked there for the SKU ids
     * of each type, SUBS first and then INAPP.
     */
    private SkuTypeIndex mDelegatesFactory;
    /**
     * True after a setup reply of OK and false after a disconnect; executeServiceRequest starts a
     * new connection whenever it is false.
     */
    private boolean mIsServiceConnected;
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;
    /**
     * Stays -1 until the first setup callback, then holds the latest setup response code whether
     * or not it was OK.
     */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    /**
     * Delay for alarm 1002, which resends a create-and-verify request that got no reply; onAlarm
     * grows it, and a consume or acknowledge resets it to BILLING_SERVICE_RETRYTIME_5_MINUTES.
     */
    private long BILLING_SERVICE_TIMEOUT_INTERVAL;

    /**
     * Delay for alarm 1001, armed while the server or Play reports a purchase as pending; it grows
     * and resets the same way as the timeout interval.
     */
    private long BILLING_SERVICE_PENDING_INTERVAL;

    /**
     * Delay for alarm 1003, which repeats subscription order checks; onAlarm grows it, and neither
     * the consume nor the acknowledge callbacks reset it.
     */
    private long BILLING_SERVICE_SUBS_VERIFY_INTERVAL;

    /**
     * Step added to a retry interval while that interval is below
     * BILLING_SERVICE_RETRYTIME_10_MINUTES, and also the value the intervals reset to.
     */
    private long BILLING_SERVICE_RETRYTIME_5_MINUTES;

    /**
     * Both the threshold where growth switches from 5-minute to 10-minute steps and the size of
     * those larger steps.
     */
    private long BILLING_SERVICE_RETRYTIME_10_MINUTES;

    /**
     * Threshold above which each retry interval grows by a whole hour per firing.
     */
    private long BILLING_SERVICE_RETRYTIME_1_HOUR;

    /**
     * Set to true when a purchase query returns purchases
     */
    private boolean mIsStartQueryPurchases;

    /**
     * VERIFY SIGN
     */
    private String BASE_64_ENCODED_PUBLIC_KEY = "android.test.purchased";


    /**
     * Service IS Success
     */
    private boolean isServiceSuccess = false;
    /**
     * Sub Verify Service IS Success
     */
    private boolean isServiceSubsVerifySuccess = false;
    /**
     * test expected
     */
    private String mTestExpect = "";

    /**
     * Chooses what startServerCreateAndVerify sends: 1 after registerNetWorkBroadcastReceiver ran
     * for alarm 1003 (subscription order checks), 2 for any other alarm id (create-and-verify). At
     * its starting value of 0 the saved purchases are read but no request is sent.
     */
    private int NetWorkBroadcastReceiverType = 0;


    /**
     * network is disconnect,register NetWorkBroadcastReceiver
     */
    private NetWorkBroadcastReceiver mNetWorkBroadcastReceiver;


    /**
     * Sent as the "appId" field of every create-and-verify request.
     */
    private String mAppId;

    // Interface for activity to be notified of purchase updates
    public interface BillingUpdatesListener {
        /**
         * Called from the constructor's setup runnable after a successful connection, before saved
         * purchases are resent and owned purchases are queried.
         */
        void onBillingClientSetupFinished();

        /**
         * Raised through the private displayAnErrorIfNeeded wrapper from addSkuRows when the
         * accumulated row list is empty.
         */
        void displayAnErrorIfNeeded();

        /**
         * Receives the whole accumulated row list, sorted into request order; with both SUBS and
         * INAPP queries returning items it is called twice, the second time with the longer list.
         */
        void getPurchasesData(List<SkuRowData> skuData);

        /**
         * Called when the consume of a server-accepted in-app purchase finishes, from the Purchase
         * overload of consumeAsync only.
         */
        void onPurchasesUpdated(Purchase purchase);

        /**
         * Called when a flow result carries USER_CANCELED.
         */
        void onPurchaseUserCancelled(BillingResult billingResult);

        /**
         * Gets any billing response code other than OK or USER_CANCELED, plus built results from
         * this class: 9 when the server reports the item is no longer consumable, 10 when a
         * connectivity receiver is registered, 11 when a server request timed out.
         */
        void onPurchaseAnyOtherError(BillingResult billingResult);

        /**
         * Reports the token and response code of a consume; acknowledgePurchase also reports
         * subscription acknowledgements through this method.
         */
        void onConsumeFinished(String token, int result);

        /**
         * Service Retry Notify
         *
         * @param time long
         */
        void onServiceRetry(int type, long time);

        /**
         * Subs Purchases Notify
         *
         * @param purchase Purchase
         */
        void onSubsPurchasesUpdated(Purchase purchase, ServerCreateAndVerifySubsEnitiy enitiy);

        //Purchase State Notify
        void onServicePurchaseState(Purchase purchase, int state);


        /**
         * Subs Verify Order Notify
         *
         * @param purchase               Purchase
         * @param serverVerifySubOrderEnitiy ServerVerifySubOrderEnitiy
         */
        void onServiceVerifySubOrder(Purchase purchase, ServerVerifySubOrderEnitiy serverVerifySubOrderEnitiy);


    }

    public interface ServiceConnectedListener {
        void onServiceConnected(int resultCode);
    }

    /**
     * Builds and connects the billing client. In debug mode every retry interval is scaled from
     * minutes to seconds, for example the timeout becomes 5000 ms instead of 300000 ms, so the
     * alarm paths can be exercised quickly. is_debug also switches LogUtil output.
     */
    public BillingManager(Activity activity, String gameName, String appId, boolean is_debug, final BillingUpdatesListener updatesListener) {
        LogUtil.setDebugLog(is_debug);
        if (is_debug) {
            BILLING_SERVICE_TIMEOUT_INTERVAL = 5 * 1000;

            BILLING_SERVICE_PENDING_INTERVAL = 5 * 1000;

            BILLING_SERVICE_SUBS_VERIFY_INTERVAL = 5 * 1000;

            BILLING_SERVICE_RETRYTIME_5_MINUTES = 5 * 1000;

            BILLING_SERVICE_RETRYTIME_10_MINUTES = 10 * 1000;

            BILLING_SERVICE_RETRYTIME_1_HOUR = 60 * 1000;
        } else {
            BILLING_SERVICE_TIMEOUT_INTERVAL = 5 * 60 * 1000;

            BILLING_SERVICE_PENDING_INTERVAL = 5 * 60 * 1000;

            BILLING_SERVICE_SUBS_VERIFY_INTERVAL = 5 * 60 * 1000;

            BILLING_SERVICE_RETRYTIME_5_MINUTES = 5 * 60 * 1000;

            BILLING_SERVICE_RETRYTIME_10_MINUTES = 10 * 60 * 1000;

            BILLING_SERVICE_RETRYTIME_1_HOUR = 60 * 60 * 1000;
        }
        Log.d(TAG, "BUILD: playpay-v1.0.4-git97fa448-s2020-04-17 11:36");
        LogUtil.d(TAG, "Creating Billing client.");

        mActivity = activity;
        AppsFlyerTrackEventConstant.setGameName(gameName);
        mAppId = appId;
        mBillingUpdatesListener = updatesListener;
        BillingClient.Builder builder = BillingClient.newBuilder(mActivity);
        // The billing library needs pending purchases enabled before build(); it is also what lets
        // PENDING purchases reach the server paths below.
        builder.enablePendingPurchases();
        // Routes flow results to this class's onPurchasesUpdated.
        builder.setListener(this);
        mBillingClient = builder.build();
        mGson = new Gson();
        
        LogUtil.d(TAG, "Starting setup.");
        // The runnable runs only if setup returns OK; otherwise nothing is queried and only
        // mBillingClientResponseCode records the result.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                mBillingUpdatesListener.onBillingClientSetupFinished();

                LogUtil.d(TAG, "Setup successful. Querying inventory.");
                // "isServerConnection" is false only between saving a new flow result in
                // onPurchasesUpdated and getting a server reply or failure, so purchases left
                // unsent when the app last stopped are resent here. startServerCreateAndVerify
                // only sends when NetWorkBroadcastReceiverType is 1 or 2.
                if (!SharedPreferencesUtil.getInstance(mActivity).getBoolean("isServerConnection",false)) {
                    LogUtil.d(TAG, "IS_SERVER_CONNECTION NOT");
                    startServerCreateAndVerify(activity);
                } else {
                    LogUtil.d(TAG, "IS_SERVER_CONNECTION YES");
                }
                // Runs in both branches, so owned purchases are always checked after setup.
                queryPurchases();
            }
        });
    }


    /**
     * AppsFlyer
     */
    private void AppsFlyerTrackEventIapGoodsSend(Purchase purchase) {
        // productType comes from the SKU type stored by the last successful flow launch, not from
        // the purchase itself; purchases saved earlier are labelled with that latest type.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("productId", purchase.getSku());
        //productType 商品类型(inapp:商品，subs：服务)
        eventValue.put("productType",
                SharedPreferencesUtil.getInstance(mActivity).getString("initiatePurchaseFlowSkuType"));
        // Events are recorded against mActivity as the Context passed to the AppsFlyer instance.
        AppsFlyerLib.getInstance().trackEvent(mActivity, AppsFlyerTrackEventConstant.getIapGoodsSend(), eventValue);
    }

    /**
     * AppsFlyer
     */
    private void AppsFlyerTrackEventIapPaymentReceive(Purchase purchase) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Records the raw Play purchase state number alongside the product.
        eventValue.put("PurchaseState", purchase.getPurchaseState());
        eventValue.put("productId", purchase.getSku());
        //productType 商品类型(inapp:商品，subs：服务)
        eventValue.put("productType",
                SharedPreferencesUtil.getInstance(mActivity).getString("initiatePurchaseFlowSkuType"));
        AppsFlyerLib.getInstance().trackEvent(mActivity, AppsFlyerTrackEventConstant.getIapPaymentReceive(), eventValue);
    }

    /**
     * AppsFlyer
     */
    private void AppsFlyerTrackEventIapServerResponse(Purchase purchase, int serverResponseCode) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Codes used in this class: 1 when the server replied with data, 2 when no network was
        // available at send time, 3 when the request failed, 4 when the timeout alarm resent the
        // purchase.
        eventValue.put("serverResponseCode", serverResponseCode);
        eventValue.put("productId", purchase.getSku());
        //productType 商品类型(inapp:商品，subs：服务)
        eventValue.put("productType",
                SharedPreferencesUtil.getInstance(mActivity).getString("initiatePurchaseFlowSkuType"));
        AppsFlyerLib.getInstance().trackEvent(mActivity, AppsFlyerTrackEventConstant.getIapServerResponse(), eventValue);
    }

    /**
     * AppsFlyer
     */
    private void AppsFlyerTrackEventIapSubVerify(Purchase purchase, int serverResponseCode) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Same code scheme for subscription order checks: 1 on server code 0, 2 offline, 3 request
        // failure, 4 resent by alarm 1003.
        eventValue.put("serverResponseCode", serverResponseCode);
        eventValue.put("productId", purchase.getSku());
        eventValue.put("purchaseToken", purchase.getPurchaseToken());
        AppsFlyerLib.getInstance().trackEvent(mActivity, AppsFlyerTrackEventConstant.getIapSubVerify(), eventValue);
    }


    /**
     * AppsFlyer
     */
    private void AppsFlyerTrackEventQueryPurchase(Purchase purchase) {
        // Logged for purchases that came from the owned-purchase query rather than from a flow
        // result.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("productId", purchase.getSku());
        eventValue.put("purchaseToken", purchase.getPurchaseToken());
        AppsFlyerLib.getInstance().trackEvent(mActivity, AppsFlyerTrackEventConstant.getIapQueryPurchase(), eventValue);

    }

    /**
     * Server Create And Verify
     */
    private void ServerCreateAndVerify(final Purchase purchase) {
        // A send is under way, so the connectivity receiver is removed; left registered it would
        // resend on every later connectivity broadcast.
        if(mNetWorkBroadcastReceiver != null){
            mActivity.unregisterReceiver(mNetWorkBroadcastReceiver);
            mNetWorkBroadcastReceiver = null;
        }

        // Cleared so alarm 1002 treats this request as unanswered until onResponse sets it again.
        isServiceSuccess = false;
        // The type stored at flow launch chooses the subscription or in-app handling in onResponse
        // below.
        String productType = SharedPreferencesUtil.getInstance(mActivity).getString("initiatePurchaseFlowSkuType");
        LogUtil.d(TAG,"appId--->"+mAppId+
                "=====orderId--->"+purchase.getOrderId()+
                "=====packageName--->"+purchase.getPackageName()+
                "=====productId--->"+purchase.getSku()+
                "=====purchaseTime--->"+purchase.getPurchaseTime()+
                "=====token--->"+purchase.getPurchaseToken()+
                "=====productType--->"+productType);

        // Posted as form fields; purchaseTime is the millisecond value turned into a string.
        Map<String, String> params = new HashMap<>();
        params.put("appId", mAppId);
        params.put("orderId", purchase.getOrderId());
        params.put("packageName", purchase.getPackageName());
        params.put("productId", purchase.getSku());
        params.put("purchaseTime", String.valueOf(purchase.getPurchaseTime()));
        params.put("token", purchase.getPurchaseToken());
        params.put("productType", productType);

        // The "expect" field is added only when setTestExpect supplied a non-empty value.
        if (!TextUtils.isEmpty(mTestExpect)) {
            LogUtil.d(TAG, "mTestExpect" + "--->" + mTestExpect);
            params.put("expect", mTestExpect);
        }

        OkHttpUtil.getInstance().doPost(OkHttpUtil.getInstance().getURL_CREATE_AND_AERIFY(), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Every saved purchase, not only this one, is tracked with code 3 when a request
                // fails.
                List<Purchase> purchasesData = getPurchasesSpData();
                if (purchasesData != null) {
                    for (Purchase p : purchasesData) {
                        AppsFlyerTrackEventIapServerResponse(p, 3);
                    }
                }
                LogUtil.d(TAG, "ServerCreateAndVerify onFailure: " + "getMessage--->" + e.getMessage());
                LogUtil.d(TAG, "ServerCreateAndVerify onFailure: " + "getCause--->" + e.getCause());
                // Cancels any pending 1002 alarm and schedules one at the current timeout
                // interval, so a failure is retried by onAlarm.
                AlarmScheduler.getInstance(mActivity).cancel(1002);
                AlarmScheduler.getInstance(mActivity).schedule(1002, BILLING_SERVICE_TIMEOUT_INTERVAL, 0, true, BillingManager.this::onAlarm);
                // Set even on failure, so the constructor will not resend these purchases on the
                // next start; alarm 1002 carries the retry instead.
                SharedPreferencesUtil.getInstance(mActivity).putBoolean("isServerConnection",true);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP response counts as success for alarm 1002, including one whose body
                // gives a non-zero code.
                isServiceSuccess = true;
                SharedPreferencesUtil.getInstance(mActivity).putBoolean("isServerConnection",true);
                //Cancel the timeout alarm clock
                AlarmScheduler.getInstance(mActivity).cancel(1002);

                //Cancel the pending alarm clock
                AlarmScheduler.getInstance(mActivity).cancel(1001);
                // Gson returns null for an empty body, which the null check covers; the body can
                // be read only once.
                ServerOrderEntity serverOrderEntity = mGson.fromJson(response.body().string(), ServerOrderEntity.class);
                if (serverOrderEntity != null) {
                    LogUtil.d(TAG, "ServerCreateAndVerify onResponse " + "getOrderId()--"
                            + purchase.getOrderId() + "===getCode:---> " + serverOrderEntity.getCode() + "===getErrmsg-->" + serverOrderEntity.getErrmsg());
                    // Only code 0 leads on to consume or acknowledge; other codes are just logged.
                    if (serverOrderEntity.getCode() == 0) {
                        String productType = SharedPreferencesUtil.getInstance(mActivity).getString("initiatePurchaseFlowSkuType");
                        // A stored type that is empty or neither SUBS nor INAPP gets no further
                        // handling.
                        if (!TextUtils.isEmpty(productType) && productType.equals(BillingClient.SkuType.SUBS)) {
                            ServerOnResponseSubs(serverOrderEntity, purchase);
                        } else if (!TextUtils.isEmpty(productType) && productType.equals(BillingClient.SkuType.INAPP)) {
                            ServerOnResponseInApp(serverOrderEntity, purchase);
                        }
                    }
                }
            }
        });
    }

    /**
     * Server OnResponse InApp
     *  consume&&notify
     */
    private void ServerOnResponseInApp(ServerOrderEntity serverOrderEntity, final Purchase purchase) {
        // The data field is written back to JSON and parsed again into the in-app entity type.
        String s = mGson.toJson(serverOrderEntity.getData());
        LogUtil.d(TAG, "ServerCreateAndVerify onResponse InApp" + " s:" + s);
        ServerCreateAndVerifyInAppEnitiy mServerOrderEntityData = mGson.fromJson(s, ServerCreateAndVerifyInAppEnitiy.class);
        LogUtil.d(TAG, "ServerCreateAndVerify onResponse " + "Inapp" + " data:" + mGson.toJson(mServerOrderEntityData));
        if (mServerOrderEntityData != null) {
            LogUtil.d(TAG, "ServerCreateAndVerify " + "mServerOrderEntityData onResponse getData:" +
                    "getPurchaseState---> " + mServerOrderEntityData.getPurchaseState());

            // Every saved purchase is tracked with code 1 once the server has replied with data.
            List<Purchase> purchasesData = getPurchasesSpData();
            if(purchasesData != null){
                for (Purchase p : purchasesData) {
                    AppsFlyerTrackEventIapServerResponse(p, 1);
                }
            }
            // Branches on the server's states: purchase 0 with consumption 0 consumes the item,
            // purchase 0 with any other consumption reports error 9, 1 reports purchased, 2
            // reports pending and arms alarm 1001. For example, {purchaseState 0, consumptionState
            // 0} reaches consumeAsync(purchase). Other purchase states produce no callback.
            if (mServerOrderEntityData.getPurchaseState() == 0) {
                LogUtil.d(TAG, "ServerCreateAndVerify mServerOrderEntityData.getPurchaseState() == UNSPECIFIED_STATE");
                if (mServerOrderEntityData.getConsumptionState() == 0) {
                    LogUtil.d(TAG, "ServerCreateAndVerify mServerOrderEntityData.getConsumptionState() == success");
                    consumeAsync(purchase);
                } else {
                    LogUtil.d(TAG, "ServerCreateAndVerify mServerOrderEntityData.getConsumptionState() == error");
                    // 9 is a response code built by this class, not one returned by the billing
                    // client.
                    mBillingUpdatesListener.onPurchaseAnyOtherError(
                            BillingResult.newBuilder().
                                    setResponseCode(9).
                                    setDebugMessage("Current commodities have been consumed successfully.").build());
                }
            } else if (mServerOrderEntityData.getPurchaseState() == 1) {
                LogUtil.d(TAG, "ServerCreateAndVerify mServerOrderEntityData.getPurchaseState() == " + "PURCHASED");
                // A purchased state is reported without consuming, so the item stays owned on
                // Play.
                mBillingUpdatesListener.onServicePurchaseState(purchase, 1);
            } else if (mServerOrderEntityData.getPurchaseState() == 2) {
                LogUtil.d(TAG, "ServerCreateAndVerify mServerOrderEntityData.getPurchaseState() == PENDING");
                mBillingUpdatesListener.onServicePurchaseState(purchase, 2);
                // retry while the purchase is pending
                AlarmScheduler.getInstance(mActivity).schedule(1001, BILLING_SERVICE_PENDING_INTERVAL, 0, true, BillingManager.this::onAlarm);
            }
        }
    }

    /**
     * Server OnResponse Subs
     * ack&&notify
     */
    private void ServerOnResponseSubs(ServerOrderEntity serverOrderEntity, final Purchase purchase) {
        // Same round trip through JSON as the in-app path, this time into the subscription entity.
        String s = mGson.toJson(serverOrderEntity.getData());
        LogUtil.d(TAG, "ServerCreateAndVerify onResponse SUBS" + " s:" + s);
        final ServerCreateAndVerifySubsEnitiy mServerOrderEntityData = mGson.fromJson(s, ServerCreateAndVerifySubsEnitiy.class);
        LogUtil.d(TAG, "ServerCreateAndVerify onResponse " + "SUBS" + " data:" + mGson.toJson(mServerOrderEntityData));
        if (mServerOrderEntityData != null) {
            LogUtil.d(TAG, "ServerCreateAndVerify " + "mServerOrderEntityData onResponse getData:" +
                    "getPaymentState---> " + mServerOrderEntityData.getPaymentState());
            LogUtil.d(TAG, "ServerCreateAndVerify " + "mServerOrderEntityData onResponse getData:" +
                    "getPurchaseState---> " + purchase.getPurchaseState());
            // Branches on the Play purchase state carried by the purchase, while the acknowledge
            // decision also needs the server's payment state.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Acknowledges only when the server reports payment state 1 and Play has not yet
                // recorded an acknowledgement; in any other purchased case no callback is made.
                if (mServerOrderEntityData.getPaymentState() == 1 && !purchase.isAcknowledged()) {
                    LogUtil.d(TAG, "ServerOnResponseSubs purchase.isAcknowledged()");
                    AcknowledgePurchaseParams.Builder ack = AcknowledgePurchaseParams.newBuilder();
                    ack.setPurchaseToken(purchase.getPurchaseToken());
                    acknowledgePurchase(ack.build(), purchase,mServerOrderEntityData);
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                LogUtil.d(TAG, "ServerCreateAndVerify mServerOrderEntityData.getPurchaseState() == PENDING");
                mBillingUpdatesListener.onServicePurchaseState(purchase, 2);
                // retry while the purchase is pending
                AlarmScheduler.getInstance(mActivity).schedule(1001, BILLING_SERVICE_PENDING_INTERVAL, 0, true, BillingManager.this::onAlarm);
            }
        }
    }


    /**
     * Server Verify && Sync Purchase If Required.
     */
    private void ServerVerifySubOrder(final Purchase purchase) {
        // Cleared so alarm 1003 keeps retrying until any HTTP response arrives.
        isServiceSubsVerifySuccess = false;
        LogUtil.d(TAG, "ServerVerifySubOrder " + "getOrderId:" + purchase.getOrderId()
                + " ===" + "purchase.getPurchaseToken: " + purchase.getPurchaseToken());
        Map<String, String> params = new HashMap<>();
        // Only the order id is sent; the server looks up the subscription from it.
        params.put("orderId", purchase.getOrderId());

        OkHttpUtil.getInstance().doPost(OkHttpUtil.getInstance().getURL_VERIFY_SUB_ORDER(), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d(TAG, "ServerCreateAndVerify onFailure: " + "getMessage--->" + e.getMessage());
                // Cancels and schedules 1003 again, so a failed check is retried at the current
                // subscription interval.
                AlarmScheduler.getInstance(mActivity).cancel(1003);
                AlarmScheduler.getInstance(mActivity).schedule(1003, BILLING_SERVICE_SUBS_VERIFY_INTERVAL, 0, true, BillingManager.this::onAlarm);
                AppsFlyerTrackEventIapSubVerify(purchase, 3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP response stops the 1003 retries, even when the body's code is non-zero.
                isServiceSubsVerifySuccess = true;
                //Cancel the subscription verify alarm clock
                AlarmScheduler.getInstance(mActivity).cancel(1003);
                ServerOrderEntity serverOrderEntity = mGson.fromJson(response.body().string(),
                        ServerOrderEntity.class);
                if (serverOrderEntity != null) {
                    LogUtil.d(TAG, "ServerVerifySubOrder onResponse " + "getOrderId()--"
                            + purchase.getOrderId() + "===getCode:---> " + serverOrderEntity.getCode() + "===getErrmsg-->" + serverOrderEntity.getErrmsg());
                    // Only code 0 is tracked as success and passed on to onServiceVerifySubOrder.
                    if (serverOrderEntity.getCode() == 0) {
                        AppsFlyerTrackEventIapSubVerify(purchase, 1);
                        String s = mGson.toJson(serverOrderEntity.getData());
                        LogUtil.d(TAG, "ServerVerifySubOrder onResponse" + " SUBS s:" + s);
                        ServerVerifySubOrderEnitiy mServerOrderEntityData = mGson.fromJson(s, ServerVerifySubOrderEnitiy.class);
                        if (mBillingUpdatesListener != null) {
                            Map<String, Object> eventValue = new HashMap<String, Object>();
                            eventValue.put("productId", purchase.getSku());
                            eventValue.put("purchaseToken", purchase.getPurchaseToken());
                            // isUsable and the subscription state are turned into strings for the
                            // AppsFlyer event before the listener gets the parsed entity.
                            eventValue.put("isUsable", String.valueOf(mServerOrderEntityData.isUsable()));
                            eventValue.put("SubscriptionState", String.valueOf(mServerOrderEntityData.getSubscriptionState()));
                            AppsFlyerLib.getInstance().trackEvent(mActivity, AppsFlyerTrackEventConstant.getIapSubVerifyNotify(), eventValue);
                            mBillingUpdatesListener.onServiceVerifySubOrder(purchase, mServerOrderEntityData);

                        }

                    }
                }
            }
        });
    }


    /**
     * Ask the mBillingClient if features are supported.
     */
    public boolean areSubscriptionsSupported() {
        // Asks the connected client about subscription support; any code other than OK counts as
        // unsupported and is logged.
        int responseCode = mBillingClient
                .isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
                .getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            LogUtil.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingClient.BillingResponseCode.OK;
    }


    /**
     * Queries one SKU type and appends its rows to inList, the list querySkuDetails shares between
     * the SUBS and INAPP calls. executeWhenFinished runs in every branch, so the INAPP query still
     * follows when the SUBS query fails or returns nothing.
     */
    private void addSkuRows(final List<SkuRowData> inList, List<String> skusToAddToInventory,
                            final String itemType, final Runnable executeWhenFinished) {
        querySkuDetailsAsync(itemType, skusToAddToInventory, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // 0 is BillingResponseCode.OK; any other code is only logged.
                if (billingResult.getResponseCode() != 0) {
                    LogUtil.d(TAG, "Unsuccessful query for type: " + itemType
                            + ". Error code: " + billingResult.getResponseCode());
                } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    for (SkuDetails details : skuDetailsList) {
                        LogUtil.i(TAG, "Adding sku: " + details);
                        // Each row is built with the value 1 and the queried item type; a
                        // price-list event is tracked per SKU.
                        inList.add(new SkuRowData(details, 1, itemType));

                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put("productId", details.getSku());
                        eventValue.put("productType", itemType);
                        eventValue.put("Price", details.getPrice());
                        AppsFlyerLib.getInstance().trackEvent(mActivity,
                                AppsFlyerTrackEventConstant.getIapPriceList(), eventValue);
                    }
                    // inList also holds rows from the earlier SUBS call, so this size covers both
                    // types.
                    if(inList.size() == 0){
                        LogUtil.i(TAG, "displayAnErrorIfNeeded inList.size() == 0");
                        displayAnErrorIfNeeded();
                    }else{
                        LogUtil.i(TAG, " getPurchasesDatainList.size() !!!!= 0");
                        // Each SKU maps to inList.size() minus its position in mSkuQuerySkuID, and
                        // the larger value sorts first, which keeps request order. For example,
                        // with 3 rows and ids [A, B, C]: A→3, B→2, C→1, and compare(A, B) = 2 − 3
                        // = −1, so A comes first. A SKU missing from the ids gets −1.
                        Collections.sort(inList,(o1,o2) ->{
                            int first = mSkuQuerySkuID.indexOf(o1.getSku());
                            int second = mSkuQuerySkuID.indexOf(o2.getSku());

                            int firstIndex = first != -1 ? (inList.size() - first) : first;
                            int secondIndex = second != -1 ? (inList.size() - second ) : second;
                            return secondIndex -firstIndex ;
                        });
                        // The listener gets the same list object each time it grows, not a copy
                        // made here.
                        mBillingUpdatesListener.getPurchasesData(inList);
                    }
                } else {
                    // An empty or null details list reports nothing to the listener.
                    LogUtil.i(TAG, "displayAnErrorIfNeeded skuDetailsList.size() == 0");
                }

                if (executeWhenFinished != null) {
                    executeWhenFinished.run();
                }
            }
        });
    }


    private void displayAnErrorIfNeeded() {
        mBillingUpdatesListener.displayAnErrorIfNeeded();
    }

    /**
     * Handle a result from querying of purchases and report an updated list to the UI.
     *
     * @param result purchases result from a query of purchases
     */
    private void onQueryPurchasesFinished(Purchase.PurchasesResult result) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (mBillingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            // Stops on a null client or a non-OK code, without clearing mPurchases or notifying
            // the listener.
            LogUtil.w(TAG, "Billing client was null or result code (" + result.getResponseCode()
                    + ") was bad - quitting");
            return;
        }

        LogUtil.d(TAG, "Query inventory was successful.");
        // Update the UI and purchases inventory with new list of purchases
        mPurchases.clear();

        // A non-empty query result sets mIsStartQueryPurchases, so onPurchasesUpdated saves it
        // under "queryPurchasesData" and sends subscription order checks instead of
        // create-and-verify; that pass clears the flag again.
        if (result.getPurchasesList() != null) {
            if (result.getPurchasesList().size() != 0) {
                mIsStartQueryPurchases = true;
                LogUtil.d(TAG, "Query inventory was successful--result.getPurchasesList():" + result.getPurchasesList().get(0).getOrderId());
            }
        }
        // Reuses the flow-result handler, passing the combined INAPP and SUBS list built in
        // queryPurchases.
        onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
    }


    /**
     * Remove one commodity when commodity purchase is complete and commodity is consumed.
     *
     * @param PurchaseToken String
     */
    public void consumeAsync(final String PurchaseToken) {
        // Reports the consume result and resets the pending and timeout intervals, without the
        // tracking and purchase callbacks of the Purchase overload.
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult.getResponseCode());
                // For example, in release mode a timeout interval that has grown to 20 minutes
                // goes back to 5 minutes, so the next retry series starts short again.
                BILLING_SERVICE_PENDING_INTERVAL = BILLING_SERVICE_RETRYTIME_5_MINUTES;
                BILLING_SERVICE_TIMEOUT_INTERVAL = BILLING_SERVICE_RETRYTIME_5_MINUTES;
            }
        };

        // Reconnects first if the service is disconnected; if that setup fails the consume is
        // dropped.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ConsumeParams.Builder ab = ConsumeParams.newBuilder();
                ab.setPurchaseToken(PurchaseToken);
                ConsumeParams params = ab.build();
                mBillingClient.consumeAsync(params, onConsumeListener);
            }
        });
    }

    /**
     * Consume a purchase, then notify the listener.
     *
     * @param purchase Purchase
     */
    public void consumeAsync(final Purchase purchase) {
        // The listener calls run whatever the consume response code, so onPurchasesUpdated and
        // state 0 are reported even for a failed consume.
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult.getResponseCode());
                AppsFlyerTrackEventIapGoodsSend(purchase);
                mBillingUpdatesListener.onPurchasesUpdated(purchase);
                mBillingUpdatesListener.onServicePurchaseState(purchase, 0);
                BILLING_SERVICE_PENDING_INTERVAL = BILLING_SERVICE_RETRYTIME_5_MINUTES;
                BILLING_SERVICE_TIMEOUT_INTERVAL = BILLING_SERVICE_RETRYTIME_5_MINUTES;
            }
        };

        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ConsumeParams.Builder ab = ConsumeParams.newBuilder();
                ab.setPurchaseToken(purchase.getPurchaseToken());
                ConsumeParams params = ab.build();
                mBillingClient.consumeAsync(params, onConsumeListener);
            }
        });
    }



    /**
     * Retries the server requests when connectivity changes.
     */
    public class NetWorkBroadcastReceiver extends BroadcastReceiver {
        /**
         * Separate tag so receiver logs can be told apart from the manager's.
         */
        private static final String TAG = "NetWorkBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity broadcast resends; startServerCreateAndVerify checks the network
            // itself, so a broadcast that reports disconnection sends nothing.
            startServerCreateAndVerify(context);
        }
    }

    /**
     * Reads the purchases saved under "purchasesData" and, with a network, sends each one by
     * NetWorkBroadcastReceiverType: 2 for create-and-verify, 1 for a subscription order check.
     * Type 1 also uses "purchasesData", not the query list that alarm 1003 uses.
     */
    private void startServerCreateAndVerify(Context context) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            LogUtil.i(TAG, "Network is Connected");
            List<Purchase> purchasesData = getPurchasesSpData();
            if (purchasesData != null) {
                LogUtil.d(TAG, "onReceive" + "--" + "SERVICE_TIMEOUT" + " purchasesData-->" + purchasesData);
                for (Purchase p : purchasesData) {
                    if (NetWorkBroadcastReceiverType == 2) {
                        ServerCreateAndVerify(p);
                    } else if (NetWorkBroadcastReceiverType == 1) {
                        ServerVerifySubOrder(p);
                    }
                }
            }
        } else {
            LogUtil.i(TAG, "Network is not Connected");
        }
    }

    /**
     * Only the first call registers; later calls do nothing until the receiver is removed by
     * ServerCreateAndVerify or destroy, so the type chosen by that first alarm id stays.
     */
    private void registerNetWorkBroadcastReceiver(int alarmId) {
        LogUtil.d(TAG,"registerNetWorkBroadcastReceiver-"+"alarmId："+alarmId);
        if(mNetWorkBroadcastReceiver == null){
            // Alarm 1003 selects subscription order checks; 1001, 1002 and any other id select
            // create-and-verify.
            if(alarmId == 1003){
                NetWorkBroadcastReceiverType = 1;
            }else{
                NetWorkBroadcastReceiverType = 2;

            }
            mNetWorkBroadcastReceiver = new NetWorkBroadcastReceiver();

            IntentFilter intentFileter= new IntentFilter();
            // Listens for the platform connectivity broadcast, registered at runtime against
            // mActivity.
            intentFileter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            mActivity.registerReceiver(mNetWorkBroadcastReceiver, intentFileter);

            // Error 10 is reported once per registration, so the UI can show that sending waits
            // for a network.
            mBillingUpdatesListener.onPurchaseAnyOtherError(
                    BillingResult.newBuilder().
                            setResponseCode(10).
                            setDebugMessage("There is no network at present, listen to the network, reconnect to the server when there is a network").build());

        }
    }

    /**
     * Each alarm first checks the network; without one, registerNetWorkBroadcastReceiver takes
     * over instead of retrying. Intervals grow by 5 minutes below 10 minutes, by 10 minutes below
     * 1 hour, then by 1 hour. In release mode the timeout goes 5 → 10 → 20 → 30 → 40 → 50 → 60 →
     * 120 minutes; in debug mode the same steps are in seconds.
     */
    @Override
    public void onAlarm(int type) {
        if (NetworkUtil.isNetworkAvailable(mActivity)) {
            switch (type) {
                case 1001:
                    // Cleared so the 1002 alarms scheduled below count as unanswered until a reply
                    // arrives.
                    isServiceSuccess = false;

                    LogUtil.d(TAG, "onAlarm--" + "alarmId--->" + type +"===BILLING_SERVICE_PENDING_INTERVAL-->"+BILLING_SERVICE_PENDING_INTERVAL);
                    // Reports the interval before growth, which is the one this alarm just waited.
                    mBillingUpdatesListener.onServiceRetry(type, BILLING_SERVICE_PENDING_INTERVAL);
                    if (BILLING_SERVICE_PENDING_INTERVAL < BILLING_SERVICE_RETRYTIME_10_MINUTES) {
                        BILLING_SERVICE_PENDING_INTERVAL += BILLING_SERVICE_RETRYTIME_5_MINUTES;
                        LogUtil.d(TAG, "onAlarm--" + "BILLING_SERVICE_PENDING_INTERVAL " + " <" + "10MINUTES--->"
                                + BILLING_SERVICE_PENDING_INTERVAL);
                    } else if (BILLING_SERVICE_PENDING_INTERVAL >= BILLING_SERVICE_RETRYTIME_10_MINUTES &&
                            BILLING_SERVICE_PENDING_INTERVAL < BILLING_SERVICE_RETRYTIME_1_HOUR) {
                        BILLING_SERVICE_PENDING_INTERVAL += BILLING_SERVICE_RETRYTIME_10_MINUTES;
                        LogUtil.d(TAG, "onAlarm--" + "BILLING_SERVICE_PENDING_INTERVAL " + " <" + "1HOUR-->"
                                + BILLING_SERVICE_PENDING_INTERVAL);
                    } else {
                        BILLING_SERVICE_PENDING_INTERVAL += BILLING_SERVICE_RETRYTIME_1_HOUR;
                        LogUtil.d(TAG, "onAlarm--" + "BILLING_SERVICE_PENDING_INTERVAL " + " >" + "1HOUR-->"
                                + BILLING_SERVICE_PENDING_INTERVAL);
                    }
                    // Every saved flow purchase is resent; 1002 is scheduled again for each
                    // purchase before its request goes out.
                    List<Purchase> purchasesData = getPurchasesSpData();
                    if (purchasesData != null) {
                        for (Purchase p : purchasesData) {
                            AlarmScheduler.getInstance(mActivity).schedule(1002, BILLING_SERVICE_TIMEOUT_INTERVAL, 0, true, BillingManager.this::onAlarm);
                            ServerCreateAndVerify(p);
                        }
                    }
                    break;
                case 1002:
                    // server timeout: retry with growing intervals
                    if (!isServiceSuccess) {
                        LogUtil.d(TAG, "onAlarm--" + "BILLING_SERVICE_TIMEOUT_INTERVAL " + " isServiceSuccess");

                        mBillingUpdatesListener.onServiceRetry(type, BILLING_SERVICE_TIMEOUT_INTERVAL);

                        // 11 is a response code built by this class for a server timeout.
                        mBillingUpdatesListener.onPurchaseAnyOtherError(
                                BillingResult.newBuilder().
                                        setResponseCode(11).
                                        setDebugMessage("Service TimeOut").build());

                        if (BILLING_SERVICE_TIMEOUT_INTERVAL < BILLING_SERVICE_RETRYTIME_10_MINUTES) {
                            BILLING_SERVICE_TIMEOUT_INTERVAL += BILLING_SERVICE_RETRYTIME_5_MINUTES;
                            LogUtil.d(TAG, "onAlarm--" + "BILLING_SERVICE_TIMEOUT_INTERVAL " + " <" + "10MINUTES--->"
                                    + BILLING_SERVICE_TIMEOUT_INTERVAL);
                        } else if (BILLING_SERVICE_TIMEOUT_INTERVAL >= BILLING_SERVICE_RETRYTIME_10_MINUTES &&
                                BILLING_SERVICE_TIMEOUT_INTERVAL < BILLING_SERVICE_RETRYTIME_1_HOUR) {
                            BILLING_SERVICE_TIMEOUT_INTERVAL += BILLING_SERVICE_RETRYTIME_10_MINUTES;
                            LogUtil.d(TAG, "onAlarm--" + "BILLING_SERVICE_TIMEOUT_INTERVAL " + " <" + "1HOUR-->"
                                    + BILLING_SERVICE_TIMEOUT_INTERVAL);
                        } else {
                            BILLING_SERVICE_TIMEOUT_INTERVAL += BILLING_SERVICE_RETRYTIME_1_HOUR;
                            LogUtil.d(TAG, "onAlarm--" + "BILLING_SERVICE_TIMEOUT_INTERVAL " + " >" + "1HOUR-->"
                                    + BILLING_SERVICE_TIMEOUT_INTERVAL);
                        }
                        List<Purchase> purchasesDataTimeout = getPurchasesSpData();
                        if (purchasesDataTimeout != null) {
                            for (Purchase p : purchasesDataTimeout) {
                                // Each resent purchase is tracked with code 4, and 1002 is
                                // scheduled again so the retries continue until a reply.
                                AppsFlyerTrackEventIapServerResponse(p, 4);
                                AlarmScheduler.getInstance(mActivity).schedule(1002, BILLING_SERVICE_TIMEOUT_INTERVAL, 0, true, BillingManager.this::onAlarm);
                                ServerCreateAndVerify(p);
                            }
                        }
                    } else {
                        LogUtil.e(TAG, "onAlarm--" + "BILLING_SERVICE_TIMEOUT_INTERVAL " + " not isServiceSuccess");

                    }
                    break;
                case 1003:
                    // Skipped once any subscription order check got a response.
                    if (!isServiceSubsVerifySuccess) {
                        LogUtil.d(TAG, "onAlarm--" + "BILLING_SERVICE_SUBS_VERIFY_TIMEOUT " + " isServiceSubsVerifySuccess");
                        if (BILLING_SERVICE_SUBS_VERIFY_INTERVAL < BILLING_SERVICE_RETRYTIME_10_MINUTES) {
                            BILLING_SERVICE_SUBS_VERIFY_INTERVAL += BILLING_SERVICE_RETRYTIME_5_MINUTES;
                            LogUtil.d(TAG, "onAlarm--" + "BILLING_SERVICE_TIMEOUT_INTERVAL " + " <" + "10MINUTES--->"
                                    + BILLING_SERVICE_SUBS_VERIFY_INTERVAL);
                        } else if (BILLING_SERVICE_SUBS_VERIFY_INTERVAL >= BILLING_SERVICE_RETRYTIME_10_MINUTES &&
                                BILLING_SERVICE_SUBS_VERIFY_INTERVAL < BILLING_SERVICE_RETRYTIME_1_HOUR) {
                            BILLING_SERVICE_SUBS_VERIFY_INTERVAL += BILLING_SERVICE_RETRYTIME_10_MINUTES;
                            LogUtil.d(TAG, "onAlarm--" + "BILLING_SERVICE_TIMEOUT_INTERVAL " + " <" + "1HOUR-->"
                                    + BILLING_SERVICE_SUBS_VERIFY_INTERVAL);
                        } else {
                            BILLING_SERVICE_SUBS_VERIFY_INTERVAL += BILLING_SERVICE_RETRYTIME_1_HOUR;
                            LogUtil.d(TAG, "onAlarm--" + "BILLING_SERVICE_TIMEOUT_INTERVAL " + " >" + "1HOUR-->"
                                    + BILLING_SERVICE_SUBS_VERIFY_INTERVAL);
                        }

                        // Resends every purchase saved by the last owned-purchase query,
                        // scheduling 1003 again before each check.
                        List<Purchase> mPurchasesSpData = getQueryPurchasesSpData();
                        for (Purchase p : mPurchasesSpData) {
                            AlarmScheduler.getInstance(mActivity).schedule(1003, BILLING_SERVICE_SUBS_VERIFY_INTERVAL, 0, true, BillingManager.this::onAlarm);
                            AppsFlyerTrackEventQueryPurchase(p);
                            AppsFlyerTrackEventIapSubVerify(p, 4);
                            ServerVerifySubOrder(p);
                        }
                    } else {
                        LogUtil.e(TAG, "onAlarm--" + "BILLING_SERVICE_SUBS_VERIFY_TIMEOUT " + " not isServiceSubsVerifySuccess");

                    }
                    break;
                default:
                    break;
            }
        } else {
            registerNetWorkBroadcastReceiver(type);
        }
    }


    /**
     * service return all purchases at call back method
     * notify
     *
     * @param purchases List<Purchase>
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        LogUtil.d(TAG, "purchase.getSku()---->onPurchasesUpdated "

        );
        // Only an OK result with a non-empty list is sent on; OK with a null or empty list does
        // nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                if (purchases.size() != 0) {
                    // Flow results go to "purchasesData", and "isServerConnection" is set false so
                    // a restart resends them; query results go to "queryPurchasesData". Each save
                    // replaces the whole earlier list under that key.
                    if (!mIsStartQueryPurchases) {
                        //setPurchasesSpData
                        String json = mGson.toJson(purchases);
                        SharedPreferencesUtil.getInstance(mActivity).putString("purchasesData", json);
                        SharedPreferencesUtil.getInstance(mActivity).putBoolean("isServerConnection",false);
                        LogUtil.d(TAG, "setPurchasesSpData purchasesData-->" + json);
                    } else {
                        //setQueryPurchasesSpData
                        String json = mGson.toJson(purchases);
                        SharedPreferencesUtil.getInstance(mActivity).putString("queryPurchasesData", json);
                    }
                    for (final Purchase purchase : purchases) {
                        LogUtil.d(TAG, "ServerCreateOrder and ServerVerifyOrder and consumeAsync");
                        // Every purchase is tracked as a payment receipt, whichever path follows.
                        AppsFlyerTrackEventIapPaymentReceive(purchase);
                        // Query results are checked as subscription orders; alarm 1003 is armed
                        // first so a lost reply is retried. Offline, only event 2 is tracked and
                        // no receiver is registered.
                        if (mIsStartQueryPurchases) {
                            AppsFlyerTrackEventQueryPurchase(purchase);
                            if (NetworkUtil.isNetworkAvailable(mActivity)) {
                                AlarmScheduler.getInstance(mActivity).schedule(1003, BILLING_SERVICE_SUBS_VERIFY_INTERVAL, 0, true, BillingManager.this::onAlarm);
                                ServerVerifySubOrder(purchase);
                            } else {
                                AppsFlyerTrackEventIapSubVerify(purchase, 2);
                            }
                        } else {
                            // Flow results are armed with alarm 1002 before the request, so a
                            // missing reply still triggers a resend. Offline, the receiver is
                            // registered for create-and-verify and event 2 is tracked.
                            if (NetworkUtil.isNetworkAvailable(mActivity)) {
                                AlarmScheduler.getInstance(mActivity).schedule(1002, BILLING_SERVICE_TIMEOUT_INTERVAL, 0, true, BillingManager.this::onAlarm);
                                ServerCreateAndVerify(purchase);
                            } else {
                                registerNetWorkBroadcastReceiver(1002);
                                AppsFlyerTrackEventIapServerResponse(purchase, 2);
                            }
                        }
                    }
                    // Reset so the next call, normally a flow result, takes the create-and-verify
                    // path.
                    mIsStartQueryPurchases = false;
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            LogUtil.i(TAG, "onInappPurchasesUpdated() - user cancelled the purchase flow - skipping");
            mBillingUpdatesListener.onPurchaseUserCancelled(billingResult);
        } else {
            LogUtil.w(TAG, "onInappPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
            mBillingUpdatesListener.onPurchaseAnyOtherError(billingResult);
        }
    }

    /**
     * Query owned purchases and report them through onPurchasesUpdated.
     */
    public void queryPurchases() {
        // The queries run in this runnable, after any reconnect, and their combined result goes to
        // onQueryPurchasesFinished.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                final long time = System.currentTimeMillis();
                // Query in-app purchases, then subscriptions if they are supported.
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                LogUtil.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time)
                        + "ms");
                // SUBS purchases are appended to the INAPP result's list, so the response code
                // passed on is the INAPP one; a failed SUBS query adds nothing.
                if (areSubscriptionsSupported()) {
                    Purchase.PurchasesResult subscriptionResult
                            = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    LogUtil.i(TAG, "Querying purchases and subscriptions elapsed time: "
                            + (System.currentTimeMillis() - time) + "ms");
                    LogUtil.i(TAG, "Querying subscriptions result code: "
                            + subscriptionResult.getResponseCode()
                            + " res: " + subscriptionResult.getPurchasesList().size());

                    if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        purchasesResult.getPurchasesList().addAll(
                                subscriptionResult.getPurchasesList());
                    } else {
                        LogUtil.e(TAG, "Got an error response trying to query subscription purchases");
                    }
                } else if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtil.i(TAG, "Skipped subscription purchases query since they are not supported");
                } else {
                    LogUtil.w(TAG, "queryPurchases() got an error response code: " +
                            purchasesResult.getResponseCode());
                }
                onQueryPurchasesFinished(purchasesResult);
            }
        });
    }

    /**
     * The type token is needed for Gson to rebuild a List of Purchase; callers treat a null result
     * as no saved purchases.
     */
    private List<Purchase> getPurchasesSpData() {
        String purchasesData = SharedPreferencesUtil.getInstance(mActivity).getString("purchasesData");
        Type type = new TypeToken<List<Purchase>>() {
        }.getType();
        List<Purchase> purchases = mGson.fromJson(purchasesData, type);
        LogUtil.d(TAG, "getPurchasesSpData purchasesData-->" + purchasesData);
        return purchases;
    }

    /**
     * Same parse as getPurchasesSpData, but for the list saved from the owned-purchase query.
     */
    private List<Purchase> getQueryPurchasesSpData() {
        String purchasesData = SharedPreferencesUtil.getInstance(mActivity).getString("queryPurchasesData");
        Type type = new TypeToken<List<Purchase>>() {
        }.getType();
        List<Purchase> purchases = mGson.fromJson(purchasesData, type);
        LogUtil.d(TAG, "getPurchasesSpData purchasesData-->" + purchasesData);
        return purchases;
    }

    /**
     * A PURCHASED purchase goes to the server before the signature is checked, and whatever the
     * check returns; only a passing signature adds it to mPurchases.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            //pay success-->create and verify order
            ServerCreateAndVerify(purchase);
        }
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            LogUtil.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        } else {
            LogUtil.d(TAG, "Got a verified purchase: " + purchase);
            mPurchases.add(purchase);
        }
    }













    /**
     * Start a purchase or commodity exchange flow.
     */
    public void initiatePurchaseFlow(final SkuRowData skuRowData, final String oldSku) {
        // Runs once the service is connected. The SKU type is stored only when the launch returns
        // OK, and later server requests and events read that stored type as productType. A null
        // oldSku means no SKU is being replaced.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "Launching in-app purchase flow. Replace old SKU? " + (oldSku != null));
                BillingFlowParams purchaseParams =
                        BillingFlowParams.newBuilder().setOldSku(oldSku).
                                setSkuDetails(skuRowData.getDetails()).build();
                BillingResult billingResult = mBillingClient.launchBillingFlow(mActivity, purchaseParams);
                LogUtil.d(TAG, "initiatePurchaseFlow--billingResult.getResponseCode--->"
                        + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    SharedPreferencesUtil.getInstance(mActivity).putString("initiatePurchaseFlowSkuType"
                            , skuRowData.getSkuType());
                }
            }
        });
    }

    /**
     * Delegates with no old SKUs.
     */
    public void initiatePurchaseFlow(final String productSku, final String skuType) {
        initiatePurchaseFlow(productSku, null, skuType);
    }

    /**
     * Start a purchase or commodity exchange flow.
     * add skuDetails to skuDetailsParams.
     */
    public void initiatePurchaseFlow(final String productSku,
                                     final ArrayList<String> oldSkus,

                                     final String skuType) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "Launching in-app purchase flow. Replace old SKU? " + (oldSkus != null));
                SkuDetails skuDetails = null;
                try {
                    skuDetails =
                            new SkuDetails("{productId:android.test.purchased}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BillingFlowParams purchaseParams =
                        BillingFlowParams.newBuilder().setSkuDetails(skuDetails).
                                build();
                mBillingClient.launchBillingFlow(mActivity, purchaseParams);
            }
        });
    }

    /**
     * Clean up the interface to Google Play Billing.
     */
    public void destroy() {
        // The connection is ended and the client cleared only if it is ready; the receiver, if
        // registered, is removed from mActivity.
        Log.d(TAG, "Destroying the manager.");
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
        if(mNetWorkBroadcastReceiver != null){
            mActivity.unregisterReceiver(mNetWorkBroadcastReceiver);
            mNetWorkBroadcastReceiver = null;

        }
    }

    /**
     * Records the request order, builds the type index, then queries SUBS and only after that
     * reply INAPP, both appending to one shared list; the INAPP query is chained through the
     * runnable so the two replies never both append at once.
     */
    private void querySkuDetails(BillingProvider billingProvider,
                                final List<SkuQueryData> list) {
        long time = System.currentTimeMillis();
        LogUtil.d(TAG, "querySkuDetails() got subscriptions and inApp SKU details lists for: "
                + (System.currentTimeMillis() - time)
                + "ms");
        // Replaced on each call; the comparator in addSkuRows reads this field when replies
        // arrive, so a newer call changes the order used for older replies still pending.
        mSkuQuerySkuID = new ArrayList<>();
        for (SkuQueryData data : list) {
            mSkuQuerySkuID.add(data.getSkuId());
        }
        mDelegatesFactory = new SkuTypeIndex(billingProvider,  list);
        final List<SkuRowData> dataList = new ArrayList<>();
        List<String> subsSkuIds = mDelegatesFactory.getSkuIdsByType(BillingClient.SkuType.SUBS);
        addSkuRows(dataList,subsSkuIds, BillingClient.SkuType.SUBS, new Runnable() {
            @Override
            public void run() {
                List<String> inAppSkuIds = mDelegatesFactory.getSkuIdsByType(BillingClient.SkuType.INAPP);
                addSkuRows(dataList,inAppSkuIds, BillingClient.SkuType.INAPP, null);
            }
        });
    }

    /**
     * Waits for a connection if needed, then passes the library's reply to listener unchanged.
     */
    public void querySkuDetailsAsync( final String itemType,
                                      final List<String> skuList,
                                      final SkuDetailsResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder().
                        setSkusList(skuList).setType(itemType).build();
                mBillingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                    }
                });
            }
        });
    }

    /**
     * Runs at once when connected; otherwise it starts a connection and the runnable runs only if
     * that setup returns OK, so on failure it is dropped without a callback.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time
            startServiceConnection(runnable);
        }
    }

    //Start billing client and connect
    public void startServiceConnection(final Runnable executeOnSuccess) {
        // Each call starts a new connection attempt with its own listener.
        mBillingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                        // Makes the next executeServiceRequest reconnect before running its
                        // request.
                        mIsServiceConnected = false;
                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        LogUtil.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            mIsServiceConnected = true;
                            if (executeOnSuccess != null) {
                                executeOnSuccess.run();
                            }
                        }
                        // Stored after executeOnSuccess runs, so during the constructor's setup
                        // runnable getBillingClientResponseCode still returns -1.
                        mBillingClientResponseCode = billingResult.getResponseCode();
                    }
                });
    }

    //Verify Signature
    private boolean verifyValidSignature(String signedData, String signature) {
        // Guard against the placeholder public key
        if (BASE_64_ENCODED_PUBLIC_KEY.contains("CONSTRUCT_YOUR")) {
            // Throws if the key still contains the placeholder text, so a build cannot check
            // signatures with it.
            throw new RuntimeException("Please update your app's public key at: "
                    + "BASE_64_ENCODED_PUBLIC_KEY");
        }
        try {
            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (IOException e) {
            LogUtil.e(TAG, "Got an exception trying to validate a purchase: " + e);
            // An IOException from the check is logged and counted as an invalid signature.
            return false;
        }
    }

    /**
     * Acknowledge the sub of commodity
     */
    private void acknowledgePurchase(final AcknowledgePurchaseParams ack, final Purchase purchase, final ServerCreateAndVerifySubsEnitiy mServerOrderEntityData) {
        // Reports through onConsumeFinished, tracks goods-sent, notifies the subscription update
        // and state 1, then resets the pending and timeout intervals, whatever the acknowledge
        // response code.
        AcknowledgePurchaseResponseListener ackListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(final BillingResult billingResult) {
                mBillingUpdatesListener.onConsumeFinished(purchase.getPurchaseToken(), billingResult.getResponseCode());
                AppsFlyerTrackEventIapGoodsSend(purchase);
                // subs-->play&&server-->notify
                mBillingUpdatesListener.onSubsPurchasesUpdated(purchase, mServerOrderEntityData);
                mBillingUpdatesListener.onServicePurchaseState(purchase, 1);
                //ack success&&reset service lock.
                BILLING_SERVICE_PENDING_INTERVAL = BILLING_SERVICE_RETRYTIME_5_MINUTES;
                BILLING_SERVICE_TIMEOUT_INTERVAL = BILLING_SERVICE_RETRYTIME_5_MINUTES;
            }
        };
        // Called on the client directly, without executeServiceRequest, so it assumes the
        // connection is still live.
        mBillingClient.acknowledgePurchase(ack, ackListener);
    }

    public Context getContext() {
        return mActivity;
    }

    /**
     * Entry point for loading SKU rows; the list's order becomes the order reported to
     * getPurchasesData.
     */
    public void handleManagerAndUiReady(BillingProvider mBillingProvider,
                                        final List<SkuQueryData> list) {
        querySkuDetails(mBillingProvider,list);
    }

    /**
     * -1 (BILLING_MANAGER_NOT_INITIALIZED) until the first setup callback, then the latest setup
     * code.
     */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * A non-empty value is sent as "expect" with each later create-and-verify request; an empty
     * one leaves the field out.
     */
    public void setTestExpect(String expect) {
        mTestExpect = expect;
    }

    public String getBASE_64_ENCODED_PUBLIC_KEY() {
        return BASE_64_ENCODED_PUBLIC_KEY;
    }

    /**
     * Replaces the key that verifyValidSignature uses for later checks.
     */
    public void setBASE_64_ENCODED_PUBLIC_KEY(String BASE_64_ENCODED_PUBLIC_KEY) {
        this.BASE_64_ENCODED_PUBLIC_KEY = BASE_64_ENCODED_PUBLIC_KEY;

    }
}
