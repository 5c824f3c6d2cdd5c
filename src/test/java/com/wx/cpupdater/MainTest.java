/*
 * Tests that Main.main, given the path of a properties file, copies each file.src.X onto its
 * file.dst.X and keeps the old destination as X.backup when file.backup.X is TRUE. On success it
 * removes any stale error entry and launches after_cmd. On failure it writes the exception back
 * under error and leaves the destination untouched.
 */
package com.wx.cpupdater;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String write( String name, String content ) throws IOException {
		File file = new File( tmp.getRoot(), name );
		Files.write( file.toPath(), content.getBytes( StandardCharsets.UTF_8 ));
		return file.getPath();
	}

	private String read( String file ) throws IOException {
		return new String( Files.readAllBytes( new File( file ).toPath()), StandardCharsets.UTF_8 );
	}

	/**
	 * Stores the config, passes its path as the only argument, then reloads the same file to see
	 * what Main wrote back. newFile fails if the file already exists, so each test calls this
	 * once.
	 */
	private Properties run( Properties config ) throws IOException {
		File file = tmp.newFile( "update.properties" );
		try( OutputStream out = new FileOutputStream( file )) {
			config.store( out, null );
		}
		Main.main( new String[] { file.getPath() } );
		Properties result = new Properties();
		try( InputStream in = new FileInputStream( file )) {
			result.load( in );
		}
		return result;
	}

	@Test
	public void updatesFilesWithBackupAndStartsAfterCmd() throws Exception {
		String dstA = write( "a.dst", "old a" );
		String dstB = write( "b.dst", "old b" );
		File marker = new File( tmp.getRoot(), "done" );
		Properties config = new Properties();
		config.setProperty( "file.src.a", write( "a.src", "new a" ));
		config.setProperty( "file.dst.a", dstA );
		config.setProperty( "file.backup.a", "TRUE" );
		config.setProperty( "file.src.b", write( "b.src", "new b" ));
		config.setProperty( "file.dst.b", dstB );
		// Leftover error from an earlier run, which success must clear.
		config.setProperty( "error", "[IOException] earlier" );
		// Command and argument are joined by a semicolon; touch creates the marker.
		config.setProperty( "after_cmd", "touch;" + marker.getPath() );

		Properties result = run( config );

		assertEquals( "new a", read( dstA ));
		assertEquals( "old a", read( dstA + ".backup" ));
		assertEquals( "new b", read( dstB ));
		assertFalse( new File( dstB + ".backup" ).exists());
		assertNull( result.getProperty( "error" ));
		// Polls up to 100 times at 50 ms, about 5 seconds, because the command may finish after
		// main returns.
		for ( int i = 0; i < 100 && !marker.exists(); i++ ) {
			Thread.sleep( 50 );
		}
		assertTrue( marker.exists());
	}

	@Test
	public void savesErrorWhenSourceIsMissing() throws Exception {
		String src = new File( tmp.getRoot(), "missing" ).getPath();
		String dst = write( "a.dst", "old a" );
		Properties config = new Properties();
		config.setProperty( "file.src.a", src );
		config.setProperty( "file.dst.a", dst );

		Properties result = run( config );

		// Expected format: the exception's simple name in brackets, then its message, here the
		// missing path.
		assertEquals( "[NoSuchFileException] " + src, result.getProperty( "error" ));
		assertEquals( "old a", read( dst ));
	}

}
