/*
 * Replaces the process-wide HttpsURLConnection defaults so that later connections go through a
 * restricted hostname check and a TLS socket factory. The hostname verifier accepts the configured
 * service host and hosts containing either of two domain suffixes, and still requires the
 * platform's own verifier to agree. Server certificates are checked against the platform's default
 * trust store. allowAllSSL must run before the connections it is meant to cover are created.
 */
package com.drarero.mobile.siar;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLConnection {
	private static TrustManager[] trustManagers;
	private static final String sHost = "servicio.mapa.gob.es", sHostGoogleMaps=".google.com", sHostGoogleApis=".googleapis.com";
	/**
	 * Captured when the class loads, before allowAllSSL replaces the default. The new verifier
	 * therefore delegates to the platform one rather than to itself.
	 */
	private static final HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

	/**
	 * Server checks are passed on to the platform's default trust store. Client checks do nothing
	 * and the accepted-issuer list is always empty.
	 */
	public static class PlatformX509TrustManager implements X509TrustManager {

		private static final X509Certificate[] _AcceptedIssuers = new X509Certificate[] {};

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException{
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException{
			// A null or empty chain throws the unchecked IllegalArgumentException, while a null
			// authType throws CertificateException.
			if (chain == null)
				throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");

			if (chain.length == 0)
				throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");

			if (authType == null)
				throw new CertificateException("checkServerTrusted: AuthType is null");

			platformTrustManager().checkServerTrusted(chain, authType);
		}

		private static X509TrustManager platformTrustManager() throws CertificateException {
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory use the platform's default trusted
				// certificates. A new factory is built on every server check.
				tmf.init((KeyStore) null);
				for (TrustManager tm : tmf.getTrustManagers()) {
					if (tm instanceof X509TrustManager)
						return (X509TrustManager) tm;
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			throw new CertificateException("checkServerTrusted: no X509TrustManager available");
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return _AcceptedIssuers;
		}
	}

	public static void allowAllSSL() {

		HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier(){

			@Override
			public boolean verify(String hostname, SSLSession sslSession) {
				// The service host must match exactly, ignoring case, while the other two only
				// need to appear as substrings. Either way, the default verifier must also accept
				// the session.
				return (hostname.equalsIgnoreCase(sHost)|| (hostname.contains(sHostGoogleMaps) || hostname.contains(sHostGoogleApis)))
						&& defaultHostnameVerifier.verify(hostname, sslSession);
			}
		});

		// The trust manager array is built once and reused by later calls.
		if(trustManagers == null)
			trustManagers = new TrustManager[] { new PlatformX509TrustManager() };

		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustManagers, new SecureRandom());

			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

		} catch (NoSuchAlgorithmException e) {
			// On failure, only a log entry is written. The hostname verifier set above stays in
			// place, and the socket factory default is left unchanged.
			Log.e("allowAllSSL", e.toString());
		} catch (KeyManagementException e) {
			Log.e("allowAllSSL", e.toString());
		}
	}
}
