/*
 * Copies files between hosts by typing commands into remote shells over SSH and running scp on the
 * sending host. connect and login open a session to one host and record it in remotehost. get
 * pushes a file from that host to another host, put pulls one from another host to it, and
 * passiveTransfer copies between two other hosts. Each transfer opens extra sessions through
 * prepareSourceClient and prepareDestClient, then enactPassiveTransfer sends the scp line and
 * answers its prompts. sendCommand and the transfer loop store the parsed status in the shared
 * exitStatus field, which callers read immediately afterwards. Most steps also overwrite reply,
 * which getReplyText reports.
 */
package com.solbevex.core.net;

import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.util.WebUtils;

import java.io.IOException;
import java.util.StringTokenizer;

public class SCPClient implements FileTransferClient {
    /**
     * Returned by getProtocolName.
     */
    protected static String PROTOCOL = "SCP";

    /**
     * Session to the host given to connect; null before connect and after quit, and used by login,
     * the listings, get and changeDirectory(String).
     */
    protected SSHClient sshClient = null;
    protected String fileType;
    protected ExecutionLog exeLog;
    protected String logPrefix;
    /**
     * Log prefixes for the source and destination sessions; both are 17 characters, so their lines
     * align in the log.
     */
    protected static String srcPrefix = "Source SCPClient:";
    protected static String dstPrefix = "  Dest SCPClient:";

    protected boolean debug;
    /**
     * Latest status text or shell output, taken from the REPLY_ constants or from command results.
     */
    protected String reply;
    /**
     * Text that followed EXIT_STATUS in the most recent command on any session, so it must be
     * checked before the next command runs.
     */
    protected String exitStatus;
    /**
     * Created by connect; login adds the credentials, and put uses it as the scp destination.
     */
    protected ServiceHost remotehost = null;

    /**
     * Set only to 0 in the code shown.
     */
    protected int hostType;



    public SCPClient()
    {
        logPrefix = "";
        reply = "";
        hostType = 0;
    }

    public void connect(String host, int port, ExecutionLog exeLog)
    throws IOException {
        // Set before connecting, so if getSSHClient throws, reply still reads "Connect failed".
        reply = REPLY_CONNECT_FAILED;
        // A port of -1 selects the constructor without a port, which uses the default SSH port.
        if (port != -1) {
            sshClient = getSSHClient(host, port, exeLog);
        } else {
            // use the default SSH port
            sshClient = getSSHClient(host, exeLog);
        }
        reply = REPLY_CONNECTED;

        // A new ServiceHost on each connect, so credentials from an earlier login are not carried
        // over.
        remotehost = new ServiceHost();
        remotehost.setHostname(host);

        this.exeLog = exeLog;
    }

    public void connect(String host, ExecutionLog exeLog)
            throws IOException {
        connect(host, -1, exeLog);
    }

