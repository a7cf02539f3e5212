/*
 * Builds the executable command list for one command group of an execution. The static block fills
 * a dispatch table that maps each step keyword to a command class name, taken from commandsList.
 * parseCommands reads the group's command rows first and registers each with the agent, then reads
 * its step rows, turning each step into a BaseCommand subclass instance chosen by the step's first
 * token. Both queries run on one DB session borrowed from the agent and released at the end.
 * getCommands only returns a list after parseCommands has reached the step query.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.ResourceUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Parse the Commands.
 */
public class CommandParser implements CommandConstants
{
    /**
     * Copied once from the agent in the constructor, so later changes to the agent's debug flag
     * are not seen by this parser.
     */
    private boolean debug;
    private ExecutionLog exeLog;
    private ExecutionLog debugExeLog;
    /**
     * Null until parseCommands reaches the step query; after that it holds one BaseCommand per
     * non-comment step, in step-row order, and each call replaces it.
     */
    private Vector commands;
    private CommandExecutionAgent commandExecutionAgent;
    
    /**
     * Its one placeholder is the group id. NVL turns a null timeout into 300 seconds, and rows
     * come back in prepared-command seq order.
     */
    static final String COMMANDS_QUERY = 
			" select pc.group_id,         pc.condition,         pc.prepared_command_id,         c.command_id,         c.command_seq,         pc.seq,         c.command_name,         NVL(c.timeout_seconds, 300) timeout_seconds,         c.parent_entity_id  from knta_commands c, knta_prepared_commands pc  where pc.group_id = ?  and  pc.command_id = c.command_id  order by pc.seq";
    		
    /**
     * Ordered by pc.seq and then pcs.seq, so the steps arrive grouped per prepared command in the
     * same order that COMMANDS_QUERY registered the commands.
     */
    static final String COMMAND_STEPS_QUERY =
			" select pc.group_id, pc.seq,         pc.command_id,         pcs.seq cmd_step_seq,          pcs.command cmd_step,        pcs.prepared_special_command_id prepared_sp_cmd_id from knta_prepared_command_steps pcs, knta_prepared_commands pc  where pc.group_id = ?  and  pcs.prepared_command_id = pc.prepared_command_id  order by pc.seq, pcs.seq ";
	 
