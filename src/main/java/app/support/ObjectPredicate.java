/*
 * Single-method boolean test over any object, usable as a lambda target.
 */
package app.support;

public interface ObjectPredicate<T> {
    boolean test(Object obj);
}
