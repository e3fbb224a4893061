package promo;

/**
 * Posted on the event bus when one add to a goods list (QD) has finished, so the add sheet closes.
 */
public class QDAddOnceFinish {
}
