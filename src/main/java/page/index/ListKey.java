package page.index;

import java.util.ArrayList;
import java.util.List;

/**
 * ListKey class. Wraps a copy of a list together with a version number and a flag.
 *
 */
final class ListKey {

    /**
     * Create new instance of List Key
     *
     * @param document Items that will be copied into this key.
     * @param version  Version number.
     * @param image    Flag compared in equals.
     */
    ListKey(List document, int version, boolean image) {
        // Clone the original list.
        this.items = new ArrayList<>(document);
        // This is a shallow copy, so later changes to the caller's list are not seen, but the
        // elements themselves are shared.
        this.version = version;
        this.image = image;
    }

    /**
     * Get internal list instance.
     *
     * @return Internal list item.
     */
    List getItems() {
        // Returns the internal list, not a copy; changing it alters equals and hashCode, even for
        // an instance already held in a hash-based collection.
        return items;
    }

    /**
     * Get version number.
     *
     * @return Version number.
     */
    int getVersion() {
        return version;
    }

    /**
     * Check if supplied list instance has identical values (equals) to the internal list.
     *
     * @param list List to be checked.
     * @return True if list instance has same values as internal list.
     */
    boolean itemsEqual(List list) {
        return items.equals(list);
    }

    /**
     * Check for complete equality of the items and the image flag.
     *
     * @param other Other object to be tested.
     * @return True if the other object has same exact document and image flag.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ListKey))
            return false;

        ListKey otherAsListKey = (ListKey) other;

        // version is ignored here and in hashCode, so keys that differ only in version are equal.
        return items.equals(otherAsListKey.getItems()) && (this.image == otherAsListKey.image);
    }

    @Override
    public int hashCode() {
        return items.hashCode() ^ ((Boolean) image).hashCode();
    }

    @Override
    public String toString() {
        return "{ " + items + " }";
    }

    private final List items;

    private final int version;

    private final boolean image;
}
