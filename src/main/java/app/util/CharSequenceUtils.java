/*
 * Static helpers that test character sequences for emptiness, for shared characters and for
 * equality with any candidate, and count non-overlapping substring matches. containsAny turns its
 * search set into a char array and delegates to containsAnyChar; countOccurrences walks forward
 * with a String-based indexOf.
 */
package app.util;

public abstract class CharSequenceUtils {

    public static boolean containsAny(CharSequence cs, CharSequence searchChars) {
        if (searchChars == null) {
            return false;
        }

        return containsAnyChar(cs, toCharArray(searchChars));
    }

    public static boolean containsAnyChar(CharSequence cs, char[] searchChars) {
        if (isEmpty(cs) == true || isEmptyArray(searchChars) == true) {
            return false;
        }

        int csLength = cs.length();
        int searchLength = searchChars.length;
        int csLast = csLength - 1;
        int searchLast = searchLength - 1;

        // Compares each char of cs with every search char; for cs "ab" and search "xb", 'a' misses
        // both, then 'b' matches at j = 1 and returns true.
        for (int i = 0; i < csLength; i++) {
            char ch = cs.charAt(i);
            for (int j = 0; j < searchLength; j++) {
                if (searchChars[j] == ch) {
                    // A high surrogate only matches together with the following low surrogate
                    if (Character.isHighSurrogate(ch)) {
                        // A high surrogate that is the last search char matches on its own,
                        // without looking at the next char of cs.
                        if (j == searchLast) {
                            return true;
                        }

                        // j is below searchLast here, so j + 1 is in range, and i < csLast guards
                        // the look-ahead into cs.
                        if (i < csLast && searchChars[j + 1] == cs.charAt(i + 1)) {
                            return true;
                        }

                        // A pair that does not match moves on to the remaining search chars
                        // instead of returning false.
                        continue;
                    }

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Matches do not overlap because idx jumps past each hit: "aaaa" with "aa" hits at 0 and 2,
     * then finds nothing from 4, giving 2. Null or empty on either side gives 0.
     */
    public static int countOccurrences(CharSequence str, CharSequence sub) {
        if (isEmpty(str) == true || isEmpty(sub) == true) {
            return 0;
        }

        int count = 0;
        int idx = 0;
        while ((idx = indexOfFrom(str, sub, idx)) != -1) {
            count++;
            idx += sub.length();
        }

        return count;
    }

    /**
     * True when both are null or a candidate's own equals accepts cs, so a String candidate does
     * not equal a StringBuilder holding the same text; once true, || skips the equals calls for
     * later elements.
     */
    public static boolean equalsAny(CharSequence cs, CharSequence[] searchCharSequences) {
        boolean decision = false;
        if (cs == null && searchCharSequences == null) {
            decision = true;
        }

        if (searchCharSequences != null) {
            for (CharSequence next : searchCharSequences) {
                decision = decision || next.equals(cs);
            }
        }

        return decision;
    }

    private static int indexOfFrom(CharSequence cs, CharSequence searchChar, int start) {
        return cs.toString().indexOf(searchChar.toString(), start);
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    private static boolean isEmptyArray(final char[] array) {
        return array == null || array.length == 0;
    }

    private static char[] toCharArray(CharSequence seq) {
        if (seq instanceof String) {
            return ((String) seq).toCharArray();
        }

        int count = seq.length();
        char[] chars = new char[seq.length()];
        for (int i = 0; i < count; i++) {
            chars[i] = seq.charAt(i);
        }

        return chars;
    }
}
