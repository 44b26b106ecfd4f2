/*
 * Sends one piece of feedback text through Ion and leaves the outcome to FeedbackResultListenerB.
 * The body is a JSON object that names the app by its package name and carries the feedback. The
 * call returns at once, and the listener runs when the response arrives.
 */
package app.adapter;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.future.ResponseFuture;
import com.sellebex.bts.ActivityMain;
import com.sellebex.bts.R;

import java.io.Serializable;
import java.util.Objects;

public final class FeedbackSubmitter implements c.h.a.b.d_2, Serializable {
    public final ActivityMain activity;

    public FeedbackSubmitter(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void l(String feedback) {
        ActivityMain activity = this.activity;
        Objects.requireNonNull(activity);
        JsonObject payload = new JsonObject();
        payload.addProperty("appname", activity.getPackageName());
        payload.addProperty("feedback", feedback);
        LoadBuilder<Builders.Any.B> builder = Ion.with(activity.getApplicationContext());
        // The endpoint is the string resource url with "/GetAppFeedBack" appended, so a trailing
        // slash in the resource would give a double slash.
        String url = activity.getString(R.string.url) + "/GetAppFeedBack";
        Builders.Any.B request = builder.load(url);
        request.setJsonObjectBody(payload);
        // asJsonObject expects the reply body to parse as a JSON object.
        ResponseFuture<JsonObject> future = request.asJsonObject();
        FeedbackResultListenerB listener = new FeedbackResultListenerB(activity);
        future.setCallback(listener);
    }
}
