/*
 * Result of a user search: success with the matching user ids, or sessionKeyNotValid when the key
 * carried in the request was not accepted.
 */
package org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement( name = "searchUserDataAccountWebserviceResponse" )
@XmlAccessorType(XmlAccessType.FIELD)
public class SearchUserDataAccountWebserviceResponse extends BaseWebserviceResponse {

	private boolean success;
	private boolean sessionKeyNotValid;
	/**
	 * Ids only; the example client gets user details through a separate lookup by id. Stays null
	 * unless set, which differs from an empty list of matches.
	 */
	private List<Integer> userIdList;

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

	public List<Integer> getUserIdList() {
		return userIdList;
	}
	public void setUserIdList( List<Integer> userIdList ) {
		this.userIdList = userIdList;
	}
}
