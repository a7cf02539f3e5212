/*
 * Prints each project's path, built from a project table in a database chosen by the command line,
 * or looks up one project's key by its path and saves it as a token. parse reads the connection
 * settings and options and sets a default query, and outputResults then consumes that query's
 * rows. Each row becomes a VignetteProject. Id 10 is handled as the base project, and every other
 * project is collected and then has its parents' names prepended until its parent is the base. The
 * maxIterations bound stops the loop if some chain never reaches the base.
 */
package com.solbevex.ac.server.execution;

import com.solbevex.core.server.execution.KSCSQLQuery;
import com.solbevex.core.server.execution.ParseException;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class KSCVignetteProjectPaths extends KSCSQLQuery {

    public KSCVignetteProjectPaths() {
        super();
    }

    /**
     * Needs at least four tokens: the first is skipped, then come the JDBC URL, the user name and
     * an encrypted password. Options may follow in any order; -get_mgmt_id, -file, -sql and -token
     * each consume the next token as their value, and unknown tokens are ignored.
     */
    public void parse(String aRawCommand, ResultSet aResultSet)
    throws ParseException {
        rawCommand = aRawCommand;
        CLStringTokenizer cmdPlugin = new CLStringTokenizer(rawCommand, ' ', '"');
        cmdPlugin.setTrimQuotes(true);
        int numOfTokens = cmdPlugin.countTokens();
        if (numOfTokens < 4)
            throw new ParseException(ResourceUtil.getMessage
                                     ("KNTA_Messages",
                                      "COMMAND_PARSE_ERROR"
                                     ),
                                     "Wrong number of parameters in KCSVignetteProjectPaths.");
        cmdPlugin.nextToken();
        jdbcURL = cmdPlugin.nextToken();
        dbUsername = cmdPlugin.nextToken();
        dbPassword = cmdPlugin.nextToken();
        dbPassword = PasswordManager.decryptPasswords(dbPassword);

        // Ids 9 and below are filtered out, so the base project 10 is the lowest id returned; -sql
        // can replace this query.
        queryString =
            "select bobdb__objid, Name, ParentProject from vgn_pr where bobdb__objid > 9 order by bobdb__objid";
        delimiter = "#@#";
        printAsDecimal = false;

        if (numOfTokens > 4) {
            for (; cmdPlugin.hasMoreTokens(); ) {
                currentToken = cmdPlugin.nextToken();
                if (currentToken.equals("-debug")) {
                    exeLog.println("Debuging On.");
                    debugMode = true;
                } else if (currentToken.equals("-get_mgmt_id")) {
                    projectPath = cmdPlugin.nextToken();
                    get_mgmt_id = true;
                } else if (currentToken.equals("-file")) {
                    outFilename = cmdPlugin.nextToken();
                } else if (currentToken.equals("-sql")) {
                    queryString = cmdPlugin.nextToken();
                } else if (currentToken.equals("-token")) {
                    tokenName = cmdPlugin.nextToken();
                    set_token = true;
                } else if (currentToken.equals("-no_data_exception")) {
                    throwNoDataException = true;
                } else if (currentToken.equals("-decimal")) {
                    printAsDecimal = true;
                }
            } // end for
        } // end if

    } // end parse

    /**
     * After the inherited step, projectPath also goes through the inherited parseTokens(String),
     * but only when a lookup was requested.
     */
    protected void parseTokens() throws Exception {
        super.parseTokens();
        if (get_mgmt_id)
            projectPath = parseTokens(projectPath);
    }

    /**
     * Keys are "/pr/" plus the id in hex, so id 26 gives "/pr/1a". ParentProject values must be in
     * this same form for the parent lookups and the base comparison to match.
     */
    public void outputResults(ResultSet rs,
                              PrintWriter outPrintWriter)
    throws SQLException, IOException, Exception {
        String key, businessKey, parentKey, currentKey;
        Hashtable projectsTable = new Hashtable(200);
        List keys = new ArrayList(200);
        String topProjectKey = null;
        Integer decimalKey;
        boolean done;
        int iterations, maxIterations;

        VignetteProject aProject = null;
        VignetteProject tempParent = null;

        while (rs.next()) {
            decimalKey = new Integer(rs.getString(1));
            key = "/pr/" + Integer.toHexString(decimalKey.intValue());
            businessKey = rs.getString(2);
            parentKey = rs.getString(3);

            // see if the project is the toplevel (ie 010)
            // 10 is always the base project.
            // if this is the case don't put the project
            // into the table
            if (decimalKey.intValue() == 10) {
                // The base project keeps its bare name with no ">" prefix and is never put in the
                // table, so child paths do not include it.
                aProject = new VignetteProject
                           (parentKey, businessKey, key, decimalKey.intValue(), delimiter, printAsDecimal);
                // Save the key as the token if this is for get token
                if (get_mgmt_id) {
                    // When a lookup was requested and the path equals the base project's name, its
                    // key is saved and no output is printed.
                    if (businessKey.compareTo(projectPath) == 0) {
                        saveToken(aProject.getKey());
                        return;
                    }
                } else {
                    outPrintWriter.println(aProject);
                }
                topProjectKey = key;
            } else {
                // Non-base names get a leading ">" so that concatenating a parent's path and a
                // child's path gives ">A>B".
                aProject = new VignetteProject
                           (parentKey, (new StringBuffer()).append(">").append(businessKey).toString(), key, decimalKey.intValue(), delimiter, printAsDecimal);
                projectsTable.put(key, aProject);
                keys.add(key);
            }
        }

        if (topProjectKey == null)
        {
        	Exception e = new Exception("No Base Project found!");
        	throw e;
        }

        done = false;
        iterations = 0;
        // Each pass moves every unresolved project at least one level up its chain, so a chain
        // that reaches the base finishes within the number of projects. Only a chain that never
        // reaches the base keeps done false until this bound is hit.
        maxIterations = keys.size() + 2; // upper bound on the number of iterations.
        // Prepend parent paths until every project hangs directly off the base project.
        while ((!done) && (iterations < maxIterations)) {
            done = true;
            for (Iterator e = keys.iterator(); e.hasNext(); ) {
                currentKey = (String) e.next();
                aProject = (VignetteProject) projectsTable.get(currentKey);
                // Example with base "/pr/a": A (key "/pr/b", parent "/pr/a") and B (parent
                // "/pr/b") start with ">A" and ">B". If B is visited before A resolves, B becomes
                // ">A>B" with parent "/pr/a", and the next pass finds nothing left to change.
                if (aProject.parentKey.compareTo(topProjectKey) != 0) {
                    done = false;
                    tempParent = (VignetteProject) projectsTable.get
                                 (aProject.parentKey);
                    aProject.businessKey = tempParent.businessKey +
                                           aProject.businessKey;
                    aProject.parentKey = tempParent.parentKey;
                }
            }
            iterations++;
        }

        if (debugMode) exeLog.println("Number of iterations = " + iterations);

        // Reaching the bound means done never became true, so at least one project has no complete
        // path.
        if (iterations >= maxIterations) {
        	throw new Exception
        	("Project Paths could not be defined for all Projects.");
        }

        // Hashtable enumeration order is unspecified, so projects print in no guaranteed order,
        // not in the query's id order.
        for (Enumeration e = projectsTable.elements(); e.hasMoreElements(); ) {
            aProject = (VignetteProject) e.nextElement();
            if (get_mgmt_id) {
                if (aProject.businessKey.compareTo(projectPath) == 0) {
                    saveToken(aProject.getKey());
                    return;
                }
            } else {
                outPrintWriter.println(aProject);
            }
        }

        // Reached in lookup mode only when no path matched, so an empty token is saved.
        if (get_mgmt_id) {
            saveToken(new String());
        }

        // In lookup mode this point means no match was found; otherwise it means there were no
        // non-base projects. The exception is raised only if -no_data_exception was given.
        if (get_mgmt_id || projectsTable.isEmpty())
            if (throwNoDataException) {
                throw new Exception(
                    "No data returned from " + getKSCHeader() + ".  " +
                    "The Project <i>'" + projectPath +
                    "'</i> does not exist.");
            }

    }

    /**
     * The path to look up, set from the argument of -get_mgmt_id.
     */
    protected String projectPath = null;
    /**
     * Set by -get_mgmt_id; switches outputResults from printing every project to saving one
     * matching key as a token.
     */
    boolean get_mgmt_id = false;
    protected boolean printAsDecimal;

    protected String getKSCHeader() {
        return "KSC Vignette Project Paths";
    }

}
