/*
 * Gathers diagnostic data about the host, the JVM and an Oracle schema, and writes it as linked
 * HTML pages under bin/diagnostics/current, relative to the working directory. main parses the
 * flags into the static params table, validates them, opens one JDBC connection held in dbConn,
 * then calls setup and the page writers in a fixed order. setup must run first because it fills
 * the two timestamps that every page header prints. Each page pulls rows through runQuery or
 * command output through executeSystemCommand; both print a stack trace and return an empty list
 * on failure, so a failed query shows up as an empty section instead of stopping the run.
 */
package com.solbevex.core.server.tools;

import com.solbevex.core.util.DBUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

/**
 Driver program to call various Java-based diagnostic routines from the shell level.
 */
public class RunDiagnosticReport {
    /**
     * Reads only the static params table, so main must assign params before calling this; the args
     * array passed in is not consulted. The checks run in a fixed order and the first missing key
     * throws, so a run with no flags at all reports only the missing DB username.
     */
    private static void validateArgs(String[] args) throws ArgException {
        /* Check if the -help flag was supplied */
        if ( params.get("help") != null ) {
            // Runs before any other check and exits with status 0, so -help prints the usage even
            // when no credentials were given; System.exit never returns, so nothing after this
            // runs.
            printUsageAndExit(0);
        }

        /* Get ready to accept input from STDIN */
        BufferedReader stdinbr = new BufferedReader(new InputStreamReader(System.in));

        /* Check that DB username param has been supplied */
        if ( params.get("dbUser") == null ) {
            // ArgException propagates to main, which passes its message to
            // printUsageAndExit(String); the process then ends with status 1.
            throw new ArgException("missing DB username");
        }

        /* Check that DB password param has been supplied */
        if ( params.get("dbPass") == null ) {
            throw new ArgException("missing DB password");
        }

        /* Check that JDBC URL param has been supplied */
        if ( params.get("dbJdbc") == null ) {
            throw new ArgException("missing JDBC URL");
        }
    }


    /**
     * Prefixes the message with "Error: " on stderr, then delegates to the int overload with
     * status 1, so this method never returns to its caller.
     */
    private static void printUsageAndExit(String errmsg) {
        System.err.println("Error: " + errmsg);
        printUsageAndExit(1);
    }

    /**
     * Writes the usage text to stderr and terminates the JVM with the given status; 0 is used for
     * -help and 1 for argument errors.
     */
    private static void printUsageAndExit(int exitCode) {
        System.err.println("Required arguments: -dbUser <username> -dbPass <password> -dbJdbc <JDBC URL>");
        System.err.println("The driver script must be run from $ITG_HOME/bin directory.");
        System.exit(exitCode);
    }

    /**
     * Entry point that drives the whole report: argument parsing and validation, connection setup,
     * then one method per HTML page, always in the order shown, because later steps read static
     * fields that earlier steps fill.
     */
    public static void main(String[] args) {
        try {
            // Replaces the initial empty Hashtable with the parsed flag values; validateArgs and
            // the getConnection call below look up the keys dbUser, dbPass and dbJdbc in it.
            params = ToolUtils.parseArgs(args, "+dbUser,+dbPass,+dbJdbc");
            validateArgs(args);

            // Both fields must be set before setup, because executeSystemCommand calls
            // runtime.exec and printSystemInfo enumerates sysProps; leaving them null would end
            // the run with a NullPointerException.
            sysProps = System.getProperties();
            runtime = Runtime.getRuntime();

            // Loading the Oracle driver class registers it with DriverManager, so the following
            // getConnection can find a driver for the JDBC URL; if the class is absent,
            // ClassNotFoundException lands in the general catch below.
            Class.forName("oracle.jdbc.driver.OracleDriver");
            // This single connection is shared by every query in the run through the static dbConn
            // field and is closed only in the finally block of this method.
            dbConn = DriverManager.getConnection((String) params.get("dbJdbc"), (String) params.get("dbUser"), (String) params.get("dbPass"));

            // The page methods each catch their own write errors, so one failing page normally
            // does not stop the ones after it; printSummaryPage comes last but writes only fixed
            // links, so it does not depend on the other pages succeeding.
            setup();
            // Besides writing its page, this call sets the os and hostname fields;
            // printWindowsInfo, reached from inside it, depends on hostname already holding the
            // command output.
            printSystemInfo();
            readServerProperties();
            readAllServerParams();
            readAllDBParams();
            readUsageInfo();
            printSummaryPage();
        } catch (ArgException ex) {
            // ArgException can come only from validateArgs, which runs before getConnection, so
            // dbConn is still null here; printUsageAndExit then exits the JVM, so the finally
            // block does not run on this path.
            String message = ex.getMessage();
            printUsageAndExit(message);
        } catch (Exception e) {
            // Any other failure, such as a missing driver class, a refused connection or an
            // unchecked exception thrown by a page method, is reported here and every remaining
            // step of the run is skipped.
            System.err.println("Error: ");
            e.printStackTrace();
        } finally {
            // The null check covers runs that failed before or during getConnection, when no
            // connection object was ever assigned.
            if ( dbConn != null ) {
                DBUtils.hardClose(dbConn);
            }
        }
    }


    /** Sets up static information for other methods to use */
    private static void setup() {
        // Runtime.exec splits this string on whitespace and runs cp directly, without a shell, so
        // the source and target are resolved against the process working directory. The command's
        // output is discarded, and if the target directory is missing the copy simply does not
        // happen, with no error reported here.
        executeSystemCommand("cp server.conf bin/diagnostics/current/server_conf.txt");

        // The Oracle format prints the date with a quoted literal "at" and a 12-hour clock
        // followed by an AM or PM marker. If the query fails, runQuery returns an empty list,
        // dbDate becomes null and every page header shows "null".
        dbDate = runSingularQuery("select to_char(CURRENT_DATE, 'MM/dd/yyyy \"at\" hh:mi:ss AM') from dual");
        // The Java pattern mirrors the DB format, 12-hour hh with the a marker, and adds the JVM
        // time zone abbreviation, so the two header lines on each page can be compared by eye.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy 'at' hh:mm:ss a zzz");
        Date currentTime = new Date();
        javaDate = formatter.format(currentTime);
    }

    /** Generates the system diagnostics summary HTML page */
    private static void printSummaryPage() {
        // The writer stays null until the FileWriter opens successfully.
        BufferedWriter out = null;
        try {
            // FileWriter truncates any existing file of this name; it does not create missing
            // parent directories, so an absent bin/diagnostics/current directory raises an
            // IOException that the catch below reports, and the page is skipped.
            out = new BufferedWriter(new FileWriter("bin/diagnostics/current/diagnostics.html"));

            writeln(out, "<html><body>");
            // javaDate and dbDate come from setup; each page repeats the same two header lines so
            // that a page viewed on its own still shows when the data was gathered.
            writeln(out, "Timestamp (from Java server): " + javaDate + "<br>");
            writeln(out, "Timestamp (from DB current_Date): " + dbDate + "<hr>");

            writeln(out, "<h1>Mercury ITG Center Diagnostic Information</h1>");
            writeln(out, "<ul>");
            // The links are fixed text; nothing here checks that the other pages or
            // server_conf.txt were actually written.
            writeln(out, "<li><a href=./systemProperties.html>systemProperties.html</a> - <b>General information about the computer and JVM running the Mercury ITG server.</b></li>");
            writeln(out, "<li><a href=./serverProperties.html>serverProperties.html</a> - <b>Mercury ITG Configuration information (version, Extensions...).</b></li>");
            writeln(out, "<li><a href=./server_conf.txt>server_conf.txt</a> - <b>A copy of the 'server.conf' file.</b></li>");
            writeln(out, "<li><a href=./allServerParams.html>allServerParams.html</a> - <b>A complete list of all server parameters, read from KNTA_APP_SERVER_PROPERTIES.</b></li>");
            writeln(out, "<li><a href=./allDBParams.html>allDBParams.html</a> - <b>General information about the database hosting the Mercury ITG DB schema.</b></li>");
            writeln(out, "<li><a href=./usageInfo.html>usageInfo.html</a> - <b>Mercury ITG usage information (statistics based on database queries)...</b></li>");
            writeln(out, "</ul>");

            writeln(out, "</html>");

            // close flushes as well; the explicit flush keeps the written content on disk before
            // close runs.
            out.flush();
            out.close();
        } catch (IOException e) {
            System.err.println("Error: ");
            e.printStackTrace();
        }
    }

    /** Generates the system properties HTML page */
    private static void printSystemInfo() {
        // Writes the host and JVM page: system properties split into two tables, OS-specific
        // hardware output in the middle, and Runtime memory figures at the end.
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter("bin/diagnostics/current/systemProperties.html"));

            writeln(out, "<html><body>");
            writeln(out, "Timestamp (from Java server): " + javaDate + "<br>");
            writeln(out, "Timestamp (from DB current_Date): " + dbDate + "<hr>");

            writeln(out, "<h1>Server Information</h1>");
            writeln(out, "<ul><li><a href=#sys>Information about the computer running the Mercury ITG server.</a></li>");
            writeln(out, "<li><a href=#java>Information about the Java process running the Mercury ITG server.</a></li></ul><br>");

            // alphabetize the system properties in an ArrayList
            List alphabeticalKeys = new ArrayList();
            // Builds a sorted key list by insertion: each key goes in front of the first existing
            // entry that compares greater, otherwise at the end. For keys arriving as "user.dir",
            // "java.home", "os.arch": the list becomes [user.dir], then [java.home, user.dir],
            // then [java.home, os.arch, user.dir]. Cost grows with the square of the key count.
            Enumeration e = sysProps.propertyNames();
            while ( e.hasMoreElements() ) {
                String key = (String) e.nextElement();
                int numKeysProcessed = alphabeticalKeys.size();
                boolean inserted = false;
                for ( int i = 0; i < numKeysProcessed; i++ ) {
                    String compareStr = (String) alphabeticalKeys.get(i);
                    // String.compareTo orders by UTF-16 code units, so upper-case keys sort before
                    // lower-case ones; an equal key would never compare greater and would go after
                    // its twin.
                    if ( compareStr.compareTo(key) > 0 ) {
                        alphabeticalKeys.add(i, key);
                        inserted = true;
                        break;
                    }
                }
                if ( !inserted ) {
                    alphabeticalKeys.add(key);
                }
            }

