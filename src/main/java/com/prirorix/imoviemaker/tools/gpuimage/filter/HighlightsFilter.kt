/*
 * Applies a highlights-only tone adjustment. A cubic curve in the shader bends colour channels at
 * or above 0.5, while shadows stays fixed at 1, which leaves darker channels untouched. setValue
 * converts a slider value into the highlights uniform and keeps it in strength. After onInit has
 * looked up the uniform locations, onPrepareDraw sends both uniforms again before every draw.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter

import android.opengl.GLES20
import com.prirorix.imoviemaker.module.edit.data.AdjustType

class HighlightsFilter(private var strength: Float = 1f)
    : AdjustableFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", SHADER_HIGHLIGHTS_AND_SHADOWS) {

    private var shadowsLocation: Int = 0
    private var highlightsLocation: Int = 0

    override fun defaultAdjustType(): AdjustType {
        return filterAdjustType()
    }

    fun filterAdjustType(): AdjustType {
        return AdjustType.Highlights
    }

    /**
     * The slider value is negated, scaled by 1/50 and offset by 1, the neutral point of the curve.
     * For example, 0 becomes a highlights uniform of 1, 50 becomes 0 and -50 becomes 2.
     */
    override fun setValue(value: Float) {
        setAmount(value)
    }

    fun setAmount(value: Float) {
        applyHighlights(1F - value / 50F)
    }

    /**
     * Strength is stored so onPrepareDraw can re-send the same value on every draw.
     */
    private fun applyHighlights(value: Float) {
        strength = value
        setFloat(highlightsLocation, strength)
    }

    /**
     * Shadows is not stored because onPrepareDraw always sends 1 for it.
     */
    private fun applyShadows(value: Float) {
        setFloat(shadowsLocation, value)
    }

    override fun onInit() {
        super.onInit()
        highlightsLocation = GLES20.glGetUniformLocation(program, "highlights")
        shadowsLocation = GLES20.glGetUniformLocation(program, "shadows")
    }

    override fun onPrepareDraw() {
        super.onPrepareDraw()
        // strength starts at 1 unless the constructor is given another value, and 1 makes the
        // upper curve return its input.
        applyHighlights(strength)
        applyShadows(1f)
    }

    companion object {

        /**
         * For channels of at least 0.5, the curve always maps 0.5 to 0.5 and 1 to 1. Between those
         * points, highlights 0 lifts 0.75 to 0.8125 and highlights 2 lowers it to 0.6875. Colour
         * is multiplied by alpha before the curve is applied.
         */
        private val SHADER_HIGHLIGHTS_AND_SHADOWS = """precision mediump float;
                    uniform sampler2D inputImageTexture;
                    varying highp vec2 textureCoordinate;
                    uniform lowp float shadows;
                    uniform lowp float highlights;

                    vec3 highlightAndShadow(vec3 src, float l, float d) //l for highlight, d for shadow
                    {
                        vec3 src2 = src * src;
                        vec3 src3 = src2 * src;
                        vec3 color1 = 4.0 * (d - 1.0) * src3 + 4.0 * (1.0 - d) * src2 + d * src;
                        vec3 color2 = 4.0 * (l - 1.0) * src3 + 8.0 * (1.0 - l) * src2 + (5.0 * l - 4.0) * src + 1.0 - l;
                        return mix(color1, color2, step(0.5, src));
                    }

                    void main()
                    {
                        vec4 src = texture2D(inputImageTexture, textureCoordinate);
                        src.rgb = highlightAndShadow(src.rgb * src.a, highlights, shadows);
                        gl_FragColor = src;
                    }"""
    }
}
