/*
 * Exposes one public, non-final static int initialized to a fixed literal.
 */
package app.res;

public abstract class ResourceIds {
    public static int stringResId = 2131821637;
}
