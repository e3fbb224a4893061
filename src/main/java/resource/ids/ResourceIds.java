/*
 * Two mutable static int fields holding resource ids.
 */
package resource.ids;

// Raw resource ids.
public abstract class ResourceIds {
    public static int firstStringId = 2131821425;
    public static int secondStringId = 2131821426;
}
