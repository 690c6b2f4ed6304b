/*
 * Checked exception that carries a message and an optional cause, plus mutable detail fields. The
 * detail fields are independent flags for the kind of failure, and the HTTP status code, URL and
 * error body when known. The thrower fills them through setters after construction. Nothing here
 * ties the flags together, so several can be true at once, or none.
 */
package org.valbelix.user_mgmt_central.shared_server_client.exceptions;

/**
 * Thrown by the client when a webservice call fails; the flags tell why.
 */
public class YRCUserMgmtWebserviceCallErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Every flag defaults to false, so a catcher should test each flag it cares about rather than
	 * assume one is set.
	 */
	private boolean failToEncodeDataToSendToServer;
	private boolean failToDecodeDataReceivedFromServer;
	private boolean serverURLError;
	private boolean serverSendReceiveDataError;
	private boolean badHTTPStatusCode;
	/**
	 * Stays 0 unless setHttpStatusCode is called; read it together with badHTTPStatusCode.
	 */
	private int httpStatusCode;
	/**
	 * The URL that was being called when the failure happened, or null if it was never set.
	 */
	private String webserviceURL;
	/**
	 * Stored and returned as the same array reference, with no copy. It stays null unless an error
	 * body was captured and set.
	 */
	private byte[] errorStreamContents;

	public YRCUserMgmtWebserviceCallErrorException( String message ) {
		super( message );
	}

	public YRCUserMgmtWebserviceCallErrorException( String message, Throwable cause ) {
		super( message, cause );
	}

	public boolean isFailToEncodeDataToSendToServer() {
		return failToEncodeDataToSendToServer;
	}
	public void setFailToEncodeDataToSendToServer( boolean failToEncodeDataToSendToServer ) {
		this.failToEncodeDataToSendToServer = failToEncodeDataToSendToServer;
	}
	public boolean isFailToDecodeDataReceivedFromServer() {
		return failToDecodeDataReceivedFromServer;
	}
	public void setFailToDecodeDataReceivedFromServer( boolean failToDecodeDataReceivedFromServer ) {
		this.failToDecodeDataReceivedFromServer = failToDecodeDataReceivedFromServer;
	}
	public boolean isServerURLError() {
		return serverURLError;
	}
	public void setServerURLError( boolean serverURLError ) {
		this.serverURLError = serverURLError;
	}
	public boolean isServerSendReceiveDataError() {
		return serverSendReceiveDataError;
	}
	public void setServerSendReceiveDataError( boolean serverSendReceiveDataError ) {
		this.serverSendReceiveDataError = serverSendReceiveDataError;
	}
	public boolean isBadHTTPStatusCode() {
		return badHTTPStatusCode;
	}
	public void setBadHTTPStatusCode( boolean badHTTPStatusCode ) {
		this.badHTTPStatusCode = badHTTPStatusCode;
	}
	public int getHttpStatusCode() {
		return httpStatusCode;
	}
	public void setHttpStatusCode( int httpStatusCode ) {
		this.httpStatusCode = httpStatusCode;
	}
	public String getWebserviceURL() {
		return webserviceURL;
	}
	public void setWebserviceURL( String webserviceURL ) {
		this.webserviceURL = webserviceURL;
	}
	public byte[] getErrorStreamContents() {
		return errorStreamContents;
	}
	public void setErrorStreamContents( byte[] errorStreamContents ) {
		this.errorStreamContents = errorStreamContents;
	}
}
