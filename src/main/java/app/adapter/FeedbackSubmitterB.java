package app.adapter;

import com.sellebex.bts.ActivityMain;
import com.sellebex.bts.R;

import java.io.Serializable;
import java.util.Objects;

/**
 * Same as FeedbackSubmitter, except that replies go to FeedbackResultListener. Both post the
 * package name and the feedback text to GetAppFeedBack.
 */
public final class FeedbackSubmitterB implements c.h.a.b.d_2, Serializable {
    public final ActivityMain activity;

    public FeedbackSubmitterB(ActivityMain activity) {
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
        // The endpoint path is appended to the base address stored in the string resource.
        String url = activity.getString(R.string.url) + "/GetAppFeedBack";
        c.e.b.q request = (c.e.b.q) builder;
        request.e(url);
        request.h(payload);
        c.e.b.w.a_2<c.d.e.t> future = request.a();
        FeedbackResultListener listener = new FeedbackResultListener(activity);
        ((c.e.a.i0.r) future).m(listener);
    }
}
