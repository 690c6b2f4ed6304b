/*
 * Reads and writes rows of user_mgmt_user. Each read goes through UserMgmtCentralDB.querySingle
 * and returns null when no row has the id. update and updateLastLogin run on their own connection.
 * insert runs on the caller's connection so it can share a transaction with the password insert in
 * AddNewUserUsingDBTransactionService.
 */
package org.valbelix.user_mgmt_central.main_code.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.valbelix.user_mgmt_central.main_code.db.UserMgmtCentralDB;
import org.valbelix.user_mgmt_central.main_code.dto.UserDTO;

/**
 * Table user_mgmt_user
 */
public class UserDAO {

	private UserDAO() { }

	public static UserDAO getInstance() {
		return new UserDAO();
	}

	/**
	 * @return null if no user has this id
	 */
	public UserDTO getForId( int id ) throws SQLException {
		return UserMgmtCentralDB.getInstance().querySingle( 
				"SELECT username, email, first_name, last_name, organization, enabled, global_admin_user FROM user_mgmt_user WHERE id = ?",
				resultSet -> {
					// The id is taken from the argument, not from the row, since the query does
					// not select it.
					UserDTO userDTO = new UserDTO();
					userDTO.setId( id );
					userDTO.setUsername( resultSet.getString( "username" ) );
					userDTO.setEmail( resultSet.getString( "email" ) );
					userDTO.setFirstName( resultSet.getString( "first_name" ) );
					userDTO.setLastName( resultSet.getString( "last_name" ) );
					userDTO.setOrganization( resultSet.getString( "organization" ) );
					userDTO.setEnabled( resultSet.getBoolean( "enabled" ) );
					userDTO.setGlobalAdminUser( resultSet.getBoolean( "global_admin_user" ) );
					return userDTO;
				}, 
				id );
	}

	/**
	 * @return null if no user has this id
	 */
	public Boolean getEnabledForId( int id ) throws SQLException {
		return UserMgmtCentralDB.getInstance().querySingle( 
				"SELECT enabled FROM user_mgmt_user WHERE id = ?", resultSet -> resultSet.getBoolean( 1 ), id );
	}

	/**
	 * @return null if no user has this id
	 */
	public Integer getIdForId( int id ) throws SQLException {
		// Returns the id itself, so a non-null result only means the user exists.
		return UserMgmtCentralDB.getInstance().querySingle( 
				"SELECT id FROM user_mgmt_user WHERE id = ?", resultSet -> resultSet.getInt( 1 ), id );
	}

	public void updateLastLogin( int id, String remoteIP ) throws SQLException {
		// NOW() is the database server's clock, not this JVM's.
		UserMgmtCentralDB.getInstance().executeUpdate( 
				"UPDATE user_mgmt_user SET last_login_date_time = NOW(), last_login_remote_ip = ? WHERE id = ?", remoteIP, id );
	}

	/**
	 * Sets the fields that are not null; organization is set to NULL when assignOrganizationNull.
	 */
	public void update( UserDTO userDTO ) throws SQLException {
		// Each COALESCE keeps the column when its parameter is null. The organization column is
		// set to NULL when the first of its two parameters is true, and otherwise behaves like the
		// others. Example: username "bob", assignOrganizationNull true and every other field null
		// changes only username and clears organization. The seven parameters must stay in the
		// order of the placeholders.
		UserMgmtCentralDB.getInstance().executeUpdate( 
				"UPDATE user_mgmt_user SET username = COALESCE(?, username), email = COALESCE(?, email),"
				+ " first_name = COALESCE(?, first_name), last_name = COALESCE(?, last_name),"
				+ " organization = IF(?, NULL, COALESCE(?, organization)) WHERE id = ?",
				userDTO.getUsername(), userDTO.getEmail(), userDTO.getFirstName(), userDTO.getLastName(),
				userDTO.isAssignOrganizationNull(), userDTO.getOrganization(), userDTO.getId() );
	}

	/**
	 * Inserts the user on the caller's connection and sets the new id on userDTO.
	 */
	public void insert( UserDTO userDTO, String remoteIP, Connection connection ) throws SQLException {
		try ( PreparedStatement preparedStatement = connection.prepareStatement( 
				"INSERT INTO user_mgmt_user (username, email, first_name, last_name, organization, enabled, global_admin_user, created_remote_ip)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS ) ) {
			preparedStatement.setString( 1, userDTO.getUsername() );
			preparedStatement.setString( 2, userDTO.getEmail() );
			preparedStatement.setString( 3, userDTO.getFirstName() );
			preparedStatement.setString( 4, userDTO.getLastName() );
			preparedStatement.setString( 5, userDTO.getOrganization() );
			preparedStatement.setBoolean( 6, userDTO.isEnabled() );
			preparedStatement.setBoolean( 7, userDTO.isGlobalAdminUser() );
			preparedStatement.setString( 8, remoteIP );
			preparedStatement.executeUpdate();
			// The first generated key is the new id. It is written back onto userDTO, which the
			// caller then uses as the user id for the password row.
			try ( ResultSet generatedKeys = preparedStatement.getGeneratedKeys() ) {
				generatedKeys.next();
				userDTO.setId( generatedKeys.getInt( 1 ) );
			}
		}
	}
}
