package events;

/**
 * Posted on the event bus when a material has been selected on the goods share screen.
 */
public class ShareGoodsMaterialSelectedEvent {
}
