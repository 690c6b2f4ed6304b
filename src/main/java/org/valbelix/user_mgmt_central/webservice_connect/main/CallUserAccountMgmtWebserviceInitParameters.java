/*
 * Plain holder for the settings that CallUserAccountMgmtWebservice.init takes. Nothing is checked
 * here, and each value stays null until its setter runs.
 */
package org.valbelix.user_mgmt_central.webservice_connect.main;

/**
 * Parameters for CallUserAccountMgmtWebservice.init(...).  requestingEncryptionKey is optional:
 * when set, the *.do calls are AES encrypted with it.
 */
public class CallUserAccountMgmtWebserviceInitParameters {

	/**
	 * The server's base URL; the example takes it from the first command-line argument.
	 */
	private String userAccountServerBaseURL;
	private String requestingWebappIdentifier;
	private String requestingWebappKey;
	/**
	 * Turned into AES key bytes with the character set from EncryptionKeyCharacterSetEncoding, so
	 * the server must hold the same string.
	 */
	private String requestingEncryptionKey;

	public String getUserAccountServerBaseURL() {
		return userAccountServerBaseURL;
	}
	public void setUserAccountServerBaseURL( String userAccountServerBaseURL ) {
		this.userAccountServerBaseURL = userAccountServerBaseURL;
	}
	public String getRequestingWebappIdentifier() {
		return requestingWebappIdentifier;
	}
	public void setRequestingWebappIdentifier( String requestingWebappIdentifier ) {
		this.requestingWebappIdentifier = requestingWebappIdentifier;
	}
	public String getRequestingWebappKey() {
		return requestingWebappKey;
	}
	public void setRequestingWebappKey( String requestingWebappKey ) {
		this.requestingWebappKey = requestingWebappKey;
	}
	public String getRequestingEncryptionKey() {
		return requestingEncryptionKey;
	}
	public void setRequestingEncryptionKey( String requestingEncryptionKey ) {
		this.requestingEncryptionKey = requestingEncryptionKey;
	}
}
