/*
 * Declares an empty nested Callback interface inside an otherwise member-less final class.
 */
package common.api;

public final class Contracts {

    public interface Callback {
    }
}
