/*
 * Thrown by the *_AcctMgmt methods and the handler to end a request.
 * AcctMgmtWebserviceHttpHandler.handle sends httpStatus as the response status and errorText as a
 * UTF-8 text body.
 */
package org.valbelix.user_mgmt_central.main_code.exceptions;

/**
 * Carries the HTTP status and error text that the server sends back for a failed request.
 */
public class UserMgmtHttpStatusCodeErrorTextException extends Exception {

	private static final long serialVersionUID = 1L;

	private int httpStatus;
	private String errorText;

	public int getHttpStatus() {
		return httpStatus;
	}
	public void setHttpStatus( int httpStatus ) {
		this.httpStatus = httpStatus;
	}
	public String getErrorText() {
		return errorText;
	}
	public void setErrorText( String errorText ) {
		this.errorText = errorText;
	}
}
