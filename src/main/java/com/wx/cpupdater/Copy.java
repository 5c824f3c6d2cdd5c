/*
 * Copies each key path to its value path in the map's iteration order, replacing existing targets;
 * the first failing copy throws, and the remaining entries are not copied.
 */
package com.wx.cpupdater;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

public class Copy {

	public static void execute( Map<String, String> filesToCopy ) throws IOException {
		for ( Map.Entry<String, String> entry : filesToCopy.entrySet()) {
			Files.copy( new File( entry.getKey()).toPath(), new File( entry.getValue()).toPath(), StandardCopyOption.REPLACE_EXISTING );
		}
	}

}
