package org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * There is no toString override, so Object's default prints only the class name and hash code and
 * neither password appears in it. Field access still marshals the session key and both passwords
 * as plain element text, and renaming any field changes its element name.
 */
@XmlRootElement( name = "passwordChangeAccountWebserviceRequest" )
@XmlAccessorType(XmlAccessType.FIELD)
public class PasswordChangeAccountWebserviceRequest extends BaseWebserviceRequest {

		//  user's session key
		private String sessionKeyFDSJKLUIOEWVCXM;
		
		//  user's old password for validation
		private String oldPasswordFDSJKLIEOW;

		//  user's new password
		private String newPasswordVCMVLSJ;
		
		//  user's remote IP
		private String userRemoteIP;
		
		
		/**
		 * @return the userRemoteIP
		 */
		public String getUserRemoteIP() {
			return userRemoteIP;
		}
		/**
		 * @param userRemoteIP the userRemoteIP to set
		 */
		public void setUserRemoteIP(String userRemoteIP) {
			this.userRemoteIP = userRemoteIP;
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
		/**
		 * @return the oldPasswordFDSJKLIEOW
		 */
		public String getOldPasswordFDSJKLIEOW() {
			return oldPasswordFDSJKLIEOW;
		}
		/**
		 * @param oldPasswordFDSJKLIEOW the oldPasswordFDSJKLIEOW to set
		 */
		public void setOldPasswordFDSJKLIEOW(String oldPasswordFDSJKLIEOW) {
			this.oldPasswordFDSJKLIEOW = oldPasswordFDSJKLIEOW;
		}
		/**
		 * @return the newPasswordVCMVLSJ
		 */
		public String getNewPasswordVCMVLSJ() {
			return newPasswordVCMVLSJ;
		}
		/**
		 * @param newPasswordVCMVLSJ the newPasswordVCMVLSJ to set
		 */
		public void setNewPasswordVCMVLSJ(String newPasswordVCMVLSJ) {
			this.newPasswordVCMVLSJ = newPasswordVCMVLSJ;
		}
}
