/*
 * When a first argument is given, loads the settings from that file. It then reads server.port
 * from the settings and starts an HttpServer with one AcctMgmtWebserviceHttpHandler for every
 * path.
 */
package org.valbelix.user_mgmt_central.main_code.server;

import java.net.InetSocketAddress;

import org.apache.log4j.Logger;
import org.valbelix.user_mgmt_central.main_code.config.UserMgmtCentralSettings;

import com.sun.net.httpserver.HttpServer;

/**
 * Starts the user account server.  Argument: the settings file (default: user_mgmt_central.properties
 * on the classpath); its server.port is the HTTP port.
 */
public class UserMgmtCentralServerMain {

	private static final Logger log = Logger.getLogger( UserMgmtCentralServerMain.class );

	public static void main( String[] args ) throws Exception {
		if ( args.length > 0 ) {
			UserMgmtCentralSettings.loadFromFile( args[ 0 ] );
		}
		// server.port must be present and an integer; surrounding whitespace is trimmed.
		int port = Integer.parseInt( UserMgmtCentralSettings.getInstance().getProperty( "server.port" ).trim() );
		startServer( port );
		log.info( "User account server listening on port " + port );
	}

	/**
	 * @param port 0 for any free port
	 */
	public static HttpServer startServer( int port ) throws Exception {
		// Backlog 0 lets the system choose its default. With no executor set, requests are handled
		// on the thread that start() creates.
		HttpServer httpServer = HttpServer.create( new InetSocketAddress( port ), 0 );
		httpServer.createContext( "/", new AcctMgmtWebserviceHttpHandler() );
		httpServer.start();
		return httpServer;
	}
}
