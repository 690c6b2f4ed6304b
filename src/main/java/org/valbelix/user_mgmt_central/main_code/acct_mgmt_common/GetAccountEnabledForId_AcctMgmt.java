/*
 * Looks up whether the account for a given user id is enabled. A null user id throws a 400
 * "invalid_parameter". A null result from UserDAO.getEnabledForId is read as an unknown id and
 * returns success false with userIdNotFound set. A found id returns success true with the enabled
 * flag. Unexpected errors are logged and rethrown as a 500.
 */
package org.valbelix.user_mgmt_central.main_code.acct_mgmt_common;

import org.apache.log4j.Logger;
import org.valbelix.user_mgmt_central.main_code.dao.UserDAO;
import org.valbelix.user_mgmt_central.main_code.exceptions.UserMgmtHttpStatusCodeErrorTextException;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.GetAccountEnabledForIdAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.GetAccountEnabledForIdAccountWebserviceResponse;

public class GetAccountEnabledForId_AcctMgmt {
	
	private static final Logger log = Logger.getLogger(GetAccountEnabledForId_AcctMgmt.class);
	/**
	 * private constructor
	 */
	private GetAccountEnabledForId_AcctMgmt() {}
	
	public static GetAccountEnabledForId_AcctMgmt getInstance() {
		return new GetAccountEnabledForId_AcctMgmt();
	}
	

	/**
	 * @param webserviceRequest
	 * @return
	 * @throws UserMgmtHttpStatusCodeErrorTextException 
	 */
	public GetAccountEnabledForIdAccountWebserviceResponse getAccountEnabledForIdAccount( 
			GetAccountEnabledForIdAccountWebserviceRequest webserviceRequest ) throws UserMgmtHttpStatusCodeErrorTextException {
		try {

			GetAccountEnabledForIdAccountWebserviceResponse webserviceResponse = new GetAccountEnabledForIdAccountWebserviceResponse();

			// Only null is rejected here; there is no range check, so a zero or negative id is
			// passed to the DAO unchanged.
			if ( webserviceRequest.getUserId() == null ) {
				log.warn("userId empty");
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus(400);
				exception.setErrorText("invalid_parameter");
				throw exception;
			}

			Boolean userEnabled = UserDAO.getInstance().getEnabledForId( webserviceRequest.getUserId() );

			// An unknown id is a normal response rather than an exception, so callers must check
			// success or userIdNotFound before trusting the enabled field.
			if ( userEnabled == null ) {
				//  userId not found
				
				webserviceResponse.setSuccess( false );
				webserviceResponse.setUserIdNotFound(true );
				return webserviceResponse;
			}
			
			webserviceResponse.setEnabled(userEnabled);
			webserviceResponse.setSuccess( true );
			return webserviceResponse;
		
		} catch ( UserMgmtHttpStatusCodeErrorTextException e ) {
			// Lets the 400 through unchanged instead of having the catch below turn it into a 500.
			throw e;
		} catch ( Throwable e ) {

			String msg = "getAccountEnabledForIdAccountInternal(...) Exception caught: " + e.toString();
			log.error( msg, e );

			UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
			exception.setHttpStatus(500);
			exception.setErrorText("INTERNAL_SERVER_ERROR");
			throw exception;
		}
	}

	
	
}
