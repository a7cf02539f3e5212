package com.solbevex.crt.server;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.CommandOutputPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.execution.BaseCommand;
import com.solbevex.core.server.execution.ExecutionResults;
import com.solbevex.core.server.execution.ParseException;
import com.solbevex.core.soap.stubs.User;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.crt.openapi.webservices.IQCService;
import com.solbevex.crt.openapi.webservices.QCServiceException;
import com.solbevex.crt.openapi.webservices.WebServiceLocator;
import com.solbevex.crt.util.ITGBTOMapperHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Special command ksc_get_QC_Project_User_List: lists the users of a QC domain/project.
 */
@SuppressWarnings("unchecked")
public class KSCGetQCProjectUsersCommand extends BaseCommand {
    /**
     * The wildcard stands for "all" in the filters; a wildcard domain or project yields an empty
     * user list instead of a query.
     */
    private static final String ALL_FILTER = "*";
    protected static Logger logger = LogManager.getLogger("com.solbevex.services.executions");
    private static final String  SPECIAL_COMMAND_NAME = "ksc_get_QC_Project_User_List";
    // Filter entries
    private String instanceFilter;
    private String domainFilter;
    private String projectFilter;
    private String requestType;

    /******************************************************************************************
    *       Method:  isTimeable
    ******************************************************************************************/
    public boolean isTimeable()
    {
    return false;
    }

    /******************************************************************************************
    *       Method:  parse
    ******************************************************************************************/
    public void parse( String command, ResultSet rs) throws ParseException
    {

    CLStringTokenizer st = new CLStringTokenizer(command, ' ', '"');
    st.setTrimQuotes(true);
    st.setMergeDelimiters(true);  // treat consecutive spaces as a single delimiter
    logger.debug("command: " + command + " token count: " + st.countTokens());
    // With fewer than four tokens every filter becomes the wildcard and requestType stays null.
    if (st.countTokens() < 4) {
        // set up defaults for a get all list
        instanceFilter = ALL_FILTER;
        domainFilter = ALL_FILTER;
        projectFilter = ALL_FILTER;
    }
    else
    {
        st.nextToken();  // swallow the command name

        // retrieve the filter tokens from the command string
        domainFilter = st.nextToken();
        projectFilter = st.nextToken();
        requestType = st.nextToken();
        // The instance filter is optional; requestType is read unconditionally, which the
        // four-token threshold above guarantees is present after the project.
        instanceFilter = st.hasMoreTokens() ? st.nextToken() : null;
    }
    logger.debug("Domain filter: " + domainFilter + " Project filter: " + projectFilter + " Request type: " + requestType);
    }

    /******************************************************************************************
    *       Method:  execute
    ******************************************************************************************/
    @SuppressWarnings("unchecked")
    public ExecutionResults execute() throws AppException, SQLException
    {

        /*
         *  This custom special command returns the list of users on success. The output is a packet
         *  with one item per user:
         *
         *   USER_NAME;USER_NAME;FULL_NAME;DESCRIPTION
         *
         *   Any ';' inside the full name or description is replaced by ','.
         */
        List completeItems = null;
        try{
            // First check that the ITG-QC integration is enabled. If not throw an exception
            if (!ITGBTOMapperHelper.isQCIntegrationEnabled()) {
                throw new IllegalStateException("ITG-QC integration is not enabled");
            }
            /* get the filter info. First resolve the parameters so tokens are replaced.
            */
            String instanceFilterEval = parseTokens(instanceFilter);
            String domainFilterEval = parseTokens(domainFilter);
            String projectFilterEval = parseTokens(projectFilter);
            String requestTypeFilterEval = parseTokens(requestType);
            if (logger.isDebugEnabled()) {
                logger.debug("instanceFilter after token evaluation: " + instanceFilterEval);
                logger.debug("domainFilter after token evaluation: " + domainFilterEval);
                logger.debug("projectFilter after token evaluation: " + projectFilterEval);
                logger.debug("requestTypeFilterEval after token evaluation: " + requestTypeFilterEval);
            }

            // if domain or project prefix is missing or if a prefix has never been evaluate treat this as a *
            if ((domainFilterEval.length() == 0) ||
            (domainFilterEval.startsWith("[")) ||
            (projectFilterEval.length() == 0) ||
            projectFilterEval.startsWith("[")) {
                domainFilterEval = ALL_FILTER;
                projectFilterEval = ALL_FILTER;
            }

            // if instance prefix is missing or never been evaluated, treat this as null
            if ((instanceFilterEval.length() == 0) || instanceFilterEval.startsWith("[")) {
                instanceFilterEval = null;
            }

            User[] users = null;
            // if the domain or project filter is a wildcard, return no users
            if ((ALL_FILTER.equals(domainFilterEval) || ALL_FILTER.equals(projectFilterEval))) {
                users = null;
            }
            else
            {
                try
                {
                    int userId = exeContext.getWhoUserID();
                    IQCService qcService = WebServiceLocator.getQCService(userId);
                    users = qcService.getDomainProjectUsers (requestTypeFilterEval, instanceFilterEval, domainFilterEval, projectFilterEval);
                }
                catch (QCServiceException qce)
                {
                    // for error code 1 just send an empty list.
                    if (qce.getCode() == 1)
                    {
                        users = new User[] {};
                    }
                    else
                    {
                        throw qce;
                    }

                }
            }

            // Prep the real output from the rpc call.
            String userName_display;
            String fullName_display;
            String description_display;
            String nullDisplay = "";

            // We store the token items in the list, then dump them out.
            int size = 0;
            if (users != null)
                size = users.length;
            if (logger.isDebugEnabled()) {
                logger.debug("Response contains " + size + " users");
            }
            completeItems = new ArrayList(size);

            for (int i = 0; i < size; i++) {
                // Null entries in the array are dropped, so the packet can hold fewer items than
                // the reported size.
                if (users[i] != null) {
                    userName_display = users[i].getUserName();
                    fullName_display = users[i].getFullName();
                    description_display = users[i].getDescription();
                    if (fullName_display == null) {
                        fullName_display = nullDisplay;
                    }
                    if (description_display == null) {
                        description_display = nullDisplay;
                    }
                    // The user name is written twice, as the code and display fields of the list
                    // item; only full name and description get ';' replaced.
                    completeItems.add(
                    userName_display + ";" +
                    userName_display + ";" +
                    replaceDelimiters(fullName_display) + ";" +
                    replaceDelimiters(description_display));
                }
            }

            CommandOutputPacket cop = new CommandOutputPacket(completeItems);
            ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID(), cop);
            exeResults.succeed();
            return exeResults;
        }
        catch (Exception e) {
            exeLog.println(commandExecutionAgent.parseTextFromMemory("Special Command " + SPECIAL_COMMAND_NAME));
            // Every failure, including the disabled-integration check, is rethrown as AppException
            // after the command name is logged.
            throw new AppException(e);
        }


    }  //  end execute

    /**
     *      Replaces the ';' field delimiter with ',' so a value cannot break the output format.
     */
    private String replaceDelimiters(String inp) {
    return inp.replace(';',',');
    }
}
