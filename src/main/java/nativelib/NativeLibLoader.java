package nativelib;

import android.content.Context;

import java.io.File;

/**
 * Loads a native library by name. When the system loader does not find it, the copy in the app's
 * own native library folder is loaded by its path.
 */
public class NativeLibLoader {

    public static void load(Context context, String libName) {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError error) {
            if (context == null) {
                throw error;
            }
            File file = new File(context.getApplicationInfo().nativeLibraryDir, System.mapLibraryName(libName));
            if (!file.isFile()) {
                throw error;
            }
            System.load(file.getAbsolutePath());
        }
    }
}
