package com.solbevex.core.net;

import com.solbevex.core.logging.LogConfigurator;
import com.solbevex.core.packet.CommandOutputPacket;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.execution.CommandConstants;
import com.solbevex.core.util.CLStringFilterer;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.ExecutionLogUtils;
import com.solbevex.core.util.KBufferedCharInputStream;
import com.solbevex.core.util.KBufferedInputStream;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.TimeUtils;
import com.solbevex.core.web.util.WebUtils;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is the base implementation of the telnet client.  It supports
 * both regular telnet sessions and Microsoft Telnet servers.
 */

public class TelnetClient
  implements TelnetConstants
{
    private class SearchState
    {
        /**
         * states[i] is true when the first i + 1 characters have matched.
         */

        public char[] string;
        public boolean[] states;

        public SearchState(String str, boolean ignoreCase)
        {
            // With ignoreCase the string is upper-cased here, and search() upper-cases each
            // character read to match.
            string =
                (
                    ignoreCase
                    ? str.toUpperCase().toCharArray()
                    : str.toCharArray());
            states = new boolean[str.length()];
            for (int j = 0; j < states.length; j++)
            {
                states[j] = false;
            }
        }
    }

    Socket socket;

    protected DataOutputStream out = null;
    protected DataInputStream in = null;
    /**
     * This is where all command output, commands issued, status messages etc are written.
     */
    protected ExecutionLog exeLog;
    protected CLStringFilterer filterer;
    protected boolean connected;
    protected boolean echo = false;
    protected boolean echoAlreadySet = false;
    static final String TERM = "dumb";
    protected char subnegotiationOption = '\0';
    protected static final int INVALID_RESULT = -3;
    protected static final int ATTEMPT_NOT_FOUND = -2;
    protected static final int ATTEMPT_FOUND = -1;
    /**
     * The timeout message that is returned.
     * This should be NULL in normal cases
     */
    protected String timeoutMessage = null;
    /**
     * Ring buffer of the most recent output lines
     */
    StringBuffer[] outputBuffer = new StringBuffer[5];

    public static final int DEFAULT_OUTPUT_BUFFER_SIZE = 5;
    protected static final int NO_LINE_LIMIT = -1;
    protected int outputBufferSize = DEFAULT_OUTPUT_BUFFER_SIZE;

    /**
     * The position in the outputBuffer of the most recently saved line.
     */
    protected int outputBufferIndex;

    /**
     * The current line being accumulated
     */

    StringBuffer currentLine = new StringBuffer(80);

    /**
     * The number of output lines that have been read.
     */
    protected int lineCount;

    /**
     * Is true if the user wishes that all of the output from commands be saved.
     */
    protected boolean saveAllCommandOutput;

    /**
     * The list that stores all the output from commands if saveAllCommandOutput
     * is true.
     */
    protected Vector allCommandOutput = null;
    public boolean debug = false;
    /**
     * Logs the telnet option negotiation when true
     */
    protected static boolean debugOpts = false;

    /**
     * Timeout reasons.
     */
    protected static final String TIMEOUT_READ_AVAILABLE =
        "TIMEOUT_READ_AVAILABLE";
    protected static final String TIMEOUT_WAIT_FOR =
        "TIMEOUT_WAIT_FOR";

    /**
     * Timeout message properties to display
     */
    protected String timeoutMessageToDisplay = null;

    protected String searchParams = null;

    /**
     * Is true if this is executing an encrypted step.  In which case, we
     * do not wish to inadvertently display passwords in log files.
     */
    protected boolean isEncrypted;

    protected boolean modeDetection = true;
    protected boolean microsoftMode = false;

    public static final String ENABLE_UNICODE_FOR_TELNETCLIENT = "ENABLE_UNICODE_FOR_TELNETCLIENT";

public void setEncrypted(boolean newEncrypted)
{
	isEncrypted = newEncrypted;
}
    public TelnetClient()
    {
    }

    /**
     * Connects to the telnet port (23) of the given host.
     */
    public TelnetClient(String host, ExecutionLog exeLog)
      throws IOException
    {
        this(host, 23, exeLog);
    }

    public TelnetClient(String host, int port, ExecutionLog exeLog)
      throws IOException
    {
        connected = false;
        this.exeLog = exeLog;
        try
        {
            socket = new Socket(host, port);
            out =
                new DataOutputStream(
                    new BufferedOutputStream(socket.getOutputStream()));
            FilterInputStream fis;
            if (Server.getBooleanServerProperty("ENABLE_UNICODE_FOR_TELNETCLIENT")) {
            	fis = new KBufferedCharInputStream(socket.getInputStream());
            }
            else {
            	fis = new KBufferedInputStream(socket.getInputStream());
            }
            in = new DataInputStream(fis);
            connected = true;
        }
        catch (UnknownHostException e)
        {
            println(e.toString());
            throw new IOException(e.toString());
        }
        lineCount = 0;
        // Options are sent right after the connection opens, before any read.
        transmitOptions();
        /**
         * Mark the buffer as empty
         */
        outputBufferIndex = -1;
        /**
         * Allocate all of the StringBuffers
         */
        for (int i = 0; i < outputBuffer.length; i++)
        {
            outputBuffer[i] = new StringBuffer();
        }
    }

    /**
     * Logs the logon attempt
     * @param username
     */
    protected void logLogonAttempt(String username)
    {
        logLogonAttempt(username, socket.getInetAddress().getHostName(),
                            socket.getPort());
    }

    /**
     * Logs the logon attempt to the specified host:port
     * @param username
     * @param host
     * @param port
     */
    protected void logLogonAttempt(String username, String host, int port)
    {
        // Debugging is forced on so that the logon attempt is always logged, then put back as it
        // was.
        boolean debugState = exeLog.isDebug();
        if (!debugState)
        {
            exeLog.startDebugging();
        }
        println(ExecutionLogUtils.formatLogonAttemptEntry(host, port, username));
        if (!debugState)
        {
            exeLog.stopDebugging();
        }
    }

    public void logon(String username, String passwd) throws IOException
    {
        logon(username, passwd, null);
    }

    public void logon(String username, String passwd, String ntDomain)
      throws IOException
    {
        waitFor(CommandConstants.LOGIN_PROMPTS, true, true);
        String fullUserName;
        if (microsoftMode && ntDomain != null && !ntDomain.equals(""))
        {
            fullUserName = ntDomain + "\\" + username;
        }
        else
        {
            fullUserName = username;
        }
        logLogonAttempt(fullUserName);
        writeln(fullUserName);
        waitFor(CommandConstants.PASSWORD_PROMPTS, true, true);
        writeln(passwd);
        // a kludge... wait for Logged on Msg
        TimeUtils.sleep(2000);
        int charCount;
        // Spins until at least one character after the last newline arrives. Output that ends
        // exactly on a newline returns 0 and keeps the loop waiting.
        while ((charCount = readAvailable(true)) == 0)
        {
            if (debug)
            {
                exeLog.startDebugging();
                println("\nreadAvailable = 0; sleeping...");
                exeLog.stopDebugging();
            }
            TimeUtils.sleep(500);
        }
    }

    /** readAvailable
     * If logOutput = true - Writes the output read to the exeLog
     *                   false - Does not write anything to the logfile
     * Returns the length of the output read after the last newline.
     */
    public int readAvailable(boolean logOutput) throws IOException
    {
    	return readAvailable(logOutput,false);
    }

    /**
     * Returns the number of bytes that can be read from the input stream
     * without blocking.
     */
	public int available() throws IOException{
		return in.available();
	}

    /**
     * Drains only what is available without blocking, and returns the length of the text after the
     * last newline. That trailing text is logged at the end unless logOnlyAfterNewlines is set.
     */
    public int readAvailable(boolean logOutput,boolean logOnlyAfterNewlines) throws IOException
    {
        int t;
        StringBuffer output = new StringBuffer();
        StringBuffer currentLineToLog = new StringBuffer();
        timeoutMessageToDisplay = TIMEOUT_READ_AVAILABLE;
            while ((t = available()) > 0)
            {
            if (debug && output.length() == 0)
                {
                println("available = " + t);
                }
            t = readChar();
            if (t == IAC)
            {
                processIAC();
            }
            else if (t == '\n')
            {
                output = processNewline(output, logOutput);
            }
            else if (t >= 32
                  && t <= 255)
            {
                processChar(output, t);
            }
            else if (t == '\b')
            {
                output = processBackSpace(output);
            }
            else if (t >= 32
                   && isUnicodeChar((char)t))
            {
                processChar(output, t);
            }
            }
        // Some text responses do not end with a newline, so the text
        // after the last newline is logged here as well.

        if (logOutput && !logOnlyAfterNewlines)
        {
        print(output.toString());
        }
        timeoutMessage = null;
        return output.length();
    }

    public boolean waitFor(String search, boolean logOutput)
      throws IOException
    {
        String[] searchStrings;
        searchStrings = new String[1];
        searchStrings[0] = search;
        return waitFor(searchStrings, logOutput, false, NO_LINE_LIMIT);
    }
    public boolean waitFor(boolean escapeForHTML, String search, boolean logOutput)
      throws IOException
    {
        String[] searchStrings;
        searchStrings = new String[1];
        searchStrings[0] = search;
        return waitFor(searchStrings, logOutput, false, NO_LINE_LIMIT, escapeForHTML);
    }

    public boolean waitFor(
        String search,
        boolean logOutput,
        boolean ignoreCase,
        int maxLinesToRead)
      throws IOException
    {
        String[] searchStrings;
        searchStrings = new String[1];
        searchStrings[0] = search;
        return waitFor(searchStrings, logOutput, ignoreCase, maxLinesToRead);
    }

    public boolean waitFor(
        String[] searchStrings,
        boolean logOutput,
        boolean ignoreCase)
      throws IOException
    {
        return waitFor(searchStrings, logOutput, ignoreCase, NO_LINE_LIMIT);
    }

    public boolean waitFor(
        String[] searchStrings,
        boolean logOutput,
        boolean ignoreCase,
        int maxLinesToRead)
      throws IOException
    {
        return waitFor(searchStrings, logOutput, ignoreCase, maxLinesToRead, false);
    }

    /**
     * Reads characters until one of the search strings is matched (true), the line limit is
     * reached, or the connection closes (false). States are reset at each newline, so a match
     * never spans lines. The first few lines are also checked for "Microsoft" to switch on
     * Microsoft mode.
     */
    public boolean waitFor(
        String[] searchStrings,
        boolean logOutput,
        boolean ignoreCase,
        int maxLinesToRead, boolean escapeForHTML)
      throws IOException
    {
        StringBuffer searchBuffer = new StringBuffer("");
        for (int k = 0; k < searchStrings.length; k++)
        {
            if (debug)
            {
                println(
                    "#Waiting for: "
                        + searchStrings[k]
                        + "  echo = "
                        + echo);
            }
            // The HTML-formatted list is kept in searchParams for the TIMEOUT_WAIT_FOR timeout
            // message.
            searchBuffer.append(
                "&nbsp;&nbsp;&nbsp;" + searchStrings[k] + "<br>");
        }
        String search = searchBuffer.toString();
        StringBuffer output = new StringBuffer();
        int waitForLineCount = 0;
        timeoutMessageToDisplay = TIMEOUT_WAIT_FOR;
        searchParams = search;
        /**
         * One search state per search string
         */
        SearchState[] searchContext = new SearchState[searchStrings.length];
        for (int i = 0; i < searchStrings.length; i++)
        {
            searchContext[i] = new SearchState(searchStrings[i], ignoreCase);
        }
        while (connected)
        {
            int t;
            t = readChar();
            if (t == IAC)
            {
                processIAC();
            }
            else if (t == '\n')
            {
                if (modeDetection)
                {
                    // Check whether the line says Microsoft at all to detect
                    // a Microsoft Telnet server
                    if (output.toString().indexOf("Microsoft") == -1)
                    {
                        // Detection stops after the third line (lineCount counts from 0) if none
                        // of the lines mentioned Microsoft.
                        if (lineCount > 2)
                        {
                            modeDetection = false;
                            println("Did not detect Microsoft Telnet Server");
                        }
                    }
                    else
                    {
                        println("Microsoft Telnet Server detected");
                        microsoftMode = true;
                        modeDetection = false;
                    }
                }
                // The Microsoft check above looks at the line before processNewline clears it.
                output = processNewline(output, logOutput, escapeForHTML);
                waitForLineCount++;
                // The line limit is checked before the search states are reset; NO_LINE_LIMIT (-1)
                // disables it.
                if ((maxLinesToRead != NO_LINE_LIMIT)
                  && (waitForLineCount >= maxLinesToRead))
                {
                    timeoutMessage = null;
                    return false;
                }

                /**
                 * Reset the state, for searching, at the end of the line.
                 */
                for (int i = 0; i < searchContext.length; i++)
                {
                    if (searchContext[i].states.length > 0)
                    {
                        for (int j = 0; j < searchContext[i].states.length;
        j
                            ++)
                        {
                            searchContext[i].states[j] = false;
                        }
                    }
                }
            }
            else if (t >= 32 && t <= 255)
            {
                processChar(output, t);
                if (search(t, output, searchContext, ignoreCase, logOutput, escapeForHTML))
                {
                    timeoutMessage = null;
                    return true;
                }
            }
            else if (t == '\b')
            {
                output = processBackSpace(output);
                // A backspace changes the buffered text, so search it again.
                if (fullTextSearch(output, searchContext, ignoreCase, logOutput, escapeForHTML)) {
                    timeoutMessage = null;
                    return true;
                }
            }
            else if (t >= 32
                   && isUnicodeChar((char)t))
            {
                processChar(output,t);
            }
        }
        timeoutMessage = null;
        return false;
    }

    /**
     * Prepares to execute commands on the remote host.
     * Returns the first exit code found in the output of the test commands.
     */
    public int prepareForCommandExecution(boolean debugOn) throws IOException
    {
        String testCommand = "echo 'TEST_SESSION_RESPONSE'; echo KSC_EXIT_STATUS $?";
        return prepareForCommandExecution(testCommand, true, 2, debugOn);
    }

    /**
     * Sends the test command, followed by an increasing attempt number, until the echoed
     * "KSC_EXIT_STATUS <code> <attempt>" line carries the current attempt number. Older echoes
     * with a stale attempt number are skipped. When waitForSuccess is true, this repeats until
     * numRequiredSuccesses attempts return exit code 0. The value returned is the first exit code
     * ever parsed, not the most recent one. The loop has no limit on attempts.
     */
    public int prepareForCommandExecution(String command, boolean waitForSuccess,
                    int numRequiredSuccesses, boolean debugOn) throws IOException
    {
        int successCount = 0;
        int attemptCount = 0;
        int exitCode = -1;
        String testCommand;
        int charCount;
        boolean isExitCodeFound = false;
        exeLog.startDebugging();
        println("Issuing test commands to test the readiness of the remote host to receive commands.");
        exeLog.stopDebugging();

        while(true)
        {
            attemptCount++;
            testCommand = command + " " + attemptCount;
            exeLog.startDebugging();
            println("Sending command..");
            writeln(testCommand);
            exeLog.stopDebugging();

            // This message is returned by getTimeoutMessage while the loop waits, and is cleared
            // only when the method returns.
            timeoutMessage =
                MessageFormatter.formatMessage(
                    ResourceUtil
                        .getMessage("KNTA_Messages",
                                    "TIMEOUT_WAIT_FOR_CMD_PROMPT")
                        .toString(),
                    new String[] {
                        testCommand, String.valueOf(attemptCount),
                        String.valueOf(successCount), getLines(
                            outputBufferSize)
            });

            boolean keepReading = true;
            // Result of scanning the output for the exit status of the test command.
            int scanStatus = 0;
            while(keepReading)
            {
                exeLog.startDebugging();
                println("waiting for something to read...");
                exeLog.stopDebugging();
                while ((charCount = readAvailable(true)) == 0)
                {
                    if(debugOn||debug)
                    {
                        exeLog.startDebugging();
                        println("\nreadAvailable = 0; sleeping...");
                        exeLog.stopDebugging();
                    }
                    TimeUtils.sleep(250);
                }

                // Now, try to find the 'KSC_EXIT_STATUS' string in the output, and compare the attempt number with
                // what it's supposed to be
                int index = NO_LINE_LIMIT;
                int offset = 0;
                String line = "";

                if (debugOn||debug)
                {
                    exeLog.startDebugging();
                    println("Number of buffer lines to scan: " + outputBufferSize);
                    exeLog.stopDebugging();
                }

                // Get a line from the output buffer, and search it to look for the KSC_EXIT_STATUS string
                // Continue to do this until the line containing the KSC_EXIT_STATUS is found or
                // we reach the number of lines in the output buffer.
                while ((index == NO_LINE_LIMIT) && ((outputBufferSize - offset) > 0))
                {
                    line = getLine(offset++);

                    index = line.lastIndexOf("KSC_EXIT_STATUS");

                    if (debugOn||debug)
                    {
                        exeLog.startDebugging();
                        println("Output line " + (outputBufferSize - (offset - 1)) + ": " + line);
                        exeLog.stopDebugging();
                    }
                }

                if (index != NO_LINE_LIMIT)
                {
                    // We found the string and it exists on this line.  Extract the number from the string
                    // containing the exit status and attempt number.  KSC_EXIT_STATUS 0 1
                    int startingIndex = index + "KSC_EXIT_STATUS".length() + 1;

                    // get index of last digit of the exit status and attempt number
                    int lastDigitIndex = StringUtils.lastIndexOfDigit(line,startingIndex);
                    // the attempt number does not exist
                    if (lastDigitIndex == -1)
                    	scanStatus = ATTEMPT_NOT_FOUND;
                    else
                    {
	                    try
	                    {
	                        //May throw StringIndexOutOfBoundsException - if the attempt number is not present after EXIT STATUS
	                        String exitStatus = line.substring(startingIndex, lastDigitIndex+1);
	                        StringTokenizer st = new StringTokenizer(exitStatus);
	                        //Ensure that both the exit code and the attempt number exist in the line
	                        if(st.countTokens() < 2)
	                        	scanStatus = ATTEMPT_NOT_FOUND;
                        else
                        {
                            int curExitCode = getExitCodeFromString(st.nextToken());
                        // Only the first exit code parsed is kept, even from a stale attempt.
                        if (!isExitCodeFound)
                            {
                                exitCode = curExitCode;
                                isExitCodeFound = true;
                            }
                            Integer attempt = new Integer(st.nextToken());
                            exeLog.startDebugging();
                            println(
                                "Found exit code "
                                + curExitCode
                                + " for attempt "
                                + attempt.intValue()
                                + ".  (Expecting attempt "
                                + attemptCount
                                + ".)");
                        exeLog.stopDebugging();
                            if (attempt.intValue() != attemptCount)
                        {
                            scanStatus = ATTEMPT_NOT_FOUND;
                        }
                            else
                            {
                                scanStatus = ATTEMPT_FOUND;
                        exeLog.startDebugging();
                                println("Exit status is " + exitCode + ".");
                        exeLog.stopDebugging();
                            }
                        }
                    }
                        catch (NumberFormatException nfe)
                    {
                        exeLog.startDebugging();
                                 println("line: " + line);
                            println("Doesn't contain a valid attempt number and exit status.");
                        exeLog.stopDebugging();
                        scanStatus = INVALID_RESULT;
                    }
                    	catch (StringIndexOutOfBoundsException be)
                    {
                        exeLog.startDebugging();
                        be.printStackTrace(exeLog.getPrintWriter());
                        exeLog.stopDebugging();
                        scanStatus = INVALID_RESULT;
                    }
                    }
                }
                else
                {
                    // We never found the string KSC_EXIT_STATUS in the buffered output, so must
                    //      be a garbled response.
                    scanStatus = INVALID_RESULT;
                }

                // A stale or missing attempt number keeps waiting for more output without
                // resending. A garbled line breaks out and sends a new attempt after a one-second
                // pause.
                if (scanStatus == ATTEMPT_NOT_FOUND)
                {
                    // The attempt number was incorrect. Wait and restart the loop to examine subsequent lines
                    TimeUtils.sleep(500);
                    keepReading = true;
                }
                else
                {   // Otherwise stop reading, whether success or failure.
                    keepReading = false;
                }
            }// while keepReading

            if (scanStatus == INVALID_RESULT)
            {
                // If we didn't find the text required to examine the remote status,
                //  wait and try with some new commands.
                TimeUtils.sleep(1000);
            }
            else if(!waitForSuccess || (exitCode == 0)) // nothing else matters if not waitingForSuccess
            {
                // we got what we wanted, increment our success criterion
                ++successCount;
                // and if (waitForSuccess && successCount == numRequiredSuccesses)
                //      OR   !waitForSuccess
                // then we can stop trying for successes.
                if(!waitForSuccess || (successCount == numRequiredSuccesses))
                {
                    break;
                }
            }
        }
        exeLog.startDebugging();
        println("\n\nProceeding with command execution.");
        exeLog.stopDebugging();
        timeoutMessage = null;
        return exitCode;
    }

    /**
     * Issues commands to the remote host to determine the system name of the remote host.
     * Returns "Interix" for an Interix session, otherwise an empty string ("").
     * @param debugOn whether to log the scanned output lines.
     */
    public String getSystemName(boolean debugOn) throws IOException
    {
        println("\nDetermining system name.");
        exeLog.startDebugging();
        int charCount;
        String line;
        int offset;
        int index;
        String systemName = "";

        writeln("uname -s");
        while ((charCount = readAvailable(true)) == 0)
        {
            TimeUtils.sleep(500);
        }

        index = NO_LINE_LIMIT;
        offset = 0;
        line = "";
        // Get a line from the output buffer, and search it to look for "nterix"
        // Continue to do this until the line containing the string is found or
        // we reach the number of lines in the output buffer.
        while ((index == NO_LINE_LIMIT) && ((outputBufferSize - offset) > 0))
        {
            line = getLine(offset++);
            index = line.lastIndexOf("nterix");

            if (debugOn || debug)
            {
                println(
                    "Output line "
                        + (outputBufferSize - (offset - 1))
                        + ": "
                        + line);
            }
        }

        if (index != NO_LINE_LIMIT)
        {
            println("This is an Interix session.");
            systemName = "Interix";
        }

        exeLog.stopDebugging();
        if (systemName != null && !systemName.equals(""))
        {
            println("System name = " + systemName);
        }
        else
        {
            println("Could not determine system name.");
        }
        return systemName;
    }

    public static final int getExitCodeFromString(String exitStatusString)
      throws NumberFormatException
    {
        return Integer.parseInt(exitStatusString.trim());
    }

    /**
     * Each '\n' is sent as "\r\n". The stream is flushed at the end of a line, which is '\r' in
     * Microsoft mode and '\n' otherwise. Write errors are ignored.
     */
    void writeChar(char c)
    {
        if (c == '\n')
        {
            writeChar('\r');
        }
        try
        {
            out.write(c);
            if (c == (microsoftMode ? '\r' : '\n'))
            {
                out.flush();
            }
        }
        catch (IOException e)
        {
        }
    }
/**
 * Like writeChar(), but flushes after every character instead of only
 * at the end of a line.
 */
    private void writeCharWithFlush(char c)
    {
        if (c == '\n')
        {
            writeChar('\r');
        }
        try
        {
            out.write(c);
            out.flush();
        }
        catch (IOException e)
        {
        }
    }
    /**
     * At end of stream or on an I/O error the session is shut down and (char)-1 or '\0' is
     * returned, which is how waitFor's loop sees the disconnect.
     */
    protected char plainReadChar()
    {
        int c = 0;
        try
        {
            c = in.read();
        }
        catch (IOException e)
        {
            shutdown();
        }
        if (c == -1)
        shutdown();
        return (char)c;
    }

    /**
     * readChar()
     * Reads a character, processing any escape sequences.
     * It handles more than one escape sequence.
     */

    protected final char readChar()
    {
        // Escape sequences are consumed here, and processEscapeSequence reads the following
        // character. A caller therefore never sees ESC, and each escape in a run is replaced by
        // the character after it, or by '\n' for "ESC E".
        char c = plainReadChar();
        // read the remainder of the escape sequence
        while (c == ESC) // handle more than one escape sequence
        {
            StringBuffer sb = new StringBuffer(10);
            c = readChar();
            sb.append(c);
            if (c == '[')
            {
                // A CSI sequence runs up to its final letter; the checks for '\0' with no
                // connection and for -1 stop the loop once the stream has closed.
                while (!(c >= 'a' && c <= 'z')
                  && !(c >= 'A' && c <= 'Z')
                  && (c != '\0' || connected)
                    && c != NO_LINE_LIMIT)
                {
                    c = readChar();
                    sb.append(c);
                }
            }
            else
                if (
                    c == '!'
                    || c == '#'
                    || c == '('
                    || c == ')'
                    || c == 'O'
                    || c == 'N')
            {
                c = readChar();
                sb.append(c);
            }
            c = processEscapeSequence(sb.toString());
        }
        return c;
    }

    /**
     * Debugging is switched on so that these messages are logged, then restored to its prior
     * state. The terminal-identify requests are answered with a fixed device-attributes reply, and
     * the status request with "ESC [0n".
     */
    protected char processEscapeSequence(String escapeSequence)
    {
        boolean startedInDebug = exeLog.isDebug();
        exeLog.startDebugging();
        if (escapeSequence.equals("E"))
        {
            if (!startedInDebug)
            {
                exeLog.stopDebugging();
            }
            return '\n';
        }

        else if (
               escapeSequence.equals("Z")
            || escapeSequence.equals("[c")
            || escapeSequence.equals("[0c"))
        {
        println(
                ResourceUtil.getValue("KNTA_Resources", "REQUEST_TO_ID_TERM.TXT")+ "ESC"
                        + escapeSequence);
            write("\033[9999;99999c");
        }

        else if (escapeSequence.equals("[5n"))
        {
            println(
                ResourceUtil.getValue("KNTA_Resources", "REQUEST_FOR_TERM_STATUS.TXT") + "ESC"
                        + escapeSequence);
            write("\033[0n");
        }

        else if (escapeSequence.equals("[6n"))
        {
            // Only logged; no cursor position report is sent.
            println(
                    ResourceUtil.getValue("KNTA_Resources", "REQUEST_FOR_CURSOR_POSITION.TXT") + "ESC"
                        + escapeSequence);
        }

        else if (escapeSequence.equals("!6"))
        {
            println(
                ResourceUtil.getValue("KNTA_Resources", "RECEIVED_QTERM_ESC_SEQUENCE.TXT") + "ESC"
                        + escapeSequence);
            write("\033[9999;99999c");
        }
        else
        {
            if (LogConfigurator.getExecutionDebugging())
            {
                println(
                    ResourceUtil.getValue("KNTA_Resources", "RECEIVED_ESC_SEQUENCE.TXT")
                        + "ESC"
                        + escapeSequence);
            }
        }
        if (!startedInDebug)
        {
            exeLog.stopDebugging();
        }
        return readChar();
    }
    public void write(String str)
    {
        for (int i = 0; i < str.length(); i++)
        {
            writeChar(str.charAt(i));
        }
    }
    public void writeln(String str)
    {
        if (debug)
        {
            println("Writing: " + str);
        }
        write(str);
        // Microsoft Telnet servers expect a carriage return
       if (microsoftMode)
        {
            writeChar('\r');
        }
        else
        {
            writeChar('\n');
        }
    }
    public void writeWithDelay(String str, long delay)
    {
        // initial delay to make sure connection is ready
        TimeUtils.sleep((int)delay);
        for (int i = 0; i < str.length(); i++)
        {
            writeChar(str.charAt(i));
            TimeUtils.sleep((int)delay);
        }
    }
    public void writelnWithDelay(String str, long delay)
    {
        writeWithDelay(str, delay);
        writeChar('\n');
    }
/**
 * Writes str one character at a time, flushing after each character
 * and sleeping delay milliseconds before and after each one.
 */
public void writeWithDelayAndFlush(String str, long delay)
{
    TimeUtils.sleep((int)delay);
    for (int i = 0; i < str.length(); i++)
    {
        writeCharWithFlush(str.charAt(i));
        TimeUtils.sleep((int)delay);
    }
}
/**
 * Like writeWithDelayAndFlush(), followed by a flushed newline.
 */
public void writelnWithDelayAndFlush(String str, long delay)
{
    writeWithDelayAndFlush(str, delay);
    writeCharWithFlush('\n');
}
    public String readLine() throws IOException
    {
        return in.readLine();
    }
    /**
     * Advances each search string's partial-match state by one character and returns true once any
     * string has been fully matched. Only the longest active partial match is extended, and a
     * mismatch clears it without trying shorter prefixes. The first character is always checked
     * afresh, so a new match can start on any character.
     */
    protected boolean search(
        int t,
        StringBuffer sbuf,
        SearchState[] searchContexts,
        boolean ignoreCase,
        boolean logOutput, boolean escapeForHTML)
    {
        char charRead;
        if (ignoreCase)
        {
            charRead = Character.toUpperCase((char)t);
        }
        else
        {
            charRead = (char)t;
        }
        boolean foundMatch = false;
        for (int i = 0; i < searchContexts.length; i++)
        {
            SearchState context = searchContexts[i];
            int numStates = context.string.length;
            if (numStates > 1)
            {
                /**
                 * Find the longest partial match that is set.
                 */
                for (int j = numStates - 2; j >= 0; j--)
                {
                    if (context.states[j])
                    {
                        context.states[j] = false;
                        char contextChar = context.string[j + 1];
                        if (charRead == contextChar)
                        {
                            if (j == numStates - 2)
                            {
                                foundMatch = true;
                                break;
                            }
                            else
                            {
                                context.states[j + 1] = true;
                                break;
                            }
                        }
                        /**
                         * else we need to test the first character
                         */
                        else
                        {
                            break;
                        }
                    }
                }
            }
            char contextChar;
            // A string of length 0 has no state array entries, so it can only match through this
            // single-character check.
            if (numStates == 0)
            {
                /**
                 * An empty search string matches a carriage return.
                 */
                contextChar = '\r';
            }
            else
            {
                /**
                 * Test the first character.
                 */
                contextChar = context.string[0];
            }
            if (charRead == contextChar)
            {
                if (numStates == 1)
                    foundMatch = true;
                else
                    context.states[0] = true;
            }
            // On a match the whole buffered line so far is logged once, because processNewline
            // will not log it later for this call.
            if (foundMatch)
            {
                if (logOutput)
                {
                   String s = sbuf.toString();
                    if (escapeForHTML) {
                        s = WebUtils.escapeForHTML(s);
                    }
                    print(s);
                }
                return true;
            }
        }
        return false;
    }


    /*
     * fullTextSearch()
     * Resets the search states and searches the end of sbuf again,
     * for use after the buffered text has changed.
     * escapeForHTML - applicable only when logOutput=true
     */
    protected boolean fullTextSearch(
        StringBuffer sbuf,
        SearchState[] searchContexts,
        boolean ignoreCase,
        boolean logOutput, boolean escapeForHTML)
    {
        // Only the last characters of the line, as many as the longest
        // search string, need to be searched.
        // This is why maxSearchLen is being used instead of sbuf.length()
        int maxSearchLen = 0;
        for (int i = 0; i < searchContexts.length; i++)
        {
            SearchState context = searchContexts[i];
            int numStates = context.string.length;
            if (numStates > maxSearchLen) {
                maxSearchLen = numStates;
            }
        }

        for (int i = 0; i < searchContexts.length; i++)
        {
            SearchState context = searchContexts[i];
            int numStates = context.string.length;
            for (int j = 0; j < numStates; j++)
            {
                context.states[j] = false;
            }
        }

        // When every search string is empty, no replay happens here.
        if (maxSearchLen > 0) {
        	int sbufLen = sbuf.length();
            if (maxSearchLen > sbufLen) {
                maxSearchLen = sbufLen;
            }
            // search the last maxSearchLen characters of the buffer
            for (int i = maxSearchLen - 1; i >= 0; i--) {
                if (search(sbuf.charAt(sbuf.length() - 1 - i), sbuf, searchContexts, ignoreCase, logOutput, escapeForHTML)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Subnegotiation end (SE) carries no option byte, so the option saved when SB arrived is used
     * for it.
     */
    protected void processIAC()
    {
        char cmd = readChar();
        char opt;
        if (cmd == SE)
        {
        	// End of subnegotiation -- use the stored option
            opt = subnegotiationOption;
        }
        else
        {
        	opt = readChar();
        }
        processCommand(cmd, opt);
    }
    protected void processChar(StringBuffer sbuf, int t)
    {
        sbuf.append((char)t);
        currentLine.append((char)t);
    }
    
    /**
     * Takes the comparisons exactly as written; callers reach this only for characters above 255.
     */
    public boolean isUnicodeChar(char c)
    {
    	  boolean result = false;
    	  if ( (c == 0x0000)|| (0x0001 >= c && c <= 0x007F)|| 
    			  (0x0080  >= c && c <= 0x07FF)|| 
    			  (0x0800  >= c && c <= 0xFFFF))
    	  {
    	    result = true;
    	  }
    	  return result;
    }
    
    /**
     * Process a backspace
     */
    protected StringBuffer processBackSpace(StringBuffer sbuf)
    {
        int len = sbuf.length();
        if (len == 0)
        {
            return sbuf;
        }
        // currentLine is cut to the same length as sbuf, which assumes both hold the same text.
        sbuf.setLength(len - 1);
        currentLine.setLength(len - 1);
        return sbuf;
    }
    protected StringBuffer processNewline(StringBuffer sbuf, boolean logOutput)
    {
        return processNewline(sbuf, logOutput, false);
    }
    /**
     * The line is saved to the ring buffer even when empty, but it is logged only if it has
     * content.
     */
    protected StringBuffer processNewline(StringBuffer sbuf, boolean logOutput, boolean escapeForHTML)
    {
        saveLine(sbuf);
        if (sbuf.length() != 0 || currentLine.length() != 0)
        {
            if (logOutput)
            {
                String s = sbuf.toString();
                if (escapeForHTML) {
                    s = WebUtils.escapeForHTML(s);
                }
                println(s);
            }
            sbuf.setLength(0);
        }
        currentLine.setLength(0);
        lineCount++;
        return sbuf;
    }
    protected void processCommand(char cmd, char opt)
    {
        boolean startedInDebug = exeLog.isDebug();
        if (debugOpts || debug)
        {
            logCmd("got", cmd, opt);
        }
        switch (opt)
        {
        // Echo is negotiated only while echo is off; once it has been turned on, later requests
        // get no reply.
        case TELOPT_ECHO :
            // Respond to echo negotiation
            int responseCmd = NO_LINE_LIMIT;
            if (! echo)
            {
                if (cmd == WILL)
                {
                    responseCmd = DO;
                    echo = true;
                }
                else if (cmd == DO)
                {
                    responseCmd = WILL;
                    echo = true;
                }
                else if (cmd == WONT || cmd == DONT)
                {
                    echo = false;
                    responseCmd = DO;
                }
            }
            if (responseCmd != NO_LINE_LIMIT)
            {
                sendOption(responseCmd, opt);
            }
            break;
        case TELOPT_SUPPRESS :
            responseCmd = NO_LINE_LIMIT;
            if (cmd == WILL)
            {
                responseCmd = DO;
            }
            else if (cmd == WONT)
            {
                responseCmd = DONT;
            }
            if (responseCmd != NO_LINE_LIMIT)
            {
                sendOption(responseCmd, opt);
            }
            break;
        case TELOPT_TERMINAL_TYPE :
            if (cmd == DO)
            {
                exeLog.stopDebugging();
                println(
                    ResourceUtil.getValue("KNTA_Resources", "NEGOTIATING_TERMINAL_TYPE.TXT"));
                exeLog.startDebugging();
                println(ResourceUtil.getValue("KNTA_Resources", "RECEIVED.TXT") + " DO Terminal Type");
                sendOption(WILL, opt);
                println(ResourceUtil.getValue("KNTA_Resources", "SENT.TXT") + " WILL Terminal Type");
            }
            else if (cmd == SB)
            {
                subnegotiationOption = opt;
                exeLog.startDebugging();
                println(ResourceUtil.getValue("KNTA_Resources", "RECEIVED.TXT") + " SB Terminal Type ...");
            }
            else if (cmd == SE)
            {
                subnegotiationOption = '\0';
                exeLog.startDebugging();
                println(ResourceUtil.getValue("KNTA_Resources", "RECEIVED.TXT") + " SE");
                sendOption(SB, opt);
                writeChar('\000');
                write(TERM);
                writeChar((char)IAC);
                writeChar((char)SE);
                try
                {
                    out.flush();
                }
                catch (IOException e)
                {
                }
                println(
                    ResourceUtil.getValue("KNTA_Resources", "SENT.TXT")
                        + " SB Terminal Type '"
                        + TERM
                        + "' SE");
            }
            else if (cmd == DONT)
            {
                exeLog.startDebugging();
                println(ResourceUtil.getValue("KNTA_Resources", "RECEIVED.TXT") + " DONT Terminal Type");
            }
            else if (cmd == WONT)
            {
                exeLog.startDebugging();
                println(ResourceUtil.getValue("KNTA_Resources", "RECEIVED.TXT") + " WONT Terminal Type");
            }
            break;
        // Any other option the server offers or asks for is refused.
        default :
            if (cmd == DO)
            {
                sendOption(WONT, opt);
            }
            else if (cmd == WILL)
            {
                sendOption(DONT, opt);
            }
        }
        if (!startedInDebug)
        {
            exeLog.stopDebugging();
        }
    }
    void logCmd(String header, char cmd, char opt)
    {
        println(
            header
                + ":\tcmd "
                + decodeCommand(cmd)
                + " opt "
                + decodeOption(opt));
    }
    /**
     * The options offered on connect: ask for suppress go-ahead, offer echo and terminal type, and
     * refuse options 31, 36 and 39.
     */
    protected void transmitOptions()
    {
        // ask the server to suppress go-ahead
        sendOption(DO, TELOPT_SUPPRESS);
        // will echo
        sendOption(WILL, TELOPT_ECHO);
        // refuse window size negotiation
        sendOption(WONT, TELOPT_NAWS);
        // send terminal type option
        sendOption(WILL, TELOPT_TERMINAL_TYPE);
        sendOption(WONT, 36);
        sendOption(WONT, 39);
    }
    protected void sendOption(int cmd, int option)
    {
        writeChar((char)IAC);
        writeChar((char)cmd);
        writeChar((char)option);
        try
        {
            out.flush();
        }
        catch (IOException e)
        {
        }
        if (debugOpts || debug)
        {
            logCmd("SENT", (char)cmd, (char)option);
        }
    }
    public boolean getEcho()
    {
        return echo;
    }
    String decodeCommand(char cmd)
    {
        // Telnet command codes start at 236, so the table index is the code minus 236.
        return telcmds[cmd - 236];
    }
    String decodeOption(char opt)
    {
        return telopts[(int)opt];
    }
/**
 * Waits for the marker and parses the next line as an integer. A line that is not a number is
 * retried recursively; when the connection has closed, an IOException is thrown instead.
 */
public int getExitStatus(String exitStatusString) throws IOException
{
    waitFor(exitStatusString, true);

    String exitStatus = readLine();
    try
    {
            int exitStatusNumber = Integer.parseInt(exitStatus.trim());
        println(exitStatus.toString());
        return exitStatusNumber;
    }
    catch (NumberFormatException e)
    {
    // is the connection still alive? - check for a closed one
    if (!connected)
    {
        throw new IOException("");
    }
    return getExitStatus(exitStatusString);
    }
}

    /**
     * Dumps the specified line of text to the log.
     */
    public void println(String s)
    {
        println(s, false);
    }

    public void println(String s, boolean escapeForHTML)
    {
        if (filterer != null)
        {
            exeLog.println(filterer.filter(s));
        }
        else
        {
            if (escapeForHTML) {
                s = WebUtils.escapeForHTML(s);
            }
            exeLog.println(s);
        }
    }

    public void print(String s) {
        print(s, false);
    }

    /**
    * Dumps the specified line of text to the log. Does not append
    * a newline at the end of the line.
    */
    public void print(String s, boolean escapeForHTML)
    {
        if (filterer != null)
        {
            exeLog.print(filterer.filter(s));
        }
        else
        {
            if (escapeForHTML) {
                s = WebUtils.escapeForHTML(s);
            }
            exeLog.print(s);
        }
    }

    public ExecutionLog getExecutionLog()
    {
        return exeLog;
    }

    public void setExecutionLog(ExecutionLog exeLog)
    {
        this.exeLog = exeLog;
    }

    public void setFilterer(CLStringFilterer f)
    {
        this.filterer = f;
    }

	public void flush() throws IOException{
		out.flush();
	}

    /**
     * Closes the telnet session
     */
    public void shutdown()
    {
        // The socket is closed even if the session was already marked disconnected.
        if (connected)
        {
            println("Closing telnet session.");
            connected = false;
        }
        try
        {
            socket.close();
        }
        catch (IOException e)
        {
        }
    }
    /**
     * Stores a completed line in the ring buffer, overwriting the oldest slot once
     * outputBufferSize lines are held; the index wraps, so with size 5 the slots fill
     * 0,1,2,3,4,0,1 and so on. When saveAllCommandOutput is set the line is also appended to
     * allCommandOutput.
     */
    void saveLine(StringBuffer line) {
        if (++outputBufferIndex>=outputBufferSize)
            outputBufferIndex = 0;
        outputBuffer[outputBufferIndex].setLength(0);
        outputBuffer[outputBufferIndex].append(line);
		if (saveAllCommandOutput) {
		    allCommandOutput.add(line.toString());
		}
    }
    public String getLastLine() {
        return getLine(0);
    }
    /**
     * Offset 0 is the most recent line and counts backwards with wrap-around; with size 5 and
     * outputBufferIndex 1, offset 3 maps to index 5 + (1 - 3) = 3. Offsets must lie between 0 and
     * outputBufferSize - 1, and before any line is saved the index is -1.
     */
    public String getLine(int offset) {
        int index = outputBufferIndex - offset;
        if (index<0)
            index = outputBufferSize+index;
        return outputBuffer[index].toString();
    }

    /**
     * Grows the output buffer to the given size. Keeps the existing lines.
     */
    public void ensureOutputBufferCapacity(int size) {
        // Only grows the buffer; a size equal to or below the current size leaves it untouched.
        if (size > outputBufferSize) {
            StringBuffer[] newBuffer = new StringBuffer[size];
            // Copies the lines oldest-first into slots 0..outputBufferSize-1, so the newest line
            // lands at outputBufferSize - 1, which becomes the new outputBufferIndex. Growing 5 to
            // 8 puts offset 0 at slot 4 and leaves slots 5..7 empty.
            for (int i=0; i<outputBufferSize;i++) {
                // Make a copy of the line
                newBuffer[outputBufferSize-1-i] = new StringBuffer(getLine(i));
            }
            for (int i=outputBufferSize; i<size; i++) {
                newBuffer[i] = new StringBuffer();
            }
            outputBufferIndex = outputBufferSize-1;
            outputBufferSize = size;
            outputBuffer = newBuffer;
        }
    }
    /**
     * Returns up to num lines, oldest first and joined by newlines; num is capped at the buffer
     * size, so asking for 10 with size 5 returns 5 lines.
     */
    public String getLines(int num, int offset) {
        if (num>outputBufferSize)
            num = outputBufferSize;
        StringBuffer sb = new StringBuffer(num*80);
        for (int i=num-1; i>=0; i--) {
            sb.append(getLine(i+offset));
            if (i != 0)
                sb.append("\n");
        }
        return sb.toString();
    }

    public String getLines(int num) {
        return getLines(num, 0);
    }

    public String getCurrentLine() {
        return currentLine.toString();
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    /**
     * If save is true then the telnet client will save all command output.  If it is false,
     * then this functionality is turned off.  If it is currently false, but save is true then it will allocate the
     * list and set saveAllCommandOutput to true.
     * @param save
     */
    public void setSaveAllCommandOutput(boolean save)
    {
        this.saveAllCommandOutput = save;
        if (save && (allCommandOutput == null))
        {
            allCommandOutput = new Vector();
        }
        else if (!save)
        {
            allCommandOutput = null;
        }
    }

    /**
     * Returns the current value of the saveAllCommandOutput flag
     */
    public boolean getSaveAllCommandOutput()
    {
        return this.saveAllCommandOutput;
    }

    /**
     * Returns all the command output saved so far, without its first line.
     * @return CommandOutputPacket
     */
    public CommandOutputPacket getAllCommandOutput()
    {
        // The first saved line is dropped before the output is wrapped, and the list itself is
        // trimmed, so each call removes one more line.
        if (this.allCommandOutput != null && allCommandOutput.size() > 0) {
            allCommandOutput.remove(0);
        }
        return new CommandOutputPacket(this.allCommandOutput);

    }

    /**
     * An explicit timeoutMessage takes priority. Otherwise the buffered lines, oldest first, are
     * reported with the last search or read reason, and the buffered output is left out for
     * encrypted steps.
     */
    public String getTimeoutMessage()
    {
        if (timeoutMessage != null && !timeoutMessage.equals(""))
            return timeoutMessage;
        if (timeoutMessageToDisplay == null)
        {
            if (isEncrypted)
            {
                return ResourceUtil
                    .getMessage("KNTA_Messages", "TIMEOUT_ENCRYPTED_COMMAND")
                    .toString();
            }
            return MessageFormatter.formatMessage(
                ResourceUtil
                    .getMessage("KNTA_Messages", "TIMEOUT_DEFAULT")
                    .toString(),
                new String[] { getCurrentLine()});
        }
        StringBuffer outPut = new StringBuffer(3000);
        if (!isEncrypted)
        {
            for (int i = outputBufferSize - 1; i >= 0; i--)
            {
                outPut.append(getLine(i));
                outPut.append("\n");
            }
        }
        else
        {
            outPut.append(
                ResourceUtil
                    .getMessage("KNTA_Messages", "TIMEOUT_ENCRYPTED_COMMAND")
                    .toString());
        }
        if (TIMEOUT_WAIT_FOR.equals(timeoutMessageToDisplay))
        {
            return MessageFormatter.formatMessage(
                ResourceUtil.getMessage(
                    "KNTA_Messages",
                    timeoutMessageToDisplay).toString(),
                new String[] { searchParams, outPut.toString()});
        }
        else
        {
            return MessageFormatter.formatMessage(
                ResourceUtil.getMessage(
                    "KNTA_Messages",
                    timeoutMessageToDisplay).toString(),
                new String[] { outPut.toString()});

        }
    }

}
