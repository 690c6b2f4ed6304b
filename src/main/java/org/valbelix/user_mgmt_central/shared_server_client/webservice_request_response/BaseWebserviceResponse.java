package org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response;

/**
 * Base for webservice responses
 */
public class BaseWebserviceResponse {
	
	//  Base class, no additional functionality
	
	
	/**
	 * The base class for the individual webservice responses
	 */
	public BaseWebserviceResponse() {
		// Kept public and no-arg so subclasses still get an implicit default constructor.
		super();
	}
	

}
