// Stand-in for the app-rating dialog library (not served here), under the names ActivityMain calls:
// the listener type of a dialog button.
package c.h.a.b;

public interface f_2 {
}
