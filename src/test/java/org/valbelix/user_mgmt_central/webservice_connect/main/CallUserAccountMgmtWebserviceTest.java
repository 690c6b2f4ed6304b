/*
 * Runs every account call end to end, through CallUserAccountMgmtWebservice over HTTP against an
 * in-process server. One HttpServer is started for the whole class and stopped after it. Before
 * each test a fresh account is created and logged in through an unencrypted client, and the
 * request and responses are kept in fields that the helpers and tests read. The login, search and
 * user data helpers therefore depend on createAndLogin having run. Failures that arrive as HTTP
 * status codes are checked with assertBadHTTPStatusCode, which covers encryption, validation and
 * webapp credentials.
 */
package org.valbelix.user_mgmt_central.webservice_connect.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.valbelix.user_mgmt_central.main_code.acct_mgmt_common.AcctMgmtTestSupport.PASSWORD;
import static org.valbelix.user_mgmt_central.main_code.acct_mgmt_common.AcctMgmtTestSupport.newCreateRequest;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.valbelix.user_mgmt_central.main_code.acct_mgmt_common.AcctMgmtTestSupport.AcctMgmtCall;
import org.valbelix.user_mgmt_central.main_code.server.UserMgmtCentralServerMain;
import org.valbelix.user_mgmt_central.shared_server_client.exceptions.YRCUserMgmtWebserviceCallErrorException;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.*;

import com.sun.net.httpserver.HttpServer;

/**
 * Through the client against the server, started on a free port, and the database of the shipped settings.
 */
public class CallUserAccountMgmtWebserviceTest {

	/**
	 * Static so that one server serves all tests; it stays null until startServer runs.
	 */
	private static HttpServer httpServer;

