/*
 * Declares a single cancel operation; no member uses the type parameter.
 */
package com.prirorix.imoviemaker.image.gl;

public interface Cancelable<T> {
    void cancel();
}
