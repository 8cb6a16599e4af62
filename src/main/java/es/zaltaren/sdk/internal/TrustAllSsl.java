/*
 * Builds an SSLContext from the platform's default trust managers and applies its socket factory
 * to OkHttp clients. Certificate checks therefore follow the system trust store.
 */
package es.zaltaren.sdk.internal;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class TrustAllSsl {

    /**
     * Static fields are set up in source order, so this field is filled before the static block
     * below reads it. Moving that block above this line would pass null to init.
     */
    public static final TrustManager[] trustManagers = defaultTrustManagers();

    private static TrustManager[] defaultTrustManagers() {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // A failure here happens during class initialization, so the first use of the class
            // throws ExceptionInInitializerError.
            throw new RuntimeException(e);
        }
    }

    public static final SSLContext sslContext;
    public static final SSLSocketFactory socketFactory;

    static {
        try {
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            throw new RuntimeException(e);
        }
        socketFactory = sslContext.getSocketFactory();
    }

    /**
     * Returns a new client built from the given one, leaving the argument unchanged. The cast
     * assumes the first trust manager from the default factory is an X509TrustManager.
     */
    public static OkHttpClient configure(OkHttpClient client) {
        OkHttpClient.Builder builder = client.newBuilder();
        builder.sslSocketFactory(socketFactory, (X509TrustManager) trustManagers[0]);
        return builder.build();
    }

}
