/*
 * Encodes and decodes Base64 with the standard alphabet and '=' padding. The encoder inserts a
 * space after every 15 four-character groups. The decoder skips whitespace and control characters
 * between groups, so encoded output decodes back.
 */
package util.base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class Base642 {

    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Maps 'A'–'Z' to 0–25 ('A' is 65), 'a'–'z' to 26–51 ('a' is 97, minus 71), and '0'–'9' to
     * 52–61 ('0' is 48, plus 4). '=' maps to 0 so padding adds no bits, and any other character
     * throws.
     */
    private static int decodeChar(char c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 65;
        } else if (c >= 'a' && c <= 'z') {
            return c - 71;
        } else if (c >= '0' && c <= '9') {
            return c + 4;
        } else if (c == '+') {
            return 62;
        } else if (c == '/') {
            return 63;
        } else if (c == '=') {
            return 0;
        } else {
            throw new RuntimeException("unexpected code: " + c);
        }
    }

    private static void decodeTo(String s, OutputStream out) throws IOException {
        int i = 0;
        int len = s.length();

        while (true) {
            // Skipping happens only between groups. A group's four characters must be contiguous,
            // and if fewer than four remain, charAt throws.
            while (i < len && s.charAt(i) <= ' ') {
                ++i;
            }

            if (i == len) {
                return;
            }

            // For example, "TWFu" gives 19<<18 + 22<<12 + 5<<6 + 46 = 5071214, which splits into
            // bytes 77, 97, 110 ("Man").
            int tri = (decodeChar(s.charAt(i)) << 18)
                    + (decodeChar(s.charAt(i + 1)) << 12)
                    + (decodeChar(s.charAt(i + 2)) << 6)
                    + decodeChar(s.charAt(i + 3));
            out.write(tri >> 16 & 255);
            // 61 is '='. Padding in the third position leaves one byte and in the fourth leaves
            // two, and decoding stops at the first padded group.
            if (s.charAt(i + 2) == 61) {
                return;
            }

            out.write(tri >> 8 & 255);
            if (s.charAt(i + 3) == 61) {
                return;
            }

            out.write(tri & 255);
            i += 4;
        }
    }

    public static byte[] decode(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // The catch is required because decodeTo declares IOException.
        try {
            decodeTo(s, bos);
        } catch (IOException e) {
            throw new RuntimeException();
        }

        byte[] decodedBytes = bos.toByteArray();

        try {
            bos.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }

        return decodedBytes;
    }

    public static String encode(byte[] raw) {
        StringBuffer encoded = new StringBuffer(raw.length * 3 / 2);
        int end = raw.length;
        // end is length minus 3, so the loop runs while a full three-byte group starts at i.
        end -= 3;
        int i = 0;
        int iter = 0;

        while (true) {
            while (i <= end) {
                int d = ((raw[i + 0] & 255) << 16) | ((raw[i + 1] & 255) << 8) | (raw[i + 2] & 255);
                encoded.append(ALPHABET[d >> 18 & 63]);
                encoded.append(ALPHABET[d >> 12 & 63]);
                encoded.append(ALPHABET[d >> 6 & 63]);
                encoded.append(ALPHABET[d & 63]);
                i += 3;
                // A space after every 15 groups of four characters.
                if (iter++ >= 14) {
                    iter = 0;
                    encoded.append(" ");
                }

            }

            // i equal to end+1 means two bytes remain, and end+2 means one remains. For example, 4
            // bytes give end=1, the loop stops at i=3, and the output gets "==". Empty input
            // leaves i at end+3 and returns "".
            if (i == end + 1) {
                int d = (raw[i + 0] & 255) << 16 | (raw[i + 1] & 255) << 8;
                encoded.append(ALPHABET[d >> 18 & 63]);
                encoded.append(ALPHABET[d >> 12 & 63]);
                encoded.append(ALPHABET[d >> 6 & 63]);
                encoded.append("=");
            } else if (i == end + 2) {
                int d = (raw[i + 0] & 255) << 16;
                encoded.append(ALPHABET[d >> 18 & 63]);
                encoded.append(ALPHABET[d >> 12 & 63]);
                encoded.append("==");
            }

            return encoded.toString();
        }
    }
}
