/*
 * Answer to an enabled-state lookup by user id; userIdNotFound separates a missing user from a
 * disabled one.
 */
package org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement( name = "getAccountEnabledForIdAccountWebserviceResponse" )
@XmlAccessorType(XmlAccessType.FIELD)
public class GetAccountEnabledForIdAccountWebserviceResponse extends BaseWebserviceResponse {

	private boolean success;
	private boolean userIdNotFound;
	/**
	 * Defaults to false, so it reads as disabled even when the lookup failed; check success and
	 * userIdNotFound first.
	 */
	private boolean enabled;

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess( boolean success ) {
		this.success = success;
	}

	public boolean isUserIdNotFound() {
		return userIdNotFound;
	}
	public void setUserIdNotFound( boolean userIdNotFound ) {
		this.userIdNotFound = userIdNotFound;
	}

	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled( boolean enabled ) {
		this.enabled = enabled;
	}
}