    // command name, class name
    static String[][] commandsList = { 
       {"telnet",				"com.solbevex.core.server.execution.CLConnectCommand"         },
       {"ftp",					"com.solbevex.core.server.execution.CLCopyCommand"            },
       {"ksc_local_exec",		"com.solbevex.core.server.execution.CLLocalExecCommand"       },
       {"ksc_no_op",			"com.solbevex.core.server.execution.CLNoOpCommand"            },
       {"ksc_om_migrate",		"com.solbevex.core.server.execution.CLOMMigrateCommand"       },
       {"ksc_gl_migrate",		"com.solbevex.core.server.execution.CLGLMigrateCommand"       },
       {"ksc_begin_script",		"com.solbevex.core.server.execution.CLScriptCommand"          },
       {"ksc_set",				"com.solbevex.core.server.execution.CLSetCommand"             },
       {"ksc_store",			"com.solbevex.core.server.execution.CLStoreCommand"           },
       {"ksc_comment",			"com.solbevex.core.server.execution.CLCommentCommand"         },
       {"ksc_set_env",			"com.solbevex.core.server.execution.CLSetEnvCommand"          },
       {"ksc_submit_jcl",		"com.solbevex.core.server.execution.CLSubmitJobCommand"       }, 
       {"ksc_submit_control_m_job_sys",		"com.solbevex.core.server.execution.CLSubmitControlMJobCommand"	}, 
       {"ksc_jcl_parse",		"com.solbevex.core.server.execution.CLParseJCL"               },
       {"ksc_replace_text",		"com.solbevex.core.server.execution.CLReplaceCommand"         },
       {"ksc_set_exit_value",	"com.solbevex.core.server.execution.CLSetExitValueCommand"    },
       {"ksc_flush_cache",		"com.solbevex.core.server.execution.FlushCacheCommand"        },
       {"ksc_run_jsp_report",	"com.solbevex.rpt.server.KSCRunJspReportCommand"               },
       {"ksc_get_QC_Domain_List",		"com.solbevex.core.server.execution.KSCGetQCDomainsCommand"               },
       {"ksc_get_QC_Domain_Project_List",		"com.solbevex.core.server.execution.KSCGetQCProjectsCommand"               },
       {"ksc_get_QC_Project_User_List",		"com.solbevex.crt.server.KSCGetQCProjectUsersCommand"               },
       {"ksc_create_QC_Requirement",		"com.solbevex.crt.server.KSCCreateQCRequirement"               },
       {"ksc_update_QC_Requirement",		"com.solbevex.crt.server.KSCUpdateQCRequirement"               },
       {"ksc_create_QC_Defect",		"com.solbevex.crt.server.KSCCreateQCDefect"               },
       {"ksc_update_QC_Defect",		"com.solbevex.crt.server.KSCUpdateQCDefect"               },
       {"ksc_run_QC_Automated_Testset",		"com.solbevex.core.server.execution.KSCRunQCTestsetCommand"               },
       {"ksc_get_QC_Running_TestSet_Status",		"com.solbevex.core.server.execution.KSCGetTestSetStatusCommand"               },
       {"ksc_escape_char",		"com.solbevex.core.server.execution.KSCEscapeCommand"         },
       {"ksc_run_plsql_procedure",		"com.solbevex.core.server.execution.KSCRunPLSqlProcedureCommand"                },
       {"ksc_export_status_change",     "com.melsaro.itg.dm.service.KSCExportStatusChangeCommand"},
       {"ksc_export_fields",            "com.melsaro.itg.dm.service.KSCExportFieldsCommand"},
       {"ksc_export_request",		    "com.melsaro.itg.dm.service.KSCExportRequestCommand"},
	   {"ksc_export_actual_time",       "com.melsaro.itg.tm.service.impl.KSCExportActualTimeCommand"},
       {"ksc_export_budget",				"com.solbevex.cst.server.KSCExportBudgetCommand"                },
	   {"ksc_export_budget_as_xml",			"com.solbevex.cst.server.KSCExportBudgetAsXMLCommand"                },      	   
       {"ksc_run_MAM_impact_analysis",		"com.solbevex.core.server.execution.KSCRunMAMImpactAnalysis"    },   	   
       {"ksc_delete_MAM_RFC_id",		"com.solbevex.core.server.execution.KSCDeleteMAMRfcId"    },   
       { "ksc_create_remote_request",       "com.solbevex.crt.server.KSCCreateRemoteRequestCommand"},      
	   { "ksc_send_field_update",       "com.solbevex.crt.server.KSCSendFieldUpdate"},      
	   { "ksc_send_status_change",       "com.solbevex.crt.server.KSCSendStatusChange"},
       { "ksc_create_QC_TestSet",       "com.solbevex.crt.server.KSCCreateQCTestSet"},
       { "ksc_get_QC_Instances",		"com.solbevex.core.server.execution.KSCGetQCInstancesCommand"},
       { "ksc_get_QC_Instance_Projects", "com.solbevex.core.server.execution.KSCGetQCInstanceProjectsCommand"},
       { "ksc_get_QC_Instance_Domains",	"com.solbevex.core.server.execution.KSCGetQCInstanceDomainsCommand"},
       { "ksc_create_SAP_Transports_Requirements",	"com.solbevex.crt.server.KSCCreateQCSAPRequirement"},
       { "ksc_create_QC_Dashboard_Subject",	"com.solbevex.core.btointeg.qcd.KSCCreateQCDashboardSubjectCommand"},
       { "ksc_delete_QC_Dashboard_Subject",	"com.solbevex.core.btointeg.qcd.KSCDeleteQCDashboardSubjectCommand"},

         // SML SPECIFIC
       { "ksc_get_CMDB_Applications",		"com.solbevex.core.btointeg.bac.cmdb.KSCGetCmdbApplicationsCommand"},
       { "ksc_create_service_in_BAC"    , "com.solbevex.crt.sml.KSCCreateBACService"},
       { "ksc_create_SLA_in_BAC"        , "com.solbevex.crt.sml.KSCCreateBACAgreement"},
       { "ksc_delete_service_from_BAC"  , "com.solbevex.crt.sml.KSCDeleteBACService"},
       { "ksc_delete_SLA_from_BAC"      , "com.solbevex.crt.sml.KSCDeleteBACAgreement"},
       { "ksc_generate_BAC_report"      , "com.solbevex.crt.sml.KSCGenerateBACReport"},
       { "ksc_distribute_BAC_report"    , "com.solbevex.crt.sml.KSCPublishBACReport"},
       { "ksc_submit_BAC_report_requests" , "com.solbevex.crt.sml.KSCCreateBACReportRequests"},

       // Connect environment group
       { "ksc_connect_env_group", "com.solbevex.core.server.execution.KSCConnectEnvGroupCommand"} 
	};

