/*
 * Looks up lists of user ids by last name, email or username. Each method follows the same path:
 * it rejects a null search string with status 400, checks the session key unless the request sets
 * isNoSessionKeyWURIPOWmvcxuozm, runs the matching query in UserIdListFromSearchStringSearchers,
 * and returns the ids with success true. An unknown session key is reported by a response flag,
 * and any unexpected error is logged and raised as status 500. No state is kept between calls.
 */
package org.valbelix.user_mgmt_central.main_code.acct_mgmt_common;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.valbelix.session_mgmt.main.YRCSessionMgmtMain;
import org.valbelix.user_mgmt_central.main_code.exceptions.UserMgmtHttpStatusCodeErrorTextException;
import org.valbelix.user_mgmt_central.main_code.searchers.UserIdListFromSearchStringSearchers;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.SearchUserDataAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.SearchUserDataAccountWebserviceResponse;

public class SearchUserDataAccount_AcctMgmt {

	private static final Logger log = Logger.getLogger( SearchUserDataAccount_AcctMgmt.class );

	private SearchUserDataAccount_AcctMgmt() { }
	
	/**
	 * Builds a fresh instance each time; it holds no fields, so callers may keep or discard it.
	 */
	public static SearchUserDataAccount_AcctMgmt getInstance() { 
		return new SearchUserDataAccount_AcctMgmt();
	}
	
	public SearchUserDataAccountWebserviceResponse searchUserDataByLastNameAccount( SearchUserDataAccountWebserviceRequest webserviceRequest ) throws UserMgmtHttpStatusCodeErrorTextException {
		
		try {
			SearchUserDataAccountWebserviceResponse webserviceResponse = new SearchUserDataAccountWebserviceResponse();

			// Only null is refused; an empty search string is passed to the searcher unchanged.
			if ( webserviceRequest.getSearchString() == null ) {
				log.warn( "searchString is null" );
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus( 400 );
				exception.setErrorText( "invalid_parameter" );
				throw exception;
			}

			// When the no-session flag is set, the session key is neither required nor looked up,
			// so the search runs without identifying any user.
			if ( ! webserviceRequest.isNoSessionKeyWURIPOWmvcxuozm() ) {
				if ( StringUtils.isEmpty( webserviceRequest.getSessionKeyFDSJKLUIOEWVCXM() ) ) {
					log.warn( "sessionKeyKeyFDSJKLUIOEWVCXM empty" );
					UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
					exception.setHttpStatus( 400 );
					exception.setErrorText( "invalid_parameter" );
					throw exception;
				}
				// The returned id only proves that the key is valid; it is not passed to the
				// search, so results are not limited to that user.
				Integer userIdForSession = YRCSessionMgmtMain.getInstance().getUserIdForSessionKey( webserviceRequest.getSessionKeyFDSJKLUIOEWVCXM() );
				if ( userIdForSession == null ) {
					webserviceResponse.setSuccess( false );
					webserviceResponse.setSessionKeyNotValid( true );
					return webserviceResponse;
				}
			}
			
			//  Do search
		
			if ( webserviceRequest.isSearchStringExactMatch() ) {
				// isSearchStringExactMatch chooses between getUserIdListForLastNameMatch and
				// getUserIdListForLastNameStart; the list either returns is placed in the response
				// as is.
				List<Integer> userIdList = 
				UserIdListFromSearchStringSearchers.getInstance().getUserIdListForLastNameMatch( webserviceRequest.getSearchString() );
				webserviceResponse.setUserIdList( userIdList );
			} else {
				List<Integer> userIdList = 
				UserIdListFromSearchStringSearchers.getInstance().getUserIdListForLastNameStart( webserviceRequest.getSearchString() );
				webserviceResponse.setUserIdList( userIdList );
			}
			
			webserviceResponse.setSuccess( true );
			return webserviceResponse;
		} catch ( UserMgmtHttpStatusCodeErrorTextException e ) {
			// Rethrown unchanged so the 400 errors above keep their status instead of being caught
			// as Throwable.
			throw e;
		} catch ( Throwable e ) {
			String msg = "searchUserDataByLastNameAccountInternal(...) Exception caught: " + e.toString();
			log.error( msg, e );
			UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
			exception.setHttpStatus( 500 );
			exception.setErrorText( "INTERNAL_SERVER_ERROR" );
			throw exception;
		}
	}


