package touch;

/**
 * Tells a touch-handling layout whether its list may move now.
 */
public interface ItemPanel {
    boolean canMove();
}
