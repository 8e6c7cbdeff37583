package com.braleria.booking.unregistered;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * HTTPS socket factory of the app's HTTP client: trusts the certificates of the given key store,
 * or the system's certificate authorities when that store holds none.
 */
public class TrustedSslSocketFactory extends SSLSocketFactory {

	public TrustedSslSocketFactory(KeyStore truststore) throws GeneralSecurityException {
		// An empty store becomes null, which makes the factory use the system's certificate
		// authorities. A non-empty store is used in their place.
		super(truststore.size() > 0 ? truststore : null);
	}
}
