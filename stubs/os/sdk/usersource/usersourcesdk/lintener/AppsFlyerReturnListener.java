// Stand-in for os.sdk.usersource.usersourcesdk.lintener.AppsFlyerReturnListener (the in-house
// "usersource" SDK, not served): the attribution callbacks.
package os.sdk.usersource.usersourcesdk.lintener;

import java.util.Map;

public interface AppsFlyerReturnListener {
    void onAppsFlyerReturnSuccess(Map<String, Object> conversionData);

    void onAppsFlyerReturnFailure(String error);

    void onAppsFlyerReturnAdSet(String adSet);

    void onAppsFlyerReturnIsBuyFb(boolean isForeverSub);

    void onAppsFlyerReturnChannel(boolean channel, boolean afReinstall);
}
