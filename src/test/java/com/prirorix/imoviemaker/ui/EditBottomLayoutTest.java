/*
 * EditBottomLayout, built from a context and no attributes, supplies its own cancel and confirm
 * buttons. The test checks that each button calls the matching listener method.
 */
package com.prirorix.imoviemaker.ui;

import static org.junit.Assert.assertEquals;

import com.prirorix.imoviemaker.effect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditBottomLayoutTest {

    @Test
    public void eachButtonReportsItsOwnChoice() {
        // The null AttributeSet mirrors creating the view in code.
        EditBottomLayout layout = new EditBottomLayout(RuntimeEnvironment.getApplication(), null);
        final List<String> choices = new ArrayList<>();
        layout.setOnItemChoiceListener(new EditBottomLayout.OnItemChoiceListener() {
            @Override
            public void onConfirm() {
                choices.add("confirm");
            }

            @Override
            public void onCancel() {
                choices.add("cancel");
            }
        });
        // Cancel is clicked first, so the recorded order shows which method each button reached.
        layout.findViewById(R.id.edit_cancel_button).performClick();
        layout.findViewById(R.id.edit_confirm_button).performClick();
        assertEquals("[cancel, confirm]", choices.toString());
    }
}
