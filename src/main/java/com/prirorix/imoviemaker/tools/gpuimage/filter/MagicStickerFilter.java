/*
 * Adds no behaviour of its own: it only runs RectClipFilter's no-argument constructor and inherits
 * everything else.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

/**
 * Draws the magic-pen stickers recorded in the editor as image layers over the video at export.
 */
public class MagicStickerFilter extends RectClipFilter {
    public MagicStickerFilter() {
        super();
    }
}