	private CallUserAccountMgmtWebservice webservice;
	private CreateAccountWebserviceRequest user;
	private CreateAccountWebserviceResponse createResponse;
	private LoginAccountWebserviceResponse loginResponse;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the operating system choose a free port, and client reads the actual port
		// back from the server address.
		httpServer = UserMgmtCentralServerMain.startServer( 0 );
	}

	@AfterClass
	public static void stopServer() {
		httpServer.stop( 0 );
	}

	/**
	 * Builds settings that name the requesting webapp, its key and an optional encryption key,
	 * where null means none, and calls init again each time. A test can therefore swap in a client
	 * with other settings by reassigning webservice.
	 */
	private static CallUserAccountMgmtWebservice client( String identifier, String key, String encryptionKey ) throws Exception {
		CallUserAccountMgmtWebserviceInitParameters initParameters = new CallUserAccountMgmtWebserviceInitParameters();
		initParameters.setUserAccountServerBaseURL( "http://localhost:" + httpServer.getAddress().getPort() );
		initParameters.setRequestingWebappIdentifier( identifier );
		initParameters.setRequestingWebappKey( key );
		initParameters.setRequestingEncryptionKey( encryptionKey );
		CallUserAccountMgmtWebservice webservice = CallUserAccountMgmtWebservice.getInstance();
		webservice.init( initParameters );
		return webservice;
	}

	private LoginAccountWebserviceResponse login( String password ) throws Exception {
		LoginAccountWebserviceRequest request = new LoginAccountWebserviceRequest();
		request.setUsername( user.getUsername() );
		request.setPasswordUserMgmtQQW( password );
		return webservice.callLoginAccountWebservice( request );
	}

	/**
	 * Searches always use exact matching and the session key from the login done before each test.
	 */
	private SearchUserDataAccountWebserviceRequest search( String searchString ) {
		SearchUserDataAccountWebserviceRequest request = new SearchUserDataAccountWebserviceRequest();
		request.setSessionKeyFDSJKLUIOEWVCXM( loginResponse.getSessionKey() );
		request.setSearchString( searchString );
		request.setSearchStringExactMatch( true );
		return request;
	}

	private GetUserDataForIdAccountWebserviceResponse getUserData() throws Exception {
		GetUserDataForIdAccountWebserviceRequest request = new GetUserDataForIdAccountWebserviceRequest();
		request.setUserId( createResponse.getCreatedUserId() );
		return webservice.callGetUserDataForIdAccountWebservice( request );
	}

	/**
	 * fail raises an AssertionError, which this catch does not handle, so the test fails when no
	 * exception arrives; the return null only satisfies the compiler. The caught exception is
	 * returned so callers can inspect its error body.
	 */
	private static YRCUserMgmtWebserviceCallErrorException assertBadHTTPStatusCode( int httpStatusCode, AcctMgmtCall call ) throws Exception {
		try {
			call.call();
			fail( "no YRCUserMgmtWebserviceCallErrorException" );
			return null;
		} catch ( YRCUserMgmtWebserviceCallErrorException e ) {
			assertTrue( e.isBadHTTPStatusCode() );
			assertEquals( httpStatusCode, e.getHttpStatusCode() );
			return e;
		}
	}

	@Before
	public void createAndLogin() throws Exception {
		// The null encryption key gives a plain client, and every test starts with an account made
		// and logged in through it.
		webservice = client( "example_webapp", "example_webapp_key", null );
		user = newCreateRequest();
		createResponse = webservice.callCreateAccountWebservice( user );
		loginResponse = login( PASSWORD );
	}

	@Test
	public void createAccount() {
		assertTrue( createResponse.isSuccess() );
		assertTrue( createResponse.getCreatedUserId() > 0 );
	}

	@Test
	public void loginAccount() {
		assertTrue( loginResponse.isSuccess() );
		assertEquals( createResponse.getCreatedUserId(), loginResponse.getUserId() );
		// Besides succeeding, login must tie the session to the created account and hand out a
		// non-empty key.
		assertFalse( loginResponse.getSessionKey().isEmpty() );
	}

	@Test
	public void sessionKeyAlive() throws Exception {
		SessionKeyAliveWebserviceRequest request = new SessionKeyAliveWebserviceRequest();
		request.setSessionKeyFDSJKLUIOEWVCXM( loginResponse.getSessionKey() );
		assertTrue( webservice.callSessionKeyAliveWebservice( request ).isSuccess() );
		// The same request is reused with a key that was never issued, and the server must answer
		// not valid rather than fail the call.
		request.setSessionKeyFDSJKLUIOEWVCXM( "no-such-session-key" );
		SessionKeyAliveWebserviceResponse unknown = webservice.callSessionKeyAliveWebservice( request );
		assertFalse( unknown.isSuccess() );
		assertTrue( unknown.isSessionKeyNotValid() );
	}

	@Test
	public void manageAccount() throws Exception {
		ManageAccountWebserviceRequest request = new ManageAccountWebserviceRequest();
		request.setSessionKeyFDSJKLUIOEWVCXM( loginResponse.getSessionKey() );
		request.setFirstName( "Grace" );
		assertTrue( webservice.callManageAccountWebservice( request ).isSuccess() );
		// Reading the account back over HTTP confirms that the change was stored, not only
		// acknowledged.
		assertEquals( "Grace", getUserData().getFirstName() );
	}

	@Test
	public void passwordChange() throws Exception {
		PasswordChangeAccountWebserviceRequest request = new PasswordChangeAccountWebserviceRequest();
		request.setSessionKeyFDSJKLUIOEWVCXM( loginResponse.getSessionKey() );
		request.setOldPasswordFDSJKLIEOW( PASSWORD );
		request.setNewPasswordVCMVLSJ( "changed-Pw4" );
		assertTrue( webservice.callPasswordChangeAccountWebservice( request ).isSuccess() );
		assertTrue( login( "changed-Pw4" ).isSuccess() );
	}

	@Test
	public void passwordReset() throws Exception {
		PasswordResetAccountWebserviceRequest request = new PasswordResetAccountWebserviceRequest();
		// The reset uses only the created id and the new password; logging in with it afterwards
		// proves it took effect.
		request.setUserMgmtUserIdWUERxcvmEWURIO( createResponse.getCreatedUserId() );
		request.setNewPasswordVCMVLSJ( "reset-Pw5" );
		assertTrue( webservice.callPasswordResetAccountWebservice( request ).isSuccess() );
		assertTrue( login( "reset-Pw5" ).isSuccess() );
	}

	@Test
	public void getUserDataForId() throws Exception {
		GetUserDataForIdAccountWebserviceResponse response = getUserData();
		assertTrue( response.isSuccess() );
		assertEquals( user.getUsername(), response.getUsername() );
		assertEquals( user.getEmail(), response.getEmail() );
		assertEquals( user.getLastName(), response.getLastName() );
		assertEquals( user.getOrganization(), response.getOrganization() );
		assertTrue( response.isEnabled() );
	}

	@Test
	public void getAccountEnabledForId() throws Exception {
		GetAccountEnabledForIdAccountWebserviceRequest request = new GetAccountEnabledForIdAccountWebserviceRequest();
		request.setUserId( createResponse.getCreatedUserId() );
		GetAccountEnabledForIdAccountWebserviceResponse response = webservice.callGetAccountEnabledForIdAccountWebservice( request );
		assertTrue( response.isSuccess() );
		assertTrue( response.isEnabled() );
	}

	@Test
	public void searchByLastName() throws Exception {
		assertEquals( Collections.singletonList( createResponse.getCreatedUserId() ), 
				webservice.callSearchUserDataByLastNameAccountWebservice( search( user.getLastName() ) ).getUserIdList() );
	}

	@Test
	public void searchByEmail() throws Exception {
		assertEquals( Collections.singletonList( createResponse.getCreatedUserId() ), 
				webservice.callSearchUserDataByEmailAccountWebservice( search( user.getEmail() ) ).getUserIdList() );
	}

	@Test
	public void searchByUsername() throws Exception {
		assertEquals( Collections.singletonList( createResponse.getCreatedUserId() ), 
				webservice.callSearchUserDataByUsernameAccountWebservice( search( user.getUsername() ) ).getUserIdList() );
	}

	@Test
	public void encryptedRoundTrip() throws Exception {
		// The same webapp with an encryption key must still log in and return user data, so both
		// ends agree on this key.
		webservice = client( "example_webapp", "example_webapp_key", "ExampleAESKey016" );
		assertTrue( login( PASSWORD ).isSuccess() );
		assertEquals( user.getUsername(), getUserData().getUsername() );
		GetAccountEnabledForIdAccountWebserviceRequest notEncrypted = new GetAccountEnabledForIdAccountWebserviceRequest();
		notEncrypted.setUserId( createResponse.getCreatedUserId() );
		assertTrue( webservice.callGetAccountEnabledForIdAccountWebservice( notEncrypted ).isEnabled() );

		webservice = client( "example_webapp", "example_webapp_key", "WrongAESKey00016" );
		// A different key must make the server answer 400 instead of a normal response.
		assertBadHTTPStatusCode( 400, () -> login( PASSWORD ) );
	}

	@Test
	public void validationErrorArrivesAsBadHTTPStatusCode() throws Exception {
		// An empty password fails validation on the server; the error body is decoded as UTF-8 and
		// must name invalid_parameter.
		YRCUserMgmtWebserviceCallErrorException e = assertBadHTTPStatusCode( 400, () -> login( "" ) );
		assertTrue( new String( e.getErrorStreamContents(), StandardCharsets.UTF_8 ).contains( "invalid_parameter" ) );
	}

	@Test
	public void unknownWebappOrWrongKeyIsRefused() throws Exception {
		// An unknown webapp identifier and a known one with the wrong key are both refused with
		// 403; the plain client had already created the account before this.
		webservice = client( "unknown_webapp", "example_webapp_key", null );
		assertBadHTTPStatusCode( 403, () -> login( PASSWORD ) );
		webservice = client( "example_webapp", "wrong_key", null );
		assertBadHTTPStatusCode( 403, () -> login( PASSWORD ) );
	}
}
