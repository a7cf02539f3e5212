/*
 * Base for web-service commands run by the execution engine. parse splits the command line into
 * tokens and reads the parameter lines that follow it from a result set into a Properties object.
 * Subclasses implement execute using commandTokens and params, which parse fills in, so parse must
 * run first. checkWebServicesEnabled lets execute stop early after logging to both the debug log
 * and the execution log. getServerConn finds a server connection for a user, falling back to an
 * SSI logon as admin.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.webservices2.EntryPoint;
import com.solbevex.core.openapi.webservices.WebServiceContext;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.execution.BaseCommand;
import com.solbevex.core.server.execution.CommandConstants;
import com.solbevex.core.server.execution.ExecutionResults;
import com.solbevex.core.server.execution.ParseException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public abstract class BaseWebServiceCommand extends BaseCommand implements CommandConstants {

    protected static Logger logger = LogManager.getLogger("com.solbevex.core.openapi");

    /**
     * input tokens of the command
     */
    protected List commandTokens;

    /**
     * Key/value pairs taken from the cmd_step rows in parse.
     */
    protected Properties params;

    public abstract ExecutionResults execute() throws AppException, SQLException;


    public boolean isTimeable() {
      return true;
    }


    protected boolean checkWebServicesEnabled() {
        if ( WebServiceContext.areWebServicesEnabled() ) {
            return true;
        }

        // if we get here then web services are not enabled for this server instance
        logger.log(LogLevel.DEBUG, "BaseWebServiceCommand.execute(): Web Services not enabled");
        String errorMsg = "Web Services are not enabled for this ITG server.";
        exeLog.eprintln(errorMsg);

        return false;
    }


    public void parse(String command, ResultSet rs)
            throws ParseException, SQLException {
        logger.log(LogLevel.DEBUG, "BaseWebServiceCommand.parse(): parsing " + command);
        this.commandTokens = tokenizeBySpaceOrQuote(command);
        // print each token in the command
        for ( int i = 0; i < this.commandTokens.size(); i++ ) {
            logger.log(LogLevel.DEBUG, "BaseWebServiceCommand.parse(): command tokens(" + i + ") = '" + this.commandTokens.get(i) + "'.");
        }
        StringBuffer paramList = new StringBuffer();

        String paramPair;
        // Rows are read until the first one starting with ksc_end_of_parameters, which leaves the
        // result set on that marker row; without the marker, every remaining row is read.
        while(rs.next()) {
            paramPair = rs.getString("cmd_step").trim();
            if (paramPair.startsWith("ksc_end_of_parameters")) {
                logger.log(LogLevel.DEBUG, "BaseWebServiceCommand.parse(): got end-of-params");
                break;
            } else {
                // the property file parser treats a single backslash as an escape
                // character, so the input is doubled to keep backslashes literal.
                paramPair = StringUtils.replaceString(paramPair, "\\", "\\\\");
            }
            // Each pair becomes one properties line: a row dir=C:\tmp is stored as dir=C:\\tmp and
            // loads back as C:\tmp.
            paramList = paramList.append(paramPair + "\n");
        }

        try {
            this.params = new Properties();
            // The text is read as characters, so no charset conversion takes place.
            this.params.load(new StringReader(paramList.toString()));
        } catch(IOException ioe) {
            // A load failure is reported together with the full parameter text that was being
            // parsed.
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "Error parsing parameter list.\n" + paramList.toString());
        }
    }

    /**
     * Splits on spaces outside quotes. A quote opens a quoted token only at the start of the
     * string or right after a space, and the first quote character used, single or double, is the
     * only one recognised from then on. Trace for run "a b" c: the space after run emits run, the
     * closing quote emits a b, the next space emits nothing, and c is added at the end.
     */
    public static List tokenizeBySpaceOrQuote(String command) {

        List tokens = new ArrayList();
        StringBuffer token = new StringBuffer(10);
        char c;
        boolean newToken = false;
        char previousChar = ' ';
        // (char)0xFF marks that no quote character has been locked yet; while it holds, both ' and
        // " can open a quote.
        char quoteChar = (char)0xFF;
        boolean withinQuotes = false;

        for ( int i = 0; i < command.length(); i++) {
            c = command.charAt(i);
            if ( c == ' ' ) {
                if (!withinQuotes) {
                    newToken = true;
                } else {
                    token.append(c);
                }
            } else if ( c == quoteChar || (quoteChar == (char)0xFF && (c == '"' || c == '\'')) ) {
                // found either an explicit quote char, or a generic quote char and
                // either a single or double quote was used.
                if (withinQuotes) {
                    withinQuotes = false;
                    newToken = true;
                } else {
                    // potential entry into quoted string
                    if ( previousChar == ' ') {
                        withinQuotes = true;
                        // lock the quote character if we are using the generic one
                        if (quoteChar == (char)0xFF ) {
                            quoteChar = c;
                        }
                    } else {
                        // quote character was found in the middle of a token,
                        // so just append it
                        token.append(c);
                    }
                }
            } else {
                token.append(c);
            }
            // A token is emitted only if the previous character belonged to it, so repeated
            // spaces, a space right after a closing quote, and empty quotes add nothing.
            if ( newToken ) {
                if (( previousChar != ' ' && previousChar != quoteChar) && !(quoteChar == ((char)0xFF) &&
                         ( previousChar == '"' || previousChar == '\''))) {
                    tokens.add(token.toString());
                    token = new StringBuffer(10);
                }
                newToken = false;
            }
            previousChar = c;
        }
        // Text left at the end becomes the last token, including the contents of an unclosed
        // quote.
        if ( token.length() > 0 ) {
            tokens.add(token.toString());
        }
        return tokens;
    }

    /**
     * Reuses the first connection for userID that has a logon packet. Otherwise it logs on through
     * SSI as admin and loads that user's regional settings, so the result can belong to admin
     * rather than userID. Logon failures are logged and give null.
     */
    protected ServerConnectionImpl getServerConn(Integer userID) {
        ServerConnectionImpl serverCon = null;
        ServerConnectionImpl[] serverConnections = server.getServerConnections();
        for(int i=0;i< serverConnections.length;i++ )
            if (serverConnections[i].getUserID().equals(userID) && serverConnections[i].getLogonPacket() != null) {
                serverCon = serverConnections[i];
                break;
            }
        if ( serverCon == null ) {
            String username = "admin";
            try {
                LogonPacket lp = EntryPoint.getLogonPacketUsingSSI(username);
                serverCon = (ServerConnectionImpl)lp.getServerConnection();
                UserRegionalSettingsCapsule ursc = UserRegionalSettingsAgent.getUserRegionalSettings(serverCon, lp.getUser().getUserId());
                serverCon.setUserRegionalSettingsCapsule(ursc);
            } catch(AppException ae) {
                logger.log(LogLevel.ERROR, ae);
                return null;
            } catch(AuthenticationException ae) {
                logger.log(LogLevel.ERROR, ae);
                return null;
            }
        }
        return serverCon;
    }
}
