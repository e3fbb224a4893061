package app.image2;

/**
 * A source of image URLs to try in turn: each build() gives the next candidate, and isReady()
 * tells whether one is left.
 */
public interface ImageUrlSource {
    String build();

    boolean isReady();
}
