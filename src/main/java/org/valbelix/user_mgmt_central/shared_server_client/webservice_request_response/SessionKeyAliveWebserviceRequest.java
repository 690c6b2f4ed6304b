/*
 * Wraps a single session key as a request that JAXB reads and writes as XML through the field
 * itself, under the root element named below. toString shows the key.
 */
package org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement( name = "sessionKeyAliveWebserviceRequest" )
@XmlAccessorType(XmlAccessType.FIELD)
public class SessionKeyAliveWebserviceRequest extends BaseWebserviceRequest {

		/**
		 * Stays null until the setter or unmarshalling fills it.
		 */
		private String sessionKeyFDSJKLUIOEWVCXM;


		/**
		 * Shows the key inside brackets and prints null if none was set.
		 */
		@Override
		public String toString() {
			return "SessionKeyAliveWebserviceRequest [sessionKeyFDSJKLUIOEWVCXM="
					+ sessionKeyFDSJKLUIOEWVCXM + "]";
		}

		/**
		 * @return the sessionKeyFDSJKLUIOEWVCXM
		 */
		public String getSessionKeyFDSJKLUIOEWVCXM() {
			return sessionKeyFDSJKLUIOEWVCXM;
		}

		/**
		 * @param sessionKeyFDSJKLUIOEWVCXM the sessionKeyFDSJKLUIOEWVCXM to set
		 */
		public void setSessionKeyFDSJKLUIOEWVCXM(String sessionKeyFDSJKLUIOEWVCXM) {
			this.sessionKeyFDSJKLUIOEWVCXM = sessionKeyFDSJKLUIOEWVCXM;
		}

}
