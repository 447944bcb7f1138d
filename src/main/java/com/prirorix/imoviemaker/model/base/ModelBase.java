package com.prirorix.imoviemaker.model.base;

/**
 * 模型数据实体基类
 */
public abstract class ModelBase {
}
