package pinyin;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Locates the pinyin table read by {@link PinyinUtils}: one fixed 6-byte entry per character from
 * U+4E00, shipped as the asset "pinyin.dat" and copied once into the app's files directory so it
 * can be opened for random access.
 */
public abstract class PinyinData {

    private static final String FILE_NAME = "pinyin.dat";

    /**
     * Throws IOException when the asset is missing or cannot be copied.
     */
    public static synchronized File getDataFile(Context context) throws IOException {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (file.exists()) {
            return file;
        }
        File temp = new File(context.getFilesDir(), FILE_NAME + ".tmp");
        try (InputStream in = context.getAssets().open(FILE_NAME);
             OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("cannot create " + file);
        }
        return file;
    }
}
