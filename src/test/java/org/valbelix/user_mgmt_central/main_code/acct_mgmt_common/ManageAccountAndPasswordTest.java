/*
 * Drives account changes and password handling through the ManageAccount_AcctMgmt,
 * PasswordChange_AcctMgmt and PasswordReset_AcctMgmt singletons. It checks the results by reading
 * the row back through UserDAO or by logging in again. Each test makes a fresh account and logs in
 * with the shared PASSWORD through the support class, so it owns its session key and data. Partial
 * updates, duplicates, a wrong old password and an unknown id must leave everything unchanged
 * except what a successful call asked for.
 */
package org.valbelix.user_mgmt_central.main_code.acct_mgmt_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.valbelix.user_mgmt_central.main_code.acct_mgmt_common.AcctMgmtTestSupport.*;

import org.junit.Test;
import org.valbelix.user_mgmt_central.main_code.dao.UserDAO;
import org.valbelix.user_mgmt_central.main_code.dto.UserDTO;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.CreateAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.LoginAccountWebserviceResponse;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.ManageAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.ManageAccountWebserviceResponse;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.PasswordChangeAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.PasswordChangeAccountWebserviceResponse;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.PasswordResetAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.PasswordResetAccountWebserviceResponse;

public class ManageAccountAndPasswordTest {

	/**
	 * Sets the session key on the given request, so callers fill in only the fields to change; the
	 * manage call finds the account through that key.
	 */
	private ManageAccountWebserviceResponse manage( String sessionKey, ManageAccountWebserviceRequest request ) throws Exception {
		request.setSessionKeyFDSJKLUIOEWVCXM( sessionKey );
		return ManageAccount_AcctMgmt.getInstance().manageAccount( request );
	}

	@Test
	public void manageAccountChangesOnlyTheGivenFields() throws Exception {
		CreateAccountWebserviceRequest user = createUser();
		LoginAccountWebserviceResponse login = login( user.getUsername(), PASSWORD );
		ManageAccountWebserviceRequest request = new ManageAccountWebserviceRequest();
		// Only the last name is set; the assertions below expect every unset field to keep its
		// stored value.
		request.setLastName( "Lovelace" );
		assertTrue( manage( login.getSessionKey(), request ).isSuccess() );
		UserDTO changed = UserDAO.getInstance().getForId( login.getUserId() );
		assertEquals( "Lovelace", changed.getLastName() );
		assertEquals( user.getFirstName(), changed.getFirstName() );
		assertEquals( user.getEmail(), changed.getEmail() );
		assertEquals( user.getOrganization(), changed.getOrganization() );

		ManageAccountWebserviceRequest organizationNull = new ManageAccountWebserviceRequest();
		// An unset organization means "keep it", so clearing it needs this separate flag; the
		// check after it shows the flag does not also clear the last name changed earlier.
		organizationNull.setAssignOrganizationNull( true );
		assertTrue( manage( login.getSessionKey(), organizationNull ).isSuccess() );
		assertNull( UserDAO.getInstance().getForId( login.getUserId() ).getOrganization() );
		assertEquals( "Lovelace", UserDAO.getInstance().getForId( login.getUserId() ).getLastName() );
	}

	@Test
	public void manageAccountReportsDuplicatesAndUnknownSessionKey() throws Exception {
		CreateAccountWebserviceRequest other = createUser();
		// The session belongs to a second new account, so the email and username of other clash
		// with an account other than the one being changed.
		String sessionKey = login( createUser().getUsername(), PASSWORD ).getSessionKey();
		ManageAccountWebserviceRequest email = new ManageAccountWebserviceRequest();
		email.setEmail( other.getEmail() );
		ManageAccountWebserviceResponse emailResponse = manage( sessionKey, email );
		assertFalse( emailResponse.isSuccess() );
		assertTrue( emailResponse.isDuplicateEmail() );

		ManageAccountWebserviceRequest username = new ManageAccountWebserviceRequest();
		username.setUsername( other.getUsername() );
		ManageAccountWebserviceResponse usernameResponse = manage( sessionKey, username );
		assertTrue( usernameResponse.isDuplicateUsername() );
		// Duplicate flags are set per field, so a clashing username alone must not raise the email
		// flag.
		assertFalse( usernameResponse.isDuplicateEmail() );

		ManageAccountWebserviceRequest unknownKey = new ManageAccountWebserviceRequest();
		unknownKey.setFirstName( "Grace" );
		assertTrue( manage( "no-such-session-key", unknownKey ).isSessionKeyNotValid() );
	}

	@Test
	public void passwordChangeWithWrongOldPasswordChangesNothing() throws Exception {
		CreateAccountWebserviceRequest user = createUser();
		PasswordChangeAccountWebserviceRequest request = new PasswordChangeAccountWebserviceRequest();
		request.setSessionKeyFDSJKLUIOEWVCXM( login( user.getUsername(), PASSWORD ).getSessionKey() );
		request.setOldPasswordFDSJKLIEOW( "not-the-password" );
		request.setNewPasswordVCMVLSJ( "new-Pw2" );
		PasswordChangeAccountWebserviceResponse wrongOld = PasswordChange_AcctMgmt.getInstance().passwordChangeAccount( request );
		assertFalse( wrongOld.isSuccess() );
		assertTrue( wrongOld.isOldPasswordNotValid() );
		// Logging in with the original password proves the failed change left it in place. This
		// new login does not invalidate the session key still held in request, which the retry
		// below reuses.
		assertTrue( login( user.getUsername(), PASSWORD ).isSuccess() );

		request.setOldPasswordFDSJKLIEOW( PASSWORD );
		assertTrue( PasswordChange_AcctMgmt.getInstance().passwordChangeAccount( request ).isSuccess() );
		assertTrue( login( user.getUsername(), "new-Pw2" ).isSuccess() );
		// After the change the old password is refused as passwordInvalid, so it no longer works
		// alongside the new one.
		assertTrue( login( user.getUsername(), PASSWORD ).isPasswordInvalid() );
	}

	@Test
	public void passwordResetSetsNewPasswordAndRejectsUnknownId() throws Exception {
		CreateAccountWebserviceRequest user = createUser();
		PasswordResetAccountWebserviceRequest request = new PasswordResetAccountWebserviceRequest();
		// A reset names the account by id and sets no session key and no old password; the id
		// comes from a fresh login response.
		request.setUserMgmtUserIdWUERxcvmEWURIO( login( user.getUsername(), PASSWORD ).getUserId() );
		request.setNewPasswordVCMVLSJ( "reset-Pw3" );
		assertTrue( PasswordReset_AcctMgmt.getInstance().passwordResetAccount( request ).isSuccess() );
		assertTrue( login( user.getUsername(), "reset-Pw3" ).isSuccess() );

		// Reusing the request with an id no account holds must give userIdNotValid, the reset's
		// own flag, not the userIdNotFound used by the lookups.
		request.setUserMgmtUserIdWUERxcvmEWURIO( Integer.MAX_VALUE );
		PasswordResetAccountWebserviceResponse unknown = PasswordReset_AcctMgmt.getInstance().passwordResetAccount( request );
		assertFalse( unknown.isSuccess() );
		assertTrue( unknown.isUserIdNotValid() );
	}
}
