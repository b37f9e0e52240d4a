/*
 * Wraps another SSLSocketFactory so that every socket it creates, whichever createSocket overload
 * is called, passes through enableTls before it is returned. Cipher-suite queries go straight to
 * the delegate. enableTls narrows the enabled protocols to those in PROTOCOLS that the socket
 * reports as supported. When that overlap is empty, or the socket is not an SSLSocket, the
 * socket's own settings are left untouched.
 */
package com.fennolor.sdk.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * An SSLSocketFactory that hands every call to a delegate and turns on TLSv1.2 and TLSv1.3 (those
 * the socket supports) on each socket it makes.
 */
public class ZLSSLSocketFactoryNew extends SSLSocketFactory {

    /**
     * These are only candidates, and any the socket lacks are dropped: a socket that supports
     * TLSv1, TLSv1.1 and TLSv1.2 ends up with just TLSv1.2 enabled.
     */
    private static final String[] PROTOCOLS = {"TLSv1.2", "TLSv1.3"};

    private final SSLSocketFactory delegate;

    public ZLSSLSocketFactoryNew(SSLSocketFactory delegate) {
        this.delegate = delegate;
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
        // An unconnected socket is configured as well, so the protocol choice is already in place
        // when it is connected later.
        return enableTls(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(Socket s, InputStream consumed, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, consumed, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTls(Socket socket) {
        // A socket that is not an SSLSocket has no protocols to set and is returned as it is.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> supported = Arrays.asList(sslSocket.getSupportedProtocols());
            List<String> wanted = new ArrayList<>();
            for (String protocol : PROTOCOLS) {
                if (supported.contains(protocol)) {
                    wanted.add(protocol);
                }
            }
            // When neither candidate is supported, the socket keeps its own default protocols
            // rather than being given an empty list.
            if (!wanted.isEmpty()) {
                sslSocket.setEnabledProtocols(wanted.toArray(new String[0]));
            }
        }
        return socket;
    }
}