	/**
	 * Follows the same flow as the last-name search, with the email queries in place of the
	 * last-name ones.
	 */
	public SearchUserDataAccountWebserviceResponse searchUserDataByEmailAccount( SearchUserDataAccountWebserviceRequest webserviceRequest ) throws UserMgmtHttpStatusCodeErrorTextException {
		
		try {
			SearchUserDataAccountWebserviceResponse webserviceResponse = new SearchUserDataAccountWebserviceResponse();

			if ( webserviceRequest.getSearchString() == null ) {
				log.warn( "searchString is null" );
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus( 400 );
				exception.setErrorText( "invalid_parameter" );
				throw exception;
			}

			if ( ! webserviceRequest.isNoSessionKeyWURIPOWmvcxuozm() ) {
				if ( StringUtils.isEmpty( webserviceRequest.getSessionKeyFDSJKLUIOEWVCXM() ) ) {
					log.warn( "sessionKeyKeyFDSJKLUIOEWVCXM empty" );
					UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
					exception.setHttpStatus( 400 );
					exception.setErrorText( "invalid_parameter" );
					throw exception;
				}
				Integer userIdForSession = YRCSessionMgmtMain.getInstance().getUserIdForSessionKey( webserviceRequest.getSessionKeyFDSJKLUIOEWVCXM() );
				if ( userIdForSession == null ) {
					webserviceResponse.setSuccess( false );
					webserviceResponse.setSessionKeyNotValid( true );
					return webserviceResponse;
				}
			}
			
			//  do search
		
			if ( webserviceRequest.isSearchStringExactMatch() ) {
				// As above, the exact-match flag selects getUserIdListForEmailMatch or
				// getUserIdListForEmailStart.
				List<Integer> userIdList = 
						UserIdListFromSearchStringSearchers.getInstance().getUserIdListForEmailMatch( webserviceRequest.getSearchString() );
				webserviceResponse.setUserIdList( userIdList );
			} else {
				List<Integer> userIdList = 
						UserIdListFromSearchStringSearchers.getInstance().getUserIdListForEmailStart( webserviceRequest.getSearchString() );
				webserviceResponse.setUserIdList( userIdList );
			}
			
			webserviceResponse.setSuccess( true );
			return webserviceResponse;
		} catch ( UserMgmtHttpStatusCodeErrorTextException e ) {
			throw e;
		} catch ( Throwable e ) {
			String msg = "searchUserDataByEmailAccountInternal(...) Exception caught: " + e.toString();
			log.error( msg, e );
			UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
			exception.setHttpStatus( 500 );
			exception.setErrorText( "INTERNAL_SERVER_ERROR" );
			throw exception;
		}
	}

	
	/**
	 * Username search allows exact matching only; unlike the other two methods, a request without
	 * the exact-match flag is refused.
	 */
	public SearchUserDataAccountWebserviceResponse searchUserDataByUserName( SearchUserDataAccountWebserviceRequest webserviceRequest ) throws UserMgmtHttpStatusCodeErrorTextException {
		
		try {
			SearchUserDataAccountWebserviceResponse webserviceResponse = new SearchUserDataAccountWebserviceResponse();

			if ( webserviceRequest.getSearchString() == null ) {
				log.warn( "searchString is null" );
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus( 400 );
				exception.setErrorText( "invalid_parameter" );
				throw exception;
			}
			
			// This check runs before the session check, so a non-exact request gets status 400
			// even when its session key is missing or unknown.
			if ( ! webserviceRequest.isSearchStringExactMatch() ) {
				log.warn( "searchStringExactMatch is false, not allowed" );
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus( 400 );
				exception.setErrorText( "invalid_parameter" );
				throw exception;
			}

			if ( ! webserviceRequest.isNoSessionKeyWURIPOWmvcxuozm() ) {
				if ( StringUtils.isEmpty( webserviceRequest.getSessionKeyFDSJKLUIOEWVCXM() ) ) {
					log.warn( "sessionKeyKeyFDSJKLUIOEWVCXM empty" );
					UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
					exception.setHttpStatus( 400 );
					exception.setErrorText( "invalid_parameter" );
					throw exception;
				}
				// As in the other searches, an unknown key returns success false with
				// sessionKeyNotValid rather than raising an error.
				Integer userIdForSession = YRCSessionMgmtMain.getInstance().getUserIdForSessionKey( webserviceRequest.getSessionKeyFDSJKLUIOEWVCXM() );
				if ( userIdForSession == null ) {
					webserviceResponse.setSuccess( false );
					webserviceResponse.setSessionKeyNotValid( true );
					return webserviceResponse;
				}
			}
			
			//  do search
			List<Integer> userIdList = 
			UserIdListFromSearchStringSearchers.getInstance().getUserIdListForUsernameMatch( webserviceRequest.getSearchString() );
				// The searcher's list goes into the response unchanged, with no filtering by the
				// session's user.
				webserviceResponse.setUserIdList( userIdList );

			webserviceResponse.setSuccess( true );
			return webserviceResponse;
		} catch ( UserMgmtHttpStatusCodeErrorTextException e ) {
			throw e;
		} catch ( Throwable e ) {
			// Everything else, including failures in the searcher, is logged with its stack trace
			// and reported only as a generic 500.
			String msg = "searchUserDataByUserNameInternal(...) Exception caught: " + e.toString();
			log.error( msg, e );
			UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
			exception.setHttpStatus( 500 );
			exception.setErrorText( "INTERNAL_SERVER_ERROR" );
			throw exception;
		}
	}
	
}
