/*
 * Declares a final class with no fields, methods or constructors.
 */
package cache.holder;

public final class EmptyHolder {
}
