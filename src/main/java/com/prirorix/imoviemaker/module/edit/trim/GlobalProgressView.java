package com.prirorix.imoviemaker.module.edit.trim;

/**
 * Marker interface for the global progress controller.
 */
public interface GlobalProgressView {
}
