package apkchannel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Reads the install channel from the application's manifest meta-data ("channel" plus the other keys as extras). */
public final class ChannelProvider {

    private ChannelProvider() {
    }

    /** The channel and its extras, or null when the package carries no channel. */
    public static ChannelResult getChannelResult(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null || meta.get("channel") == null) {
                return null;
            }
            Map<String, String> extras = new HashMap<>();
            for (String key : meta.keySet()) {
                Object value = meta.get(key);
                if (!"channel".equals(key) && value != null) {
                    extras.put(key, String.valueOf(value));
                }
            }
            return new ChannelResult(String.valueOf(meta.get("channel")), extras);
        } catch (Exception e) {
            return null;
        }
    }
}
