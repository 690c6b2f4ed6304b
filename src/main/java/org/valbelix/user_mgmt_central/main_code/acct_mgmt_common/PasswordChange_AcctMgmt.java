/*
 * Changes the password of the user who owns a session. passwordChangeAccount checks the session
 * key and both passwords, resolves the key to a user id through YRCSessionMgmtMain, and asks
 * PasswordService to replace the old password with the new one. Malformed input raises status 400,
 * an unknown session or a refused update is reported through response flags, and any other error
 * becomes status 500.
 */
package org.valbelix.user_mgmt_central.main_code.acct_mgmt_common;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.valbelix.session_mgmt.main.YRCSessionMgmtMain;
import org.valbelix.user_mgmt_central.main_code.exceptions.UserMgmtHttpStatusCodeErrorTextException;
import org.valbelix.user_mgmt_central.main_code.services.PasswordService;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.PasswordChangeAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.PasswordChangeAccountWebserviceResponse;

public class PasswordChange_AcctMgmt {

	private static final Logger log = Logger.getLogger(PasswordChange_AcctMgmt.class);

	private PasswordChange_AcctMgmt() { }
	
	public static PasswordChange_AcctMgmt getInstance() { 
		// Returns a new, fieldless instance on each call.
		return new PasswordChange_AcctMgmt();
	}

	public PasswordChangeAccountWebserviceResponse passwordChangeAccount( PasswordChangeAccountWebserviceRequest webserviceRequest ) throws UserMgmtHttpStatusCodeErrorTextException {
		
		try {

			PasswordChangeAccountWebserviceResponse webserviceResponse = new PasswordChangeAccountWebserviceResponse();

			//   Validate request

			if ( StringUtils.isEmpty( webserviceRequest.getSessionKeyFDSJKLUIOEWVCXM() ) ) {
				log.warn( "sessionKeyKeyFDSJKLUIOEWVCXM empty" );
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus( 400 );
				exception.setErrorText( "invalid_parameter" );
				throw exception;
			}

			// Both passwords must be non-empty; these checks also ensure that the length() calls
			// below never see null.
			if ( StringUtils.isEmpty( webserviceRequest.getOldPasswordFDSJKLIEOW() ) ) {
				log.warn( "oldPasswordFDSJKLIEOW empty" );
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus( 400 );
				exception.setErrorText( "invalid_parameter" );
				throw exception;
			}
			if ( StringUtils.isEmpty( webserviceRequest.getNewPasswordVCMVLSJ() ) ) {
				log.warn( "newPasswordVCMVLSJ empty" );
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus( 400 );
				exception.setErrorText( "invalid_parameter" );
				throw exception;
			}

			// Each password may have at most 40 characters, so a 41-character value yields status
			// 400. Only the length is logged, never the text.
			if ( webserviceRequest.getOldPasswordFDSJKLIEOW().length() > 40 ) {
				log.warn( "old password too long:length: " + webserviceRequest.getOldPasswordFDSJKLIEOW().length() );
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus( 400 );
				exception.setErrorText( "invalid_parameter" );
				throw exception;
			}
			if ( webserviceRequest.getNewPasswordVCMVLSJ().length() > 40 ) {
				log.warn( "new password too long: length: " + webserviceRequest.getNewPasswordVCMVLSJ().length() );
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus( 400 );
				exception.setErrorText( "invalid_parameter" );
				throw exception;
			}

			Integer userId = YRCSessionMgmtMain.getInstance().getUserIdForSessionKey( webserviceRequest.getSessionKeyFDSJKLUIOEWVCXM() );
			// A null id means the session key is unknown; this is returned as a flag rather than
			// thrown.
			if ( userId == null ) {
				webserviceResponse.setSuccess( false );
				webserviceResponse.setSessionKeyNotValid( true );
				return webserviceResponse;
			}
			
			// Arguments go in the order user id, new password, old password, remote IP; both
			// passwords are strings, so swapping them would still compile.
			boolean updateSuccessful = PasswordService.getInstance().updatePassword( userId, webserviceRequest.getNewPasswordVCMVLSJ(), webserviceRequest.getOldPasswordFDSJKLIEOW(), webserviceRequest.getUserRemoteIP() );
			
			// Any false result from updatePassword is reported to the caller as
			// oldPasswordNotValid.
			if ( ! updateSuccessful ) {
				webserviceResponse.setSuccess( false );
				webserviceResponse.setOldPasswordNotValid( true );
				return webserviceResponse;
			}
			
			webserviceResponse.setSuccess( true );
			return webserviceResponse;
		} catch ( UserMgmtHttpStatusCodeErrorTextException e ) {
			// Rethrown as is so the 400 errors above keep their status instead of reaching the
			// Throwable clause.
			throw e;
		} catch ( Throwable e ) {
			String msg = "passwordChangeAccount(...) Exception caught: " + e.toString();
			log.error( msg, e );
			UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
			exception.setHttpStatus( 500 );
			exception.setErrorText( "INTERNAL_SERVER_ERROR" );
			throw exception;
		}
	}
}
