/*
 * Calls the account lookup and search singletons directly, without the webservice layer. Ids never
 * assigned must come back as not found, searches must keep exact and prefix matching apart per
 * field, and a search with an unknown session key must be refused. The tests create accounts with
 * requests from the statically imported support class and rely on each request having its own
 * username and email.
 */
package org.valbelix.user_mgmt_central.main_code.acct_mgmt_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.valbelix.user_mgmt_central.main_code.acct_mgmt_common.AcctMgmtTestSupport.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.CreateAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.GetAccountEnabledForIdAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.GetAccountEnabledForIdAccountWebserviceResponse;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.GetUserDataForIdAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.GetUserDataForIdAccountWebserviceResponse;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.SearchUserDataAccountWebserviceRequest;

public class LookupAndSearchAccountTest {

	/**
	 * Builds a search request with setNoSessionKeyWURIPOWmvcxuozm set to true and no session key,
	 * so the search tests run without logging in; the refusal test turns the flag off so the key
	 * is checked.
	 */
	private SearchUserDataAccountWebserviceRequest search( String searchString, boolean exactMatch ) {
		SearchUserDataAccountWebserviceRequest request = new SearchUserDataAccountWebserviceRequest();
		request.setNoSessionKeyWURIPOWmvcxuozm( true );
		request.setSearchString( searchString );
		request.setSearchStringExactMatch( exactMatch );
		return request;
	}

	@Test
	public void getUserDataAndEnabledForUnknownIdReportUserIdNotFound() throws Exception {
		GetUserDataForIdAccountWebserviceRequest dataRequest = new GetUserDataForIdAccountWebserviceRequest();
		// Integer.MAX_VALUE is taken as an id no account holds, and both lookups must report
		// userIdNotFound rather than only a failed call.
		dataRequest.setUserId( Integer.MAX_VALUE );
		GetUserDataForIdAccountWebserviceResponse dataResponse = GetUserDataForIdAccount_AcctMgmt.getInstance().getUserDataForIdAccount( dataRequest );
		assertFalse( dataResponse.isSuccess() );
		assertTrue( dataResponse.isUserIdNotFound() );

		GetAccountEnabledForIdAccountWebserviceRequest enabledRequest = new GetAccountEnabledForIdAccountWebserviceRequest();
		enabledRequest.setUserId( Integer.MAX_VALUE );
		GetAccountEnabledForIdAccountWebserviceResponse enabledResponse = GetAccountEnabledForId_AcctMgmt.getInstance().getAccountEnabledForIdAccount( enabledRequest );
		assertFalse( enabledResponse.isSuccess() );
		assertTrue( enabledResponse.isUserIdNotFound() );
	}

	@Test
	public void searchesTellExactFromPrefixMatches() throws Exception {
		CreateAccountWebserviceRequest first = newCreateRequest();
		CreateAccountWebserviceRequest second = newCreateRequest();
		// Appending "son" makes the first last name a strict prefix of the second, e.g. "Smith"
		// and "Smithson", so an exact search finds one account and a prefix search finds both.
		second.setLastName( first.getLastName() + "son" );
		int firstId = CreateAccount_AcctMgmt.getInstance().createAccount( first ).getCreatedUserId();
		int secondId = CreateAccount_AcctMgmt.getInstance().createAccount( second ).getCreatedUserId();
		SearchUserDataAccount_AcctMgmt searcher = SearchUserDataAccount_AcctMgmt.getInstance();

		assertEquals( Collections.singletonList( firstId ), searcher.searchUserDataByLastNameAccount( search( first.getLastName(), true ) ).getUserIdList() );
		// List equality depends on order, so prefix results must list the earlier created account
		// first.
		assertEquals( Arrays.asList( firstId, secondId ), searcher.searchUserDataByLastNameAccount( search( first.getLastName(), false ) ).getUserIdList() );
		assertEquals( Collections.singletonList( secondId ), searcher.searchUserDataByEmailAccount( search( second.getEmail(), true ) ).getUserIdList() );
		// Dropping the last three characters turns the email into a prefix of itself, e.g. 20
		// characters become the first 17; only the second account may match.
		assertEquals( Collections.singletonList( secondId ), 
				searcher.searchUserDataByEmailAccount( search( second.getEmail().substring( 0, second.getEmail().length() - 3 ), false ) ).getUserIdList() );
		// An empty result means a lone underscore is not treated as a pattern that matches any one
		// character, which would hit every email.
		assertTrue( searcher.searchUserDataByEmailAccount( search( "_", false ) ).getUserIdList().isEmpty() );
		assertEquals( Collections.singletonList( firstId ), searcher.searchUserDataByUserName( search( first.getUsername(), true ) ).getUserIdList() );
		// Usernames allow only exact matching, so a prefix search on them is rejected as an
		// invalid parameter.
		assertInvalidParameter( () -> searcher.searchUserDataByUserName( search( first.getUsername(), false ) ) );
	}

	@Test
	public void searchWithUnknownSessionKeyIsRefused() throws Exception {
		SearchUserDataAccountWebserviceRequest request = search( "x", true );
		request.setNoSessionKeyWURIPOWmvcxuozm( false );
		request.setSessionKeyFDSJKLUIOEWVCXM( "no-such-session-key" );
		assertTrue( SearchUserDataAccount_AcctMgmt.getInstance().searchUserDataByLastNameAccount( request ).isSessionKeyNotValid() );
	}
}
