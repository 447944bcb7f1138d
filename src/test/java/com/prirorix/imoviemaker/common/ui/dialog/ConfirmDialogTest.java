/*
 * Checks TextConfirmDialog's button, backdrop and back-key handling by recording every listener
 * call in order. Each test shows a dialog wired to both listeners, triggers one input, idles the
 * main looper so posted dismissal work can run, then compares the recorded calls and whether the
 * dialog is still showing.
 */
package com.prirorix.imoviemaker.common.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.prirorix.imoviemaker.effect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    private Activity activity;
    /**
     * A new test instance is built for each test, so calls starts empty every time and the order
     * of entries is the order of callbacks.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The confirm listener records which button or key fired, and the dismiss listener records
     * whether the dismissal counted as confirmed.
     */
    private TextConfirmDialog showDialog(boolean cancelable) {
        TextConfirmDialog dialog = new TextConfirmDialog(activity, cancelable);
        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onBack() {
                calls.add("back");
            }
        });
        dialog.setDismissListener(new ConfirmDialog.DismissListener() {
            @Override
            public void onDismissed(boolean confirmed) {
                calls.add("dismissed " + confirmed);
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void confirmCallsOnConfirmAndDismissesAsConfirmed() {
        TextConfirmDialog dialog = showDialog(true);
        dialog.findViewById(R.id.confirm_common_dialog_confirm).performClick();
        // Idling lets any dismissal work posted to the main thread run, so the dismiss callback
        // has arrived before the asserts.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // The button callback comes first and the dismissal second, flagged true only for confirm.
        assertEquals("[confirm, dismissed true]", calls.toString());
    }

    @Test
    public void cancelCallsOnCancelAndDismissesAsNotConfirmed() {
        TextConfirmDialog dialog = showDialog(true);
        dialog.findViewById(R.id.confirm_common_dialog_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("[cancel, dismissed false]", calls.toString());
    }

    @Test
    public void aTapOnTheBackdropClosesOnlyACancelableDialog() {
        TextConfirmDialog cancelable = showDialog(true);
        // The window view is the backdrop around the dialog's content.
        cancelable.findViewById(R.id.confirm_common_dialog_window).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(cancelable.isShowing());
        // A backdrop tap reports no onCancel at all, only a dismissal that was not confirmed.
        assertEquals("[dismissed false]", calls.toString());

        // Cleared so the second dialog's calls are checked on their own; the first dialog was
        // already dismissed.
        calls.clear();
        TextConfirmDialog fixed = showDialog(false);
        fixed.findViewById(R.id.confirm_common_dialog_window).performClick();
        ShadowLooper.idleMainLooper();
        // A dialog built as not cancelable ignores the backdrop tap completely: it stays up and no
        // callback fires.
        assertTrue(fixed.isShowing());
        assertEquals("[]", calls.toString());
    }

    @Test
    public void withoutDismissOnClickTheDialogStaysAfterConfirm() {
        TextConfirmDialog dialog = showDialog(true);
        // Changed after show() and still honoured on the next click: onConfirm fires, but no
        // dismissal follows.
        dialog.setDismissOnClick(false);
        dialog.findViewById(R.id.confirm_common_dialog_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertEquals("[confirm]", calls.toString());
    }

    @Test
    public void backCallsOnBackAndDismissesAsNotConfirmed() {
        TextConfirmDialog dialog = showDialog(true);
        // The back key calls onBack, then dismisses with confirmed set to false.
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("[back, dismissed false]", calls.toString());
    }
}
