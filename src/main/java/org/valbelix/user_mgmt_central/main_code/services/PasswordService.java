/*
 * Checks and stores user passwords as a random per-user salt plus a PBKDF2-HMAC-SHA256 digest, one
 * row per user id in user_mgmt_user_password. validatePassword reads the salt and digest and
 * recomputes the digest from the offered password. updatePassword runs that check first, then goes
 * through updatePasswordForPasswordReset, which opens a connection for storePassword.
 * storePassword draws a new salt on each write and writes salt and digest in one statement.
 */
package org.valbelix.user_mgmt_central.main_code.services;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.SQLException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.valbelix.user_mgmt_central.main_code.db.UserMgmtCentralDB;

/**
 * Passwords in table user_mgmt_user_password, stored as a random salt and its PBKDF2 hash.
 */
public class PasswordService {

	private static final String HASH_ALGORITHM = "PBKDF2WithHmacSHA256";
	/**
	 * Stored digests are checked by recomputing them with these current values, so changing the
	 * algorithm, iterations or length makes every existing digest stop matching.
	 */
	private static final int HASH_ITERATIONS = 65536;
	private static final int HASH_LENGTH_BITS = 256;
	private static final int SALT_LENGTH_BYTES = 16;

	/**
	 * Static, so every instance shares it; getInstance builds a new object on each call.
	 */
	private static final SecureRandom secureRandom = new SecureRandom();

	private PasswordService() { }

	public static PasswordService getInstance() {
		return new PasswordService();
	}

	public boolean validatePassword( int userId, String password ) throws SQLException {
		// Maps the single row to {salt, digest}; a null result means the user has no password row.
		byte[][] saltAndHash = UserMgmtCentralDB.getInstance().querySingle( 
				"SELECT password_salt, password_hash FROM user_mgmt_user_password WHERE user_id = ?",
				resultSet -> new byte[][] { resultSet.getBytes( 1 ), resultSet.getBytes( 2 ) }, 
				userId );
		// isEqual compares the whole arrays instead of stopping at the first differing byte. A
		// missing row gives false rather than an exception.
		return saltAndHash != null && MessageDigest.isEqual( saltAndHash[ 1 ], hash( password, saltAndHash[ 0 ] ) );
	}

	/**
	 * @return false, changing nothing, when oldPassword is not the user's password
	 */
	public boolean updatePassword( int userId, String newPassword, String oldPassword, String remoteIP ) throws SQLException {
		// A user without a password row also fails here, so this path never creates one.
		if ( ! validatePassword( userId, oldPassword ) ) {
			return false;
		}
		updatePasswordForPasswordReset( userId, newPassword, remoteIP );
		return true;
	}

	public void updatePasswordForPasswordReset( int userId, String newPassword, String remoteIP ) throws SQLException {
		// The connection is closed when the write returns or throws; storePassword itself never
		// closes the connection it is given.
		try ( Connection connection = UserMgmtCentralDB.getInstance().getConnection() ) {
			storePassword( userId, newPassword, remoteIP, connection );
		}
	}

	/**
	 * Inserts or replaces the user's password on the caller's connection.
	 */
	public void storePassword( int userId, String password, String remoteIP, Connection connection ) throws SQLException {
		// Sixteen fresh bytes on each call, so storing the same password twice gives different
		// digests.
		byte[] salt = new byte[ SALT_LENGTH_BYTES ];
		secureRandom.nextBytes( salt );
		// Salt and digest are written together. On insert, last_changed_date_time is not in the
		// column list and takes the column default; when the key already exists, it is set to
		// NOW().
		UserMgmtCentralDB.getInstance().executeUpdate( connection,
				"INSERT INTO user_mgmt_user_password (user_id, password_salt, password_hash, last_changed_remote_ip) VALUES (?, ?, ?, ?)"
				+ " ON DUPLICATE KEY UPDATE password_salt = VALUES(password_salt), password_hash = VALUES(password_hash),"
				+ " last_changed_date_time = NOW(), last_changed_remote_ip = VALUES(last_changed_remote_ip)",
				userId, salt, hash( password, salt ), remoteIP );
	}

	private byte[] hash( String password, byte[] salt ) {
		PBEKeySpec keySpec = new PBEKeySpec( password.toCharArray(), salt, HASH_ITERATIONS, HASH_LENGTH_BITS );
		try {
			return SecretKeyFactory.getInstance( HASH_ALGORITHM ).generateSecret( keySpec ).getEncoded();
		} catch ( GeneralSecurityException e ) {
			// Wrapped as unchecked, so callers only have to handle SQLException.
			throw new IllegalStateException( "Failed to hash password", e );
		} finally {
			// Runs on success and on failure alike, wiping the spec's copy of the password
			// characters.
			keySpec.clearPassword();
		}
	}
}
