/*
 * Lists the adjust seekbar types; FROM_ZERO and FROM_HALF are its only values.
 */
package com.prirorix.imoviemaker.module.edit.adjust

/**
 * 调节控制条类型
 */
enum class SeekbarType {
    FROM_ZERO,
    FROM_HALF
}
