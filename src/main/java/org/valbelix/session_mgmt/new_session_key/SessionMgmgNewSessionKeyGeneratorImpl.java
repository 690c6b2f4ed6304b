/*
 * Makes each session key from 32 bytes of one shared SecureRandom, Base64 URL encoded without
 * padding.
 */
package org.valbelix.session_mgmt.new_session_key;

import java.security.SecureRandom;
import java.util.Base64;

/**
 * Session keys of 32 random bytes, URL safe Base64 encoded.
 */
public class SessionMgmgNewSessionKeyGeneratorImpl implements SessionMgmgNewSessionKeyGeneratorIF {

	private static final int SESSION_KEY_LENGTH_BYTES = 32;

	private static final SecureRandom secureRandom = new SecureRandom();

	private SessionMgmgNewSessionKeyGeneratorImpl() { }

	public static SessionMgmgNewSessionKeyGeneratorImpl getInstance() {
		return new SessionMgmgNewSessionKeyGeneratorImpl();
	}

	@Override
	public String getNewSessionKey() {
		byte[] keyBytes = new byte[ SESSION_KEY_LENGTH_BYTES ];
		secureRandom.nextBytes( keyBytes );
		// 32 bytes are 256 bits, which at 6 bits a character gives 43 characters with no trailing
		// '='. Only letters, digits, '-' and '_' appear.
		return Base64.getUrlEncoder().withoutPadding().encodeToString( keyBytes );
	}
}
