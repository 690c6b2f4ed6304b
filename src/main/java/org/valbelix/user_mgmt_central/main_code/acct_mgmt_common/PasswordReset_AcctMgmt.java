/*
 * Sets a new password for a user named by id in the request, with no session key involved.
 * passwordResetAccount checks the id and the password, confirms through UserDAO.getIdForId that
 * the id exists, and then calls PasswordService.updatePasswordForPasswordReset. Malformed input
 * raises status 400, an unknown id is reported by a response flag, and other errors become status
 * 500.
 */
package org.valbelix.user_mgmt_central.main_code.acct_mgmt_common;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.valbelix.user_mgmt_central.main_code.dao.UserDAO;
import org.valbelix.user_mgmt_central.main_code.exceptions.UserMgmtHttpStatusCodeErrorTextException;
import org.valbelix.user_mgmt_central.main_code.services.PasswordService;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.PasswordResetAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.PasswordResetAccountWebserviceResponse;

public class PasswordReset_AcctMgmt {

	private static final Logger log = Logger.getLogger(PasswordReset_AcctMgmt.class);

	private PasswordReset_AcctMgmt() { }
	
	public static PasswordReset_AcctMgmt getInstance() { 
		return new PasswordReset_AcctMgmt();
	}

	public PasswordResetAccountWebserviceResponse passwordResetAccount( PasswordResetAccountWebserviceRequest webserviceRequest ) throws UserMgmtHttpStatusCodeErrorTextException {
		
		try {

			PasswordResetAccountWebserviceResponse webserviceResponse = new PasswordResetAccountWebserviceResponse();

			//   Validate request

			if ( webserviceRequest.getUserMgmtUserIdWUERxcvmEWURIO() == null ) {
				log.warn( "userMgmtUserIdWUERxcvmEWURIO empty" );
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
			// The empty check above ensures length() is never called on null. At most 40
			// characters are accepted, so a 41-character password yields status 400.
			if ( webserviceRequest.getNewPasswordVCMVLSJ().length() > 40 ) {
				log.warn( "new password too long: length: " + webserviceRequest.getNewPasswordVCMVLSJ().length() );
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus( 400 );
				exception.setErrorText( "invalid_parameter" );
				throw exception;
			}

			// getIdForId serves as an existence check: a null result is returned as userIdNotValid
			// instead of being thrown.
			Integer userIdFromDB = UserDAO.getInstance().getIdForId( webserviceRequest.getUserMgmtUserIdWUERxcvmEWURIO() );
			if ( userIdFromDB == null ) {
				webserviceResponse.setSuccess( false );
				webserviceResponse.setUserIdNotValid( true );
				return webserviceResponse;
			}
			
			// The id passed on is the one from the request, confirmed just above. Nothing is read
			// back from this call, so only an exception keeps success from being reported.
			PasswordService.getInstance().updatePasswordForPasswordReset( webserviceRequest.getUserMgmtUserIdWUERxcvmEWURIO(), webserviceRequest.getNewPasswordVCMVLSJ(), webserviceRequest.getUserRemoteIP() );
			
			webserviceResponse.setSuccess( true );
			return webserviceResponse;
		} catch ( UserMgmtHttpStatusCodeErrorTextException e ) {
			// Rethrown untouched so the 400 errors above do not fall into the 500 handler below.
			throw e;
		} catch ( Throwable e ) {
			String msg = "passwordResetAccount(...) Exception caught: " + e.toString();
			log.error( msg, e );
			UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
			exception.setHttpStatus( 500 );
			exception.setErrorText( "INTERNAL_SERVER_ERROR" );
			throw exception;
		}
	}
}
