package org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Field access binds all three fields, so the password is carried in the XML even though toString
 * hides it.
 */
@XmlRootElement( name = "loginAccountWebserviceRequest" )
@XmlAccessorType(XmlAccessType.FIELD)
public class LoginAccountWebserviceRequest extends BaseWebserviceRequest {

		private String username;
		
		private String passwordUserMgmtQQW;

		private String remoteIP;

		
		/**
		 * Override toString to ensure password does not get logged
		 */
		@Override
		public String toString() {
			// Only the username is printed; both the password and remoteIP are left out. Any new
			// sensitive field should stay out of this string too.
			return "LoginAccountWebserviceRequest [username=" + username
					+ ", password {NOT SHOWN}]";
		}

		/**
		 * @return the username
		 */
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		
		/**
		 * @return the passwordUserMgmtQQW
		 */
		public String getPasswordUserMgmtQQW() {
			return passwordUserMgmtQQW;
		}
		/**
		 * @param passwordUserMgmtQQW the passwordUserMgmtQQW to set
		 */
		public void setPasswordUserMgmtQQW(String passwordUserMgmtQQW) {
			this.passwordUserMgmtQQW = passwordUserMgmtQQW;
		}
		
		/**
		 * @return the remoteIP
		 */
		public String getRemoteIP() {
			return remoteIP;
		}
		/**
		 * @param remoteIP the remoteIP to set
		 */
		public void setRemoteIP(String remoteIP) {
			this.remoteIP = remoteIP;
		}

}
