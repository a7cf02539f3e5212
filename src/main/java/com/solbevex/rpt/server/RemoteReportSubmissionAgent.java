package com.solbevex.rpt.server;

import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.packet.DPParamFieldsPacket;
import com.solbevex.core.packet.NotificationTypePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rpt.capsule.ReportTypeExpressCapsule;

import java.sql.Timestamp;

/**
 * Remote agent methods declare RemoteException because each call may cross the network.
 */
public interface RemoteReportSubmissionAgent extends RemoteAgent {
	/**
	 * Determines whether the given user has access to the given report, constrained by the specified security group.
	 * 
	 * @param rsc
	 *            current user's remote server's connection
	 * @param reportTypeId
	 *            report type ID
	 * @param securityGroupId
	 *            user's selected security group
	 * 
	 * @throws AppException
	 * 
	 */
	public boolean canAccessReportBySG(RemoteServerConnection rsc, int reportTypeId, int securityGroupId) throws AppException, RemoteException;

	/**
	 * Load report type info for the given report.
	 * 
	 * @param rsc
	 *            remote server connection
	 * @param reportTypeName
	 *            name of the report for which the information is needed
	 * 
	 * @throws AppException
	 */
	public ReportTypeExpressCapsule getReportTypeInfo(RemoteServerConnection rsc, String reportTypeName) throws AppException, RemoteException;

	/**
	 * DPFPacket corresponding to the given report
	 * 
	 * @param rsc
	 *            remote server connection
	 * @param reportName
	 *            name of the report
	 * @return the parameter fields packet of the report
	 */
	public DPParamFieldsPacket getDPFPacket( RemoteServerConnection rsc, String reportName ) throws AppException, RemoteException;
	
	/**
	 * 
	 * Starts the specified report.
	 * 
	 * @param runTime
	 *            time at which the report runs
	 */
	public void runReport(RemoteServerConnection rsc, Integer reportSubmissionId, Timestamp runTime) throws AppException, RemoteException;

	/**
	 * get the notification type object which is needed to enable notification on report submission
	 * 
	 * @param rsc
	 *            remote server connection
	 * @return the notification type packet
	 * @throws AppException
	 * @throws RemoteException
	 */
	public NotificationTypePacket getSimpleNotificationTypePacket(RemoteServerConnection rsc) throws AppException, RemoteException;
}
