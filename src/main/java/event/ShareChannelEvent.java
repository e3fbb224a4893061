package event;

/**
 * Posted on the event bus when the home share guide closes, by its button or by dismissal.
 */
public class ShareChannelEvent {
}
