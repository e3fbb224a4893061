/*
 * Holds the network host strings.
 */
package app.config;

public abstract class AppUrls {

    public static String baseHost = "http://mp.store.example";

    /**
     * Concatenated once, at class load. Reassigning baseHost later does not change this value.
     */
    public static String apnsOpenUrl = baseHost + "/apns/message_open?";

    /**
     * Builds a new array on every call and reads baseHost at call time, so it reflects any
     * reassignment of baseHost.
     */
    public static String[] getApiHosts() {
        return new String[]{"https://mapi.store.example/store-mobile/rest/", "https://api.union.shop.example/vsp/", baseHost,
                "https://mapi.store.example", "https://api.union.shop.example"};
    }

}
