/*
 * Widens letter spacing by inserting a scaled non-breaking space between characters, and remembers
 * the unspaced text for getText. setText records the original, then spaces it out, or passes it
 * through unchanged when spacing is 0. The constructor reads the spacing and an asset font path
 * from attributes, and the font is applied on attach.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;

import com.prirorix.imoviemaker.Styleable;

/**
 * TextView with adjustable letter spacing and an optional font loaded from assets.
 */
public class HorizontalSpaceTextView extends AppCompatTextView {

	private int spacing;
	private String fontPath;
	private Context context;
	private CharSequence text;

	public HorizontalSpaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.HorizontalSpaceTextView);

		// Attribute index 0 is the spacing and index 1 the asset font path; a spacing of 0 turns
		// the spacing off.
		spacing = a.getInteger(0, 0);
		fontPath = a.getString(1);
		this.context = context;
		a.recycle();

		// Text already in the view, such as text set from XML, is re-spaced once the spacing is
		// known.
		if (!TextUtils.isEmpty(super.getText()) && spacing != 0) {
			insertSpaces(super.getText().toString());
		}
	}

	/**
	 * Inserts a non-breaking space after each character and scales those spaces by the spacing value.
	 */
	private void insertSpaces(String subject) {
		StringBuilder spacedOut = new StringBuilder();
		for (int x = 0; x < subject.length(); x++) {
			spacedOut.append(subject.charAt(x));

			// No space follows the last character, and characters that fail isXmlChar get no space
			// either.
			if (x + 1 < subject.length()) {
				if (isXmlChar(subject.charAt(x))) spacedOut.append("\u00A0");
			}
		}

		SpannableString finalText = new SpannableString(spacedOut.toString());
		if (spacedOut.toString().length() > 1)
			for (int x = 1; x < spacedOut.toString().length(); x += 2) {
				if ((spacedOut.toString().toCharArray()[x]) == '\u00A0') {
					// The space's width is (spacing + 1) / 10 of normal; spacing 4 gives 0.5 and
					// spacing 9 gives 1.0.
					finalText.setSpan(new ScaleXSpan((float) (spacing + 1) / 10), x, x + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

		super.setText(finalText, BufferType.SPANNABLE);
	}

	private boolean isXmlChar(char c) {
		return c == 0x0
				|| c == 0x9
				|| c == 0xA
				|| c == 0xD
				|| (c >= 0x20 && c <= 0xD7FF)
				|| (c >= 0xE000 && c <= 0xFFFD)
				|| (c >= 0x10000 && c <= 0x10FFFF);
	}

	@Override public CharSequence getText() {
		// Returns the text as last passed to setText, not the spaced version that is displayed.
		return text;
	}

	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!TextUtils.isEmpty(fontPath)) {
			Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
			setTypeface(tf);
		}
	}

	@Override public void setText(CharSequence text, BufferType type) {
		this.text = text;

		if (spacing != 0 && text != null) {
			insertSpaces(text.toString());
		} else {
			super.setText(text, type);
		}
	}
}
