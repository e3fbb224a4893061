/*
 * Extracts a ZIP archive into a directory and refuses entries whose paths would land outside it.
 * unzip first resolves the output directory to its canonical form and creates it. For each entry
 * it then skips empty names and rejects names containing "../" or starting with a slash or
 * backslash. It also rejects any entry whose canonical target fails the isSubPath check. It then
 * creates directories, or copies file contents in 4 KB chunks. Any failure, checked or unchecked,
 * is rethrown unchanged through sneakyThrow, even though unzip declares no exceptions. The archive
 * is closed in every case, and entries written before a failure stay on disk.
 */
package com.jalsalia.vswxk.commons.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 文件压缩解压缩(ZIP)
 */

public abstract class ZipUtil {

    /**
     * 1024 << 2 = 4096 bytes.
     */
    private static int BUFFER_SIZE = 1024 << 2; //4KB

    /**
     * 关闭 IO
     *
     * @param closeable 可关闭的 IO
     */
    private static void closeQuietly(Closeable closeable) {
        // Accepts null. A close error is printed rather than thrown, so it cannot hide an earlier
        // exception.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断文件是否在父文件夹内
     *
     * @param parent 父目录
     * @param child  子目录
     */
    private static boolean isSubPath(File parent, File child) throws IOException {
        // The trailing separator rejects a sibling that only shares a prefix: "/out/x" is inside
        // "/out", but "/output/x" does not start with "/out/". The equals test accepts the
        // directory itself.
        String target = parent.getCanonicalPath() + File.separator;
        String path = child.getCanonicalPath();
        return path.startsWith(target) || path.equals(parent.getCanonicalPath());
    }

    /**
     * 解压缩 ZIP 文件
     *
     * @param zip    ZIP 文件路径
     * @param unzips 解压后的目标目录
     */
    public static void unzip(final String zip, final String unzips) {

        File outputDir = null;
        try {
            // The canonical form lets the prefix checks compare against entry paths that are also
            // canonical.
            outputDir = new File(unzips).getCanonicalFile();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }

        // A failed mkdirs ends the extraction before the archive is opened.
        if (!outputDir.exists()) {
            if (!outputDir.mkdirs()) {
                throw sneakyThrow(new IOException("output directory create failed: " + unzips));
            }
        }
        // Catches an output path that already exists as a regular file.
        if (!outputDir.isDirectory()) {
            throw sneakyThrow(new IOException("output not a directory: " + unzips));
        }

        ZipFile zFile = null;
        try {
            zFile = new ZipFile(zip);
            final Enumeration<? extends ZipEntry> entries = zFile.entries();
            while (entries.hasMoreElements()) { // 遍历 Zip{File|Dir}, 处理安全问题

                final ZipEntry entry = entries.nextElement();

                final String entryName = entry.getName();

                // 安全检查 Zip Slip

                if (entryName.isEmpty()) continue;
                // 1. ZIP 包含 ../ 就 throw
                if (entryName.contains("../")) {
                    throw new IOException("发现不安全的 zip 文件解压路径！");
                }
                // 2. ZIP 开头有 / 或 \ 都是不安全的
                if (entryName.startsWith("/") || entryName.startsWith("\\")) {
                    throw new IOException("发现不安全的 zip 文件解压路径！");
                }
                // 3. ZIP 路径规范化后的保存路径不在解压目标文件夹内就 throw
                if (entry.isDirectory()) {
                    // Zip{Dir} 则 mkdirs(*)
                    final String subPath = entry.getName().substring(0, entry.getName().length() - 1);
                    // Directory names end with '/', which the line above drops. For example,
                    // "img/icons/" resolves to outputDir/img/icons.
                    final File dir = new File(outputDir, subPath).getCanonicalFile();
                    if (!isSubPath(outputDir, dir)) {
                        throw new IOException("发现不安全的 zip 文件解压路径！");
                    }
                    dir.mkdirs();
                } else {
                    // Canonicalizing resolves "." segments, ".." segments and symlinks, so
                    // isSubPath checks where the file will really be written.
                    final File file = new File(outputDir, entry.getName()).getCanonicalFile();
                    if (!isSubPath(outputDir, file)) {
                        throw new IOException("发现不安全的 zip 文件解压路径！");
                    }
                    // Zip{File} 则 mkdirs(parent), output(this)
                    final File file_parentFile = file.getParentFile();
                    // Parent directories are created first, because directory entries may be
                    // missing from the archive or listed after their files.
                    if (file_parentFile != null) {
                        if (!file_parentFile.exists()) {
                            if (!file_parentFile.mkdirs()) {
                                throw new IOException("mkdirs failed for: " + file_parentFile.getPath());
                            }
                        }
                    }
                    // An existing file is kept here, but it is overwritten, because
                    // FileOutputStream truncates it.
                    if (!file.exists()) {
                        if (!file.createNewFile()) {
                            throw new IOException("create zip entry file failed: " + file.getPath());
                        }
                    }
                    // 输出该文件
                    {
                        InputStream inputStream = zFile.getInputStream(entry);
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        try {
                            byte[] buff = new byte[BUFFER_SIZE];
                            while (true) {
                                int len = inputStream.read(buff);
                                if (len == -1) {
                                    break;
                                }
                                fileOutputStream.write(buff, 0, len);
                            }
                            fileOutputStream.flush();
                        } catch (IOException e) {
                            // Rethrown only after the finally block has closed both streams.
                            throw e;
                        } finally {
                            closeQuietly(fileOutputStream);
                            closeQuietly(inputStream);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Every Throwable, including the IOExceptions above, reaches the caller unchanged and
            // unwrapped.
            throw sneakyThrow(e);
        } finally {
            if (zFile != null) {
                try {
                    // A close error is only printed, so it never replaces an exception from
                    // extraction.
                    zFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 原样抛出异常（包括受检异常），无需在方法签名中声明
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Erasure makes the cast unchecked, so the original throwable is thrown as it is. The
        // method never returns. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(e)".
        throw (T) throwable;
    }
}
