/*
 * Completion callback that FeedbackSubmitter attaches to its feedback request. It reports the
 * outcome with a toast: a failure message for a null result, thanks when the reply's resultmessage
 * equals "sukses", or the reply's own message text otherwise.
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

public final class FeedbackResultListenerB implements FutureCallback<JsonObject> {
    public final ActivityMain activity;

    public FeedbackResultListenerB(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompleted(Exception exception, JsonObject result) {
        ActivityMain activity = this.activity;
        JsonElement response = result;
        // A null activity fails here with NullPointerException rather than inside the toast calls.
        Objects.requireNonNull(activity);
        if (response == null) {
            String failedMessage = "Send feedback failed, please try again..";
            AppUtils.showToast(activity, failedMessage, Toast.LENGTH_SHORT);
        } else {
            try {
                // The reply is turned into text and parsed by org.json. The expected shape is an
                // object whose getfeedback array holds an object with a resultmessage string.
                JSONObject json = new JSONObject(response.toString());
                JSONArray feedbackArray = json.getJSONArray("getfeedback");
                // Only element 0 is read. If the array is empty or a key is absent, the
                // JSONException is printed and no toast appears.
                String message = feedbackArray.getJSONObject(0).getString("resultmessage");
                String successMessage = "sukses";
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
