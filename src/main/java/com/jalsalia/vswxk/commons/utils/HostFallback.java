/*
 * Maps a URL's host to a backup host and answers whitelist lookups, using static tables that are
 * filled once in the static block. A type of 1 selects the primary tables and any other value
 * selects the secondary ones. notifyTarget instantiates and registers a class set earlier through
 * setTargetClass.
 */
package com.jalsalia.vswxk.commons.utils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class HostFallback {
    private static final List hostWhitelist;
    private static final Map primaryBackupHosts;
    private static final List secondaryWhitelist;
    private static final Map secondaryBackupHosts;
    private static Class targetClass;

    static {
        hostWhitelist = new ArrayList();

        hostWhitelist.add("captcha.synerel.com");

        //键是真实host，值是备用host
        primaryBackupHosts = new HashMap();
        primaryBackupHosts.put("h2.appsimg.com", "h2bak.appsimg.com");
        primaryBackupHosts.put("h2.vipstatic.com", "h2bak.vipstatic.com");

        primaryBackupHosts.put("a.appsimg.com", "bak.appsimg.com");
        primaryBackupHosts.put("b.appsimg.com", "bak.appsimg.com");
        primaryBackupHosts.put("viva.vipstatic.com", "bak.vipstatic.com");

        secondaryWhitelist = new ArrayList();

        secondaryBackupHosts = new HashMap();
        secondaryBackupHosts.put("app.vipstatic.com", "bak.vipstatic.com");
        primaryBackupHosts.put("mst.vipstatic.com", "bak.vipstatic.com");


    }

    /**
     * Uses the class's accessible no-argument constructor; any Exception raised while creating the
     * instance, including one thrown by the constructor, yields null instead.
     */
    public static Object newInstanceOrNull(Class clazz) {
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param url  原始url
     * @param type 1 使用主备用表，其他值使用次备用表
     * @return 新url，无匹配host时为null
     */
    public static String getBackupUrl(String url, int type) {
        String backupUrl = null;

        try {
            Map backupHosts = type == 1 ? primaryBackupHosts : secondaryBackupHosts;
            // A malformed URL throws here, and the empty catch below then leaves the result null.
            String host = new URL(url).getHost();

            for (Object o : backupHosts.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (((String) entry.getKey()).equals(host)) {
                    backupUrl = url.replaceFirst(host, (String) entry.getValue());
                    backupUrl += (url.indexOf("?") > 0 ? "&" : "?") + "x_vip_host=" + host;
                    break;
                }
            }
        } catch (Exception e) {

        }

        return backupUrl;
    }

    public static FallbackResult getFallback() {
        return null;
    }

    public static String resolveFallback(String url, AtomicBoolean flag) {
        String host = UrlUtil.getHost(url);
        if(host != null){
            getFallback();
        }

        return null;
    }

    public static boolean isWhitelisted(String host, int type) {
        // Other types read the secondary list, which the static block leaves empty, so they return
        // false; a null host is false too.
        List list = type == 1 ? hostWhitelist : secondaryWhitelist;

        return (host != null) && list.contains(host);
    }

    public static void setTargetClass(Class clazz) {
        targetClass = clazz;
    }

    public static void notifyTarget() {
        // Does nothing until setTargetClass has supplied a class; the lock serializes
        // instantiation and registration across threads, and a failed instantiation passes null to
        // register.
        if (targetClass != null) {
            synchronized (HostFallback.class) {
                Object o = newInstanceOrNull(targetClass);
                InstanceRegistry.instance.register(o);
            }
        }
    }
}
