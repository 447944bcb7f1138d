/*
 * Builds both store pages once, when the holder is constructed, and returns the same two instances
 * on every call: the magic page from newInstance(true), the sticker page from newInstance(false).
 */
package com.prirorix.imoviemaker.module.resstore;

/**
 * Holds the store's two pages: magic effects and stickers.
 */
public class ResStoreFragmentHolder {

    private final ResStoreListFragment magicFragment = ResStoreListFragment.newInstance(true);
    private final ResStoreListFragment stickerFragment = ResStoreListFragment.newInstance(false);

    public ResStoreListFragment getMagicFragment() {
        return this.magicFragment;
    }

    public ResStoreListFragment getStickerFragment() {
        return this.stickerFragment;
    }
}
