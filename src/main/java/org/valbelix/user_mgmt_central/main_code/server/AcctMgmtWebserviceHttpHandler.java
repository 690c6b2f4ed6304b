/*
 * Dispatches each request by its exact URI path to one *_AcctMgmt method. processRequest reads the
 * query string and checks reqWebappId against webapp.<id>.key in the settings. It may then decrypt
 * the body with webapp.<id>.encryptionKey and unmarshals it with the shared JAXB context. It
 * checks the request class and the identifier and key inside the request, calls the method, then
 * marshals and may encrypt the response. handle turns every outcome into one HTTP response: 200
 * with XML, or an error status with plain text.
 */
package org.valbelix.user_mgmt_central.main_code.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.valbelix.user_mgmt_central.main_code.acct_mgmt_common.CreateAccount_AcctMgmt;
import org.valbelix.user_mgmt_central.main_code.acct_mgmt_common.GetAccountEnabledForId_AcctMgmt;
import org.valbelix.user_mgmt_central.main_code.acct_mgmt_common.GetUserDataForIdAccount_AcctMgmt;
import org.valbelix.user_mgmt_central.main_code.acct_mgmt_common.LoginAccount_AcctMgmt;
import org.valbelix.user_mgmt_central.main_code.acct_mgmt_common.ManageAccount_AcctMgmt;
import org.valbelix.user_mgmt_central.main_code.acct_mgmt_common.PasswordChange_AcctMgmt;
import org.valbelix.user_mgmt_central.main_code.acct_mgmt_common.PasswordReset_AcctMgmt;
import org.valbelix.user_mgmt_central.main_code.acct_mgmt_common.SearchUserDataAccount_AcctMgmt;
import org.valbelix.user_mgmt_central.main_code.acct_mgmt_common.SessionKeyAlive_AcctMgmt;
import org.valbelix.user_mgmt_central.main_code.config.UserMgmtCentralSettings;
import org.valbelix.user_mgmt_central.main_code.exceptions.UserMgmtHttpStatusCodeErrorTextException;
import org.valbelix.user_mgmt_central.shared_server_client.constants.EncryptionKeyCharacterSetEncoding;
import org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Serves the paths that CallUserAccountMgmtWebservice posts to: checks the calling web application
 * (query parameter reqWebappId, and the identifier and key in the request XML), decrypts the request
 * and encrypts the response with its encryption key when a *.do path has sde=1, and hands the
 * request to its *_AcctMgmt method.
 */
public class AcctMgmtWebserviceHttpHandler implements HttpHandler {

	private static final Logger log = Logger.getLogger( AcctMgmtWebserviceHttpHandler.class );

	/**
	 * Typed so that each lambda in the constructor receives its own request class without a cast.
	 */
	private interface AcctMgmtCall<T> {
		Object call( T webserviceRequest ) throws UserMgmtHttpStatusCodeErrorTextException;
	}

	/**
	 * Pairs the request class a path accepts with the call it dispatches to.
	 */
	private static class Webservice {
		private final Class<?> requestClass;
		private final AcctMgmtCall<Object> acctMgmtCall;

		private <T> Webservice( Class<T> requestClass, AcctMgmtCall<T> acctMgmtCall ) {
			this.requestClass = requestClass;
			// Wraps the typed call in one that casts from Object, so the map can hold calls for
			// different request classes. The cast cannot fail, because processRequest checks
			// requestClass.isInstance first.
			this.acctMgmtCall = request -> acctMgmtCall.call( requestClass.cast( request ) );
		}
	}

	/**
	 * Filled once in the constructor and only read afterwards. It is keyed by the exact path with
	 * its leading '/'.
	 */
	private final Map<String, Webservice> webservices = new HashMap<>();

	/**
	 * One context serves all request and response classes. The unmarshaller picks the class from
	 * the XML root element, not from the path.
	 */
	private final JAXBContext jaxbContext;

