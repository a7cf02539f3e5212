/*
 * Runs a query against a database chosen by the command line and prints each row, turning the
 * first column's decimal id into a hex key prefixed by asset type. parse reads the connection
 * settings, asset type, query and options, and parseTokens also processes the asset type.
 * outputResults then writes rows joined by the delimiter and saves a copy of the output as a
 * token.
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

public class KSCVignetteSQLQuery extends KSCSQLQuery
{
       public KSCVignetteSQLQuery() { super(); }
       /**
        * Needs at least six tokens: the first is skipped, then the JDBC URL, user name, encrypted
        * password, asset type and query. Options that take a value consume the next token, and
        * unknown options are ignored.
        */
       public void parse(String aRawCommand, ResultSet aResultSet) throws ParseException
		{
               rawCommand = aRawCommand;
               CLStringTokenizer cmdPlugin = new CLStringTokenizer(rawCommand, ' ', '"');
               cmdPlugin.setTrimQuotes(true);
               int numOfTokens = cmdPlugin.countTokens();
               if (numOfTokens < 6) throw new ParseException(
                               ResourceUtil.getMessage("KNTA_Messages","COMMAND_PARSE_ERROR"),
                               "Wrong number of parameters in ksc_sql_query.");
               cmdPlugin.nextToken();
	       jdbcURL = cmdPlugin.nextToken();
	       dbUsername = cmdPlugin.nextToken();
	       dbPassword = cmdPlugin.nextToken();
           dbPassword = PasswordManager.decryptPasswords(dbPassword);
	       assetType = cmdPlugin.nextToken();
	       queryString = cmdPlugin.nextToken();
	       delimiter = ",";

               if (numOfTokens > 6)
               {
                       for (; cmdPlugin.hasMoreTokens(); )
                       {
                               currentToken = cmdPlugin.nextToken();
                               if (currentToken.equals("-debug"))
                               {
                                       debugMode = true;
                               } else if (currentToken.equals("-file")){
                                       outFilename = cmdPlugin.nextToken();
                               } else if (currentToken.equals("-delimiter")){
                                       delimiter = cmdPlugin.nextToken();
                               } else if (currentToken.equals("-token")){
                                       tokenName = cmdPlugin.nextToken();
                                       set_token = true;
                               } else if (currentToken.equals("-no_data_exception")) {
                                       throwNoDataException = true;
                               }
                       } // end for
               } // end if

		} // end parse

	protected void parseTokens() throws Exception
	{
		super.parseTokens();
		// The asset type goes through the same inherited step as the other tokens before
		// outputResults compares it.
		assetType = parseTokens(assetType);
	}

       public void outputResults(ResultSet rs, PrintWriter aPrintWriter) throws SQLException, IOException, Exception
       {
	   // The comparisons are exact and case-sensitive, so "project" is rejected. Project maps to
	   // "/pr/", while Record, Template and File all map to "/ci/".
	   if (assetType.equals(PROJECT)) {
	       prefix = "/pr/";
	   } else if (assetType.equals(RECORD)) {
	       prefix = "/ci/";
	   } else if (assetType.equals(TEMPLATE)) {
	       prefix = "/ci/";
	   } else if (assetType.equals(FILE)) {
	       prefix = "/ci/";
	   } else {
	       Exception e = new Exception("Asset type " + assetType + " not supported.");
	       throw e;
	   }

           numOfFields = rs.getMetaData().getColumnCount();
           if (debugMode) exeLog.println("Number of Fields = " + numOfFields);
	   StringBuffer tokenOutput = new StringBuffer();
	   boolean noData = true;
           while (rs.next())
           {
	       noData = false;
	       // The buffer is cleared for each row, so the token ends up holding only the last row's
	       // text, or an empty string when there are no rows.
	       tokenOutput.setLength(0);
               for(int i=1 ; i <= numOfFields ; i++)
               {
	           String tempString = rs.getString(i);
		   // the first column is the decimal id, shown as a prefixed hex key
		   if (i==1) {
		       // The first column must parse as a decimal integer; for example, "255" with the
		       // "/ci/" prefix becomes "/ci/ff".
		       Integer tempKey = new Integer(tempString);
		       tempString = prefix + Integer.toHexString(tempKey.intValue());
		   }
                   // The last column ends the printed line and gets no trailing delimiter; every
                   // earlier column is followed by the delimiter.
                   if (i==numOfFields) {
                       aPrintWriter.println(tempString);
		       tokenOutput.append(tempString);
		   } else {
                       aPrintWriter.print(tempString + delimiter);
		       tokenOutput.append(tempString + delimiter);
		   }
               }
           }
	   // The token is saved before the no-data check, so it is set even when the exception is
	   // thrown next.
	   saveToken(tokenOutput.toString());
	   if (noData && throwNoDataException)
           {
               throw new Exception("No data returned from " + getKSCHeader() + ".");
           }
       }
	protected String getKSCHeader() { return "KSC Vignette SQL Query"; }
	protected String prefix = null;
	protected String assetType = null;
	protected static final String PROJECT = "Project";
	protected static final String RECORD = "Record";
	protected static final String TEMPLATE = "Template";
	protected static final String FILE = "File";
}
