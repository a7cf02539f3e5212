/*
 * Refreshes the stored quality metrics of in-progress requests that are linked to a requirement.
 * processQCMetrincSync loads those requests and asks the QC service for each request's metrics. It
 * writes them back, and stamps the request's last update date, only when they differ from the
 * stored values. A request whose requirement no longer exists remotely has its requirement number
 * cleared, while other service failures are logged and the loop moves on. One connection from the
 * session is shared by every step, committed per request and closed at the end.
 */
package com.solbevex.crt.openapi.webservices;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.soap.stubs.QualityMetrics;
import com.solbevex.core.soap.stubs.RemoteId;
import com.solbevex.core.util.DBUtils;
import com.solbevex.crt.util.ITGBTOMapperHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @todo - should syncprocess also apply to requests which have requirement no -  but not in progress? 
 * 
 * 
 */
public class QCMetricSyncServiceUtil
{

  protected static Logger logger = LogManager.getLogger("com.solbevex.core.server.webservices");

	/**
	 * Columns are read by position 1 to 5 in getInProgressRequests, so their order here must match
	 * that code.
	 */
	private static final String IN_PROGRESS_REQUEST_SQL = "SELECT a.request_id,a.qc_instance,a.qc_domain,a.qc_project,rt.request_type_name FROM kcrt_fg_qc_info a, kcrt_requests b, kcrt_request_types rt where a.request_id=b.request_id and b.status_code like 'IN_PROGRESS' and a.qc_requirement_no is not null and rt.request_type_id = b.request_type_id";
	 
	/**
	 * Matches only when both stored metrics already equal the new values, so a returned row means
	 * nothing changed.
	 */
	private static final String SELECT_TO_UPDATE = "SELECT *  FROM kcrt_fg_qc_info WHERE  request_id = :request_id and qc_open_defects = :open_defects and qc_requirements_coverage=:req_coverage ";
	
	private static final String UPDATE_NO_REQUIREMENT = "UPDATE kcrt_fg_qc_info SET qc_requirement_no = null WHERE  request_id = :request_id";
	
	private static final String UPDATE_LAST_UPDATE_TIME = "UPDATE kcrt_requests   SET ENTITY_LAST_UPDATE_DATE = current_date WHERE request_id = :request_id";
				  
    private static final String UPDATE_QUALITY_METRICS ="update kcrt_fg_qc_info set QC_OPEN_DEFECTS=:open_defects,QC_REQUIREMENTS_COVERAGE=:req_coverage where request_id=:request_id";	
	
	
	private static final String DISASSOCIATE_REQUEST_WITH_REQUIREMENT = "update kcrt_fg_qc_info set qc_requirement_no = null  where request_id=:request_id";
	
	public QCMetricSyncServiceUtil()
	{

	}

	/**
	 * The logged-on user's id selects the QC service. A QCServiceException for one request is
	 * handled inside the loop, but any SQLException ends the whole run and is rethrown wrapped as
	 * QCServiceException.
	 */
	public static void processQCMetrincSync(DBSession db) throws QCServiceException
	{
		Connection conn = null;
		try
		{
			conn = db.getConnection();
			// A single RemoteId is reused for every request: its string id stays fixed, while
			// numeric id, domain and project are overwritten on each pass.
			RemoteId context = buildCITGContext(); 


			int userId = db.getServerConnection().getLogonPacket().getUser().getUserId();
			IQCService qcWebService = WebServiceLocator.getQCService(userId);
			List qcInfoList = getInProgressRequests(conn);
			Iterator itr = qcInfoList.iterator();
			while (itr.hasNext())
			{
				QCInfo qcInfo = (QCInfo) itr.next();
				// Set before the try so the numeric id matches the current request when
				// updateRequestQCMetrics reads it.
				context.setNumericId(qcInfo.requestId.intValue());
				try
				{
					context.setDomain(qcInfo.domainName); 
					context.setProject(qcInfo.projectName);
					// The request type and instance name are passed as the first two arguments,
					// with the context carrying request id, domain and project.
					QualityMetrics retrieveQualityMetrics = qcWebService.getQualityMetrics(qcInfo.requestType, qcInfo.instanceName, context);
					if (logger.isDebugEnabled())
						logger.debug(".. updating quality metrics for request "+ qcInfo.requestId);
					updateRequestQCMetrics(context, retrieveQualityMetrics, conn);
				}
				catch (QCServiceException wsException)
				{
					logger.error("Unable to retrieve quality metric from QC for request: " + qcInfo.requestId, wsException);
					// Clearing the requirement number also drops the request from later runs,
					// because the in-progress query requires a non-null number.
					if (wsException.isEntityNotFoundProblem())
					{
						logger.error("Requirement associated with request " + qcInfo.requestId + " doesn't exist any more", wsException);
						// An SQLException thrown here leaves the catch block and ends the run
						// through the outer handler.
						updateNoRequirement(conn, qcInfo.requestId.intValue());
					}
					else
					{

						logger.error("Got unsupported exception.  Either the domain or project of existing request is no longer existed " +
								" or the mapping information points to the incorrect Quality Center server");
					}

				}
			}
		}
		catch (SQLException ex)
		{
			logger.log(LogLevel.ERROR, ex);
			throw new QCServiceException(ex);
		}
		finally
		{
			// The shared connection is closed on every exit path, including after a wrapped
			// SQLException.
			DBUtils.hardClose(conn);
		}
	}

