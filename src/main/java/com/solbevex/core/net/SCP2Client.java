/*
 * SCP client variant that opens its connections as SSH2Client instances, on the default port or a
 * given one. It chooses the remote copy command from the source server's identification string and
 * reports "SCP2" as its protocol.
 */
package com.solbevex.core.net;

import com.solbevex.core.net.ssh2.SSH2ShellSession;
import com.solbevex.core.util.ExecutionLog;

import java.io.IOException;

public class SCP2Client extends SCPClient
{

	protected static String PROTOCOL = "SCP2";

	protected static String srcPrefix = "Source SCP2Client:";

	protected static String dstPrefix = "  Dest SCP2Client:";

	protected SSHClient getSSHClient( String host, ExecutionLog exeLog ) throws IOException
	{
		return new SSH2Client( host, exeLog );
	}

	protected SSHClient getSSHClient( String host, int port, ExecutionLog exeLog )
			throws IOException
	{
		return new SSH2Client( host, port, exeLog );
	}

	protected String getCopyCommand( SSHClient src )
	{
		// The cast holds only for clients made by this class's getSSHClient methods.
		SSH2ShellSession session = ((SSH2Client) src).getShellSession();

		// Servers whose identification contains "VShell" get a vcp command line; all others get
		// "scp -p".
		if ( session.getServerIdentString().indexOf( "VShell" ) >= 0 )
		{
			return "vcp -accepthostkeys -pw " + "[encrypted password]";
		}
		else
		{
			return "scp -p";
		}
	}

	public String getProtocolName()
	{
		return PROTOCOL;
	}
}
