// Stand-in for the app-rating dialog library (not served here), under the names ActivityMain calls:
// the dialog's options.
package c.h.a.c;

import android.graphics.drawable.Drawable;

import c.h.a.b.d_2;
import c.h.a.b.e_2;
import c.h.a.d.b_2;

public class l {
    /** The icon. */
    public Drawable a;
    /** The "never" button. */
    public e_2 c_4;
    /** Whether this launch counts. */
    public boolean e = true;
    /** How many "later" clicks come before the "never" button shows. */
    public int f = 1;
    public final Feedback l = new Feedback();
    /** Whether the dialog can be cancelled. */
    public boolean m;
    public b_2 threshold = b_2.FOUR;
    public boolean useCustomFeedback;

    public static class Feedback {
        /** Receives the feedback written after a low rating. */
        public d_2 a;
    }
}
