/*
 * Renders a Properties object as a text block: a banner with the title, one "name:  value" line
 * per property with names right-padded to 28 characters, then a closing rule, each line ended by
 * the platform line separator.
 */
package app.util;

import java.util.Enumeration;
import java.util.Properties;

public abstract class PropertyFormatter {
    /**
     * Falls back to "\n" when the system property is not set.
     */
    private static final String lineSeparator = System.getProperty("line.separator", "\n");
    @SuppressWarnings("unused")
    private static final String className = org.eclipse.paho.client.mqttv3.internal.ClientComms.class.getName();

    @SuppressWarnings("rawtypes")
    public static String formatProperties(Properties properties, String title) {
        StringBuffer stringBuffer = new StringBuffer();
        // propertyNames also yields names from the defaults, whose values get cannot see, so the
        // line below falls back to getProperty.
        Enumeration propertyNames = properties.propertyNames();

        stringBuffer.append(lineSeparator
                + "==============" + " " + title + " " + "=============="
                + lineSeparator);

        while (propertyNames.hasMoreElements()) {
            String name = (String) propertyNames.nextElement();
            stringBuffer.append(padRight(name, 28, ' ') + ":  "
                    + (properties.get(name) != null ? properties.get(name) : properties.getProperty(name))
                    + lineSeparator);
        }

        stringBuffer.append("==========================================" + lineSeparator);
        return stringBuffer.toString();
    }

    /**
     * Input of length or more characters is returned unchanged, not cut; "port" with length 28
     * gets 24 padding chars appended.
     */
    public static String padRight(String input, int length, char padding) {
        if (input.length() >= length) {
            return input;
        }

        StringBuffer answer = new StringBuffer(length);
        answer.append(input);

        for (int i = length - input.length(); --i >= 0; ) {
            answer.append(padding);
        }

        return answer.toString();
    }
}
