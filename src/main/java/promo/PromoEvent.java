package promo;

/**
 * Posted on the event bus after a product was added to the promotion list.
 */
public class PromoEvent {
}
