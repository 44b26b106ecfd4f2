package app.adapter;

import java.io.Serializable;

/**
 * Shared stateless instance; it adds no members of its own.
 */
public final class InstanceHolder implements c.h.a.b.f_2, Serializable {
    public static final InstanceHolder INSTANCE = new InstanceHolder();
}
