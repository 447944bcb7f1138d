/*
 * Draws the given text into a Bitmap at the owner's offsetX and offsetY, using a font file loaded
 * from the app's assets; the owning SubscribeSubTitleSimple supplies the context and offsets.
 */
package com.prirorix.imoviemaker.subscribe.ui

import android.graphics.Bitmap
import android.graphics.Typeface
import com.prirorix.imoviemaker.text.TextBitmapRenderer
import com.prirorix.imoviemaker.utils.DensityUtils

class FontStylePartRenderer(private val owner: SubscribeSubTitleSimple, private val text: String) {

    /**
     * 显示图片
     */
    operator fun invoke(typeface: String, color: Int = -2): Bitmap {
        // Text size is 29 dp converted to pixels for the owner's context; the typeface is created
        // again from the asset path on every call.
        return TextBitmapRenderer.renderText(
            text,
            owner.offsetX,
            owner.offsetY,
            DensityUtils.dp2px(owner.context, 29.0f),
            color,
            Typeface.createFromAsset(
                owner.context.assets,
                typeface
            )
        )
    }
}
