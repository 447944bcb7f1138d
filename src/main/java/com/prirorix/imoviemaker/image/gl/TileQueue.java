/*
 * A LIFO stack of tiles linked through each tile's single next field, so a tile can sit in only
 * one queue at a time.
 */
package com.prirorix.imoviemaker.image.gl;

public class TileQueue {
    private TileImageView.Tile head;

    public TileQueue() {
    }

    public boolean push(TileImageView.Tile tile) {
        boolean empty = this.head == null;
        tile.next = this.head;
        this.head = tile;
        // True when the queue was empty before this push.
        return empty;
    }

    public TileImageView.Tile pop() {
        TileImageView.Tile tile = this.head;
        if (this.head != null) {
            this.head = this.head.next;
        }
        return tile;
    }

    public void clear() {
        this.head = null;
    }
}
