/*
 * Maps a character to a lowercase pinyin string. ASCII letters are lowercased directly and U+3007
 * is handled as a special case. CJK characters up to U+9FA5 are looked up in a data file, and
 * anything else, or any read error, yields null.
 */
package pinyin;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class PinyinUtils {

    public static String charToPinyin(Context context, char c) {
        if ('A' <= c && c <= 'Z') {
            // Shifts into lowercase: 'C' (67) becomes 67 - 65 + 97 = 99, which is 'c'.
            return String.valueOf((char) ((c - 'A') + 97));
        }
        if ('a' <= c && c <= 'z') {
            return String.valueOf(c);
        }
        // U+3007 (ideographic number zero)
        if (c == 12295) {
            return "ling";
        }
        RandomAccessFile randomAccessFile = null;
        if (c < 4.0d || c > '龥') {
            return null;
        }
        // The data file holds one fixed 6-byte entry per character, starting at U+4E00
        try {
            randomAccessFile = new RandomAccessFile(PinyinData.getDataFile(context), "r");
            // U+4E01 lands at offset 6; the file is opened and closed again on every call.
            randomAccessFile.seek((c - '一') * 6);
            final byte[] array = new byte[6];
            randomAccessFile.read(array);
            // trim strips the space or control bytes that pad entries shorter than six bytes.
            return new String(array).trim();
        } catch (IOException ex) {
            return null;
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException ex) {
                }
            }
        }
    }
}
