// Stand-in for the app-rating dialog library (not served here), under the names ActivityMain calls:
// receives the text of the feedback written after a low rating.
package c.h.a.b;

public interface d_2 {
    void l(String feedback);
}
