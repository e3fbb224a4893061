/*
 * SSLSocketFactory wrapper that builds its sockets from an SSLContext initialised with the given
 * trust managers. It then narrows each resulting SSLSocket to a protocol list computed once at
 * class load. ValidityTrustManager, offered through createTrustManagers, checks each certificate's
 * validity dates before handing the chain to the platform's default trust manager.
 */
package com.jalsalia.vswxk.commons.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {
    private static String[] cipherSuites;
    private static String[] enabledProtocols;
    private SSLSocketFactory delegate;

    static {
        try {
            // An unconnected socket from the platform default factory serves only to read the
            // supported protocols. Every name containing SSL in any case, e.g. SSLv3, is dropped,
            // and names such as TLSv1.2 are kept. An IOException here fails class initialization.
            SSLSocket sslSocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
            if (sslSocket != null) {
                List<String> enabledProtocols = new LinkedList<>();
                for (String enabledProtocol : sslSocket.getSupportedProtocols()) {
                    if (!enabledProtocol.toUpperCase().contains("SSL")) {
                        enabledProtocols.add(enabledProtocol);
                    }
                }
                TlsSocketFactory.enabledProtocols = enabledProtocols.toArray(new String[enabledProtocols.size()]);
                sslSocket.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static X509TrustManager[] createTrustManagers() {
        // One new ValidityTrustManager per call, ready to pass to the constructor.
        return new X509TrustManager[]{new ValidityTrustManager()};
    }

    public TlsSocketFactory(TrustManager[] trustManagers) {
        try {
            final SSLContext context = SSLContext.getInstance("TLS");
            // Only the supplied trust managers decide whether server chains are accepted.
            context.init(null, trustManagers, new SecureRandom());
            delegate = context.getSocketFactory();
        } catch (GeneralSecurityException t) {
            // Should never happen
            throw new AssertionError();
        }
    }

    private void applyProtocols(SSLSocket s) {
        // Does nothing when the static block got no socket and left the list null.
        if (enabledProtocols != null)
            s.setEnabledProtocols(enabledProtocols);
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Wraps an already connected socket s in TLS; autoClose decides whether closing the result
        // also closes s. Like every overload, it restricts protocols only when the delegate
        // returns an SSLSocket.
        Socket ret = delegate.createSocket(s, host, port, autoClose);

        if (ret instanceof SSLSocket) {
            applyProtocols((SSLSocket) ret);
        }
        return ret;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return cipherSuites;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return cipherSuites;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket ret = delegate.createSocket(host, port);
        if (ret instanceof SSLSocket) {
            applyProtocols((SSLSocket) ret);
        }
        return ret;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket ret = delegate.createSocket(host, port, localHost, localPort);
        if (ret instanceof SSLSocket) {
            applyProtocols((SSLSocket) ret);
        }
        return ret;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket ret = delegate.createSocket(host, port);
        if (ret instanceof SSLSocket) {
            applyProtocols((SSLSocket) ret);
        }
        return ret;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket ret = delegate.createSocket(address, port, localAddress, localPort);
        if (ret instanceof SSLSocket) {
            applyProtocols((SSLSocket) ret);
        }
        return ret;
    }

    public static class ValidityTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            // checkValidity throws a CertificateException subclass for any certificate in the
            // chain, leaf or issuer, that is outside its validity dates at the current time,
            // before the chain check runs.
            for (X509Certificate x509Certificate : x509Certificates) {
                x509Certificate.checkValidity();
            }
            // 除有效期外，还要用系统信任的根证书校验证书链
            if (x509Certificates.length > 0) {
                systemTrustManager().checkServerTrusted(x509Certificates, s);
            }
        }

        private static X509TrustManager systemTrustManager() throws CertificateException {
            // A fresh default-algorithm factory initialised with a null KeyStore uses the
            // platform's default trust store; it is rebuilt on every server check.
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager trustManager : factory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        return (X509TrustManager) trustManager;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Wrapping setup errors as CertificateException makes them reject the certificate
                // chain rather than escape as another exception type.
                throw new CertificateException(e);
            }
            throw new CertificateException("no system X509TrustManager");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
