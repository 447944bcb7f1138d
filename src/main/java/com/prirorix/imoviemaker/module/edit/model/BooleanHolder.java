/*
 * Wraps a boolean set once at construction and read by getValue.
 */
package com.prirorix.imoviemaker.module.edit.model;

public class BooleanHolder {
    private boolean value;
    public BooleanHolder(boolean value){
        this.value = value;
    }

    public boolean getValue(){
        return value;
    }

}
