package event;

/**
 * Posted on the event bus to send the goods feed back to its first item.
 */
public class GotoTopEvent {
}
