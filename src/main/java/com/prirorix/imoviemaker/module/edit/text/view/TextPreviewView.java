/*
 * View that renders a text preset to a bitmap on demand for the font grid thumbnails, rather than
 * drawing on screen. setTextBean must be called before getBitmap; nothing is cached, so every call
 * loads the font again and renders afresh.
 */
package com.prirorix.imoviemaker.module.edit.text.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import com.prirorix.imoviemaker.module.edit.text.bean.TextBean;
import com.prirorix.imoviemaker.text.TextBitmapRenderer;

/**
 * Preview of a text preset: the bean's text in its font and colour, drawn by TextBitmapRenderer
 * into a bitmap of the bean's size (the font grid thumbnails).
 */
public class TextPreviewView extends View {

    private TextBean textBean;

    public TextPreviewView(Context context) {
        super(context);
    }

    public void setTextBean(TextBean textBean) {
        this.textBean = textBean;
    }

    public Bitmap getBitmap() {
        Typeface typeface = null;
        // An empty or null font name leaves the typeface null, which is handed to the renderer as
        // is.
        if (!TextUtils.isEmpty(textBean.getFontName())) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), textBean.getFontName());
        }
        // With no colour array, -1 is passed as the colour; otherwise only the first entry is
        // used.
        int color = textBean.getColors() != null ? textBean.getColors()[0] : -1;
        return TextBitmapRenderer.INSTANCE.renderText(textBean.getText(), textBean.getWidth(), textBean.getHeight(),
                textBean.getTextSize(), color, typeface);
    }
}
