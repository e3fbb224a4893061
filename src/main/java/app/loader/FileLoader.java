package app.loader;

/**
 * Reads an animated image from a file path.
 */
public class FileLoader extends com.github.penfeizhou.animation.loader.FileLoader implements Loader {

    public FileLoader(String path) {
        super(path);
    }
}
