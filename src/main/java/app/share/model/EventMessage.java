package app.share.model;

/**
 * Posted on the event bus when the discovery page switches to the tab at position.
 */
public class EventMessage {

    public final int position;

    public EventMessage(int position) {
        this.position = position;
    }
}
