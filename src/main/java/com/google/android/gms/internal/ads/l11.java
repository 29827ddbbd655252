/*
 * Keeps one snapshot object up to date from incoming view info and, while reporting is on, turns
 * it into JSON and posts it through the executor to the attached view under the name
 * "AFMA_updateActiveView". e attaches the view, b turns reporting on and sends one update at once,
 * and a turns it off. W0 refreshes the snapshot on every call but sends it only while reporting,
 * and d sets a hidden flag that W0 applies to later snapshots.
 */
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public final class l11 implements wq {
    private sq0 webView;
    private boolean reporting = false;
    private boolean hidden = false;
    private final z01 state;
    private final Executor executor;
    private final w01 jsonBuilder;
    private final a5.f_2 clock;

    public l11(Executor executor, w01 jsonBuilder, a5.f_2 clock) {
        super();

        this.state = new z01();
        this.executor = executor;
        this.jsonBuilder = jsonBuilder;
        this.clock = clock;
    }

    private final void sendUpdate() {
        try {
            JSONObject build = this.jsonBuilder.a(this.state);
            // The view is read into a local so the posted task uses the view attached now, even if
            // e swaps it before the executor runs.
            sq0 view = this.webView;
            if (view != null) {
                this.executor.execute(() -> view.i1("AFMA_updateActiveView", build));
            }
        } catch (JSONException jsonException) {
            d4.u1_2.l("Failed to call video active view js", jsonException);
        }
    }

    public final void b() {
        this.reporting = true;
        this.sendUpdate();
    }

    public final void d(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public final void W0(vq viewInfo) {
        // The hidden flag wins over the incoming value: with hidden true and viewInfo.j true, the
        // stored value is false.
        boolean visible = !this.hidden && viewInfo.j;
        this.state.a = visible;
        this.state.d = this.clock.b();
        this.state.f = viewInfo;
        // The snapshot is stored even when reporting is off, so a later b() sends the latest
        // state.
        if (this.reporting) {
            this.sendUpdate();
        }
    }

    public final void e(sq0 webView) {
        this.webView = webView;
    }

    public final void a() {
        this.reporting = false;
    }
}
