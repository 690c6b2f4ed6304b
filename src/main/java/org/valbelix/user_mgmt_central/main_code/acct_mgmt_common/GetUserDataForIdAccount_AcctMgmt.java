/*
 * Fetches a user by id through UserDAO.getForId and copies the user's username, email, names,
 * organization, enabled flag and global-admin flag into a response. A null id throws a 400
 * "invalid_parameter". A null DTO means the id is unknown and yields success false with
 * userIdNotFound set. Other failures are logged and become a 500 "INTERNAL_SERVER_ERROR".
 */
package org.valbelix.user_mgmt_central.main_code.acct_mgmt_common;

import org.apache.log4j.Logger;
import org.valbelix.user_mgmt_central.main_code.dao.UserDAO;
import org.valbelix.user_mgmt_central.main_code.dto.UserDTO;
import org.valbelix.user_mgmt_central.main_code.exceptions.UserMgmtHttpStatusCodeErrorTextException;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.GetUserDataForIdAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.GetUserDataForIdAccountWebserviceResponse;

public class GetUserDataForIdAccount_AcctMgmt {
	
	private static final Logger log = Logger.getLogger(GetUserDataForIdAccount_AcctMgmt.class);
	/**
	 * private constructor
	 */
	private GetUserDataForIdAccount_AcctMgmt() {}
	
	public static GetUserDataForIdAccount_AcctMgmt getInstance() {
		return new GetUserDataForIdAccount_AcctMgmt();
	}
	
	/**
	 * @param webserviceRequest
	 * @return
	 * @throws UserMgmtHttpStatusCodeErrorTextException 
	 */
	public GetUserDataForIdAccountWebserviceResponse getUserDataForIdAccount( 
			GetUserDataForIdAccountWebserviceRequest webserviceRequest ) throws UserMgmtHttpStatusCodeErrorTextException {
		try {

			GetUserDataForIdAccountWebserviceResponse webserviceResponse = new GetUserDataForIdAccountWebserviceResponse();

			// Only a null id is rejected; any other value, including zero or a negative number,
			// goes to the DAO as is.
			if ( webserviceRequest.getUserId() == null ) {
				log.warn("userId empty");
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus(400);
				exception.setErrorText("invalid_parameter");
				throw exception;
			}

			UserDTO userDTO = UserDAO.getInstance().getForId( webserviceRequest.getUserId() );
			// An unknown id returns normally rather than throwing, so callers must check success
			// first; in that case the user fields in the response are left unset.
			if ( userDTO == null ) {
				//  id not found
				
				webserviceResponse.setSuccess( false );
				webserviceResponse.setUserIdNotFound(true );
				return webserviceResponse;
			}
			
			
			// Only these seven values from the DTO are copied into the response; the id is not
			// echoed back, since the caller already supplied it.
			webserviceResponse.setUsername( userDTO.getUsername() );
			webserviceResponse.setEmail( userDTO.getEmail() );
			webserviceResponse.setFirstName( userDTO.getFirstName() );
			webserviceResponse.setLastName( userDTO.getLastName() );
			webserviceResponse.setOrganization( userDTO.getOrganization() );
			webserviceResponse.setEnabled( userDTO.isEnabled());
			webserviceResponse.setGlobalAdminUser(userDTO.isGlobalAdminUser());
			
			
			webserviceResponse.setSuccess( true );
			return webserviceResponse;
		
		} catch ( UserMgmtHttpStatusCodeErrorTextException e ) {
			// Rethrown as is so the 400 for a null id is not turned into a 500 by the catch below.
			throw e;
		} catch ( Throwable e ) {

			// Any other Throwable, such as a DAO failure, is logged with its stack trace before
			// the generic 500 is thrown.
			String msg = "getUserDataForIdAccountInternal(...) Exception caught: " + e.toString();
			log.error( msg, e );

			UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
			exception.setHttpStatus(500);
			exception.setErrorText("INTERNAL_SERVER_ERROR");
			throw exception;
		}
	}

}
