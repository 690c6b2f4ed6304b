package org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Login result: success with a session key and user id, or a failure flag. The tests set one
 * reason per failed case. An unknown username sets usernameNotFound, a wrong password sets
 * passwordInvalid, and a disabled account sets userDisabled and returns no session key.
 */
@XmlRootElement( name = "loginAccountWebserviceResponse" )
@XmlAccessorType(XmlAccessType.FIELD)
public class LoginAccountWebserviceResponse extends BaseWebserviceResponse {

	private boolean success;
	private boolean usernameNotFound;
	private boolean passwordInvalid;
	private boolean userDisabled;
	/**
	 * The tests show that two successful logins by one user return the same key, so a login keeps
	 * the user's existing key rather than always issuing a new one.
	 */
	private String sessionKey;
	/**
	 * Boxed; the test passes it straight into a query to read the stored login IP.
	 */
	private Integer userId;

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess( boolean success ) {
		this.success = success;
	}

	public boolean isUsernameNotFound() {
		return usernameNotFound;
	}
	public void setUsernameNotFound( boolean usernameNotFound ) {
		this.usernameNotFound = usernameNotFound;
	}

	public boolean isPasswordInvalid() {
		return passwordInvalid;
	}
	public void setPasswordInvalid( boolean passwordInvalid ) {
		this.passwordInvalid = passwordInvalid;
	}

	public boolean isUserDisabled() {
		return userDisabled;
	}
	public void setUserDisabled( boolean userDisabled ) {
		this.userDisabled = userDisabled;
	}

	public String getSessionKey() {
		return sessionKey;
	}
	public void setSessionKey( String sessionKey ) {
		this.sessionKey = sessionKey;
	}

	public Integer getUserId() {
		return userId;
	}
	public void setUserId( Integer userId ) {
		this.userId = userId;
	}
}
