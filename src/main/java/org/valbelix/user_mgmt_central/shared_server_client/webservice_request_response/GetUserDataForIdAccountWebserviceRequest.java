/*
 * Carries a session key and a user id as a request object that JAXB maps to and from XML under the
 * root element named below. The two private fields are bound directly because of field access.
 */
package org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement( name = "getUserDataForIdAccountWebserviceRequest" )
@XmlAccessorType(XmlAccessType.FIELD)
public class GetUserDataForIdAccountWebserviceRequest extends BaseWebserviceRequest {

		private String sessionKeyFDSJKLUIOEWVCXM;
		/**
		 * Integer rather than int, so an absent value is null instead of 0.
		 */
		private Integer userId;
		
		/**
		 * Lists both fields in declaration order, with a null printed as the text null.
		 */
		@Override
		public String toString() {
			return "GetUserDataForIdAccountWebserviceRequest [sessionKeyFDSJKLUIOEWVCXM="
					+ sessionKeyFDSJKLUIOEWVCXM
					+ ", userId="
					+ userId
					+ "]";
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