    /**
     * Raw Hashtable from command keyword to fully qualified class name, filled once at class load;
     * if a keyword appeared twice in commandsList, put would keep the later class.
     */
    static Hashtable commandDispatchTable;

    /**
     * Static initializers run in source order, so commandsList is already assigned when this block
     * calls registerCommands.
     */
    static 
    {
        // Load our command dispatch table.
        // registerCommands takes the hard coded array above and puts
        // them into a hash for efficient access.
        // The first column of the data is the name and 
        // the second column is the class which should be loaded
        registerCommands();

    }
    
    /**
     * Constructor for CommandParser.
     * 
     * @param commandExecutionAgent
     * @param exeLog
     */
    public CommandParser( 
              CommandExecutionAgent commandExecutionAgent,
                            ExecutionLog exeLog)
    {
        this.exeLog                = exeLog;
        this.commandExecutionAgent = commandExecutionAgent;
        // Reads the agent's debug log and flag right away, so the agent passed in must not be
        // null.
        this.debugExeLog           = commandExecutionAgent.getDebugExeLog();
        this.debug                 = commandExecutionAgent.getDebug();
    }
    
    /**
     * @return the parsed commands
     */
    public List getCommands()
    {
        // Returns the live Vector, not a copy; it is null on a fresh parser, and also when
        // parseCommands returned early because there were no steps.
        return commands;
    }
    
