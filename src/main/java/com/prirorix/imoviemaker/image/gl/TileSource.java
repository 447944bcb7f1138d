/*
 * Marker interface with no members, implemented by the tile renderer.
 */
package com.prirorix.imoviemaker.image.gl;

public interface TileSource {
}
