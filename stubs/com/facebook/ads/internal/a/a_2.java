// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.a.a (shrunk name),
// an action an ad's fbad:// link asks for; b() runs it.
package com.facebook.ads.internal.a;

public abstract class a_2 {

    public abstract void b();
}
