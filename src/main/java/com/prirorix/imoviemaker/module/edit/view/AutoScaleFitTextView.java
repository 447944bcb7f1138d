/*
 * Keeps text on one line and shrinks its font until the text fits the view's width. Attaching, a
 * width change and each text change rerun the fit. The fit starts at maxTextSize and steps down 3
 * px at a time, stopping at minTextSize, and all measuring is done on a separate measurePaint.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.prirorix.imoviemaker.effect.R;

public class AutoScaleFitTextView extends AppCompatTextView {

	private int maxTextSize;
	private int minTextSize;
	private Paint measurePaint;
	private static int DEFAULT_MIN_TEXT_SIZE = 18;
	private static int DEFAULT_MAX_TEXT_SIZE = 48;
	private Context context;

	public AutoScaleFitTextView(Context context) {
		this(context, null);
	}

	public AutoScaleFitTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoScaleFitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initPaint();
	}

	private void initPaint() {
		setMaxLines(1);
		measurePaint = new TextPaint();
		measurePaint.set(getPaint());
		maxTextSize = (int) getTextSize();
		// A starting size of 18 px or less is replaced by 48, so the fit starts above the floor.
		if (maxTextSize <= DEFAULT_MIN_TEXT_SIZE) maxTextSize = DEFAULT_MAX_TEXT_SIZE;
		minTextSize = DEFAULT_MIN_TEXT_SIZE;
	}

	public int getMaxTextSize() {
		return maxTextSize;
	}

	public int getMinTextSize() {
		return minTextSize;
	}

	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Typeface tf = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_current_style_bold));
		setTypeface(tf);
		// The measuring paint needs the same typeface, or widths would be measured for a different
		// font.
		measurePaint.setTypeface(tf);
		fitTextToWidth(getText().toString(), getWidth());
	}

	@Override protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		// Only a width change affects the fit; changes in height alone are ignored.
		if (w != oldW) {
			fitTextToWidth(getText().toString(), w);
		}
	}

	@Override protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
		super.onTextChanged(text, start, before, after);
		fitTextToWidth(text.toString(), getWidth());
	}

	private void fitTextToWidth(String text, int textWidth) {
		if ((TextUtils.isEmpty(text)) || (textWidth <= 0)) {
			return;
		}

		// Padding is subtracted because the text draws inside it.
		int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
		float hi = maxTextSize;
		measurePaint.setTextSize(hi);
		// Example: with max 48 and min 18, and text still too wide at 21, the sizes tried are 48,
		// 45 and so on down to 21. The next step reaches 18, which is used without being measured.
		while ((measurePaint.measureText(text) > targetWidth)) {
			hi -= 3;
			if ((hi <= minTextSize)) {
				hi = minTextSize;
				break;
			}
			measurePaint.setTextSize(hi);
		}
		// The sizes are in pixels, so COMPLEX_UNIT_PX applies them unscaled.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, hi);
	}

	public void setMaxTextSize(int maxTextSize) {
		this.maxTextSize = maxTextSize;
	}

	public void setMinTextSize(int minTextSize) {
		this.minTextSize = minTextSize;
	}
}
