package com.solbevex.core.net;

import com.solbevex.core.util.ExecutionLog;

import java.io.IOException;

/**
 * Protocol-independent file transfer operations; implementing classes are named with the protocol
 * name followed by CLASSNAME_SUFFIX, e.g. "FTP" + "Client".
 */
public interface FileTransferClient {

	/**
	 * Copy into a host from an external source.
	 */
	public final static int COPY_PUT = 0;

	/**
	 * Copy from a host to an external source.
	 */
	public final static int COPY_GET = 1;

	/**
	 * Copy from host to host.
	 */
	public final static int COPY_XFER = 2;

	/**
	 * For testing purposes
	 */
	public final static int COPY_TEST = 3;

	//Transfer File Type Constants
	/**
	 * Transfer type of ASCII.
	 */
	public final static String ASCII = "A";

	/**
	 * Transfer type of binary.
	 */
	public final static String BINARY = "I";

	/**
	 * Unix Host Indicator (Default).
	 */
	public final static int UNIX_TYPE = 0;

	/**
	 * Mainframe Host Indicator
	 */
	public final static int MAINFRAME_TYPE = 1;

	/**
	 * Class name suffix of the implementing clients.
	 */
	public final static String CLASSNAME_SUFFIX = "Client";

	/**
	 * Returns the name of the communication protocol used by this client (e.g., "FTP" or "SCP2")
	 */
	public String getProtocolName();

	/**
	 * Returns the type of host communicated to.
	 */
	public int getHostType();

	/**
	 * Debugging output.
	 */
	public void setDebug(boolean isDebug);

	/**
	 * Return the last server-issued message associated with the last communication.
	 */
	public String getReplyText();

	/**
	 * This lets the file transfer client know which execution log to dump
	 * debugging to in the event that it is doing debugging.
	 */
	public void setExecutionLog(ExecutionLog exeLog);

	/**
	 * Return the execution log.
	 */
	public ExecutionLog getExecutionLog();

	/**
	 * Connect to <code>host</code> and log all messages to <code>exeLog</code>.
	 */
	public void connect(String host, ExecutionLog exeLog) throws IOException;

	/**
	 * Disconnect from the server.
	 */
	public void quit();

	/**
	 * Logon to the server with a username and password.
	 */
	public boolean login(String uName, String password) throws IOException;

	/**
	 * Logon to the server with a username, password and host.
	 */
	public boolean login(String uName, String password, String host) throws IOException;

	/**
	 * Prefix to add onto log messages.
	 */
	public void setLogPrefix(String logPrefix);

	/**
	 * Change current working directory on target server.
	 */
	public boolean changeDirectory(String remoteDir) throws IOException;

	/**
	 * Matching ASCII or Binary transfer mode with type.
	 */
	public boolean setTransferType(String transferType) throws IOException;

	/**
	 * Get list of filenames in specified directory (on remote server).
	 */
	public String getShortFileList(String path) throws IOException;

	/**
	 * Get list of files and directories in specified directory (on remote server).
	 */
	public String getLongFileList(String path) throws IOException;

	/**
	 * Get from remote location and place it into ServiceHost by the name of
	 * <code>remoteFile</code>.
	 */
	public boolean get(
		ServiceHost serviceHost,
		String remoteFile,
		String localFile,
		String transferType)
		throws IOException;

	/**
	 * Same as get(ServiceHost, String, String, String) but with a temp directory.
	 */
	public boolean get(
		ServiceHost serviceHost,
		String remoteFile,
		String localFile,
		String tempDir,
		String transferType)
		throws IOException;

	/**
	 * Get file from remote location, place it in local temp directory.
	 */
	public boolean get(
		ServiceHost serviceHost,
		String remoteFile,
		boolean needEOF,
		String localFile,
		String logPrefix)
		throws IOException;

	/**
	 * Get the file from the remote host, specifying the interim temp dir for collecting files.
	 */
	public boolean get(
		ServiceHost serviceHost,
		String remoteFile,
		boolean needEOF,
		String localFile,
		String tempDir,
		String transferType)
		throws IOException;

	/**
	 * Puts the file on the remote host.
	 */
	public boolean put(
		ServiceHost serviceHost,
		String localFile,
		String remoteFile,
		String tempDir,
		String transferType)
		throws IOException;

	/**
	 * Puts the file on the remote host.
	 */
	public boolean put(
		ServiceHost serviceHost,
		String src,
		String dest,
		boolean useDestSlash,
		String tempDir,
		String transferType)
		throws IOException;

	/**
	 * Allows transfer of files from one service host to the other passively.
	 */
	public boolean passiveTransfer(
		ServiceHost source,
		ServiceHost dest,
		TransferFile entry,
		ExecutionLog execlog)
		throws IOException;

}
