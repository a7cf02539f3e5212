/*
 * Parses a ksc copy command line into a source service host, an optional destination host, a
 * protocol class name and a TransferFile, then runs a test, get, put or xfer through a
 * FileTransferClient. execute passes rawCommand through the agent's memory substitution and calls
 * parse again, so every field from an earlier parse is rebuilt before use. A test lists a
 * directory on one host, and get and put each run one active transfer. An xfer either hands both
 * hosts to the client for a passive transfer or runs a get from the source followed by a put to
 * the destination. Each path reports through exeLog and the exit code held in ExecutionResults.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.net.FileTransferClient;
import com.solbevex.core.net.ServiceHost;
import com.solbevex.core.net.TransferFile;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.FileUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
* Command used to perform file transfer operation between different service hosts. This
* command class is passed parameters that identify the source service host and the
* destination service host. Note, this is really just a wrapper around the classes used
* to perform file transfer. This command is executed by the Command Agent.
*/
public class CLCopyCommand extends NetCommand {

        /**
         * doActiveTransfer passes this path through parseTokens and stores the substituted value
         * back here.
         */
        public void setLocalPath(String path) {
            localPath = path;
        }
        
        protected TransferFile transFile; // transfer file object
        protected String localPath;    // path to pull dst service host transfers
        protected ServiceHost dstServiceHost;    // service host object corresponding to the dst service host
        protected boolean passive;  // is this a passive or active transfer?
        /**
         * For a test this holds the source protocol token as given; for other commands it holds
         * the result of resolveProtocol, which is a client class name or null.
         */
        protected String protocol; // the protocol used for the active transfer

        /**
         * Every copy command reports itself as not timeable.
         */
        public boolean isTimeable() {
            return false;
        }

        /**
         * Consumes the next four tokens in the order host, username, NT domain, password. The
         * password token goes through PasswordManager.decryptPasswords, so the ServiceHost holds
         * the decrypted value.
         */
        private ServiceHost getServiceHost(final CLStringTokenizer st) {
            String host     = st.nextTokenTrim();
            String username = st.nextTokenTrim();
            String ntDomain = st.nextTokenTrim();
            String password = st.nextTokenTrim();
            String decryptedPassword = PasswordManager.decryptPasswords(password);
            ServiceHost serviceHost =new ServiceHost(host, username, ntDomain, decryptedPassword);            
            return serviceHost;
        }

