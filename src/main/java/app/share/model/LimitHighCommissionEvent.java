package app.share.model;

/**
 * Posted on the event bus when the limited-time high commission of a goods detail ends, so the
 * detail page can refresh its commission views.
 */
public class LimitHighCommissionEvent {
}
