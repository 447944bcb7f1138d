/*
 * Package-private class with no state or behaviour beyond its constructor.
 */
package com.prirorix.imoviemaker.image.gl;

class EmptyHolder {
    EmptyHolder() {
    }
}