    /**
     * @param exeContext
     * @throws ParseException
     * @throws SQLException
     * @throws Exception
     */
    public void parseCommands(ExecutionContext exeContext) throws ParseException, SQLException, Exception
    {
        int groupID      = exeContext.getGroupID();
        int commandCount = exeContext.getCommandCount();
        
        // No commands at all is a parse error, while no steps (checked next) is not.
        if (0 == commandCount)
        {
            throw (new ParseException(
              ResourceUtil.getMessage(
                "KNTA_Messages", "EXE_NO_COMMANDS")));
        }
        int commandStepCount = exeContext.getCommandStepCount();
        // Returns before any session is opened, leaving commands at whatever value it already had.
        if (0 == commandStepCount)
        {
            return;
        }
        
        DBSession   dbSession       = null;
        ResultSet rs = null ;

        CLStringTokenizer st             = null;
        String key                       = null;
        PreparedStatement ps             = null ;
        
        try 
        {
            // The finally block releases this session on every path, including query,
            // class-loading and parse failures.
            dbSession = commandExecutionAgent.getNewDBSession();

            ps = dbSession.getConnection().prepareStatement(COMMANDS_QUERY); 
            ps.setInt(1, groupID);
            rs = ps.executeQuery();
            while(rs.next())
            {
				// Timeout seconds are not valid for commands of parent entity 11
				boolean timeoutSecondsValid = true;

				// Rows with parent_entity_id 11 still pass their timeout value along, but flag it
				// as not valid.
				if (rs.getInt("parent_entity_id")==11)
				{
					timeoutSecondsValid = false;
				}
				
			    // A seq of -1 routes the row to addPreparedCommand keyed by prepared_command_id;
			    // every other seq registers it by command_id.
			    if (rs.getInt("seq") != -1) {
	                commandExecutionAgent.addCommand(
	                		rs.getInt("command_id"),
	                        rs.getInt("command_seq"),
							rs.getString("command_name"),
							rs.getString("condition"),
	                        rs.getInt("timeout_seconds"),
					    timeoutSecondsValid);
			    } else {
	                commandExecutionAgent.addPreparedCommand(
	                	rs.getInt("prepared_command_id"),
	                        rs.getInt("command_seq"),
							rs.getString("command_name"),
							rs.getString("condition"),
	                        rs.getInt("timeout_seconds"),
					    timeoutSecondsValid);			    	
			    }
            }
            // The first statement and result set are closed and nulled before the variables are
            // reused, so the first query is not left open, and finally sees only the second
            // query's objects.
            ps.close() ;
            ps = null ;
            rs.close() ;
            rs = null ;
        
           ps = dbSession.getConnection().prepareStatement(COMMAND_STEPS_QUERY);
           ps.setInt(1, groupID);
           rs = ps.executeQuery();
           // Created only after the command query succeeds, so a failure there leaves any earlier
           // list untouched.
           commands = new Vector();

           while (rs.next()) 
           {
               String rawCommand = DBUtils.getNonNullString(rs, "cmd_step");

               if (debug) 
               {
                   debugExeLog.println("rawCommand -->" + rawCommand);
               }
     
               // Only steps whose very first character is # count as comments; whitespace-only
               // steps are skipped as well.
               if (rawCommand.startsWith("#") || rawCommand.trim().equals("")) 
               {
                   continue;
               }
     
               st = new CLStringTokenizer(rawCommand, " ");

               st.setMergeDelimiters(true);
               key = st.nextTokenTrim();
     
               String className = null;
     
               // The class name is taken from the second token, and the keyword is cut off the
               // step text. For example, "ksc_run_java com.x.MyCmd a b" gives className
               // "com.x.MyCmd" and the text "com.x.MyCmd a b" that is passed to parse.
               if (key.equals("ksc_run_java")) 
               {
                   className = st.nextToken();
     
                   rawCommand = rawCommand.substring(key.length()).trim();
               } 
               else if (key.equals("ksc_capture_output"))
               {
                   // ksc_capture_output has no entry of its own and uses the class mapped to
                   // ksc_local_exec; its step text keeps the ksc_capture_output keyword for parse.
                   className = (String)commandDispatchTable.get("ksc_local_exec");
                               
               } 
               else 
               {
                   className = (String) commandDispatchTable.get(key);
               }
     
               if (debug)
               {
                   debugExeLog.println("key       = [" + key + "]");
                   debugExeLog.println("className = [" + className + "]");
               }
     
               // A keyword missing from the table stops the whole parse, and the raw step text
               // goes into the message; commands built before it stay in the vector.
               if (className == null)
               {
                   throw new ParseException( 
                     ResourceUtil.getMessage(
                       "KNTA_Messages", "COMMAND_PARSE_ERROR"),
                       "Unknown or out of sequence command:\n[" + rawCommand + "]");
               }
     
               // Reflection needs an accessible no-arg constructor, and the class must extend
               // BaseCommand or the cast fails; any such failure propagates out of parseCommands.
               BaseCommand baseCommand = 
                 (BaseCommand)Class.forName(className).newInstance();
     
               baseCommand.setCommandExecutionAgent(commandExecutionAgent);
               baseCommand.setExecutionLog(exeLog);
     
               // Added before parse runs, so a step whose parse throws is still in the vector.
               commands.add(baseCommand);
               // command_id from the step row ties the step to its command; parse also gets the
               // result set positioned on the current row, so it must not advance it.
               baseCommand.setCommandID(rs.getInt("command_id"));
               baseCommand.setPreparedSpecialCommandId(rs.getInt("prepared_sp_cmd_id"));
               baseCommand.parse(rawCommand,rs);
     
               if (debug)
               {
                   String s = baseCommand.toString();
                   debugExeLog.println("Instantiated: " + s);
                   // Debug output is switched on only after parse, so parse itself runs without
                   // the step-level debug log.
                   baseCommand.setDebug(true);
                   baseCommand.setDebugExecutionLog(debugExeLog);
               }
           } // end of while on rs
           ps.close() ;
           ps = null ;
           rs.close() ;
           rs = null ;
           if (debug)
           {
               debugExeLog.println("Done iterating over command steps.");
           }
        } finally {
            // On the normal path both are already null; after an exception they close whichever
            // query objects are still open.
            DBUtils.hardClose(ps) ;
            DBUtils.hardClose(rs) ;
            commandExecutionAgent.releaseDBSession(dbSession);
        }
    }

    /*
     * This method looks at the array above and registers each command
     * into a Hash where the command type is the key and the class 
     * which should be instantiated for this command is the stored
     * value.
     */
    private static void registerCommands() {

        // Builds a new table on each call; the static block is its only caller.
        commandDispatchTable = new Hashtable();
        for (int i=0; i < commandsList.length; i++) 
        {
            commandDispatchTable.put(commandsList[i][0],commandsList[i][1]);
        }
    }
   
   
}
