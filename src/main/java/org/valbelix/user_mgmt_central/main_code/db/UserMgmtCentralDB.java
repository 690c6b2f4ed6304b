/*
 * Runs SQL for the DAOs and searchers. queryList and the executeUpdate without a Connection each
 * open their own connection from the settings and close it before returning. The executeUpdate
 * that takes a Connection leaves that connection to the caller, so several statements can share
 * one transaction. prepare binds the parameters in order.
 */
package org.valbelix.user_mgmt_central.main_code.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.valbelix.user_mgmt_central.main_code.config.UserMgmtCentralSettings;

/**
 * Connections to the database named by the settings db.url, db.user and db.password, and
 * statements run with their values as parameters.
 */
public class UserMgmtCentralDB {

	/**
	 * Maps the current row to one result. It must not move the cursor, since queryList calls next
	 * itself.
	 */
	public interface RowReader<T> {
		T read( ResultSet resultSet ) throws SQLException;
	}

	private UserMgmtCentralDB() { }

	public static UserMgmtCentralDB getInstance() {
		return new UserMgmtCentralDB();
	}

	public Connection getConnection() throws SQLException {
		UserMgmtCentralSettings settings = UserMgmtCentralSettings.getInstance();
		// Each call opens a new connection through DriverManager, using the settings read at that
		// moment.
		return DriverManager.getConnection( 
				settings.getProperty( "db.url" ), settings.getProperty( "db.user" ), settings.getProperty( "db.password" ) );
	}

	public <T> List<T> queryList( String sql, RowReader<T> rowReader, Object... params ) throws SQLException {
		List<T> results = new ArrayList<>();
		try ( Connection connection = getConnection();
				PreparedStatement preparedStatement = prepare( connection, sql, params );
				ResultSet resultSet = preparedStatement.executeQuery() ) {
			while ( resultSet.next() ) {
				results.add( rowReader.read( resultSet ) );
			}
		}
		return results;
	}

	/**
	 * @return the first row read, or null when there is none
	 */
	public <T> T querySingle( String sql, RowReader<T> rowReader, Object... params ) throws SQLException {
		// All rows are read before the first is taken, so a query matching many rows still reads
		// them all. A row whose reader yields null also returns null, the same as no row.
		List<T> results = queryList( sql, rowReader, params );
		return results.isEmpty() ? null : results.get( 0 );
	}

	public int executeUpdate( String sql, Object... params ) throws SQLException {
		try ( Connection connection = getConnection() ) {
			return executeUpdate( connection, sql, params );
		}
	}

	public int executeUpdate( Connection connection, String sql, Object... params ) throws SQLException {
		try ( PreparedStatement preparedStatement = prepare( connection, sql, params ) ) {
			return preparedStatement.executeUpdate();
		}
	}

	private PreparedStatement prepare( Connection connection, String sql, Object... params ) throws SQLException {
		PreparedStatement preparedStatement = connection.prepareStatement( sql );
		for ( int i = 0; i < params.length; i++ ) {
			// JDBC parameter indexes start at 1, so params[0] fills the first '?'.
			preparedStatement.setObject( i + 1, params[ i ] );
		}
		return preparedStatement;
	}
}
