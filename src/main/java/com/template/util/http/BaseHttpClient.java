/*
 * Supplies two HTTP clients: an OkHttpClient taken from OkhttpClientMgr, and an Apache
 * DefaultHttpClient built lazily and cached in a static field. The Apache client allows 10
 * connections per route and 10 in total, and uses 10-second pool, connect and read timeouts,
 * TCP_NODELAY, 8192-byte socket buffers and HTTP/1.1. It registers plain http on port 80 and https
 * on port 443 through SSLSocketFactoryEx, falling back to the stock SSL factory if that cannot be
 * built.
 */
package com.template.util.http;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import okhttp3.OkHttpClient;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class BaseHttpClient {

    public static final int DEFAULT_MAX_CONNECTIONS = 10;
    public static final int DEFAULT_SOCKET_TIMEOUT = 10 * 1000;
    public static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;
    /**
     * Both aliases equal the defaults above.
     */
    public final static int maxConnections = DEFAULT_MAX_CONNECTIONS;
    public final static int socketTimeout = DEFAULT_SOCKET_TIMEOUT;

    public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    public static final String ENCODING_GZIP = "gzip";
    public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";

    /**
     * Null until the first getHttpClient call, then reused for every later call.
     */
    private static DefaultHttpClient httpClient = null;

    public static OkHttpClient getOkHttpClient() {
        OkhttpClientMgr mgr = OkhttpClientMgr.getIns();
        return mgr.getOkHttpClient(2);
    }

    public static DefaultHttpClient getHttpClient() {
        // Once built, the same client and settings are returned, so later changes to these
        // constants do not affect it.
        if (httpClient != null) {
            return httpClient;
        }
        final HttpParams httpParams = new BasicHttpParams();
        // Allows redirect chains that revisit a URL already seen.
        httpParams.setParameter("http.protocol.allow-circular-redirects", true);
        // This timeout bounds the wait for a free pooled connection, separate from the socket
        // timeouts below.
        ConnManagerParams.setTimeout(httpParams, DEFAULT_SOCKET_TIMEOUT);
        // Per-route and total limits are both 10, so a single host can occupy the whole pool.
        ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(DEFAULT_MAX_CONNECTIONS));
        ConnManagerParams.setMaxTotalConnections(httpParams, DEFAULT_MAX_CONNECTIONS);

        HttpConnectionParams.setSoTimeout(httpParams, DEFAULT_SOCKET_TIMEOUT);
        HttpConnectionParams.setConnectionTimeout(httpParams, DEFAULT_SOCKET_TIMEOUT);
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        HttpConnectionParams.setSocketBufferSize(httpParams, DEFAULT_SOCKET_BUFFER_SIZE);

        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

        SSLSocketFactory sslFactory;
        try {
            // Loading with null arguments initializes an empty key store, which KeyStore requires
            // before the store can be used.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            sslFactory = new SSLSocketFactoryEx(trustStore);
            sslFactory
                    .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Exception e) {
            HttpLog.e(e, "SSLSocketFactoryEx load error.");
            sslFactory = SSLSocketFactory.getSocketFactory();
        }

        // Register for port 80
        // Register for port 443 for ssl
        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", sslFactory, 443));

        // The thread-safe manager lets the single cached client serve requests from several
        // threads.
        ClientConnectionManager connManager = new ThreadSafeClientConnManager(
                httpParams, schemeRegistry);

        httpClient = new DefaultHttpClient(connManager, httpParams);
        return httpClient;
    }

    /**
     * Creates sockets from its own TLS SSLContext instead of the parent's, while still applying
     * the hostname verifier configured on the parent.
     */
    public static class SSLSocketFactoryEx extends SSLSocketFactory {
        /**
         * This initializer can throw NoSuchAlgorithmException, which is why the constructor
         * declares it.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public SSLSocketFactoryEx(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // Use the platform's default trust managers to validate server certificates
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException, UnknownHostException {
            // Layers TLS over an already connected socket, then checks the host name. The verifier
            // throws on a mismatch, so a non-matching socket is never returned.
            Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
            getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket, which the connection manager connects later.
            return sslContext.getSocketFactory().createSocket();
        }
    }
}
