package org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Unlike the change request, this carries no session key and no old password. The account is
 * picked only by the Integer id, which unmarshals as null if its element is missing.
 */
@XmlRootElement( name = "passwordResetAccountWebserviceRequest" )
@XmlAccessorType(XmlAccessType.FIELD)
public class PasswordResetAccountWebserviceRequest extends BaseWebserviceRequest {

		//  user's account id to reset password
		private Integer userMgmtUserIdWUERxcvmEWURIO;

		//  user's new password
		private String newPasswordVCMVLSJ;
		
		//  user who made request remote IP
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
		 * @return the userMgmtUserIdWUERxcvmEWURIO
		 */
		public Integer getUserMgmtUserIdWUERxcvmEWURIO() {
			// May return null when the request arrived without the id element.
			return userMgmtUserIdWUERxcvmEWURIO;
		}
		/**
		 * @param userMgmtUserIdWUERxcvmEWURIO the userMgmtUserIdWUERxcvmEWURIO to set
		 */
		public void setUserMgmtUserIdWUERxcvmEWURIO( Integer userMgmtUserIdWUERxcvmEWURIO ) {
			this.userMgmtUserIdWUERxcvmEWURIO = userMgmtUserIdWUERxcvmEWURIO;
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
