/*
 * Authenticates a username and password and, on success, records the login and returns a session
 * key and the user id. The request fields are checked for empty and then for length, and a failure
 * throws a 400. Next the username is resolved to an id, the password is checked for that id, and
 * the enabled flag is read; each of these failures returns success false with its own flag. Only
 * after all three pass is the last login updated and a session key obtained. Unexpected errors
 * become a 500.
 */
package org.valbelix.user_mgmt_central.main_code.acct_mgmt_common;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.valbelix.session_mgmt.main.YRCSessionMgmtMain;
import org.valbelix.session_mgmt.new_session_key.SessionMgmgNewSessionKeyGeneratorIF;
import org.valbelix.session_mgmt.new_session_key.SessionMgmgNewSessionKeyGeneratorImpl;
import org.valbelix.user_mgmt_central.main_code.dao.UserDAO;
import org.valbelix.user_mgmt_central.main_code.exceptions.UserMgmtHttpStatusCodeErrorTextException;
import org.valbelix.user_mgmt_central.main_code.searchers.UserSearchers;
import org.valbelix.user_mgmt_central.main_code.services.PasswordService;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.LoginAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.LoginAccountWebserviceResponse;

public class LoginAccount_AcctMgmt {
	
	private static final Logger log = Logger.getLogger(LoginAccount_AcctMgmt.class);
	/**
	 * private constructor
	 */
	private LoginAccount_AcctMgmt() {}
	
	public static LoginAccount_AcctMgmt getInstance() {
		return new LoginAccount_AcctMgmt();
	}
	
	/**
	 * Entry point for Login services.
	 * 
	 * @param webserviceRequest
	 * @return
	 * @throws UserMgmtHttpStatusCodeErrorTextException 
	 */
	public LoginAccountWebserviceResponse loginAccount(LoginAccountWebserviceRequest webserviceRequest) throws UserMgmtHttpStatusCodeErrorTextException {
	
		// The guard avoids building the message when debug logging is off; this runs before any
		// validation, so the username logged may still be null or empty.
		if ( log.isDebugEnabled() ) {
			log.debug( "Entered login, username: " + webserviceRequest.getUsername() );
		}
		
		try {
			
			LoginAccountWebserviceResponse webserviceResponse = new LoginAccountWebserviceResponse();
    	
			// isEmpty covers both null and "", so the length checks below never see a null value.
			if ( StringUtils.isEmpty(webserviceRequest.getUsername()) ) {
				log.warn("Request Data Error:  username empty");
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus(400);
				exception.setErrorText("invalid_parameter");
				throw exception;
			}
			
			if ( StringUtils.isEmpty(webserviceRequest.getPasswordUserMgmtQQW()) ) {
				log.warn("Request Data Error:  password empty");
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus(400);
				exception.setErrorText("invalid_parameter");
				throw exception;
			}

			// Both limits are inclusive: a 40-character username or password is accepted, and 41
			// characters is rejected.
			if ( webserviceRequest.getUsername().length() > 40 ) {
				log.warn("Request Data Error:  username too long: " + webserviceRequest.getUsername() );
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus(400);
				exception.setErrorText("invalid_parameter");
				throw exception;
			}
			if ( webserviceRequest.getPasswordUserMgmtQQW().length() > 40 ) {
				log.warn("Request Data Error:  password too long: length: " + webserviceRequest.getPasswordUserMgmtQQW().length() );
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus(400);
				exception.setErrorText("invalid_parameter");
				throw exception;
			}

			UserSearchers userSearchers = UserSearchers.getInstance();
			
			// An unknown username and a wrong password are reported with separate flags,
			// usernameNotFound here and passwordInvalid below.
			Integer userIdFromUsername = userSearchers.getUserIdForUsername( webserviceRequest.getUsername() );
			if ( userIdFromUsername == null ) {

				webserviceResponse.setSuccess( false );
				webserviceResponse.setUsernameNotFound(true);
				return webserviceResponse;
			}
			
			// Runs only for a username that resolved to an id, and checks the password against
			// that id rather than against the name.
			if ( ! PasswordService.getInstance().validatePassword( userIdFromUsername, webserviceRequest.getPasswordUserMgmtQQW() ) ) {

				webserviceResponse.setSuccess( false );
				webserviceResponse.setPasswordInvalid( true );
				return webserviceResponse;
			}
    	

			//   Username and password passed validation
			
			//   Is the account enabled?
			
			Boolean userAccountEnabled = userSearchers.isUserIdEnabled(userIdFromUsername);
    	
			// A null enabled flag for an id that was just found is reported the same way as an
			// unknown username.
			if ( userAccountEnabled == null ) {
				//  Shouldn't happen since found user for username found
				webserviceResponse.setSuccess( false );
				webserviceResponse.setUsernameNotFound(true);
				return webserviceResponse;
			}
			// The enabled check comes after the password check, so userDisabled is returned only
			// to a caller who supplied the correct password.
			if ( ! userAccountEnabled.booleanValue() ) {
				//  User account disabled
				webserviceResponse.setSuccess( false );
				webserviceResponse.setUserDisabled( true );
				return webserviceResponse;
			}
			
			//   Valid Login so update last login date/time
			
			UserDAO.getInstance().updateLastLogin( userIdFromUsername, webserviceRequest.getRemoteIP() );
			
			// The last-login update above has already run, so it stays recorded even if the
			// session step then throws and the call ends in a 500.
			SessionMgmgNewSessionKeyGeneratorIF sessionMgmgNewSessionKeyGenerator = SessionMgmgNewSessionKeyGeneratorImpl.getInstance();
			
			 String sessionKey = YRCSessionMgmtMain.getInstance().getOrInsertSessionKeyForUserId( userIdFromUsername, sessionMgmgNewSessionKeyGenerator );
    	

			 // The session key and the id resolved from the username are both returned, so the
			 // caller does not need a second lookup.
			 webserviceResponse.setSessionKey( sessionKey );
			 webserviceResponse.setUserId( userIdFromUsername );
			 
			 webserviceResponse.setSuccess( true );
			 
			 return webserviceResponse;


		} catch ( UserMgmtHttpStatusCodeErrorTextException e ) {
			// Passes the 400 from validation straight through so the catch below does not turn it
			// into a 500.
			throw e;
		} catch ( Throwable e ) {

			// Any other Throwable, such as a failing lookup, password check, DAO update or session
			// call, is logged with its stack trace and reported only as a 500.
			String msg = "loginAccount(...) Exception caught: " + e.toString();
			log.error( msg, e );

			UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
			exception.setHttpStatus(500);
			exception.setErrorText("INTERNAL_SERVER_ERROR");
			throw exception;
		}
	}

	
	
}
