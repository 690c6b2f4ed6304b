/*
 * Outcome of a password reset, which is addressed by user id rather than by a session key or the
 * old password. So its only failure flag is about the id.
 */
package org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement( name = "passwordResetAccountWebserviceResponse" )
@XmlAccessorType(XmlAccessType.FIELD)
public class PasswordResetAccountWebserviceResponse extends BaseWebserviceResponse {

	private boolean success;
	private boolean userIdNotValid;

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess( boolean success ) {
		this.success = success;
	}

	public boolean isUserIdNotValid() {
		return userIdNotValid;
	}
	public void setUserIdNotValid( boolean userIdNotValid ) {
		this.userIdNotValid = userIdNotValid;
	}
}
