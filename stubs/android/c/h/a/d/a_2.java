// Stand-in for the app-rating dialog library (not served here), under the names ActivityMain calls:
// the "awesome_app_rate" preferences that the dialog writes and ActivityMain's condition check reads.
package c.h.a.d;

import android.content.Context;
import android.content.SharedPreferences;

public final class a_2 {

    public static SharedPreferences b(Context context) {
        return context.getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE);
    }

    /** The number of counted app launches. */
    public static int a(Context context) {
        return b(context).getInt("launch_times", 0);
    }
}
