package app.adapter;

import java.io.Serializable;

/**
 * Listener of the rating dialog's never button; the dialog does the work, so it adds no members.
 */
public final class NeverButtonListener implements c.h.a.b.f_2, Serializable {
    /**
     * One shared instance, since the class holds no state of its own.
     */
    public static final NeverButtonListener INSTANCE = new NeverButtonListener();
}
