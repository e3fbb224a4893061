/*
 * Holds three static int identifiers, which other code can read or reassign.
 */
package app.resourceids;

public abstract class ResourceIdBlockB {
    public static int firstId = 2131297505;
    public static int secondId = 2131298171;
    public static int thirdId = 2131299070;
}