	public AcctMgmtWebserviceHttpHandler() throws JAXBException {
		webservices.put( "/acctMgmt_CreateAccount.do", new Webservice( CreateAccountWebserviceRequest.class,
				request -> CreateAccount_AcctMgmt.getInstance().createAccount( request ) ) );
		webservices.put( "/acctMgmt_Login.do", new Webservice( LoginAccountWebserviceRequest.class,
				request -> LoginAccount_AcctMgmt.getInstance().loginAccount( request ) ) );
		webservices.put( "/acctMgmt_ManageAccount.do", new Webservice( ManageAccountWebserviceRequest.class,
				request -> ManageAccount_AcctMgmt.getInstance().manageAccount( request ) ) );
		webservices.put( "/acctMgmt_PasswordChange.do", new Webservice( PasswordChangeAccountWebserviceRequest.class,
				request -> PasswordChange_AcctMgmt.getInstance().passwordChangeAccount( request ) ) );
		webservices.put( "/acctMgmt_PasswordReset.do", new Webservice( PasswordResetAccountWebserviceRequest.class,
				request -> PasswordReset_AcctMgmt.getInstance().passwordResetAccount( request ) ) );
		webservices.put( "/acctMgmt_get_account_data_for_id.do", new Webservice( GetUserDataForIdAccountWebserviceRequest.class,
				request -> GetUserDataForIdAccount_AcctMgmt.getInstance().getUserDataForIdAccount( request ) ) );
		// This path has no .do ending, so its request and response are never encrypted, even when
		// sde=1.
		webservices.put( "/acctMgmt_get_account_enabled_for_id", new Webservice( GetAccountEnabledForIdAccountWebserviceRequest.class,
				request -> GetAccountEnabledForId_AcctMgmt.getInstance().getAccountEnabledForIdAccount( request ) ) );
		// Both search paths take the same request class. Only the path decides whether email or
		// last name is searched.
		webservices.put( "/acctMgmt_search_account_data_by_email.do", new Webservice( SearchUserDataAccountWebserviceRequest.class,
				request -> SearchUserDataAccount_AcctMgmt.getInstance().searchUserDataByEmailAccount( request ) ) );
		webservices.put( "/acctMgmt_search_account_data_by_last_name.do", new Webservice( SearchUserDataAccountWebserviceRequest.class,
				request -> SearchUserDataAccount_AcctMgmt.getInstance().searchUserDataByLastNameAccount( request ) ) );
		webservices.put( "/acctMgmt_search_account_data_by_username.do", new Webservice( SearchUserDataAccountWebserviceRequest.class,
				request -> SearchUserDataAccount_AcctMgmt.getInstance().searchUserDataByUserName( request ) ) );
		webservices.put( "/acctMgmt_session_key_is_alive.do", new Webservice( SessionKeyAliveWebserviceRequest.class,
				request -> SessionKeyAlive_AcctMgmt.getInstance().sessionKeyAlive( request ) ) );

		// Every class registered above must be listed here; otherwise its requests cannot be
		// unmarshaled and its responses cannot be marshaled.
		jaxbContext = JAXBContext.newInstance( 
				SessionKeyAliveWebserviceRequest.class, SessionKeyAliveWebserviceResponse.class, 
				CreateAccountWebserviceRequest.class, CreateAccountWebserviceResponse.class, LoginAccountWebserviceRequest.class, LoginAccountWebserviceResponse.class,
				ManageAccountWebserviceRequest.class, ManageAccountWebserviceResponse.class, PasswordChangeAccountWebserviceRequest.class, PasswordChangeAccountWebserviceResponse.class,
				PasswordResetAccountWebserviceRequest.class, PasswordResetAccountWebserviceResponse.class,
				GetUserDataForIdAccountWebserviceRequest.class, GetUserDataForIdAccountWebserviceResponse.class, 
				GetAccountEnabledForIdAccountWebserviceRequest.class, GetAccountEnabledForIdAccountWebserviceResponse.class,
				SearchUserDataAccountWebserviceRequest.class, SearchUserDataAccountWebserviceResponse.class );
	}

