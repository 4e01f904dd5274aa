package com.selririx.bluray.jivescript.common;

import java.io.File;

/**
 * This class holds the static paths to title related resources
 */
public class PathConfig {

	/*
	 * Root directory path
	 */
	public static String vfsRoot = System.getProperty("bluray.vfs.root");

	/*
	 * Path to the BDMV directory
	 */
	public static String bdmvPath = vfsRoot + File.separator + "BDMV";

	/*
	 * Path to JAR files
	 */
	public static String jarPath = bdmvPath + File.separator + "JAR"
			+ File.separator;

	/*
	 * Path to title-specific JAR directory.
	 */
	public static String titleDirPath = jarPath + File.separator
			+ "00999";

	/*
	 * Playlist list file.
	 */
	public static String playlistFileName = "playlist.properties";

}
