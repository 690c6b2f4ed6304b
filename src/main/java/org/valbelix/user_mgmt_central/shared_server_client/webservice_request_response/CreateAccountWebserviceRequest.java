/*
 * JAXB root element carrying a new user's profile, username, clear password and the end user's IP,
 * on top of the caller credentials from BaseWebserviceRequest. The tests show the server answers
 * an empty email, a 41-character username or a 61-character last name with a 400 invalid_parameter
 * error.
 */
package org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement( name = "createAccountWebserviceRequest" )
@XmlAccessorType(XmlAccessType.FIELD)
public class CreateAccountWebserviceRequest extends BaseWebserviceRequest {

	private String firstName;
	private String lastName;
	private String organization;
	private String email;
	private String username;
	/**
	 * The password as typed, in clear; this object does no hashing.
	 */
	private String password;
	/**
	 * The end user's address, which the creation test finds in created_remote_ip.
	 */
	private String userRemoteIP;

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

	public String getPassword() {
		return password;
	}
	public void setPassword( String password ) {
		this.password = password;
	}

	public String getUserRemoteIP() {
		return userRemoteIP;
	}
	public void setUserRemoteIP( String userRemoteIP ) {
		this.userRemoteIP = userRemoteIP;
	}
}
