/*
 * Validates a create-account request and, if the email and username are both free, adds the user
 * and returns the new user id. Each required field is first checked for null or empty, then
 * checked against a maximum length. Any failed check throws a 400 with "invalid_parameter".
 * Existing users are looked up by email and then by username before the insert. If the insert
 * itself reports a MySQL duplicate entry, the same two lookups run again, so a user added after
 * the first lookups is still reported as a duplicate. Any other failure is logged and turned into
 * a 500.
 */
package org.valbelix.user_mgmt_central.main_code.acct_mgmt_common;

import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.valbelix.user_mgmt_central.main_code.db_transaction_services.AddNewUserUsingDBTransactionService;
import org.valbelix.user_mgmt_central.main_code.dto.UserDTO;
import org.valbelix.user_mgmt_central.main_code.exceptions.UserMgmtHttpStatusCodeErrorTextException;
import org.valbelix.user_mgmt_central.main_code.searchers.UserSearchers;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.CreateAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.CreateAccountWebserviceResponse;

/**
 * Holds no state apart from the shared static logger, so instances can be created and dropped
 * freely.
 */
public class CreateAccount_AcctMgmt {
	
	private static final Logger log = Logger.getLogger(CreateAccount_AcctMgmt.class);
	/**
	 * private constructor
	 */
	private CreateAccount_AcctMgmt() {}
	
	/**
	 * Returns a new object on every call rather than a shared instance.
	 */
	public static CreateAccount_AcctMgmt getInstance() {
		return new CreateAccount_AcctMgmt();
	}
	
