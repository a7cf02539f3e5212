/*
 * Batch command that creates a workplan for an existing project through a reflectively loaded
 * createWorkplan(Long, Long) method. parse reads the project ID and a template override from
 * exactly two option/value pairs. execute opens a JDBC connection from the server configuration,
 * calls createWorkplan, and closes the connection in a finally block whatever the outcome. It
 * keeps no batch state, so every call to execute runs the work again.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

public class CreateWorkplan extends BaseCommand{

    public static final Integer PROJECT_ID = new Integer(1);
    public static final Integer WP_TEMPLATE_ID = new Integer(2);
    public static final Integer USER_ID = new Integer(3);

    private static final String USAGE = "\nUsage: java CreateWorkplan"
            + " -projectID [PROJECT_ID] "
            + "-overrideWpTemplateId [WP_TEMPLATE_ID] "
            + "\n";

    /**
     * Compared case-insensitively, so the -projectID spelling shown in USAGE also matches.
     */
    private static final String PROJECT_ID_OPTION = "-projectId";
    private static final String OVERRIDE_TEMPLATE_ID_OPTION = "-overrideWpTemplateId";

    /**
     * Opened by setupConnection and closed at the end of execute. It is null until setupConnection
     * assigns it.
     */
    private Connection conn = null;
   
    private ServerConnectionImpl serverCon = null;
    private String projectID;            // -projectId
    private String overrideTemplateID;   // -overrideWpTemplateId
    private String userID = "1";

      public boolean isTimeable() {
         return false;
      }
    
     
    /**
     * Picks the configuration entry whose server-name property equals the current server name.
     * With no name, or with no matching entry, it falls back to the first entry at index 0; an
     * empty list makes get(0) throw. That entry is applied through configure before its DB user,
     * password and URL are read for the new connection.
     */
    private void setupConnection() throws Exception {
        String name = ServerConfigAgent.getServerName();
        List plainProps = ServerConfigAgent.readServerConf();
        int index = 0;

        if (name != null) {
            int i = 0;
            for (ListIterator propsList = plainProps.listIterator(); propsList.hasNext(); i++) {
                Properties p = (Properties)propsList.next();
                if (!name.equals(p.getProperty("com.solbevex.core.server.SOLBEVEX_SERVER_NAME")))
                    continue;
                index = i;
                break;
            }
        }
        ServerConfigAgent.configure((Properties)plainProps.get(index));
        conn = DBUtils.createJdbcConnection(ServerConfigAgent.getDBUser(), ServerConfigAgent.getDBPassword(), ServerConfigAgent.getJDBCUrl());
    }
    
    private void createWorkplan() throws com.solbevex.core.server.AppException {
		
			try {
		
				Class projectUtil = Class
		    			.forName("com.melsaro.itg.util.integration.ProjectUtils");
		    	// Both parameters are Long. The cached longClass is resolved on first use and
		    	// reused for the second parameter.
		    	Method m = projectUtil
		    	.getMethod(
		    		"createWorkplan",
					(longClass == null ? (longClass = classForName("java.lang.Long")) : longClass),
							(longClass == null ? (longClass = classForName("java.lang.Long")) : longClass));
	
		    	Object[] arglist = new Object[2];

		    	
		    	// A null or non-numeric override becomes template ID 0. For example,
		    	// -overrideWpTemplateId none passes 0.
		    	try{
		    	    arglist[0] = Long.valueOf(overrideTemplateID);
		    	}
		    	catch(NumberFormatException ne){
		    	    arglist[0] = Long.valueOf("0");
		    	}
		    	// Has no such fallback: a non-numeric project ID throws NumberFormatException,
		    	// which the generic catch wraps in an AppException.
		    	arglist[1] = Long.valueOf(projectID);
		    	
		    	// The result is unboxed at the check below. False raises AppException code 10; a
		    	// null result fails with a NullPointerException, which the generic catch wraps.
		    	Boolean retval = (Boolean) m.invoke(projectUtil, arglist);
	
		    	if (!retval){
		    		exeLog.println("Unable to create workplan for project" 
		    						+ projectID);
		    		throw new AppException(10,
		    								"Unable to create workplan with project id:" + projectID
							);
		    	}
		    	
		    }catch (AppException e) {
				exeLog.println(e.getMessageWithDetails());
				throw e;
			}
			catch (InvocationTargetException ite) {
				if ((ite.getTargetException()) instanceof AppException) {
					exeLog
							.println(((AppException) (ite.getTargetException()))
									.getMessageWithDetails());
					throw (AppException) (ite.getTargetException());
				}
				throw new AppException(ite);
			} catch (Exception e) {
				if (exeLog.isDebug())
					exeLog.println(e);
				throw new AppException(e);
			}		
		}
    
    /**
     * Reports success only when setup and workplan creation both finish. Any exception marks the
     * result failed and is logged only in debug mode.
     */
    public ExecutionResults execute() throws AppException, SQLException {
		 ExecutionResults exeResults = new ExecutionResults (exeContext, commandExecutionAgent.getExecutionBatchID());

         try {

			try {

               exeLog.println("Configuring connection...");
    
               setupConnection();

               exeLog.println("Ready to create workplan from Project: " + projectID);

               createWorkplan();

               exeLog.println("Done creating workplan");

			} finally {
				// Runs on failure too, including when setupConnection failed before conn was
				// assigned.
				DBUtils.hardClose(conn);
			}
            exeResults.succeed();
		} catch (Exception e) {
			exeResults.fail();
			if (exeLog.isDebug())
				exeLog.println(e);
		}
		return exeResults;
    }

    /**
     * Expects exactly four tokens once the command word is dropped, for example -projectId 30001
     * -overrideWpTemplateId 12. Only the project ID is checked afterwards; an unusable override is
     * later treated as 0.
     */
    public void parse(String command, ResultSet rs) throws ParseException, SQLException {

       exeLog.println("Running command: " + command);
       int index = command.indexOf(' ');
       if(index >= 0) 
	       command = command.substring(index + 1); 
	   else
	   	   throw new ParseException(
	   	   "Improper Usage:" 
		            + USAGE);		 
		command = parseTokens(command);

		command = command.trim();

		CLStringTokenizer st = new CLStringTokenizer(command, " ", '"');

		st.setTrimQuotes(true);
		st.setMergeDelimiters(true);
		
		int numTokens = st.countTokens();
		if(numTokens != 4)
		   throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "Wrong number of parameters to CreateProject" + USAGE);
		
		while(st.hasMoreTokens()) { 
			String token = st.nextToken();
			try{
 				if(PROJECT_ID_OPTION.equalsIgnoreCase(token))	
 					projectID = st.nextToken();
				else if(OVERRIDE_TEMPLATE_ID_OPTION.equalsIgnoreCase(token))
					overrideTemplateID = st.nextToken();
					
			}catch (Exception e) {
				exeLog.println(e);
				throw new ParseException("Invalid Options." + USAGE);
			} 
		}
		
		if(projectID == null || "".equals(projectID)) 
			throw new ParseException(
				"Missing argument." 
		            + "Please refer to the command below:" 
			+ USAGE); 
		
    }

    static Class longClass;
    
    static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
