package com.solbevex.rpt.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.rpt.bean.ReportSubmission;
import com.solbevex.rpt.util.ReportUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Controller for the report status page.
 * All this controller does is get ReportSubmission variables to the UI.
 */
public class ReportStatusController {

	// REPORT_SUBMISSION_ID passed in as request parameter.
	protected String reportId = null;
	// ReportSubmission Home object to be accessed by JSP.  This is not 
	// initialized until setRequest is called.
	protected ReportSubmission rs = null;
	// HttpSession for the UI using this controller.
	protected HttpSession session = null;
	// RemoteBasePlugin for the UI using this controller.
	protected RemoteBasePlugin plugin = null;
	
	/**
	 * Initializes the controller from the ServletRequest 
	 * to get report submission ID and user info.
	 */
	public void setRequest(HttpServletRequest req) throws Exception{
		// A missing or non-numeric REPORT_SUBMISSION_ID makes new Integer(reportId) below throw
		// NumberFormatException. In that case rs stays null while reportId, session and plugin are
		// already set.
		reportId = req.getParameter("REPORT_SUBMISSION_ID");
		session = req.getSession();
		plugin = SessionData.getRemoteBasePlugin(session);
		// Load ReportSubmission Home.
		rs = (ReportSubmission)Home.load(
		  ReportSubmission.class, new Integer(reportId), (ServerConnectionImpl)plugin.getServerConnection());
		
    // check the user may access this report type
		plugin.reportCheckSecurity(
		  rs.getReportType().getCodeAsString(), 
		  SessionData.getUserInfoPacket(session).getAccessKey(), 1);
		
		// Check security if needed.
		if (rs.getReportViewAccessCode().equals("CREATOR_ONLY") &&
		  !rs.getCreatedBy().equals(SessionData.getUserInfoPacket(session).getUserID()))
		    throw new AppException("KEXP_Messages", "REPORT_NO_ACCESS");
		
	}
	
	/**
	 * Returns formatted string of creation date.
	 */
	public String getStartTime(){
		// Every getter that reads rs assumes setRequest completed, because rs is null until then.
		return DateFormatter.formatDateTime(rs.getCreationDate(), 3, 2,
				SessionData.getUserRegionalSettingsCapsule(session), SessionData.getTimeZone(session));
	}
	
	public String getScheduledTime()
  {
    return DateFormatter.formatDateTime(rs.getScheduledTime(), 3, 2,
      SessionData.getUserRegionalSettingsCapsule(session), SessionData.getTimeZone(session));
  }

	/**
	 * Returns meta-refresh rate for report status page.
	 */
	public String getSeconds(){
		return ReportUtils.getRefreshRate();
	}
	
	/**
	 * Returns absolute URL of report.
	 */
	public String getReportUrl(){
		return SessionData.getURLHelper(session).getReportAbsoluteURL(rs.getReportName());
	}
	
	/**
	 * Returns requested by field from ReportSubmission.
	 */
	public String getRequestBy(){
		return rs.getRequestedByFullName();
	}
	
	/**
	 * Returns error log URL.
	 */
	public String getErrorLog(){
		// This builds the log URL from the raw request parameter, not from the loaded record.
		return SessionData.getURLHelper(session).getReportLogAbsoluteURL(reportId); 
	}
	
	/**
	 * Returns report submission ID.
	 */
	public String getReportId(){
		return reportId;
	}
	
	/**
	 * Returns status.
	 */
	public String getStatus(){
	  return rs.getStatus().getMeaning();
	}
	  
  /**
   * Returns report type.
   */
  public String getReportTypeName(){
    return rs.getReportType().getMeaning();   
  }
  
  
	/**
	 * Returns true if report status is Failed.
	 */
	public boolean isFailed(){
		return ReportUtils.isReportFailed(rs.getStatus().getCodeAsString());
	}
	/**
	 * Returns true if report status is Succeeded.
	 */
	public boolean isSucceeded(){
		return ReportUtils.isReportSucceeded(rs.getStatus().getCodeAsString());
	}
	/**
	 * Returns true if report status is Cancelled.
	 */
	public boolean isCancelled(){
	  return ReportUtils.isReportCancelled(rs.getStatus().getCodeAsString());
	}

	/**
	 * Returns true if report is not finished (succeeded, 
	 * failed, cancelled, whatever).
	 */
	public boolean isRunning(){
		// Any status code that is not failed, succeeded or cancelled counts as running, including
		// codes ReportUtils does not recognise.
		return !isFailed() && !isSucceeded() && !isCancelled();
	}
	
}
