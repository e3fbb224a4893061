package diskcache;

import android.content.Context;

import com.jalsalia.vswxk.commons.utils.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import util.base64.CacheFileNameUtil;

/**
 * Text kept on disk under a cache name and a key, each entry with its own lifetime. An entry is a
 * file in the app's cache folder whose first line is the time (ms) it expires; an expired entry
 * reads as absent and is deleted.
 */
public class CacheStore {

    private static volatile CacheStore instance;

    public static CacheStore getInstance() {
        if (instance == null) {
            synchronized (CacheStore.class) {
                if (instance == null) {
                    instance = new CacheStore();
                }
            }
        }
        return instance;
    }

    private File fileOf(String name, String key) {
        Context context = AppContext.getInstance().getAppContext();
        File dir = new File(context.getCacheDir(), CacheFileNameUtil.toFileName(name));
        return new File(dir, CacheFileNameUtil.toFileName(key));
    }

    /** Keeps value for seconds; 0 or less keeps it until it is removed. */
    public synchronized void write(String name, String key, String value, long seconds) {
        File file = fileOf(name, key);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return;
        }
        long expires = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
        try (OutputStream out = new FileOutputStream(file)) {
            out.write((expires + "\n" + (value == null ? "" : value)).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The stored text, or null when there is none or it has expired. */
    public synchronized String read(String name, String key) {
        File file = fileOf(name, key);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String text = new String(bytes, 0, read, StandardCharsets.UTF_8);
            int newline = text.indexOf('\n');
            if (newline < 0) {
                return null;
            }
            long expires = Long.parseLong(text.substring(0, newline));
            if (expires > 0 && expires < System.currentTimeMillis()) {
                file.delete();
                return null;
            }
            return text.substring(newline + 1);
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void remove(String name, String key) {
        File file = fileOf(name, key);
        if (file.exists()) {
            file.delete();
        }
    }
}
