/*
 * Callback that runs when a feedback request completes. A null result shows a retry toast.
 * Otherwise the JSON reply is read at getfeedback[0].resultmessage, and the user sees either a
 * thank-you toast or the server's own message.
 */
package app.adapter;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.sellebex.bts.ActivityMain;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

public final class FeedbackResultListener implements FutureCallback<JsonObject> {
    public final ActivityMain activity;

    public FeedbackResultListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompleted(Exception exception, JsonObject result) {
        ActivityMain activity = this.activity;
        JsonElement response = result;
        // This throws NullPointerException if the listener was built with a null activity, before
        // any toast is tried.
        Objects.requireNonNull(activity);
        if (response == null) {
            AppUtils.showToast(activity, "Send feedback failed, please try again..", Toast.LENGTH_SHORT);
        } else {
            try {
                // Gson's JsonObject is turned back into text and parsed again with org.json, which
                // does the key lookups below.
                JSONObject json = new JSONObject(response.toString());
                // A missing key or an empty array raises JSONException, which is only printed, so
                // the user sees no toast in that case.
                JSONArray feedbackArray = json.getJSONArray("getfeedback");
                String message = feedbackArray.getJSONObject(0).getString("resultmessage");
                String successMessage = "sukses";
                // Any reply other than exactly "sukses" is shown to the user word for word.
                boolean isSuccess = message.equals(successMessage);
                Toast toast;
                if (isSuccess) {
                    String thanks = "Thank you for your feedback";
                    toast = Toast.makeText(activity.getApplicationContext(), thanks, Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    Context context = activity.getApplicationContext();
                    toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                    toast.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
