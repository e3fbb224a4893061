package app.loader;

/**
 * Source of an animated image's bytes for the APNG drawable (the animation library's loader).
 */
public interface Loader extends com.github.penfeizhou.animation.loader.Loader {
}
