/*
 * Marker interface with two type parameters and no methods.
 */
package app.tasks;

public interface Continuation<TResult, TContinuationResult> {
}
