/*
 * Runs on the main thread once the GPU view is prepared: it leaves preview mode first, then
 * refreshes the player.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

class PlayerRefreshTask implements Runnable {

	PlayerRefreshTask(PlayerReadyListener playerreadylistener) {
		owner = playerreadylistener;
	}

	@Override
	public void run() {
		owner.fragment.setPreviewMode(false);
		owner.fragment.refreshPlayer();
	}

	final PlayerReadyListener owner;
}
