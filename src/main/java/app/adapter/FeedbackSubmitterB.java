/*
 * Sends the given feedback, with the app's package name, as a JSON body to the url resource plus
 * "/GetAppFeedBack", then hands the JSON reply to FeedbackResultListener.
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

public final class FeedbackSubmitterB implements c.h.a.b.d_2, Serializable {
    public final ActivityMain activity;

    public FeedbackSubmitterB(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void l(String feedback) {
        ActivityMain activity = this.activity;
        // A null activity fails here, before any request is built.
        Objects.requireNonNull(activity);
        JsonObject payload = new JsonObject();
        payload.addProperty("appname", activity.getPackageName());
        payload.addProperty("feedback", feedback);
        // The request is built on the application context rather than on the activity itself.
        LoadBuilder<Builders.Any.B> builder = Ion.with(activity.getApplicationContext());
        String url = activity.getString(R.string.url) + "/GetAppFeedBack";
        Builders.Any.B request = builder.load(url);
        request.setJsonObjectBody(payload);
        ResponseFuture<JsonObject> future = request.asJsonObject();
        // Unlike FeedbackSubmitter, the reply goes to FeedbackResultListener; both listeners show
        // the same toasts for the same reply.
        FeedbackResultListener listener = new FeedbackResultListener(activity);
        future.setCallback(listener);
    }
}
