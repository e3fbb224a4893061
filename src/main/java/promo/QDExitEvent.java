package promo;

/**
 * Posted on the event bus when the goods list (QD) editor is left, so list pages reload.
 */
public class QDExitEvent {
}
