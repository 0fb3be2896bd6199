/*
 * Implements X509TrustManager by delegating to the JVM's default trust manager. The constructor
 * obtains it from a TrustManagerFactory initialised with a null KeyStore, which selects the
 * platform's default trust store. Certificate checks and the accepted-issuer list both go through
 * that delegate. When no delegate could be created, both checks throw CertificateException and
 * getAcceptedIssuers returns null.
 */
package utility;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class Truster implements X509TrustManager{
	private X509TrustManager trustManager = null;
	private KeyStore ks = null;
	
	public Truster(){
		try {
			ks = KeyStore.getInstance("JKS");
		} catch (KeyStoreException e) {
		}
		try {
			// Exceptions here are swallowed, leaving trustManager null; the first X509TrustManager
			// the factory returns becomes the delegate.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					trustManager = (X509TrustManager) tm;
					break;
				}
			}
		} catch (NoSuchAlgorithmException e) {
		} catch (KeyStoreException e) {
		}
	}
	
	private X509TrustManager initTrustManager(KeyStore ks) throws NoSuchAlgorithmException, KeyStoreException{
		TrustManagerFactory tmf = null;
		tmf = TrustManagerFactory.getInstance("SunX509");
		tmf.init(ks);
		TrustManager trusts[] = tmf.getTrustManagers();
		return ((X509TrustManager)trusts[0]);
	}
	
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if(trustManager==null){
			throw new CertificateException("No trust manager available");
		}
		trustManager.checkClientTrusted(chain, authType);
	}
		
	private X509Certificate getCACert(X509Certificate[] chain){
		X509Certificate ca = chain[chain.length-1];
		if(ca.getSubjectDN().equals(ca.getIssuerDN())){
			return ca;
		}
		return null;
	}
	
	private boolean isAccepted(X509Certificate caCert){
		X509Certificate certs[] = getAcceptedIssuers();
		if(certs==null){
			return false;
		}
		for(int i=0; i<certs.length; i++){
			if(caCert.equals(certs[i])){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Rejects the chain when the delegate throws, and in every case when no delegate exists.
	 */
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if(trustManager!=null){
			trustManager.checkServerTrusted(chain, authType);
			return;
		}
		throw new CertificateException("No trust manager available");
	}

	public X509Certificate[] getAcceptedIssuers() {
		if(trustManager==null){
			return null;
		}
		return trustManager.getAcceptedIssuers();
	}

}
