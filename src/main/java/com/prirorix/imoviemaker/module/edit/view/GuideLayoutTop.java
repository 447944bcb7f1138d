/*
 * Top guide overlay that inflates its layout into itself and removes itself from its parent when
 * its skip view is clicked. The top divider gets a listener whose click does nothing.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.prirorix.imoviemaker.effect.R;

public class GuideLayoutTop extends RelativeLayout {

    public GuideLayoutTop(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.magic_effect_guide_layout1, this, true);
        View skip = view.findViewById(R.id.magic_guide_skip);
        View topDivider = view.findViewById(R.id.magic_guide_divide_top);
        topDivider.setOnClickListener(new GuideTopDividerListener(this));
        setWillNotDraw(false);
        skip.setOnClickListener(new GuideSkipListener(this));
        // Lets child views draw beyond this layout's bounds and into its padding area.
        setClipChildren(false);
        setClipToPadding(false);
    }

}
