package apkchannel;

import java.util.Map;

/** The install channel read from the package: its name and the extra key/values written with it. */
public class ChannelResult {

    private final String channel;
    private final Map<String, String> extras;

    public ChannelResult(String channel, Map<String, String> extras) {
        this.channel = channel;
        this.extras = extras;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
