package com.prirorix.imoviemaker.core.base;

/**
 * 核心模块基类
 */
public class CoreBase {
}