	/**
	 * Holds one row of the in-progress query for use by the sync loop.
	 */
	static public class QCInfo
	{
		public String instanceName;
		public String domainName;
		public String projectName;
		public Integer requestId;
		public String requestType;
         
		public QCInfo(Integer requestId, String requestType,String iName, String dName, String pName)
		{
            this.requestId = requestId;
			this.requestType = requestType;
			instanceName = iName;
			domainName = dName;
			projectName = pName; 
		}
		
		public String toString()
		{
			return "<requestId>" + requestId + "</requestId>\n" + 
			"<requestType>" + requestType + "</requestType>\n" +
			"<instanceName>" + instanceName + "</instanceName>\n" +
			"<domainName>"+ domainName + "</domainName>\n" +
			"<projectName>"+ projectName + "</projectName>\n";
			
		}
	}
	/**
	 * Commits its own change; on failure it rolls back the connection and rethrows.
	 */
	private static void updateNoRequirement(Connection conn, int requestId) throws SQLException
	{
		ParameterizedStatement ps = null;
		try
		{
			ps = new ParameterizedStatement(conn, UPDATE_NO_REQUIREMENT);
			ps.setInt("request_id", requestId);
			ps.executeUpdate();
			conn.commit();
		}
		catch (SQLException e)
		{
			DBUtils.hardRollback(conn);
			logger.log(LogLevel.ERROR, "Unable to update reset requirement no. to null. "+SELECT_TO_UPDATE, e);
			throw e;
		}
		finally
		{
			DBUtils.hardClose(ps);
		}

	}
	
	
	/**
	 * Example: stored values 3 open defects and 80 coverage, new values 3 and 80, so the select
	 * finds a row and nothing is written; new values 2 and 80 find no row, so both updates run and
	 * commit together.
	 */
	private static void updateRequestQCMetrics(RemoteId context, QualityMetrics qcMetric, Connection conn) throws SQLException
	{
		logger.debug(".. enter updateRequestQCMetrics: "); 
		ResultSet rs2 = null;
		ParameterizedStatement ps2 = null;
		ParameterizedStatement ps1 = null;
		ParameterizedStatement ps = null;

		try
		{
			int request_id = context.getNumericId();
			int openDefects = qcMetric.getNumOpenDefects();
			int coverage = qcMetric.getRequirementsCoverage();
			ps2 = new ParameterizedStatement(conn, SELECT_TO_UPDATE);
			ps2.setInt("request_id",request_id);
			ps2.setInt("open_defects",openDefects);
			ps2.setInt("req_coverage",coverage);
			rs2 = ps2.executeQuery();
			if (rs2.next() == false)
			{
				logger.debug("There was changed, so go ahead and update last updated time and metric info.");
				ps1 = new ParameterizedStatement(conn,UPDATE_LAST_UPDATE_TIME);
				ps1.setInt("request_id",request_id);
				ps1.executeUpdate();
				ps1.close();
				
				// The date stamp and the metric update share one commit, so a failure in either
				// rolls back both.
				ps = new ParameterizedStatement(conn,UPDATE_QUALITY_METRICS);
				ps.setInt("request_id",request_id);
				ps.setInt("open_defects",openDefects);
				ps.setInt("req_coverage",coverage);
				ps.executeUpdate();
				
				conn.commit();

			}
			else
			if (logger.isDebugEnabled())
				logger.debug("There was no change for request: "+ request_id + ", so not updating");
		}
		catch (SQLException e)
		{
			// Rolling back here also discards the date stamp if only the metric update failed.
			DBUtils.hardRollback(conn);
			logger.log(LogLevel.ERROR, "Unable to update quality metric information", e);
			throw e;
		}
		finally
		{
			DBUtils.hardClose(rs2);
			DBUtils.hardClose(ps2);
			DBUtils.hardClose(ps1);
			DBUtils.hardClose(ps);
		}

	}

	private static List getInProgressRequests(Connection conn) throws SQLException
	{
		logger.debug(".. enter getInProgressRequests: ");
		ParameterizedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = new ParameterizedStatement(conn, IN_PROGRESS_REQUEST_SQL);
			rs = ps.executeQuery();
			// An empty result gives an empty list, and the sync loop then does nothing.
			List qcInfoList = new ArrayList(20);
			while (rs.next())
			{
				Integer requestId = new Integer(rs.getInt(1));
				String instanceName = rs.getString(2);
				String domainName = rs.getString(3);
				String projectName = rs.getString(4);
				String requestType = rs.getString(5);				
			
				qcInfoList.add(new QCInfo(requestId,requestType,instanceName,domainName,projectName));
			}
			logger.debug(".. getInProgressRequests: returning qcInfoList " + qcInfoList.size());
			return qcInfoList;
		}
		catch (SQLException e)
		{
			String sql = "";
			if (ps != null)
				sql= ps.toString();
			logger.log(LogLevel.ERROR, "Unable to retrieve in progress requests " + sql, e);
			throw e;
		}
		finally
		{
			DBUtils.hardClose(rs);
			DBUtils.hardClose(ps);
		}

	}
	
	/**
	 * Only the string id is filled here, with the URL from the mapping helper's getITGURL; the
	 * caller sets the other fields per request.
	 */
	private static RemoteId buildCITGContext(){
		RemoteId context = new RemoteId();
		context.setStringId(ITGBTOMapperHelper.getInstance().getITGURL());
		return context;
	}
}
