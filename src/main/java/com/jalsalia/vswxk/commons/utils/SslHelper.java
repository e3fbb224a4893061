/*
 * Decides which TLS server hosts are accepted and installs the matching socket factory and
 * hostname check. installHostnameVerifier sets the process-wide HttpsURLConnection verifier. That
 * verifier splits the leaf certificate's subject into attributes, passes each one to matchesHost,
 * and then falls back to the certificate's DNS alternative names. matchesHost first tries
 * isTrustedHost, which needs the CN to cover the host, then the regexes in hostPatterns, and
 * reports failures to the shared static errorListener. The socket-factory methods get trust
 * managers from TlsSocketFactory and apply them to an OkHttp builder or to the HttpsURLConnection
 * default.
 */
package com.jalsalia.vswxk.commons.utils;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import okhttp3.OkHttpClient;

public abstract class SslHelper {
    /**
     * Told about a regex that throws (with its exception) and about every host that no rule
     * accepts (with null); when null, nothing is reported.
     */
    static ErrorCallback errorListener;
    /**
     * Regexes matched against the whole host name, tried in list order only after isTrustedHost
     * has rejected the host.
     */
    private static ArrayList<String> hostPatterns = new ArrayList<>();

    /**
     * Returns true whenever a builder is given; failures inside applySslSocketFactory are caught
     * there and do not change the result.
     */
    public static boolean applySslFactory(OkHttpClient.Builder factory) {
        boolean success = false;
        if (factory != null) {
            applySslSocketFactory(factory);
            return true;
        }
        return success;
    }

    /**
     * A pattern that throws is reported and counted as a non-match, so the next pattern is still
     * tried; the final onError with null fires once per rejected call.
     */
    public static boolean matchesHost(String host, String dn) {
        boolean matches = isTrustedHost(host, dn);
        if (!matches) {
            for (String pattern : hostPatterns) {
                try {
                    matches = Pattern.compile(pattern).matcher(host).matches();
                } catch (Throwable e) {
                    if (errorListener != null) {
                        errorListener.onError(host, e);
                    }
                }
                if (matches) {
                    break;
                }
            }
        }
        if (!matches) {
            if (errorListener != null) {
                errorListener.onError(host, null);
            }
        }
        return matches;
    }

    /**
     * dn is a single subject attribute such as "CN=*.img.example", not a whole distinguished name.
     */
    private static boolean isTrustedHost(String host, String dn) {
        boolean trusted = false;
        if (dn != null) {
            // Needs the CN to cover the host and also the attribute to contain one of a fixed list
            // of domain substrings or the host text itself.
            trusted = coversHost(host, dn) && (
                dn.contains("cdn-one.example") ||
                dn.contains("mall-one.example") ||
                dn.contains("mall-two.example") ||
                dn.contains("mall-app.example") ||
                dn.contains("pic1.example") ||
                dn.contains("pic2.example") ||
                dn.contains("pic3.example") ||
                dn.contains("pic4.example") ||
                dn.contains("photo1.example") ||
                dn.contains("cdn-two.example") ||
                dn.contains("wallet-one.example") ||
                dn.contains("cdn-wallet.example") ||
                dn.contains("myqcloud.com") ||
                dn.contains("qcloud.com") ||
                dn.contains("tlivesource.com") ||
                dn.contains("e.189.cn") ||
                dn.contains("cmpassport.com") ||
                dn.contains("megvii.com") ||
                dn.contains("trargus.com") ||
                dn.contains("webank.com") ||
                dn.contains("alipay.com") ||
                dn.contains("baidu.com") ||
                dn.contains("qlogo.cn") ||
                dn.contains("faceplusplus.com") ||
                dn.contains("youcamapi.cn") ||
                dn.contains("qpic.cn") ||
                dn.contains("cashier.95516.com") ||
                dn.contains("mcashier.95516.com") ||
                dn.contains("mcashiermd.95516.com") ||
                dn.contains("mcashierhd.95516.com") ||
                dn.contains("mcashierbj.95516.com") ||
                dn.contains("appcashier.95516.com") ||
                dn.contains("appcashier256.95516.com") ||
                dn.contains("95516.com") ||
                dn.contains("wostore.cn")  ||
                dn.contains("10010.com")  ||
                dn.contains("aihuishou.com") ||
                (
                        host != null && dn.contains(host)
                ));
            // When the list check fails, the result falls back to coversHost alone, provided the
            // attribute has a value after "="; for example "CN=*.a.example" then accepts
            // "img.a.example" whatever the list holds.
            if (!trusted && host != null) {
                if (dn.contains("=")) {
                    String[] strs = dn.split("=");
                    if (strs.length > 1) {
                        String CN = strs[1].replace("*", "");
                        trusted = coversHost(host, dn);
                    }
                }
            }
        }
        return trusted;
    }

