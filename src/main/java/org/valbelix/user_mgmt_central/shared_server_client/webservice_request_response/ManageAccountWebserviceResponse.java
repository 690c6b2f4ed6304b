/*
 * Outcome of a profile update: success, a session key that was not accepted, or a clash with
 * another user's email or username. The duplicate flags match those of account creation, so
 * callers can handle both responses the same way.
 */
package org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement( name = "manageAccountWebserviceResponse" )
@XmlAccessorType(XmlAccessType.FIELD)
public class ManageAccountWebserviceResponse extends BaseWebserviceResponse {

	private boolean success;
	/**
	 * All flags default to false, so a failed call with none of them set reports no specific
	 * reason.
	 */
	private boolean sessionKeyNotValid;
	private boolean duplicateEmail;
	private boolean duplicateUsername;

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess( boolean success ) {
		this.success = success;
	}

	public boolean isSessionKeyNotValid() {
		return sessionKeyNotValid;
	}
	public void setSessionKeyNotValid( boolean sessionKeyNotValid ) {
		this.sessionKeyNotValid = sessionKeyNotValid;
	}

	public boolean isDuplicateEmail() {
		return duplicateEmail;
	}
	public void setDuplicateEmail( boolean duplicateEmail ) {
		this.duplicateEmail = duplicateEmail;
	}

	public boolean isDuplicateUsername() {
		return duplicateUsername;
	}
	public void setDuplicateUsername( boolean duplicateUsername ) {
		this.duplicateUsername = duplicateUsername;
	}
}
