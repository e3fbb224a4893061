/*
 * Callback for a change in enabled state and for a text message.
 */
package app.callback2;

public interface OnEventListener {
  void onEnabledChanged(boolean enabled);
  void onMessage(String message);
}
