// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.view.j (shrunk name),
// the events of a MediaView's player: volume, pause, play, fullscreen background/foreground,
// exit/enter fullscreen, complete (a to h).
package com.facebook.ads.internal.view;

public interface j {
    void a();

    void b();

    void c();

    void d();

    void e();

    void f();

    void g();

    void h();
}
