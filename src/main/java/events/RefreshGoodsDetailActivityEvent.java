package events;

/**
 * Posted on the event bus when the activity info of the open goods detail must be requested again.
 */
public class RefreshGoodsDetailActivityEvent {
}
