/*
 * Each public method picks a fixed WHERE clause and passes the search string as the one bound
 * parameter to getUserIdList. The ...Start methods first turn it into a LIKE pattern with
 * likePrefix.
 */
package org.valbelix.user_mgmt_central.main_code.searchers;

import java.sql.SQLException;
import java.util.List;

import org.valbelix.user_mgmt_central.main_code.db.UserMgmtCentralDB;

/**
 * User ids, in id order, whose field equals the search string (...Match) or starts with it (...Start).
 */
public class UserIdListFromSearchStringSearchers {

	private UserIdListFromSearchStringSearchers() { }

	public static UserIdListFromSearchStringSearchers getInstance() {
		return new UserIdListFromSearchStringSearchers();
	}

	public List<Integer> getUserIdListForLastNameMatch( String searchString ) throws SQLException {
		return getUserIdList( "last_name = ?", searchString );
	}

	public List<Integer> getUserIdListForLastNameStart( String searchString ) throws SQLException {
		return getUserIdList( "last_name LIKE ?", likePrefix( searchString ) );
	}

	public List<Integer> getUserIdListForEmailMatch( String searchString ) throws SQLException {
		return getUserIdList( "email = ?", searchString );
	}

	public List<Integer> getUserIdListForEmailStart( String searchString ) throws SQLException {
		return getUserIdList( "email LIKE ?", likePrefix( searchString ) );
	}

	public List<Integer> getUserIdListForUsernameMatch( String searchString ) throws SQLException {
		return getUserIdList( "username = ?", searchString );
	}

	private List<Integer> getUserIdList( String whereClause, String param ) throws SQLException {
		// The clause is concatenated into the SQL, but only the fixed strings from this class
		// reach it. The search string is always a bound parameter, and a null one compared with
		// '=' matches no row.
		return UserMgmtCentralDB.getInstance().queryList( 
				"SELECT id FROM user_mgmt_user WHERE " + whereClause + " ORDER BY id", resultSet -> resultSet.getInt( 1 ), param );
	}

	private String likePrefix( String searchString ) {
		// Backslashes are escaped first, so the backslashes added before % and _ are not doubled.
		// Example: "a_b%" becomes "a\_b\%%", which matches values starting with the literal a_b%.
		return searchString.replace( "\\", "\\\\" ).replace( "%", "\\%" ).replace( "_", "\\_" ) + "%";
	}
}