	@Override
	public void handle( HttpExchange exchange ) throws IOException {
		int httpStatus = 200;
		byte[] responseBytes;
		try {
			responseBytes = processRequest( exchange );
		} catch ( UserMgmtHttpStatusCodeErrorTextException e ) {
			// Expected failures, including those thrown by the *_AcctMgmt methods, keep their own
			// status and text, such as 403 requesting_webapp_not_valid.
			httpStatus = e.getHttpStatus();
			responseBytes = e.getErrorText().getBytes( StandardCharsets.UTF_8 );
		} catch ( Throwable e ) {
			// Anything else, including a failure to marshal or encrypt the response, is logged and
			// sent as 500.
			log.error( "handle(...) Exception caught: " + e.toString(), e );
			httpStatus = 500;
			responseBytes = "INTERNAL_SERVER_ERROR".getBytes( StandardCharsets.UTF_8 );
		}
		// Error bodies are the bare error text, so only a 200 is labeled as XML.
		exchange.getResponseHeaders().set( "Content-Type", httpStatus == 200 ? "application/xml" : "text/plain" );
		exchange.sendResponseHeaders( httpStatus, responseBytes.length );
		try ( OutputStream outputStream = exchange.getResponseBody() ) {
			outputStream.write( responseBytes );
		}
	}

	private byte[] processRequest( HttpExchange exchange ) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Webservice webservice = webservices.get( path );
		// An unknown path gets 404 before the query string or body is read.
		if ( webservice == null ) {
			throw httpStatusCodeErrorText( 404, "not_found" );
		}

		Map<String, String> queryParams = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		// The raw query is split on '&' before decoding, so an encoded '&' or '=' inside a value
		// does not split it. StringUtils.split drops empty pieces and a missing query gives no
		// parameters. A name without '=' gets "", and a repeated name keeps its last value.
		// Example: "reqWebappId=app%201&sde=1" gives reqWebappId "app 1" and sde "1".
		for ( String param : StringUtils.split( StringUtils.defaultString( query ), '&' ) ) {
			String[] nameValue = param.split( "=", 2 );
			queryParams.put( URLDecoder.decode( nameValue[ 0 ], StandardCharsets.UTF_8 ), 
					nameValue.length > 1 ? URLDecoder.decode( nameValue[ 1 ], StandardCharsets.UTF_8 ) : "" );
		}

		UserMgmtCentralSettings settings = UserMgmtCentralSettings.getInstance();
		String requestingWebappIdentifier = queryParams.get( "reqWebappId" );
		String requestingWebappKey = settings.getProperty( "webapp." + requestingWebappIdentifier + ".key" );
		// A missing or empty reqWebappId, or one with no webapp.<id>.key setting, is refused with
		// 403 before the body is read.
		if ( StringUtils.isEmpty( requestingWebappIdentifier ) || requestingWebappKey == null ) {
			log.warn( "Unknown requesting webapp: " + requestingWebappIdentifier );
			throw httpStatusCodeErrorText( 403, "requesting_webapp_not_valid" );
		}

		//  Only *.do calls are encrypted, as in the client
		Key encryptionKey = null;
		// sde must be exactly "1". Any other value, or a path without .do, leaves the body as
		// plain XML.
		if ( path.endsWith( ".do" ) && "1".equals( queryParams.get( "sde" ) ) ) {
			String encryptionKeyString = settings.getProperty( "webapp." + requestingWebappIdentifier + ".encryptionKey" );
			if ( StringUtils.isEmpty( encryptionKeyString ) ) {
				log.warn( "Encrypted request but no encryption key for requesting webapp: " + requestingWebappIdentifier );
				throw httpStatusCodeErrorText( 403, "requesting_webapp_not_valid" );
			}
			// The key bytes are the setting's characters in the shared encoding, so the setting
			// must yield an AES key length of 16, 24 or 32 bytes. Otherwise decryption fails and
			// the request gets 400 invalid_parameter.
			encryptionKey = new SecretKeySpec( 
					encryptionKeyString.getBytes( EncryptionKeyCharacterSetEncoding.ENCRYPTION_KEY_ENCODING_CHARACTER_SET ), "AES" );
		}

