/*
 * Kinds of media slot that a theme function is built for.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.wrap

enum class DefaultType {
    PIC, DOUBLE_PIC, VIDEO
}
