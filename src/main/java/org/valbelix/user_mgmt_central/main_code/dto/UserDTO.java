/*
 * Carries one user row between the DAO, the searchers and the webservice requests. The create
 * constructor gives a new enabled, non-admin account whose id stays 0 until UserDAO.insert sets
 * it. The manage constructor copies only the editable fields, which UserDAO.update treats as
 * unchanged when null. It also copies assignOrganizationNull, which only that constructor sets.
 */
package org.valbelix.user_mgmt_central.main_code.dto;

import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.CreateAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.ManageAccountWebserviceRequest;

/**
 * A user account row.  Built from a manage request, a null field means "leave as it is".
 */
public class UserDTO {

	/**
	 * 0 until set from the database, either by UserDAO.insert or by the caller.
	 */
	private int id;
	private String username;
	private String email;
	private String firstName;
	private String lastName;
	private String organization;
	/**
	 * Not read by UserDAO.update, so a manage request does not change an account's enabled flag.
	 */
	private boolean enabled;
	private boolean globalAdminUser;
	/**
	 * When true, UserDAO.update clears organization even if organization here is non-null.
	 * Defaults to false.
	 */
	private boolean assignOrganizationNull;

	public UserDTO() { }

	public UserDTO( CreateAccountWebserviceRequest webserviceRequest ) {
		this.username = webserviceRequest.getUsername();
		this.email = webserviceRequest.getEmail();
		this.firstName = webserviceRequest.getFirstName();
		this.lastName = webserviceRequest.getLastName();
		this.organization = webserviceRequest.getOrganization();
		// globalAdminUser stays false, so an account made from a create request is never a global
		// admin at creation.
		this.enabled = true;
	}

	public UserDTO( ManageAccountWebserviceRequest webserviceRequest ) {
		this.username = webserviceRequest.getUsername();
		this.email = webserviceRequest.getEmail();
		this.firstName = webserviceRequest.getFirstName();
		this.lastName = webserviceRequest.getLastName();
		this.organization = webserviceRequest.getOrganization();
		this.assignOrganizationNull = webserviceRequest.isAssignOrganizationNull();
	}

	public int getId() {
		return id;
	}
	public void setId( int id ) {
		this.id = id;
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
	public boolean isAssignOrganizationNull() {
		return assignOrganizationNull;
	}
}
