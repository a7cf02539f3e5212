/*
 * Writes an HTML execution log for a distribution, with one list item per finished batch or
 * package-level subworkflow. initDistMainExeLog opens the per-distribution file and writes the
 * page header once. addExeResultToMainExeLog then appends an entry whose layout depends on its
 * context argument. Both public entry points are static synchronized, so each call holds the class
 * lock while it writes. Names and statuses go through escapeHtml before they are put into the
 * markup.
 */
package com.solbevex.rm.util;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.execution.BaseExecutionManager;
import com.solbevex.core.server.execution.ExecutionContext;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.ExecutionLogUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rm.server.DistPkgExecutionManager;

import java.util.Date;
import java.util.List;

public class DistMainExeLogHandler
{

    /**
     * Context codes for addExeResultToMainExeLog; any other value makes it throw
     * IllegalArgumentException.
     */
    public static final int CONTEXT_DIST = 1;
    public static final int CONTEXT_DIST_PKG = 2;

    /**
     * @param context   - the context of the main execution log (CONTEXT_DIST or CONTEXT_DIST_PKG)
     */
    public static synchronized void addExeResultToMainExeLog(ISIntegrityServerImpl server, int context, ExecutionLog mainExeLog, ExecutionContext exeContext, int callbackType, int batchID, String detailedExeLogName, DistPkgExecutionManager.DistInfo distInfo, List runGroupInfos, String runGroupLogName, CodeString distSummaryStatus)
    {
        // Only the chosen branch's arguments are used. CONTEXT_DIST reads exeContext,
        // callbackType, batchID and detailedExeLogName. CONTEXT_DIST_PKG reads distInfo,
        // runGroupInfos, runGroupLogName and distSummaryStatus.
        if (context == CONTEXT_DIST)
        {
            addExeResultToMainExeLogForDist(server, mainExeLog, exeContext, callbackType, batchID, detailedExeLogName);
        }
        else if (context == CONTEXT_DIST_PKG)
        {
            addExeResultToMainExeLogForDistPkg(server, mainExeLog, distInfo, runGroupInfos, runGroupLogName, distSummaryStatus);
        }
        else
        {
            throw new IllegalArgumentException("Illegal context passed in to DistMainExeLogHandler.addExeResultToMainExeLog");
        }
    }

    protected static void addExeResultToMainExeLogForDist(ISIntegrityServerImpl server, ExecutionLog mainExeLog, ExecutionContext exeContext, int callbackType, int batchID, String detailedExeLogName)
    {
        // The pre-result leaves its last line open, so the result that addExeResult writes for
        // callbackType continues that line. The blank line then separates this entry from the
        // next, and flush writes the entry out before returning.
        addPreResultToMainExeLog(server, mainExeLog, exeContext, callbackType, batchID, detailedExeLogName);
        BaseExecutionManager.addExeResult(mainExeLog, callbackType);
        mainExeLog.println("");
        mainExeLog.flush();
    }

    protected static void addPreResultToMainExeLog(ISIntegrityServerImpl server, ExecutionLog mainExeLog, ExecutionContext exeContext, int callbackType, int batchID, String detailedExeLogName)
    {
        // Opens a list item inside the ordered list that addMainExeLogHeader started. The batch ID
        // is shown as link text, and the link points to detailedExeLogName.
        mainExeLog.print("<li>");
        mainExeLog.print("Distribution Batch ID <a href=\"");
        mainExeLog.print(detailedExeLogName);
        mainExeLog.print("\">");
        mainExeLog.print(Integer.toString(batchID));
        mainExeLog.println("</a>");
        mainExeLog.print("Workflow Step Command:  ");
        mainExeLog.println(escapeHtml(exeContext.getWorkflowStepLabel()) + " - " + escapeHtml(exeContext.getWorkflowStepName()));
        mainExeLog.print("Finished: ");
        // The time shown is the current time when this is written, formatted with the server's
        // regional settings and time zone.
        mainExeLog.print(DateFormatter.formatDateTime(new Date(), 1, 1, server.getServerRegionalSettingsCapsule(), server.getServerTimeZone()));
        // No line break after this separator, because the caller appends the result on the same
        // line.
        mainExeLog.print(" - ");

    }

