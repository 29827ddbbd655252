package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public final class l11 implements wq {
    private sq0 a;
    private boolean e = false;
    private boolean f = false;
    private final z01 g;
    private final Executor b;
    private final w01 c;
    private final a5.f_2 d;

    public l11(Executor executor, w01 jsonBuilder, a5.f_2 clock) {
        super();

        this.g = new z01();
        this.b = executor;
        this.c = jsonBuilder;
        this.d = clock;
    }

    private final void f() {
        try {
            // The JSON is built on the calling thread and only the send goes to the executor. On
            // JSONException it is logged and nothing is sent.
            JSONObject build = this.c.a(this.g);
            sq0 view = this.a;
            if (view != null) {
                // The lambda captures the local, so a later call to e() does not change the target
                // of an already queued send.
                this.b.execute(() -> view.i1("AFMA_updateActiveView", build));
            }
        } catch (JSONException jsonException) {
            d4.u1_2.l("Failed to call video active view js", jsonException);
        }
    }

    public final void b() {
        this.e = true;
        this.f();
    }

    public final void d(boolean z) {
        this.f = z;
    }

    @Override
    public final void W0(vq viewInfo) {
        // While d(true) is in effect, the state is reported as not visible whatever viewInfo says.
        boolean visible = !this.f && viewInfo.j;
        this.g.a = visible;
        this.g.d = this.d.b();
        this.g.f = viewInfo;
        // State is always recorded, but it is pushed only between b() and a().
        if (this.e) {
            this.f();
        }
    }

    public final void e(sq0 webView) {
        this.a = webView;
    }

    public final void a() {
        this.e = false;
    }
}
