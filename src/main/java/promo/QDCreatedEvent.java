package promo;

/**
 * Posted on the event bus after a goods list (QD) has been created, so list pages reload.
 */
public class QDCreatedEvent {
}
