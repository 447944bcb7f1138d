/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.prirorix.imoviemaker.module.camera.view;

class EmptyHolder  {

}
