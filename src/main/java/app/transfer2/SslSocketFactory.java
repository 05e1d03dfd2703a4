/*
 * Supplies TLS sockets to Apache Commons HttpClient through its SecureProtocolSocketFactory
 * interface. One SSLContext is built on first use with the default key and trust managers, and
 * every createSocket overload reuses it. Each overload gets a socket from that context's factory
 * and passes it through verifyHost, which turns on HTTPS host-name checking before the handshake.
 */
package app.transfer2;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;
import org.apache.commons.httpclient.params.HttpConnectionParams;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

public class SslSocketFactory implements SecureProtocolSocketFactory {

	private SSLContext sslContext = null;

	/**
	 * Null key and trust managers make the JDK use its defaults. If setup throws, the stack trace
	 * is printed and null is returned, so sslContext stays null and the next call tries again.
	 */
	private SSLContext createSslContext() {
		SSLContext context = null;
		try {
			context = SSLContext.getInstance("SSL");
			// default trust managers, so server certificates are verified
			context.init(null, null,
					new SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		return context;
	}

	private SSLContext getSslContext() {
		if (sslContext == null) {
			sslContext = createSslContext();
		}
		return sslContext;
	}

	/**
	 * Layers TLS over an already connected socket; autoClose decides whether closing the TLS
	 * socket also closes the one underneath.
	 */
	public Socket createSocket(
			final Socket socket, final String target, final int port, final boolean autoClose)
			throws IOException, UnknownHostException {

		return verifyHost(getSslContext().getSocketFactory().createSocket(socket, target,
				port, autoClose));
	}

	/**
	 * Makes the handshake check that the server's certificate names the host asked for.
	 */
	private static Socket verifyHost(Socket socket) {
		// The cast holds because every caller passes a socket made by the SSLContext's socket
		// factory.
		SSLParameters parameters = ((SSLSocket) socket).getSSLParameters();
		parameters.setEndpointIdentificationAlgorithm("HTTPS");
		((SSLSocket) socket).setSSLParameters(parameters);
		return socket;
	}

	public Socket createSocket(String host, int port) throws IOException,
			UnknownHostException {

		return verifyHost(getSslContext().getSocketFactory().createSocket(host, port));
	}

	@Override
	public Socket createSocket(final String host, final int port,
			final InetAddress localAddress, final int localPort) throws IOException,
			UnknownHostException {
		return verifyHost(getSslContext().getSocketFactory().createSocket(host, port,
				localAddress, localPort));
	}

	public Socket createSocket(final String host, final int port,
			final InetAddress localAddress, final int localPort, HttpConnectionParams params)
			throws IOException,
			UnknownHostException, ConnectTimeoutException {

		if (params == null) {
			throw new IllegalArgumentException("Parameters may not be null");
		}

		final int timeout = params.getConnectionTimeout();
		final SocketFactory sf = getSslContext().getSocketFactory();

		// A timeout of 0 takes the direct connecting constructor; any other value creates an
		// unconnected socket, binds it locally and connects with that many milliseconds as the
		// limit.
		if (timeout == 0) {
			return verifyHost(sf.createSocket(host, port, localAddress, localPort));
		}
		else {
			// Host checking is set before connect, so it applies to the handshake that follows.
			Socket sock = verifyHost(sf.createSocket());
			InetSocketAddress localaddr = new InetSocketAddress(localAddress, localPort);
			InetSocketAddress remoteaddr = new InetSocketAddress(host, port);
			sock.bind(localaddr);
			sock.connect(remoteaddr, timeout);
			return sock;
		}
	}
}
