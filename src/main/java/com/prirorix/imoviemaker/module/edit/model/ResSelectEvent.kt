package com.prirorix.imoviemaker.module.edit.model

/**
 * 分辨率视图选择事件
 *
 */
class ResSelectEvent
