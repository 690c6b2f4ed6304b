/*
 * Sends XML requests to a user account management server over HTTP and turns its XML replies back
 * into response objects. A caller gets a fresh instance from getInstance and must call init once
 * to store the base URL, the webapp identifier and key, an optional encryption key and a
 * JAXBContext; the call methods throw IllegalStateException until then. Each public call method
 * stamps the identifier and key into the request, builds an endpoint URL with the identifier in
 * the query string, and passes both to callActualWebserviceOnServer. That method marshals and
 * re-checks the XML, AES-encrypts it when a key is set and the URL contains ".do", posts it,
 * requires status 200, reads and decrypts the body, and unmarshals it. Every failure along that
 * path surfaces as a YRCUserMgmtWebserviceCallErrorException whose flags name the stage that
 * failed.
 */
package org.valbelix.user_mgmt_central.webservice_connect.main;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.valbelix.user_mgmt_central.shared_server_client.constants.EncryptionKeyCharacterSetEncoding;
import org.valbelix.user_mgmt_central.shared_server_client.exceptions.YRCUserMgmtWebserviceCallErrorException;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.CreateAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.CreateAccountWebserviceResponse;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.GetAccountEnabledForIdAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.GetAccountEnabledForIdAccountWebserviceResponse;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.GetUserDataForIdAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.GetUserDataForIdAccountWebserviceResponse;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.LoginAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.LoginAccountWebserviceResponse;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.ManageAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.ManageAccountWebserviceResponse;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.PasswordChangeAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.PasswordChangeAccountWebserviceResponse;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.PasswordResetAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.PasswordResetAccountWebserviceResponse;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.SearchUserDataAccountWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.SearchUserDataAccountWebserviceResponse;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.SessionKeyAliveWebserviceRequest;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.SessionKeyAliveWebserviceResponse;

/**
 * Call the webservices of the user account management server
 * 
 * 
 * 
 */
public class CallUserAccountMgmtWebservice {

	/**
	 * Holds the name "UTF-8" and serves two roles: the JAXB_ENCODING of the marshalled request and
	 * the charset URLEncoder uses for the reqWebappId query value, so the URL and the XML body use
	 * the same encoding.
	 */
	private static final String XML_ENCODING_CHARACTER_SET = StandardCharsets.UTF_8.toString();
	
	/**
	 * Only this exact status counts as success; any other code, including other 2xx codes such as
	 * 204, makes callActualWebserviceOnServer throw with badHTTPStatusCode set and the received
	 * code stored on the exception.
	 */
	private static final int SUCCESS_HTTP_RETURN_CODE = 200;
	
	/**
	 * Sent as both the Accept and the Content-Type header on every call, even when the body sent
	 * is AES ciphertext rather than readable XML.
	 */
	private static final String CONTENT_TYPE_SEND_RECEIVE = "application/xml";

	/**
	 * Set by init and never empty after a successful init; each call method appends its endpoint
	 * path, which starts with "/", directly to it, so a base URL that already ends in "/" yields a
	 * double slash in the final URL.
	 */
	private String userAccountServerBaseURL;
	
	/**
	 * Copied into every request body and URL-encoded into the reqWebappId query parameter; init
	 * accepts null here, but each call method would then fail in URLEncoder.encode, which throws
	 * NullPointerException on a null string.
	 */
	private String requestingWebappIdentifier;
	
	/**
	 * Copied only into the request body, never into the URL, so it reaches the server inside the
	 * XML, which is encrypted whenever encryption applies.
	 */
	private String requestingWebappKey;

	/**
	 * Null or empty means requests go as plain XML and no sde parameter is added; otherwise its
	 * bytes become the AES key, and AES accepts only 16, 24 or 32 key bytes, so any other length
	 * makes every encrypting call fail at cipher init.
	 */
	private String requestingEncryptionKey;
	
	/**
	 * Built once in init from every request and response class; each call creates its own
	 * Marshaller and Unmarshaller from it, and a response whose root element is not one of these
	 * classes fails to unmarshal.
	 */
	private JAXBContext jaxbContext;
	
	/**
	 * Turned on only as the last step of init, so if JAXBContext.newInstance throws during a first
	 * init the flag stays false and the call methods keep refusing to run.
	 */
	private boolean instanceInitialized;
	
	/**
	 * Constructor
	 */
	private CallUserAccountMgmtWebservice() {}
	
	/**
	 * Get new instance
	 * @return
	 */
	public static CallUserAccountMgmtWebservice getInstance() {
		
		// Each call returns a separate object with its own settings; nothing is shared between
		// instances, so each one needs its own init.
		return new CallUserAccountMgmtWebservice();
	}
	

	/**
	 * Set up class instance
	 * 
	 * @param initParameters
	 * @throws Exception
	 */
	public synchronized void init( CallUserAccountMgmtWebserviceInitParameters initParameters ) throws Exception {
		
		// Only the base URL is validated; the identifier, webapp key and encryption key are stored
		// as given, including null or empty values.
		if ( initParameters.getUserAccountServerBaseURL() == null || initParameters.getUserAccountServerBaseURL().length() == 0 ) {
			throw new IllegalArgumentException( "userAccountServerBaseURL cannot be empty" );
		}
		
		userAccountServerBaseURL = initParameters.getUserAccountServerBaseURL();

		// Calling init again replaces all stored values; the method is synchronized so two
		// concurrent init calls cannot interleave their assignments.
		requestingWebappIdentifier = initParameters.getRequestingWebappIdentifier();
		requestingWebappKey = initParameters.getRequestingWebappKey();
		requestingEncryptionKey = initParameters.getRequestingEncryptionKey();
		
		// Throws JAXBException if any listed class cannot be bound; that propagates out of init
		// before the initialized flag is set.
		jaxbContext = 
				JAXBContext.newInstance( 
						
						SessionKeyAliveWebserviceRequest.class, SessionKeyAliveWebserviceResponse.class, 
						CreateAccountWebserviceRequest.class, CreateAccountWebserviceResponse.class, LoginAccountWebserviceRequest.class, LoginAccountWebserviceResponse.class,
						ManageAccountWebserviceRequest.class, ManageAccountWebserviceResponse.class, PasswordChangeAccountWebserviceRequest.class, PasswordChangeAccountWebserviceResponse.class,
						PasswordResetAccountWebserviceRequest.class, PasswordResetAccountWebserviceResponse.class,
						GetUserDataForIdAccountWebserviceRequest.class, GetUserDataForIdAccountWebserviceResponse.class, 
						GetAccountEnabledForIdAccountWebserviceRequest.class, GetAccountEnabledForIdAccountWebserviceResponse.class,
						SearchUserDataAccountWebserviceRequest.class,SearchUserDataAccountWebserviceResponse.class );


		instanceInitialized = true;
	}
	
