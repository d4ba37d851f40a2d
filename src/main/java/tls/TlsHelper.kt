package tls

import java.io.InputStream
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Trust and key managers for the HTTP client's TLS.
 */
object TlsHelper {
    /** Trusts the X.509 certificates in the stream, or null without one. */
    fun loadTrustManagers(certificates: InputStream?): Array<TrustManager>? {
        if (certificates == null) return null
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        keyStore.load(null)
        CertificateFactory.getInstance("X.509").generateCertificates(certificates).forEachIndexed { i, cert ->
            keyStore.setCertificateEntry(i.toString(), cert)
        }
        return trustManagers(keyStore)
    }

    /** Key managers of the key store in the stream, or null without one. */
    fun loadKeyManagers(keyStream: InputStream?, password: String?): Array<KeyManager>? {
        if (keyStream == null) return null
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        keyStore.load(keyStream, password?.toCharArray())
        val factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        factory.init(keyStore, password?.toCharArray())
        return factory.keyManagers
    }

    fun findX509(managers: Array<TrustManager>): X509TrustManager =
        managers.filterIsInstance<X509TrustManager>().first()

    private fun trustManagers(keyStore: KeyStore?): Array<TrustManager> {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(keyStore)
        return factory.trustManagers
    }

    /** Checks with the X509 manager it wraps. */
    class WrappingTrustManager(x509: X509TrustManager) : X509TrustManager by x509

    /** Checks with the trust of the given key store, the platform's when it is null. */
    class DefaultTrustManager(keyStore: KeyStore?) : X509TrustManager by findX509(trustManagers(keyStore))
}