        /**
         * After the command name and subcommand, a test carries host, user, domain, password,
         * source directory and protocol, which is 6 tokens. A transfer adds a flag token, four
         * destination host tokens, the destination directory, the destination protocol, a second
         * flag, the file name and the file type, which is 16 tokens.
         */
        public void parse(final String command, final ResultSet rs) throws ParseException {
            rawCommand = command;


            // Splits on spaces but keeps double-quoted text as one token with its quotes removed,
            // so a value containing spaces must be quoted.
            final CLStringTokenizer st = new CLStringTokenizer(rawCommand, ' ', '"');
            st.setTrimQuotes(true);
            //1. Check the token count for a test or a transfer command
            if (st.countTokens() < 2)
                throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), ResourceUtil.getMessage("KNTA_Messages", "URESOLVED_TOKENS_OR_INVALID_NO_OF_PARAMS") + rawCommand );    

            st.nextToken(); //the copy command, do nothing
            // This token decides the transfer type codes used throughout the class: 0 put, 1 get,
            // 2 xfer, 3 test.
            String transferCommand = st.nextTokenTrim(); //either xfer, get, put or test
            int transferType;
            String dstDir;

            if (transferCommand.equals("test")) {
                if (st.countTokens() != 6)
                    throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), ResourceUtil.getMessage("KNTA_Messages", "URESOLVED_TOKENS_OR_INVALID_NO_OF_PARAMS") + rawCommand );
                transferType = 3; // test transfer
                dstDir = null; //to make compiler happy
            } else {
                // A get, put or xfer command needs 16 tokens after the command name and
                // subcommand (one trailing extra token is ignored), and test needs 6. Both counts
                // are taken after the first two tokens are consumed.
                if (st.countTokens() != 16 && st.countTokens() != 17) 
                    throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), ResourceUtil.getMessage("KNTA_Messages", "URESOLVED_TOKENS_OR_INVALID_NO_OF_PARAMS") + rawCommand );

                if (transferCommand.equals("xfer")) {
                    transferType = 2; // xfer transfer
                } else if (transferCommand.equals("get")) {
                    transferType = 1; // get transfer
                } else {
                    // Any subcommand other than test, xfer or get reaches this branch, so an
                    // unknown word parses as a put.
                    transferType = 0; // put transfer
                }
                dstDir = null; //to make compiler happy
            }

            //2. parse service host, protocol and source directory
            this.serviceHost = getServiceHost(st);
            String srcDir = st.nextTokenTrim();
            protocol = st.nextToken();

            if (transferType == 3) {
                // A test needs only the directory to list, so no file name, type or destination is
                // read.
                transFile = new TransferFile(transferType, srcDir);
            } else {
                    //2. parse transferType
                String transferTypeToken = st.nextToken();
                // Only a literal PASSIVE, or a missing token, makes the transfer passive.
                if (transferTypeToken == null || transferTypeToken.equals("PASSIVE")) {
                    passive = true;
                } else {
                    passive = false;
                }

                //3. parse destination host, destination directory and protocol
                dstServiceHost = getServiceHost(st);
                dstDir = st.nextTokenTrim();
                String dstProtocol = st.nextToken();

                //resolve the protocol
                protocol = resolveProtocol(protocol, dstProtocol);

                //4. if applicable repeat the process
                transferTypeToken = st.nextToken();
                // The second flag can only turn passive off, so the transfer is passive only when
                // both flags are PASSIVE. For example, PASSIVE followed by any other word gives an
                // active transfer.
                if (transferTypeToken == null || transferTypeToken.equals("PASSIVE")) {
                    //do nothing
                } else {
                    passive = false;
                }

                //5. parse filename and file type
                String filename = st.nextTokenTrim();
                String fileType = st.nextTokenTrim();
                // A file type beginning with A becomes A and anything else becomes I: ASCII gives
                // A, while BIN or a missing token gives I.
                if (fileType == null || !fileType.startsWith("A")) {  //default to I
                    fileType = "I";
                } else {
                    fileType = "A";
                }
                transFile = new TransferFile(filename, srcDir, dstDir, fileType, transferType, getID());
            }            
        }

        /**
         * Fully qualified client class names. resolveProtocol compares the protocol tokens against
         * them, and FileUtils.createFileTransferClient receives them.
         */
        protected static final String FTP_PROTOCOL = "com.solbevex.core.net.FtpClient";
        protected static final String FTP_NOPORT_PROTOCOL = "com.solbevex.core.net.FtpNoPortClient";
        /**
         * Set by resolveProtocol when the two protocols differ. execute logs it, and fails the
         * command when it comes with a null protocol.
         */
        protected String protocolWarning;
        
        /**
         * Returns null after setting exit code 1 when no client can be built. An AppException or
         * any other Throwable is also recorded as the exception failure, while an IOException is
         * only logged.
         */
        protected FileTransferClient createClient(final String protocol, final ExecutionResults exeResults) {
            FileTransferClient client = null;
            try {
                client = FileUtils.createFileTransferClient(protocol);
            } catch (AppException ae) {
                exeLog.eprintln(ae.getMessage());
                exeResults.setExceptionFailure(ae);   
            } catch (IOException e) {
                exeLog.eprintln(e.getMessage());
            } catch (Throwable t) {
                exeLog.eprintln(t);    
                exeResults.setExceptionFailure(t);
            }
            if (client == null) {
                exeResults.setExitCode(1);
            }  
            return client;     
        }

        /**
         * Equal names return that name and clear the warning. Any mix of the two FTP classes
         * returns FTP_NOPORT_PROTOCOL and leaves protocolWarning as it was. If one side is
         * FTP_PROTOCOL and the other is not an FTP class, FTP_PROTOCOL is returned with a warning.
         * Any other mismatch returns null with a warning.
         */
        protected String resolveProtocol(final String srcProtocol, final String dstProtocol) {
            if (srcProtocol.equals(dstProtocol)) { //easy case
                protocolWarning = null;
                return srcProtocol;
            } else if ((srcProtocol.equals(FTP_NOPORT_PROTOCOL) || srcProtocol.equals(FTP_PROTOCOL)) && 
                       (dstProtocol.equals(FTP_NOPORT_PROTOCOL) || dstProtocol.equals(FTP_PROTOCOL))) { //select noport                
                // For example, FtpClient on one side and FtpNoPortClient on the other gives
                // FtpNoPortClient.
                return FTP_NOPORT_PROTOCOL;
            } else if (srcProtocol.equals(FTP_PROTOCOL) || dstProtocol.equals(FTP_PROTOCOL)) { //if one of them is Normal FTP, then use it
                protocolWarning = ResourceUtil.getValue("KNTA_Resources", "DIFF_SRC_AND_DEST_PROTOCOL_ERROR.TXT");
                return FTP_PROTOCOL;
            } else { //this is probably passive file transfer use scp, rcp etc
                protocolWarning = ResourceUtil.getValue("KNTA_Resources", "DIFF_SRC_AND_DEST_PROTOCOL_NO_DEF_ERROR.TXT");
                return null;
            }
        }

      /**
       * transFile must already exist from an earlier parse, because its id is written before the
       * re-parse below. The re-parse then replaces transFile and the other parsed fields.
       */
      public ExecutionResults execute() throws AppException, java.sql.SQLException {
            transFile.id = getID();
            ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
            try {
                // The agent substitutes runtime values into the raw text before parsing. A parse
                // failure is logged and fails the command before the header is printed.
                rawCommand = commandExecutionAgent.parseTextFromMemory(rawCommand);
                parse(rawCommand, null);
            } catch (ParseException ex) {
                exeLog.eprintln(ex);
                exeResults.fail();
                return exeResults;
            }

            try {
                printHeader(exeLog, "KSC Copy");
                // Only a transfer with differing protocols gets a warning. The command goes on
                // after the warning unless no protocol could be chosen.
                if (protocolWarning != null) {
                    exeLog.println(MessageFormatter.formatMessage( ResourceUtil.getValue("KNTA_Resources", "PROTOCOL_WARNING.TXT"), new String[]{ ""+protocolWarning} ));
                    if (protocol == null) {
                        exeLog.eprintln(ResourceUtil.getValue("KNTA_Resources", "NULL_PROTOCOL_ERROR.TXT"));
                        exeResults.fail();
                        return exeResults;
                    }
                }

                if (transFile.transferType == 2) {
                    if (passive) {
                        doPassiveTransfer(exeResults);
                    } else {
                        // An active xfer runs in two legs that share transFile: a get from the
                        // source host, then a put to the destination host, which runs only if the
                        // get left exit code 0.
                        transFile.transferType = 1;
                        doActiveTransfer(serviceHost, exeResults);
                        if (exeResults.getExitCode() == 0) {
                            transFile.transferType = 0;
                            // With srcDir set to dstDir, both fields hold the destination
                            // directory, so the put swap in doActiveTransfer still leaves the
                            // client working in the destination directory.
                            transFile.srcDir = transFile.dstDir;
                            doActiveTransfer(dstServiceHost, exeResults);
                        }
                    }
                } else { //transferType is put, get or test
                    // For a class name such as com.solbevex.core.net.FtpClient this prints Ftp: the
                    // text between the last dot and Client.
                    int index1 = protocol.lastIndexOf(".");
                    int index2 = protocol.indexOf("Client");
                    serviceHost.print(exeLog, protocol.substring(index1 +1, index2));    
                    exeLog.println("");    
                    if (transFile.transferType == 3) {
                        doTestTransfer(serviceHost, exeResults);
                    } else {
                        doActiveTransfer(serviceHost, exeResults);
                    }
                }

                //report success or failure code to the log file                 
                if (exeResults.getExitCode() == 0) {
                    exeLog.println(ResourceUtil.getValue("KNTA_Resources", "CMD_COMPLETE_NO_ERROR.TXT"));
                    exeResults.succeed();
                } else {
                    exeLog.eprintln(ResourceUtil.getValue("KNTA_Resources", "CMD_EXEC_ERROR.TXT"));
                    exeResults.fail();
                }
            } catch(IOException e) {
                // An IOException from any client call is logged in the copy log and recorded as
                // the failure cause.
                logError(e.toString());
                exeResults.setExceptionFailure(e);
			}
            return exeResults;
      }
      
      /**
       * Substitutes runtime tokens into the host and directory, then connects, logs in, changes
       * directory if one was given and writes the long file listing to the log. A failed login or
       * directory change calls quit before setting exit code 1.
       */
      private void doTestTransfer(final ServiceHost serviceHost, final ExecutionResults exeResults) throws IOException {
            FileTransferClient client = null;
            serviceHost.parseRuntimeTokens(this);
            String clientDir = parseTokens(transFile.srcDir);
            client = createClient(protocol, exeResults);
            if (client == null) {
                return;
            }            
            client.setDebug(false);

            // Host details are checked before connecting, so a blank host name or user name fails
            // the test without any network call.
            if (serviceHostMissingInformation(serviceHost)) {
                exeResults.setExitCode(1);
                return;
            } else {
                client.connect(serviceHost.getHostname(), exeLog);
            }  
            if (!client.login(serviceHost.getUsernameWithNTDomain(), serviceHost.getPassword())) {
                logError( MessageFormatter.formatMessage( ResourceUtil.getValue("KNTA_Resources", "CLIENT_LOGON_FAILED_ERROR.TXT"), new String[]{ ""+client.getProtocolName()} ) );
                client.quit();
                exeResults.setExitCode(1);
                return;
            }
            if (clientDir != null) {
                if (client.getHostType() == 1) { // MVS host
                    // On an MVS host, slashes become dots and the name is wrapped in single
                    // quotes, so a/b/c becomes 'a.b.c'.
                    clientDir = "'" + clientDir.replace('/', '.') + "'";
                }
                if (!client.changeDirectory(clientDir)) {
                    client.quit();
                    exeResults.setExitCode(1);
                    return;
                }
            }

            // The listing goes to the normal log, and success is recorded before the client quits.
            exeLog.println(client.getLongFileList(null));
            exeResults.succeed();
            client.quit();
      }

      /**
      * Executes an active transfer based on the provided attributes. The transfer may either be
      * a put or a get transfer. The transfer is based on the first service host specified by a
      * xfer command or the appropriate destination host for a put or get command.
      */
      private void doActiveTransfer(final ServiceHost serviceHost, final ExecutionResults exeResults) throws IOException {
           FileTransferClient client = null;
            // Tokens are substituted here first because the direction choice below reads srcDir
            // and dstDir.
            serviceHost.parseRuntimeTokens(this);
            parseTransferFileTokens();
            String clientDir;
            // For a put, the directories are swapped and the client works in the new dstDir, which
            // is the original srcDir. With srcDir /a and dstDir /b, the fields become /b and /a
            // and the client changes to /a. For a get, the client works in srcDir.
            if (transFile.transferType == 0) {
                String tempDir = transFile.srcDir;
                transFile.srcDir = transFile.dstDir;
                transFile.dstDir = tempDir;
                clientDir = transFile.dstDir;
            } else {
                clientDir = transFile.srcDir;
            }

            client = createClient(protocol, exeResults); 
           if (client == null) {
                return;
           }

           client.setDebug(false);
           // Substitution runs again once the client exists, and localPath is replaced by its
           // substituted value.
           serviceHost.parseRuntimeTokens(this);
           parseTransferFileTokens();
           localPath = parseTokens(localPath);

           // Both hosts must have a host name and user name, because the transfer reads
           // dstServiceHost as well as the connected host.
           if (serviceHostMissingInformation(serviceHost) || serviceHostMissingInformation(dstServiceHost)) {
                exeResults.setExitCode(1);
                return;
           } else {
                client.connect(serviceHost.getHostname(), exeLog);
           }
           if (!client.login(serviceHost.getUsernameWithNTDomain(),  serviceHost.getPassword())) {
                logError( MessageFormatter.formatMessage( ResourceUtil.getValue("KNTA_Resources", "CLIENT_LOGON_FAILED_ERROR.TXT"), new String[]{ ""+client.getProtocolName()} ) );
                client.quit();
                exeResults.setExitCode(1);
                return;
           }
           if (clientDir != null) {
                if (client.getHostType() == 1) { // MVS host
                    clientDir = "'" + clientDir.replace('/', '.') + "'";            
                }
                if (!client.changeDirectory(clientDir)) {
                    client.quit();
                    exeResults.setExitCode(1);
                    return;
                }
           }

           // doOneWayTransfer receives dstServiceHost together with the logged-in client and
           // transFile. A false result sets exit code 1, and quit runs in either case.
           if (!FileUtils.doOneWayTransfer(dstServiceHost, client, transFile, true)) {
                exeResults.setExitCode(1);
            } else {
                exeResults.succeed();
            }
            client.quit();
      }


      /**
       * Replaces runtime tokens in place in all four TransferFile text fields. It runs before each
       * transfer so the paths carry the agent's values.
       */
      protected void parseTransferFileTokens() {
            transFile.filename = parseTokens(transFile.filename);
            transFile.srcDir   = parseTokens(transFile.srcDir);
            transFile.dstDir   = parseTokens(transFile.dstDir);
            transFile.fileType = parseTokens(transFile.fileType);
    }

      /**
      * Executes a passive transfer command using the service host attributes contained by the command.
      * Note, a message is logged to the appropriate log file and the transfer is skipped instead of being 
      * executed if both the source and destination service hosts are identical and the source and
      * destination paths are identical. This is considered a "no op or no operation" and therefore the 
      * command is ignored and logged appropriately.
      */
      private void doPassiveTransfer(final ExecutionResults exeResults) throws IOException {
            // Unlike the active path, nothing connects or logs in here. The client receives both
            // hosts and transFile and performs the transfer itself.
            serviceHost.parseRuntimeTokens(this);
            dstServiceHost.parseRuntimeTokens(this);
            parseTransferFileTokens();
               
            // A blank host name or user name on either side fails the command before the hosts are
            // compared or a client is created.
            if (serviceHostMissingInformation(serviceHost) || serviceHostMissingInformation(dstServiceHost)) {
                exeResults.setExitCode(1);
                return;
            }
           
            if (destEqualsSource(serviceHost, dstServiceHost, transFile)) {
                //transfer not needed
                exeLog.println(MessageFormatter.formatMessage( ResourceUtil.getValue("KNTA_Resources", "PATH_PROMPT.TXT"), new String[]{ "" + transFile.srcDir} ));
                exeLog.println(MessageFormatter.formatMessage( ResourceUtil.getValue("KNTA_Resources", "FILE_PROMPT.TXT"), new String[]{ "" + transFile.filename} ));
                exeLog.println(ResourceUtil.getValue("KNTA_Resources", "TRANSFER_NOT_NEEDED_INFO.TXT"));                  
                return;  
            } else {    
               //important if passive transfer do not set up  the client, just use it for transfer
                FileTransferClient client = null;
                client = createClient(protocol, exeResults);
                if (client == null) {
                    return;
                }

                exeLog.println(ResourceUtil.getValue("KNTA_Resources", "SOURCE_IN_HTML.TXT"));
                serviceHost.print(exeLog, client.getProtocolName());
                exeLog.println("");
                exeLog.println(ResourceUtil.getValue("KNTA_Resources", "DESTINATION_IN_HTML.TXT"));
                dstServiceHost.print(exeLog, client.getProtocolName());    
                exeLog.println("");
                // The client's boolean result alone decides between success and exit code 1.
                if (client.passiveTransfer(serviceHost, dstServiceHost, transFile, exeLog)) {
                    exeResults.succeed();
                } else {
                    exeResults.setExitCode(1);
                }
            }     
        }
      
        /**
         * A null or blank host name or user name marks the host as missing information. A blank
         * password only logs a warning and does not.
         */
        private boolean serviceHostMissingInformation(final ServiceHost host) {
            boolean missingInfo = false;
            if (host.getHostname() == null || host.getHostname().equals("")) {
                exeLog.eprintln(ResourceUtil.getValue("KNTA_Resources", "ENV_HOST_NAME_BLANK_ERROR.TXT"));
                missingInfo = true;
            }
            if (host.getUsername() == null || host.getUsername().equals("")) {
                exeLog.println(ResourceUtil.getValue("KNTA_Resources", "ENV_USERNAME_BLANK_HTML_WARNING.TXT"));
                missingInfo = true;
            }
            if (host.getPassword() == null || host.getPassword().equals("")) {
                exeLog.println(ResourceUtil.getValue("KNTA_Resources", "ENV_PASSWORD_BLANK_HTML_WARNING.TXT"));
            }
            return missingInfo;                    
        }

        /**
         * Hosts must match first, then the paths. An absolute path on the same host is the same
         * location, while a relative path also needs the user names and NT domains to match,
         * ignoring case and surrounding blanks.
         */
        private boolean destEqualsSource(final ServiceHost serviceHost1, final ServiceHost serviceHost2, final TransferFile transFile) {
            if (!areHostsIdentical(serviceHost1.getHostname(), serviceHost2.getHostname())) {
                return false;
            }  
            if (!FileUtils.arePathsIdentical(transFile.srcDir, transFile.dstDir)) {
                return false;
            }            
            if (FileUtils.isPathAbsolute(transFile.srcDir)){                            
                return true;
            } else if (areIdenticalIgnoreCase(serviceHost1.getUsername(), serviceHost2.getUsername())
                        && areIdenticalIgnoreCase(serviceHost1.getNTDomain(), serviceHost2.getNTDomain())) {
                return true;
            }
            return false;       
        }

        /**
         * Names that match after trimming, ignoring case, count as equal without a lookup.
         * Otherwise both names are resolved, and any shared address means the same host, for
         * example a short name and a full name that resolve to one address. A name that cannot be
         * resolved gives false.
         */
        private static boolean areHostsIdentical(final String host1, final String host2) {
            if (areIdenticalIgnoreCase(host1.trim(), host2.trim())) {
                return true;
            } else {
                try {
                    final InetAddress[] host1IPs = java.net.InetAddress.getAllByName(host1);
                    final InetAddress[] host2IPs = java.net.InetAddress.getAllByName(host2);
                    for (int i=0; i<host1IPs.length; i++) {
                        for (int j=0; j<host2IPs.length; j++) {
                            if (host1IPs[i].getHostAddress().equals(host2IPs[j].getHostAddress())) {
                                return true;
                            }
                        }
                    }
                } catch (java.net.UnknownHostException uhe) {
                    //do nothing, return false
                }
            }
            return false;
        }

        /**
         * A null counts as an empty string and both sides are trimmed, so null and a string of
         * spaces compare equal.
         */
        protected static boolean areIdentical(String s1, String s2){
            s1 = s1 == null ? "" : s1.trim();      s2 = s2 == null ? "" : s2.trim();    
            return s1.equals(s2);
        }

        /**
         * Same null and trim handling as areIdentical, but letter case is ignored, so " Admin"
         * equals "admin".
         */
        protected static boolean areIdenticalIgnoreCase(String s1, String s2){
            s1 = s1 == null ? "" : s1.trim();      s2 = s2 == null ? "" : s2.trim();    
            return s1.equalsIgnoreCase(s2);
        }

        /**
         * Writes the formatted error through println to the normal log, not through eprintln.
         */
        private void logError( final String s) {
            exeLog.println(MessageFormatter.formatMessage( ResourceUtil.getValue("KNTA_Resources", "ERROR_IN_CAPS_PROMPT.TXT"), new String[]{""+ s} ));
        }

        /**
         * Reads transFile, so it needs a command that has already been parsed.
         */
        public String toString() {
            return super.toString() + "\n" + transFile.toString() + "\n" + 
                    "localPath: " + localPath;  
        }
}
