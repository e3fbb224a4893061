package storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Loads a native library: first the system way, then from a copy kept in the app's private
 * library directory, extracting that copy from the installed APK when it is absent.
 */
public class FileStorage {

    private static final String LIB_DIR = "lib";

    public interface Logger {
        void log(String message);
    }

    /**
     * Maps a library name to its file name ("foo" becomes "libfoo.so"); names that already are file
     * names stay as they are.
     */
    public static class KeyHasher {
        public static String hash(String data) {
            if (data.startsWith("lib") && data.endsWith(".so")) {
                return data;
            }
            return System.mapLibraryName(data);
        }
    }

    private Logger logger;

    public FileStorage init() {
        return this;
    }

    public FileStorage setLogger(Logger logger) {
        this.logger = logger;
        return this;
    }

    public void load(Context context, String libName) {
        log("load " + libName);
        try {
            System.loadLibrary(libName);
            return;
        } catch (UnsatisfiedLinkError e) {
            log("system load failed: " + e.getMessage());
        }
        File file = getCacheFile(context, libName,
                String.valueOf(new File(context.getApplicationInfo().sourceDir).lastModified()));
        if (!file.exists()) {
            removeCache(context, libName);
            extract(context, libName, file);
        }
        System.load(file.getAbsolutePath());
        log(libName + " loaded from " + file.getAbsolutePath());
    }

    protected File getCacheDir(Context context) {
        return context.getDir(LIB_DIR, Context.MODE_PRIVATE);
    }

    protected File getCacheFile(Context context, String data, String suffix) {
        String fileName = KeyHasher.hash(data);
        if (suffix == null || suffix.length() == 0) {
            return new File(getCacheDir(context), fileName);
        }
        return new File(getCacheDir(context), fileName + "." + suffix);
    }

    public void removeCache(Context context, String data) {
        String fileName = KeyHasher.hash(data);
        File[] files = getCacheDir(context).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(fileName)) {
                log("delete " + file.getAbsolutePath());
                file.delete();
            }
        }
    }

    private void extract(Context context, String libName, File target) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String fileName = KeyHasher.hash(libName);
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null || abis.length == 0) {
            abis = new String[]{Build.CPU_ABI};
        }
        File tmp = new File(target.getPath() + ".tmp");
        try (ZipFile zip = new ZipFile(new File(appInfo.sourceDir), ZipFile.OPEN_READ)) {
            for (String abi : abis) {
                ZipEntry entry = zip.getEntry("lib/" + abi + "/" + fileName);
                if (entry == null) {
                    continue;
                }
                log("extract " + entry.getName());
                try (InputStream in = zip.getInputStream(entry);
                     OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                if (!tmp.renameTo(target)) {
                    throw new IOException("rename " + tmp.getName() + " failed");
                }
                target.setReadable(true, false);
                target.setExecutable(true, false);
                return;
            }
        } catch (Exception e) {
            tmp.delete();
            target.delete();
            throw new UnsatisfiedLinkError("extract " + fileName + " failed: " + e.getMessage());
        }
        throw new UnsatisfiedLinkError(fileName + " not found in " + appInfo.sourceDir);
    }

    private void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }
}
