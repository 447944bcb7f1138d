// Stand-in for Facebook Audience Network 4.x internals (not served): com.facebook.ads.internal.j.a (shrunk name),
// the viewability check of a native ad's view; a_3 is told when the view has been seen.
package com.facebook.ads.internal.j;

public class a_2 {

    public abstract static class a_3 {
        public abstract void a();
    }

    /** Starts the check. */
    public void a() {
    }

    /** Stops the check. */
    public void b() {
    }
}
