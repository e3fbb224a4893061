package mqtt;

/**
 * Posted after a line is added to the MQTT debug log, so the log screen can refresh.
 */
public class MqttLogEvent {

    public final String log;

    public MqttLogEvent(String log) {
        this.log = log;
    }
}
