/*
 * Supplies the strings that YRCSessionMgmtMain stores as new session keys.
 */
package org.valbelix.session_mgmt.new_session_key;

/**
 * Makes the string of a new session key.
 */
public interface SessionMgmgNewSessionKeyGeneratorIF {

	String getNewSessionKey();
}
