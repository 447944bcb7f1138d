/*
 * Renders a CharSequence into a bitmap. renderText allocates an ARGB_4444 bitmap of the requested
 * size and has drawText lay the text out centered with a StaticLayout. The layout sits inside
 * padding scaled to the canvas's longer side, and the bitmap is then scaled by BitmapUtils against
 * 720. Without a given typeface, the bold Amatic font is used; it is loaded once from assets when
 * the object is first used.
 */
package com.prirorix.imoviemaker.text

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import com.prirorix.imoviemaker.application.VideoApplication
import com.prirorix.imoviemaker.utils.BitmapUtils
import com.prirorix.imoviemaker.utils.DensityUtils

object TextBitmapRenderer {
    private val amaticFont: Typeface
    
    /**
     * Runs once on first access, so the application context must be available by then.
     */
    init {
        val context = VideoApplication.getAppContext()
        val rawFont = Typeface.createFromAsset(context.assets, "font/Amatic.ttf")
        amaticFont = Typeface.create(rawFont, Typeface.BOLD)
    }
    
    fun renderText(
        text: CharSequence,
        width: Int,
        height: Int,
        textSize: Int,
        fillColor: Int,
        typeface: Typeface?
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)
        
        // 50 is a base padding scaled by canvas size, and -1 for maxCharsPerLine makes drawText
        // compute its own end index.
        drawText(text, canvas, width, height, textSize, 50, -1, fillColor, typeface, null)
        
        // The result is passed through scaleBitmapToMax with 720 and true, so the returned bitmap
        // may differ in size from width by height.
        val scaledBitmap = BitmapUtils.scaleBitmapToMax(bitmap, 720, true)
        return scaledBitmap
    }
    
    private fun drawText(
        text: CharSequence,
        canvas: Canvas,
        width: Int,
        height: Int,
        textSize: Int,
        padding: Int,
        maxCharsPerLine: Int,
        fillColor: Int,
        typeface: Typeface?,
        mode: PorterDuff.Mode?
    ): TextPaint {
        // 5 for portrait or square canvases and 3 for landscape enlarges the character estimate
        // below.
        val multiplier = if (width <= height) 5 else 3
        // Padding is scaled against a 1920 reference side and then converted from dip to pixels,
        // e.g. 1080x1920 gives 50 dip per side.
        val scaledPadding = DensityUtils.dipToPx(
            VideoApplication.getAppContext(),
            scaleToScreen(width, height, padding).toFloat()
        )
        
        val textPaint = TextPaint()
        // -1 keeps the paint's default, for color and size alike.
        if (fillColor != -1) {
            textPaint.color = fillColor
        }
        textPaint.isAntiAlias = true
        if (textSize != -1) {
            textPaint.textSize = textSize.toFloat()
        }
        
        if (typeface != null) {
            textPaint.typeface = typeface
        } else {
            textPaint.typeface = amaticFont
        }
        
        if (mode != null) {
            textPaint.xfermode = PorterDuffXfermode(mode)
        }
        
        var availableWidth = (width - scaledPadding * 2).toFloat()
        val measuredWidth = textPaint.measureText(text.toString())
        // Estimates the characters that fit as length times available width times multiplier over
        // measured width, minus 4. E.g. 20 chars measuring 400 px with 900 px available and
        // multiplier 5 give 20*900*5/400 = 225, minus 4 = 221, then clamped to 20 below.
        var maxChars = (text.length * availableWidth * multiplier / measuredWidth).toInt() - 4
        if (text.length < maxChars) {
            maxChars = text.length
        }
        
        var endIndex = if (maxCharsPerLine > -1) maxCharsPerLine else maxChars
        
        // Empty text forces a zero end index and a zero layout width.
        if (TextUtils.isEmpty(text)) {
            endIndex = 0
            availableWidth = 0.0f
        }
        
        // The layout covers the characters up to this end index
        val textEnd = if (endIndex <= 0) Int.MAX_VALUE else endIndex
        val alignment = Layout.Alignment.ALIGN_CENTER
        val layoutWidth = availableWidth.toInt()
        
        // If StaticLayout rejects the arguments, the stack trace is printed and the paint is
        // returned with nothing drawn, leaving the new bitmap transparent.
        val linesText = try {
            StaticLayout(
                text, 0, textEnd, textPaint, layoutWidth,
                alignment, 1.0f, 0.0f, false
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return textPaint
        }
        
        val centerTextX = height
        val centerTextY = linesText.height
        
        // save and restore keep the translation from affecting later drawing on this canvas.
        canvas.save()
        
        // The horizontal shift equals the scaled padding, centering the layout box. The vertical
        // shift centers the layout's height in the canvas height, e.g. 400 and 120 give 140.
        canvas.translate(
            (width - availableWidth) / 2,
            ((centerTextX - centerTextY) / 2).toFloat()
        )
        
        linesText.draw(canvas)
        canvas.restore()
        
        return textPaint
    }
    
    /**
     * Scales base to the longer side against 1920 with integer division, e.g. 50 on 720x1280 gives
     * 50*1280/1920 = 33.
     */
    private fun scaleToScreen(width: Int, height: Int, base: Int): Int {
        val max = if (width <= height) height else width
        return base * max / 1920
    }
}
