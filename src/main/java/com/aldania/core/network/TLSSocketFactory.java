/*
 * Supplies SSL sockets from a TLS SSLContext built around the given trust manager, with the
 * platform's default key managers and random source because those arguments are null. Every
 * createSocket overload asks the delegate for the socket and passes it through enableTls, which
 * sets the enabled protocols to exactly TLS 1.1 and TLS 1.2; cipher suite queries go straight to
 * the delegate.
 */
package com.aldania.core.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.TlsVersion;

final class TLSSocketFactory extends SSLSocketFactory {
    private SSLSocketFactory delegate;

    /**
     * Throws if the platform has no TLS context or the context cannot be initialised with the
     * trust manager, in which case no factory is made.
     */
    TLSSocketFactory(X509TrustManager trustManager) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{trustManager}, null);
        delegate = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        // Protocols are set on the returned socket before it is handed out, so they apply to the
        // handshake that follows.
        return enableTls(delegate.createSocket());
    }

    @Override
    public Socket createSocket(final Socket s, final String host, final int port,
            final boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(final String host, final int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final String host, final int port, final InetAddress localHost,
            final int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port,
            final InetAddress localAddress, final int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }

    private static Socket enableTls(final Socket socket) {
        // The list replaces the delegate's defaults, so other versions are not enabled on these
        // sockets; a socket that is not an SSLSocket is returned untouched.
        if (socket != null && (socket instanceof SSLSocket)) {
            ((SSLSocket) socket)
                    .setEnabledProtocols(new String[] {TlsVersion.TLS_1_1.javaName(), TlsVersion.TLS_1_2.javaName()});
        }
        return socket;
    }
}
