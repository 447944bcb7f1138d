/*
 * Keeps a reference to its tile view; the Listener it implements declares no methods.
 */
package com.prirorix.imoviemaker.image.gl;

class TileViewListener implements TileRenderer.Listener {
    final TileImageView view;

    TileViewListener(TileImageView tileImageView) {
        this.view = tileImageView;
    }
}
