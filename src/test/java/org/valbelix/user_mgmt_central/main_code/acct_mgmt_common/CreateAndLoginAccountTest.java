/*
 * JUnit tests of account creation and login against the real database. They call
 * CreateAccount_AcctMgmt and LoginAccount_AcctMgmt directly and check the rows with raw SQL
 * through UserMgmtCentralDB. Each test makes its own users through AcctMgmtTestSupport, so no test
 * depends on another or on their order. Together they pin down field limits, the order of the
 * duplicate checks, what a login records, and which flag each bad login sets.
 */
package org.valbelix.user_mgmt_central.main_code.acct_mgmt_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.valbelix.user_mgmt_central.main_code.acct_mgmt_common.AcctMgmtTestSupport.*;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;
import org.valbelix.user_mgmt_central.main_code.db.UserMgmtCentralDB;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.CreateAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.CreateAccountWebserviceResponse;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.LoginAccountWebserviceResponse;

public class CreateAndLoginAccountTest {

	@Test
	public void createAccountStoresUserWithHashedPassword() throws Exception {
		CreateAccountWebserviceRequest request = newCreateRequest();
		CreateAccountWebserviceResponse response = CreateAccount_AcctMgmt.getInstance().createAccount( request );
		assertTrue( response.isSuccess() );
		int userId = response.getCreatedUserId();
		UserMgmtCentralDB db = UserMgmtCentralDB.getInstance();
		// The query matches only an enabled row with the creation IP from newCreateRequest. If
		// either is wrong, querySingle yields no username and assertEquals fails.
		assertEquals( request.getUsername(), db.querySingle( "SELECT username FROM user_mgmt_user WHERE id = ? AND enabled = 1 AND created_remote_ip = ?", 
				resultSet -> resultSet.getString( 1 ), userId, "127.0.0.2" ) );
		// Counts rows whose digest equals the clear password's UTF-8 bytes. A count of 0 shows the
		// column does not hold the password itself, and querySingle returns an Integer, hence
		// Integer.valueOf.
		assertEquals( Integer.valueOf( 0 ), db.querySingle( "SELECT COUNT(*) FROM user_mgmt_user_password WHERE user_id = ? AND password_hash = ?", 
				resultSet -> resultSet.getInt( 1 ), userId, PASSWORD.getBytes( "UTF-8" ) ) );
	}

	@Test
	public void createAccountRejectsEmptyOrTooLongFields() throws Exception {
		CreateAccountWebserviceRequest emptyEmail = newCreateRequest();
		emptyEmail.setEmail( "" );
		// Each case changes one field of an otherwise valid request, so the 400 can only come from
		// that field.
		assertInvalidParameter( () -> CreateAccount_AcctMgmt.getInstance().createAccount( emptyEmail ) );
		CreateAccountWebserviceRequest longUsername = newCreateRequest();
		longUsername.setUsername( StringUtils.repeat( 'x', 41 ) );
		assertInvalidParameter( () -> CreateAccount_AcctMgmt.getInstance().createAccount( longUsername ) );
		CreateAccountWebserviceRequest longLastName = newCreateRequest();
		longLastName.setLastName( StringUtils.repeat( 'x', 61 ) );
		assertInvalidParameter( () -> CreateAccount_AcctMgmt.getInstance().createAccount( longLastName ) );
	}

	@Test
	public void createAccountReportsDuplicateEmailBeforeDuplicateUsername() throws Exception {
		CreateAccountWebserviceRequest existing = createUser();
		CreateAccountWebserviceRequest both = newCreateRequest();
		both.setEmail( existing.getEmail() );
		both.setUsername( existing.getUsername() );
		// Both fields are taken, yet only duplicateEmail is set: creation stops at the first
		// clash, and email is checked before username.
		CreateAccountWebserviceResponse bothResponse = CreateAccount_AcctMgmt.getInstance().createAccount( both );
		assertFalse( bothResponse.isSuccess() );
		assertTrue( bothResponse.isDuplicateEmail() );
		assertFalse( bothResponse.isDuplicateUsername() );

		// A fresh email with the taken username shows that the username check does run once the
		// email passes.
		CreateAccountWebserviceRequest sameUsername = newCreateRequest();
		sameUsername.setUsername( existing.getUsername() );
		CreateAccountWebserviceResponse usernameResponse = CreateAccount_AcctMgmt.getInstance().createAccount( sameUsername );
		assertFalse( usernameResponse.isSuccess() );
		assertTrue( usernameResponse.isDuplicateUsername() );
	}

	@Test
	public void loginRecordsLastLoginAndKeepsSessionKey() throws Exception {
		CreateAccountWebserviceRequest user = createUser();
		LoginAccountWebserviceResponse first = login( user.getUsername(), PASSWORD );
		assertTrue( first.isSuccess() );
		assertNotNull( first.getSessionKey() );
		// The IS NOT NULL guard means a login that stored the IP but no time still fails this
		// assertion.
		assertEquals( "127.0.0.3", UserMgmtCentralDB.getInstance().querySingle( 
				"SELECT last_login_remote_ip FROM user_mgmt_user WHERE id = ? AND last_login_date_time IS NOT NULL", 
				resultSet -> resultSet.getString( 1 ), first.getUserId() ) );
		// A second login returns the first key, so the session key is kept across logins.
		assertEquals( first.getSessionKey(), login( user.getUsername(), PASSWORD ).getSessionKey() );
	}

	@Test
	public void loginFailuresAreReportedByTheirOwnFlag() throws Exception {
		CreateAccountWebserviceRequest user = createUser();
		// A freshly generated name that no user has.
		assertTrue( login( unique( "nobody" ), PASSWORD ).isUsernameNotFound() );
		LoginAccountWebserviceResponse wrongPassword = login( user.getUsername(), "wrong" );
		assertFalse( wrongPassword.isSuccess() );
		assertTrue( wrongPassword.isPasswordInvalid() );

		// Disabled straight in the table, bypassing the account code, to reach the disabled-user
		// branch.
		UserMgmtCentralDB.getInstance().executeUpdate( "UPDATE user_mgmt_user SET enabled = 0 WHERE username = ?", user.getUsername() );
		LoginAccountWebserviceResponse disabled = login( user.getUsername(), PASSWORD );
		assertFalse( disabled.isSuccess() );
		assertTrue( disabled.isUserDisabled() );
		// No session key is issued even though the password is right.
		assertNull( disabled.getSessionKey() );
	}
}
