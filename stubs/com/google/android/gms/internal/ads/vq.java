// Stand-in for the ads SDK's view info; not the real SDK.
package com.google.android.gms.internal.ads;

public class vq {
    /** Whether the view is visible. */
    public boolean j;

    public vq() {}

    public vq(boolean visible) {
        this.j = visible;
    }
}
