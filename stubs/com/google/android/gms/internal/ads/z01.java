// Stand-in for the ads SDK's active-view state; not the real SDK.
package com.google.android.gms.internal.ads;

public class z01 {
    /** Whether the view counts as visible. */
    public boolean a;
    /** When the state was recorded, in milliseconds. */
    public long d;
    /** The last view info. */
    public vq f;
}