            writeln(out, "<h2><a name=sys>System Properties:</a></h2>");
            // Replaces the "Windows NT" initial value with the running JVM's os.name; the platform
            // branch further down reads this field.
            os = sysProps.getProperty("os.name");
            writePromptedLine(out, "Operating System: ", os);
            // Takes only the first output line of the hostname command. If the command prints
            // nothing, executeSystemCommand returns an empty list and get(0) throws
            // IndexOutOfBoundsException, which is not an IOException, so it reaches the general
            // handler in main and the remaining pages are not written.
            hostname = (String) executeSystemCommand("hostname").get(0);
            writePromptedLine(out, "Hostname: ", hostname);
            writeln(out, "<br><b>java.lang.System properties:</b>");
            writeln(out,"<br><table border=1>");
            writeln(out,"<tr><td><b>Key</b></td><td><b>Property</b></td></tr>");
            int numKeys = alphabeticalKeys.size();
            for ( int i = 0; i < numKeys; i++ ) {
                String key = (String) alphabeticalKeys.get(i);
                // The match is a substring test anywhere in the key, not a prefix test:
                // "file.separator" and "line.separator" qualify, and so would "sun.os.patch.level"
                // because it contains "os.". os.name is skipped since it was already printed above
                // the table.
                if ( !key.equals("os.name") && (key.indexOf("os.") != -1 || key.indexOf("user.") != -1 || key.indexOf("file.") != -1 || key.indexOf("path.") != -1 || key.indexOf("line.") != -1) ) {
                    writeln(out,"<tr><td>" + key + "</td><td>" + sysProps.getProperty(key) + "</td></tr>");
                }
            }
            writeln(out,"</table><br><br>");
            writeln(out,"<b>Additional system info:</b><br>");
            // The branch tests run in order on the upper-cased name, and the first match wins; for
            // example "Windows XP" becomes "WINDOWS XP", fails the SOLARIS test and matches
            // WINDOWS, so printWindowsInfo runs.
            if ( os.toUpperCase().indexOf("SOLARIS") >= 0 ) {
                printSolarisInfo(out);
            } else if ( os.toUpperCase().indexOf("WINDOWS") >= 0 ) {
                printWindowsInfo(out);
            } else if ( os.toUpperCase().indexOf("AIX") >= 0 ) {
                printAixInfo(out);
            } else {
                writeln(out,"(No additional info available...)<br>");
            }

            writeln(out, "<h2><a name=java>Java Runtime properties</a></h2>");
            writeln(out,"(From java.lang.System and java.lang.Runtime...)");
            writeln(out,"<table border=1>");
            writeln(out,"<tr><td><b>Key</b></td><td><b>Property</b></td></tr>");
            for ( int i = 0; i < numKeys; i++ ) {
                String key = (String) alphabeticalKeys.get(i);
                // Another substring test, so a key containing "java." anywhere appears here; a key
                // that also contains one of the system filters above appears in both tables.
                if ( key.indexOf("java.") != -1 ) {
                    writeln(out,"<tr><td>" + key + "</td><td>" + sysProps.getProperty(key) + "</td></tr>");
                }
            }
            // Runtime figures are sampled at the moment each row is written and are raw byte
            // counts, not rounded to larger units.
            writeln(out,"<tr><td>JVM Total Memory</td><td>" + runtime.totalMemory() + " bytes</td></tr>");
            writeln(out,"<tr><td>JVM Free Memory</td><td>" + runtime.freeMemory() + " bytes</td></tr>");
            writeln(out,"<tr><td>Max memory the JVM will attempt to use</td><td>" + runtime.maxMemory() + " bytes</td></tr>");
            writeln(out,"<tr><td>Number of processors available to the JVM</td><td>" + runtime.availableProcessors() + "</td></tr>");
            writeln(out,"</table>");

            write(out, "</html>");

