package app.product.action;

/**
 * Marks list item holders that show an item of their own: only they count when exposed items are
 * collected.
 */
public interface ItemBindable {
}
