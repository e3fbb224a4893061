package app.model;

/**
 * Posted on the event bus after a timelines post has been published.
 */
public class PublishSuccessEvent {
}
