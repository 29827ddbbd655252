// Stand-in for the ads SDK's view-info listener; not the real SDK.
package com.google.android.gms.internal.ads;

public interface wq {
    /** Called with the current state of the watched view. */
    void W0(vq viewInfo);
}
