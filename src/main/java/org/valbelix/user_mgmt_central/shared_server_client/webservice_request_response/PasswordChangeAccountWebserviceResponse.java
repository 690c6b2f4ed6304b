/*
 * Outcome of a password change, which needs both a valid session and the current password.
 * sessionKeyNotValid and oldPasswordNotValid let the caller tell an expired login from a mistyped
 * password. Both default to false.
 */
package org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement( name = "passwordChangeAccountWebserviceResponse" )
@XmlAccessorType(XmlAccessType.FIELD)
public class PasswordChangeAccountWebserviceResponse extends BaseWebserviceResponse {

	private boolean success;
	private boolean sessionKeyNotValid;
	private boolean oldPasswordNotValid;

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

	public boolean isOldPasswordNotValid() {
		return oldPasswordNotValid;
	}
	public void setOldPasswordNotValid( boolean oldPasswordNotValid ) {
		this.oldPasswordNotValid = oldPasswordNotValid;
	}
}
