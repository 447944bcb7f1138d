/*
 * Holds one mutable float, set at construction, changed by setValue and read by getValue.
 */
package com.prirorix.imoviemaker.module.edit.model;

/**
 * Model class holding a float value
 */

public class FloatHolder {
	private float value;

    public FloatHolder(float value) {
        this.value = value;
    }
    
    public void setValue(float value) {
    	this.value = value;
    }

    public float getValue() {
        return value;
    }
}
