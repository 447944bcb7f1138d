/*
 * Forwards each player callback to every listener in fragment.playerListeners, passing the same
 * arguments to each in the list's iteration order. Every method uses the same loop shape. An empty
 * list makes each callback do nothing. An exception thrown by one listener propagates out of the
 * loop, so the listeners after it are not called.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.module.edit.player.IMediaPlayerListener;
import com.prirorix.imoviemaker.module.edit.player.MediaPlayerException;

import java.util.Iterator;

class PlayerListenerDispatcher implements IMediaPlayerListener {

	PlayerListenerDispatcher(VideoPlayerFragment videoplayerfragment) {
		fragment = videoplayerfragment;
	}

	@Override
	public void onCompletion() {
		IMediaPlayerListener imediaplayerlistener;
		// The loop body only fetches the next listener, and the update clause then calls it, so
		// each listener is invoked exactly once per pass.
		for (Iterator iterator = fragment.playerListeners.iterator(); iterator
				.hasNext(); imediaplayerlistener.onCompletion())
			imediaplayerlistener = (IMediaPlayerListener) iterator.next();

	}

	@Override
	public void onStart2() {
		IMediaPlayerListener imediaplayerlistener;
		for (Iterator iterator = fragment.playerListeners.iterator(); iterator
				.hasNext(); imediaplayerlistener.onStart2())
			imediaplayerlistener = (IMediaPlayerListener) iterator.next();

	}

	@Override
	public void onPrepared() {
		IMediaPlayerListener imediaplayerlistener;
		for (Iterator iterator = fragment.playerListeners.iterator(); iterator
				.hasNext(); imediaplayerlistener.onPrepared())
			imediaplayerlistener = (IMediaPlayerListener) iterator.next();

	}

	@Override
	public void onRenderStart() {
		IMediaPlayerListener imediaplayerlistener;
		for (Iterator iterator = fragment.playerListeners.iterator(); iterator
				.hasNext(); imediaplayerlistener.onRenderStart())
			imediaplayerlistener = (IMediaPlayerListener) iterator.next();

	}

	@Override
	public void onProgress2(int i, int j, int k, boolean flag, long l, long l1) {
		IMediaPlayerListener imediaplayerlistener;
		for (Iterator iterator = fragment.playerListeners.iterator(); iterator
				.hasNext(); imediaplayerlistener.onProgress2(i, j, k, flag, l,
				l1))
			imediaplayerlistener = (IMediaPlayerListener) iterator.next();

	}

	@Override
	public void onBufferingUpdate(int i) {
		IMediaPlayerListener imediaplayerlistener;
		for (Iterator iterator = fragment.playerListeners.iterator(); iterator
				.hasNext(); imediaplayerlistener.onBufferingUpdate(i))
			imediaplayerlistener = (IMediaPlayerListener) iterator.next();

	}

	@Override
	public void onSecondaryProgress(int i) {
		IMediaPlayerListener imediaplayerlistener;
		for (Iterator iterator = fragment.playerListeners.iterator(); iterator
				.hasNext(); imediaplayerlistener.onSecondaryProgress(i))
			imediaplayerlistener = (IMediaPlayerListener) iterator.next();

	}

	@Override
	public void onError(MediaPlayerException mediaplayerexception) {
		IMediaPlayerListener imediaplayerlistener;
		for (Iterator iterator = fragment.playerListeners.iterator(); iterator
				.hasNext(); imediaplayerlistener.onError(mediaplayerexception))
			imediaplayerlistener = (IMediaPlayerListener) iterator.next();

	}

	@Override
	public void onSeekStateChanged(int i, boolean flag) {
		IMediaPlayerListener imediaplayerlistener;
		for (Iterator iterator = fragment.playerListeners.iterator(); iterator
				.hasNext(); imediaplayerlistener.onSeekStateChanged(i, flag))
			imediaplayerlistener = (IMediaPlayerListener) iterator.next();

	}

	@Override
	public void onLoadingStatueChanged(LoadingStatue loadingstatue) {
		IMediaPlayerListener imediaplayerlistener;
		for (Iterator iterator = fragment.playerListeners.iterator(); iterator
				.hasNext(); imediaplayerlistener
				.onLoadingStatueChanged(loadingstatue))
			imediaplayerlistener = (IMediaPlayerListener) iterator.next();

	}

	final VideoPlayerFragment fragment;
}
