package com.prirorix.imoviemaker.module.edit.magic;

/**
 * 以整个视频预览区域为一个屏幕 触摸指针在不同区域的情况
 */

public enum MagicPenTouchLoc {
    NONE, // 无触摸
    RIGHT, // 触摸在屏幕右边
    CENTER,// 触摸在屏幕中心
    CENTER_VERTICAL, // 触摸垂直居中
    CENTER_HORIZONTAL, // 触摸水平居中
    BOTTOM, // 触摸在屏幕底部
    BOTTOM_CENTER_HORIZONTAL, // 触摸在屏幕底部水平居中
    BOTTOM_RIGHT // 触摸在屏幕右下角
}
