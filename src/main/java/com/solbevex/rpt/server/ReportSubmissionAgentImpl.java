/*
 * Serves remote calls about report submissions through the RemoteReportSubmissionAgent interface.
 * Two methods query the database on a connection bound from the caller's server connection: one
 * checks security-group access and the other reads report type details. Both release that
 * connection in finally. The dynamic panel and notification lookups delegate to core agents.
 * runReport registers the submission and then starts its workflow. All callers share the single ME
 * instance, which holds no fields, so calls share no state through it.
 */
package com.solbevex.rpt.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.packet.DPParamFieldsPacket;
import com.solbevex.core.packet.NotificationTypePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.DynamicPanelAgent;
import com.solbevex.core.server.NotificationAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rpt.capsule.ReportTypeExpressCapsule;
import com.solbevex.rpt.util.ReportUtils;
import com.solbevex.wf.server.ClientEngineInterfaceAgent;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class ReportSubmissionAgentImpl implements RemoteReportSubmissionAgent {
    protected static Logger logger = LogManager.getLogger("com.solbevex.rpt.system");

    /*
     * SINGLETON - Closed constructor, static ME, singleton reference.
     */
    private ReportSubmissionAgentImpl() {

    }

    public static final ReportSubmissionAgentImpl ME = new ReportSubmissionAgentImpl();

    /**
    * Checks whether the user can access the report type through the
    * report's security groups.
    */
    public boolean canAccessReportBySG(RemoteServerConnection serverCon, int reportTypeID, int userID) throws AppException {
        // cleanup in the finally block runs on every exit from try, including both return
        // statements.
        ConnectionHolder ch = new ConnectionHolder();
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        try {
            ch.setup(serverCon);
            ps = ReportUtils.createReportSGStatement(ch.dbs, reportTypeID, userID);
            rs = ps.executeQuery();
            // Access is granted when the security-group query yields at least one row; the row's
            // contents are never read, so one matching row or several give the same answer.
            if (!rs.next())
                return false;
            return true;
        } catch (SQLException se) {
            // SQL failures are wrapped so callers only ever see the declared AppException.
            throw new AppException(se);
        } finally {
            DBUtils.hardClose(ps);
            ch.cleanup();
        }
    }// END canAccessReportBySG

    /**
     * The select list is built from the capsule's COL_INFO metadata, so the queried columns are
     * exactly the ones getReportTypeInfo copies into the capsule.
     */
    final protected static String REPORT_TYPE_INFO_SELECT_CLAUSE = DBUtils.buildSelect(ReportTypeExpressCapsule.COL_INFO, true);

    /**
     * The :reportTypeID placeholder is a named parameter filled by setString in getReportTypeInfo.
     */
    final protected static String SELECT_REPORT_TYPE_INFO = new StringBuffer().append(REPORT_TYPE_INFO_SELECT_CLAUSE).append("  FROM knta_report_types_V ").append(" WHERE report_type_id = :reportTypeID ").toString();

    public ReportTypeExpressCapsule getReportTypeInfo(RemoteServerConnection serverCon, String reportTypeID) throws AppException {
        ConnectionHolder ch = new ConnectionHolder();
        ParameterizedStatement ps = null;
        ReportTypeExpressCapsule ret = null;
        try {
            ch.setup(serverCon);
            ps = new ParameterizedStatement(ch.con, SELECT_REPORT_TYPE_INFO);
            // Here the report type ID arrives and is bound as a string, whereas
            // canAccessReportBySG takes it as an int.
            ps.setString("reportTypeID", reportTypeID);
            ResultSet rs = ps.executeQuery();

            // Only the first row is used; with no matching row the method returns null instead of
            // throwing, so callers must check for null.
            if (rs.next()) {
                ret = new ReportTypeExpressCapsule();
                for (int i = 0; i < ret.COL_INFO.length; i++) {
                    // Field i takes the column named by COL_INFO[i], read as a string; with three
                    // column entries, fields 0, 1 and 2 come from those three columns by name.
                    ret.setFieldAt(i, rs.getString(ret.COL_INFO[i].getColumnName()));
                }
            }
            // Closing and nulling the statement on success leaves the finally block to handle only
            // the paths where an exception skipped this close.
            ps.close();
            ps = null;
        } catch (AppException ae) {
            throw ae;
        } catch (SQLException sqle) {
            throw new AppException(sqle);
        } finally {
            DBUtils.hardClose(ps);
            ch.cleanup();
        }
        return ret;
    }// END getReportTypeInfo

    public DPParamFieldsPacket getDPFPacket(RemoteServerConnection serverCon, String reportTypeCode) throws AppException {
        DPContextPacket parameterDPContext = new DPContextPacket();
        // The context is filled from the report type code before loading, so the panel fields
        // returned depend on that code.
        ReportUtils.setDPContext(parameterDPContext, reportTypeCode);
        // The cast requires the caller's connection to be a ServerConnectionImpl; any other
        // implementation fails with ClassCastException.
        DPParamFieldsPacket dpfPacket = DynamicPanelAgent.load((ServerConnectionImpl) serverCon, parameterDPContext);
        return dpfPacket;
    }

    /*
     * Returns the notification type packet used for notifications on report submissions.
     */
    public NotificationTypePacket getSimpleNotificationTypePacket(RemoteServerConnection serverCon) throws AppException {
        // Uses the same notification type constant that the DB adapter uses to load and save a
        // submission's notifications.
        return NotificationAgent.getPacketForNotificationType((ServerConnectionImpl) serverCon, DBConstants.NOTIFICATION_ON_REPORT_SUBMISSIONS);
    }// END getSimpleNotificationTypePacket

    /**
     * reportSubmissionId must not be null, since toString is called on it at once.
     */
    public void runReport(RemoteServerConnection serverCon, Integer reportSubmissionId, Timestamp entityLastUpdateDate) throws AppException, RemoteException {
        // Registers the submission in the in-memory report registry
        // before the workflow is started.
        Server.getServerImpl().getReportRegistry().registerReport(reportSubmissionId.toString());

        // The workflow is submitted as source type "REPORT" with the submission id and the
        // entity's last update time; if this call throws, the registration made above is not
        // undone here.
        ClientEngineInterfaceAgent.submitWorkflowSource((ServerConnectionImpl) serverCon, "REPORT", reportSubmissionId, entityLastUpdateDate);
    }
}
