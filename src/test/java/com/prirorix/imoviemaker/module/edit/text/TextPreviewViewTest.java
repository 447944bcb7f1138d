/*
 * Renders font beans through TextPreviewView and checks that the bitmap matches the bean's size
 * and that changing only the font changes the pixels.
 */
package com.prirorix.imoviemaker.module.edit.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.edit.sticker.TextBeanFactory;
import com.prirorix.imoviemaker.module.edit.text.bean.TextBean;
import com.prirorix.imoviemaker.module.edit.text.view.TextPreviewView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * NATIVE graphics mode makes drawing put real pixels into the bitmaps, which sameAs below
 * compares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextPreviewViewTest {

    /**
     * A new view is made for each call, and the bitmap is read straight after setTextBean with no
     * layout pass.
     */
    private Bitmap render(TextBean bean) {
        Context context = VideoApplication.getContext();
        TextPreviewView view = new TextPreviewView(context);
        view.setTextBean(bean);
        return view.getBitmap();
    }

    @Test
    public void fontBeanRendersToABitmapOfItsSizeInItsFont() {
        List<TextBean> beans = new TextBeanFactory(VideoApplication.getContext()).getFontBeans();
        TextBean amatic = beans.get(0);
        Bitmap bitmap = render(amatic);
        // The bitmap takes the bean's own width and height.
        assertEquals(amatic.getWidth(), bitmap.getWidth());
        assertEquals(amatic.getHeight(), bitmap.getHeight());

        // same text, another font file: other pixels
        TextBean other = amatic.clone();
        // The clone differs only in its font path, which is set from the second bean's font name,
        // so any pixel difference comes from the font.
        other.setFontPath(beans.get(1).getFontName());
        assertFalse(bitmap.sameAs(render(other)));
    }
}
