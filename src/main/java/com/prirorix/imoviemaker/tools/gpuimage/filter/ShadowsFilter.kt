/*
 * Applies a shadows-only tone adjustment with the same cubic curve as HighlightsFilter. Highlights
 * is held at 1, so channels of 0.5 and above pass through, and the shadows value bends the darker
 * ones. setValue turns a slider value into the shadows uniform through a tangent and keeps it in
 * strength. onPrepareDraw sends strength again before each draw.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter

import android.opengl.GLES20
import com.prirorix.imoviemaker.module.edit.data.AdjustType

class ShadowsFilter(private var strength: Float = 1f)
    : AdjustableFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", SHADER_HIGHLIGHTS_AND_SHADOWS) {

    private var shadowsLocation: Int = 0
    private var highlightsLocation: Int = 0

    override fun defaultAdjustType(): AdjustType {
        return filterAdjustType()
    }

    fun filterAdjustType(): AdjustType {
        return AdjustType.Shadows
    }

    override fun setValue(value: Float) {
        setAmount(value)
    }

    fun setAmount(value: Float) {
        // Positive values are scaled by 0.34 and negative ones are not, so positive input moves
        // the result less per step than negative input.
        val degree = if (value > 0f) value * 0.34f else value
        // Worked values: 0 gives the tangent of about 0.785, close to 1, which is neutral. 50
        // gives degree 17 and about 1.31. -50 gives about 0.41.
        val tangent = Math.tan((degree + 100.0) * 0.007853975296020508)
        applyShadows(tangent.toFloat())
    }

    private fun applyHighlights(value: Float) {
        setFloat(highlightsLocation, value)
    }

    private fun applyShadows(value: Float) {
        strength = value
        setFloat(shadowsLocation, strength)
    }

    override fun onInit() {
        super.onInit()
        highlightsLocation = GLES20.glGetUniformLocation(program, "highlights")
        shadowsLocation = GLES20.glGetUniformLocation(program, "shadows")
    }

    override fun onPrepareDraw() {
        super.onPrepareDraw()
        applyHighlights(1f)
        applyShadows(strength)
    }

    companion object {

        /**
         * Below 0.5 the curve keeps 0 and 0.5 fixed. At 0.25, shadows 1.31 gives about 0.27 and
         * shadows 0.41 gives about 0.21, so larger values lighten dark channels.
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
