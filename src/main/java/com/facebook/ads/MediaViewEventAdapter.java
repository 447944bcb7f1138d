/*
 * Maps each j playback callback one to one onto a MediaViewListener method, always passing the
 * owning MediaView as the argument.
 */
package com.facebook.ads;

import com.facebook.ads.internal.view.j;

class MediaViewEventAdapter implements j {

  final MediaView view;
  final MediaViewListener listener;

  MediaViewEventAdapter(MediaView view, MediaViewListener listener) {
    this.view = view;
    this.listener = listener;
  }

  @Override
  public void a() {
    // The volume is read from view.e at callback time rather than passed in by the caller, so it
    // reflects e's value at that moment.
    listener.onVolumeChange(view, view.e.getVolume());
  }

  @Override
  public void b() {
    listener.onPause(view);
  }

  @Override
  public void c() {
    listener.onPlay(view);
  }

  @Override
  public void d() {
    listener.onFullscreenBackground(view);
  }

  @Override
  public void e() {
    listener.onFullscreenForeground(view);
  }

  @Override
  public void f() {
    listener.onExitFullscreen(view);
  }

  @Override
  public void g() {
    listener.onEnterFullscreen(view);
  }

  @Override
  public void h() {
    listener.onComplete(view);
  }
}
