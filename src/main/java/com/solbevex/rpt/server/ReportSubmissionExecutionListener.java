/*
 * Reacts to workflow engine results for a report submission by broadcasting a server event about
 * its status. When results arrive, whether synchronous or asynchronous, the submission id is read
 * from the originating event, the license code of the submission's report type is queried, and the
 * submission bean is loaded. That code then decides which event ids are fired, and each event
 * carries the loaded submission. The fields requireLicense and rs are shared state: loadInfo must
 * fill them before notifyStatusChange reads them. Exception, message and execution-callback
 * notifications are accepted but do nothing.
 */
package com.solbevex.rpt.server;

import com.solbevex.core.arch.Home;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.execution.ExecutionCallback;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.rpt.bean.ReportSubmission;
import com.solbevex.sc.capsule.ReportTypeCapsule;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.server.WorkflowEngineResults;
import com.solbevex.wf.server.WorkflowEngineResultsListener;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ReportSubmissionExecutionListener
  implements WorkflowEngineResultsListener, DBConstants
{
    public ReportSubmissionExecutionListener(ServerConnectionImpl serverCon, EngineEventPseudoCapsule engineEvent)
    {
        // Only the connection is kept, and it serves the query, the submission load and the event
        // firing.
        this.serverCon = serverCon;
    }

    public void handleSynchronousResults(WorkflowEngineResults results, EngineEventPseudoCapsule originatingEvent, int notifyType)
    {
        // A failure while loading is only logged at DEBUG level, and the notification below still
        // runs with whatever values the fields already hold.
        try
        {
        	loadInfo(originatingEvent);
        } catch (AppException e)
        {
            logger.log(LogLevel.DEBUG, e);
        }
        notifyStatusChange();
    }

    public void handleAsynchronousResults(WorkflowEngineResults results, EngineEventPseudoCapsule callbackEvent, boolean wereWorkflowsUpdated, int notifyType)
    {
        // Asynchronous results take the same path, using the callback event as the source of the
        // submission id; the workflow-update flag is not consulted.
        handleSynchronousResults(results, callbackEvent, notifyType);
    }

    public void handleAsynchronousResults(ExecutionCallback execCallback, int notifyType)
    {
    }

    public void handleSynchronousException(Exception e, int notifyType)
    {
    }

    public void handleAsynchronousException(Exception e, int notifyType)
    {
    }

    public void handleSynchronousMessage(Message e, int notifyType)
    {
    }

    public void handleSynchronousMessage(Message e, String args[], int notifyType)
    {
    }

    public void handleAsynchronousMessage(Message e, int notifyType)
    {
    }

    public void handleAsynchronousMessage(Message e, String args[], int notifyType)
    {
    }

    private void loadInfo(EngineEventPseudoCapsule wfEvent) throws AppException
    {
        String query = "";
        // The event's instance source set id is used as the report submission id.
        Integer rptSubmID = (Integer)wfEvent.getFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_SET_ID);
        query = (new StringBuilder()).append(query).append("select REQUIRE_LICENSE_CODE\n").toString();
        query = (new StringBuilder()).append(query).append("from KNTA_REPORT_TYPES\n").toString();
        query = (new StringBuilder()).append(query).append("where REPORT_TYPE_ID in (\n").toString();
        query = (new StringBuilder()).append(query).append("select REPORT_TYPE_ID\n").toString();
        query = (new StringBuilder()).append(query).append("from KNTA_REPORT_SUBMISSIONS\n").toString();
        // The nested select finds the submission's report type; for id 42 the query ends with
        // "where REPORT_SUBMISSION_ID = 42)".
        query = (new StringBuilder()).append(query).append("where REPORT_SUBMISSION_ID = ").append(rptSubmID.toString()).append(")\n").toString();
        // A single row is expected, and RTCapsuleQRC copies its first column into a new
        // ReportTypeCapsule.
        ReportTypeCapsule rtCap = (ReportTypeCapsule)AgentUtils.runSingularPSQuery(serverCon, query, RTCapsuleQRC);
        requireLicense = (String)rtCap.getFieldAt(ReportTypeCapsule.REQUIRE_LICENSE_CODE);
        // The ReportSubmission class is looked up once and cached in the static field, then used
        // to load the bean by id over the same connection.
        rs = (ReportSubmission)Home.load(reportSubmissionClass == null ? (reportSubmissionClass = loadClass("com.solbevex.rpt.bean.ReportSubmission")) : reportSubmissionClass, rptSubmID, serverCon);
    }

    private void notifyStatusChange()
    {
        // "ANY" fans out to three license codes and fires three events; any other code fires one
        // event with that code as its prefix.
        if(requireLicense.equals("ANY"))
        {
            notifyStatusChangeHook("DEMAND_MGMT");
            notifyStatusChangeHook("CHANGE_MGMT");
            notifyStatusChangeHook("PROJECT_MGMT");
        } else
        {
            notifyStatusChangeHook(requireLicense);
        }
    }

    private void notifyStatusChangeHook(String pst)
    {
        // The event id is the code, an underscore and "reportSubmissionStatus"; for example,
        // DEMAND_MGMT gives DEMAND_MGMT_reportSubmissionStatus.
        String eventID = (new StringBuilder()).append(pst).append("_").toString();
        eventID = (new StringBuilder()).append(eventID).append("reportSubmissionStatus").toString();
        serverCon.fireServerEvent(eventID, rs);
    }

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException ex)
        {
            // A missing class becomes NoClassDefFoundError, which is unchecked, so callers need no
            // checked exception handling.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    private ServerConnectionImpl serverCon;
    private ReportSubmission rs;
    private String requireLicense;
    protected static Logger logger;
    private static QueryResultConstructor RTCapsuleQRC;
    static Class reportSubmissionClass;

    static 
    {
        logger = LogManager.getLogger("com.solbevex.core.scheduler");
        // Maps one result row to a capsule that holds only REQUIRE_LICENSE_CODE, read from column
        // 1.
        RTCapsuleQRC = new QueryResultConstructor() {

            public Object create(ResultSet rs)
                throws SQLException
            {
                ReportTypeCapsule rtCap = new ReportTypeCapsule();
                rtCap.setFieldAt(ReportTypeCapsule.REQUIRE_LICENSE_CODE, rs.getString(1));
                return rtCap;
            }

        };
    }
}
