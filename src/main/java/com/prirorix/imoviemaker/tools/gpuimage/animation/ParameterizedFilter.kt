/*
 * Passes each frame's normalized time and the constructor value to drawFrame, which subclasses
 * must override because the base version throws.
 */
package com.prirorix.imoviemaker.tools.gpuimage.animation

open class ParameterizedFilter<T>(private val value: T)
    : Animation2() {
    override fun applyTransformation(normalizedTime: Float, entity: GLEntity?) {
        drawFrame(normalizedTime, this.value)
    }

    open fun drawFrame(normalizedTime: Float, value: T) {
        throw NullPointerException()
    }
}
