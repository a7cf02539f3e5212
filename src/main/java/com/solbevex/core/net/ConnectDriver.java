/*
 * Command-line tool that logs on to one host over SSH and runs shell commands there, printing each
 * command's output lines and exit code. main calls parseFlags first, which fills the host, user,
 * password, command and command-file fields from the arguments, then connect, which reads those
 * fields. connect builds the SSHClient and logs on before any call to execute, which relies on
 * that client being set. Any bad argument makes usage print help and end the process.
 */
package com.solbevex.core.net;

import com.solbevex.core.net.ssh.SSHPacket;
import com.solbevex.core.net.ssh.SSHSessionInfo;
import com.solbevex.core.net.ssh.SSHUtils;
import com.solbevex.core.packet.CommandOutputPacket;
import com.solbevex.core.util.ExecutionLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

public class ConnectDriver
{

	protected SSHSessionInfo sessionInfo;
	protected SSHPacket pkt;
	protected SSHClient sshClient;
	protected ExecutionLog exeLog;

	protected String host;
	protected String user;
	protected String password;
	protected String commandFile;
	protected String singleCommand;

	protected static final int INVALID_OPTIONAL_FLAG = 1;
	protected static final int INVALID_ARG_NUMBER = 2;

	public void connect()
	{
		try
		{
			exeLog = new ExecutionLog( null, false );

			// The port is fixed at 22; no flag changes it.
			sshClient = new SSHClient( host, 22, exeLog );
			sshClient.setSaveAllCommandOutput( false );

			System.out.println( "SSH DRIVER: Performing user logon" );

			sshClient.logon( user, password );

			// With both -c and -f given, the single command runs first, then the file's commands
			// in order.
			if ( singleCommand != null )
			{
				execute( singleCommand );
			}

			if ( commandFile != null )
			{
				BufferedReader inFile = new BufferedReader( new FileReader( commandFile ) );

				// Each line read from the file is sent as one command, in file order.
				while ( inFile.ready() )
				{
					String command = inFile.readLine();

					execute( command );
				}
			}
		}
		catch ( Exception e )
		{
			// Any failure, such as a refused logon or a missing command file, is printed here and
			// stops all remaining commands.
			System.out.println( e.getMessage() );
			e.printStackTrace();

		}
	}

	public void parseFlags( String[] flags )
	{
		int requiredFlagNum = 0;

		for ( int i = 0; i < flags.length; i++ )
		{
			// An argument starting with '-' is a run of one-letter flags, so "-dp" turns on SSH
			// and packet debugging together.
			if ( flags[i].indexOf( "-" ) == 0 )
			{
				char[] flag = new char[flags[i].length() - 1];

				flags[i].getChars( 1, flags[i].length(), flag, 0 );

				for ( int j = 0; j < flag.length; j++ )
				{
					switch ( flag[j] )
					{
					case 'c':
						// 'c' and 'f' take the following argument as their value and advance i
						// past it, so that value is not read as host, user or password.
						singleCommand = flags[i + 1];
						i++;
						break;

					case 'd':
						SSHUtils.SSH_DEBUG = true;
						break;

					case 'e':
						SSHUtils.CRYPTO_DEBUG = true;
						break;

					case 'f':
						commandFile = flags[i + 1];
						i++;
						break;

					case 'p':
						SSHUtils.PACKET_DEBUG = true;
						break;

					default:
						usage( INVALID_OPTIONAL_FLAG, new String( flag, j, 1 ) );
					}

				}
			}
			else
			{
				// Arguments without '-' fill host, user and password in that order; a fourth one
				// ends the program through usage.
				switch ( requiredFlagNum )
				{
				case 0:
					host = flags[i];
					break;
				case 1:
					user = flags[i];
					break;
				case 2:
					password = flags[i];
					break;
				default:
					usage( INVALID_ARG_NUMBER, new Integer( requiredFlagNum ).toString() );
				}

				requiredFlagNum++;
			}
		}

		// Too few positional arguments also exits, e.g. only host and user gives "Invalid number
		// of arguments: 2".
		if ( requiredFlagNum != 3 )
		{
			usage( INVALID_ARG_NUMBER, new Integer( requiredFlagNum ).toString() );
		}
	}

	public void usage( int errCode, String message )
	{
		switch ( errCode )
		{
		case INVALID_OPTIONAL_FLAG:
			System.err
					.println( new StringBuffer().append( "Invalid flag: -" ).append( message ).toString() );
			break;
		case INVALID_ARG_NUMBER:
			System.err.println( new StringBuffer().append( "Invalid number of arguments: " )
					.append( message ).toString() );
			break;

		}

		System.err
				.println( "USAGE: java ConnectDriver [ -dep ] [ -c command ] [ -f command_file ] <host> <user> <password>" );
		System.err.println( "       -d = SSH debugging output" );
		System.err.println( "       -e = Encryption debugging output" );
		System.err.println( "       -p = Packet debugging output" );
		System.err.println( "       -c = Command to run after connected" );
		System.err
				.println( "       -f = Location of command file containing one command per line" );
		// The exit status is the error code: 1 for an unknown flag, 2 for a wrong argument count.
		System.exit( errCode );
	}

	public void execute( String command )
	{
		try
		{
			System.out.println( new StringBuffer().append( "SSH DRIVER: Preparing to execute command '" )
						.append( command ).append( "'" ).toString() );

			// append a marker line carrying the command's exit status
			sshClient.writeln( new StringBuffer().append( command ).append( "; echo " )
						.append( "COMMAND_EXIT_STATUS" ).append( " $?" ).toString() );

			// The command is followed by an echo of the marker and $?, so the marker shows that
			// the command finished and carries its exit status.
			sshClient.waitFor( "COMMAND_EXIT_STATUS", true );

			// Output saving is switched on only around the exit-status read and off again before
			// the saved output is fetched.
			sshClient.setSaveAllCommandOutput( true );

			int exitCode = sshClient.getExitStatus( "COMMAND_EXIT_STATUS" );

			sshClient.setSaveAllCommandOutput( false );

			CommandOutputPacket outPacket = sshClient.getAllCommandOutput();

			List output = outPacket.getOutput();

			System.out.println( new StringBuffer().append( "SSH DRIVER: Size of output packet: " )
						.append( output.size() ).toString() );

			for ( int i = 0; i < output.size(); i++ )
			{
				System.out.println( new StringBuffer().append( "SSH DRIVER: Output line " ).append( i )
							.append( ": " ).append( output.get( i ) ).toString() );
			}

			System.out.println( new StringBuffer()
						.append( "SSH DRIVER: Command execution finished with exit code " )
						.append( exitCode ).toString() );

		}
		catch ( Exception e )
		{
			System.out.println( e.getMessage() );
			e.printStackTrace();
		}
	}

	public static void main( String[] args )
	{
		ConnectDriver driver = new ConnectDriver();

		driver.parseFlags( args );

		driver.connect();

	}
}
