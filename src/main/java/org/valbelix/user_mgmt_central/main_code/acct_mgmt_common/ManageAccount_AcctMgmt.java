/*
 * Updates the profile fields of the user who owns a session. manageAccount validates the request,
 * resolves the session key to a user id through YRCSessionMgmtMain, builds a UserDTO from the
 * request stamped with that id, and passes it to UserDAO.update. Malformed input raises a
 * UserMgmtHttpStatusCodeErrorTextException with status 400. An unknown session, or a duplicate
 * email or username, comes back as a response with success false and a flag set, and any other
 * failure becomes status 500.
 */
package org.valbelix.user_mgmt_central.main_code.acct_mgmt_common;

import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.valbelix.session_mgmt.main.YRCSessionMgmtMain;
import org.valbelix.user_mgmt_central.main_code.dao.UserDAO;
import org.valbelix.user_mgmt_central.main_code.dto.UserDTO;
import org.valbelix.user_mgmt_central.main_code.exceptions.UserMgmtHttpStatusCodeErrorTextException;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.ManageAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.ManageAccountWebserviceResponse;

public class ManageAccount_AcctMgmt {

	private static final Logger log = Logger.getLogger(ManageAccount_AcctMgmt.class);

	private ManageAccount_AcctMgmt() { }
	
	/**
	 * Returns a new instance on every call; the class has no fields, so any instance works the
	 * same.
	 */
	public static ManageAccount_AcctMgmt getInstance() { 
		return new ManageAccount_AcctMgmt();
	}

	public ManageAccountWebserviceResponse manageAccount( ManageAccountWebserviceRequest webserviceRequest ) throws UserMgmtHttpStatusCodeErrorTextException {
		
		try {

			ManageAccountWebserviceResponse webserviceResponse = new ManageAccountWebserviceResponse();

			//   Validate request

			if ( StringUtils.isEmpty( webserviceRequest.getSessionKeyFDSJKLUIOEWVCXM() ) ) {
				log.warn( "AccountMaintService:  sessionKeyKeyFDSJKLUIOEWVCXM empty" );
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus( 400 );
				exception.setErrorText( "invalid_parameter" );
				throw exception;
			}

			// Refuses a request that would change nothing: every field is null and clearing the
			// organization is not asked for. Only null counts as absent here, so an empty string
			// in any field passes this check.
			if ( webserviceRequest.getFirstName() == null
					&&  webserviceRequest.getLastName() == null
					&& webserviceRequest.getOrganization() == null
					&& webserviceRequest.getEmail() == null
					&& webserviceRequest.getUsername() == null
					&& ( ! webserviceRequest.isAssignOrganizationNull() ) ) {
				log.warn( "AccountMaintService:  all user fields empty" );
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus( 400 );
				exception.setErrorText( "invalid_parameter" );
				throw exception;
			}

			// A non-empty organization together with the clear-organization flag is contradictory
			// and refused; an empty organization with the flag still passes.
			if ( StringUtils.isNotEmpty( webserviceRequest.getOrganization() ) 
					&& webserviceRequest.isAssignOrganizationNull() ) {
				log.warn( "AccountMaintService:  Cannot set organization to a value and to null" );
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus( 400 );
				exception.setErrorText( "invalid_parameter" );
				throw exception;
			}

			// Lengths are checked only for non-empty values: firstName and username may have up to
			// 40 characters, lastName 60, organization 2000 and email 255, so a 41-character
			// firstName yields status 400.
			if ( StringUtils.isNotEmpty( webserviceRequest.getFirstName() ) ) {
				if ( webserviceRequest.getFirstName().length() > 40 ) {
					log.warn( "AccountMaintService:  firstName too long: " + webserviceRequest.getFirstName() );
					UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
					exception.setHttpStatus( 400 );
					exception.setErrorText( "invalid_parameter" );
					throw exception;
				}
			}
			if ( StringUtils.isNotEmpty( webserviceRequest.getLastName() ) ) {
				if ( webserviceRequest.getLastName().length() > 60 ) {
					log.warn( "AccountMaintService:  lastName too long: " + webserviceRequest.getLastName() );
					UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
					exception.setHttpStatus( 400 );
					exception.setErrorText( "invalid_parameter" );
					throw exception;
				}
			}
			if ( StringUtils.isNotEmpty( webserviceRequest.getOrganization() ) ) {
				if ( webserviceRequest.getOrganization().length() > 2000 ) {
					UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
					exception.setHttpStatus( 400 );
					exception.setErrorText( "invalid_parameter" );
					throw exception;
				}
			}
			if ( StringUtils.isNotEmpty( webserviceRequest.getEmail() ) ) {
				if ( webserviceRequest.getEmail().length() > 255 ) {
					log.warn( "AccountMaintService:  email too long: " + webserviceRequest.getEmail() );
					UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
					exception.setHttpStatus( 400 );
					exception.setErrorText( "invalid_parameter" );
					throw exception;
				}
			}
			if ( StringUtils.isNotEmpty( webserviceRequest.getUsername() ) ) {
				if ( webserviceRequest.getUsername().length() > 40 ) {
					log.warn( "AccountMaintService:  username too long: " + webserviceRequest.getUsername() );
					UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
					exception.setHttpStatus( 400 );
					exception.setErrorText( "invalid_parameter" );
					throw exception;
				}
			}


			// The session is looked up only after every parameter check, so a malformed request
			// gets 400 even when its key is also unknown; a null id is reported in the response,
			// not thrown.
			Integer userId = YRCSessionMgmtMain.getInstance().getUserIdForSessionKey( webserviceRequest.getSessionKeyFDSJKLUIOEWVCXM() );
			if ( userId == null ) {
				webserviceResponse.setSuccess( false );
				webserviceResponse.setSessionKeyNotValid( true );
				return webserviceResponse;
			}

			// The id is then set from the session rather than from the request, so the update
			// always targets the session's own user.
			UserDTO userDTO = new UserDTO( webserviceRequest );

			//   Set user id

			userDTO.setId( userId );
			
			//   Update DB
			
			try {
				UserDAO.getInstance().update( userDTO );
			} catch ( SQLException sqlException ) {
				String exceptionMessage = sqlException.getMessage();
				// A message beginning with "Duplicate entry" is mapped to a flag. Email is tested
				// first, so a message naming both columns reports only a duplicate email.
				if ( exceptionMessage != null && exceptionMessage.startsWith( "Duplicate entry" ) ) {
					webserviceResponse.setSuccess( false );
					if ( exceptionMessage.contains( "email" ) ) {
						webserviceResponse.setDuplicateEmail( true );
						return webserviceResponse;
					}
					if ( exceptionMessage.contains( "username" ) ) {
						webserviceResponse.setDuplicateUsername( true );
						return webserviceResponse;
					}
				}
				// A duplicate that names neither column, or any other SQL error, is rethrown and
				// ends as status 500 in the outer handler.
				throw sqlException;
			}
						
			webserviceResponse.setSuccess( true );
			return webserviceResponse;
		} catch ( UserMgmtHttpStatusCodeErrorTextException e ) {
			// Rethrown unchanged so the 400 errors above are not recast as 500 by the Throwable
			// clause, which must stay after this one.
			throw e;
		} catch ( Throwable e ) {
			String msg = "manageAccount(...) Exception caught: " + e.toString();
			log.error( msg, e );
			UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
			exception.setHttpStatus( 500 );
			exception.setErrorText( "INTERNAL_SERVER_ERROR" );
			throw exception;
		}
	}
}
