/*
 * Holds two static int identifiers with consecutive values, which other code can read or reassign.
 */
package app.resourceids;

public abstract class ResourceIdBlockA {
    public static int firstId = 2131232647;
    public static int secondId = 2131232648;
}