    private static boolean coversHost(String host, String dn) {
        if (host == null || dn == null) {
            return false;
        }
        String part = dn.trim();
        // Only CN attributes are considered, matched case-insensitively, so "O=..." or "C=..."
        // parts of a subject always return false.
        if (!part.regionMatches(true, 0, "CN=", 0, 3)) {
            return false;
        }
        String cn = part.substring(3).trim().toLowerCase(Locale.ROOT);
        String h = host.toLowerCase(Locale.ROOT);
        // A leading "*." is dropped, so "*.a.example" covers "a.example" itself and any depth
        // beneath it, e.g. "x.y.a.example".
        if (cn.startsWith("*.")) {
            cn = cn.substring(2);
        }
        // The host must be the CN's domain or lie under it; a bare "*" covers nothing.
        return h.equals(cn) || h.endsWith("." + cn);
    }

    /**
     * Whether one of the certificate's DNS alternative names covers the host, as its CN would.
     */
    static boolean altNamesCoverHost(String host, X509Certificate cert) {
        try {
            Collection<List<?>> names = cert.getSubjectAlternativeNames();
            if (names != null) {
                for (List<?> name : names) {
                    // Entry type 2 is the X.509 dNSName kind; its value is wrapped as "CN=" so the
                    // same coverage rule as coversHost applies.
                    if (Integer.valueOf(2).equals(name.get(0)) && coversHost(host, "CN=" + name.get(1))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The default factory is replaced only while AppContext reports isSlowImageEnabled; any
     * failure leaves the existing default in place.
     */
    public static void installDefaultSslFactory() {
        X509TrustManager[] managers = null;
        managers = TlsSocketFactory.createTrustManagers();
        try {
            if (AppContext.getInstance().isSlowImageEnabled()) {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, managers, new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            }
        } catch (Exception e) {
        }
    }

    private static void applySslSocketFactory(OkHttpClient.Builder builder) {
        try {
            X509TrustManager[] managers = null;
            managers = TlsSocketFactory.createTrustManagers();
            // OkHttp needs the trust manager alongside the factory, so the first one is used; an
            // empty array or any error is swallowed and the builder stays unchanged.
            builder.sslSocketFactory(new TlsSocketFactory(managers), managers[0]);
        } catch (Exception e) {
        }
    }

    /**
     * 设置默认的域名校验：服务器证书（证书链第一张）的CN或备用名须覆盖该域名
     */
    public static void installHostnameVerifier() {
        // The default socket factory is installed before the verifier, so both HttpsURLConnection
        // defaults change together.
        installDefaultSslFactory();
        HostnameVerifier verifier = new HostnameVerifier() {
            public boolean verify(String host, SSLSession session) {
                boolean resultOk = false;
                try {
                    X509Certificate[] certs = new X509Certificate[0];
                    try {
                        // If fetching or casting the peer chain fails, certs stays the empty array
                        // and the verifier returns false.
                        certs = (X509Certificate[]) session.getPeerCertificates();
                    } catch (Exception e) {
                    }
                    if (certs != null) {
                        for (X509Certificate cert : certs) {
                            // Only the server's own certificate, the first in the chain, is
                            // checked; the loop stops at the second entry.
                            if (cert != certs[0]) {
                                break;
                            }
                            if (cert == null) {
                                continue;
                            }
                            X509Certificate c = X509Certificate.class.cast(cert);
                            X500Principal subject = c.getSubjectX500Principal();
                            if (subject == null) {
                                continue;
                            }
                            String subjectDN = subject.getName();
                            if (subjectDN == null) {
                                continue;
                            }

                            // getName gives RFC 2253 text such as "CN=host,O=Org,C=XX", so each
                            // comma-separated attribute is tried on its own and every failed one
                            // also reaches errorListener.
                            String[] subjectAltDNs = subjectDN.split(",");
                            if (subjectAltDNs != null) {
                                for (String s : subjectAltDNs) {
                                    resultOk = matchesHost(host, s);
                                    if (resultOk) {
                                        return resultOk;
                                    }
                                }
                            } else if (matchesHost(host, subjectDN)) {
                                resultOk = true;
                                return resultOk;
                            }
                            // Alternative names are consulted only after no subject attribute
                            // matched.
                            if (altNamesCoverHost(host, c)) {
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                return resultOk;
            }
        };
        HttpsURLConnection.setDefaultHostnameVerifier(verifier);
    }

    /**
     * Receives the host and either the exception from a regex or null when the host was rejected.
     */
    public interface ErrorCallback {
        void onError(String host, Throwable e);
    }
}
