/*
 * Builds a TLS context whose only trust manager is a Truster, then hands every cipher-suite query
 * and every socket creation to the SSLSocketFactory that context yields. getDefault makes a new
 * instance on each call, so each caller gets its own SSLContext.
 */
package utility;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * The socket factory LDAPAuth names for ldaps:// servers; JNDI calls getDefault(). Its sockets
 * trust what Truster trusts.
 */
public class LdapsSocketFactory extends SSLSocketFactory {
	/**
	 * Set once by the constructor; every override below passes its arguments to it unchanged.
	 */
	private final SSLSocketFactory factory;

	public LdapsSocketFactory() {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key managers and a null SecureRandom leave those to the installed providers;
			// only the trust side is replaced.
			context.init(null, new TrustManager[] { new Truster() }, null);
			factory = context.getSocketFactory();
		} catch (GeneralSecurityException e) {
			// A missing TLS algorithm or a failed init comes out unchecked, so both new and
			// getDefault throw IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Not cached: each call builds another SSLContext.
	 */
	public static SocketFactory getDefault() {
		return new LdapsSocketFactory();
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return factory.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return factory.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket() throws IOException {
		return factory.createSocket();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket; autoClose decides whether closing the TLS
		// socket closes s too.
		return factory.createSocket(s, host, port, autoClose);
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return factory.createSocket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return factory.createSocket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return factory.createSocket(host, port);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return factory.createSocket(address, port, localAddress, localPort);
	}
}
