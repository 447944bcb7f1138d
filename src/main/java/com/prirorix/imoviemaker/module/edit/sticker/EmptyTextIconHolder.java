package com.prirorix.imoviemaker.module.edit.sticker;

/**
 * 占位类
 */
class EmptyTextIconHolder {
}
