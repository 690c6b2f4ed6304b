/*
 * Carries a session key, a search string, an exact-match flag and the flag
 * noSessionKeyWURIPOWmvcxuozm as a request that JAXB binds to XML field by field under the root
 * element below. The class only stores these values and supplies getters and setters. The two
 * booleans use is-prefixed getters and the strings use get-prefixed ones.
 */
package org.valbelix.user_mgmt_central.shared_server_client.webservice_request_response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement( name = "searchUserDataAccountWebserviceRequest" )
@XmlAccessorType(XmlAccessType.FIELD)
public class SearchUserDataAccountWebserviceRequest extends BaseWebserviceRequest {
	
		private String sessionKeyFDSJKLUIOEWVCXM;
		/**
		 * Primitive boolean, so it is false when never set or absent from the XML, and it can
		 * never be null.
		 */
		private boolean noSessionKeyWURIPOWmvcxuozm;
		private String searchString;
		/**
		 * Also a primitive that defaults to false, so leaving it out of a request gives the same
		 * value as sending false.
		 */
		private boolean searchStringExactMatch;
		
		/**
		 * Prints the fields in a different order from their declaration: session key, search
		 * string, exact-match flag, then noSessionKeyWURIPOWmvcxuozm.
		 */
		@Override
		public String toString() {
			return "SearchUserDataAccountWebserviceRequest [sessionKeyFDSJKLUIOEWVCXM="
					+ sessionKeyFDSJKLUIOEWVCXM 
					+ ", searchString=" + searchString 
					+ ", searchStringExactMatch=" + searchStringExactMatch
					+ ", noSessionKeyWURIPOWmvcxuozm=" + noSessionKeyWURIPOWmvcxuozm
					+ "]";
		}
		
		public boolean isSearchStringExactMatch() {
			return searchStringExactMatch;
		}
		public void setSearchStringExactMatch(boolean searchStringExactMatch) {
			this.searchStringExactMatch = searchStringExactMatch;
		}
		public String getSessionKeyFDSJKLUIOEWVCXM() {
			return sessionKeyFDSJKLUIOEWVCXM;
		}
		public void setSessionKeyFDSJKLUIOEWVCXM(String sessionKeyFDSJKLUIOEWVCXM) {
			this.sessionKeyFDSJKLUIOEWVCXM = sessionKeyFDSJKLUIOEWVCXM;
		}
		public String getSearchString() {
			return searchString;
		}
		public void setSearchString(String searchString) {
			this.searchString = searchString;
		}
		public boolean isNoSessionKeyWURIPOWmvcxuozm() {
			return noSessionKeyWURIPOWmvcxuozm;
		}
		public void setNoSessionKeyWURIPOWmvcxuozm(boolean noSessionKeyWURIPOWmvcxuozm) {
			this.noSessionKeyWURIPOWmvcxuozm = noSessionKeyWURIPOWmvcxuozm;
		}
}
