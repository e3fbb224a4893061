/*
 * Holds two DataCharacter keys, a FinderPattern value and a boolean flag as an immutable value.
 * Equality and hashing compare keyA, keyB and value through null-safe helpers. A missing key B is
 * stored as null and reported by hasNoKeyB, and it matches another missing one. The flag is stored
 * but takes no part in either equality or hashing.
 */
package page.index;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

/**
 * Pair of two keys and a value part; key B may be null.
 */
final class KeyPair {

    /**
     * No argument is checked, so a null for any key or for the value is stored as given.
     */
    KeyPair(DataCharacter keyA, DataCharacter keyB, FinderPattern value, boolean image) {
        this.keyA = keyA;
        this.keyB = keyB;
        this.value = value;
        this.image = image;
    }

    private static boolean equalsNullSafe(Object lhs, Object other) {
        if (lhs == null)
            return (other == null);
        else
            return lhs.equals(other);
    }

    private static int hashCodeNullSafe(Object lhs) {
        if (lhs == null)
            return 0;
        else {
            return lhs.hashCode();
        }
    }

    FinderPattern getValue() {
        return value;
    }

    DataCharacter getKeyA() {
        return keyA;
    }

    DataCharacter getKeyB() {
        return keyB;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof KeyPair))
            return false;

        KeyPair otherAsKeyPair = (KeyPair) other;
        return equalsNullSafe(keyA, otherAsKeyPair.keyA) && equalsNullSafe(keyB, otherAsKeyPair.keyB) && equalsNullSafe(value, otherAsKeyPair.value);
    }

    public boolean hasNoKeyB () {
        return keyB == null;
    }

    /**
     * XOR of the three parts, with null counting as 0. Swapping keyA and keyB gives the same hash,
     * which only means a collision for equals to settle.
     */
    @Override
    public int hashCode() {
        return hashCodeNullSafe(keyA) ^ hashCodeNullSafe(keyB) ^ hashCodeNullSafe(value);
    }

    @Override
    public String toString() {
        return "[ " + keyA + " , " + keyB + " : " + ((value == null) ? "null" : value.getValue()) + " ]";
    }

    private final DataCharacter keyA;

    private final DataCharacter keyB;

    private final FinderPattern value;

    private final boolean image;

}