    /**
     * Does nothing when not connected, so calling it twice is harmless.
     */
    public void quit() {
        if (sshClient != null) {
            sshClient.shutdown();
            reply = REPLY_NULL;
            sshClient = null;
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }


    public void setLogPrefix(String prefix) {
        logPrefix = prefix;
    }

    public String getProtocolName() {
        return PROTOCOL;
    }
    public String getReplyText() {
        return reply;
    }


    public ExecutionLog getExecutionLog() {
        return exeLog;
    }

    public void setExecutionLog(ExecutionLog exeLog) {
        this.exeLog = exeLog;
    }

    public int getHostType() {
        return hostType;
    }

    public boolean login(String username, String password) throws IOException {
        int                 i;

        // If there is a domain specified strip it off
        i = username.indexOf("\\");
        if (i != -1) {
            username =  username.substring(i + 1);
        }

        internalLogin(sshClient, exeLog, logPrefix, username, password);
        // The stripped name is stored here, and put later uses it as the scp login on this host.
        remotehost.setUsername(username);
        remotehost.setPassword(password);

        return true;
    }



    /**
     * Protected method to log in a user without resorting to instance data.
     * This is necessary for some file copies that do them in a peer-to-peer way.
     *
     * Uses ssh style authentication.
     */

    protected boolean internalLogin(SSHClient client, ExecutionLog exeLog,
            String prefix, String username, String password) throws IOException {
        // Preset so that an exception during logon leaves reply showing the failure.
        reply = REPLY_LOGON_FAILED;

        // Don't wait for a "username:" prompt. Just send the logon.
        client.logon(username, password);

        // Read the logon message and put in the log

        // Give the shell a sec to start up
        // after we log in and before we send any commands
        try { Thread.currentThread().sleep(1000); } catch (InterruptedException e) {}

        // Collects only what is already buffered after the pause, such as the login banner; output
        // arriving later is read by the echo below.
        StringBuffer              cruft = new StringBuffer();
        while( client.available() > 0 )
          cruft.append(client.readChar());
        reply = (cruft.toString());

        printDebugMessage(exeLog, prefix, reply);

        // Send a harmless command to sync with the shell after login
        reply = sendCommand(client, "echo login_done");
        printDebugMessage(exeLog, prefix, reply);

        return true;
    }

    /**
     * The domain is ignored; any domain prefix in username is still stripped.
     */
    public boolean login(String username, String password, String domain) throws IOException    {
        return login(username, password);
    }

    public boolean changeDirectory(String directory) throws IOException {
        return changeDirectory(sshClient, directory, logPrefix, exeLog);
    }

    /**
     * A null or blank directory counts as success and sends nothing. Existence is tested with ls
     * -d, where the leading backslash skips any ls alias, and cd runs only when that exits 0. The
     * double-quoted copy of directory is used only in the reply text.
     */
    protected boolean changeDirectory(SSHClient client, String directory, String prefix, ExecutionLog exeLog) throws IOException {
        if (directory == null || directory.trim().equals("")) {
            printDebugMessage(exeLog, prefix, "skipping a cd command with blank directory");
            return true;
        }

        // test to determine whether directory exists before attempting change
        // using the unaliased ls
        String quotedDirectory = shellQuote(directory);
        directory = "\"" + directory + "\"";
        reply = sendCommand(client, "\\ls -d " + quotedDirectory);
        printDebugMessage(exeLog, prefix, reply);
        if (exitStatus.equals("0")){
           reply = sendCommand(client, "cd " + quotedDirectory);
           printDebugMessage(exeLog, prefix, reply);
           // Checked even after ls succeeded, because cd reports its own errors only as text.
           if (reply.indexOf("No such file or directory") != -1) {
               return false;
            }
            return true;
        } else {
           reply = REPLY_INVALID_DIR + directory;
           return false;
        }

    }


    /**
     * Appends an exit-status echo and reads lines until one carries the status. The terminal echo
     * of the typed command also contains "echo EXIT_STATUS", so that line is skipped. A literal
     * "$?" after EXIT_STATUS means the shell did not expand it, so reading goes on. Otherwise
     * exitStatus is set and all lines read so far are returned joined. For example, a line
     * "EXIT_STATUS 0" sets exitStatus to "0". There is no timeout in this loop.
     */
    protected String sendCommand(SSHClient client, String command) throws IOException {
        // append an echo of the exit status so the command's result can be checked
        command = command + "; echo EXIT_STATUS $?";
        String          result;
        int             index;
        StringBuffer    sb = new StringBuffer();

        client.writeln(command);
        do {
            result = client.readLine();

            sb.append(result);

            // the echoed command line itself also contains EXIT_STATUS; skip it
            index = result.indexOf("EXIT_STATUS");
            if (index != -1 && result.indexOf("echo EXIT_STATUS") == -1) {
                exitStatus = pullExitStatus(result);
                if (exitStatus.equals("$?")) {
                    index = -1;
                } else {
                    result = sb.toString();
                }
            } else {
                index = -1;
            }
        } while( index == -1 );
        return result;
    }


    /**
     * Only records the type and sets reply; nothing is sent to the host.
     */
    public boolean setTransferType(String t) throws IOException {
        this.fileType = t;
        reply = REPLY_TYPE_SET + t;
        printDebugMessage(reply);
        return true;

    }

    public String getShortFileList(String args)  throws IOException    {
        // This local hides the field, so getReplyText keeps its earlier value, while exitStatus is
        // still updated.
        String      reply;
        if (args == null) args = "";
        // args goes in unquoted, so callers can pass options and wildcards.
        reply = sendCommand(sshClient, "\\ls -1 " + args);
        printDebugMessage(reply);
        return reply;
    }

    public String getLongFileList(String args)  throws IOException
    {
        String      reply;
        if (args == null) args = "";
        reply = sendCommand(sshClient, "\\ls -ln " + args);
        printDebugMessage(reply);
        return reply;
    }

    /**
     * These overloads default doType to true and destFilename to filename.
     */
    public boolean get(ServiceHost host, String filename, String type, String localPath) throws IOException {
        return get(host, filename, true, type, localPath, filename);
    }

    public boolean get(ServiceHost host, String filename, String type, String localPath, String destFilename) throws IOException {
        return get(host, filename, true, type, localPath, destFilename);
    }

    public boolean get(ServiceHost host,
            String filename,
            boolean doType,
            String type,
            String localPath)
         throws IOException
    {
        return get(host, filename, doType, type, localPath, filename);
    }


    /**
     * Sends filename, taken relative to the connected host's current directory, to localPath on
     * host. srcDir is passed as "", so changeDirectory skips the cd. The destination session is
     * closed in finally, even if an exception occurs.
     */
    public boolean get(ServiceHost host,
            String filename,
            boolean doType,
            String type,
            String localPath,
            String destFilename) throws IOException {
        SSHClient dstHostConn = null;

        if (filename.trim().equals("")) {
            printDebugMessage("<b>Error: filename is blank.</b>", false);
            return false;
        }

        // Test for a valid filename on the source host
        String result = sendCommand(sshClient, "\\ls " + shellQuote(filename));
        printDebugMessage(result);
        if(!exitStatus.equals("0")) {
            reply = result;
            printDebugMessage("<b>Error: source file not found.</b>", false);
            return false;
        }

        try {
            dstHostConn = prepareDestClient(host, localPath, exeLog);
            if (dstHostConn == null) return false;

            if (!enactPassiveTransfer(sshClient, dstHostConn, host, "", addFileSeparator(localPath), filename, destFilename, doType, type, exeLog)) {
                return false;
            }
        }
        finally {
            if (dstHostConn != null) dstHostConn.shutdown();
        }
        return true;
    }



    public boolean put(ServiceHost host, String destDir, String filename, String transferType, String localPath) throws IOException {
        return put(host, destDir, filename, true, transferType, localPath);
    }

    /**
     * Pulls localPath/filename from host into destDir on the connected host, using the credentials
     * saved by login. destDir is not checked or created here, unlike the destination in get. The
     * source session is always closed in finally.
     */
    public boolean put(ServiceHost host, String destDir, String filename, boolean doType, String transferType, String localPath) throws IOException {
        SSHClient srcHostConn = null;

        if (filename.trim().equals("")) {
            printDebugMessage("<b>Error: filename is blank.</b>", false);
            return false;
        }

        try {
            String path = addFileSeparator(localPath) + filename;

            srcHostConn = prepareSourceClient(host, path, exeLog);
            if (srcHostConn == null) return false;

            if (!enactPassiveTransfer(srcHostConn, sshClient, remotehost, addFileSeparator(localPath),
                    addFileSeparator(destDir), filename, filename, doType, transferType, exeLog)) {
                return false;
            }
        }
        finally {
            if (srcHostConn != null) srcHostConn.shutdown();
        }

        return true;
    }


    /**
     * Opens a session on the default port, logs in, and makes sure dstDir exists, creating it with
     * mkdir -p if needed. On a mkdir failure the session is closed, reply holds the mkdir output,
     * and null is returned. On success the caller owns the session and must shut it down.
     */
    protected SSHClient prepareDestClient(ServiceHost dstHost, String dstDir, ExecutionLog exeLog) throws IOException {
        // Connect to and login on the destination host
        SSHClient dstHostConn = getSSHClient(dstHost.getHostname(), exeLog);

        if (exeLog != null) {
            exeLog.println("\n<b>Connecting to " + dstHost.getHostname() + ":</b>");
        }

        internalLogin(dstHostConn, exeLog, dstPrefix, dstHost.getUsername(), dstHost.getPassword());

        // Check for a valid destination directory, using the unaliased ls
        String result = sendCommand(dstHostConn, "\\ls -d " + shellQuote(dstDir));
        printDebugMessage(exeLog, dstPrefix, result);
        if (!exitStatus.equals("0")) {
            result = sendCommand(dstHostConn, "mkdir -p " + shellQuote(dstDir));
            printDebugMessage(exeLog, dstPrefix, result);
            if (!exitStatus.equals("0")) {
                reply = result;
                printDebugMessage(exeLog, dstPrefix, "<b>Error: could not create directory on destination.</b>", false);
                dstHostConn.shutdown();
                return null;
            }
        }
        reply = REPLY_SUCCESS;
        return dstHostConn;
    }


    /**
     * Returns a logged-in session only when srcPath exists. The success flag lets finally close
     * the session both on the null return and on any exception, so only a returned session stays
     * open.
     */
    protected SSHClient prepareSourceClient(ServiceHost srcHost, String srcPath, ExecutionLog exeLog) throws IOException {
        boolean success = false;
        SSHClient              srcHostConn = null;
        try {
            srcHostConn = getSSHClient(srcHost.getHostname(), exeLog);

            if (exeLog != null) {
                exeLog.println("\n<b>Connecting to " + srcHost.getHostname() + ":</b>");
            }
            internalLogin(srcHostConn, exeLog, srcPrefix, srcHost.getUsername(), srcHost.getPassword());

            String result = sendCommand(srcHostConn, "\\ls " + shellQuote(srcPath));
            printDebugMessage(exeLog, srcPrefix, result);
            if (!exitStatus.equals("0")) {
                reply = result;
                printDebugMessage(exeLog, srcPrefix, "<b>Error: source file not found.</b>", false);
                return null;
            }
            success = true;
            return srcHostConn;
        }
        finally {
            if (!success && srcHostConn != null) {
                srcHostConn.shutdown();
            }
        }
    }


    /**
     * 11 is the length of "EXIT_STATUS". lastIndexOf picks the final marker, so "x EXIT_STATUS 2"
     * yields "2".
     */
    protected String pullExitStatus(String line) {
        int index = line.lastIndexOf("EXIT_STATUS");
        return line.substring(index + 11, line.length()).trim();
    }

    /**
     * An overridable hook; scp -p keeps modes and times, and src is not used here.
     */
    protected String getCopyCommand(SSHClient src) {
        return "scp -p";
    }


    /**
     * Protected method to create the (sometimes OS-specific, sometimes particular
     * to the clients used) command that will actually transfer files.
     *
     * Uses scp -p to preserve file modes and times.
     */
    protected boolean enactPassiveTransfer(SSHClient src, SSHClient dst,
                                            ServiceHost dstHost,
                                            String srcDir,
                                            String dstDir,
                                            String filename,
                                            String destFilename,
                                            boolean doType,
                                            String transferType,
                                            ExecutionLog exeLog) throws IOException {
        boolean failed = false;
        // A blank srcDir skips the cd, so filename is relative to the session's current directory.
        if (!changeDirectory(src, srcDir, srcPrefix, exeLog)) {
            return false;
        }

        // Now the hard part: building the copy transaction.
        // Establish a session between the source and dest clients via ssh,
        // which copies the "filename" file in the source dir to the
        // specified dest dir
        String dstPath = dstDir + destFilename;
        // Backslash paths are converted with formatPathForUNIX before they reach the remote scp
        // target.
        if (dstPath.indexOf('\\') != -1) {
         dstPath = StringUtils.formatPathForUNIX(dstPath);
        }
        StringBuffer sb = new StringBuffer();
        sb.append(getCopyCommand(src) + " ");
        sb.append(shellQuote(filename));
        sb.append(" ");
        // the remote path is read by the remote shell as well, so it is quoted twice
        sb.append(shellQuote(dstHost.getUsername() + "@" + dstHost.getHostname() + ":" + shellQuote(dstPath)));
        // The status echo is added here rather than through sendCommand, because scp prompts must
        // be answered while reading.
        sb.append("; echo EXIT_STATUS $?");
        String result;
        result = sb.toString();
        printDebugMessage(exeLog, srcPrefix, result);

        StringBuffer copyCommand = new StringBuffer(result);

        // Reformat to do "standard" ssh processing of
        // a command that requires the user to input automatically a
        // prespecified variable.
        //
        String quotedPassword = null;
        // Acts only when the text holds the placeholder, which an overriding getCopyCommand could
        // emit. An empty password removes the whole "-pw [encrypted password]" option; any other
        // password replaces the placeholder, wrapped in single quotes.
        if (copyCommand.indexOf("[encrypted password]") != -1) {
         if ("".equals(dstHost.getPassword())) {
            copyCommand = new StringBuffer(StringUtils.replaceString(copyCommand.toString(), "-pw [encrypted password]", ""));
         } else {
            quotedPassword = "'" + dstHost.getPassword() + "'";
            copyCommand = new StringBuffer(StringUtils.replaceString(copyCommand.toString(), "[encrypted password]", quotedPassword));
           }
        }
        src.writeln(copyCommand.toString());

        // From here, printDebugMessage overloads without a log argument write to this log.
        this.exeLog = exeLog;

        int index;
        boolean gotPassword = false;
        boolean gotExitStatus = false;
        int counter = 0;
        // Each round reads up to one prompt or status marker; ten rounds are allowed and the
        // eleventh aborts.
        do {
            counter++;

            // Loop prevention
            if (counter > 10) {
                printDebugMessage(exeLog, srcPrefix, "Aborting. Looping detected.");
                return false;
            }

            StringBuffer sbuff = new StringBuffer();

            // Matching is case-insensitive on the end of the buffer. The trailing space in
            // "EXIT_STATUS " leaves only the value for the readLine below.
            index = waitForString(src, new String[] { "Password:", "EXIT_STATUS ", "(yes/no)?", "(y/n)" }, true, sbuff , false);
            result = sbuff.toString();

            if (index == 0) {
                                // The password is written with echo turned off, and the log shows
                                // the placeholder instead.
                                printDebugMessage(exeLog,  srcPrefix, result + " [encrypted password]");
                                src.setEcho(false);
                src.writeln(dstHost.getPassword());
                                src.setEcho(true);
                gotPassword = true;
            } else if (index == 1) {
                // The rest of the line after "EXIT_STATUS ", such as "0".
                String line = src.readLine();
                exitStatus = line.trim();
                result = result + line;

                // "$?" comes from the echoed command line itself, so the loop keeps waiting. Any
                // other value except "0" fails the transfer at once.
                if (!exitStatus.equals("$?")) {
                    if (!exitStatus.equals("0")) {
                        printDebugMessage(exeLog,  srcPrefix, "<b>Error: transfer failed</b>", false);
                        return false;
                    } else {
                        gotExitStatus = true;
                    }
                }
            } else if (index == 2) {
                // must be the "are you sure" prompt from ssh
                // send a yes
                printDebugMessage(exeLog,  srcPrefix, result);
                printDebugMessage(exeLog,  srcPrefix, "yes");
                src.writeln("yes");
            } else if (index == 3) {
                // variant of the "are you sure" prompt that expects (y/n)
                // send a y rather than yes
                printDebugMessage(exeLog,  srcPrefix, result);
                src.writeln("y");
                printDebugMessage(exeLog,  srcPrefix, "y");
            }
        } while( !gotExitStatus ); // loop until the exit status has been read

        return true;
    }




    /**
     * Passive transfer.
     *
     * Transfer a file from one host to another over SCP.
     */
    public boolean passiveTransfer(ServiceHost srcHost, ServiceHost dstHost, TransferFile transFile, ExecutionLog exeLog) throws IOException {
        // Does not use sshClient; both sessions are opened here, and both are closed in finally.
        // The source is checked before the destination, so a missing source file means no
        // destination session is opened and no directory is created.
        SSHClient srcHostConn = null;
        SSHClient dstHostConn = null;
        if (transFile.filename.trim().equals("")) {
            printDebugMessage("<b>Error: filename is blank.</b>", false);
            return false;
        }

        try {
            String path = addFileSeparator(transFile.srcDir) + transFile.filename;

            srcHostConn = prepareSourceClient(srcHost, path, exeLog);
            if (srcHostConn == null) return false;
            // Receives the slash-terminated directory, so the ls -d and mkdir -p checks run on
            // that form of the path.
            dstHostConn = prepareDestClient(dstHost, addFileSeparator(transFile.dstDir), exeLog);
            if (dstHostConn == null) return false;

            if (!enactPassiveTransfer(srcHostConn, dstHostConn, dstHost, addFileSeparator(transFile.srcDir),
                    addFileSeparator(transFile.dstDir), transFile.filename, transFile.filename, true, transFile.fileType, exeLog)) {
                return false;
            }
        }
    finally {
        if (srcHostConn != null) srcHostConn.shutdown();
        if (dstHostConn != null) dstHostConn.shutdown();
    }

    // Overwrites any reply left by the helper steps once the copy has exited 0.
    reply = REPLY_SUCCESS;
    return true;
    }



    /**
     * Wait for a specific string, inputting text until that string
     * is found to be present at the end of the collected text.
     */
    protected int waitForString(SSHClient client, String[] test,  boolean ignoreCase, StringBuffer sb, boolean log) throws IOException
    {
        char c;
        if( log )
        {
           exeLog.println("waitForString: ");
           for( int i = 0; i < test.length; i++ )
             exeLog.println("  test[" + i + "] = " + test[i]);
        }

          while( true )
          {
             String s = sb.toString();
             for( int i = 0; i < test.length; i++ )
             {
                boolean foundWaitString = false;
                if(ignoreCase)
                   foundWaitString = s.toUpperCase().endsWith(test[i].toUpperCase());
                else
                   foundWaitString = ( s.endsWith(test[i]) );
                if(foundWaitString)
                {
                   if( log )
                   {
                      exeLog.println("");
                      exeLog.println("found: " + i);
                      exeLog.println("found: " + (test[i]));
                   }
                   return i;
                }
             }
             c = client.readChar();
             if( log )
               exeLog.print(c);
             sb.append(c);
          }
    }

    /**
     * Uses the instance log and prefix and escapes HTML.
     */
    public void printDebugMessage(String debugMessage)
    {
     printDebugMessage(exeLog, logPrefix, debugMessage);
    }

    /**
     * Callers pass false when the message holds its own markup, such as the <b> error lines.
     */
    public void printDebugMessage(String debugMessage, boolean escapeHTML)
    {
     printDebugMessage(exeLog, logPrefix, debugMessage, escapeHTML);
    }
    public void printDebugMessage(ExecutionLog exeLog, String prefix, String debugMessage)
    {
     printDebugMessage(exeLog, prefix, debugMessage, true);
    }

    /**
     * Each backspace removes the previous character, so "ab\bc" becomes "ac", and a leading
     * backspace is dropped. The text is then split on CR and LF; StringTokenizer skips empty
     * lines. Each remaining line is prefixed, optionally HTML-escaped, and written. A null log
     * writes nothing.
     */
    public void printDebugMessage(ExecutionLog exeLog, String prefix, String debugMessage, boolean escapeHTML) {
        StringBuffer f = new StringBuffer(debugMessage.length());

        // apply backspaces to the collected text
        for (int i=0; i<debugMessage.length(); i++)
        if (debugMessage.charAt(i) == '\b') {
            if (f.length() > 0) f.setLength(f.length() - 1);
        } else {
            f.append(debugMessage.charAt(i));
        }

        debugMessage = f.toString();
        for (StringTokenizer st = new StringTokenizer(debugMessage, "\n\r", false); st.hasMoreTokens();) {
            String token = st.nextToken();
            if (exeLog != null) {
             if (escapeHTML) {
              exeLog.println(WebUtils.escapeForHTML(prefix + token));
             }
             else {
              exeLog.println(prefix + token);
             }
            }
        }
    }

    /**
     * Wraps value in single quotes and replaces each quote with '\'' (close, escaped quote,
     * reopen), so it's becomes 'it'\''s' and the shell reads it as one literal word.
     */
    private static String shellQuote(String value) {
        StringBuffer quoted = new StringBuffer("'");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\'') {
                quoted.append("'\\''");
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('\'').toString();
    }

    /**
     * "dir" becomes "dir/", and "dir/" is returned unchanged.
     */
    protected String addFileSeparator(String path) {
        if (!path.endsWith(SCP_FILE_SEPARATOR)) {
            return path + SCP_FILE_SEPARATOR;
        }
        return path;
    }

    /**
     * Factory methods that subclasses can override to supply another SSHClient.
     */
    protected SSHClient getSSHClient(String host, ExecutionLog exeLog) throws IOException {
        return new SSHClient(host, exeLog);
    }

    protected SSHClient getSSHClient(String host, int port, ExecutionLog exeLog) throws IOException {
        return new SSHClient(host, port, exeLog);
    }

    // Return strings
    public static final String  REPLY_NULL                  = "";
    /**
     * Values stored in reply; REPLY_TYPE_SET and REPLY_INVALID_DIR have the type or directory
     * appended.
     */
    public static final String  REPLY_CONNECT_FAILED        = "Connect failed";
    public static final String  REPLY_CONNECTED             = "Connected";
    public static final String  REPLY_TYPE_SET              = "Type set to ";
    public static final String  REPLY_INVALID_DIR           = "Invalid directory: ";
    public static final String  REPLY_LOGON_FAILED          = "User login failed";
    public static final String  REPLY_LOGON                 = "User login successful";
    public static final String  REPLY_NYI                   = "Not implemented";
    public static final String  REPLY_SUCCESS               = "Success";

    /**
     * Remote paths are joined with "/", whatever the local platform is.
     */
    public static final String SCP_FILE_SEPARATOR = "/";
}
