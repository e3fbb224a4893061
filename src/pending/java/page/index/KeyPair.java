package page.index;

import parts.KeyPart;
import parts.ValuePart;

/**
 * Pair of two keys and a value part; key B may be null.
 */
final class KeyPair {

    KeyPair(KeyPart keyA, KeyPart keyB, ValuePart value, boolean image) {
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

    ValuePart getValue() {
        return value;
    }

    KeyPart getKeyA() {
        return keyA;
    }

    KeyPart getKeyB() {
        return keyB;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof KeyPair))
            return false;

        KeyPair otherAsKeyPair = (KeyPair) other;
        // The image flag is left out of equality, and likewise out of hashCode, so the two stay
        // consistent.
        return equalsNullSafe(keyA, otherAsKeyPair.keyA) && equalsNullSafe(keyB, otherAsKeyPair.keyB) && equalsNullSafe(value, otherAsKeyPair.value);
    }

    public boolean hasNoKeyB () {
        return keyB == null;
    }

    @Override
    public int hashCode() {
        // XOR makes swapped key A and key B hash alike; equals still tells them apart.
        return hashCodeNullSafe(keyA) ^ hashCodeNullSafe(keyB) ^ hashCodeNullSafe(value);
    }

    @Override
    public String toString() {
        return "[ " + keyA + " , " + keyB + " : " + ((value == null) ? "null" : value.getValue()) + " ]";
    }

    private final KeyPart keyA;

    private final KeyPart keyB;

    private final ValuePart value;

    private final boolean image;

}
