package item;

/**
 * Checks a tab entry of TabPagerController before its view and index are read: a missing entry
 * fails here.
 */
public final class ItemPanel {
    private ItemPanel() {
    }

    public static void check(Object tab) {
        if (tab == null) {
            throw new NullPointerException("tab");
        }
    }
}
