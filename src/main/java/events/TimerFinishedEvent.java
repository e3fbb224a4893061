package events;

/**
 * Posted on the event bus when a countdown timer (the main hall's limit brand timer) has finished.
 */
public class TimerFinishedEvent {
}
