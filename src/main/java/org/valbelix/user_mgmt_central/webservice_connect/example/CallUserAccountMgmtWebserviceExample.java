/*
 * Command-line demo that drives CallUserAccountMgmtWebservice from start to end. main builds the
 * init parameters from the arguments, calls init once, then makes four calls in order. Each call
 * uses an earlier result: the id from create feeds the data lookup, and the session key from login
 * feeds the search. Every response is printed as it comes, with no check of its success flag.
 */
package org.valbelix.user_mgmt_central.webservice_connect.example;

import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.*;
import org.valbelix.user_mgmt_central.webservice_connect.main.CallUserAccountMgmtWebservice;
import org.valbelix.user_mgmt_central.webservice_connect.main.CallUserAccountMgmtWebserviceInitParameters;

/**
 * Example use of the client: creates an account, logs in, reads the user's data and searches by last name.
 * Arguments: server base URL, web application identifier, key, and optionally encryption key.
 */
public class CallUserAccountMgmtWebserviceExample {

	public static void main( String[] args ) throws Exception {
		CallUserAccountMgmtWebserviceInitParameters initParameters = new CallUserAccountMgmtWebserviceInitParameters();
		// Arguments 0 to 2 are read without a length check, so fewer than three arguments throws
		// ArrayIndexOutOfBoundsException before any call is made.
		initParameters.setUserAccountServerBaseURL( args[ 0 ] );
		initParameters.setRequestingWebappIdentifier( args[ 1 ] );
		initParameters.setRequestingWebappKey( args[ 2 ] );
		// With no fourth argument, the key is null, which per the parameters class leaves the
		// calls unencrypted.
		initParameters.setRequestingEncryptionKey( args.length > 3 ? args[ 3 ] : null );
		CallUserAccountMgmtWebservice webservice = CallUserAccountMgmtWebservice.getInstance();
		// init comes first, handing the client the settings built above.
		webservice.init( initParameters );

		// The timestamp makes the username and email new on each run, so reruns against the same
		// server do not hit the duplicate checks.
		String username = "example" + System.currentTimeMillis();
		CreateAccountWebserviceRequest createRequest = new CreateAccountWebserviceRequest();
		createRequest.setFirstName( "Example" );
		createRequest.setLastName( "User" );
		createRequest.setOrganization( "Example Org" );
		createRequest.setEmail( username + "@example.org" );
		createRequest.setUsername( username );
		createRequest.setPassword( "example-password" );
		createRequest.setUserRemoteIP( "127.0.0.1" );
		CreateAccountWebserviceResponse createResponse = webservice.callCreateAccountWebservice( createRequest );
		System.out.println( "Create account: success " + createResponse.isSuccess() + ", created user id " + createResponse.getCreatedUserId() );

		LoginAccountWebserviceRequest loginRequest = new LoginAccountWebserviceRequest();
		loginRequest.setUsername( username );
		// The same literal as in the create request, so the login uses the password just set.
		loginRequest.setPasswordUserMgmtQQW( "example-password" );
		loginRequest.setRemoteIP( "127.0.0.1" );
		LoginAccountWebserviceResponse loginResponse = webservice.callLoginAccountWebservice( loginRequest );
		System.out.println( "Login: success " + loginResponse.isSuccess() + ", session key " + loginResponse.getSessionKey() );

		GetUserDataForIdAccountWebserviceRequest userDataRequest = new GetUserDataForIdAccountWebserviceRequest();
		// Uses the id returned by create, not the one returned by login.
		userDataRequest.setUserId( createResponse.getCreatedUserId() );
		GetUserDataForIdAccountWebserviceResponse userData = webservice.callGetUserDataForIdAccountWebservice( userDataRequest );
		System.out.println( "User data: username " + userData.getUsername() + ", email " + userData.getEmail() 
				+ ", name " + userData.getFirstName() + " " + userData.getLastName() + ", organization " + userData.getOrganization()
				+ ", enabled " + userData.isEnabled() );

		SearchUserDataAccountWebserviceRequest searchRequest = new SearchUserDataAccountWebserviceRequest();
		// The search carries the session key from login; the lookup by id above sets none.
		searchRequest.setSessionKeyFDSJKLUIOEWVCXM( loginResponse.getSessionKey() );
		searchRequest.setSearchString( "User" );
		// An exact match on "User", the last name set above, so the ids can include the new
		// account along with any other user of that last name.
		searchRequest.setSearchStringExactMatch( true );
		SearchUserDataAccountWebserviceResponse searchResponse = webservice.callSearchUserDataByLastNameAccountWebservice( searchRequest );
		System.out.println( "Search by last name 'User': user ids " + searchResponse.getUserIdList() );
	}
}
