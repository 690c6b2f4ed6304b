/*
 * Answers the session-key-alive webservice. An empty key is rejected with HTTP 400. Otherwise the
 * key is looked up through YRCSessionMgmtMain, and the response reports success when a user holds
 * it, or success false with sessionKeyNotValid when none does. Any other failure is logged and
 * turned into HTTP 500 INTERNAL_SERVER_ERROR, which AcctMgmtWebserviceHttpHandler sends back as
 * the status and text.
 */
package org.valbelix.user_mgmt_central.main_code.acct_mgmt_common;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.valbelix.session_mgmt.main.YRCSessionMgmtMain;
import org.valbelix.user_mgmt_central.main_code.exceptions.UserMgmtHttpStatusCodeErrorTextException;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.SessionKeyAliveWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.SessionKeyAliveWebserviceResponse;

/**
 * Tells whether a session key is known.
 */
public class SessionKeyAlive_AcctMgmt {

	private static final Logger log = Logger.getLogger( SessionKeyAlive_AcctMgmt.class );

	private SessionKeyAlive_AcctMgmt() { }

	public static SessionKeyAlive_AcctMgmt getInstance() {
		return new SessionKeyAlive_AcctMgmt();
	}

	public SessionKeyAliveWebserviceResponse sessionKeyAlive( SessionKeyAliveWebserviceRequest webserviceRequest ) throws UserMgmtHttpStatusCodeErrorTextException {

		try {
			SessionKeyAliveWebserviceResponse webserviceResponse = new SessionKeyAliveWebserviceResponse();

			// isEmpty is true for both null and "", so a missing key and an empty key both get 400
			// invalid_parameter.
			if ( StringUtils.isEmpty( webserviceRequest.getSessionKeyFDSJKLUIOEWVCXM() ) ) {
				log.warn( "sessionKeyKeyFDSJKLUIOEWVCXM empty" );
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus( 400 );
				exception.setErrorText( "invalid_parameter" );
				throw exception;
			}

			Integer userId = YRCSessionMgmtMain.getInstance().getUserIdForSessionKey( webserviceRequest.getSessionKeyFDSJKLUIOEWVCXM() );
			// An unknown key is an answer, not an error: the response goes back with status 200.
			if ( userId == null ) {
				webserviceResponse.setSuccess( false );
				webserviceResponse.setSessionKeyNotValid( true );
				return webserviceResponse;
			}

			webserviceResponse.setSuccess( true );
			return webserviceResponse;
		} catch ( UserMgmtHttpStatusCodeErrorTextException e ) {
			// Rethrown as is, so the 400 built above keeps its status instead of falling into the
			// catch below.
			throw e;
		} catch ( Throwable e ) {
			String msg = "sessionKeyAlive(...) Exception caught: " + e.toString();
			log.error( msg, e );
			UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
			exception.setHttpStatus( 500 );
			exception.setErrorText( "INTERNAL_SERVER_ERROR" );
			throw exception;
		}
	}
}
