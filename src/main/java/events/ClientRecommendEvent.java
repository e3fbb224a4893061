package events;

/**
 * Posted on the event bus when the client recommend page, opened from a share page, starts a new share.
 */
public class ClientRecommendEvent {
}
