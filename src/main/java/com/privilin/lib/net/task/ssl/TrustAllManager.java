/*
 * Sets the default TLS socket factory for all HttpsURLConnection use in the process.
 * trustAllCertificates builds a TLS SSLContext from the trust managers of the platform's default
 * TrustManagerFactory, then installs its socket factory. Those trust managers are kept in a static
 * field once a lookup succeeds.
 */
package com.privilin.lib.net.task.ssl;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllManager implements X509TrustManager {

    private static TrustManager[] trustManagers;
    private static final X509Certificate[] emptyCerts = new X509Certificate[0];

    public static void trustAllCertificates() {
        // When a lookup fails the field stays null, so the next call tries again.
        if (trustManagers == null) {
            trustManagers = defaultTrustManagers();
        }
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLS");
            // No key managers are given, so the context presents no client certificate.
            sc.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }

    private static TrustManager[] defaultTrustManagers() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default certificate store.
            tmf.init((KeyStore) null);
            return tmf.getTrustManagers();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void checkClientTrusted(X509Certificate[] chain, String authType) {

    }

    public final void checkServerTrusted(X509Certificate[] chain, String authType) {

    }

    public final X509Certificate[] getAcceptedIssuers() {
        // Returns one shared empty array instead of making a new one on each call.
        return emptyCerts;
    }
}
