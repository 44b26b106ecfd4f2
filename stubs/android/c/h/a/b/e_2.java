// Stand-in for the app-rating dialog library (not served here), under the names ActivityMain calls:
// a dialog button, its text and its listener.
package c.h.a.b;

public class e_2 {
    public final int textRes;
    public final f_2 listener;

    public e_2(int textRes, f_2 listener) {
        this.textRes = textRes;
        this.listener = listener;
    }
}
