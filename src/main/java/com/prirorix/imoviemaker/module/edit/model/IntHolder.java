package com.prirorix.imoviemaker.module.edit.model;

/**
 * Model class holding an int value
 */

public class IntHolder {
	/**
	 * Public and mutable, unlike the other holders, so callers can read and change the value
	 * directly.
	 */
	public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
