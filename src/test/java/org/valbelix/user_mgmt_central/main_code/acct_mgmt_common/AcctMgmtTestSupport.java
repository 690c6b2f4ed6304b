/*
 * Test helpers that build account requests with values unique to each call, create and log in
 * users by calling the account classes directly, and assert the standard invalid-parameter
 * failure. The tests share one database, so every generated username, email and last name carries
 * a time and counter suffix to stay clear of the duplicate checks, both across runs and within a
 * run.
 */
package org.valbelix.user_mgmt_central.main_code.acct_mgmt_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.atomic.AtomicInteger;

import org.valbelix.user_mgmt_central.main_code.exceptions.UserMgmtHttpStatusCodeErrorTextException;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.CreateAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.CreateAccountWebserviceResponse;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.LoginAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.LoginAccountWebserviceResponse;

/**
 * Users with unique names in the test database, and the 400 check.
 */
public class AcctMgmtTestSupport {

	/**
	 * The password every helper-made user gets; tests reuse it to log in.
	 */
	public static final String PASSWORD = "secret-Pw1";

	public interface AcctMgmtCall {
		void call() throws Exception;
	}

	/**
	 * Static and atomic, so two calls in the same millisecond, even from different threads, still
	 * get different suffixes.
	 */
	private static final AtomicInteger counter = new AtomicInteger();

	public static String unique( String prefix ) {
		// The time is written in base 36 to keep it short; for example, prefix "u" at 46656 ms,
		// which is "1000" in base 36, with counter 7 gives "u10007".
		return prefix + Long.toString( System.currentTimeMillis(), 36 ) + counter.incrementAndGet();
	}

	public static CreateAccountWebserviceRequest newCreateRequest() {
		CreateAccountWebserviceRequest request = new CreateAccountWebserviceRequest();
		request.setFirstName( "Ada" );
		// The last name is unique too, so a lookup by last name can single out this user.
		request.setLastName( unique( "Last" ) );
		request.setOrganization( "Org" );
		request.setEmail( unique( "e" ) + "@example.org" );
		request.setUsername( unique( "u" ) );
		request.setPassword( PASSWORD );
		// A fixed address that the creation test then looks for in created_remote_ip.
		request.setUserRemoteIP( "127.0.0.2" );
		return request;
	}

	/**
	 * Returns the request, not the response, so callers keep the username, email and password. The
	 * test fails at once if creation does not succeed.
	 */
	public static CreateAccountWebserviceRequest createUser() throws Exception {
		CreateAccountWebserviceRequest request = newCreateRequest();
		CreateAccountWebserviceResponse response = CreateAccount_AcctMgmt.getInstance().createAccount( request );
		assertTrue( response.isSuccess() );
		return request;
	}

	public static LoginAccountWebserviceResponse login( String username, String password ) throws Exception {
		LoginAccountWebserviceRequest request = new LoginAccountWebserviceRequest();
		request.setUsername( username );
		request.setPasswordUserMgmtQQW( password );
		request.setRemoteIP( "127.0.0.3" );
		return LoginAccount_AcctMgmt.getInstance().loginAccount( request );
	}

	/**
	 * Passes only when the call throws UserMgmtHttpStatusCodeErrorTextException with status 400
	 * and text invalid_parameter. A normal return reaches fail, and any other exception passes
	 * through and fails the test.
	 */
	public static void assertInvalidParameter( AcctMgmtCall acctMgmtCall ) throws Exception {
		try {
			acctMgmtCall.call();
			fail( "no UserMgmtHttpStatusCodeErrorTextException" );
		} catch ( UserMgmtHttpStatusCodeErrorTextException e ) {
			assertEquals( 400, e.getHttpStatus() );
			assertEquals( "invalid_parameter", e.getErrorText() );
		}
	}
}
