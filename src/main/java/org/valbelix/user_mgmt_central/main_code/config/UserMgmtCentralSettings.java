/*
 * Holds one shared Properties set. getInstance loads the classpath resource only when nothing is
 * loaded yet, and loadFromFile always replaces the instance. A file loaded at startup therefore
 * wins over the resource for every later getInstance.
 */
package org.valbelix.user_mgmt_central.main_code.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The server's settings: the properties file given to loadFromFile(...), else
 * user_mgmt_central.properties on the classpath.
 */
public class UserMgmtCentralSettings {

	private static final String DEFAULT_SETTINGS_RESOURCE = "user_mgmt_central.properties";

	private static UserMgmtCentralSettings instance;

	private final Properties properties = new Properties();

	private UserMgmtCentralSettings() { }

	public static synchronized UserMgmtCentralSettings getInstance() {
		if ( instance == null ) {
			UserMgmtCentralSettings settings = new UserMgmtCentralSettings();
			try ( InputStream inputStream = UserMgmtCentralSettings.class.getClassLoader().getResourceAsStream( DEFAULT_SETTINGS_RESOURCE ) ) {
				if ( inputStream == null ) {
					// A missing resource fails the first getInstance with IllegalStateException
					// and leaves instance null, so the next call tries again.
					throw new IllegalStateException( "Settings resource not found: " + DEFAULT_SETTINGS_RESOURCE );
				}
				settings.properties.load( inputStream );
			} catch ( IOException e ) {
				throw new IllegalStateException( "Failed to read settings resource: " + DEFAULT_SETTINGS_RESOURCE, e );
			}
			instance = settings;
		}
		return instance;
	}

	public static synchronized void loadFromFile( String filename ) throws IOException {
		UserMgmtCentralSettings settings = new UserMgmtCentralSettings();
		try ( InputStream inputStream = new FileInputStream( filename ) ) {
			settings.properties.load( inputStream );
		}
		// Assigned only after the file has been read completely, so a failing read keeps the
		// settings that were there before.
		instance = settings;
	}

	public String getProperty( String name ) {
		return properties.getProperty( name );
	}
}
