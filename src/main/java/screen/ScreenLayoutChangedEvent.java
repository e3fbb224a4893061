package screen;

/**
 * Posted on the event bus when the window switches between the normal and the big-screen layout.
 */
public class ScreenLayoutChangedEvent {

    private final boolean bigScreen;
    private int width;
    private int height;

    public ScreenLayoutChangedEvent(boolean bigScreen) {
        this.bigScreen = bigScreen;
    }

    /** With the main content's new size in px. */
    public ScreenLayoutChangedEvent(int width, int height, boolean bigScreen) {
        this(bigScreen);
        this.width = width;
        this.height = height;
    }

    public boolean isBigScreen() {
        return bigScreen;
    }
}
