/*
 * Checks that the ViewIds constants hold the same numbers as the generated resource ids, first by
 * comparing two of them directly and then by finding a view in an inflated layout through a
 * ViewIds value.
 */
package com.prirorix.imoviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prirorix.imoviemaker.effect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void viewsInflatedFromLayoutsAreFoundByTheirViewIdsNumbers() {
        // If a ViewIds constant drifted from its R id, every findViewById that uses the constant
        // would return null.
        assertEquals(ViewIds.cancel, R.id.cancel);
        assertEquals(ViewIds.zoom, R.id.zoom);
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.dialog_new_permission, null);
        // The lookup succeeds only because the ViewIds number equals the id the layout assigned to
        // this view.
        TextView setting = root.findViewById(ViewIds.dialog_permission_setting);
        assertNotNull(setting);
    }
}
