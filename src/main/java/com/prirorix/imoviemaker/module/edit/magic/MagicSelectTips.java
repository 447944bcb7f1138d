/*
 * Each setTipText call appends another TextView, so earlier tips stay in the layout. Each label
 * gets 16 sp white text, the magic_select_tip_style style and a 14 dp top margin.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.utils.DensityUtils;

public class MagicSelectTips extends LinearLayout {

    private Context context;

    public MagicSelectTips(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setTipText(String tipText) {
        TextView textView = new TextView(context);
        textView.setText(tipText);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        // The style is applied after the size and color, so any size or color it defines overrides
        // them.
        textView.setTextAppearance(context, R.style.magic_select_tip_style);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DensityUtils.dpToPx(context, 14), 0, 0);
        addView(textView,layoutParams);
    }

}
