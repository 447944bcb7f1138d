/*
 * Text view that applies the typeface at the asset path named by the font_current_style_light
 * string resource each time it is attached to a window. The one- and two-argument constructors
 * chain to the three-argument one, which keeps the context used for that lookup.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.prirorix.imoviemaker.effect.R;

public class SpecifiedLightTextView extends AppCompatTextView {

    private Context context;

    public SpecifiedLightTextView(Context context) {
        this(context, null);
    }

    public SpecifiedLightTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecifiedLightTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The font is loaded from assets again on every attach, not once per view. A path that
        // names no asset makes createFromAsset throw.
        setTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_current_style_light)));
    }
}
