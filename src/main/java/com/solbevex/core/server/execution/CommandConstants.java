/*
 * Shared constants for command execution: key names for command attributes, token delimiters and
 * prefixes used in parameter substitution, the ksc command words, prompts recognized during login,
 * and report parameter names. Several strings and arrays are read from the KNTA_Resources bundle
 * when the interface is first initialized, so they carry the localized texts from that moment on.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.util.ResourceUtil;

/**
 * Defines constants for command execution
 * 
 */
public interface CommandConstants 
{
    /**
     * Key strings naming a command's sequence, id, step, condition and prepared special command
     * id.
     */
    public static final String CMD_SEQ = "cmd_seq";
    public static final String CMD_ID = "command_id";
    public static final String CMD_STEP = "cmd_step";
    public static final String CMD_CONDITION = "condition";
    public static final String PREPARED_SPECIAL_COMMAND_ID = "prepared_sp_cmd_id";    

    public static final String CMD_DELIM = " ";
    /**
     * A token name is enclosed between this pair of delimiters.
     */
    public static final String LEFT_TOKEN_DELIM = "[";
    public static final String RIGHT_TOKEN_DELIM = "]";


    public static final String AS_CR_TRANSFER_PATH_TOKEN = "AS.PKG_TRANSFER_PATH";
    /**
     * Prefixes for unqualified hidden and visible parameter names; the visible one is the hidden
     * prefix with V in front.
     */
    public static final String UNQUALIFIED_HIDDEN_PARAM_PREFIX = "P.";
    public static final String UNQUALIFIED_VISIBLE_PARAM_PREFIX = "VP.";
    public static final String VISIBLE_MODIFIER_PREFIX = "V";
    public static final String EXEC_OUTPUT_TOKEN = "EXEC.OUTPUT";
    public static final String EXEC_EXIT_CODE_TOKEN = "EXEC.EXIT_CODE";
    public static final String BATCH_ID_TOKEN = "EXEC.BATCH_ID";    
    
    public static final String KSC_PREFIX = "ksc";


    /**
     * Each command word is KSC_PREFIX plus a suffix, so "ksc" and "_exit" give "ksc_exit";
     * changing the prefix renames all of them.
     */
    public static final String KSC_BEGIN_SCRIPT = KSC_PREFIX + "_begin_script";
    public static final String KSC_CONCSUB = KSC_PREFIX + "_concsub";
    public static final String KSC_END_SCRIPT = KSC_PREFIX + "_end_script";
    public static final String KSC_EXIT = KSC_PREFIX + "_exit";
    public static final String KSC_NO_OP_COMMAND = KSC_PREFIX + "_no_op_command";
    public static final String KSC_RESPOND = KSC_PREFIX + "_respond";
    public static final String KSC_SIMPLE_RESPOND = KSC_PREFIX + "_simple_respond";
    public static final String KSC_SET = KSC_PREFIX + "_set";
    public static final String KSC_STORE = KSC_PREFIX + "_store";
    public static final String KSC_RUN_JAVA = KSC_PREFIX + "_run_java";
    public static final String KSC_CAPTURE_OUTPUT = KSC_PREFIX + "_capture_output";
    public static final String KSC_LOCAL_EXEC = KSC_PREFIX + "_local_exec";
    public static final String KSC_COMMENT = KSC_PREFIX + "_comment";
    public static final String KSC_SET_ENV = KSC_PREFIX + "_set_env";
    public static final String KSC_SET_EXIT_VALUE = KSC_PREFIX + "_set_exit_value";
    /**
     * The connect and copy commands take no prefix and are the plain words telnet and ftp.
     */
    public static final String KSC_CONNECT = "telnet";
    public static final String KSC_COPY = "ftp";

    public static final String AI_EXIT_STATUS = "KSC_EXIT_STATUS";

    /**
     * Each prompt list starts with a fixed English prompt, followed by the localized forms read
     * from the resource bundle.
     */
    public static final String LOGIN_PROMPTS[] = {"login:", ResourceUtil.getValue("KNTA_Resources", "LOGIN_NAME_PROMPT.TXT"), ResourceUtil.getValue("KNTA_Resources", "USERNAME_PROMPT.TXT")};
    public static final String PASSWORD_PROMPTS[] = {"Password:", ResourceUtil.getValue("KNTA_Resources", "PASSWORD_PROMPT.TXT")};
    public static final String WIN_NT_DOMAIN_PROMPTS[] = {"Windows NT Domain:", ResourceUtil.getValue("KNTA_Resources", "WINDOWS_NT_DOMAIN_PROMPT.TXT")};

    public static final String KSC_END_OF_PARAMETERS = "ksc_end_of_parameters";

    public static final String KSC_END_REPORT_PARAMETERS = "ksc_end_report_parameters";
    public static final String KSC_END_PLSQL_PARAMETERS = "ksc_end_plsql_parameters";
    public static final int REQUIRED_SUCCESSIVE_SUCCESS_COUNTS = 2;

    /**
     * Both tags read the same resource key, so they always hold equal text.
     */
    public static final String CONC_REQ_TAG = ResourceUtil.getValue("KNTA_Resources", "CONC_REQ_PROMPT.TXT");
    public static final String CONC_REQ_TAG_WO_SPACE = ResourceUtil.getValue("KNTA_Resources", "CONC_REQ_PROMPT.TXT");
    
    public static final String DEFAULT_OM_APP_SHORT_NAME = "CLM";
    public static final String DEFAULT_GL_APP_SHORT_NAME = "CLGM";

    public static final long KSC_SIMPLE_RESPOND_HIDE_PARAM_DELAY = 500;

    /**
     * Names of the report parameters, with the submitter stored under USER_ID.
     */
    public static final String REPORT_ID = "REPORT_ID";
    public static final String REPORT_JSP = "REPORT_JSP";
    public static final String REPORT_SUBMITTER = "USER_ID";
    public static final String OUT_FILENAME = "OUT_FILENAME";
    
}   // end of CommandConstants
