/*
 * Connects the Android locale configuration to a Flutter LocalizationChannel in three ways.
 * Building the handler registers stringResolver, so the channel can ask for a string resource by
 * name, optionally in a given locale. resolveLocale picks one of the app's supported locales from
 * the device's preferred locales, with a strategy that depends on the API level. sendLocales
 * pushes the locales of a new Configuration through the same channel. parseLocale turns a tag
 * string into a Locale and is also used by stringResolver.
 */
package flutter.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import io.flutter.embedding.engine.systemchannels.LocalizationChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalizationHandler {
    private final Context context;
    private final LocalizationChannel channel;

    public LocalizationHandler(Context context, LocalizationChannel channelIn) {
        this.context = context;
        this.channel = channelIn;

        // Field initializers run before the constructor body, so stringResolver is already
        // assigned when it is registered here.
        this.channel.setLocalizationMessageHandler(this.stringResolver);
    }

    /**
     * Both '_' and '-' are accepted as separators. A second segment of exactly four characters is
     * passed as the third Locale argument. The next segment (index 1, or 2 after a four-character
     * one) becomes the country only if it has 2 or 3 characters. For example, "zh_Hant_TW" gives
     * zh, TW and Hant, and "es-419" gives es and 419. The -1 limit keeps empty trailing segments,
     * so "en-" yields ["en", ""], and the empty segment fails the length check.
     */
    public static Locale parseLocale(String languageTag) {
        String[] parts = languageTag.replace('_', '-').split("-", -1);
        String languageCode = parts[0];
        String scriptCode = "";
        String countryCode = "";

        if (parts.length > 1 && parts[1].length() == 4) {
            scriptCode = parts[1];
        }

        if (parts.length > (scriptCode.isEmpty() ? 1 : 2)
                && parts[(scriptCode.isEmpty() ? 1 : 2)].length() >= 2
                && parts[(scriptCode.isEmpty() ? 1 : 2)].length() <= 3) {
            countryCode = parts[(scriptCode.isEmpty() ? 1 : 2)];
        }

        return new Locale(languageCode, countryCode, scriptCode);
    }

    /**
     * With a null localeString the handler's own context is used. Otherwise a copy of the current
     * Configuration gets the parsed locale, and a configuration context is built from it so
     * lookups resolve in that locale. The result is null when no string resource named key exists,
     * because getIdentifier then returns 0.
     */
    final LocalizationChannel.LocalizationMessageHandler stringResolver = new LocalizationChannel.LocalizationMessageHandler() {
        @Override
        public String getStringResource(String key, String localeString) {
            Context localizedContext = context;
            if (localeString != null) {
                Locale locale = parseLocale(localeString);
                // Copying keeps the app's live configuration unchanged.
                Configuration localizedConfiguration = new Configuration(context.getResources().getConfiguration());
                localizedConfiguration.setLocale(locale);
                localizedContext = context.createConfigurationContext(localizedConfiguration);
            }
            String packageName = context.getPackageName();
            int resId = localizedContext.getResources().getIdentifier(key, "string", packageName);
            if (resId != 0) {
                return localizedContext.getResources().getString(resId);
            }

            return null;
        }
    };

    /**
     * Returns null only for a null or empty list. Otherwise, when nothing matches, it falls back
     * to the first supported locale.
     */
    public Locale resolveLocale(List<Locale> supportedLocales) {
        if (supportedLocales == null || supportedLocales.isEmpty()) {
            return null;
        }

        Locale result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // For each device locale in preference order, three ranges are added: the full tag,
            // the bare language, and a language wildcard. For example, device fr-CA gives "fr-CA",
            // "fr", "fr-*". Locale.lookup then returns the supported locale that best matches this
            // priority list.
            List<Locale.LanguageRange> languageTagList = new ArrayList<>();

            LocaleList locales = context.getResources().getConfiguration().getLocales();
            for (int i = 0; i < locales.size(); i++) {
                Locale locale = locales.get(i);
                String languageTag = locale.getLanguage();
                if (!locale.getScript().isEmpty()) {
                    languageTag += "-" + locale.getScript();
                }
                if (!locale.getCountry().isEmpty()) {
                    languageTag += "-" + locale.getCountry();
                }
                languageTagList.add(new Locale.LanguageRange(languageTag));
                languageTagList.add(new Locale.LanguageRange(locale.getLanguage()));
                languageTagList.add(new Locale.LanguageRange(locale.getLanguage() + "-*"));
            }

            result = Locale.lookup(languageTagList, supportedLocales);
            if (result != null) {
                return result;
            }

            return supportedLocales.get(0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = context.getResources().getConfiguration().getLocales();
            for (int i = 0; i < locales.size(); i++) {
                Locale locale = locales.get(i);
                for (Locale el : supportedLocales) {
                    if (locale.equals(el)) {
                        return el;
                    }
                }
                for (Locale el : supportedLocales) {
                    if (locale.getLanguage().equals(el.toLanguageTag())) {
                        return el;
                    }
                }
                for (Locale el : supportedLocales) {
                    if (locale.getLanguage().equals(el.getLanguage())) {
                        return el;
                    }
                }
            }
            return supportedLocales.get(0);
        } else {
            // Below API 24 only the single configuration locale is available. It must equal a
            // supported locale exactly, or its language must equal a supported locale's toString.
            Locale locale = context.getResources().getConfiguration().locale;
            if (locale != null) {
                for (Locale el : supportedLocales) {
                    if (locale.equals(el)) {
                        return el;
                    }
                }
                for (Locale el : supportedLocales) {
                    if (locale.getLanguage().equals(el.toString())) {
                        return el;
                    }
                }
            }
            return supportedLocales.get(0);
        }
    }

    public void sendLocales(Configuration newConfig) {
        // Builds the full ordered list on API 24+; older APIs offer only one locale.
        List<Locale> locales = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList systemLocales = newConfig.getLocales();
            for (int i = 0; i < systemLocales.size(); i++) {
                locales.add(systemLocales.get(i));
            }
        } else {
            locales.add(newConfig.locale);
        }
        this.channel.sendLocales(locales);
    }
}
