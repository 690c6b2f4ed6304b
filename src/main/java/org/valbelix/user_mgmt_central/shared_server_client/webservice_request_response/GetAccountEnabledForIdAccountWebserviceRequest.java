/*
 * Holds a session key and a user id as a request that JAXB reads and writes as XML under the root
 * element named below. Field access binds the two private fields directly, and toString shows both
 * values.
 */
package org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement( name = "getAccountEnabledForIdAccountWebserviceRequest" )
@XmlAccessorType(XmlAccessType.FIELD)
public class GetAccountEnabledForIdAccountWebserviceRequest extends BaseWebserviceRequest {

		private String sessionKeyFDSJKLUIOEWVCXM;
		/**
		 * Boxed Integer, so it stays null rather than 0 when the XML carries no user id.
		 */
		private Integer userId;
		
		/**
		 * Null fields print as the text null, so a missing id stays visible in the output.
		 */
		@Override
		public String toString() {
			return "GetAccountEnabledForIdAccountWebserviceRequest [sessionKeyFDSJKLUIOEWVCXM="
					+ sessionKeyFDSJKLUIOEWVCXM 
					+ ", userId="
					+ userId + "]";
		}
		public String getSessionKeyFDSJKLUIOEWVCXM() {
			return sessionKeyFDSJKLUIOEWVCXM;
		}
		public void setSessionKeyFDSJKLUIOEWVCXM(String sessionKeyFDSJKLUIOEWVCXM) {
			this.sessionKeyFDSJKLUIOEWVCXM = sessionKeyFDSJKLUIOEWVCXM;
		}
		public Integer getUserId() {
			return userId;
		}
		public void setUserId(Integer userId) {
			this.userId = userId;
		}
}
