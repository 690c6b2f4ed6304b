/*
 * Looks up single user ids by exact email or username through UserMgmtCentralDB.querySingle and
 * returns null when no row matches. When several rows match, the first one returned is used. The
 * enabled check goes through UserDAO.getEnabledForId.
 */
package org.valbelix.user_mgmt_central.main_code.searchers;

import java.sql.SQLException;

import org.valbelix.user_mgmt_central.main_code.dao.UserDAO;
import org.valbelix.user_mgmt_central.main_code.db.UserMgmtCentralDB;

public class UserSearchers {

	private UserSearchers() { }

	public static UserSearchers getInstance() {
		return new UserSearchers();
	}

	/**
	 * @return null if no user has this email
	 */
	public Integer getUserIdForEmail( String email ) throws SQLException {
		return UserMgmtCentralDB.getInstance().querySingle( 
				"SELECT id FROM user_mgmt_user WHERE email = ?", resultSet -> resultSet.getInt( 1 ), email );
	}

	/**
	 * @return null if no user has this username
	 */
	public Integer getUserIdForUsername( String username ) throws SQLException {
		return UserMgmtCentralDB.getInstance().querySingle( 
				"SELECT id FROM user_mgmt_user WHERE username = ?", resultSet -> resultSet.getInt( 1 ), username );
	}

	/**
	 * @return null if no user has this id
	 */
	public Boolean isUserIdEnabled( int userId ) throws SQLException {
		// Null means the user id does not exist, which is distinct from false for a disabled user.
		return UserDAO.getInstance().getEnabledForId( userId );
	}
}