            out.flush();
            out.close();
        } catch (IOException e) {
            System.err.println("Error: ");
            e.printStackTrace();
        }
    }

    /** Generates the Server Properties HTML page */
    private static void readServerProperties() {
        // Writes the installation page: version and server count from the DB, then extensions,
        // version history, patches, and directory listings taken from shell commands.
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter("bin/diagnostics/current/serverProperties.html"));

            writeln(out, "<html><body>");
            writeln(out, "Timestamp (from Java server): " + javaDate + "<br>");
            writeln(out, "Timestamp (from DB current_Date): " + dbDate + "<hr>");

            writeln(out, "<h1>Server Configuration Data</h1>");
            // A failed query yields null, which string concatenation in writePromptedLine turns
            // into the visible text "null".
            writePromptedLine(out, "Current Mercury ITG version:", runSingularQuery("select knta_version.get_version from sys.dual"));
            writeln(out, "<b>Link to <a href='./server_conf.txt'>server.conf</a> file.</b><br>");

            // Do a preliminary query to discover how many servers are in the DB table
            List results = runQuery("select distinct(server_name) " +
              "  from knta_app_server_properties");
            // Each distinct server_name becomes one row, so the row count is the number of
            // servers; an empty table or a failed query both yield 0.
            int numRows = results.size();
            writePromptedLine(out, "Number of Mercury ITG servers:", String.valueOf(numRows));

            writeln(out, "<ul><li><a href=#accel>Extensions installed in this Mercury ITG installation.</a></li>");
            writeln(out, "<li><a href=#version>Version history of this Mercury ITG installation.</a></li>");
            writeln(out, "<li><a href=#patch>Information about patches applied to this Mercury ITG installation.</a></li>");
            writeln(out, "<li><a href=#dir>Some information about the Mercury ITG server filesystem.</a></li></ul><br>");

            // nvl replaces a NULL version with "?" so the cell never shows "null" for a missing
            // version.
            writeTableFromQuery(out,
              "<h2><a name=accel>Extension Information:</a></h2>",
              "<tr><td><b>Extension</b></td><td><b>Version</b></td></tr>",
              "select accelerator_name, nvl(version, '?') " +
              "  from kacc_accelerators " +
              " order by accelerator_name");

            writeTableFromQuery(out,
              "<h2><a name=version>Version History:</a></h2>",
              "<tr><td><b>Version</b></td><td><b>Upgrade Date</b></td></tr>",
              "select version_number, upgrade_date " +
              "  from knta_version_history " +
              " order by upgrade_date");

            writeln(out, "<h2><a name=patch>Patches Information:</a></h2>");
            // make sure the patches table is in the DB
            if ( runSingularQuery("select count(*) from user_objects where object_name = 'KNTA_PATCHES'").equals("1") ) {
                writeTableFromQuery(out,
                  "Patch History",
                  "<tr><td><b>Patch #</b></td><td><b>KNTA Version</b></td><td><b>Date Applied</b></td></tr>",
                  "select patch_number, knta_version, patch_date from knta_patches order by patch_number");
            } else {
                writeln(out, "No official patches applied.<br>");
            }

            // Lists the patches directory relative to the working directory. Only stdout is read,
            // so if the directory does not exist the error text is lost, the list is empty and the
            // else branch reports that there is no patch info.
            results = executeSystemCommand("ls -1 patches");
            int numLines = results.size();
            if ( numLines > 0 ) {
                writeln(out, "<b>$ITG_HOME/Patches top-level directory listing:</b>");
                write(out, "<br><pre>");
                for ( int i = 0; i < numLines; i++ ) {
                    String s = (String) results.get(i);
                    if ( s != null && !s.trim().equals("") ) {
                        // Lines containing a colon are set in italics; other entries get no line
                        // of their own here and appear only through the sub-listing that follows.
                        if ( s.indexOf(":") != -1 ) {
                            writeln(out, "<i>" + s + "</i>");
                        }
                        // Each top-level entry is listed again one level down, and every line of
                        // that listing is written tab-indented, blank ones included. For an entry
                        // that is a plain file, ls prints the path itself, so the file still shows
                        // up once.
                        List subResults = executeSystemCommand("ls -1 patches/" + s);
                        int numSubLines = subResults.size();
                        for ( int j = 0; j < numSubLines; j++ ) {
                            String s2 = (String) subResults.get(j);
                            writeln(out, "\t" + s2);
                        }
                    }
                }
                writeln(out, "</pre>");
            } else {
                writeln(out, "No patch info in $ITG_HOME/Patches directory.<br>");
            }

            writeln(out, "<h2><a name=dir>Server directory info:</a></h2>");

            // The attachment directory comes from the DB, so the du call below runs against
            // whatever path the database holds, resolved on this host.
            String attachDir = runSingularQuery("select value from knta_app_server_properties where key = 'ATTACHMENT_DIRNAME'");
            // Like every command here, the string is split on whitespace by Runtime.exec, so the
            // DB value is passed to du as one or more separate arguments without shell expansion.
            results = executeSystemCommand("du -sk " + attachDir);
            numLines = results.size();
            if ( numLines > 0 ) {
                // Only the last line of the du output is used. It holds the total in kB followed
                // by the path, so the text before its first whitespace is taken as the size. When
                // that line has fewer than two fields the size stays "0".
                String last = (String) results.get(numLines - 1);
                String size = "0";
                String[] fields = last.trim().split("\\s+");
                if ( fields.length > 1 ) {
                    size = fields[0];
                }
                // The size comes from du -sk, so the figure is in kilobytes, matching the unit
                // printed after it.
                writeln(out, "<b>Size of attachments directory:</b> " + size + " kB<br>");
            }
            writeln(out, "<br>");

            // -R recurses through the classes directory and -p appends a slash to directory names;
            // in recursive ls output each directory section starts with a header line ending in a
            // colon.
            results = executeSystemCommand("ls -1Rp classes");
            numLines = results.size();
            writeln(out, "<b>$ITG_HOME/Classes recursive directory listing:</b>");
            write(out, "<br><pre>");
            for ( int i = 0; i < numLines; i++ ) {
                String s = (String) results.get(i);
                if ( s != null && !s.trim().equals("") ) {
                    // Colon-bearing lines are the section headers from -R and are italicised;
                    // every other non-blank line is a file or directory entry and is tab-indented
                    // beneath its header.
                    if ( s.indexOf(":") != -1 ) {
                        writeln(out, "<i>" + s + "</i>");
                    } else {
                        writeln(out, "\t" + s);
                    }
                }
            }
            writeln(out, "</pre>");
            write(out, "</html>");

            out.flush();
            out.close();
        } catch (IOException e) {
            System.err.println("Error: ");
            e.printStackTrace();
        }
    }

    /**
     *  Generates the full Server Parameters dump HTML page (each server's parameters are written to separate HTML tables)
     */
    private static void readAllServerParams() {
        // Writes one key/value table per server found in the properties table, preceded by an
        // index of links to those tables.
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter("bin/diagnostics/current/allServerParams.html"));

            writeln(out, "<html><body>");
            writeln(out, "Timestamp (from Java server): " + javaDate + "<br>");
            writeln(out, "Timestamp (from DB current_Date): " + dbDate + "<hr>");

            writeln(out, "<h1>Server Configuration Data</h1>");
            writeln(out, "<b>Link to <a href='./server_conf.txt'>server.conf</a> file.</b><br>");

            // Do a preliminary query to discover how many servers are in the DB table
            List results = runQuery("select distinct(server_name) " +
              "  from knta_app_server_properties");
            int numRows = results.size();
            writePromptedLine(out, "Number of Mercury ITG servers:", String.valueOf(numRows));
            writeln(out, "<ul>");
            // The anchor names use the loop index (server0, server1, ...) rather than the server
            // name, so odd characters in a name cannot break the link; the second loop uses the
            // same index order, so each link matches its table.
            for ( int i = 0; i < numRows; i++ ) {
                String row = ((String[]) results.get(i))[0];
                writeln(out, "<li><a href=#server" + i + ">Config parameters for Server '" + row + "'.</a></li>");
            }
            writeln(out, "</ul>");

            writeln(out, "<b>Server parameters read from KNTA_APP_SERVER_PROPERTIES:</b><br>");

            for ( int i = 0; i < numRows; i++ ) {
                String row = ((String[]) results.get(i))[0];
                // The server name is bound to the single placeholder through runQuery's arg
                // parameter instead of being spliced into the SQL text.
                writeTableFromQuery(out,
                  "<h2><a name=server" + i + ">Server: " + row + "</a></h2>",
                  "<tr><td><b>Key</b></td><td><b>Property</b></td></tr>",
                  "select key, value " +
                  "  from knta_app_server_properties " +
                  " where server_name = ? " +
                  " order by key", row);
            }

            write(out, "</html>");

            out.flush();
            out.close();
        } catch (IOException e) {
            System.err.println("Error: ");
            e.printStackTrace();
        }
    }

    /** Generates the full DB parameters HTML page */
    private static void readAllDBParams() {
        // Writes the DB page: driver and product metadata, invalid objects, instance parameters,
        // application indexes and objects outside the listed name prefixes.
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter("bin/diagnostics/current/allDBParams.html"));

            writeln(out, "<html><body>");
            writeln(out, "Timestamp (from Java server): " + javaDate + "<br>");
            writeln(out, "Timestamp (from DB current_Date): " + dbDate + "<hr>");

            writeln(out, "<h1>Database Information</h1>");
            writeln(out, "<ul><li><a href=#general>General info about the Mercury ITG DB schema.</a></li>");
            writeln(out, "<li><a href=#invalid>Listing of all invalid DB objects.</a></li>");
            writeln(out, "<li><a href=#params>Table of DB configuration parameters from V$PARAMETER.</a></li>");
            writeln(out, "<li><a href=#indexes>Listing of all existing Mercury ITG indexes.</a></li>");
            writeln(out, "<li><a href=#nonknta>Listing of tables, views, & triggers that might not have been supplied by the Mercury ITG server.</a></li></ul><br>");

            writeln(out, "<h2><a name=general>General Info:</a></h2>");
            // Product and driver names come from JDBC metadata, not from a query, so this section
            // reflects the driver actually loaded in main.
            DatabaseMetaData dmd = dbConn.getMetaData();
            writePromptedLine(out, "Database Product Name:", dmd.getDatabaseProductName());
            writePromptedLine(out, "Database Product Version:", dmd.getDatabaseProductVersion());
            writePromptedLine(out, "JDBC Driver Name:", dmd.getDriverName());
            writePromptedLine(out, "JDBC Driver Version:", dmd.getDriverVersion());

            // Only objects owned by the connected user are listed, since user_objects covers just
            // the current schema.
            writeTableFromQuery(out,
              "<h2><a name=invalid>Invalid objects:</a></h2>",
              "<tr><td><b>Type</b></td><td><b>Object</b></td></tr>",
              "select object_type, object_name " +
              "  from user_objects " +
              " where status = 'INVALID' " +
              " order by object_type, object_name");

            // The first column builds HTML in SQL: the parameter name in bold followed by its
            // description in parentheses. writeTableFromQuery writes cell values as-is, so these
            // tags render in the page.
            writeTableFromQuery(out,
              "<h2><a name=params>Database Configuration Data:</a></h2>",
              "<tr><td><b>Name</b></td><td><b>Value</b></td><td><b>Def?</b></td><td><b>Mod?</b></td><td><b>Adj?</b></td></tr>",
              "select '<b>'||name||'</b><br>('||description||')', value, isdefault, ismodified, isadjusted " +
              "  from v$" +
              "parameter " +
              " order by name");

            writeln(out, "<h2><a name=indexes>Indexes:</a><h2>");
            writeln(out, "<table border=1>");
            // Selects index names that start with any of the listed prefixes, sorted by name
            // through order by 1.
            List indexes = runQuery("select index_name " +
              "  from user_indexes " +
              " where index_name like 'KNTA%' " +
              "    or index_name like 'KACC%' " +
              "    or index_name like 'KCRT%' " +
              "    or index_name like 'KDLV%' " +
              "    or index_name like 'KDRV%' " +
              "    or index_name like 'KENV%' " +
              "    or index_name like 'KREL%' " +
              "    or index_name like 'KRML%' " +
              "    or index_name like 'KVER%' " +
              "    or index_name like 'KWFL%' " +
              " order by 1");
            int numIndexes = indexes.size();
            int section = numIndexes / 3;
            // three index names per table row
            for ( int i = 0; i < numIndexes; i += 3 ) {
                write(out, "<tr><td>" + ((String[]) indexes.get(i))[0] + "</td>");
                if ( i + 1 < numIndexes ) {
                    write(out, "<td>" + ((String[]) indexes.get(i + 1))[0] + "</td>");
                } else {
                    write(out, "<td>&nbsp;</td>");
                }
                if ( i + 2 < numIndexes ) {
                    writeln(out, "<td>" + ((String[]) indexes.get(i + 2))[0] + "</td></tr>");
                } else {
                    writeln(out, "<td>&nbsp;</td></tr>");
                }
            }
            writeln(out, "</table>");

            // The complement of the index filter, widened by the CL prefixes: tables, triggers and
            // views whose names start with none of these prefixes. None of the patterns contains
            // an underscore, so each LIKE is a plain prefix test.
            writeTableFromQuery(out,
              "<h2><a name=nonknta>Potential non-KNTA DB objects:</a></h2>",
              "<tr><td><b>Type</b></td><td><b>Object</b></td></tr>",
              "select object_type, object_name " +
              "  from user_objects " +
              " where object_name not like 'KNTA%' " +
              "   and object_name not like 'KACC%' " +
              "   and object_name not like 'KCRT%' " +
              "   and object_name not like 'KDLV%' " +
              "   and object_name not like 'KDRV%' " +
              "   and object_name not like 'KENV%' " +
              "   and object_name not like 'KREL%' " +
              "   and object_name not like 'KRML%' " +
              "   and object_name not like 'KVER%' " +
              "   and object_name not like 'KWFL%' " +
              "   and object_name not like 'CLIS%' " +
              "   and object_name not like 'CLAC%' " +
              "   and object_name not like 'CLAI%' " +
              "   and object_name not like 'CLEI%' " +
              "   and object_name not like 'CLPI%' " +
              "   and object_name not like 'CLRI%' " +
              "   and object_name not like 'CLRM%' " +
              "   and object_name not like 'CLWF%' " +
              "   and object_type in ('TABLE', 'TRIGGER', 'VIEW')" +
              " order by object_type, object_name");

            out.flush();
            out.close();
        } catch (Exception e) {
            System.err.println("Error: ");
            e.printStackTrace();
        }
    }

    /** Generates the Mercury ITG Usage Information HTML page */
    private static void readUsageInfo() {
        // Writes the usage statistics page: table sizes, hourly creation counts, then per-day,
        // per-week and per-month activity for users, requests, packages, tasks and reports.
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter("bin/diagnostics/current/usageInfo.html"));

            writeln(out, "<html><body>");
            writeln(out, "Timestamp (from Java server): " + javaDate + "<br>");
            writeln(out, "Timestamp (from DB current_Date): " + dbDate + "<hr>");

            writeln(out, "<h1>Mercury ITG Usage Information:</h1>");
            writeln(out, "<ul><li><a href=#size>Number of rows in key Mercury ITG tables.</a></li>");
            writeln(out, "<li><a href=#hourly>Transaction entity usage by hour of the day.</a></li>");
            writeln(out, "<li><a href=#users>Information about Mercury ITG users (#/product, logon attempts, etc.).</a></li>");
            writeln(out, "<li><a href=#create>Information about Mercury ITG Demand Management (Request processing stats, Req. Type usage, etc.).</a></li>");
            writeln(out, "<li><a href=#deliver>Information about Mercury ITG Deployment Management (Package processing stats, Obj. Type usage, etc.).</a></li>");
            writeln(out, "<li><a href=#drive>Information about Mercury ITG Project Management (Task processing & exception stats, etc.).</a></li>");
            writeln(out, "<li><a href=#reports>Information about Mercury ITG Reports (usage statistics).</a></li></ul><br>");

            writeln(out, "<h2><a name=size>Size of key tables:</a></h2>");
            writeln(out, "<br><table border=1>");
            // Each count(*) returns one row, so runSingularQuery yields the count as text, or
            // null, printed as "null", if the query fails.
            writeTableRow(out, "Total number of records in KCRT_REQUESTS:", runSingularQuery("select count(*) from kcrt_requests"));
            writeTableRow(out, "Total number of records in KDLV_PACKAGES:", runSingularQuery("select count(*) from kdlv_packages where distribution_id is null"));
            // This row and the release-management row below split kdlv_package_lines on whether
            // source_package_line_id is null, so the two counts together cover every row of the
            // table.
            writeTableRow(out, "Total number of records in KDLV_PACKAGE_LINES:", runSingularQuery("select count(*) from kdlv_package_lines where source_package_line_id is null"));
            writeTableRow(out, "Total number of records in KREL_DISTRIBUTIONS:", runSingularQuery("select count(*) from krel_distributions"));
            writeTableRow(out, "Total number of records in KDLV_PACKAGE_LINES for Release management:", runSingularQuery("select count(*) from kdlv_package_lines where source_package_line_id is not null"));
            writeTableRow(out, "Total number of records in KDRV_PROJECTS:", runSingularQuery("select count(*) from kdrv_projects"));
            writeTableRow(out, "Total number of records in KWFL_STEP_TRANSACTIONS:", runSingularQuery("select count(*) from kwfl_step_transactions"));
            writeTableRow(out, "Total number of records in KWFL_TRANSITION_TRANSACTIONS:", runSingularQuery("select count(*) from kwfl_transition_transactions"));
            writeTableRow(out, "Total number of records in KWFL_STEP_TRANSACTION_HISTORY:", runSingularQuery("select count(*) from kwfl_step_transaction_history"));
            writeTableRow(out, "Total number of records in KDRV_STATE_CHANGE_HISTORY:", runSingularQuery("select count(*) from kdrv_state_change_history"));
            writeTableRow(out, "Total number of records in KNTA_ENTITY_RESTRICTIONS:", runSingularQuery("select count(*) from knta_entity_restrictions"));
            writeTableRow(out, "Total number of records in KNTA_NOTIF_TXN_DETAILS:", runSingularQuery("select count(*) from knta_notif_txn_details"));
            writeTableRow(out, "Total number of records in KNTA_NOTIF_TXN_COLUMNS:", runSingularQuery("select count(*) from knta_notif_txn_columns"));
            writeln(out, "</table>");

            writeln(out, "<h2><a name=hourly>Hourly usage statistics:</a></h2>");
            writeln(out, "<table><tr><td align=left valign=top>");
            // The three hourly tables are placed side by side as cells of one outer table row.
            // Hours are grouped as two-digit 24-hour strings "00" to "23", so sorting the text
            // matches numeric order, and hours without any rows do not appear.
            writeTableFromQuery(out,
              "Mercury ITG Demand Management Requests:&nbsp;&nbsp;&nbsp;<br>",
              "<tr><td><b>Hour</b></td><td><b># Reqs Created</b></td></tr>",
              "select to_char(creation_date, 'HH24'), count(*) " +
              "  from kcrt_requests " +
              " group by to_char(creation_date, 'HH24')" +
              " order by 1");
            writeln(out, "</td><td align=left valign=top>");
            writeTableFromQuery(out,
              "Mercury ITG Deployment Management Packages:&nbsp;&nbsp;&nbsp;<br>",
              "<tr><td><b>Hour</b></td><td><b># Pkgs Created</b></td></tr>",
              "select to_char(creation_date, 'HH24'), count(*) " +
              "  from kdlv_packages " +
              " where distribution_id is null " +
              " group by to_char(creation_date, 'HH24')" +
              " order by 1");
            writeln(out, "</td><td align=left valign=top>");
            writeTableFromQuery(out,
              "Mercury ITG Project Management Projects:&nbsp;&nbsp;&nbsp;<br>",
              "<tr><td><b>Hour</b></td><td><b># Tasks Created</b></td></tr>",
              "select to_char(creation_date, 'HH24'), count(*) " +
              "  from kdrv_projects " +
              " group by to_char(creation_date, 'HH24')" +
              " order by 1");
            writeln(out, "</td></tr></table>");

            writeln(out, "<hr><h2><a name=users>Mercury ITG Users</a></h2>");
            // The total counts knta_users, while the enabled count reads knta_users_v filtered on
            // enabled_flag, so the two figures come from different sources.
            writePromptedLine(out, "Total Number of Users:", runSingularQuery("select count(*) " +
              "  from knta_users"));
            writePromptedLine(out, "Number of Enabled Users:", runSingularQuery("select count(*) " +
              "  from knta_users_v " +
              " where enabled_flag = 'Y'"));

            // Only products with at least one user link appear, since the join is an inner join;
            // the count is links per product name.
            writeTableFromQuery(out, "Users / Product:",
              "<tr><td><b>Product</b></td><td># Users</b></td></tr>",
              "select p.product_name, count(*) " +
              "  from knta_user_products up, " +
              "       knta_products p " +
              " where up.product_id = p.product_id " +
              " group by p.product_name " +
              " order by 1");

            // trunc(CURRENT_DATE - creation_date) is whole 24-hour periods elapsed, not calendar
            // days: an attempt from 30 hours ago gives 1.25, truncated to 1, labelled "yesterday".
            // decode maps 0 to "today", 1 to "yesterday" and any other value to "N days ago"; the
            // failed count adds 1 for each row whose success_flag is 'N'.
            writeTableFromQuery(out, "Logon attempts per day for the past 7 days:",
              "<tr><td><b>Day</b></td><td><b># attempted</b></td><td><b># failed</b></td></tr>",
              "select decode(trunc(CURRENT_DATE - creation_date)||' days ago', " +
              "              '0 days ago', 'today', '1 days ago', 'yesterday', " +
              "              trunc(CURRENT_DATE - creation_date)||' days ago'), " +
              "       count(*), " +
              "       sum(decode(success_flag, 'N', 1, 0)) " +
              "  from knta_logon_attempts " +
              " where trunc(CURRENT_DATE - creation_date) < 7 " +
              " group by trunc(CURRENT_DATE - creation_date)");

            // Buckets by the difference of 'WW' week-of-year numbers, while the where clause
            // limits rows to under 28 elapsed days. Example: current week 12, attempt in week 10,
            // gives 2, labelled "2 weeks ago"; differences 0 and 1 become "this week" and "last
            // week".
            writeTableFromQuery(out, "Logon attempts per week for the past 4 weeks:",
              "<tr><td><b>Date Range</b></td><td><b># attempted</b></td><td><b># failed</b></td></tr>",
              "select decode((to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW'))) || ' weeks ago', " +
              "              '0 weeks ago', 'this week', '1 weeks ago', 'last week', " +
              "              (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW'))) || ' weeks ago'), " +
              "       count(*), sum(decode(success_flag, 'N', 1, 0)) " +
              "  from knta_logon_attempts " +
              " where trunc(CURRENT_DATE - creation_date) < 28 " +
              " group by (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW')))");

            // months_between counts elapsed months, so truncating it gives whole months passed
            // rather than a calendar-month difference: a date one and a half months back truncates
            // to 1, "last month". Rows with offsets below 7 are kept.
            writeTableFromQuery(out, "Logon attempts per month for the past 6 months:",
              "<tr><td><b>Date Range</b></td><td><b># attempted</b></td><td><b># failed</b></td></tr>",
              "select decode(trunc(months_between(CURRENT_DATE, creation_date), 0) || ' months ago', " +
              "              '0 months ago', 'this month', '1 months ago', 'last month', " +
              "              trunc(months_between(CURRENT_DATE, creation_date), 0) || ' months ago'), " +
              "       count(*), sum(decode(success_flag, 'N', 1, 0)) " +
              "  from knta_logon_attempts " +
              " where trunc(months_between(CURRENT_DATE, creation_date), 0) < 7 " +
              " group by trunc(months_between(CURRENT_DATE, creation_date), 0)");

            writeln(out, "<hr><h2><a name=create>Mercury ITG Demand Management</a></h2>");
            // The flag value is bound through the single placeholder; this call and the next
            // differ only in "N" versus "Y", counting enabled top-level workflows and enabled
            // sub-workflows for the 'RI' scope.
            writePromptedLine(out, "Number of enabled DM Workflows:",
              runSingularQuery("select count(*) " +
              "  from kwfl_workflows " +
              " where product_scope_code = 'RI' " +
              "   and enabled_flag = 'Y' " +
              "   and sub_workflow_flag = ?",
              "N"));
            writePromptedLine(out, "Number of enabled DM Sub-Workflows:",
              runSingularQuery("select count(*) " +
              "  from kwfl_workflows " +
              " where product_scope_code = 'RI' " +
              "   and enabled_flag = 'Y' " +
              "   and sub_workflow_flag = ?",
              "Y"));

            // The query returns every workflow, ordered by request count descending; maxRows 10
            // makes writeTableFromQuery write only the first ten, so ties at tenth place are cut
            // by whatever order the database returns.
            writeTableFromQuery(out, "10 Most-used Create Workflows:",
              "<tr><td><b>Workflow</b></td><td><b># Requests</b></td></tr>",
              "select w.workflow_name, count(*) " +
              "  from kcrt_requests r, " +
              "       kwfl_workflows w " +
              " where r.workflow_id = w.workflow_id " +
              " group by w.workflow_name " +
              " order by 2 desc", 10);

            // For each enabled top-level workflow in the bound scope, the hierarchical subquery
            // starts at that workflow and follows steps of type WORKFLOW through step_source_id
            // into their sub-workflows, so steps of nested sub-workflows are counted too; count
            // distinct keeps a step reached by two paths from being counted twice.
            writeTableFromQuery(out, "10 Largest Create Workflows (including Sub-Workflow steps):",
              "<tr><td><b>Workflow</b></td><td><b># Steps</b></td></tr>",
              "select w.workflow_name, count(distinct ws.workflow_step_id) " +
              "  from kwfl_workflow_steps ws, " +
              "       kwfl_workflows w " +
              " where w.product_scope_code = ? " +
              "   and w.enabled_flag = 'Y' " +
              "   and w.sub_workflow_flag = 'N' " +
              "   and ws.workflow_id in (select workflow_id " +
              "                         from kwfl_workflow_steps " +
              "                        start with workflow_id = w.workflow_id " +
              "                      connect by workflow_id = prior step_source_id " +
              "                          and prior step_type_code = 'WORKFLOW') " +
              " group by w.workflow_name " +
              " order by 2 desc", "RI", 10);

            // Subquery z counts the fields of parameter set 213 per context value, converted to a
            // number and joined to request types as their id. Request types with no row in z drop
            // out of the inner join, and each surviving type is ranked by distinct requests.
            writeTableFromQuery(out, "10 Most-used Request Types:",
              "<tr><td><b>Request Type</b></td><td><b># Requests</b></td><td><b># RT Fields</b></td></tr>",
              "select rt.request_type_name, count(distinct r.request_id), z.num_fields " +
              "  from (select to_number(psc.context_value) request_type_id, " +
              "               count(psf.parameter_set_field_id) num_fields " +
              "          from knta_parameter_set_fields psf, " +
              "               knta_parameter_set_contexts psc " +
              "         where psc.parameter_set_id = 213 " +
              "           and psf.parameter_set_context_id = psc.parameter_set_context_id " +
              "         group by psc.context_value) z, " +
              "       kcrt_request_types rt, " +
              "       kcrt_requests r " +
              " where rt.request_type_id = r.request_type_id " +
              "   and z.request_type_id = rt.request_type_id " +
              " group by rt.request_type_name, z.num_fields " +
              " order by 2 desc", 10);

            writeln(out, "<h3>Requests processed per day for the past 7 days</h3>");
            writeln(out, "<table><tr><td align=left valign=top>");
            // "Submitted" uses release_date, so requests never released are excluded by the
            // not-null test; the day labels follow the same decode mapping as the logon table.
            writeTableFromQuery(out, "Submitted:",
              "<tr><td><b>Day</b></td><td><b># Reqs submitted</b></td></tr>",
              "select decode(trunc(CURRENT_DATE - release_date)||' days ago', " +
              "              '0 days ago', 'today', '1 days ago', 'yesterday', " +
              "              trunc(CURRENT_DATE - release_date)||' days ago'), " +
              "       count(*)" +
              "  from kcrt_requests " +
              " where release_date is not null " +
              "   and trunc(CURRENT_DATE - release_date) < 7 " +
              " group by trunc(CURRENT_DATE - release_date)");
            writeln(out, "</td><td align=left valign=top>");
            // Counts distinct top_instance_source_set_id values, so one request with many step
            // transactions on the same day counts once for that day; rows with status ELIGIBLE are
            // left out.
            writeTableFromQuery(out, "Further action taken:",
              "<tr><td><b>Day</b></td><td><b># Reqs acted on</b></td></tr>",
              "select decode(trunc(CURRENT_DATE - creation_date)||' days ago', " +
              "              '0 days ago', 'today', '1 days ago', 'yesterday', " +
              "              trunc(CURRENT_DATE - creation_date)||' days ago'), " +
              "       count(distinct(top_instance_source_set_id)) " +
              "  from kwfl_step_transactions " +
              " where trunc(CURRENT_DATE - creation_date) < 7 " +
              "   and top_instance_source_type_code = 'IR' " +
              "   and status != 'ELIGIBLE' " +
              " group by trunc(CURRENT_DATE - creation_date)");
            writeln(out, "</td></tr></table>");

            writeln(out, "<h3>Requests processed per week for the past 4 weeks</h3>");
            writeln(out, "<table><tr><td align=left valign=top>");
            // Same week-number bucketing as the logon table, applied to release_date for submitted
            // requests.
            writeTableFromQuery(out, "Submitted:",
              "<tr><td><b>Date Range</b></td><td><b># Reqs submitted</b></td></tr>",
              "select decode((to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(release_date, 'WW'))) || ' weeks ago', " +
              "              '0 weeks ago', 'this week', '1 weeks ago', 'last week', " +
              "              (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(release_date, 'WW'))) || ' weeks ago'), " +
              "       count(*)" +
              "  from kcrt_requests " +
              " where release_date is not null " +
              "   and trunc(CURRENT_DATE - release_date) < 28 " +
              " group by (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(release_date, 'WW')))");
            writeln(out, "</td><td align=left valign=top>");
            writeTableFromQuery(out, "Further action taken:",
              "<tr><td><b>Date Range</b></td><td><b># Reqs acted on</b></td></tr>",
              "select decode((to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW'))) || ' weeks ago', " +
              "              '0 weeks ago', 'this week', '1 weeks ago', 'last week', " +
              "              (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW'))) || ' weeks ago'), " +
              "       count(distinct(top_instance_source_set_id)) " +
              "  from kwfl_step_transactions " +
              " where trunc(CURRENT_DATE - creation_date) < 28 " +
              "   and top_instance_source_type_code = 'IR' " +
              "   and status != 'ELIGIBLE' " +
              " group by (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW')))");
            writeln(out, "</td></tr></table>");

            writeln(out, "<h3>Requests processed per month for the past 6 months</h3>");
            writeln(out, "<table><tr><td align=left valign=top>");
            // Same elapsed-month bucketing as the logon table, applied to release_date.
            writeTableFromQuery(out, "Submitted:",
              "<tr><td><b>Date Range</b></td><td><b># Reqs submitted</b></td></tr>",
              "select decode(trunc(months_between(CURRENT_DATE, release_date), 0) || ' months ago', " +
              "                    '0 months ago', 'this month', '1 months ago', 'last month', " +
              "                    trunc(months_between(CURRENT_DATE, release_date), 0) || ' months ago'), " +
              "       count(*)" +
              "  from kcrt_requests " +
              " where release_date is not null " +
              "   and trunc(months_between(CURRENT_DATE, release_date), 0) < 7 " +
              " group by trunc(months_between(CURRENT_DATE, release_date), 0)");
            writeln(out, "</td><td align=left valign=top>");
            writeTableFromQuery(out, "Further action taken:",
              "<tr><td><b>Date Range</b></td><td><b># Reqs acted on</b></td></tr>",
              "select decode(trunc(months_between(CURRENT_DATE, creation_date), 0) || ' months ago', " +
              "              '0 months ago', 'this month', '1 months ago', 'last month', " +
              "              trunc(months_between(CURRENT_DATE, creation_date), 0) || ' months ago'), " +
              "       count(distinct(top_instance_source_set_id)) " +
              "  from kwfl_step_transactions " +
              " where trunc(months_between(CURRENT_DATE, creation_date), 0) < 7 " +
              "   and top_instance_source_type_code = 'IR' " +
              "   and status != 'ELIGIBLE' " +
              " group by trunc(months_between(CURRENT_DATE, creation_date), 0)");
            writeln(out, "</td></tr></table>");

            writeln(out, "<hr><h2><a name=deliver>Mercury ITG Deployment Management</a></h2>");
            // Mirrors the Demand Management counts with product_scope_code 'AI' in place of 'RI';
            // the flag is again bound as the only placeholder.
            writePromptedLine(out, "Number of enabled CM Workflows:",
              runSingularQuery("select count(*) " +
              "  from kwfl_workflows " +
              " where product_scope_code = 'AI' " +
              "   and enabled_flag = 'Y' " +
              "   and sub_workflow_flag = ?",
              "N"));
            writePromptedLine(out, "Number of enabled CM Sub-Workflows:",
              runSingularQuery("select count(*) " +
              "  from kwfl_workflows " +
              " where product_scope_code = 'AI' " +
              "   and enabled_flag = 'Y' " +
              "   and sub_workflow_flag = ?",
              "Y"));

            // The distribution_id is null filter keeps this consistent with the package count in
            // the size table at the top of the page.
            writeTableFromQuery(out, "10 Most-used Deliver Workflows (in Packages):",
              "<tr><td><b>Workflow</b></td><td><b># Packages</b></td></tr>",
              "select w.workflow_name, count(*) " +
              "  from kdlv_packages p, " +
              "       kwfl_workflows w " +
              " where p.workflow_id = w.workflow_id " +
              "   and p.distribution_id is null " +
              " group by w.workflow_name " +
              " order by 2 desc", 10);

            // Ranks workflows by the number of release distributions that use them, again writing
            // only the top ten rows.
            writeTableFromQuery(out, "10 Most-used Deliver Workflows (in Release Distributions):",
              "<tr><td><b>Workflow</b></td><td><b># Distributions</b></td></tr>",
              "select w.workflow_name, count(*) " +
              "  from krel_distributions d, " +
              "       kwfl_workflows w " +
              " where d.workflow_id = w.workflow_id " +
              " group by w.workflow_name " +
              " order by 2 desc", 10);

            // The same hierarchical step count as the Create query, reused by binding "AI" as the
            // scope instead of "RI"; the two-argument form with an int calls the full
            // writeTableFromQuery overload.
            writeTableFromQuery(out, "10 Largest Deliver Workflows (including Sub-Workflow steps):",
              "<tr><td><b>Workflow</b></td><td><b># Steps</b></td></tr>",
              "select w.workflow_name, count(distinct ws.workflow_step_id) " +
              "  from kwfl_workflow_steps ws, " +
              "       kwfl_workflows w " +
              " where w.product_scope_code = ? " +
              "   and w.enabled_flag = 'Y' " +
              "   and w.sub_workflow_flag = 'N' " +
              "   and ws.workflow_id in (select workflow_id " +
              "                         from kwfl_workflow_steps " +
              "                        start with workflow_id = w.workflow_id " +
              "                      connect by workflow_id = prior step_source_id " +
              "                          and prior step_type_code = 'WORKFLOW') " +
              " group by w.workflow_name " +
              " order by 2 desc", "AI", 10);

            // Subquery z counts command steps per commands' parent_id where parent_entity_id is
            // 26, used as the object type id. Types without commands drop out of the join, and
            // each remaining type is ranked by distinct package lines.
            writeTableFromQuery(out, "10 Most-used Object Types (Packages and Release Distributions):",
              "<tr><td><b>Object Type</b></td><td><b># PKG Lines</b></td><td><b># OT Commands</b></td></tr>",
              "select ot.object_type_name, count(distinct pl.package_line_id), z.num_commands " +
              "  from (select c.parent_id object_type_id, " +
              "               count(cs.command_step_id) num_commands " +
              "          from knta_command_steps cs, " +
              "               knta_commands c " +
              "         where c.parent_entity_id = 26 " +
              "           and cs.command_id = c.command_id " +
              "         group by c.parent_id) z, " +
              "       kdlv_package_lines pl, " +
              "       kdlv_object_types ot " +
              " where pl.object_type_id = ot.object_type_id " +
              "   and z.object_type_id = ot.object_type_id " +
              " group by ot.object_type_name, z.num_commands " +
              " order by 2 desc", 10);

            writeln(out, "<h3>Packages processed per day for the past 7 days</h3>");
            writeln(out, "<table><tr><td align=left valign=top>");
            // Same shape as the request table, with the extra distribution_id filter so that only
            // standalone packages are counted.
            writeTableFromQuery(out, "Submitted:",
              "<tr><td><b>Day</b></td><td><b># Pkgs submitted</b></td></tr>",
              "select decode(trunc(CURRENT_DATE - release_date)||' days ago', " +
              "              '0 days ago', 'today', '1 days ago', 'yesterday', " +
              "              trunc(CURRENT_DATE - release_date)||' days ago'), " +
              "       count(*)" +
              "  from kdlv_packages " +
              " where release_date is not null " +
              "   and distribution_id is null " +
              "   and trunc(CURRENT_DATE - release_date) < 7 " +
              " group by trunc(CURRENT_DATE - release_date)");
            writeln(out, "</td><td align=left valign=top>");
            // Identical to the request "acted on" query except that top_instance_source_type_code
            // is 'CR' instead of 'IR'.
            writeTableFromQuery(out, "Further action taken:",
              "<tr><td><b>Day</b></td><td><b># Pkgs acted on</b></td></tr>",
              "select decode(trunc(CURRENT_DATE - creation_date)||' days ago', " +
              "              '0 days ago', 'today', '1 days ago', 'yesterday', " +
              "              trunc(CURRENT_DATE - creation_date)||' days ago'), " +
              "       count(distinct(top_instance_source_set_id)) " +
              "  from kwfl_step_transactions " +
              " where trunc(CURRENT_DATE - creation_date) < 7 " +
              "   and top_instance_source_type_code = 'CR' " +
              "   and status != 'ELIGIBLE' " +
              " group by trunc(CURRENT_DATE - creation_date)");
            writeln(out, "</td></tr></table>");

            writeln(out, "<h3>Packages processed per week for the past 4 weeks</h3>");
            writeln(out, "<table><tr><td align=left valign=top>");
            writeTableFromQuery(out, "Submitted:",
              "<tr><td><b>Date Range</b></td><td><b># Pkgs submitted</b></td></tr>",
              "select decode((to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(release_date, 'WW'))) || ' weeks ago', " +
              "              '0 weeks ago', 'this week', '1 weeks ago', 'last week', " +
              "              (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(release_date, 'WW'))) || ' weeks ago'), " +
              "       count(*)" +
              "  from kdlv_packages " +
              " where release_date is not null " +
              "   and distribution_id is null " +
              "   and trunc(CURRENT_DATE - release_date) < 28 " +
              " group by (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(release_date, 'WW')))");
            writeln(out, "</td><td align=left valign=top>");
            writeTableFromQuery(out, "Further action taken:",
              "<tr><td><b>Date Range</b></td><td><b># Pkgs acted on</b></td></tr>",
              "select decode((to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW'))) || ' weeks ago', " +
              "              '0 weeks ago', 'this week', '1 weeks ago', 'last week', " +
              "              (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW'))) || ' weeks ago'), " +
              "       count(distinct(top_instance_source_set_id)) " +
              "  from kwfl_step_transactions " +
              " where trunc(CURRENT_DATE - creation_date) < 28 " +
              "   and top_instance_source_type_code = 'CR' " +
              "   and status != 'ELIGIBLE' " +
              " group by (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW')))");
            writeln(out, "</td></tr></table>");

            writeln(out, "<h3>Packages processed per month for the past 6 months</h3>");
            writeln(out, "<table><tr><td align=left valign=top>");
            writeTableFromQuery(out, "Submitted:",
              "<tr><td><b>Date Range</b></td><td><b># Pkgs submitted</b></td></tr>",
              "select decode(trunc(months_between(CURRENT_DATE, release_date), 0) || ' months ago', " +
              "                    '0 months ago', 'this month', '1 months ago', 'last month', " +
              "                    trunc(months_between(CURRENT_DATE, release_date), 0) || ' months ago'), " +
              "       count(*)" +
              "  from kdlv_packages " +
              " where release_date is not null " +
              "   and distribution_id is null " +
              "   and trunc(months_between(CURRENT_DATE, release_date), 0) < 7 " +
              " group by trunc(months_between(CURRENT_DATE, release_date), 0)");
            writeln(out, "</td><td align=left valign=top>");
            writeTableFromQuery(out, "Further action taken:",
              "<tr><td><b>Date Range</b></td><td><b># Pkgs acted on</b></td></tr>",
              "select decode(trunc(months_between(CURRENT_DATE, creation_date), 0) || ' months ago', " +
              "              '0 months ago', 'this month', '1 months ago', 'last month', " +
              "              trunc(months_between(CURRENT_DATE, creation_date), 0) || ' months ago'), " +
              "       count(distinct(top_instance_source_set_id)) " +
              "  from kwfl_step_transactions " +
              " where trunc(months_between(CURRENT_DATE, creation_date), 0) < 7 " +
              "   and top_instance_source_type_code = 'CR' " +
              "   and status != 'ELIGIBLE' " +
              " group by trunc(months_between(CURRENT_DATE, creation_date), 0)");
            writeln(out, "</td></tr></table>");

            writeln(out, "<hr><h2><a name=drive>Mercury ITG Project Management</a></h2>");
            // Self-join: each task row points to its master project through master_project_id, and
            // the count is grouped by master name, so two masters sharing a name are merged into
            // one row.
            writeTableFromQuery(out, "10 Largest Drive Projects:",
              "<tr><td><b>Master Project</b></td><td><b># Tasks</b></td></tr>",
              "select master.project_name, count(tasks.project_id) " +
              "  from kdrv_projects master, " +
              "       kdrv_projects tasks " +
              " where master.project_id = tasks.master_project_id " +
              " group by master.project_name " +
              " order by 2 desc", 10);

            writeln(out, "<h3>Tasks processed per day for the past 7 days</h3>");
            writeln(out, "<table><tr><td align=left valign=top>");
            // Activity counts every row in kdrv_state_change_history by elapsed days, using the
            // same day labels as the other daily tables.
            writeTableFromQuery(out, "Action:",
              "<tr><td><b>Day</b></td><td><b># Tasks acted on</b></td></tr>",
              "select decode(trunc(CURRENT_DATE - creation_date)||' days ago', " +
              "              '0 days ago', 'today', '1 days ago', 'yesterday', " +
              "              trunc(CURRENT_DATE - creation_date)||' days ago'), " +
              "       count(*) " +
              "  from kdrv_state_change_history " +
              " where trunc(CURRENT_DATE - creation_date) < 7 " +
              " group by trunc(CURRENT_DATE - creation_date)");
            writeln(out, "</td><td align=left valign=top>");
            // Exceptions come from knta_exceptions with the same day bucketing, placed beside the
            // activity table in the same outer row.
            writeTableFromQuery(out, "Exception:",
              "<tr><td><b>Day</b></td><td><b># exceptions</b></td></tr>",
              "select decode(trunc(CURRENT_DATE - creation_date)||' days ago', " +
              "              '0 days ago', 'today', '1 days ago', 'yesterday', " +
              "              trunc(CURRENT_DATE - creation_date)||' days ago'), " +
              "       count(*) " +
              "  from knta_exceptions " +
              " where trunc(CURRENT_DATE - creation_date) < 7 " +
              " group by trunc(CURRENT_DATE - creation_date)");
            writeln(out, "</td></tr></table>");

            writeln(out, "<h3>Tasks processed per week for the past 4 weeks</h3>");
            writeln(out, "<table><tr><td align=left valign=top>");
            writeTableFromQuery(out, "Action:",
              "<tr><td><b>Date Range</b></td><td><b># Tasks acted on</b></td></tr>",
              "select decode((to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW'))) || ' weeks ago', " +
              "              '0 weeks ago', 'this week', '1 weeks ago', 'last week', " +
              "              (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW'))) || ' weeks ago'), " +
              "       count(*) " +
              "  from kdrv_state_change_history " +
              " where trunc(CURRENT_DATE - creation_date) < 28 " +
              " group by (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW')))");
            writeln(out, "</td><td align=left valign=top>");
            writeTableFromQuery(out, "Exception:",
              "<tr><td><b>Date Range</b></td><td><b># exceptions</b></td></tr>",
              "select decode((to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW'))) || ' weeks ago', " +
              "              '0 weeks ago', 'this week', '1 weeks ago', 'last week', " +
              "              (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW'))) || ' weeks ago'), " +
              "       count(*) " +
              "  from knta_exceptions " +
              " where trunc(CURRENT_DATE - creation_date) < 28 " +
              " group by (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(creation_date, 'WW')))");
            writeln(out, "</td></tr></table>");

            writeln(out, "<h3>Tasks processed per month for the past 6 months</h3>");
            writeln(out, "<table><tr><td align=left valign=top>");
            writeTableFromQuery(out, "Action:",
              "<tr><td><b>Date Range</b></td><td><b># Tasks acted on</b></td></tr>",
              "select decode(trunc(months_between(CURRENT_DATE, creation_date), 0) || ' months ago', " +
              "                    '0 months ago', 'this month', '1 months ago', 'last month', " +
              "                    trunc(months_between(CURRENT_DATE, creation_date), 0) || ' months ago'), " +
              "       count(*) " +
              "  from kdrv_state_change_history " +
              " where trunc(months_between(CURRENT_DATE, creation_date), 0) < 7 " +
              " group by trunc(months_between(CURRENT_DATE, creation_date), 0)");
            writeln(out, "</td><td align=left valign=top>");
            writeTableFromQuery(out, "Exception:",
              "<tr><td><b>Date Range</b></td><td><b># exceptions</b></td></tr>",
              "select decode(trunc(months_between(CURRENT_DATE, creation_date), 0) || ' months ago', " +
              "                    '0 months ago', 'this month', '1 months ago', 'last month', " +
              "                    trunc(months_between(CURRENT_DATE, creation_date), 0) || ' months ago'), " +
              "       count(*) " +
              "  from knta_exceptions " +
              " where trunc(months_between(CURRENT_DATE, creation_date), 0) < 7 " +
              " group by trunc(months_between(CURRENT_DATE, creation_date), 0)");
            writeln(out, "</td></tr></table>");

            writeln(out, "<hr><h2><a name=reports>Mercury ITG Reports</a></h2>");
            // The three report tables are written one after another rather than side by side, each
            // keeping only rows with a release_date.
            writeTableFromQuery(out, "Reports submitted per day for the past 7 days:",
              "<tr><td><b>Day</b></td><td><b># Reports submitted</b></td></tr>",
              "select decode(trunc(CURRENT_DATE - release_date)||' days ago', " +
              "              '0 days ago', 'today', '1 days ago', 'yesterday', " +
              "              trunc(CURRENT_DATE - release_date)||' days ago'), " +
              "       count(*) " +
              "  from knta_report_submissions " +
              " where release_date is not null " +
              "   and trunc(CURRENT_DATE - release_date) < 7 " +
              " group by trunc(CURRENT_DATE - release_date)");
            writeTableFromQuery(out, "Reports submitted per week for the past 4 weeks:",
              "<tr><td><b>Date Range</b></td><td><b># Reports submitted</b></td></tr>",
              "select decode((to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(release_date, 'WW'))) || ' weeks ago', " +
              "              '0 weeks ago', 'this week', '1 weeks ago', 'last week', " +
              "              (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(release_date, 'WW'))) || ' weeks ago'), " +
              "       count(*) " +
              "  from knta_report_submissions " +
              " where release_date is not null " +
              "   and trunc(CURRENT_DATE - release_date) < 28 " +
              " group by (to_number(to_char(CURRENT_DATE, 'WW')) - to_number(to_char(release_date, 'WW')))");
            writeTableFromQuery(out, "Reports submitted per month in the past 6 months:",
              "<tr><td><b>Date Range</b></td><td><b># Reports submitted</b></td></tr>",
              "select decode(trunc(months_between(CURRENT_DATE, release_date), 0) || ' months ago', " +
              "              '0 months ago', 'this month', '1 months ago', 'last month', " +
              "              trunc(months_between(CURRENT_DATE, release_date), 0) || ' months ago'), " +
              "       count(*) " +
              "  from knta_report_submissions " +
              " where release_date is not null " +
              "   and trunc(months_between(CURRENT_DATE, release_date), 0) < 7 " +
              " group by trunc(months_between(CURRENT_DATE, release_date), 0)");

            // No closing html tag is written for this page before the flush.
            out.flush();
            out.close();
        } catch (Exception e) {
            System.err.println("Error: ");
            e.printStackTrace();
        }
    }

    /** Prints HW info to an HTML page */
    private static void printSolarisInfo(BufferedWriter out) throws IOException {
        // Copies prtconf output line by line and stops at the first line containing "packages", so
        // only the part of the output above that line reaches the page.
        write(out, "<pre>");
        List results = executeSystemCommand("prtconf");
        int numLines = results.size();
        for ( int i = 0; i < numLines; i++ ) {
            String s = (String) results.get(i);
            if ( s.indexOf("packages") != -1 ) {
                break;
            }
            // Lines containing "System Peripherals" and blank lines are dropped; everything else
            // is written as-is inside the pre block.
            if ( s.indexOf("System Peripherals") != -1 || s == null || s.trim().equals("") ) {
                continue;
            }
            writeln(out, s);
        }
        // Counts output lines of psrinfo, taking each line as one processor; if the command fails
        // the empty list gives 0.
        int numCPUs = executeSystemCommand("psrinfo").size();
        writeln(out, "Number of CPUs: " + numCPUs);

        writeln(out, "</pre>");
    }

    /** Prints HW info to an HTML page */
    private static void printAixInfo(BufferedWriter out) throws IOException {
        // Like the Solaris version, copies prtconf output, but stops at the line containing
        // "Volume Groups Information" and drops only blank lines.
        write(out, "<pre>");
        List results = executeSystemCommand("prtconf");
        int numLines = results.size();
        for ( int i = 0; i < numLines; i++ ) {
            String s = (String) results.get(i);
            if ( s.indexOf("Volume Groups Information") != -1 ) {
                break;
            }
            if ( s != null && !s.trim().equals("") ) {
                writeln(out, s);
            }
        }

        writeln(out, "</pre>");
    }

    /** Prints HW info to an HTML page */
    private static void printWindowsInfo(BufferedWriter out) throws IOException {
        // The command's output is discarded; the next step expects it to have left a file named
        // after the host with a .txt suffix in the working directory.
        executeSystemCommand("winmsd /f");

        // Moves that file next to the other pages, using the hostname field printSystemInfo set
        // just before calling this method; if the file does not exist, the move does nothing
        // visible here.
        executeSystemCommand("mv " + hostname + ".txt bin/diagnostics/current/" + hostname + ".txt");

        // The link points at the moved file; nothing checks that the move succeeded.
        writeln(out, "<i>winmsd</i> output file: <a href=./" + hostname + ".txt>" + hostname + ".txt</a>");
    }

    /**
     *  "Wrapper" method for runQuery method, for a query statement with no arguments
     *
     * @param  queryStatement The DB query to run
     * @return                The first column of the first row, or null if there is none
     */
    private static String runSingularQuery(String queryStatement) {
        // Passing null for the argument makes runQuery skip the bind, so the statement must
        // contain no placeholder.
        return runSingularQuery(queryStatement, null);
    }

    /**
     *  "Wrapper" method for runQuery method, for a query statement with one argument
     *
     * @param  queryStatement The DB query to run
     * @param  arg            The bind argument for the query, or null
     * @return                The first column of the first row, or null if there is none
     */
    private static String runSingularQuery(String queryStatement, String arg) {
        // A failed query and a query with no rows both return null here, since runQuery gives an
        // empty list in both cases.
        List v = runQuery(queryStatement, arg);
        if ( v == null || v.size() == 0 || v.get(0) == null ) {
            return null;
        }
        // Only the first column of the first row is returned and any further rows are ignored; the
        // value can itself be null when that column is SQL NULL.
        return ((String[]) v.get(0))[0];
    }

    /**
     *  "Wrapper" method for runQuery method, for a query statement with no arguments
     *
     * @param  queryStatement The DB query to run
     * @return                The rows of the result set, or an empty list on a DB error
     */
    private static List runQuery(String queryStatement) {
        // Same contract as the two-argument form with no bind value.
        return runQuery(queryStatement, null);
    }

    /**
     *  Runs the query statement 'queryStatement' and returns a List representing the table
     *  of data if the query returns a result set.
     *
     * @param  queryStatement The DB query to run
     * @param  arg            The bind argument for the query, or null
     * @return                The rows of the result set as String arrays, or an empty list on a DB error
     */
    private static List runQuery(String queryStatement, String arg) {
        // Reads the whole result into memory: one String array per row, with one entry per column
        // in select order.
        ResultSet rs = null;
        PreparedStatement ps = null;
        List resultList = new ArrayList();

        try {
            // Every statement is prepared, even with no bind value, so a caller can pass SQL
            // either with one placeholder or with none.
            ps = dbConn.prepareStatement(queryStatement);
            if ( arg != null ) {
                // At most one value is ever bound, always as a string at position 1; a query with
                // more placeholders would fail to execute and land in the catch.
                ps.setString(1, arg);
            }
            rs = ps.executeQuery();

            ResultSetMetaData rsmd = rs.getMetaData();
            int numColumns = rsmd.getColumnCount();

            while ( rs.next() ) {
                String[] theRow = new String[numColumns];
                for ( int i = 0; i < numColumns; i++ ) {
                    // getString converts every column type to text, so counts arrive as digit
                    // strings such as "42", and a SQL NULL becomes a null array entry.
                    theRow[i] = rs.getString(i + 1);
                }
                resultList.add(theRow);
            }
            // Closes both objects on success; setting ps to null leaves the finally block with
            // nothing of the statement left to close.
            rs.close();
            ps.close();
            ps = null;
            return resultList;
        } catch (SQLException e) {
            System.err.println("Error: ");
            e.printStackTrace();
        } finally {
            // Runs on both paths, so the result set and statement are released even when
            // executeQuery or a getString call throws.
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
        }
        // Only reached after a SQLException. A caller then receives an empty list.
        return new ArrayList();
    }

    /**
     *  Executes an OS-level system command.
     *
     * @param  call The OS-level command to run
     * @return      A List representing the OS-level response...
     */
    private static List executeSystemCommand(String call) {
        // Runs a command and returns its standard output as a list of lines without line
        // terminators. Standard error is never read, so on failure a caller sees only fewer lines
        // or none.
        Process process = null;
        try {
            List cmdOutput = new ArrayList();
            // Runtime.exec(String) splits the command on whitespace and starts the program
            // directly, with no shell, so pipes, redirection and wildcards are not interpreted;
            // the child inherits this process's working directory.
            process = runtime.exec(call);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // readLine returns null at end of stream, which happens when the child closes its
            // stdout, normally when it exits.
            while (null != (line = reader.readLine())) {
                cmdOutput.add(line);
            }
            // destroy is called after output is exhausted; the exit status is never read, so a
            // command that fails but prints something is treated as a success.
            process.destroy();
            return cmdOutput;
        } catch (Exception e) {
            if ( process != null ) {
                process.destroy();
            }
            System.err.println("Error: ");
            e.printStackTrace();
        }
        // Only reached when starting or reading the process throws. The caller then gets an
        // empty list.
        return new ArrayList();
    }

    /**
     *  Convenience method for writing a string to a file via a BufferedWriter
     *
     * @param  writer         The BufferedWriter writing to the output file
     * @param  text           The string of text to write
     * @exception  IOException on any write error
     */
    private static void write(BufferedWriter writer, String text) throws IOException {
        // Copies the text into the writer one character at a time; the BufferedWriter collects
        // them, so no file write happens per character. A null text throws NullPointerException.
        char[] theCharArray = text.toCharArray();
        for ( int i = 0; i < theCharArray.length; i++ ) {
            writer.write(theCharArray[i]);
        }
    }

    /**
     *  Convenience method for writing a string to a file via a BufferedWriter
     *  and adding a newline afterwards.
     *
     * @param  writer         The BufferedWriter writing to the output file
     * @param  text           The string of text to write
     * @exception  IOException on any write error
     */
    private static void writeln(BufferedWriter writer, String text) throws IOException {
        write(writer, text);
        // Always appends "\n", whatever the platform line separator is.
        writer.write("\n");
    }

    /**
     *  Writes a line to the output HTML page.
     *
     * @param  writer         BufferedWriter writer
     * @param  prompt         prompt for the line
     * @param  text           text to be added to the line.
     * @exception  IOException For any file-writing error.
     */
    private static void writePromptedLine(BufferedWriter writer, String prompt, String text) throws IOException {
        // String concatenation turns a null text into the literal "null", so a failed single-value
        // query shows as "null" rather than throwing.
        write(writer, "<b>" + prompt + "</b> ");
        writeln(writer, text + "<br>");
    }

    /**
     *  Writes a two-column table row to the output HTML page.
     *
     * @param  writer  BufferedWriter writer
     * @param  prompt  prompt for the row
     * @param  text    text to be added to the row.
     * @exception  IOException For any file-writing error.
     */
    private static void writeTableRow(BufferedWriter writer, String prompt, String text) throws IOException {
        // As with writePromptedLine, a null text is written as "null"; the caller must have opened
        // the surrounding table element.
        write(writer, "<tr><td><b>" + prompt + "</b></td>");
        writeln(writer, "<td>" + text + "</td></tr>");
    }

    /**
     *  Runs the query statement 'query' and writes an HTML table representing the table
     *  of data if the query returns a result set.
     *
     * @param  writer                    BufferedWriter writer
     * @param  title                     The title of the table to be printed in the output file
     * @param  headerRow                 a row of column header HTML markup
     * @param  query                     The DB query whose results are to be printed as an HTML table
     * @exception  IOException           For any file-writing error.
     */
    private static void writeTableFromQuery(BufferedWriter writer, String title, String headerRow, String query) throws IOException {
        // Delegates with no bind value and maxRows -1, meaning every row is written.
        writeTableFromQuery(writer, title, headerRow, query, null, -1);
    }

    /**
     *  Runs the query statement 'query' and writes an HTML table representing the table
     *  of data if the query returns a result set.
     *
     * @param  writer                    BufferedWriter writer
     * @param  title                     The title of the table to be printed in the output file
     * @param  headerRow                 a row of column header HTML markup
     * @param  query                     The DB query whose results are to be printed as an HTML table
     * @param  arg                       The argument to be passed as a prepared statement (0 or 1 allowed)
     * @exception  IOException           For any file-writing error.
     */
    private static void writeTableFromQuery(BufferedWriter writer, String title, String headerRow, String query, String arg) throws IOException {
        // Delegates with the bind value and no row limit; the per-server tables use this form.
        writeTableFromQuery(writer, title, headerRow, query, arg, -1);
    }

    /**
     *  Runs the query statement 'query' and writes an HTML table representing the table
     *  of data if the query returns a result set.
     *
     * @param  writer                    BufferedWriter writer
     * @param  title                     The title of the table to be printed in the output file
     * @param  headerRow                 a row of column header HTML markup
     * @param  query                     The DB query whose results are to be printed as an HTML table
     * @param  maxRows                   The maximum possible number of rows to be traversed/retrieved
     *                                   from the query result set (-1 to get every row)
     * @exception  IOException           For any file-writing error.
     */
    private static void writeTableFromQuery(BufferedWriter writer, String title, String headerRow, String query, int maxRows) throws IOException {
        // Delegates with no bind value; used for the top-ten tables.
        writeTableFromQuery(writer, title, headerRow, query, null, maxRows);
    }

    /**
     *  Runs the query statement 'query' and writes an HTML table representing the table
     *  of data if the query returns a result set.
     *
     * @param  writer                    BufferedWriter writer
     * @param  title                     The title of the table to be printed in the output file
     * @param  headerRow                 a row of column header HTML markup
     * @param  query                     The DB query whose results are to be printed as an HTML table
     * @param  arg                       The argument to be passed as a prepared statement (0 or 1 allowed)
     * @param  maxRows                   The maximum possible number of rows to be traversed/retrieved
     *                                   from the query result set (-1 to get every row)
     * @exception  IOException           For any file-writing error.
     */
    private static void writeTableFromQuery(BufferedWriter writer, String title, String headerRow, String query, String arg, int maxRows) throws IOException {
        // The title line is written before the query runs, so it appears even when the query fails
        // or returns no rows.
        List results = new ArrayList();
        writeln(writer, "<br><b>" + title + "</b><br>");

        // Null and "" both mean no bind, so an empty string can never be bound as a value through
        // this method.
        if ( arg == null || arg.equals("") ) {
            results = runQuery(query);
        } else {
            results = runQuery(query, arg);
        }
        int numRows = results.size();
        if ( numRows > 0 ) {
            // A limit applies only when maxRows is positive, so -1 or 0 write every row. Example:
            // 25 rows with maxRows 10 gives numRows 10; 4 rows with maxRows 10 stays 4.
            if ( maxRows > 0 && numRows > maxRows ) {
                numRows = maxRows;
            }
            writeln(writer, "<table border=1>");
            writeln(writer, headerRow);
            for ( int i = 0; i < numRows; i++ ) {
                writeln(writer, "<tr>");
                String[] row = (String[]) results.get(i);
                for ( int j = 0; j < row.length; j++ ) {
                    // Each cell is written as-is, with no escaping, so markup inside a value
                    // renders as HTML; a SQL NULL becomes the text "null".
                    write(writer, "<td>" + row[j] + "</td>");
                }
                writeln(writer, "\n</tr>");
            }
            write(writer, "\n</table><br>");
        } else {
            // An empty result, whether from no rows or a failed query, produces this line instead
            // of a table, so the header row is written only when data exists.
            writeln(writer, "No data to show.<br>");
        }
    }

    /**
     * Set once in main and used by executeSystemCommand for every shell call and by
     * printSystemInfo for the memory rows.
     */
    private static Runtime runtime;
    /**
     * Snapshot of the JVM system properties taken in main; printSystemInfo enumerates and reads
     * it.
     */
    private static Properties sysProps;
    /**
     * The initial values are replaced in printSystemInfo; hostname must hold the real host name
     * before printWindowsInfo builds its file names from it.
     */
    private static String os = "Windows NT", hostname = "localhost";
    private static String attachmentDir;
    /**
     * The only DB connection for the run; every query goes through it and main closes it in its
     * finally block.
     */
    private static Connection dbConn;
    private static String source = "java com.solbevex.core.server.tools.RunDiagnosticReport";
    /**
     * Replaced in main by the parsed flag values; validateArgs and getConnection read the help,
     * dbUser, dbPass and dbJdbc keys.
     */
    private static Hashtable params = new Hashtable();

    /**
     * Formatted JVM time from setup, printed in every page header.
     */
    private static String javaDate;
    /**
     * Database time from setup, or null if that query failed, printed beside javaDate in every
     * page header.
     */
    private static String dbDate;

}
