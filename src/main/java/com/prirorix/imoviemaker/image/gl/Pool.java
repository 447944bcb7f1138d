/*
 * Object pool contract: acquire returns an object or null, and release hands one back.
 */
package com.prirorix.imoviemaker.image.gl;

public interface Pool<T> {
    T acquire();

    boolean release(T t);
}
