package events;

/**
 * Posted on the event bus to have the open link-transfer screen run the transfer again.
 */
public class TransferLinkEvent {
}
