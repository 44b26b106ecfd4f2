// Stand-in for the app-rating dialog library (not served here), under the names ActivityMain calls:
// builds and shows the rating dialog and records the answer in the "awesome_app_rate" preferences.
package c.h.a.a_2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import c.h.a.c.l;
import c.h.a.d.a_2;
import c.h.a.d.b_2;

public class a_3 {
    public final l b = new l();
    public final AppCompatActivity c_4;

    public a_3(AppCompatActivity activity) {
        this.c_4 = activity;
    }

    /** Sets the least number of stars that counts as a good rating. */
    public a_3 a(b_2 threshold) {
        b.threshold = threshold;
        return this;
    }

    /** Sets whether a low rating asks for written feedback. */
    public a_3 b(boolean useCustomFeedback) {
        b.useCustomFeedback = useCustomFeedback;
        return this;
    }

    /** Shows the dialog now. */
    public void c() {
        SharedPreferences prefs = a_2.b(c_4);
        RatingBar stars = new RatingBar(c_4);
        stars.setNumStars(5);
        stars.setStepSize(1);
        LinearLayout frame = new LinearLayout(c_4);
        frame.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        AlertDialog.Builder builder = new AlertDialog.Builder(c_4)
                .setIcon(b.a)
                .setTitle("Rate this app")
                .setView(frame)
                .setCancelable(b.m)
                .setPositiveButton("Rate", (dialog, which) -> rate((int) stars.getRating()))
                .setNeutralButton("Later", (dialog, which) -> prefs.edit()
                        .putBoolean("dialog_show_later", true)
                        .putLong("timestamp", System.currentTimeMillis())
                        .putInt("later_clicks", prefs.getInt("later_clicks", 0) + 1)
                        .apply());
        if (b.c_4 != null && prefs.getInt("later_clicks", 0) >= b.f) {
            builder.setNegativeButton(b.c_4.textRes, (dialog, which) -> prefs.edit().putBoolean("dialog_do_not_show_again", true).apply());
        }
        builder.show();
    }

    private void rate(int stars) {
        if (stars >= b.threshold.stars) {
            a_2.b(c_4).edit().putBoolean("dialog_agreed", true).apply();
            c_4.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + c_4.getPackageName())));
        } else if (b.useCustomFeedback) {
            EditText feedback = new EditText(c_4);
            new AlertDialog.Builder(c_4)
                    .setTitle("Tell us what to improve")
                    .setView(feedback)
                    .setCancelable(b.m)
                    .setPositiveButton("Send", (dialog, which) -> b.l.a.l(feedback.getText().toString()))
                    .setNegativeButton("Cancel", null)
                    .show();
        }
    }
}
