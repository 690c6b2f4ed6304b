/*
 * Result of account creation: either success with the new id, or which uniqueness check failed.
 * The tests show that when both email and username are taken, only duplicateEmail is set, because
 * the email check comes first and ends the request.
 */
package org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement( name = "createAccountWebserviceResponse" )
@XmlAccessorType(XmlAccessType.FIELD)
public class CreateAccountWebserviceResponse extends BaseWebserviceResponse {

	private boolean success;
	private boolean duplicateEmail;
	private boolean duplicateUsername;
	/**
	 * Boxed so it can be absent. The test unboxes it into an int, which would throw
	 * NullPointerException if it were null.
	 */
	private Integer createdUserId;

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess( boolean success ) {
		this.success = success;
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

	public Integer getCreatedUserId() {
		return createdUserId;
	}
	public void setCreatedUserId( Integer createdUserId ) {
		this.createdUserId = createdUserId;
	}
}
