/*
 * Builds one process-wide TLS socket factory and one hostname verifier, each created lazily on
 * first call and cached in a static field. The socket factory wraps a TLS SSLContext whose single
 * trust manager checks the server certificate's validity dates, then hands the whole chain to the
 * platform's default X509 trust manager. The hostname verifier accepts a host only if both
 * HttpConstant.checkHost and the platform verifier accept it. If building either object throws,
 * the error is logged and null is returned, so the next call tries again.
 */
package com.fennolor.sdk.http;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.HttpConstant;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ZLSSLSocketUtil {
	public static final String TAG = "ZLSSLSocketUtil";

	private static ZLSSLSocketUtil instance = null;
	/**
	 * Stays null while building fails, so each later call repeats the attempt.
	 */
	private static ZLSSLSocketFactoryNew defaultSslSocketFactory;

	private static HostnameVerifier defaultHostnameVerifier;

	public static ZLSSLSocketUtil getInstance() {
		if (instance == null) {
			synchronized (ZLSSLSocketUtil.class){
				if (instance == null) {
					instance = new ZLSSLSocketUtil();
				}
			}
		}
		return instance;
	}

	public static SSLSocketFactory getDefaultSslSocketFactory() {
		if (defaultSslSocketFactory == null) {
			try {
				// Platform trust store used to verify the server's certificate chain
				TrustManagerFactory trustManagerFactory = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory use the platform's default set of trusted
				// certificates.
				trustManagerFactory.init((KeyStore) null);
				X509TrustManager systemTrustManager = null;
				// The first X509TrustManager found is kept; if there is none, platformTrustManager
				// stays null and every server check is rejected.
				for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
					if (trustManager instanceof X509TrustManager) {
						systemTrustManager = (X509TrustManager) trustManager;
						break;
					}
				}
				final X509TrustManager platformTrustManager = systemTrustManager;

				X509TrustManager trustManager = new X509TrustManager() {
					public X509Certificate[] getAcceptedIssuers() {
						return new X509Certificate[0];
					}

					public void checkServerTrusted(X509Certificate[] chain, String authType)
							throws CertificateException {
						// Any exception inside, including the IllegalArgumentException for a null
						// or empty chain, is caught below and rethrown as a CertificateException
						// with one fixed message, so callers never see the specific cause.
						try {
							if (chain == null)
								throw new IllegalArgumentException("X509Certificate array is null");
							if (chain.length <= 0) {
								throw new IllegalArgumentException("X509Certificate is empty");
							}
							X509Certificate certificate = chain[0];

							if (certificate == null) {
								throw new CertificateException("AuthType is not RSA");
							}
							// Only chain[0], the server's own certificate, is checked here, and it
							// fails when expired or not yet valid; the full chain is verified next
							// by the platform manager.
							certificate.checkValidity();
							if (platformTrustManager == null) {
								throw new CertificateException("No platform trust manager");
							}
							platformTrustManager.checkServerTrusted(chain, authType);
							return;
						} catch (Exception e) {
							throw new CertificateException("Certificate not valid or trusted.");
						}
					}

					// The empty body accepts any client chain; only the server side is checked.
					public void checkClientTrusted(X509Certificate[] chain, String authType) {
					}
				};
				SSLContext sslContext = SSLContext.getInstance("TLS");
				// Null key managers mean no client certificate is offered, and a null random
				// source leaves the provider's default SecureRandom in use.
				sslContext.init(null, new TrustManager[] { trustManager }, null);
				defaultSslSocketFactory = new ZLSSLSocketFactoryNew(sslContext.getSocketFactory());

			} catch (Exception e) {
				// On failure the cached field stays null and null is returned.
				ZLLog.getInstance().e("90000006", e);
			}
		}
		return defaultSslSocketFactory;
	}

	public static HostnameVerifier getDefaultHostnameVerifier() {
		if (defaultHostnameVerifier == null) {
			try {
				defaultHostnameVerifier = new HostnameVerifier() {
					public boolean verify(String hostname, SSLSession session) {
						// A host passes when HttpConstant.checkHost allows it and the platform
						// verifier matches it against the session's certificate.
						return HttpConstant.checkHost(hostname)
								&& HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
					}
				};
			} catch (Exception e) {
				ZLLog.getInstance().e("90000006", e);
			}
		}
		return defaultHostnameVerifier;
	}

	public ZLSSLSocketUtil() {
	}
}