	/**
	 * @param webserviceRequest
	 * @return
	 * @throws UserMgmtHttpStatusCodeErrorTextException 
	 */
	public CreateAccountWebserviceResponse createAccount( 
			CreateAccountWebserviceRequest webserviceRequest ) throws UserMgmtHttpStatusCodeErrorTextException {
		try {

			CreateAccountWebserviceResponse webserviceResponse = new CreateAccountWebserviceResponse();

			// StringUtils.isEmpty is true for both null and "", so once these six checks pass
			// every field is non-null and the length checks below can call length() directly. A
			// value made only of spaces is not empty and passes.
			if ( StringUtils.isEmpty(webserviceRequest.getFirstName() ) ) {
				log.warn("AccountMaintService:  firstName empty");
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus(400);
				exception.setErrorText("invalid_parameter");
				throw exception;
			}
			
			if ( StringUtils.isEmpty(webserviceRequest.getLastName() ) ) {
				log.warn("AccountMaintService:  lastName empty");
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus(400);
				exception.setErrorText("invalid_parameter");
				throw exception;
			}

			if ( StringUtils.isEmpty(webserviceRequest.getOrganization() ) ) {
				log.warn("AccountMaintService:  organization empty");
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus(400);
				exception.setErrorText("invalid_parameter");
				throw exception;
			}

			if ( StringUtils.isEmpty(webserviceRequest.getEmail() ) ) {
				log.warn("AccountMaintService:  email empty");
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus(400);
				exception.setErrorText("invalid_parameter");
				throw exception;
			}

			if ( StringUtils.isEmpty(webserviceRequest.getUsername() ) ) {
				log.warn("AccountMaintService:  username empty");
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus(400);
				exception.setErrorText("invalid_parameter");
				throw exception;
			}

			if ( StringUtils.isEmpty(webserviceRequest.getPassword() ) ) {
				log.warn("AccountMaintService:  password empty");
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus(400);
				exception.setErrorText("invalid_parameter");
				throw exception;
			}
			
			//   Check length of parameters

			if ( webserviceRequest.getFirstName().length() > 40 ) {
				// Reached with a first name of 41 or more characters; exactly 40 is still
				// accepted.
				log.warn("AccountMaintService:  firstName too long: " + webserviceRequest.getFirstName() );
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus(400);
				exception.setErrorText("invalid_parameter");
				throw exception;
			}
			// Each limit is an inclusive maximum: last name allows 60 characters, organization
			// 2000, email 255, and username and password 40 each.
			if ( webserviceRequest.getLastName().length() > 60 ) {
				log.warn("AccountMaintService:  lastName too long: " + webserviceRequest.getLastName() );
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus(400);
				exception.setErrorText("invalid_parameter");
				throw exception;
			}
			if ( webserviceRequest.getOrganization().length() > 2000 ) {
				log.warn("AccountMaintService:  organization too long: " + webserviceRequest.getOrganization() );
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus(400);
				exception.setErrorText("invalid_parameter");
				throw exception;
			}
			if ( webserviceRequest.getEmail().length() > 255 ) {
				log.warn("AccountMaintService:  email too long: " + webserviceRequest.getEmail() );
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus(400);
				exception.setErrorText("invalid_parameter");
				throw exception;
			}
			if ( webserviceRequest.getUsername().length() > 40 ) {
				log.warn("AccountMaintService:  username too long: " + webserviceRequest.getUsername() );
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus(400);
				exception.setErrorText("invalid_parameter");
				throw exception;
			}
			if ( webserviceRequest.getPassword().length() > 40 ) {
				// Only the password's length is logged, while the other checks log the rejected
				// value itself.
				log.warn("AccountMaintService:  password too long: length: " + webserviceRequest.getPassword().length() );
				UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
				exception.setHttpStatus(400);
				exception.setErrorText("invalid_parameter");
				throw exception;
			}
			
			UserSearchers userSearchers = UserSearchers.getInstance();
			
			// Email is checked before username, so a request that clashes on both is reported only
			// as a duplicate email.
			Integer userIdFromEmail = userSearchers.getUserIdForEmail( webserviceRequest.getEmail() );
			if ( userIdFromEmail != null ) {
				//  Have duplicate email address
				
				webserviceResponse.setSuccess( false );
				webserviceResponse.setDuplicateEmail( true );
				return webserviceResponse;
			}
			
			// A null id from either lookup means no existing user holds that value.
			Integer userIdFromUsername = userSearchers.getUserIdForUsername(  webserviceRequest.getUsername() );
			if ( userIdFromUsername != null ) {
				//  Have duplicate Username
				
				webserviceResponse.setSuccess( false );
				webserviceResponse.setDuplicateUsername( true );
				return webserviceResponse;
			}


			//  There is no duplicate email or duplicate username so add new user
			
			UserDTO userDTO = new UserDTO( webserviceRequest );
			
			try {

				// A SQLException from this call is handled below; any other exception goes to the
				// outer catch and becomes a 500.
				AddNewUserUsingDBTransactionService.getInstance().addNewUser(userDTO, webserviceRequest.getPassword(), webserviceRequest.getUserRemoteIP());
				
			} catch ( SQLException sqlException ) {

				String exceptionMessage = sqlException.getMessage();
				// Depends on the MySQL message starting with "Duplicate entry". Any other
				// SQLException, or one with a null message, is rethrown and ends up as a 500, as is a
				// duplicate entry whose email and username are not found again.
				if ( exceptionMessage != null && exceptionMessage.startsWith( "Duplicate entry" ) ) {

					//  MySQL reporting Error on a "UNIQUE INDEX" field
					
					//  Test for the fields with unique index - username and email	
					
					UserSearchers retryUserSearchers = UserSearchers.getInstance();
					
					// Runs only when the message starts with "Duplicate entry". The unique index
					// can reject a value that another request stored after the lookups above, and
					// the same email-first order decides which flag is set.
					Integer retryUserIdFromEmail = retryUserSearchers.getUserIdForEmail( webserviceRequest.getEmail() );
					if ( retryUserIdFromEmail != null ) {
						//  Have duplicate email address
						
						webserviceResponse.setSuccess( false );
						webserviceResponse.setDuplicateEmail( true );
						return webserviceResponse;
					}
					
					Integer retryUserIdFromUsername = retryUserSearchers.getUserIdForUsername(  webserviceRequest.getUsername() );
					if ( retryUserIdFromUsername != null ) {
						//  Have duplicate Username
						
						webserviceResponse.setSuccess( false );
						webserviceResponse.setDuplicateUsername( true );
						return webserviceResponse;
					}
					throw sqlException;
				} else {

					//  Rethrow SQL Exception if not a duplicate entry error
					throw sqlException;
				}
			}

			// success is set only here, after addNewUser returned without throwing; the id
			// reported is whatever userDTO holds at that point.
			webserviceResponse.setCreatedUserId( userDTO.getId() );
			webserviceResponse.setSuccess( true );
			return webserviceResponse;
		
		} catch ( UserMgmtHttpStatusCodeErrorTextException e ) {
			// Rethrown untouched so that a 400 from the validation above is not replaced by the
			// generic 500 below.
			throw e;
		} catch ( Throwable e ) {

			// Every other Throwable, including the SQLExceptions rethrown above, is logged with
			// its stack trace and reaches the caller only as a 500 with "INTERNAL_SERVER_ERROR".
			String msg = "createAccount(...) Exception caught: " + e.toString();
			log.error( msg, e );

			UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
			exception.setHttpStatus(500);
			exception.setErrorText("INTERNAL_SERVER_ERROR");
			throw exception;
		}
	}

	
	
}