	/**
	 * @param webserviceRequest
	 * @return
	 * @throws Exception
	 */
	public SessionKeyAliveWebserviceResponse callSessionKeyAliveWebservice( SessionKeyAliveWebserviceRequest webserviceRequest ) throws Exception {
		
		// Every public call method starts with this guard, so calling one before init fails fast
		// instead of dereferencing a null JAXBContext.
		if ( ! instanceInitialized ) {
			throw new IllegalStateException( "Not initialized" );
		}
		
		// Overwrites whatever the caller put into these two fields; the caller's request object is
		// changed and keeps these values after the call returns.
		webserviceRequest.setRequestingWebappIdentifier( this.requestingWebappIdentifier );
		webserviceRequest.setRequestingWebappKey( this.requestingWebappKey );

		// URLEncoder turns spaces into "+" and escapes reserved characters, so an identifier such
		// as "my app" becomes "my+app" in the query string.
		String requestingWebappIdentifierUrlEncoded = URLEncoder.encode( requestingWebappIdentifier,  XML_ENCODING_CHARACTER_SET );
		
		String sentEncryptedQueryStringParam = "";  //  Add url parameter indicating that request is encrypted
		if ( requestingEncryptionKey != null && requestingEncryptionKey.length() > 0 ) {
			// Starts with "&" because it always follows the reqWebappId parameter, which has
			// already opened the query with "?".
			sentEncryptedQueryStringParam = "&sde=1";
		}
		
		// With a key set and identifier "my app", this yields the base URL followed by
		// "/acctMgmt_session_key_is_alive.do?reqWebappId=my+app&sde=1".
		String webserviceURL = 
			this.userAccountServerBaseURL 
			+ "/acctMgmt_session_key_is_alive.do"
			+ "?" + "reqWebappId" + "=" + requestingWebappIdentifierUrlEncoded
			+ sentEncryptedQueryStringParam ;
		
		// Any transport, status, encryption or XML failure arrives as an exception thrown from
		// here; a normal return carries whatever root object the server's XML unmarshalled to.
		Object webserviceResponseAsObject = callActualWebserviceOnServer( webserviceRequest, webserviceURL );
		
		// The unmarshalled class is chosen by the root element the server sent, so a reply of
		// another registered response type, for example CreateAccountWebserviceResponse, is
		// rejected here with failToDecodeDataReceivedFromServer set.
		if ( ! ( webserviceResponseAsObject instanceof SessionKeyAliveWebserviceResponse ) ) {
			
			String msg = "Response unmarshaled to class other than SessionKeyAliveWebserviceResponse.   Unmarshaled Class: " 
					+ webserviceResponseAsObject.getClass();
			
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg );
			exception.setFailToDecodeDataReceivedFromServer( true );
			
			throw exception;
		}
		
