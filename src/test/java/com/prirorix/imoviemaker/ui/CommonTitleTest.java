/*
 * Inflates the common_title layout into a CommonTitle. It checks that clicks on the back button
 * and the extra area reach their own listeners, and that setExtraBtn makes the extra area visible.
 */
package com.prirorix.imoviemaker.ui;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import com.prirorix.imoviemaker.effect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonTitleTest {

    @Test
    public void backAndExtraClicksGoToTheirListeners() {
        // With a null parent the inflated root is the CommonTitle itself, so the cast holds.
        CommonTitle title = (CommonTitle) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.common_title, null);
        // Records which listener ran and in what order.
        final List<String> clicks = new ArrayList<>();
        title.setOnBackListener(new CommonTitle.OnBackClickListener() {
            @Override
            public void onBackClick() {
                clicks.add("back");
            }
        });
        title.setOnExtraListener(new CommonTitle.OnExtraClickListener() {
            @Override
            public void onExtraClick() {
                clicks.add("extra");
            }
        });
        // Gives the extra area an icon, which the next test shows also makes it visible.
        title.setExtraBtn(R.drawable.common_title_back_left);
        title.findViewById(R.id.common_title_back_btn).performClick();
        // The click goes to the extra layout itself, not to a child view.
        title.findViewById(R.id.common_title_main_extra_layout).performClick();
        // Each listener fired once, back before extra, matching the click order.
        assertEquals("[back, extra]", clicks.toString());
    }

    @Test
    public void setExtraBtnShowsTheExtraArea() {
        CommonTitle title = (CommonTitle) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.common_title, null);
        title.setExtraBtn(R.drawable.common_title_back_left);
        assertEquals(View.VISIBLE, title.findViewById(R.id.common_title_main_extra_layout).getVisibility());
    }
}
