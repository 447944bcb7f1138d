/*
 * Declares an empty class with only a public no-argument constructor.
 */
package com.prirorix.imoviemaker.module.edit.model;

public class PlaceholderH {
    public PlaceholderH(){}
}
