/*
 * Holds one public, non-final static int named id, so any code can reassign it.
 */
package app.share.resources;

public abstract class ResIdsSecondary {
    public static int id = 0x7f110425;
}
