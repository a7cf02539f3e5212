package com.solbevex.core.net;

public class NetConstants {

	/**
	 * FTP reply classes, the first digit of a three-digit reply code, as returned by
	 * FtpServerMessage.getReplyCode1().
	 */
	public final static int PRELIM = 1;
	public final static int COMPLETE = 2;
	public final static int CONTINUE = 3;
	public final static int TRANSIENT = 4;
	public final static int ERROR = 5;
	/**
	 * Not an FTP reply class; it has three digits so it cannot clash with classes 1 to 5.
	 */
	public final static int IO_ERROR = 999;

	public final static String FAILURE = "FAIL"; 				     //default failure string

	public final static String FTP_NT_DOMAIN_SEPARATOR = "\\"; 		 //the separator between domain and username in the USER command
	public final static String TELNET_NT_DOMAIN_SEPARATOR = "\\";    //the separator between domain and username during Windows telnet logon
	public final static String FTP_DIR_SEPARATOR = "/";              //the separator between directory levels
	public final static String FTP_LINE_DELIMITER	= "\n";                 //the default line delimiter (Unix)

	public final static String FTP_DIRECTORY_PREFIX = "d"; 			 //the prefix for a directory entry in a long file list
	public final static String FTP_FILE_PREFIX	= "-";				 //the prefix for a typical file entry in a long file list

	public final static String CDUP_DIRECTORY	= ".."; //the traditional UNIX notation for up 1 directory
	public final static String ROOT_DIRECTORY   = "."; //the traditional UNIX notation for the current directory

	//special indicators for parsing a long file list off a Mainframe Host
	public final static String MAINFRAME_TYPE = "IBM_OS390";
	/**
	 * The trailing and surrounding spaces are part of the match against mainframe listing headers.
	 */
	public final static String MAINFRAME_DIR_HEADING = "Volume ";
	public final static String MAINFRAME_FILE_HEADING = " Name ";
	public final static String FTP_DATASET_LEVEL_SEPARATOR = ".";
	
}
