/*
 * Static predicates over integer message type codes: one matches 9 alone, the other matches 2, 3
 * or 9.
 */
package util.codes;

public abstract class MessageTypeChecker {

    public static boolean isTypeNine(int messageType) {
        return 9 == messageType;
    }

    public static boolean isSpecialType(int messageType) {
        return messageType == 2
                || messageType == 3
                || messageType == 9;
    }
}
