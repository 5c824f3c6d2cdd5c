/*
 * Loads a properties file into one shared static instance and turns its file.src., file.dst. and
 * file.backup. entries into an ordered copy plan, along with an optional after_cmd. init must run
 * before instance, which otherwise throws IllegalStateException. The same Properties object is
 * later written back to the path it came from, with an error entry added or removed to record how
 * the run ended.
 */
package com.wx.cpupdater;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class Config {

	private static final String SRC_FILE_PREFIX = "file.src.";
	private static final String DST_FILE_PREFIX = "file.dst.";
	private static final String BACKUP_FILE_PREFIX = "file.backup.";

	/**
	 * Set by init and replaced on each later call; instance only reads it.
	 */
	private static Config config;

	private final Properties properties;
	/**
	 * Path the properties are loaded from, which both save methods overwrite.
	 */
	private final String file;

	public static Config instance() {
		if ( config == null ) {
			throw new IllegalStateException();
		}
		return config;
	}

	public static void init( String file ) throws IOException {
		config = new Config( file );
	}

	private Config(String file) throws IOException {
		this.file = file;
		properties = new Properties();
		try( InputStream in = new FileInputStream( file )) {
			properties.load( in );
		}
	}

	public String getAfterCmd() {
		return properties.getProperty( "after_cmd" );
	}

	public Map<String, String> getFilesToCopy() {
		Map<String, String> files = new LinkedHashMap<>();
		for ( Object keyObject : properties.keySet() ) {
			String key = (String) keyObject;
			if ( key.startsWith( SRC_FILE_PREFIX )) {
				// For the key file.src.app the name is app, which pairs it with file.dst.app and
				// file.backup.app.
				String name = key.substring( SRC_FILE_PREFIX.length());
				String src = properties.getProperty( key );
				String dst = properties.getProperty( DST_FILE_PREFIX + name );
				// The backup copy is inserted first so the existing destination is saved before it gets overwritten
				if ( needsBackup( name )) {
					files.put( dst, getBackupFile( dst ));
				}
				files.put( src, dst );
			}
		}
		return files;
	}

	private boolean needsBackup( String name ) {
		String backup = properties.getProperty( BACKUP_FILE_PREFIX + name );
		// Only true, in any letter case, turns backup on; a missing key or any other value leaves
		// it off.
		return ( backup != null && backup.equalsIgnoreCase( "true" ));
	}

	private String getBackupFile( String file ) {
		return file + ".backup";
	}

	public void saveException( Throwable ex ) throws IOException {
		// Stored as the bracketed simple class name followed by the message; store then rewrites
		// the whole file with every loaded entry.
		properties.put( "error", "[" + ex.getClass().getSimpleName() + "] " + ex.getMessage());
		try( OutputStream out = new FileOutputStream( file )) {
			properties.store( out, null );
		}
	}

	public void saveSuccess( ) throws IOException {
		properties.remove( "error" );
		try( OutputStream out = new FileOutputStream( file )) {
			properties.store( out, null );
		}
	}

}