		SessionKeyAliveWebserviceResponse webserviceResponse = null;
		try {
			webserviceResponse = (SessionKeyAliveWebserviceResponse) webserviceResponseAsObject;
		} catch ( Exception e ) {
			String msg = "Error. Fail to cast response as SessionKeyAliveWebserviceResponse: " + e.toString();
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg );
			exception.setFailToDecodeDataReceivedFromServer( true );
			throw exception;
		}
		
		return webserviceResponse;
	}

	/**
	 * @param webserviceRequest
	 * @return
	 * @throws Exception
	 */
	public CreateAccountWebserviceResponse callCreateAccountWebservice( CreateAccountWebserviceRequest webserviceRequest ) throws Exception {
		
		// The create-account call follows the same steps as the session check and differs only in
		// its endpoint path and expected response class.
		if ( ! instanceInitialized ) {
			throw new IllegalStateException( "Not initialized" );
		}
		
		// The webapp credentials are forced into the request here, so callers never need to fill
		// them in and any values they set are replaced.
		webserviceRequest.setRequestingWebappIdentifier( this.requestingWebappIdentifier );
		webserviceRequest.setRequestingWebappKey( this.requestingWebappKey );

		String requestingWebappIdentifierUrlEncoded = URLEncoder.encode( requestingWebappIdentifier,  XML_ENCODING_CHARACTER_SET );
		
		String sentEncryptedQueryStringParam = "";  //  Add url parameter indicating that request is encrypted
		if ( requestingEncryptionKey != null && requestingEncryptionKey.length() > 0 ) {
			sentEncryptedQueryStringParam = "&sde=1";
		}
		
		// This path ends in ".do", so when an encryption key is set the request body is encrypted
		// and the reply decrypted inside callActualWebserviceOnServer.
		String webserviceURL = 
			this.userAccountServerBaseURL 
			+ "/acctMgmt_CreateAccount.do"
			+ "?" + "reqWebappId" + "=" + requestingWebappIdentifierUrlEncoded
			+ sentEncryptedQueryStringParam ;
		
		Object webserviceResponseAsObject = callActualWebserviceOnServer( webserviceRequest, webserviceURL );
		
		// The check guards against the server answering with a different registered response type;
		// such a reply is reported as a decode failure, not as a transport error.
		if ( ! ( webserviceResponseAsObject instanceof CreateAccountWebserviceResponse ) ) {
			
			String msg = "Response unmarshaled to class other than CreateAccountWebserviceResponse.   Unmarshaled Class: " 
					+ webserviceResponseAsObject.getClass();
			
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg );
			exception.setFailToDecodeDataReceivedFromServer( true );
			
			throw exception;
		}
		
		CreateAccountWebserviceResponse webserviceResponse = null;
		try {
			webserviceResponse = (CreateAccountWebserviceResponse) webserviceResponseAsObject;
		} catch ( Exception e ) {
			String msg = "Error. Fail to cast response as CreateAccountWebserviceResponse: " + e.toString();
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg );
			exception.setFailToDecodeDataReceivedFromServer( true );
			throw exception;
		}
		
		return webserviceResponse;
	}

	
	/**
	 * @param webserviceRequest
	 * @return
	 * @throws Exception
	 */
	public LoginAccountWebserviceResponse callLoginAccountWebservice( LoginAccountWebserviceRequest webserviceRequest ) throws Exception {
		
		// The login call shares the same guard, credential stamping and URL building as the other
		// call methods.
		if ( ! instanceInitialized ) {
			throw new IllegalStateException( "Not initialized" );
		}
		
		webserviceRequest.setRequestingWebappIdentifier( this.requestingWebappIdentifier );
		webserviceRequest.setRequestingWebappKey( this.requestingWebappKey );

		String requestingWebappIdentifierUrlEncoded = URLEncoder.encode( requestingWebappIdentifier,  XML_ENCODING_CHARACTER_SET );
		
		String sentEncryptedQueryStringParam = "";  //  Add url parameter indicating that request is encrypted
		if ( requestingEncryptionKey != null && requestingEncryptionKey.length() > 0 ) {
			sentEncryptedQueryStringParam = "&sde=1";
		}
		
		// The login endpoint is reached with only reqWebappId and the optional sde flag in the
		// query; everything else travels in the request body.
		String webserviceURL = 
			this.userAccountServerBaseURL 
			+ "/acctMgmt_Login.do"
			+ "?" + "reqWebappId" + "=" + requestingWebappIdentifierUrlEncoded
			+ sentEncryptedQueryStringParam ;

		Object webserviceResponseAsObject = callActualWebserviceOnServer( webserviceRequest, webserviceURL );
		
		// Only a LoginAccountWebserviceResponse root passes; any other class raises an exception
		// flagged as a failure to decode server data.
		if ( ! ( webserviceResponseAsObject instanceof LoginAccountWebserviceResponse ) ) {
			
			String msg = "Response unmarshaled to class other than LoginAccountWebserviceResponse.   Unmarshaled Class: " 
					+ webserviceResponseAsObject.getClass();
			
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg );
			exception.setFailToDecodeDataReceivedFromServer( true );
			
			throw exception;
		}
		
		LoginAccountWebserviceResponse webserviceResponse = null;
		try {
			webserviceResponse = (LoginAccountWebserviceResponse) webserviceResponseAsObject;
		} catch ( Exception e ) {
			String msg = "Error. Fail to cast response as LoginAccountWebserviceResponse: " + e.toString();
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg );
			exception.setFailToDecodeDataReceivedFromServer( true );
			throw exception;
		}
		
		return webserviceResponse;
	}
	
	
	/**
	 * @param webserviceRequest
	 * @return
	 * @throws Exception
	 */
	public ManageAccountWebserviceResponse callManageAccountWebservice( ManageAccountWebserviceRequest webserviceRequest ) throws Exception {
		
		// The manage-account call repeats the shared call pattern with its own endpoint and
		// response type.
		if ( ! instanceInitialized ) {
			throw new IllegalStateException( "Not initialized" );
		}
		
		webserviceRequest.setRequestingWebappIdentifier( this.requestingWebappIdentifier );
		webserviceRequest.setRequestingWebappKey( this.requestingWebappKey );

		String requestingWebappIdentifierUrlEncoded = URLEncoder.encode( requestingWebappIdentifier,  XML_ENCODING_CHARACTER_SET );
		
		String sentEncryptedQueryStringParam = "";  //  Add url parameter indicating that request is encrypted
		if ( requestingEncryptionKey != null && requestingEncryptionKey.length() > 0 ) {
			sentEncryptedQueryStringParam = "&sde=1";
		}
		
		// The full URL string, including this path, is later tested for ".do" to decide whether to
		// encrypt; this path contains it.
		String webserviceURL = 
			this.userAccountServerBaseURL 
			+ "/acctMgmt_ManageAccount.do"
			+ "?" + "reqWebappId" + "=" + requestingWebappIdentifierUrlEncoded
			+ sentEncryptedQueryStringParam ;

		Object webserviceResponseAsObject = callActualWebserviceOnServer( webserviceRequest, webserviceURL );
		
		// A mismatched response class is reported with its actual class name in the message to
		// help trace which endpoint answered.
		if ( ! ( webserviceResponseAsObject instanceof ManageAccountWebserviceResponse ) ) {
			
			String msg = "Response unmarshaled to class other than ManageAccountWebserviceResponse.   Unmarshaled Class: " 
					+ webserviceResponseAsObject.getClass();
			
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg );
			exception.setFailToDecodeDataReceivedFromServer( true );
			
			throw exception;
		}
		
		ManageAccountWebserviceResponse webserviceResponse = null;
		try {
			webserviceResponse = (ManageAccountWebserviceResponse) webserviceResponseAsObject;
		} catch ( Exception e ) {
			String msg = "Error. Fail to cast response as ManageAccountWebserviceResponse: " + e.toString();
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg );
			exception.setFailToDecodeDataReceivedFromServer( true );
			throw exception;
		}
		
		return webserviceResponse;
	}
	
	
	/**
	 * @param webserviceRequest
	 * @return
	 * @throws Exception
	 */
	public PasswordChangeAccountWebserviceResponse callPasswordChangeAccountWebservice( PasswordChangeAccountWebserviceRequest webserviceRequest ) throws Exception {
		
		// The password-change call repeats the shared call pattern with its own endpoint and
		// response type.
		if ( ! instanceInitialized ) {
			throw new IllegalStateException( "Not initialized" );
		}
		
		webserviceRequest.setRequestingWebappIdentifier( this.requestingWebappIdentifier );
		webserviceRequest.setRequestingWebappKey( this.requestingWebappKey );

		String requestingWebappIdentifierUrlEncoded = URLEncoder.encode( requestingWebappIdentifier,  XML_ENCODING_CHARACTER_SET );
		
		String sentEncryptedQueryStringParam = "";  //  Add url parameter indicating that request is encrypted
		if ( requestingEncryptionKey != null && requestingEncryptionKey.length() > 0 ) {
			sentEncryptedQueryStringParam = "&sde=1";
		}
		
		// Because this path ends in ".do", the request carrying the password data is encrypted
		// whenever a non-empty encryption key was given to init.
		String webserviceURL = 
			this.userAccountServerBaseURL 
			+ "/acctMgmt_PasswordChange.do"
			+ "?" + "reqWebappId" + "=" + requestingWebappIdentifierUrlEncoded
			+ sentEncryptedQueryStringParam ;
		
		Object webserviceResponseAsObject = callActualWebserviceOnServer( webserviceRequest, webserviceURL );
		
		// A reply of the wrong type throws rather than returning, so callers only ever receive a
		// PasswordChangeAccountWebserviceResponse or an exception.
		if ( ! ( webserviceResponseAsObject instanceof PasswordChangeAccountWebserviceResponse ) ) {
			
			String msg = "Response unmarshaled to class other than PasswordChangeAccountWebserviceResponse.   Unmarshaled Class: " 
					+ webserviceResponseAsObject.getClass();
			
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg );
			exception.setFailToDecodeDataReceivedFromServer( true );
			
			throw exception;
		}
		
		PasswordChangeAccountWebserviceResponse webserviceResponse = null;
		try {
			webserviceResponse = (PasswordChangeAccountWebserviceResponse) webserviceResponseAsObject;
		} catch ( Exception e ) {
			String msg = "Error. Fail to cast response as PasswordChangeAccountWebserviceResponse: " + e.toString();
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg );
			exception.setFailToDecodeDataReceivedFromServer( true );
			throw exception;
		}
		
		return webserviceResponse;
	}
	
	
	/**
	 * @param webserviceRequest
	 * @return
	 * @throws Exception
	 */
	public PasswordResetAccountWebserviceResponse callPasswordResetAccountWebservice( PasswordResetAccountWebserviceRequest webserviceRequest ) throws Exception {
		
		// The password-reset call repeats the shared call pattern with its own endpoint and
		// response type.
		if ( ! instanceInitialized ) {
			throw new IllegalStateException( "Not initialized" );
		}
		
		webserviceRequest.setRequestingWebappIdentifier( this.requestingWebappIdentifier );
		webserviceRequest.setRequestingWebappKey( this.requestingWebappKey );

		String requestingWebappIdentifierUrlEncoded = URLEncoder.encode( requestingWebappIdentifier,  XML_ENCODING_CHARACTER_SET );
		
		String sentEncryptedQueryStringParam = "";  //  Add url parameter indicating that request is encrypted
		if ( requestingEncryptionKey != null && requestingEncryptionKey.length() > 0 ) {
			sentEncryptedQueryStringParam = "&sde=1";
		}
		
		// The endpoint differs from the password-change one only in its path; both send the same
		// query parameters.
		String webserviceURL = 
			this.userAccountServerBaseURL 
			+ "/acctMgmt_PasswordReset.do"
			+ "?" + "reqWebappId" + "=" + requestingWebappIdentifierUrlEncoded
			+ sentEncryptedQueryStringParam ;
		
		Object webserviceResponseAsObject = callActualWebserviceOnServer( webserviceRequest, webserviceURL );
		
		// The same decode-failure flag is used here as for malformed XML, so callers cannot tell a
		// wrong root type from an unparsable reply by the flag alone.
		if ( ! ( webserviceResponseAsObject instanceof PasswordResetAccountWebserviceResponse ) ) {
			
			String msg = "Response unmarshaled to class other than PasswordResetAccountWebserviceResponse.   Unmarshaled Class: " 
					+ webserviceResponseAsObject.getClass();
			
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg );
			exception.setFailToDecodeDataReceivedFromServer( true );
			
			throw exception;
		}
		
		PasswordResetAccountWebserviceResponse webserviceResponse = null;
		try {
			webserviceResponse = (PasswordResetAccountWebserviceResponse) webserviceResponseAsObject;
		} catch ( Exception e ) {
			String msg = "Error. Fail to cast response as PasswordResetAccountWebserviceResponse: " + e.toString();
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg );
			exception.setFailToDecodeDataReceivedFromServer( true );
			throw exception;
		}
		
		return webserviceResponse;
	}
	
	
	/**
	 * Call web service
	 * 
	 * @param webserviceRequest
	 * @return
	 * @throws Exception
	 */
	public GetUserDataForIdAccountWebserviceResponse callGetUserDataForIdAccountWebservice( 
			GetUserDataForIdAccountWebserviceRequest webserviceRequest ) throws Exception {
		
		// The get-user-data call repeats the shared call pattern with its own endpoint and
		// response type.
		if ( ! instanceInitialized ) {
			throw new IllegalStateException( "Not initialized" );
		}
		
		webserviceRequest.setRequestingWebappIdentifier( this.requestingWebappIdentifier );
		webserviceRequest.setRequestingWebappKey( this.requestingWebappKey );

		String requestingWebappIdentifierUrlEncoded = URLEncoder.encode( requestingWebappIdentifier,  XML_ENCODING_CHARACTER_SET );
		
		String sentEncryptedQueryStringParam = "";  //  Add url parameter indicating that request is encrypted
		if ( requestingEncryptionKey != null && requestingEncryptionKey.length() > 0 ) {
			sentEncryptedQueryStringParam = "&sde=1";
		}
		
		// The account id and other lookup values travel in the request body; the URL carries only
		// the webapp identifier and the sde flag.
		String webserviceURL = 
			this.userAccountServerBaseURL 
			+ "/acctMgmt_get_account_data_for_id.do"
			+ "?" + "reqWebappId" + "=" + requestingWebappIdentifierUrlEncoded
			+ sentEncryptedQueryStringParam ;
		
		Object webserviceResponseAsObject = callActualWebserviceOnServer( webserviceRequest, webserviceURL );
		
		// Rejects any root type other than GetUserDataForIdAccountWebserviceResponse, with
		// failToDecodeDataReceivedFromServer set.
		if ( ! ( webserviceResponseAsObject instanceof GetUserDataForIdAccountWebserviceResponse ) ) {
			
			String msg = "Response unmarshaled to class other than GetUserDataForIdAccountWebserviceResponse.   Unmarshaled Class: " 
					+ webserviceResponseAsObject.getClass();
			
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg );
			exception.setFailToDecodeDataReceivedFromServer( true );
			
			throw exception;
		}
		
		GetUserDataForIdAccountWebserviceResponse webserviceResponse = null;
		try {
			webserviceResponse = (GetUserDataForIdAccountWebserviceResponse) webserviceResponseAsObject;
		} catch ( Exception e ) {
			String msg = "Error. Fail to cast response as GetUserDataForIdAccountWebserviceResponse: " + e.toString();
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg );
			exception.setFailToDecodeDataReceivedFromServer( true );
			throw exception;
		}
		
		return webserviceResponse;
	}
	
	
	
	/**
	 * @param webserviceRequest
	 * @return
	 * @throws Exception
	 */
	public GetAccountEnabledForIdAccountWebserviceResponse callGetAccountEnabledForIdAccountWebservice( 
			GetAccountEnabledForIdAccountWebserviceRequest webserviceRequest ) throws Exception {
		
		// The account-enabled call repeats the shared call pattern with its own endpoint and
		// response type.
		if ( ! instanceInitialized ) {
			throw new IllegalStateException( "Not initialized" );
		}
		
		webserviceRequest.setRequestingWebappIdentifier( this.requestingWebappIdentifier );
		webserviceRequest.setRequestingWebappKey( this.requestingWebappKey );

		String requestingWebappIdentifierUrlEncoded = URLEncoder.encode( requestingWebappIdentifier,  XML_ENCODING_CHARACTER_SET );
		
		String sentEncryptedQueryStringParam = "";  //  Add url parameter indicating that request is encrypted
		if ( requestingEncryptionKey != null && requestingEncryptionKey.length() > 0 ) {
			sentEncryptedQueryStringParam = "&sde=1";
		}
		
		// This path has no ".do" suffix, so callActualWebserviceOnServer runs its encryption and
		// decryption steps for this call only when ".do" occurs elsewhere in the full URL string,
		// such as in the base URL.
		String webserviceURL = 
			this.userAccountServerBaseURL 
			+ "/acctMgmt_get_account_enabled_for_id"
			+ "?" + "reqWebappId" + "=" + requestingWebappIdentifierUrlEncoded
			+ sentEncryptedQueryStringParam ;
		
		Object webserviceResponseAsObject = callActualWebserviceOnServer( webserviceRequest, webserviceURL );
		
		// Rejects any root type other than GetAccountEnabledForIdAccountWebserviceResponse, with
		// failToDecodeDataReceivedFromServer set.
		if ( ! ( webserviceResponseAsObject instanceof GetAccountEnabledForIdAccountWebserviceResponse ) ) {
			
			String msg = "Response unmarshaled to class other than GetAccountEnabledForIdAccountWebserviceResponse.   Unmarshaled Class: " 
					+ webserviceResponseAsObject.getClass();
			
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg );
			exception.setFailToDecodeDataReceivedFromServer( true );
			
			throw exception;
		}
		
		GetAccountEnabledForIdAccountWebserviceResponse webserviceResponse = null;
		try {
			webserviceResponse = (GetAccountEnabledForIdAccountWebserviceResponse) webserviceResponseAsObject;
		} catch ( Exception e ) {
			String msg = "Error. Fail to cast response as GetAccountEnabledForIdAccountWebserviceResponse: " + e.toString();
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg );
			exception.setFailToDecodeDataReceivedFromServer( true );
			throw exception;
		}
		
		return webserviceResponse;
	}
	
	
	
	/**
	 * Call web service
	 * 
	 * @param webserviceRequest
	 * @return
	 * @throws Exception
	 */
	public SearchUserDataAccountWebserviceResponse callSearchUserDataByEmailAccountWebservice( 
			SearchUserDataAccountWebserviceRequest webserviceRequest ) throws Exception {
		
		// The three search methods take the same request type and share this guard and credential
		// stamping.
		if ( ! instanceInitialized ) {
			throw new IllegalStateException( "Not initialized" );
		}
		
		webserviceRequest.setRequestingWebappIdentifier( this.requestingWebappIdentifier );
		webserviceRequest.setRequestingWebappKey( this.requestingWebappKey );

		String requestingWebappIdentifierUrlEncoded = URLEncoder.encode( requestingWebappIdentifier,  XML_ENCODING_CHARACTER_SET );
		
		String sentEncryptedQueryStringParam = "";  //  Add url parameter indicating that request is encrypted
		if ( requestingEncryptionKey != null && requestingEncryptionKey.length() > 0 ) {
			sentEncryptedQueryStringParam = "&sde=1";
		}
		
		// The search-by-email endpoint is the only thing that separates this method from the other
		// two search methods.
		String webserviceURL = 
			this.userAccountServerBaseURL 
			+ "/acctMgmt_search_account_data_by_email.do"
			+ "?" + "reqWebappId" + "=" + requestingWebappIdentifierUrlEncoded
			+ sentEncryptedQueryStringParam ;
		
		Object webserviceResponseAsObject = callActualWebserviceOnServer( webserviceRequest, webserviceURL );
		
		// All three search endpoints return SearchUserDataAccountWebserviceResponse, so this check
		// confirms the type but cannot show which search endpoint produced the reply.
		if ( ! ( webserviceResponseAsObject instanceof SearchUserDataAccountWebserviceResponse ) ) {
			
			String msg = "Response unmarshaled to class other than SearchUserDataAccountWebserviceResponse.   Unmarshaled Class: " 
					+ webserviceResponseAsObject.getClass();
			
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg );
			exception.setFailToDecodeDataReceivedFromServer( true );
			
			throw exception;
		}
		
		SearchUserDataAccountWebserviceResponse webserviceResponse = null;
		try {
			webserviceResponse = (SearchUserDataAccountWebserviceResponse) webserviceResponseAsObject;
		} catch ( Exception e ) {
			String msg = "Error. Fail to cast response as SearchUserDataAccountWebserviceResponse: " + e.toString();
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg );
			exception.setFailToDecodeDataReceivedFromServer( true );
			throw exception;
		}
		
		return webserviceResponse;
	}
	
	
	
	/**
	 * Call web service
	 * 
	 * @param webserviceRequest
	 * @return
	 * @throws Exception
	 */
	public SearchUserDataAccountWebserviceResponse callSearchUserDataByLastNameAccountWebservice( 
			SearchUserDataAccountWebserviceRequest webserviceRequest ) throws Exception {
		
		// Same flow as the email search; only the endpoint path below differs.
		if ( ! instanceInitialized ) {
			throw new IllegalStateException( "Not initialized" );
		}
		
		webserviceRequest.setRequestingWebappIdentifier( this.requestingWebappIdentifier );
		webserviceRequest.setRequestingWebappKey( this.requestingWebappKey );

		String requestingWebappIdentifierUrlEncoded = URLEncoder.encode( requestingWebappIdentifier,  XML_ENCODING_CHARACTER_SET );
		
		String sentEncryptedQueryStringParam = "";  //  Add url parameter indicating that request is encrypted
		if ( requestingEncryptionKey != null && requestingEncryptionKey.length() > 0 ) {
			sentEncryptedQueryStringParam = "&sde=1";
		}
		
		// Selects the search-by-last-name endpoint; request and response classes are the same as
		// in the other searches.
		String webserviceURL = 
			this.userAccountServerBaseURL 
			+ "/acctMgmt_search_account_data_by_last_name.do"
			+ "?" + "reqWebappId" + "=" + requestingWebappIdentifierUrlEncoded
			+ sentEncryptedQueryStringParam ;
		
		Object webserviceResponseAsObject = callActualWebserviceOnServer( webserviceRequest, webserviceURL );
		
		// The instanceof test passes for any search reply, as in the other search methods.
		if ( ! ( webserviceResponseAsObject instanceof SearchUserDataAccountWebserviceResponse ) ) {
			
			String msg = "Response unmarshaled to class other than SearchUserDataAccountWebserviceResponse.   Unmarshaled Class: " 
					+ webserviceResponseAsObject.getClass();
			
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg );
			exception.setFailToDecodeDataReceivedFromServer( true );
			
			throw exception;
		}
		
		SearchUserDataAccountWebserviceResponse webserviceResponse = null;
		try {
			webserviceResponse = (SearchUserDataAccountWebserviceResponse) webserviceResponseAsObject;
		} catch ( Exception e ) {
			String msg = "Error. Fail to cast response as SearchUserDataAccountWebserviceResponse: " + e.toString();
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg );
			exception.setFailToDecodeDataReceivedFromServer( true );
			throw exception;
		}
		
		return webserviceResponse;
	}
	
	
	
	/**
	 * Call web service
	 * 
	 * @param webserviceRequest
	 * @return
	 * @throws Exception
	 */
	public SearchUserDataAccountWebserviceResponse callSearchUserDataByUsernameAccountWebservice( 
			SearchUserDataAccountWebserviceRequest webserviceRequest ) throws Exception {
		
		// Same flow as the other two search methods; only the endpoint path below differs.
		if ( ! instanceInitialized ) {
			throw new IllegalStateException( "Not initialized" );
		}
		
		webserviceRequest.setRequestingWebappIdentifier( this.requestingWebappIdentifier );
		webserviceRequest.setRequestingWebappKey( this.requestingWebappKey );

		String requestingWebappIdentifierUrlEncoded = URLEncoder.encode( requestingWebappIdentifier,  XML_ENCODING_CHARACTER_SET );
		
		String sentEncryptedQueryStringParam = "";  //  Add url parameter indicating that request is encrypted
		if ( requestingEncryptionKey != null && requestingEncryptionKey.length() > 0 ) {
			sentEncryptedQueryStringParam = "&sde=1";
		}
		
		// Selects the search-by-username endpoint; the query parameters are built exactly as in
		// every other call.
		String webserviceURL = 
			this.userAccountServerBaseURL 
			+ "/acctMgmt_search_account_data_by_username.do"
			+ "?" + "reqWebappId" + "=" + requestingWebappIdentifierUrlEncoded
			+ sentEncryptedQueryStringParam ;
		
		Object webserviceResponseAsObject = callActualWebserviceOnServer( webserviceRequest, webserviceURL );
		
		// The type check mirrors the other search methods and fails only for a non-search root
		// element.
		if ( ! ( webserviceResponseAsObject instanceof SearchUserDataAccountWebserviceResponse ) ) {
			
			String msg = "Response unmarshaled to class other than SearchUserDataAccountWebserviceResponse.   Unmarshaled Class: " 
					+ webserviceResponseAsObject.getClass();
			
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg );
			exception.setFailToDecodeDataReceivedFromServer( true );
			
			throw exception;
		}
		
		SearchUserDataAccountWebserviceResponse webserviceResponse = null;
		try {
			webserviceResponse = (SearchUserDataAccountWebserviceResponse) webserviceResponseAsObject;
		} catch ( Exception e ) {
			String msg = "Error. Fail to cast response as SearchUserDataAccountWebserviceResponse: " + e.toString();
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg );
			exception.setFailToDecodeDataReceivedFromServer( true );
			throw exception;
		}
		
		return webserviceResponse;
	}
	
	
	
	/**
	 * @param webserviceRequest
	 * @return
	 * @throws Exception
	 */
	private Object callActualWebserviceOnServer( Object webserviceRequest, String webserviceURL ) throws Exception {
		
		// Stays null until the final unmarshal succeeds; every failure path before that throws, so
		// a normal return always carries an unmarshalled object.
		Object webserviceResponseAsObject = null;
		
		// First holds the plain XML, then is replaced by the ciphertext when encryption applies,
		// so the sending code later writes whichever form this ends up holding.
		byte[] requestXMLToSend = null;
		
		// Everything up to encryption sits in this try, so any failure in marshalling, the
		// read-back check, key conversion or encryption is rewrapped with
		// failToEncodeDataToSendToServer set, the inner exception becoming its cause.
		try {
			

				// A new Marshaller is made for every call from the shared context; none is kept in
				// a field.
				Marshaller marshaller = jaxbContext.createMarshaller();
			

	        // Formatted output adds line breaks and indentation, so the bytes sent are larger than
	        // the compact XML would be.
	        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true );
	        
			/**
			 * Set character encoding used 
			 */
			marshaller.setProperty( Marshaller.JAXB_ENCODING, XML_ENCODING_CHARACTER_SET );
			
			// The 100000-byte figure is only the starting capacity; ByteArrayOutputStream grows as
			// needed for larger requests.
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream(100000);
			
			try {
				// A marshalling exception is rethrown unchanged after the stream is closed and
				// then reaches the outer catch, which adds the encode flag.
				marshaller.marshal( webserviceRequest, outputStream );
			} catch ( Exception e ) {
				throw e;
			} finally {
				// The stream is never null at this point, and closing a ByteArrayOutputStream has
				// no effect, so toByteArray still returns the full content afterwards.
				if ( outputStream != null ) {
					outputStream.close();
				}
			}
			
			//  marshaling does not validate the object against the schema as unmarshalling does.
			//  To generate an error locally, not on the server, unmarshaling the request XML will catch errors here
			
			requestXMLToSend = outputStream.toByteArray();


			//  Read the XML back in to check it
			
			ByteArrayInputStream bais = new ByteArrayInputStream( requestXMLToSend );
			// A fresh Unmarshaller is used for the check so no state is shared with the one that
			// later decodes the response.
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
			
			// If the XML does not read back, the JAXBException goes to the outer catch and is
			// flagged as an encode failure, so nothing is sent to the server.
			unmarshaller.unmarshal(bais);   //  This line only used to check the XML   Object returned is discarded
			
			
			/**
			 * Encrypt the XML if doing session encryption
			 */
			if ( webserviceURL.contains( ".do" ) ) {  //  Only do encryption for *.do calls
				// Encryption needs both ".do" somewhere in the full URL and a non-empty key; the
				// response side tests the same two conditions, so a reply is decrypted exactly
				// when the request was encrypted.
				if ( requestingEncryptionKey != null && requestingEncryptionKey.length() > 0 ) {

					
					byte[] requestEncryptionKeyAsBytes = null;
					
					try {
						// The resulting byte count is the AES key length; for example 16
						// single-byte characters give a 16-byte AES-128 key, while 20 bytes would
						// make cipher init throw.
						requestEncryptionKeyAsBytes = requestingEncryptionKey.getBytes( EncryptionKeyCharacterSetEncoding.ENCRYPTION_KEY_ENCODING_CHARACTER_SET );		
					} catch ( Exception e ) {
						String msg = "Failed to convert encryption key to byte array" ;
						throw new YRCUserMgmtWebserviceCallErrorException( msg, e );
					}					
					
					try {
						// "AES" with no mode or padding leaves the choice to the provider; on the
						// standard JDK provider that is AES/ECB/PKCS5Padding, so a 1000-byte XML
						// becomes 1008 bytes and a 1008-byte XML becomes 1024.
						Key aesKey = new SecretKeySpec(requestEncryptionKeyAsBytes, "AES");
						Cipher cipher = Cipher.getInstance("AES");
						cipher.init(Cipher.ENCRYPT_MODE, aesKey);
						requestXMLToSend = cipher.doFinal(requestXMLToSend);
					} catch ( Exception e ) {
						String msg = "Failed to encrypt XML to send" ;
						throw new YRCUserMgmtWebserviceCallErrorException( msg, e );
					}

				}
			}

		} catch ( Exception e ) {
			// The original exception's text goes into the message and the exception itself becomes
			// the cause, so both stay visible to callers.
			String msg = "Error. Fail to encode request to send to server: " + e.toString();
			YRCUserMgmtWebserviceCallErrorException exception = new YRCUserMgmtWebserviceCallErrorException( msg, e );
			exception.setFailToEncodeDataToSendToServer( true );
			throw exception;
		}

		
		URL urlObject = null;
		try {
			// A base URL without a known scheme such as "http" fails here with
			// MalformedURLException and is reported with serverURLError and the URL attached.
			urlObject = new URL( webserviceURL );
		} catch ( MalformedURLException e ) {
			YRCUserMgmtWebserviceCallErrorException wcee = new YRCUserMgmtWebserviceCallErrorException(
					"Exception creating URL object to connect to server.  URL: " + webserviceURL, e );
			wcee.setServerURLError( true );
			wcee.setWebserviceURL( webserviceURL );
			throw wcee;
			
		}
		URLConnection urlConnection;
		try {
			// openConnection only creates the connection object; no network traffic happens until
			// connect is called below.
			urlConnection = urlObject.openConnection();
		} catch ( IOException e ) {
			YRCUserMgmtWebserviceCallErrorException wcee = new YRCUserMgmtWebserviceCallErrorException(
					"Exception calling openConnection() on URL object to connect to server.  URL: " + webserviceURL, e );
			wcee.setServerURLError( true );
			wcee.setWebserviceURL( webserviceURL );
			throw wcee;
			
		}
		// Schemes other than HTTP, such as file, produce a different URLConnection and are
		// rejected here; HTTPS connections pass because HttpsURLConnection extends
		// HttpURLConnection.
		if ( ! ( urlConnection instanceof HttpURLConnection ) ) {
			YRCUserMgmtWebserviceCallErrorException wcee = new YRCUserMgmtWebserviceCallErrorException(
					"Processing Error: Cannot cast URLConnection to HttpURLConnection" );
			wcee.setServerURLError( true );
			wcee.setWebserviceURL( webserviceURL );
			throw wcee;
			
		}
		
		HttpURLConnection httpURLConnection = null;
		try {
			httpURLConnection = (HttpURLConnection) urlConnection;
		} catch ( Exception e ) {
			YRCUserMgmtWebserviceCallErrorException wcee = new YRCUserMgmtWebserviceCallErrorException(
					"Processing Error: Cannot cast URLConnection to HttpURLConnection" );
			wcee.setServerURLError( true );
			wcee.setWebserviceURL( webserviceURL );
			throw wcee;
			
		}
		
		// Headers must be set before connect, because HttpURLConnection rejects request property
		// changes once connected.
		httpURLConnection.setRequestProperty(  "Accept", CONTENT_TYPE_SEND_RECEIVE );
		httpURLConnection.setRequestProperty( "Content-Type", CONTENT_TYPE_SEND_RECEIVE );
		
		// With output enabled and the default GET method, HttpURLConnection switches the request
		// to POST when the output stream is requested.
		httpURLConnection.setDoOutput( true );

		//  Send request

		BufferedOutputStream bufferedOutputStream = null;
		
		try {

			// A refused connection or an unknown host fails here and is reported as a server URL
			// error with the URL attached.
			httpURLConnection.connect();
		} catch ( IOException e ) {
			
			YRCUserMgmtWebserviceCallErrorException wcee = new YRCUserMgmtWebserviceCallErrorException(
					"Exception connecting to server at URL: " + webserviceURL, e );
			wcee.setServerURLError( true );
			wcee.setWebserviceURL( webserviceURL );
			throw wcee;
		}
		
		
		try {

			// Set the content of the request

			OutputStream outputStream = httpURLConnection.getOutputStream();
			// Wrapping in a buffer means the bytes may stay in memory until the stream is flushed
			// or closed in the finally block.
			bufferedOutputStream = new BufferedOutputStream( outputStream );

			// The whole request, plain or encrypted, is written in one call.
			bufferedOutputStream.write( requestXMLToSend );
			
		} catch ( IOException e ) {
			
			// Reading the error stream is best effort: any failure is ignored and the exception
			// carries null contents instead.
			byte[] errorStreamContents = null;
			try {
				errorStreamContents = getErrorStreamContents( httpURLConnection );
			} catch ( Exception e1 ) {
				//  Ignore exception;
			}
			

			
			YRCUserMgmtWebserviceCallErrorException wcee = new YRCUserMgmtWebserviceCallErrorException(
					"IOException sending XML to server at URL: " + webserviceURL, e );
			wcee.setServerURLError( true );
			wcee.setWebserviceURL( webserviceURL );
			wcee.setErrorStreamContents( errorStreamContents );
			throw wcee;
		} finally {
			// Closing flushes the buffered bytes to the server; an IOException thrown from this
			// finally block replaces any exception already thrown by the catch block above.
			if ( bufferedOutputStream != null ) {
				try {
					bufferedOutputStream.close();
				} catch ( IOException e ) {

					byte[] errorStreamContents = null;
					try {
						errorStreamContents = getErrorStreamContents( httpURLConnection );
					} catch ( Exception e1 ) {
						//  Ignore exception;
					}
					
					YRCUserMgmtWebserviceCallErrorException wcee = new YRCUserMgmtWebserviceCallErrorException(
							"IOException closing output Stream to server at URL: " + webserviceURL, e );
					wcee.setServerURLError( true );
					wcee.setWebserviceURL( webserviceURL );
					wcee.setErrorStreamContents( errorStreamContents );
					throw wcee;
				}
			}
		}
		
		//  Obtained HttpResponseCode after bufferedOutputStream closed to force to flush and really process request
		
		int httpResponseCode = 0;
		
		try {

			// getResponseCode completes the exchange if needed and returns -1 when the reply is
			// not valid HTTP; -1 then fails the check below and is stored as the status code.
			httpResponseCode = httpURLConnection.getResponseCode();

			// A 500 reply, for example, throws with badHTTPStatusCode true, httpStatusCode 500 and
			// whatever body the server wrote to its error stream.
			if ( httpResponseCode != SUCCESS_HTTP_RETURN_CODE ) {

				byte[] errorStreamContents = null;
				try {
					errorStreamContents = getErrorStreamContents( httpURLConnection );
				} catch ( Exception e ) {
					//  Ignore exception;
				}
				
				// This message carries no cause because the failure is the status code itself, not
				// an exception.
				YRCUserMgmtWebserviceCallErrorException wcee = new YRCUserMgmtWebserviceCallErrorException(
						"Unsuccessful HTTP response code of " + httpResponseCode
								+ " connecting to server at URL: " + webserviceURL );
				wcee.setBadHTTPStatusCode( true );
				wcee.setHttpStatusCode( httpResponseCode );
				wcee.setWebserviceURL( webserviceURL );
				wcee.setErrorStreamContents( errorStreamContents );
				throw wcee;
			}
		} catch ( IOException e ) {
			
			// Failures while receiving use serverSendReceiveDataError, while failures opening,
			// connecting or writing use serverURLError, so callers can tell the two stages apart.
			byte[] errorStreamContents = null;
			try {
				errorStreamContents = getErrorStreamContents( httpURLConnection );
			} catch ( Exception e1 ) {
				//  Ignore exception;
			}
			
			YRCUserMgmtWebserviceCallErrorException wcee = new YRCUserMgmtWebserviceCallErrorException(
					"IOException getting HTTP response code from server at URL: " + webserviceURL, e );
			wcee.setServerSendReceiveDataError( true );
			wcee.setWebserviceURL( webserviceURL );
			wcee.setErrorStreamContents( errorStreamContents );
			throw wcee;
		}

		//  read the results from the server
		
		ByteArrayOutputStream outputStreamBufferOfServerResponse = 
				new ByteArrayOutputStream(1000000);  //  Initial default size that will automatically grow

				
		// Declared outside the try so the finally block can close it whether or not reading
		// succeeded.
		InputStream inputStream = null;
		try {

			// The response stream is opened only after the status has been confirmed as 200.
			inputStream = httpURLConnection.getInputStream();
			final int BUF_SIZE_16K = 16 * 1024;
			byte[] data = new byte[BUF_SIZE_16K];
			int nRead;
			// Reads at most 16384 bytes per pass until end of stream; a 40000-byte reply takes at
			// least three passes, for example 16384, 16384 and 7232 bytes.
			while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
				outputStreamBufferOfServerResponse.write(data, 0, nRead);
			}
			
		} catch ( IOException e ) {
			
			byte[] errorStreamContents = null;
			try {
				errorStreamContents = getErrorStreamContents( httpURLConnection );
			} catch ( Exception e1 ) {
				//  Ignore exception;
			}
			
			YRCUserMgmtWebserviceCallErrorException wcee = new YRCUserMgmtWebserviceCallErrorException(
					"IOException receiving XML from server at URL: " + webserviceURL, e );
			wcee.setServerSendReceiveDataError( true );
			wcee.setWebserviceURL( webserviceURL );
			wcee.setErrorStreamContents( errorStreamContents );
			throw wcee;
		} finally {
			// A close failure here is reported with the send/receive flag and, thrown from
			// finally, replaces any exception from the read.
			if ( inputStream != null ) {
				try {
					inputStream.close();
				} catch ( IOException e ) {
					
					byte[] errorStreamContents = null;
					try {
						errorStreamContents = getErrorStreamContents( httpURLConnection );
					} catch ( Exception e1 ) {
						//  Ignore exception;
					}
					
					YRCUserMgmtWebserviceCallErrorException wcee = new YRCUserMgmtWebserviceCallErrorException(
							"IOException closing input Stream from server at URL: " + webserviceURL, e );
					wcee.setServerSendReceiveDataError( true );
					wcee.setWebserviceURL( webserviceURL );
					wcee.setErrorStreamContents( errorStreamContents );
					throw wcee;
				}
			}
		}
		
		//  Decrypt and unmarshal data returned from server
		
		byte[] serverResponseByteArrayFromServer = outputStreamBufferOfServerResponse.toByteArray();  //  Encrypted if doing session encryption on a *.do call
		
		// Defaults to the raw bytes received and is replaced with the decrypted bytes only when
		// encryption was applied to the request.
		byte[] serverResponseByteArray = serverResponseByteArrayFromServer;
		
		if ( webserviceURL.contains( ".do" ) ) {  //  Only do encryption for *.do calls
			if ( requestingEncryptionKey != null && requestingEncryptionKey.length() > 0 ) {

				
				byte[] requestEncryptionKeyAsBytes = null;
				
				try {
					// Rebuilds the same key bytes as on the request side, so the same key encrypts
					// the request and decrypts the reply.
					requestEncryptionKeyAsBytes = requestingEncryptionKey.getBytes( EncryptionKeyCharacterSetEncoding.ENCRYPTION_KEY_ENCODING_CHARACTER_SET );		
				} catch ( Exception e ) {
					String msg = "Failed to convert encryption key to byte array" ;
					throw new YRCUserMgmtWebserviceCallErrorException( msg, e );
				}					
				
				try {
					// The reply must be ciphertext made with the same key and transformation; a
					// plain-text or truncated reply fails here, and the exception thrown has no
					// stage flag and no URL set.
					Key aesKey = new SecretKeySpec(requestEncryptionKeyAsBytes, "AES");
					Cipher cipher = Cipher.getInstance("AES");
					cipher.init(Cipher.DECRYPT_MODE, aesKey);
					serverResponseByteArray = cipher.doFinal( serverResponseByteArrayFromServer );
				} catch ( Exception e ) {
					String msg = "Failed to encrypt XML to send" ;
					throw new YRCUserMgmtWebserviceCallErrorException( msg, e );
				}

			}
		}
		
		
		// The stream reads from the final bytes: decrypted XML when encryption applies, the raw
		// reply otherwise.
		ByteArrayInputStream inputStreamBufferOfServerResponse = 
				new ByteArrayInputStream( serverResponseByteArray );  
		
		try {
			// Only JAXBException is caught: malformed XML or a root element outside the registered
			// classes is reported as a decode failure with the URL attached.
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
			webserviceResponseAsObject = unmarshaller.unmarshal( inputStreamBufferOfServerResponse );
		} catch ( JAXBException e ) {
			
			
			
			YRCUserMgmtWebserviceCallErrorException wcee = new YRCUserMgmtWebserviceCallErrorException(
					"JAXBException unmarshalling XML received from server at URL: " + webserviceURL, e );
			wcee.setFailToDecodeDataReceivedFromServer( true );
			wcee.setWebserviceURL( webserviceURL );
			throw wcee;
		}

		// The caller checks the concrete class of this object before casting it to the expected
		// response type.
		return webserviceResponseAsObject;
	}
	
	/**
	 * Get anything that was written to the error stream of the connection
	 * @param httpURLConnection
	 * @return
	 */
	private byte[ ] getErrorStreamContents( HttpURLConnection httpURLConnection ) throws IOException {
		
		// The try-with-resources closes the error stream afterwards; every caller wraps this
		// method in a catch for Exception and keeps null if reading fails, as when the connection
		// has no error stream.
		try ( InputStream inputStream = httpURLConnection.getErrorStream() ) {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Reads in 5000-byte chunks, so a 12000-byte error body takes at least three reads,
			// for example 5000, 5000 and 2000 bytes.
			int byteArraySize = 5000; // read buffer size
			byte buffer[] = new byte[byteArraySize];
			while ( true ) {

				int bytesRead = inputStream.read( buffer );	// number of bytes read from stream

				// The value -1 marks end of stream and ends the loop; everything read so far has
				// already been kept.
				if ( bytesRead == -1)
					break;

				// Only positive counts are copied, so a read that returns nothing adds no bytes
				// and the loop simply reads again.
				if ( bytesRead > 0) {
					baos.write( buffer, 0, bytesRead );
				}
			}
			// Returns an empty array when the error stream exists but holds no bytes.
			return baos.toByteArray();
		}
	}

	
}
