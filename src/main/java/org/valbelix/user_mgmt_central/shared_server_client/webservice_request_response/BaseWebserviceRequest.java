/*
 * Superclass of the request payloads, holding the calling web application's identifier and key.
 * Because access is by field, JAXB writes these two private fields into the XML of every subclass.
 */
package org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Base for webservice requests: identifies and authenticates the calling web application.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class BaseWebserviceRequest {

	/**
	 * Plain strings with no checks here; both stay null until set.
	 */
	private String requestingWebappIdentifier;
	private String requestingWebappKey;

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
}
