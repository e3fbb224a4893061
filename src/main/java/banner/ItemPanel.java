package banner;

/**
 * Base of the items a banner shows: each gives the image (a URL, or the item itself) for its page.
 */
public abstract class ItemPanel {
    public abstract Object getXBannerUrl();
}
