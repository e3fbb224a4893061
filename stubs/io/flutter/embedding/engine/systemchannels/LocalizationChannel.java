// Stand-in for the Flutter embedding (not served): the locale channel to the Dart side; there is no Dart side, so nothing is sent or asked.
package io.flutter.embedding.engine.systemchannels;

import java.util.List;
import java.util.Locale;

public class LocalizationChannel {
    public interface LocalizationMessageHandler {
        String getStringResource(String key, String locale);
    }

    private LocalizationMessageHandler handler;

    public void setLocalizationMessageHandler(LocalizationMessageHandler handler) {
        this.handler = handler;
    }

    public void sendLocales(List<Locale> locales) {
    }
}
