/*
 * Declares an empty marker interface whose type parameter is bounded by an annotation type.
 */
package app.annotations;

import java.lang.annotation.Annotation;

public abstract interface AnnotationBound<A extends Annotation> { }
