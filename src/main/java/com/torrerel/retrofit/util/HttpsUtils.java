/*
 * Builds a TLS SSLContext around one X509TrustManager that first asks the platform's trust store
 * and, if that rejects a server chain, asks the certificates given as streams. getSslSocketFactory
 * joins systemTrustManager and certificateTrustManager in a CompositeTrustManager. It returns both
 * the socket factory and that manager in SSLParams. With no readable certificate, the composite
 * acts as the system manager alone.
 */
package com.torrerel.retrofit.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds an SSL socket factory that trusts the system's authorities plus the given certificates.
 */
public class HttpsUtils {

    /**
     * Holds the factory and the very trust manager it was built with, since OkHttp's
     * sslSocketFactory takes both together.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SSLParams getSslSocketFactory(InputStream... certificates) {
        try {
            X509TrustManager trustManager = new CompositeTrustManager(
                    systemTrustManager(), certificateTrustManager(certificates));
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            SSLParams params = new SSLParams();
            params.sSLSocketFactory = sslContext.getSocketFactory();
            params.trustManager = trustManager;
            return params;
        } catch (Exception e) {
            // Any failure while building is rethrown unchecked, with the original cause kept.
            throw new IllegalStateException("cannot build the SSL socket factory", e);
        }
    }

    private static X509TrustManager systemTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trust store.
        factory.init((KeyStore) null);
        return firstX509(factory.getTrustManagers());
    }

    /** The given certificates as a trust manager, or null when none of them can be read. */
    private static X509TrustManager certificateTrustManager(InputStream... certificates) throws Exception {
        if (certificates == null || certificates.length == 0) {
            return null;
        }
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // A KeyStore must be loaded before entries are added, and load(null) starts it empty.
        keyStore.load(null);
        int index = 0;
        for (InputStream stream : certificates) {
            try {
                // One stream may hold several certificates, and each is stored as its own entry.
                Collection<? extends Certificate> read = certificateFactory.generateCertificates(stream);
                for (Certificate certificate : read) {
                    // Aliases are a running count across all streams ("0", "1", ...), so no entry
                    // overwrites another. For example, two streams of 1 and 2 certificates give
                    // aliases 0, 1 and 2.
                    keyStore.setCertificateEntry(Integer.toString(index++), certificate);
                }
            } catch (Exception e) {
                // An unreadable stream is skipped and the rest still load. Each stream is closed
                // either way.
                e.printStackTrace();
            } finally {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
        // No certificate was read, so there is no own trust manager and every check uses the
        // system one alone.
        if (index == 0) {
            return null;
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        return firstX509(factory.getTrustManagers());
    }

    private static X509TrustManager firstX509(TrustManager[] managers) {
        for (TrustManager manager : managers) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        // Reached only when the factory offers no X509TrustManager.
        throw new IllegalStateException("no X509TrustManager");
    }

    /** Trusts a chain that either the system or the given certificates trust. */
    private static class CompositeTrustManager implements X509TrustManager {
        private final X509TrustManager system;
        private final X509TrustManager own;

        CompositeTrustManager(X509TrustManager system, X509TrustManager own) {
            this.system = system;
            this.own = own;
        }

        @Override
        public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType)
                throws java.security.cert.CertificateException {
            // Client chains are checked against the system store only.
            system.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType)
                throws java.security.cert.CertificateException {
            try {
                system.checkServerTrusted(chain, authType);
            } catch (java.security.cert.CertificateException e) {
                // Without an own manager, the system's rejection is rethrown. Otherwise the own
                // manager decides, and its exception is the one thrown.
                if (own == null) {
                    throw e;
                }
                own.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            java.security.cert.X509Certificate[] systemIssuers = system.getAcceptedIssuers();
            if (own == null) {
                return systemIssuers;
            }
            java.security.cert.X509Certificate[] ownIssuers = own.getAcceptedIssuers();
            java.security.cert.X509Certificate[] all =
                    new java.security.cert.X509Certificate[systemIssuers.length + ownIssuers.length];
            System.arraycopy(systemIssuers, 0, all, 0, systemIssuers.length);
            System.arraycopy(ownIssuers, 0, all, systemIssuers.length, ownIssuers.length);
            return all;
        }
    }
}
