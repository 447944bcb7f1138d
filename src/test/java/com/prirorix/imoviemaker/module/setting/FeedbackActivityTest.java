/*
 * Opens the feedback screen and reports an active Wi-Fi connection through the shadow connectivity
 * manager. It then types a message and presses confirm, expecting an ACTION_SENDTO mail intent
 * addressed to the feedback_address string resource.
 */
package com.prirorix.imoviemaker.module.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.setting.feedback.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Feedback is mailed to the address the feedback_address setting holds. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void sendMailsTheTextToTheSetAddress() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The activity is built first because the connectivity manager is taken from it. The
        // connection is made active before the confirm click.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ((EditText) activity.findViewById(R.id.feedback_edit_text)).setText("It works");
        activity.findViewById(R.id.feedback_confirm).performClick();

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The expected address is read from the resource rather than written out, so the check
        // follows any change to that resource.
        assertEquals("mailto:" + activity.getString(R.string.feedback_address), mail.getDataString());
    }
}
