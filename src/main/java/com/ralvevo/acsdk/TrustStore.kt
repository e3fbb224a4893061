package com.ralvevo.acsdk

import java.security.KeyStore
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/** The trust anchors CertificateChainValidator checks chains against. */
internal object TrustStore {

    /** The system's trusted CA certificates as PKIX trust anchors. */
    fun trustAnchors(): Set<TrustAnchor> {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        return factory.trustManagers.filterIsInstance<X509TrustManager>()
            .flatMap { it.acceptedIssuers.asList() }
            .map { TrustAnchor(it, null) }
            .toSet()
    }

    /** The certificate's alias in the system CA store ("system:…" or "user:…"); null when it is not there. */
    fun certLabel(cert: X509Certificate): String? = runCatching {
        KeyStore.getInstance("AndroidCAStore").apply { load(null) }.getCertificateAlias(cert)
    }.getOrNull()

    /** The certificates the SDK pins. */
    fun pinnedCerts(): List<X509Certificate> = PinnedCertificates.list()
}
