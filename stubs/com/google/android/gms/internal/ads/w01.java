// Stand-in for the ads SDK's active-view JSON builder; not the real SDK.
package com.google.android.gms.internal.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class w01 {
    /** The state as JSON: isVisible and timestamp, plus isViewVisible when view info is set. */
    public JSONObject a(z01 state) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("isVisible", state.a);
        json.put("timestamp", state.d);
        if (state.f != null) {
            json.put("isViewVisible", state.f.j);
        }
        return json;
    }
}
