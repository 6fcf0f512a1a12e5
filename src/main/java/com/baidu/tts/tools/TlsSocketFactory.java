/*
 * Supplies TLS sockets for the Apache HttpClient https scheme from its own SSL context, whose
 * trust managers come from the platform's default trust store rather than the keystore handed to
 * the parent constructor. Layered sockets, opened over an existing connection to a known host, are
 * checked with the hostname verifier set on the parent before being returned. Unconnected sockets
 * are returned as created.
 */
package com.baidu.tts.tools;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

class TlsSocketFactory extends SSLSocketFactory {
    SSLContext sslContext = SSLContext.getInstance("TLS");
    final TokenManager tokenManager;

    public TlsSocketFactory(TokenManager tokenManager, KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
            UnrecoverableKeyException {
        super(truststore);
        this.tokenManager = tokenManager;
        
        // verify servers against the system's trusted certificates
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory fall back to the platform's default trusted
        // certificates.
        tmf.init((KeyStore) null);

        // No key managers, so no client certificate is offered; null randomness selects the
        // default source.
        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                    throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // The verifier throws on a host mismatch, so a socket for the wrong host never reaches the
        // caller.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // No host is known yet here, so no hostname check is done.
        return sslContext.getSocketFactory().createSocket();
    }
}
