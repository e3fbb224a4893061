package app.model;

/**
 * Posted on the event bus when the timelines configuration has been reloaded, so screens refresh
 * what depends on it.
 */
public class ConfigChangedEvent {
}
