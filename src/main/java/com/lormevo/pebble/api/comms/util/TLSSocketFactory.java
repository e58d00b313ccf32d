/*
 * Decorates an SSLSocketFactory: the cipher suite queries pass straight through, and every
 * createSocket variant delegates, then passes the new socket through enableTLS. enableTLS sets the
 * socket's enabled protocols to each supported protocol whose name starts with TLS, so protocols
 * with other prefixes end up disabled.
 */
package com.lormevo.pebble.api.comms.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps a socket factory so every socket it creates has all the TLS protocols it supports
 * enabled (older Android versions support TLS 1.1 and 1.2 without enabling them).
 */
public class TLSSocketFactory extends SSLSocketFactory {

	private final SSLSocketFactory delegate;

	public TLSSocketFactory(SSLSocketFactory delegate) {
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
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		// Layered variant over an existing socket s; autoClose is passed unchanged, so with true,
		// closing the returned socket also closes s.
		return enableTLS(delegate.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return enableTLS(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return enableTLS(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return enableTLS(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return enableTLS(delegate.createSocket(address, port, localAddress, localPort));
	}

	private Socket enableTLS(Socket socket) {
		// Sockets that are not SSLSocket instances are returned untouched.
		if (socket instanceof SSLSocket) {
			SSLSocket sslSocket = (SSLSocket) socket;
			List<String> protocols = new ArrayList<String>();
			for (String protocol : sslSocket.getSupportedProtocols()) {
				// Prefix match, e.g. supported {SSLv3, TLSv1, TLSv1.2} gives enabled {TLSv1,
				// TLSv1.2}.
				if (protocol.startsWith("TLS")) {
					protocols.add(protocol);
				}
			}
			// Replaces the enabled list outright rather than adding to it; if nothing starts with
			// TLS, an empty array is passed.
			sslSocket.setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
		}
		return socket;
	}
}
