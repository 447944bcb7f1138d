/*
 * Wraps an int set once at construction and read by getValue.
 */
package com.prirorix.imoviemaker.module.edit.model;

public class IntValueHolder {
    private int value;
    public IntValueHolder(int value){
        this.value = value;
    }

    public int getValue(){
        return value;
    }
}
