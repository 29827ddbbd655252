// Stand-in for the ads SDK's ad web view (the receiver of JavaScript events); not the real SDK.
package com.google.android.gms.internal.ads;

import org.json.JSONObject;

public interface sq0 {
    /** Sends the named event with its data. */
    void i1(String event, JSONObject data);
}
