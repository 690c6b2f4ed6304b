/*
 * Answer to a profile lookup by user id. It has the same success and userIdNotFound flags as the
 * other lookups by id, plus the user's name, contact, organization and status fields. The strings
 * stay null and the booleans false unless the server fills them. A caller should therefore read
 * success and userIdNotFound before trusting the data. The example client prints these fields
 * straight after its lookup.
 */
package org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement( name = "getUserDataForIdAccountWebserviceResponse" )
@XmlAccessorType(XmlAccessType.FIELD)
public class GetUserDataForIdAccountWebserviceResponse extends BaseWebserviceResponse {

	private boolean success;
	private boolean userIdNotFound;
	private String username;
	private String email;
	private String firstName;
	private String lastName;
	private String organization;
	/**
	 * Defaults to false, which cannot be told apart from a disabled user unless success is
	 * checked.
	 */
	private boolean enabled;
	/**
	 * A flag separate from enabled; it also reads false when nothing was filled in.
	 */
	private boolean globalAdminUser;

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

	public String getUsername() {
		return username;
	}
	public void setUsername( String username ) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}
	public void setEmail( String email ) {
		this.email = email;
	}

	public String getFirstName() {
		return firstName;
	}
	public void setFirstName( String firstName ) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}
	public void setLastName( String lastName ) {
		this.lastName = lastName;
	}

	public String getOrganization() {
		return organization;
	}
	public void setOrganization( String organization ) {
		this.organization = organization;
	}

	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled( boolean enabled ) {
		this.enabled = enabled;
	}

	public boolean isGlobalAdminUser() {
		return globalAdminUser;
	}
	public void setGlobalAdminUser( boolean globalAdminUser ) {
		this.globalAdminUser = globalAdminUser;
	}
}
