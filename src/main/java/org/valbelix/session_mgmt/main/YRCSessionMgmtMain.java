/*
 * Keeps one session key per user id in table user_mgmt_session_key and maps a key back to its
 * user. getOrInsertSessionKeyForUserId returns the stored key and asks the generator for a new one
 * only when none is stored. getUserIdForSessionKey is the reverse lookup used when a key is
 * presented.
 */
package org.valbelix.session_mgmt.main;

import java.sql.SQLException;

import org.valbelix.session_mgmt.new_session_key.SessionMgmgNewSessionKeyGeneratorIF;
import org.valbelix.user_mgmt_central.main_code.db.UserMgmtCentralDB;

/**
 * Session keys, one a user, in table user_mgmt_session_key.
 */
public class YRCSessionMgmtMain {

	private static final String SELECT_SESSION_KEY_SQL = "SELECT session_key FROM user_mgmt_session_key WHERE user_id = ?";

	private YRCSessionMgmtMain() { }

	public static YRCSessionMgmtMain getInstance() {
		return new YRCSessionMgmtMain();
	}

	/**
	 * @return the user's stored session key, or a new one from the generator, now stored
	 */
	public String getOrInsertSessionKeyForUserId( int userId, SessionMgmgNewSessionKeyGeneratorIF newSessionKeyGenerator ) throws SQLException {
		UserMgmtCentralDB db = UserMgmtCentralDB.getInstance();
		// A user who already has a key gets that same key on every call, and no new key is made.
		String sessionKey = db.querySingle( SELECT_SESSION_KEY_SQL, resultSet -> resultSet.getString( 1 ), userId );
		if ( sessionKey != null ) {
			return sessionKey;
		}
		//  IGNORE: a concurrent login of the same user may have stored its key first; that key is returned
		db.executeUpdate( "INSERT IGNORE INTO user_mgmt_session_key (user_id, session_key) VALUES (?, ?)", 
				userId, newSessionKeyGenerator.getNewSessionKey() );
		// Reads the row again instead of returning the generated string, so the caller gets
		// whichever key the table holds after the insert.
		return db.querySingle( SELECT_SESSION_KEY_SQL, resultSet -> resultSet.getString( 1 ), userId );
	}

	/**
	 * @return null for an unknown session key
	 */
	public Integer getUserIdForSessionKey( String sessionKey ) throws SQLException {
		return UserMgmtCentralDB.getInstance().querySingle( 
				"SELECT user_id FROM user_mgmt_session_key WHERE session_key = ?", resultSet -> resultSet.getInt( 1 ), sessionKey );
	}
}
