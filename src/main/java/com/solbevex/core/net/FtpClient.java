package com.solbevex.core.net;

import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.ExecutionLogUtils;
import com.solbevex.core.util.FileSystemFilter;
import com.solbevex.core.util.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class FtpClient
  implements FileTransferClient
{

  /**FTP Client */
  protected static final String PROTOCOL = "FTP"; 

	protected Socket controlSocket; 
	protected Socket dataSocket; 
	BufferedWriter cos = null;
	BufferedReader cis = null;
	protected FtpServerMessage fsm;
	ExecutionLog exeLog = null;

	protected String logPrefix = ""; 

	public static final int DISCONNECTED = 1; 

	public static final int READY_FOR_SERVICE = 2; 

	public static final int CONNECTED = 4; 

	public static final int PASV = 0; 

	public static final int NOT_PASV = 1; 

	int state = 1; 

	static long restartPoint = 0; 

	boolean removeDriveLetter; 

	boolean debug = false; 

	// names of those services that do not involve domain authentication

    public static Vector nonDomainServices;
/*
            Sets the list of non domain services from a '|' separated list.
*/

	public static void setNonDomainServices( String serviceList )
	{
		// Each call replaces the list instead of adding to it, and "WarFTPd" is always added, even
		// when serviceList is null.
		nonDomainServices = new Vector();

		if ( serviceList != null )
			{
				StringTokenizer stoker = new StringTokenizer( serviceList,"|",false );

				while ( stoker.hasMoreTokens() )
					{
						String token = stoker.nextToken();

						nonDomainServices.add( token ); 

					} 
			} 

		// This is added after the parsed tokens, so it is present for any input.
		nonDomainServices.add( "WarFTPd" ); 

	} 

	protected String connectString; 

	protected String userName; 

	protected String userPassword; 

	protected String hostName; 

	protected boolean loginBefore = false; // successful login status flag
	// port number
	protected int portNumber; 

	// host operating system type
	protected int systemType; 

	private static final String CHARACTER_ENCODING_UTF8 = "UTF-8"; 

	private static final String CHARACTER_ENCODING_CP1251 = "Cp1251"; 
/**
  Connects to the given host and port.
 */

	public void connect( String host,int port,ExecutionLog exeLog )
		throws IOException
	{

		this.exeLog = exeLog; 

		printDebugMessage( "Attempting to open port " + port + " on " + host ); 

		open( host,port ); 

	} 

	public void connect( String host,ExecutionLog exeLog )
		throws IOException
	{
		connect( host,21,exeLog ); 

	} 
//   Inits connection to standard FTP port

	public void connect( String host )
		throws IOException
	{
    connect(host,21,null);
  }

	public ExecutionLog getExecutionLog()
	{
		return exeLog; 

	} 

	public void setExecutionLog( ExecutionLog exeLog )
	{
		this.exeLog = exeLog; 

	} 

	public String getLogPrefix()
	{
		return logPrefix; 

	} 
//   Sets the prefix for log messages to distinguish src and dest

	public void setLogPrefix( String s )
	{
		logPrefix = s; 

	} 
//   Gets the Protocol Name (FTP)

	public String getProtocolName()
	{
		return PROTOCOL; 

	} 
//   Issues one specific ftp server command

	protected void issueFTPServerCommand( String command )
		throws IOException
	{
		cos.write( command + "\r\n" ); 
		cos.flush();
    
	}
/*
            Opens the socket with a default FTP port number

 */
	public void open( String host )
		throws IOException
	{
		open( host,21 ); 
	}
	/**
	  Opens the socket
  */

	public void open( String host,int port )
		throws IOException
	{

		state = DISCONNECTED; 

		hostName = host;

		portNumber = port;

		systemType = 0;

		try {

			controlSocket = new Socket( host,port );

			cis = new BufferedReader( new InputStreamReader(controlSocket.getInputStream()));

			fsm = getReply( cis ); 

			printDebugMessage( "Reply to open: " + fsm.toString() ); 

			// Only a 2xx greeting moves state to READY_FOR_SERVICE; on any other code the
			// connection stays open with state DISCONNECTED.
			if ( fsm.getReplyCode1() == 2 )
			{
				state = READY_FOR_SERVICE; 

				connectString = fsm.getReplyText();

				// The greeting text decides both drive-letter removal and, below, the control
				// channel charset.
				if ( connectString.indexOf("Microsoft FTP Service" ) != -1 ) {
					removeDriveLetter = true; 
					printMessage( "Microsoft FTP Service. Removing drive letter." ); 

				}

				// systemType 1 makes the listing methods send a plain LIST instead of "LIST -ln".
				if ( connectString.indexOf(" IBM FTP ") != -1 ) {
	        systemType = 1;          
        }
      }
	    
			String charset;
	    if(removeDriveLetter)  
        charset = CHARACTER_ENCODING_CP1251;
      else
        charset = CHARACTER_ENCODING_UTF8;
      
			// The writer is created only after the greeting, since the greeting decides which
			// charset is used for outgoing commands.
			cos = new BufferedWriter( new OutputStreamWriter(controlSocket.getOutputStream(), charset) ); 

			printMessage( "Socket opened to " + host + ", port " + port );

		}catch( UnknownHostException e ) {
			throw new IOException( e.toString() ); 

		}catch( NullPointerException e ) { // host was null
			throw new IOException( "Host not specified. Please check your Environment configuration." ); 

		}

	} 

/*
            Quits the FTP server
 */
	public void quit()
	{
		try {
			issueFTPServerCommand( "QUIT " ); 

			FtpServerMessage fsm = getReply( cis ); 

			fsm.getReplyCode1(); 

			controlSocket.close(); 

			printMessage( "Ftp socket closed" ); 

		}catch( IOException e ) {
		}

	} 

	// end of quit()
	/**
                Tests to see if a connection to the FTP server has been made.

                    @return boolean              
 	*/
	public boolean isConnected()
	{
		// CONNECTED is a distinct bit from the other states, so this is true only after a 2xx
		// reply to USER or PASS.
		return ( state & CONNECTED ) > 0; 

	}
/*
            Gets the host type

                    @return int              
 */

	public int getHostType()
	{
		return systemType; 

	} 
/*
            Gets the text of the FTP server's last reply

                    @return String              
 */
	public String getReplyText()
	{
		return fsm.getReplyText(); 

	} 
/*
            Gets the FTP server's reply code

                    @return int              
 */
	public int getReplyCode()
	{
		return fsm.getReplyCode(); 

	} 

//   Gets the most recent message from the server    

	public String getLastServerMessage()
	{
		return fsm.toString(); 

	} 

//   Gets the response from the FTP server, including reply codes    

	public static FtpServerMessage getReply( BufferedReader br )
		throws IOException
	{

		FtpServerMessage fsm = new FtpServerMessage(); 

		String replyText; 

		int replyCode; 

		// read lines until one starts with a three digit code followed by a space
		do {

			 replyText = br.readLine(); 

			 // A null line means the control connection ended before a complete reply, so the
			 // reply cannot be parsed.
			 if ( replyText == null )
				throw new IOException( "ERROR: FTP Server did not provide a response." );
        
			 fsm.addText(replyText);
		} while ( replyText.length() < 4 || !Character.isDigit( replyText.charAt(0)) || !Character.isDigit(replyText.charAt(1)) || !Character.isDigit(replyText.charAt(2)) || replyText.charAt(3) != ' ' );  

// end of do()

		replyCode = Integer.parseInt( replyText.substring( 0,3));

		fsm.setReplyCode(replyCode);

		return fsm;

	}

// Sends a USER user-name command to the server.  Does not log in yet.    

	public FtpServerMessage user( String username )
		throws IOException
	{

		int rc; 

		issueFTPServerCommand( "USER " + username );
    
		printMessage( "USER " + username );

		FtpServerMessage fsm = getReply( cis ); 

		rc = fsm.getReplyCode1(); 

		if ( rc == 3 || rc == 2 )
      printDebugMessage("Reply to USER : " + fsm.toString());
    else
      printMessage("Reply to USER : " + fsm.toString());

		if ( rc == 2 )
			state = CONNECTED; 

		return fsm; 

	} 

/*
            Sends a PASS user-password command to the server.  Does not log in yet.    

 */

	public FtpServerMessage pass( String password )
		throws IOException
	{

		int rc; 

		issueFTPServerCommand( "PASS " + password );
      
		printMessage( "PASS" );

		FtpServerMessage fsm = getReply( cis ); 

		rc = fsm.getReplyCode1(); 

		if ( rc == 3 || rc == 2 )
      printDebugMessage("Reply to PASS : " + fsm.toString());
    else
      printMessage("Reply to PASS : " + fsm.toString());

		if ( rc == 2 )
			state = CONNECTED; 

		return fsm; 

	} 
/**
  Logs in to the FTP server with given user name and password
  @param username FTP user name
  @param password FTP user password
  @return true if login succeeds
 */
	public boolean login( String username,String password )
		throws IOException
	{

		int index = username.indexOf("\\");

		if ( index != -1 && isNonDomainService() )
			username = username.substring( index + 1,username.length() ); 

		printDebugMessage( "\n" + ExecutionLogUtils.formatLogonAttemptEntry(controlSocket.getInetAddress().getHostName(), controlSocket.getPort(), username) );

		fsm = user( username ); 

		int rc = fsm.getReplyCode1(); 

		// A 2xx reply to USER means the server needs no password, so PASS is never sent.
		if ( rc == 2 ) {
			// logged in without a password
			userName = username;

			userPassword = password;

			loginBefore = true;

			return true; 

		}else if ( rc == 3 )
			fsm = pass( password );

		// state becomes CONNECTED only through a 2xx reply to USER or PASS, so any other reply
		// returns false.
		if ( state == CONNECTED ) {
			userName = username;

			userPassword = password;

			loginBefore = true;

			return true; 

		}else {
			return false; 

		}

	} 
	// end of login()
/**
	Determines whether this service is in the list of non-domain services
	The list is a List of Strings, contained within the
	instance variable nonDomainServices.

	@return boolean  true if this is a non-domain service
 */
	protected boolean isNonDomainService()
	{

        // nonDomainServices is null until setNonDomainServices has been called at least once.
        for ( int i = 0; i < nonDomainServices.size(); i++ )
        {

			// connectString is set only by a 2xx greeting in open, so this must run after a
			// successful open.
			if ( connectString.indexOf((String)nonDomainServices.get(i)) != -1 )
				return true; 
        
		} 
        
		return false; 

	} 

/*
   Logs in to the FTP server with given user name and password.  If the
   service requires the domain name, it is prepended to the username.

	@param username Ftp user name
	@param password Ftp user password
	@return true if login succeeds
 */

	public boolean login( String username,String password,String domain )
		throws IOException
	{
		// Non-domain services ignore the domain argument entirely.
		if ( isNonDomainService() )
			return login( username,password ); 

		if ( domain != null )
		{
			username = domain + "\\" + username; 

		}

		return login( username,password ); 

	} 

/**
  Re-logs in to server with previous user name and password
  @return true if the attempt succeeds
 */
	public boolean reLogin()
		throws IOException
	{
		// The stored credentials are reused on a new control connection; the old control socket is
		// not closed here.
		if ( loginBefore ) {
			open( hostName,portNumber );

			return login( userName,userPassword ); 

		}

		return false; 

	} 

/**
  Changes the directory on the FTP server
  @param directory Must be a valid subdirectory
  @return true if change directory succeeded
 */

	public boolean changeDirectory( String directory )
		throws IOException
	{

		String command; 

		// A blank directory is treated as success so callers may pass an empty path to stay in the
		// current directory.
		if ( directory == null || directory.trim().equals("") ) {
			printDebugMessage( "Skipping a cd command with blank directory." );

			return true; 

		}

		// With drive-letter removal on, "C:\dir" becomes "/\dir"; only the two leading characters
		// are replaced and the separators are kept as they are.
		if ( removeDriveLetter && directory.length() >= 2 && directory.charAt(1) == ':' && Character.isLetter(directory.charAt(0)) )
			directory = "/" + directory.substring( 2 );

		command = "CWD " + directory; 

		printMessage( command ); 

		issueFTPServerCommand( command ); 

		fsm = getReply( cis ); 

		int rc = fsm.getReplyCode1(); 

		if ( rc == 2 ) {
			printDebugMessage( "Reply to CWD: " + fsm.toString() );

			return true; 

		}else {
			printMessage( "Reply to CWD: " + fsm.toString() );
      return false;
    }
  }

/**
  Requests a change to parent directory
  @return FtpServerMessage containing the server's reply
 */

	public FtpServerMessage cdup()
		throws IOException
	{

		issueFTPServerCommand( "CDUP" );

		return getReply( cis ); 

	} 
/**
  Gets the present working directory on the FTP server
  @return FtpServerMessage
 */
	public FtpServerMessage pwd()
		throws IOException
	{
		issueFTPServerCommand( "PWD" ); 

		return getReply( cis ); 

	}
/**
  Sets the transfer type
  @param type the transfer type code, e.g. "A" or "I"
  @return FtpServerMessage
 */
	public FtpServerMessage type( String type )
		throws IOException
	{
		String command = "TYPE " + type; 

		printMessage( command ); 

		issueFTPServerCommand( command ); 

		return getReply( cis );

	}

/**
  Issues an arbitrary FTP command
  @param command FTP command
  @return true if command succeeded
 */

	public boolean sendCommand( String command )
		throws IOException
	{

		printMessage( command );

		issueFTPServerCommand( command );

		FtpServerMessage fsm = getReply( cis ); 

		int rc = fsm.getReplyCode1(); 

		if ( rc == 2 ) {
			printDebugMessage( "Reply: " + fsm.toString() );

			return true; 

		}else {
			printMessage( "Reply: " + fsm.toString() );

			return false; 

		}

	} 
/**
  Set data transfer type
  @param t the transfer type
  @return true if the command succeeded
 */
	// Issues the TYPE command
	//
	public boolean setTransferType( String t )
		throws IOException
	{
		return type( t ).getReplyCode1() == 2; 

	}
/**
  Set data transfer type to binary
  @return FtpServerMessage
 */
	FtpServerMessage setBinary()
		throws IOException
	{
		return type( "I" ); 

	}
/**
  Set data transfer type to ASCII
  @return FtpServerMessage
 */

	FtpServerMessage setAscii()
		throws IOException
	{
		return type( "A" ); 

	}
/**
  Issues the Passive command
  @return string for PORT command
 */

	public String passive()
		throws IOException
	{
      
		String passive = "";
      
		printDebugMessage("PASV");

		issueFTPServerCommand( "PASV" ); 

		fsm = getReply( cis );

		int rc = fsm.getReplyCode1(); 

		if ( rc == 2 ) {
     printDebugMessage("Reply to PASV : " + fsm.toString());
			passive = fsm.toString();

      // the address and port are enclosed in parentheses
      int index1 = passive.indexOf('(');
      int index2 = passive.indexOf(')');
			// This keeps only the text inside the parentheses, the comma-separated form that PORT
			// takes on the other server.
			passive = passive.substring((index1 + 1), index2);

		}else {
			printMessage( "Reply to PASV : " + fsm.toString() ); 

			// "FAIL" is the sentinel that passiveTransfer and tryPasvDst compare against.
			passive = "FAIL"; 

		}

		return passive; 

	}
/**
  Issues the Port command
  @param arg comma delimited IP address and port number of server
  @return true if successful
 */
	public boolean port( String arg )
		throws IOException
	{
		String portCmd = "PORT " + arg; 

		printDebugMessage( portCmd );

		issueFTPServerCommand( portCmd );

		FtpServerMessage fsm = getReply( cis ); 

		int rc = fsm.getReplyCode1(); 

		if ( rc == 2 ) {
			printDebugMessage( "Reply to PORT : " + fsm.toString() );

			return true; 

		}else {
			printMessage( "Reply to PORT : " + fsm.toString() );

			return false; 

		}

	} 
/**
  Issues the Port command
  @param serverSocket the ServerSocket
  @return true if successful
 */

	public boolean port( ServerSocket serverSocket )
		throws IOException
	{
		int localPort = serverSocket.getLocalPort(); 

		printDebugMessage( "Will listen on port " + localPort ); 

		InetAddress inetAddress = serverSocket.getInetAddress(); 

		byte addrBytes[] = inetAddress.getAddress(); 

		short addrShorts[] = new short[4];

		// Only the first four address bytes are used, so this assumes an IPv4 address; an IPv6
		// address would be cut short.
		for ( int i = 0; i <= 3; i++ )
		{
			addrShorts[i] = (short) addrBytes[i]; 

			// Java bytes are signed, so an address byte of 200 reads as -56 and is brought back
			// into 0..255 here.
			if ( addrShorts[i] < 0 )
				addrShorts[i] += 256; 

		} // end for

		// PORT wants h1,h2,h3,h4,p1,p2 with the port split into high and low bytes; port 5001
		// gives p1 = 19, p2 = 137, since 19 * 256 + 137 = 5001.
		String portArg = addrShorts[0] + "," + addrShorts[1] + "," + addrShorts[2] + "," + addrShorts[3] + "," + (( localPort & 0xff00) >> 8) + "," + (localPort & 0xff); 

		return port( portArg ); 

	} 

/**
	  Issues command to store a file
	  @param filename the name of the file
	  @return true if successful
*/

	public boolean stor( String filename )
		throws IOException
	{
		//this function sends the STOR command first and then reads the final reply
		if ( !storPreliminary( filename ) )
			return false; 

		return storSecondary(); 

	}
/**
	Issues the preliminary STOR command to store a file
	This is also a synchronous function.
	@param filename Name of the file
	@return true if successful
*/
	public boolean storPreliminary( String filename )
		throws IOException
	{

		printMessage( "STOR " + filename );

		issueFTPServerCommand( "STOR " + filename ); 

		fsm = getReply( cis );

		if ( fsm.getReplyCode1() != 1 ) {
			printMessage( "Reply to STOR : " + fsm.toString() );

			return false; 

		}else {
			printDebugMessage( "Reply to STOR : " + fsm.toString() );
			return true;
		}

  }
/**
	Issues the secondary STOR command to store a file
	Corresponds to reception of transfer complete or similar on other thread.
	This is also a synchronous function.
	@return true if successful
*/
	public boolean storSecondary()
		throws IOException
	{

		fsm = getReply( cis );

		printMessage( "Reply to STOR : " + fsm.toString() ); 

		return fsm.getReplyCode1() == 2; 

	}
/**
  Issues the RETR command
  @param filename the name of the file to be retrieved
  @return true if command succeeded
 */

	public boolean retr( String filename )
		throws IOException
	{

		printMessage( "RETR " + filename ); 

		issueFTPServerCommand( "RETR " + filename ); 

		fsm = getReply( cis ); 

		if ( fsm.getReplyCode1() != 1 ) {
			printMessage( "Reply to RETR : " + fsm.toString() );

			return false; 

		}else {
			printDebugMessage( "Reply to RETR : " + fsm.toString() );

			fsm = getReply( cis );

			printMessage( "Reply to RETR : " + fsm.toString() ); 

			return fsm.getReplyCode1() == 2; 

		}
		// end of retr()

	}
/**
  Issues the nlst command
  @return true if command succeeded
 */

	public boolean nlst()
		throws IOException
	{
		return getFromDataPort( "NLST" ); 

	} 
/**
  Issues the list command
  @returns true if command succeeded
 */
	public boolean list()
		throws IOException
	{
		if ( systemType == 1 )
			return getFromDataPort( "LIST" ); 

		return getFromDataPort( "LIST -ln" ); 

	} 
/**
  Issues the nlst command
  @return String containing the list
 */
	public String getNlst()
		throws IOException
	{
		return getStringFromDataPort( "NLST" ); 

	}
	/**
  Issues NLST with optional arg
  @param arg Usually blank
  @return String containing the list
 */
	public String getNlst( String arg )
		throws IOException
	{
		if ( ( arg == null ) || ( arg.equals( "" ) ) )
			return getNlst(); 

		return getStringFromDataPort( "NLST " + arg ); 

	}
	// end of getNlst()
/**
  Issues list command
  @return String containing list (could be long)
 */

	public String getList()
		throws IOException
	{
		if ( systemType == 1 )
			return getStringFromDataPort( "LIST" ); 

		return getStringFromDataPort( "LIST -ln" ); 

	}
/**
  Issues list with optional arg
  @param arg Usually blank
  @return String containing the list
 */
	public String getList( String arg )
		throws IOException
	{
		if ( ( arg == null ) || ( arg.equals( "" ) ) )
			return getList(); 

		return getStringFromDataPort( "LIST " + arg ); 

	}
/**
  Obtains a filtered list of directories on the FTP server
  @return List with the directory listing
 */
	public List getDirectoryList()
		throws IOException
	{
		return FileSystemFilter.extractDirectoryList( getList() ); 

	}
/**
  Obtains a short list of files on the FTP server
  @return String with file listing
 */
	public String getShortFileList( String args )
		throws IOException
	{
		return getNlst( args ); 

	}
/**
  Obtains a long list of files on the FTP server
  @return String with file listing
 */

	public String getLongFileList( String args )
		throws IOException
	{
		return getList( args ); 

	}
/**
  Issues the RETR command for a specific file
  @param filename the name of the file to be retrieved
  @param type type of transfer (ASCII or Binary)
  @param localPath what will be the location of the file
  @return true if command succeeded
 */

	public boolean get( ServiceHost host,String filename,String type,String localPath )
		throws IOException
	{
		return getFromDataPort( "RETR",filename,true,type,localPath,null ); 

	}
/**
  Issues the RETR command for a specific file
  @param filename the name of the file to be retrieved
  @param type type of transfer (ASCII or Binary)
  @param localPath what will be the location of the file
  @param destFilename What the destination file should be called
  @return true if command succeeded
 */

	public boolean get( ServiceHost host,String filename,String type,String localPath,String destFilename )
		throws IOException
	{
		return getFromDataPort( "RETR",filename,true,type,localPath,destFilename ); 

	}
/**
  Issues the RETR command for a specific file
  @param filename the name of the file to be retrieved
  @param doType true to send TYPE command
  @param type type of transfer (ASCII or Binary)
  @param localPath what will be the location of the file
  @return true if command succeeded
 */
	public boolean get( ServiceHost host,String filename,boolean doType,String type,String localPath )
		throws IOException
	{
		return getFromDataPort( "RETR",filename,doType,type,localPath,null ); 

	}
/**
  Issues the RETR command for a specific file
  @param filename the name of the file to be retrieved
  @param doType true to send TYPE command
  @param type type of transfer (ASCII or Binary)
  @param localPath what will be the location of the file
  @param destFilename what the destination filename should be
  @return true if command succeeded
 */

	public boolean get( ServiceHost host,String filename,boolean doType,String type,String localPath,String destFilename )
		throws IOException
	{
		return getFromDataPort( "RETR",filename,doType,type,localPath,destFilename ); 

	}
	// end of get()
/**
	* Issues a command and initiates data transfer.

	@param command the server command to issue.
	@param transferType the transfer type if it should be changed, null otherwise.
	@return true if the command was successful.
	@throws IOException all errors send back	IOException and logged
*/

	protected boolean initiateDataTransfer(String command, String transferType)
		throws IOException
	{

		if ( transferType != null ) {
			fsm = type( transferType );

			printDebugMessage( fsm.toString() );
		}

		issueFTPServerCommand( command );
		printMessage( command );

		fsm = getReply( cis );

		// A 1xx preliminary reply means the data connection is about to open; the final 2xx reply
		// is read by the caller after the data has been moved.
		if ( fsm.getReplyCode1() != 1 ) {
			// Only this exact 550 reply text is treated as an empty result; every other non-1xx
			// reply becomes an exception.
			if ( fsm.getReplyText().startsWith("550 No data sets found.")) {
				return false;
			} 
			
			else {
				throw new IOException( "Received invalid ReplyCode1 from control input socket: " + fsm );
			}        
	       
		}
		return true;
	}

	/**
		* Issues a command and gets a data connection.

		@param command the server command to issue.
		@param transferType the transfer type if it should be changed, null otherwise.
		@return the established Socket.
		@throws IOException all errors send back	IOException and logged
	*/

	protected Socket getDataConnection(String command, String transferType)
		throws IOException
	{

		Socket clientSocket = null;
		ServerSocket serverSocket = null;
	
		try {
			try {
				InetAddress localBindAddress = InetAddress.getLocalHost();

				// fall back to the control connection's local address if the local host resolves to 0.0.0.0 or loopback
				if (localBindAddress.getHostAddress().equals("0.0.0.0") || localBindAddress.isLoopbackAddress()) {
					localBindAddress = controlSocket.getLocalAddress();
				}
				
				// port 0 lets the system pick any free port
				serverSocket = new ServerSocket(0,5,localBindAddress);
				
				// PORT has to be accepted before the transfer command is sent, because the server
				// connects back to this listener only after that command.
				if (!port(serverSocket)) {
					throw new IOException("Unable to get port for listening");
				}
			} catch (IOException e) {
				throw new IOException( "Could not get port for listening:  " + ( serverSocket != null ? serverSocket.getLocalPort() : 0 ) + ", " + e );
			}

			// A null return is passed up when the server reports no data sets found, so callers
			// must handle a null socket as "nothing to read" rather than as an error.
			if (!initiateDataTransfer(command, transferType )) {
				return null;
			}

		// accept() blocks with no timeout until the server connects; the listener is closed in
		// finally either way, which does not affect the accepted socket.
		clientSocket = serverSocket.accept();

		} finally {
		
			if ( serverSocket != null ) {
				try {
					serverSocket.close();
				} catch (IOException ioe) {
				}
			}
			
		}		

		return clientSocket;
	}
/**
   Does a command that uses the data port to get data as String.
   @param command the command to send, not including arguments.
   @return the data received, or an empty string if there was none
*/
	protected String getStringFromDataPort( String command )
		throws IOException
	{

		Socket clientSocket = null;
		
		try {
    
			clientSocket = getDataConnection( command, "A");

			if (clientSocket == null)
				return "";

			InputStream dis = clientSocket.getInputStream();

			byte b[] = new byte[1024]; 

			StringBuffer sb = new StringBuffer(); 

			int amount; 

			while ( ( amount = dis.read(b) ) != -1 )
			{

				// Each chunk is decoded on its own with the platform charset, so a multi-byte
				// character split across two reads may decode incorrectly.
				String str = new String( b ,0,amount); 

				sb.append( str ); 
			}
			
			String data = sb.toString();
			
			dis.close();

			// The final transfer reply is read only after the data stream has ended, since the
			// server sends it after closing the data connection; reading it earlier would block.
			fsm = getReply( cis ); 

			printMessage( fsm.getReplyText() ); 

			return data;

		} catch ( IOException e ) {
			printMessage( "Error during " + command + ": " + e );

			throw new IOException( "Error during " + command + ": " + e );

		} finally {

			if ( clientSocket != null ) {
				try {
					clientSocket.close();
				} catch (IOException ioe) {
				}
			}
		}

	}
/**
   Does a command that uses the data port to get data.
   @param command the command to send, not including arguments.
   @return true if successful
*/
	protected boolean getFromDataPort( String command )
		throws IOException
	{
		return getFromDataPort( command,null,true,"A",null,null ); 

	} 
/**
  Does a command that uses the data port to get data.
  @param command the command to send, not including arguments.
  @param filename name of the file to get, or null if none
  @param doType true if the type should be sent to the server
  @param transferType the transfer type if it should be changed, null otherwise.
  @param localPath local directory to store the file
  @param destFilename The name the file should be saved as.
  @return true if successful
 */

	protected boolean getFromDataPort( String command,String filename,boolean doType,String transferType,String localPath,String destFilename )
		throws IOException
	{
		Socket clientSocket = null;

		try {
			
			// doType false sends no TYPE at all; with no file name the transfer is a listing,
			// which is forced to ASCII.
			if ( !doType )
				transferType = null; 
			else if ( filename == null )
				transferType = "A"; 

			if ( filename != null )
				command = command + " " + filename;

			clientSocket = getDataConnection( command, transferType );

			if (clientSocket == null) {
				throw new IOException( "Could not download: " + fsm );
			} 

			InputStream dis = clientSocket.getInputStream();

			byte b[] = new byte[1024];

			if ( filename != null )
			{
				if ( destFilename == null )
					destFilename = filename; 

				printMessage("Storing at " + localPath + File.separator + destFilename);

				// The target is checked before the RandomAccessFile is opened, because a
				// server-supplied or caller-supplied name must not create or overwrite a file
				// outside localPath.
				checkLocalTarget( localPath,destFilename );

				// Mode "rw" does not truncate an existing file, so it is cut to zero length
				// before writing to keep no old tail bytes.
				RandomAccessFile outfile = new RandomAccessFile( localPath + java.io.File.separator + destFilename,"rw"); 
				outfile.setLength( 0 );
                int amount; 
				// A read of 0 also ends the loop here; with a blocking socket stream read returns
				// 0 only for an empty buffer, so this matches end of stream.
				while ( ( amount = dis.read(b) ) > 0 )
				{

					outfile.write( b,0,amount );

					if ( debug ) {
						printDebugMessage( "." ); 

					}
				} 
				outfile.close(); 

			} else {
                int amount; 
				// With no file name the data is read and discarded so the server can finish
				// sending and send its final reply.
				while ( ( amount = dis.read(b) ) != -1 )
				{
				} 
			} 

			dis.close(); 

			fsm = getReply( cis ); 

			int rc = fsm.getReplyCode1(); 

			if ( rc == 2 ) {
				printDebugMessage( fsm.getReplyText() );

				return true; 

			}else {
				printMessage( fsm.getReplyText() );
        
				return false; 

			} 
  
		} catch ( IOException e ) {
			printMessage( "Error during FTP RETR: " + e );

			return false; 

		} finally {

			if ( clientSocket != null ) {
				try {
					clientSocket.close();
				} catch (IOException ioe) {
				}
			}
		}

	} 

/**
  Ensures that a file name resolves to a location inside the local directory
  @param localPath local directory to store the file
  @param name the file name relative to localPath
  @throws IOException if the name resolves outside localPath
 */
	private static void checkLocalTarget( String localPath,String name )
		throws IOException
	{
		// Both paths are made canonical so "..", "." and symbolic links are resolved before
		// comparing; a name like "../x" then lands outside basePath and is rejected.
		String basePath = new File( localPath + File.separator ).getCanonicalPath();

		// The trailing separator keeps a sibling such as "/tmp/dirX" from passing the prefix test
		// for base "/tmp/dir"; a root path already ends with one, so none is added twice.
		if ( !basePath.endsWith(File.separator) )
			basePath = basePath + File.separator;

		String targetPath = new File( localPath + File.separator + name ).getCanonicalPath();

		if ( !targetPath.startsWith(basePath) )
			throw new IOException( "Invalid local file name: " + name );

	}

/**
  Stores a file on the FTP server
  @param host the FTP server to store the file
  @param destDir the destination directory name
  @param filename the name of the file
  @param transferType the transfer type (or null if type already set)
  @param localPath the directory containing the file
  @return true if successful
*/

	public boolean put( ServiceHost host,String destDir,String filename,String transferType,String localPath )
		throws IOException
	{
		return upload( "STOR",filename,true,transferType,localPath ); 

	}
/**
  Stores a file on the FTP server
  @param host the FTP server to store the file
  @param destDir the destination directory name
  @param filename the name of the file
  @param doType true to send TYPE command
  @param transferType the transfer type (or null if type already set)
  @param localPath the directory containing the file
  @return true if successful
*/

	public boolean put( ServiceHost host,String destDir,String filename,boolean doType,String transferType,String localPath )
		throws IOException
	{
		return upload( "STOR",filename,doType,transferType,localPath ); 

	} 


/**
  Stores a file on the FTP server
  @param command the STOR command to send, not including args.
  @param filename the name of the file
  @param doType true to send TYPE command
  @param transferType the transfer type (or null if type already set)
  @param localPath the directory which has a copy of the file
  @return true if successful
*/
	public boolean upload( String command,String filename,boolean doType,String transferType,String localPath )
		throws IOException
	{
		Socket clientSocket = null;

		try {

			printMessage("Reading from " + localPath + File.separator + filename);
      
			try{
			  // Failing to set up the data connection is reported as false instead of being passed
			  // up, so the caller cannot tell it apart from a refused STOR.
			  clientSocket = getDataConnection( command + " " + filename, doType ? transferType : null);
      }catch(IOException ioe){
        printMessage("Problem with data connection: " + ioe);
        return false;
      }

			if (clientSocket == null) {
				throw new IOException( "Could not upload file: " + fsm );
			} 
        
			OutputStream dos = clientSocket.getOutputStream(); 

			byte b[] = new byte[1024];

			RandomAccessFile infile = new RandomAccessFile( localPath + java.io.File.separator + filename,"r");

            int amount;
            
			while (( amount = infile.read(b)) > 0)
			{
				// Only the bytes read in this pass are written; the buffer may hold data from an
				// earlier, longer read.
				dos.write( b,0,amount );

				if ( debug )
					printDebugMessage( "." );
			} 

			infile.close(); 
			
			// Closing the data stream is what tells the server the upload is complete; the final
			// reply would not come before it.
			dos.close(); 

			fsm = getReply( cis ); 

			int rc = fsm.getReplyCode1(); 

			if ( rc == 2 )
			{
				printDebugMessage( fsm.toString() );

				return true; 

			}else {
				printMessage( fsm.toString() );

				return false; 

			} 
		} catch ( IOException e ) {

			printMessage( e.toString() + " Please verify file exists." );
			return false; 

		} finally {

			if ( clientSocket != null ) {
				try {
					clientSocket.close();
				} catch (IOException ioe) {
				}
			}
		}

	}

	/**
		   Copies a file from the source system to the destination system
		   using passive data transfer mode

		   @param srcHost the Host on the source side of the system
		   @param dstHost the Host on the destination side of the system
		   @param transFile the TransferFile with information
		   about the file to be transferred
		   @param exeLog ExecutionLog to use
		   @return true if the transfer was successful
	*/

	public boolean passiveTransfer( ServiceHost srcHost,ServiceHost dstHost,TransferFile transFile,ExecutionLog exeLog )
		throws IOException
	{
		FtpClient srcClient = null; 

		FtpClient dstClient = null; 

		try {
			int pasvType = PASV;
      
			srcClient = new FtpClient();
			srcClient.setLogPrefix("Source ");
			srcClient.setDebug( false );

			srcClient.connect( srcHost.getHostname(),exeLog );

			if ( !srcClient.login(srcHost.getUsernameWithNTDomain(),srcHost.getPassword())) {
				if ( exeLog != null )
					exeLog.eprintln( "Ftp login to source environment failed." );

				return false; 
			}

			if ( ( transFile.srcDir != null ) && !srcClient.changeDirectory(transFile.srcDir) ) {

					return false; 
			}

			// The NLST output, trimmed, must equal the single requested name; any extra entries or
			// a different name count as missing.
			String nlst = ( srcClient.getShortFileList(transFile.filename)).trim();

			if ( !nlst.equals(transFile.filename.trim())) {
				if ( exeLog != null )
					exeLog.eprintln( "Could not find file " + transFile.filename );

				return false; 
			}

			dstClient = new FtpClient();

			dstClient.setLogPrefix("  Dest ");
			dstClient.setDebug( false );

			dstClient.connect( dstHost.getHostname(),exeLog );

			if ( !dstClient.login(dstHost.getUsernameWithNTDomain(),dstHost.getPassword())) {
				if ( exeLog != null )
					exeLog.eprintln( "Ftp login to destination environment failed." );

				return false; 
			}

			if ( ( transFile.dstDir != null ) && !dstClient.changeDirectory(transFile.dstDir) ) {

					return false; 

			}

			// Both servers must use the same TYPE, since the data flows between them without
			// passing through this client.
			if ( !srcClient.setTransferType(transFile.fileType) || !dstClient.setTransferType(transFile.fileType) )
				return false; 

			String pasvReply = srcClient.passive(); 

			// If the source refuses PASV or the destination refuses PORT, the roles are swapped;
			// the switch below does not tell the two directions apart.
			if ( pasvReply.equals("FAIL") )
				pasvType = tryPasvDst( srcClient,dstClient ); 
			else {
				try {
					if ( !dstClient.port(pasvReply) )
						pasvType = tryPasvDst( srcClient,dstClient ); 

				}catch( IOException ie ) {
					printDebugMessage( "Received " + ie.toString() );

					printMessage( "Trying passive FTP the other direction" );

					pasvType = tryPasvDst( srcClient,dstClient ); 

				}
			} 

			switch ( pasvType )
			{

				  case PASV:
StorThread storThread = new StorThread( this ); 

					  storThread.setClient( dstClient ); 

					  storThread.setFile( transFile.filename ); 

					  // STOR on the destination runs on its own thread because RETR on the source
					  // blocks for its final reply while the data flows between the servers.
					  storThread.start(); 

					  if ( srcClient.retr(transFile.filename) ) {
						  try {
							  // An interrupted join is ignored, so storSuccess may be read before
							  // the thread has finished.
							  storThread.join(); 

						  }catch( InterruptedException ie ) {
						  } 

						  if ( storThread.getStorSuccess() )
							  return true; 

						  return false; 

					  }else {
						  // The thread is blocked on socket reads, so interrupting it does not
						  // stop it; it ends when its control connection is closed in finally.
						  storThread.interrupt(); 

						  return false; 

					  } 
				  // The fallback copies the file through this host in two one-way passes, first
				  // from the source, then to the destination.
				  default:
			transFile.transferType = 1; 
					  if ( !FileUtils.doOneWayTransfer(null,srcClient,transFile,false) )
						  return false; 

			transFile.transferType = 0; 

					  // The second pass reads locally from the directory the first pass wrote to,
					  // so srcDir is changed to match.
					  transFile.srcDir = transFile.dstDir; 

					  if ( !FileUtils.doOneWayTransfer(null,dstClient,transFile,false) )
						  return false; 

					  return true; 

			} // end switch
		  
	} finally {

      if ( srcClient != null )
        srcClient.quit(); 
      
    if ( dstClient != null )
      dstClient.quit();      
    }

    }
    

/**
   Tests passive mode from dest to src in case it works there.
   @param sc the FtpClient on the source side of the system
   @param dc the FtpClient on the dest side of the system
   @return PASV if passive mode works on dest side, NOT_PASV otherwise
*/
	protected int tryPasvDst( FtpClient sc,FtpClient dc )
		throws IOException
	{
		// The destination now listens, and the source is told to connect to it with PORT.
		String pasvReply = dc.passive(); 

		if ( pasvReply.equals("FAIL") )
			return NOT_PASV; 

		try {
			if ( sc.port(pasvReply) )
				return PASV; 

		}catch( IOException ie ) {
		} 

		return NOT_PASV; 

	}
	// end of tryPasvDst()
/**
  Issues the STOR command on the destination FTP client in a separate thread
 */
	public static class StorThread
		extends Thread
	{
		FtpClient fc; 

		String file; 

		boolean storSuccess; 

		private final FtpClient owner; 

		public StorThread( FtpClient owner )
		{   
			this.owner = owner; 

			// Stays false if stor throws, so the caller sees the failure.
			storSuccess = false; 

		} 
		public void run()
		{

			try {

  			storSuccess = fc.stor( file );

				if ( storSuccess )
					fc.printDebugMessage( "STOR completed." );

			}catch( IOException ie ) {
      } finally {

             // This runs on every exit from the thread, including when stor throws.
             Logger.cleanupForThread();
          }
			} 

		public void setClient( FtpClient c )
		{
			this.fc = c; 

		} 

		public void setFile( String f )
		{
			this.file = f; 

		} 

		public boolean getStorSuccess()
		{
			return storSuccess; 

		} 

	} 

	/**
  Sets the debugging flag
  @param debug boolean debugging flag
 */
	public void setDebug( boolean debug )
	{
		this.debug = debug; 

	}
/**
  Prints a debug message to the execution log, if there is one
  @param debugMessage message which has to be printed in the logs
*/

	public void printDebugMessage( String debugMessage )
	{

		if ( exeLog != null ) {
			// The debug flag on the log is changed on every message, so debug and normal lines may
			// alternate within one reply.
			exeLog.startDebugging();

			exeLog.println( ( logPrefix + "FtpClient: " ) + debugMessage );
      
		} 

  } 

/**
  Prints a message to the execution log, if there is one
  @param debugMessage message which has to be printed in the logs
*/
	public void printMessage( String debugMessage )
	{

		if ( exeLog != null ) {
			exeLog.stopDebugging();

			exeLog.println( ( logPrefix + "FtpClient: " ) + debugMessage );

		} 

	}
}
