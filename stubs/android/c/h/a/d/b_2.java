// Stand-in for the app-rating dialog library (not served here), under the names ActivityMain calls:
// the least number of stars that counts as a good rating.
package c.h.a.d;

public enum b_2 {
    FOUR(4);

    public final int stars;

    b_2(int stars) {
        this.stars = stars;
    }
}
