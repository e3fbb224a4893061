// Stand-in for the device SDK's system property reader (hidden platform API): get reads
// android.os.SystemProperties by reflection; the numbered field reads empty.
package com.ralvevo.acsdk;

public final class SystemProps {
    private SystemProps() {
    }

    public static String get(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object value = c.getMethod("get", String.class, String.class).invoke(null, key, def);
            return value != null ? (String) value : def;
        } catch (Throwable e) {
            return def;
        }
    }

    public static String readA54() { return ""; }
}
