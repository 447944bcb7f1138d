/*
 * Carries one int value, set at construction and read only through getValue.
 */
package com.prirorix.imoviemaker.holder;

public class PurchaseStateEvent{

    private int value;

    public PurchaseStateEvent(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
