/*
 * Partial update of the profile of the user behind a session key. Since null already means
 * unchanged, clearing the organization needs its own flag.
 */
package org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A null field is left as it is; assignOrganizationNull sets organization to null.
 */
@XmlRootElement( name = "manageAccountWebserviceRequest" )
@XmlAccessorType(XmlAccessType.FIELD)
public class ManageAccountWebserviceRequest extends BaseWebserviceRequest {

	/**
	 * Under field access, this exact name is the XML element name, so renaming the field changes
	 * what goes over the wire; the getter and setter keep the same name.
	 */
	private String sessionKeyFDSJKLUIOEWVCXM;
	private String firstName;
	private String lastName;
	private String organization;
	private String email;
	private String username;
	/**
	 * A primitive boolean, so a request that omits it reads as false and never clears the
	 * organization.
	 */
	private boolean assignOrganizationNull;

	public String getSessionKeyFDSJKLUIOEWVCXM() {
		return sessionKeyFDSJKLUIOEWVCXM;
	}
	public void setSessionKeyFDSJKLUIOEWVCXM( String sessionKeyFDSJKLUIOEWVCXM ) {
		this.sessionKeyFDSJKLUIOEWVCXM = sessionKeyFDSJKLUIOEWVCXM;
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

	public String getEmail() {
		return email;
	}
	public void setEmail( String email ) {
		this.email = email;
	}

	public String getUsername() {
		return username;
	}
	public void setUsername( String username ) {
		this.username = username;
	}

	public boolean isAssignOrganizationNull() {
		return assignOrganizationNull;
	}
	public void setAssignOrganizationNull( boolean assignOrganizationNull ) {
		this.assignOrganizationNull = assignOrganizationNull;
	}
}
