// Stand-in for the app's servers (they can't be had here): answers the running app's HTTP and HTTPS requests from a data folder, served by okhttp's MockWebServer.
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocket;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * Answers a request for {@code <path>} (host and query ignored) with the file {@code <data>/<path>}, else
 * {@code <data>/<path>.json}, as the whole body; 404 when neither exists or no data folder is set. The data folder is
 * read from the system property {@code standin.data} on every request. Prints one line per request (method, host,
 * path, status) and, for a form, one more with its fields. HTTPS comes through CONNECT tunnelling (the JVM's
 * https.proxyHost/Port) and is answered with a certificate for the hosts the app's sources name; plain http through a
 * second server (http.proxyHost/Port).
 */
public final class StandInServer {
    /** The hosts the sources name, as certificate names (a wildcard covers one label). */
    private static final String[] HOSTS = {"*.example", "*.shop.example", "*.affiliate.shop.example",
            "*.union.shop.example", "*.store.example", "*.mall.example", "*.promo.example", "*.affiliate.example",
            "*.union.example", "*.mobile.example", "*.sales.example", "*.imagecdn.example", "*.push.example",
            "*.push-service.example", "*.partner-mall.example", "*.affiliate-platform.example",
            "*.rebate-service.example", "*.shop-affiliate.example", "*.shop-api.example", "*.shopping-sdk.example",
            "*.synerel.com", "*.union.synerel.com", "*.qq.com", "*.weixin.qq.com", "*.weibo.com", "*.tenpay.com",
            "*.appsimg.com", "*.appvipshop.com", "*.yljz.com"};

    private static MockWebServer tunnel;

    private StandInServer() {
    }

    /**
     * Starts the two servers once per JVM on free ports of 127.0.0.1 and points the JVM's proxy and trust-store
     * settings at them. Call it before the app runs: the JDK's TLS classes are readied here with the JDK's own
     * providers (Robolectric puts Conscrypt first while a test runs, and they fail to initialise under it).
     */
    public static synchronized void start() throws Exception {
        if (tunnel != null) {
            return;
        }
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) {
            Security.removeProvider("Conscrypt");
        }
        try {
            HeldCertificate authority = new HeldCertificate.Builder().certificateAuthority(0)
                    .commonName("stand-in authority").build();
            HeldCertificate.Builder server = new HeldCertificate.Builder().commonName(HOSTS[0]).signedBy(authority);
            for (String host : HOSTS) {
                server.addSubjectAlternativeName(host);
            }
            HandshakeCertificates certificates = new HandshakeCertificates.Builder()
                    .heldCertificate(server.build()).addTrustedCertificate(authority.certificate()).build();

            MockWebServer plain = new MockWebServer();
            plain.setDispatcher(new Answers(plain));
            plain.start(InetAddress.getByName("127.0.0.1"), 0);
            tunnel = new MockWebServer();
            tunnel.setDispatcher(new Answers(tunnel));
            tunnel.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
            tunnel.useHttps(certificates.sslSocketFactory(), true);
            tunnel.start(InetAddress.getByName("127.0.0.1"), 0);

            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("standin", authority.certificate());
            File trustFile = File.createTempFile("standin", ".p12");
            trustFile.deleteOnExit();
            try (OutputStream out = new FileOutputStream(trustFile)) {
                trust.store(out, "standin".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(tunnel.getPort()));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(plain.getPort()));

            // One tunnelled request readies the JDK's TLS classes while its own providers are the only ones.
            try (Socket socket = new Socket("127.0.0.1", tunnel.getPort())) {
                socket.getOutputStream().write("CONNECT standin:443 HTTP/1.1\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                for (int ends = 0; ends < 4; ) {
                    int c = socket.getInputStream().read();
                    ends = c == '\r' || c == '\n' ? ends + 1 : c < 0 ? 4 : 0;
                }
                SSLSocket tls = (SSLSocket) certificates.sslSocketFactory().createSocket(socket, "standin", 443, false);
                tls.getOutputStream().write("GET / HTTP/1.1\r\nHost: standin\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                tls.getInputStream().read();
            }
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, 1);
            }
        }
    }

    /** Answers each request from the data folder; the tunnel's CONNECT gets a plain 200 and switches to TLS. */
    private static final class Answers extends Dispatcher {
        private final MockWebServer server;

        Answers(MockWebServer server) {
            this.server = server;
        }

        @Override
        public MockResponse peek() {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
            // MockWebServer queues every request for takeRequest(); the stand-in keeps none.
            server.takeRequest(0, TimeUnit.NANOSECONDS);
            if ("CONNECT".equals(request.getMethod())) {
                return new MockResponse();
            }
            // A plain request through a proxy names the whole URL; a tunnelled one names its path and a Host header.
            String target = request.getRequestLine().split(" ")[1];
            HttpUrl url = HttpUrl.parse(target.startsWith("/") ? "http://" + request.getHeader("Host") + target
                    : target);
            String path = url == null ? target : url.encodedPath();
            String host = url == null ? request.getHeader("Host") : url.host();
            File file = find(url == null ? "" : String.join("/", url.pathSegments()));
            MockResponse response = new MockResponse().setResponseCode(file == null ? 404 : 200);
            if (file != null) {
                try {
                    byte[] body = Files.readAllBytes(file.toPath());
                    if ("HEAD".equals(request.getMethod())) {
                        // A HEAD answer carries no body (MockWebServer would write it, and the client would then
                        // read it as the next answer on the kept-alive connection); it names the body's length.
                        response.setHeader("Content-Length", body.length);
                    } else {
                        response.setBody(new Buffer().write(body));
                    }
                } catch (IOException e) {
                    response.setResponseCode(500);
                }
                String type = URLConnection.guessContentTypeFromName(file.getName());
                response.setHeader("Content-Type", type != null ? type : "application/json; charset=utf-8");
            }
            String line = "standin: " + request.getMethod() + " " + host + " " + path;
            System.out.println(line + " " + response.getStatus().split(" ")[1]);
            if (String.valueOf(request.getHeader("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                System.out.println(line + " form " + request.getBody().readUtf8());
            }
            return response;
        }

        private static File find(String path) {
            String data = System.getProperty("standin.data");
            if (data == null || data.isEmpty() || path.isEmpty()) {
                return null;
            }
            File file = new File(data, path);
            if (file.isFile()) {
                return file;
            }
            file = new File(data, path + ".json");
            return file.isFile() ? file : null;
        }
    }
}
