/*
 * Constants-only class; the private constructor blocks instances.
 */
package org.valbelix.user_mgmt_central.shared_server_client.constants;

/**
 * Character set that turns the encryption key string into the AES key bytes, on client and server alike.
 */
public class EncryptionKeyCharacterSetEncoding {

	/**
	 * Both sides must use this same name to get the same key bytes from one key string.
	 */
	public static final String ENCRYPTION_KEY_ENCODING_CHARACTER_SET = "UTF-8";

	private EncryptionKeyCharacterSetEncoding() { }
}
