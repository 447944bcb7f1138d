/*
 * Callback interface with no methods; BigEyesView only stores it.
 */
package com.prirorix.imoviemaker.image.beauty;

public interface OperationListener {
}
