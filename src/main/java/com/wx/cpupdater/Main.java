/*
 * Loads the config from args[0], runs its copy plan, records success or the IOException in that
 * file, then runs after_cmd.
 */
package com.wx.cpupdater;

import java.io.IOException;

public class Main {

	/**
	 * args[0]: config file
	 */
	public static void main(String[] args) throws IOException {

		Config.init( args[0] );

		try {
			Copy.execute( Config.instance().getFilesToCopy());
			Config.instance().saveSuccess();
		}
		catch ( IOException ex ) {
			Config.instance().saveException( ex );
		}

		executeAfterCmd();
	}

	private static void executeAfterCmd() throws IOException {
		String cmd = Config.instance().getAfterCmd();
		// main returns without waiting for the started process.
		if ( cmd != null ) {
			// Command and its arguments are separated by ';'
			Runtime.getRuntime().exec( cmd.split( ";" ));
		}
	}

}
