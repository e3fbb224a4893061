package events;

/**
 * Posted on the event bus when a goods share has finished.
 */
public class GoodsShareFinishEvent {
}