    protected static void addExeResultToMainExeLogForDistPkg(ISIntegrityServerImpl server, ExecutionLog mainExeLog, DistPkgExecutionManager.DistInfo distInfo, List runGroupInfos, String runGroupLogName, CodeString distSummaryStatus)
    {
        // The package entry links to the run-group log under the subworkflow name. It then writes
        // one line per run group and ends with a finished line carrying the overall status.
        mainExeLog.print("<li>");
        mainExeLog.print(ResourceUtil.getValue("KREL_Resources", "DIST_BATCH_FOR_PKG-LEVEL_SUBWF_LABEL.TXT"));
        mainExeLog.print(" ");
        mainExeLog.print("<a href=\"");
        mainExeLog.print(runGroupLogName);
        mainExeLog.print("\">");
        mainExeLog.print(escapeHtml(distInfo.getPkgSubWF_workflowName()));
        mainExeLog.println("</a>");

        DistPkgExecutionManager.RunGroupInfo runGroupInfo = null;
        final int size = runGroupInfos.size();
        // Each run group links to an anchor in the same log. For run group 3, the target is
        // runGroupLogName followed by #RG_3. Every list element must be a RunGroupInfo, or the
        // cast throws ClassCastException.
        for (int i = 0; i < size; i++)
        {
            runGroupInfo = (DistPkgExecutionManager.RunGroupInfo) runGroupInfos.get(i);
            mainExeLog.print("<a href=\"");
            mainExeLog.print(runGroupLogName);
            mainExeLog.print("#");
            mainExeLog.print("RG_");
            mainExeLog.print(runGroupInfo.getRunGroup());
            mainExeLog.print("\">");
            mainExeLog.print(ResourceUtil.getValue("KREL_Resources", "RUN_GROUP_NUM.TXT"));
            mainExeLog.print(runGroupInfo.getRunGroup());
            mainExeLog.print("</a>:  ");
            // A null status meaning is shown as the not-submitted text rather than as an empty
            // status.
            if (runGroupInfo.getStatusMeaning() == null)
            {
                mainExeLog.println(ResourceUtil.getValue("KREL_Resources", "WAS_NOT_SUBMITTED.TXT"));
            }
            else
            {
                mainExeLog.println(escapeHtml(runGroupInfo.getStatusMeaning()));
            }

        }
        mainExeLog.print(ResourceUtil.getValue("KNTA_Resources", "FINISHED_PROMPT.TXT"));
        mainExeLog.print(" ");
        mainExeLog.print(DateFormatter.formatDateTime(new Date(), 1, 1, server.getServerRegionalSettingsCapsule(), server.getServerTimeZone()));
        mainExeLog.print(" - ");
        // distSummaryStatus must be non-null here, since getMeaning is called on it directly.
        mainExeLog.println(escapeHtml(distSummaryStatus.getMeaning()));
        mainExeLog.println("");
        mainExeLog.flush();

    }


    public static synchronized ExecutionLog initDistMainExeLog(ExecutionContext exeContext) throws AppException
    {
        // The directory is derived from the distribution ID and created before the log file is
        // opened in it.
        String logPath = DistPkgExecutionManager.getExecutionLogPath(exeContext.getDistID());
        DistPkgExecutionManager.createDirectory(logPath);

        // There is one file per distribution: for ID 42 the name is DIST_42.html under logPath, so
        // every batch of that distribution writes to the same log.
        ExecutionLog mainExeLog = new ExecutionLog(logPath + "DIST_" + exeContext.getDistID() + ".html", false);
        mainExeLog.setEnableConsoleLogging(false);
        // The header, which also opens the list, is written only when isNew reports a new log, so
        // reopening an existing log does not repeat it.
        if (mainExeLog.isNew())
        {
            addMainExeLogHeader(mainExeLog, exeContext);
        }
        return mainExeLog;

    }

    protected static void addMainExeLogHeader(ExecutionLog mainExeLog, ExecutionContext exeContext)
    {
        mainExeLog.println("<html>");
        mainExeLog.print("<head>");
        ExecutionLogUtils.printEncoding(mainExeLog);
        mainExeLog.print("<title>");
        mainExeLog.print(ResourceUtil.getValue("KNTA_Resources", "EXECUTION_LOG_HIST.TXT"));
        mainExeLog.print(" | ");
        mainExeLog.print(ResourceUtil.getValue("KREL_Resources", "DISTRIBUTION_NAME_PROMPT.TXT") + " ");
        mainExeLog.print(escapeHtml(exeContext.getDistName()));
        mainExeLog.println("</title>");
        ExecutionLogUtils.printHeaderStyles(mainExeLog);
        mainExeLog.println("</head>");
        mainExeLog.println("<body>");
        ExecutionLogUtils.printStandardTableHeader(mainExeLog, exeContext, ResourceUtil.getValue("KNTA_Resources", "EXECUTION_LOG_HIST.TXT"), DistPkgExecutionManager.PRODUCT_TITLE);
        DistPkgExecutionManager.printHeaderRow(mainExeLog, 0, ResourceUtil.getValue("KNTA_Resources", "DIST_NAME_LABEL.TXT"), exeContext.getDistName());
        DistPkgExecutionManager.printHeaderRow(mainExeLog, 1, ResourceUtil.getValue("KNTA_Resources", "DIST_ID_LABEL.TXT"), exeContext.getDistID().toString());
        // Closes the header table and opens the pre and ordered list that every later list item
        // goes into. Neither is closed in this class, so entries can keep being appended.
        mainExeLog.println("</table><pre><ol>");
        mainExeLog.flush();
    }

    /**
     * Replaces the five HTML-special characters with entities, so Tom's A&B becomes Tom&#39;s
     * A&amp;B. All other characters are copied unchanged, and null returns null.
     */
    private static String escapeHtml(String text)
    {
        if (text == null)
        {
            return null;
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

}
