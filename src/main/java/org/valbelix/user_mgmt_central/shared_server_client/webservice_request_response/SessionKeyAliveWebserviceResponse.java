/*
 * Answer to a check on whether a session key is still valid. success and sessionKeyNotValid are
 * its only fields beyond those of BaseWebserviceResponse, and both default to false.
 */
package org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement( name = "sessionKeyAliveWebserviceResponse" )
@XmlAccessorType(XmlAccessType.FIELD)
public class SessionKeyAliveWebserviceResponse extends BaseWebserviceResponse {

	private boolean success;
	private boolean sessionKeyNotValid;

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
}