		Object webserviceRequest;
		try {
			byte[] requestBytes = exchange.getRequestBody().readAllBytes();
			if ( encryptionKey != null ) {
				requestBytes = crypt( Cipher.DECRYPT_MODE, encryptionKey, requestBytes );
			}
			webserviceRequest = jaxbContext.createUnmarshaller().unmarshal( new ByteArrayInputStream( requestBytes ) );
		} catch ( GeneralSecurityException | JAXBException e ) {
			// A wrong key, corrupted ciphertext or malformed XML all end as 400 invalid_parameter,
			// with the reason only in the log.
			log.warn( "Failed to decrypt or unmarshal request to " + path + ": " + e.toString() );
			throw httpStatusCodeErrorText( 400, "invalid_parameter" );
		}
		// The XML root element decides the unmarshaled class. A body that is valid for another
		// webservice is therefore refused here instead of being passed to the wrong method.
		if ( ! webservice.requestClass.isInstance( webserviceRequest ) ) {
			log.warn( "Request to " + path + " unmarshaled to " + webserviceRequest.getClass() );
			throw httpStatusCodeErrorText( 400, "invalid_parameter" );
		}

		// Relies on every registered request class being a BaseWebserviceRequest, which carries
		// the caller's identifier and key.
		BaseWebserviceRequest baseWebserviceRequest = (BaseWebserviceRequest) webserviceRequest;
		// The identifier in the body must equal reqWebappId, and the key must equal the configured
		// webapp.<id>.key. When the body was decrypted, the sender must also have used that
		// webapp's encryption key.
		if ( ! requestingWebappIdentifier.equals( baseWebserviceRequest.getRequestingWebappIdentifier() )
				|| ! requestingWebappKey.equals( baseWebserviceRequest.getRequestingWebappKey() ) ) {
			log.warn( "Requesting webapp identifier or key not valid for requesting webapp: " + requestingWebappIdentifier );
			throw httpStatusCodeErrorText( 403, "requesting_webapp_not_valid" );
		}

		// A UserMgmtHttpStatusCodeErrorTextException from the call passes straight up to handle
		// with its own status.
		Object webserviceResponse = webservice.acctMgmtCall.call( webserviceRequest );

		// A new marshaller and unmarshaller are made per request, since the JAXBContext is shared
		// between threads but they are not.
		Marshaller marshaller = jaxbContext.createMarshaller();
		marshaller.setProperty( Marshaller.JAXB_ENCODING, StandardCharsets.UTF_8.name() );
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		marshaller.marshal( webserviceResponse, outputStream );
		byte[] responseBytes = outputStream.toByteArray();
		// The response is encrypted exactly when the request was decrypted, and with the same key.
		return encryptionKey == null ? responseBytes : crypt( Cipher.ENCRYPT_MODE, encryptionKey, responseBytes );
	}

	private byte[] crypt( int cipherMode, Key encryptionKey, byte[] data ) throws GeneralSecurityException {
		// A new Cipher is made for every call, as Cipher instances hold state. The transformation
		// names only the algorithm, so the client must use the same one.
		Cipher cipher = Cipher.getInstance( "AES" );
		cipher.init( cipherMode, encryptionKey );
		return cipher.doFinal( data );
	}

	/**
	 * Builds the exception but does not throw it, so callers write throw
	 * httpStatusCodeErrorText(...).
	 */
	private UserMgmtHttpStatusCodeErrorTextException httpStatusCodeErrorText( int httpStatus, String errorText ) {
		UserMgmtHttpStatusCodeErrorTextException exception = new UserMgmtHttpStatusCodeErrorTextException();
		exception.setHttpStatus( httpStatus );
		exception.setErrorText( errorText );
		return exception;
	}
}
