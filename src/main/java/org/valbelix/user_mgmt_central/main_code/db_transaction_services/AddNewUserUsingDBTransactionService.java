/*
 * Inserts the user row and its password row on one connection with auto commit off. It commits
 * only when both succeed and rolls back otherwise.
 */
package org.valbelix.user_mgmt_central.main_code.db_transaction_services;

import java.sql.Connection;
import java.sql.SQLException;

import org.valbelix.user_mgmt_central.main_code.dao.UserDAO;
import org.valbelix.user_mgmt_central.main_code.db.UserMgmtCentralDB;
import org.valbelix.user_mgmt_central.main_code.dto.UserDTO;
import org.valbelix.user_mgmt_central.main_code.services.PasswordService;

/**
 * Inserts a user and its password in one transaction.
 */
public class AddNewUserUsingDBTransactionService {

	private AddNewUserUsingDBTransactionService() { }

	public static AddNewUserUsingDBTransactionService getInstance() {
		return new AddNewUserUsingDBTransactionService();
	}

	/**
	 * Sets the new user's id on userDTO.
	 */
	public void addNewUser( UserDTO userDTO, String password, String remoteIP ) throws SQLException {
		try ( Connection connection = UserMgmtCentralDB.getInstance().getConnection() ) {
			connection.setAutoCommit( false );
			try {
				UserDAO.getInstance().insert( userDTO, remoteIP, connection );
				// Runs after insert because it needs the id that insert sets on userDTO.
				PasswordService.getInstance().storePassword( userDTO.getId(), password, remoteIP, connection );
				connection.commit();
			} catch ( SQLException | RuntimeException e ) {
				// Rolls back both inserts on SQLException or RuntimeException and rethrows the
				// same exception. The outer try closes the connection either way.
				connection.rollback();
				throw e;
			}
		}
	}
}
