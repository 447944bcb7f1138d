/*
 * Broadcast receiver that reads the "referrer" extra from an incoming intent, parses its utm
 * values, and stores whether utm_send matches a fixed string, either immediately or after
 * AppReadyEvent. It then passes the referrer to GaInstallTracker for saving and triggers its
 * install check, which requires GaInstallTracker.init to have run.
 */
package com.prirorix.imoviemaker.statistics.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.statistics.event.ReferrerParser;

import java.util.HashMap;
import java.util.Map;

public class ReferrerReceiver extends BroadcastReceiver {

    private void recordReferrer(String referrer) {
        String value;
        Map<String, String> oldAtributeMap = new HashMap<>();

        if (TextUtils.isEmpty(referrer)) {
            return;
        }

        value = oldAtributeMap.put("GaReferrer",  referrer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent ==null) {
            return;
        }

        Intent recIntent = new Intent(intent);

        String referrer = intent.getStringExtra("referrer");

        recordReferrer(referrer);

        // A missing extra ends processing; an empty string still passes, parses to empty utm
        // values, is ignored by onReferrerReceived, and still triggers onAppReady.
        if (referrer !=null) {
            ReferrerParser referrerParser = new ReferrerParser(referrer);
            referrerParser .logState();
            AppHolder appState = AppHolder.getInstance();

            if(appState != null && appState.isInitialized()) {
                appState.getPreferences().putBoolean("key_is_fb_check_identity", referrerParser.getUtmSend().equals("wbqchchjlxh"));
            } else {
                // appState may be null here; the subscriber looks up AppHolder again when the
                // event fires.
                EventBusHelper.register(new FbIdentitySubscriber(this, appState, referrerParser));
            }

            GaInstallTracker.onReferrerReceived(referrer);

            String utmSour = referrerParser.getUtmSource();

            GaInstallTracker.onAppReady();
        }
    }
}
