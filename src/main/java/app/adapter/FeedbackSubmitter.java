package app.adapter;

import com.sellebex.bts.ActivityMain;
import com.sellebex.bts.R;

import java.io.Serializable;
import java.util.Objects;

/**
 * Sends the user's feedback together with the package name to the app's GetAppFeedBack endpoint.
 * The reply is handled by FeedbackResultListenerB when the request completes.
 */
public final class FeedbackSubmitter implements c.h.a.b.d_2, Serializable {
    public final ActivityMain activity;

    public FeedbackSubmitter(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void l(String feedback) {
        ActivityMain activity = this.activity;
        Objects.requireNonNull(activity);
        c.d.e.t payload = new c.d.e.t();
        payload.b("appname", activity.getPackageName());
        payload.b("feedback", feedback);
        c.e.b.t.b_2 builder = c.e.b.f_2.c(activity.getApplicationContext());
        // The base address comes from the string resource, and the endpoint path is appended to
        // it.
        String url = activity.getString(R.string.url) + "/GetAppFeedBack";
        c.e.b.q request = (c.e.b.q) builder;
        request.e(url);
        request.h(payload);
        c.e.b.w.a_2<c.d.e.t> future = request.a();
        FeedbackResultListenerB listener = new FeedbackResultListenerB(activity);
        ((c.e.a.i0.r) future).m(listener);
    }
}
